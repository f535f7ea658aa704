// Stand-in for the GroMore mediation SDK's privacy settings: the app overrides what it allows.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return true;
    }
}
