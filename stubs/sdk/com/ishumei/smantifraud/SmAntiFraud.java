// Stand-in for the Shumei anti-fraud SDK: no service. getDeviceId is "" until create() ran, then an id
// generated once per install and kept in SharedPreferences.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class SmAntiFraud {
    private static volatile String deviceId = "";

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String ainfoKey;

        public void setOrganization(String organization) { this.organization = organization; }

        public void setAppId(String appId) { this.appId = appId; }

        public void setPublicKey(String publicKey) { this.publicKey = publicKey; }

        public void setAinfoKey(String ainfoKey) { this.ainfoKey = ainfoKey; }
    }

    /**
     * Only the organization is read, and only for the log; the Shumei SDK uses the option values
     * to get the device id from its service.
     */
    public static synchronized void create(Context context, SmOption option) {
        SharedPreferences p = context.getApplicationContext()
                .getSharedPreferences("shumei_stand_in", Context.MODE_PRIVATE);
        String id = p.getString("device_id", null);
        if (id == null) {
            id = "SM" + UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        Log.i("SmAntiFraud", "create organization=" + (option == null ? null : option.organization));
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
