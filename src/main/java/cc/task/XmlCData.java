/*
 * Mutable holder of a text value and an Android TypedValue, set independently. Its toString prints
 * both, showing null for any field left unset.
 */
package cc.task;

import android.util.TypedValue;

public class XmlCData {
    private String data;
    private TypedValue typedData;

    public void setTypedData(TypedValue typedData) {
        this.typedData = typedData;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "XmlCData{" +
                "data='" + data + '\'' +
                ", typedData=" + typedData +
                '}';
    }
}
