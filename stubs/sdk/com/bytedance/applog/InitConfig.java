// Stand-in for the AppLog analytics SDK's init config: holds the values AppLog.init logs.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean abEnable;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }

    public String getChannel() { return channel; }

    /**
     * These three settings are stored but never read in this stub, whereas the real SDK applies
     * them in AppLog.init.
     */
    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }

    public void setAbEnable(boolean abEnable) { this.abEnable = abEnable; }

    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
}
