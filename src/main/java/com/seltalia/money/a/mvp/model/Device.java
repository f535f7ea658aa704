/*
 * Write-only holder: the four fields have setters but no getters, so an instance is filled through
 * the setters and handed on whole; devicetype stays 0 if unset.
 */
package com.seltalia.money.a.mvp.model;

/** The push registration a device reports: its type, user, JPush id and a device summary. */
public class Device {
    private int devicetype;
    private String uid;
    private String jgid;
    private String deviceinfo;

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }
}
