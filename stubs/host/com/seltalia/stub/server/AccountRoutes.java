// Stand-in backend (see StubServer): the account routes — login codes, the phone or WeChat login
// (an account it makes gets the newcomer bonus), binding a phone or WeChat to the session's user,
// feedback, the guest profile — and the two H5 documents the about page opens.
package com.seltalia.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class AccountRoutes {
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.register("account/sendCode", call -> {
            String mobile = call.str("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new StubServer.Answer(400, "请输入正确的手机号", null);
            }
            call.state.codes.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
            return null;
        });
        server.register("account/login", call -> {
            String mobile = call.str("mobile");
            String openid = call.str("openid");
            StubState.User user;
            if (mobile != null && !mobile.isEmpty()) {
                checkCode(call, mobile);
                user = find(call, mobile, null);
                if (user == null) {
                    user = newcomer(call);
                    user.mobile = mobile;
                }
            } else if (openid != null && !openid.isEmpty()) {
                user = find(call, null, openid);
                if (user == null) {
                    user = newcomer(call);
                    setWx(user, JsonParser.parseString(call.str("wxInfo")).getAsJsonObject());
                }
            } else {
                throw new StubServer.Answer(400, "请选择登录方式", null);
            }
            Map<String, Object> answer = UserRoutes.loginAnswer(user);
            user.firstSignIn = false;
            return answer;
        });
        server.register("account/bindMobile", call -> {
            StubState.User user = call.requireUser();
            String mobile = call.str("mobile");
            checkCode(call, mobile);
            StubState.User owner = find(call, mobile, null);
            if (owner != null && owner != user) {
                throw new StubServer.Answer(400, "该手机号已绑定其他账号", null);
            }
            user.mobile = mobile;
            return UserRoutes.loginAnswer(user);
        });
        server.register("account/editUserMsg", call -> {
            StubState.User user = call.requireUser();
            if (!"OPENID".equals(call.str("type"))) {
                throw new StubServer.Answer(400, "不支持的修改", null);
            }
            JsonObject info = JsonParser.parseString(call.str("value")).getAsJsonObject();
            StubState.User owner = find(call, null, info.get("openid").getAsString());
            if (owner != null && owner != user) {
                throw new StubServer.Answer(400, "该微信已绑定其他账号", null);
            }
            setWx(user, info);
            return UserRoutes.loginAnswer(user);
        });
        server.register("account/feedback", call -> {
            StubState.User user = call.requireUser();
            Map<String, String> feedback = new LinkedHashMap<>();
            feedback.put("type", call.str("type"));
            feedback.put("content", call.str("content"));
            user.feedbacks.add(feedback);
            return null;
        });
        server.register("account/userInfo", call -> {
            String device = call.str("device");
            if (device == null || device.isEmpty()) {
                throw new StubServer.Answer(400, "缺少设备号", null);
            }
            return UserRoutes.loginAnswer(call.state.userOfDevice(device));
        });
        server.register("h5/register.html", call -> page("用户协议", "欢迎使用本应用。注册即表示您同意遵守本协议。"));
        server.register("h5/privacy.html", call -> page("隐私政策", "我们仅为提供服务收集必要的设备信息。"));
    }

    /** The account a login makes, credited with the newcomer bonus the video tab offered (HomeRoutes). */
    private static StubState.User newcomer(StubServer.Call call) {
        StubState.User user = call.state.newUser();
        user.changeCoins(HomeRoutes.NEWCOMER_COIN, "FIRST_GIVE_COIN", "新人专享");
        return user;
    }

    /** The code last sent to the mobile must be the one given; a login or bind uses it up. */
    private static void checkCode(StubServer.Call call, String mobile) {
        String sent = call.state.codes.get(mobile);
        if (sent == null || !sent.equals(call.str("code"))) {
            throw new StubServer.Answer(400, "验证码错误", null);
        }
        call.state.codes.remove(mobile);
    }

    private static StubState.User find(StubServer.Call call, String mobile, String openid) {
        for (StubState.User u : call.state.users()) {
            if ((mobile != null && mobile.equals(u.mobile)) || (openid != null && openid.equals(u.openid))) {
                return u;
            }
        }
        return null;
    }

    /** The WeChat info's openid, nickname and avatar become the user's. */
    private static void setWx(StubState.User user, JsonObject info) {
        user.openid = info.get("openid").getAsString();
        user.nickName = info.has("nickname") ? info.get("nickname").getAsString() : user.nickName;
        user.head = info.has("headimgurl") ? info.get("headimgurl").getAsString() : user.head;
    }

    private static StubServer.Page page(String title, String text) {
        return new StubServer.Page("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
