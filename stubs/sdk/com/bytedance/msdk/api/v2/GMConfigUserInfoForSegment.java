// Stand-in for the GroMore mediation SDK's user segment info: holds the values the app sets.
package com.bytedance.msdk.api.v2;

import java.util.HashMap;
import java.util.Map;

public class GMConfigUserInfoForSegment {
    private String userId;
    private String gender;
    private String channel;
    private String subChannel;
    private String userValueGroup;
    private int age;
    private Map<String, String> customInfos = new HashMap<>();

    public void setUserId(String userId) { this.userId = userId; }

    public void setGender(String gender) { this.gender = gender; }

    public void setChannel(String channel) { this.channel = channel; }

    public void setSubChannel(String subChannel) { this.subChannel = subChannel; }

    public void setUserValueGroup(String userValueGroup) { this.userValueGroup = userValueGroup; }

    public void setAge(int age) { this.age = age; }

    public void setCustomInfos(Map<String, String> customInfos) { this.customInfos = customInfos; }

    @Override
    public String toString() {
        return "userId=" + userId + " channel=" + channel + " subChannel=" + subChannel;
    }
}
