/*
 * Requests the device OAID through MdidSdkHelper and hands it to the OaidCallback given at
 * construction. requestOaid starts the SDK with this object as listener and only logs the return
 * code. The id arrives later through OnSupport, which forwards it whenever a supplier is present,
 * even when isSupport is false.
 */
package com.seltalia.money.app.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidManager implements IIdentifierListener {

    private OaidCallback callback;

    public OaidManager(OaidCallback callback) {
        this.callback = callback;
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no supplier the callback never fires, so the caller gets no result at all.
        if (supplier == null) {
            return;
        }

        String oaid = supplier.getOAID();
        if (callback != null) {
            callback.OnIdsAvalid(oaid);
        }
    }


    public void requestOaid(Context context) {
        int ret = initSdk(context);
        Log.d(OaidManager.class.getSimpleName(), "return value: " + ret);
    }

    public interface OaidCallback {
        public void OnIdsAvalid(@NonNull String oaid);
    }
}
