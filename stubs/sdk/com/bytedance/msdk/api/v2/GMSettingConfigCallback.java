// Stand-in for the GroMore mediation SDK's config callback: told once the (stand-in) config has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
