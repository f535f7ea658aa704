/*
 * Two static helpers: number formatting for display, and reading one manifest meta-data value.
 */
package cc.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonUtils {
    /** A number in digit groups ("12345" gives "12,345"); anything else as it is. */
    public static String formatString(String number) {
        try {
            // Up to two decimals, rounded by DecimalFormat's half-even default: "1234.567" gives
            // "1,234.57" and "5" gives "5".
            return new DecimalFormat("#,##0.##").format(new BigDecimal(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** An application meta-data value from the manifest, or "" when it is missing. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // get returns the value as the type it was declared with, so String.valueOf turns
                // a number or boolean into its text.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
