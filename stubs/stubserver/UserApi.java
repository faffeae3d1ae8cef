// Stand-in for the company's user API, which can't be had: SMS codes, register, log in, passwords,
// the profile (api/user/getuser), the exchange-account summary (api/getuserinfo) and the watch list,
// all kept in State.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/user/getcode", (q, s) -> {
            String mobile = mobile(q.get("mobile"));
            s.sendSms(mobile);
            return Reply.ok("验证码已发送", null);
        });
        routes.put("api/user/register", (q, s) -> {
            String mobile = mobile(q.get("name"));
            if (s.userByMobile(mobile) != null) {
                throw new Reply.Failure("1003", "该手机号已注册");
            }
            if (!s.checkSms(mobile, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            String pass = q.get("pass");
            if (pass == null || pass.length() < 6) {
                throw new Reply.Failure("1005", "密码不能少于6位");
            }
            State.User inviter = TradeApi.empty(q.get("incode")) ? null : s.users.get(NewsApi.number(q.get("incode"), -1));
            if (!TradeApi.empty(q.get("incode")) && inviter == null) {
                throw new Reply.Failure("1008", "邀请码不存在");
            }
            s.smsCodes.remove(mobile);
            State.User u = s.addUser(mobile, pass);
            u.inviterId = inviter == null ? 0 : inviter.id;
            return Reply.ok("注册成功", null);
        });
        routes.put("api/user/login", (q, s) -> {
            State.User u = s.userByMobile(String.valueOf(q.get("loginame")).trim());
            if (u == null || u.password.isEmpty() || !u.password.equals(q.get("password"))) {
                throw new Reply.Failure("1006", "用户名或密码错误");
            }
            s.login(u);
            return Reply.ok("登录成功", uservo(u));
        });
        routes.put("api/user/findpass", (q, s) -> {
            String mobile = mobile(q.get("name"));
            State.User u = s.userByMobile(mobile);
            if (u == null) {
                throw new Reply.Failure("1007", "该手机号未注册");
            }
            if (!s.checkSms(mobile, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            String pass = q.get("newpass");
            if (pass == null || pass.length() < 6) {
                throw new Reply.Failure("1005", "密码不能少于6位");
            }
            s.smsCodes.remove(mobile);
            u.password = pass;
            return Reply.ok("密码设置成功", null);
        });
        routes.put("api/user/getuser", (q, s) -> Reply.ok(userInfo(s, s.auth(q))));
        routes.put("api/getuserinfo", (q, s) -> {
            State.User u = s.auth(q);
            if (u.types == 0) {
                throw new Reply.Failure("3006", "您尚未开户");
            }
            return Reply.ok(accUserInfo(s, u));
        });
        routes.put("api/user/attentioninfo", (q, s) -> {
            State.User u = s.auth(q);
            if (u.attention.isEmpty()) {
                throw new Reply.Failure("1080", "您还没有自选品种");
            }
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("Attention", String.join(",", u.attention) + ",");
            return Reply.ok(value);
        });
        routes.put("api/user/GetUserAttention", (q, s) -> {
            State.User u = s.auth(q);
            if (u.attention.isEmpty()) {
                throw new Reply.Failure("1080", "您还没有自选品种");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Market.Variety v : QuoteApi.varieties(String.join(",", u.attention))) {
                list.add(Market.quote(v, s.trading));
            }
            return Reply.ok(list);
        });
        routes.put("api/user/addattention", (q, s) -> {
            State.User u = s.auth(q);
            Market.Variety v = QuoteApi.one(q.get("code"));
            if (u.attention.contains(v.code)) {
                throw new Reply.Failure("1081", "该品种已在自选中");
            }
            u.attention.add(v.code);
            return Reply.ok("关注成功", null);
        });
        routes.put("api/user/noattention", (q, s) -> {
            State.User u = s.auth(q);
            if (!u.attention.remove(String.valueOf(q.get("code")).trim())) {
                throw new Reply.Failure("1082", "该品种不在自选中");
            }
            return Reply.ok("取消关注成功", null);
        });
        routes.put("api/user/AddOrUpdateAttentions", (q, s) -> {
            State.User u = s.auth(q);
            u.attention.clear();
            for (Market.Variety v : QuoteApi.varieties(q.get("codes"))) {
                if (!u.attention.contains(v.code)) {
                    u.attention.add(v.code);
                }
            }
            return Reply.ok("更新成功", null);
        });
    }

    /** An 11-digit mobile number starting with 1, or a failure reply. */
    static String mobile(String mobile) {
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            throw new Reply.Failure("1002", "请输入正确的手机号码");
        }
        return mobile.trim();
    }

    /** The login reply (Uservo). */
    static Map<String, Object> uservo(State.User u) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("Id", String.valueOf(u.id));
        v.put("Mobile", u.mobile);
        v.put("Name", u.name);
        v.put("Email", "");
        v.put("IdCard", u.idCard);
        v.put("RealityName", u.realityName);
        v.put("Birthday", "");
        v.put("Sex", "");
        v.put("TempPassWord", u.tempPass);
        v.put("IsShowUrl", u.isShowUrl);
        v.put("Types", String.valueOf(u.types));
        return v;
    }

    /** The profile (UserInfo). */
    static Map<String, Object> userInfo(State s, State.User u) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("Id", u.id);
        v.put("Name", u.name);
        v.put("Mobile", u.mobile);
        v.put("IsMobileValided", true);
        v.put("HeadImgUrl", u.headImgUrl);
        v.put("RealityName", u.realityName);
        v.put("IdCard", u.idCard);
        v.put("Balance", Exchange.money(WalletApi.balance(s, u)).toPlainString());
        v.put("PersonalizedURL", "http://m.invite-site.example/" + u.id);
        v.put("CreateTime", u.createTime);
        v.put("Types", u.types);
        v.put("CpsType", u.cpsType);
        v.put("CpsStatus", u.cpsStatus);
        v.put("IsShowUrl", u.isShowUrl);
        v.put("Status", 1);
        return v;
    }

    /** The exchange-account summary (AccUserInfo). */
    static Map<String, Object> accUserInfo(State s, State.User u) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("TraderId", u.traderId);
        v.put("UserId", u.id);
        v.put("CreateDateTime", u.openTime);
        v.put("SigningDateTime", u.signingTime);
        v.put("SigningBankCode", u.signingBankCode);
        v.put("SigningBankName", u.signingBankName);
        v.put("SigningBankCard", u.signingBankCard);
        v.put("SigningProvince", "");
        v.put("SigningCity", "");
        v.put("TelNo", u.telNo);
        v.put("FullName", u.fullName);
        v.put("FirmcardType", "1");
        v.put("FirmcardNo", u.firmcardNo);
        v.put("Token", u.tempPass);
        v.put("IsOpenAccount", true);
        v.put("IsSigning", u.types >= 2);
        v.put("IsTelNoValided", !u.telNo.isEmpty());
        v.put("IsSetGesturePwd", !u.gesturePwd.isEmpty());
        v.put("GesturePwdStatu", u.gestureOn ? 1 : 0);
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("Name", u.signingBankName);
        limit.put("DayLimit", "500000");
        limit.put("SinglePayLow", "2");
        limit.put("SinglePayHigh", "50000");
        limit.put("Day", "500000");
        v.put("BankLimit", limit);
        String[] notice = s.bankNotices.get(u.signingBankCode);
        v.put("BankTitle", notice == null ? "" : notice[0]);
        v.put("BankNewsUrl", notice == null ? "" : notice[1]);
        return v;
    }
}
