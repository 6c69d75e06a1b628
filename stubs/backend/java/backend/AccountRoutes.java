// Part of the stand-in for the app's backend: account, session and profile (login, SMS code, register,
// profile edits, password, vote token, points, sign-in, update check, use log).
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import backend.Store.User;

import java.util.Map;

class AccountRoutes {
    static void add(Backend b) {
        Store s = b.store();

        b.route("login", r -> {
            User u = s.user(r.p("username"));
            if (u == null || !u.password.equals(r.p("password"))) return fail("手机号或密码错误");
            return login(s, u);
        });
        b.route("login/getCode", r -> sendCode(s, r.p("mobile"), false));
        b.route("register", r -> sendCode(s, r.p("mobile"), true));
        b.route("login/loginforcode", r -> {
            String phone = r.p("mobile");
            if (!checkCode(s, phone, r.p("vcode"))) return fail("验证码错误");
            User u = s.user(phone);
            if (u == null) return fail("该手机号未注册");
            s.codes.remove(phone);
            return login(s, u);
        });
        b.route("register/verification", r -> {
            String phone = r.p("mobile");
            if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            if (s.user(phone) != null) return fail("该手机号已注册");
            if (r.p("password").isEmpty()) return fail("请输入密码");
            if (!checkCode(s, phone, r.p("vcode"))) return fail("验证码错误");
            s.codes.remove(phone);
            User u = new User();
            u.phone = phone;
            u.password = r.p("password");
            u.name = r.p("nickName").isEmpty() ? phone : r.p("nickName");
            int max = 1000;
            for (User o : s.users) max = Math.max(max, Integer.parseInt(o.userId));
            u.userId = String.valueOf(max + 1);
            u.ids = "u" + u.userId;
            u.orgid = s.users.get(0).orgid;
            u.deptId = s.users.get(0).deptId;
            u.post = "";
            u.address = u.sex = u.birth = "";
            u.cookie = s.token(24);
            String img = s.keep(r.files.get("myfile0"), "head-");
            u.img = img == null ? "" : img;
            s.users.add(u);
            return login(s, u);
        });
        b.route("register/getUserInfobyMobile", r -> {
            User u = s.byCookie(r.p("cookie"));
            return u == null ? obj("account", "") : userInfo(u);   // an empty account means the session has expired
        });
        b.route("register/updateuser", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (!r.p("mobile").isEmpty() && !r.p("mobile").equals(u.phone)) return fail("手机号不符");
            if (r.params.containsKey("nickName")) {
                if (r.p("nickName").isEmpty()) return fail("姓名不能为空");
                u.name = r.p("nickName");
            }
            if (r.params.containsKey("sex")) {
                if (!r.p("sex").matches("男|女")) return fail("性别只能是男或女");
                u.sex = r.p("sex");
            }
            if (r.params.containsKey("address")) u.address = r.p("address");
            if (r.params.containsKey("birth")) u.birth = r.p("birth");
            return ok("修改成功");
        });
        b.route("register/updateheadpic", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            String img = s.keep(r.files.get("myfile0"), "head-");
            if (img == null) return fail("请选择头像");
            u.img = img;
            return ok("头像已更新", "img", img);
        });
        b.route("login/updatePassword", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (!u.password.equals(r.p("oldPassWord"))) return fail("原密码错误");
            if (r.p("newPassWord").isEmpty()) return fail("新密码不能为空");
            u.password = r.p("newPassWord");
            return ok("修改成功");
        });
        // A fresh token for the vote server; "uid" names the user whose name and picture the vote screen shows.
        b.route("login/account_code", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return obj("err", "1", "msg", "登录过期，请重新登录");
            u.voteToken = s.token(32);
            User des = s.byIds(r.p("uid"));
            if (des == null) des = u;
            return obj("err", "0", "msg", "ok", "token", Backend.JSON.toJson(obj("retData", u.voteToken)), "orgid", u.orgid,
                    "current_user", obj("ids", u.ids), "des_user", obj("username", des.name), "des_userinfo", obj("img", des.img));
        });
        b.route("szjs-tz/study/tzCumulativeLengthRanking/byUserIdGetList.htm", r -> {
            User u = s.byUserId(r.p("userId"));
            if (u == null) return obj("success", "false", "msg", "用户不存在");
            return obj("success", "true", "msg", "ok", "data", obj("id", u.userId, "userId", u.userId,
                    "userScore", String.valueOf(u.points), "createTime", Store.now(), "currentPage", "1"));
        });
        b.route("signin/getSigninByUser", r -> {
            User u = s.byCookie(r.p("cookie"));
            return obj("result", u == null ? "1" : "0", "dates", u == null ? new String[0] : u.signDays);
        });
        b.route("signin", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            String day = Store.today();
            if (u.signDays.contains(day)) return fail("今日已签到，明日继续");
            u.signDays.add(day);
            int value = 5;
            u.points += value;
            return ok("签到成功", "data", obj("value", value, "total", u.points));
        });
        b.route("getApk", r -> {
            Store.Blob apk = s.apkFile();
            return obj("version", s.apk.version, "size", String.format("%.1fKB", apk.bytes.length / 1024.0),
                    "apkPath", Store.url(apk.name), "content", s.apk.content);
        });
        // The use log: almost every screen reports itself here; the visits feed the study time.
        b.route("szjs-tz/system/tzUserLog/saveUserLog.htm", r -> {
            s.visits.add(new Store.Visit(r.p("userId"), System.currentTimeMillis()));
            return obj("success", "true", "msg", "ok");
        });
    }

    static Map<String, Object> login(Store s, User u) {
        if (u.voteToken == null) u.voteToken = s.token(32);
        return ok("登录成功", "userInfo", userInfo(u));
    }

    static Map<String, Object> userInfo(User u) {
        return obj("account", u.phone, "name", u.name, "img", u.img, "sex", u.sex, "address", u.address, "birth", u.birth,
                "points", String.valueOf(u.points), "cookie", u.cookie, "token", u.voteToken, "deptId", u.deptId, "userId", u.userId);
    }

    /** Makes a code and "sends" it: the SMS gateway's message goes to System.out. */
    static Map<String, Object> sendCode(Store s, String phone, boolean forRegister) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (forRegister && s.user(phone) != null) return fail("该手机号已注册");
        String code = s.digits(6);
        s.codes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "，请勿告诉他人。");
        return ok("验证码已发送");
    }

    static boolean checkCode(Store s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.codes.get(phone));
    }
}
