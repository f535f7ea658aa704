/*
 * Supplies the device id from the SmAntiFraud SDK and creates that SDK with the organisation, app
 * id, public key and ainfo key options. getDeviceId returns whatever the SDK reports. When that
 * value is empty or the call throws, it calls createSdk so that a later call can succeed, but it
 * still returns the empty or null value from the current call. The context is taken from the
 * application when the singleton is first created.
 */
package com.seltalia.money.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.seltalia.money.app.WenshuApplication;

public class DeviceIdManager {

    private static DeviceIdManager instance;
    private Context context;

    private DeviceIdManager() {
        initContext();
    }

    public static DeviceIdManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new DeviceIdManager();
            return instance;
        }
    }

    private void initContext() {
        context = WenshuApplication.getContext();
    }

    public String getDeviceId() {
        // Starts as "" so that a thrown exception yields an empty string rather than null; if the
        // SDK itself returns null, null is returned.
        String deviceId = "";
        try {
            deviceId = SmAntiFraud.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This covers both null and "", and createSdk runs again on every call that finds no id.
        if (TextUtils.isEmpty(deviceId)) {
            // 尝试初始化一次
            createSdk();
        }

        return deviceId;
    }

    public void createSdk() {
        try {
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();

            option.setOrganization("YOUR_SHUMEI_ORGANIZATION"); //组织标示
            option.setAppId("YOUR_SHUMEI_APP_ID"); // 应用标示
            option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwMTA2MDk1ODM4WhcNNDAwMTAxMDk1ODM5WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCAbaB3PszWA4FAqVfzZWsPchWK3rZPzb0XMb1O/7U5LkL25eY337rKY2UFz2NG2Lrimn3mnXZyFCFI3azSeR7Qh4IXJWlVMIQYQH49bKFPKMlJcdLB/J7xEDbvmAo3o7YEv4Z+VEplaH/QAtPjexLbfKP9VxLFtHDpqImxUprHat9OdmSzjaYZ7uB4aylGcBuDIRmqWri4t3r1li+EvHwx2OsyTXW12f9PwfuucWqTZ6ndxJ9xkUMKfFYmUhnuzudKzaly6C/14CZpc0GmS6QmXuy6uXxnjkmi1RUXX4q94BMfq/EyAp7OzEGh4D5kBljGYeadYoOKFSYkDvy/8qjbAgMBAAGjUDBOMB0GA1UdDgQWBBQEvkAQhyEi8TBS2TpBN0wbDTfVsTAfBgNVHSMEGDAWgBQEvkAQhyEi8TBS2TpBN0wbDTfVsTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBovJ9Eu3hpfBCkpuTsY8GZ5URKwbYTL8bRNa6SFDoRxsCr7f22YZxJ8/nRrRR+QT3dW7zmJyWyzjwlovRWrVPL/uNGdAx72X+0dE65n86CHdXxJgHlEyRej77p7xmTRsncxqUAnKi5w8O/jKJRhgMbHyo+xzA4OW0tk78sKxlEJut18BbCCmPxocQBSHlyeA8Yp+knakHWlbGp9MCuuj53djvi7Tb4b7brGGepJiJUxEbVNTJM4PSdJno9obXohOKEU3yCLTDebR1jWgp7VOTGl1bi4gyBBNGUCJ1H0xh8z2MMa+FqLqMB/wce+sRWiRYLRqw/VUI4q4JwuWrrWYdL");
            option.setAinfoKey("YOUR_SHUMEI_AINFO_KEY");

            // Any failure while building the options or creating the SDK is printed and swallowed,
            // so callers get no signal; getDeviceId tries again on its next empty result.
            SmAntiFraud.create(context, option);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
