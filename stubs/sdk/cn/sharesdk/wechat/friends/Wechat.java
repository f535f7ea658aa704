// Stand-in for ShareSDK's WeChat platform: its user info uses WeChat's field names, read from the
// platform's stored account (openid, unionid, nickname, sex 0/1/2, headimgurl, country/province/city).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo(PlatformDb d) {
        HashMap<String, Object> res = new HashMap<>();
        String gender = d.getUserGender();
        res.put("openid", d.getUserId());
        res.put("unionid", d.get("unionid"));
        res.put("nickname", d.getUserName());
        res.put("headimgurl", d.getUserIcon());
        res.put("sex", "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 0);
        res.put("country", d.get("country"));
        res.put("province", d.get("province"));
        res.put("city", d.get("city"));
        return res;
    }
}
