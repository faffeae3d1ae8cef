// Stand-in for the company's user API, which can't be had: the profile (avatar upload, login
// password and phone), third-party login binding, push settings, messages, price alerts, shipping
// addresses and feedback, all kept in State.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/user/upload", (q, s) -> {
            List<String> files = new ArrayList<>();
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (e.getKey().startsWith("file") && !e.getValue().isEmpty()) {
                    files.add(e.getValue());
                }
            }
            if (files.isEmpty()) {
                throw new Reply.Failure("1010", "请选择图片");
            }
            State.User u = s.auth(q);
            List<String> urls = new ArrayList<>();
            for (String file : files) {
                s.uploads.add(file.getBytes(StandardCharsets.ISO_8859_1));
                urls.add("http://127.0.0.1:" + StubServer.httpPort + "/upload/" + (s.uploads.size() - 1) + ".jpg");
            }
            String url = String.join(",", urls);
            if (!TradeApi.empty(q.get("upType"))) {
                u.cps.put("img" + q.get("upType"), url);
            }
            return Reply.ok("上传成功", url);
        });
        routes.put("upload", (q, s) -> {
            int n = NewsApi.number(q.get("file").replace(".jpg", ""), -1);
            if (n < 0 || n >= s.uploads.size()) {
                throw new Reply.Failure("404", "no such file");
            }
            return s.uploads.get(n);
        });
        routes.put("api/user/setheadimg", (q, s) -> {
            State.User u = s.auth(q);
            if (TradeApi.empty(q.get("img"))) {
                throw new Reply.Failure("1010", "请选择图片");
            }
            u.headImgUrl = q.get("img");
            return Reply.ok("头像修改成功", null);
        });
        routes.put("api/user/setname", (q, s) -> {
            State.User u = s.auth(q);
            String name = q.get("name");
            if (TradeApi.empty(name) || name.trim().length() > 20) {
                throw new Reply.Failure("1014", "昵称为1-20个字符");
            }
            u.name = name.trim();
            return Reply.ok("昵称修改成功", null);
        });
        routes.put("api/user/editpass", (q, s) -> {
            State.User u = s.auth(q);
            if (!u.password.equals(q.get("oldpass"))) {
                throw new Reply.Failure("1006", "原密码错误");
            }
            u.password = AccountApi.password(q.get("newpass"));
            return Reply.ok("密码修改成功", null);
        });
        routes.put("api/user/bindmobile", (q, s) -> {
            State.User u = s.auth(q);
            String mobile = UserApi.mobile(q.get("mobile"));
            free(s, u, mobile);
            if (!s.checkSms(mobile, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            s.smsCodes.remove(mobile);
            u.mobile = mobile;
            return Reply.ok("绑定成功", null);
        });
        routes.put("api/user/modifymobile", (q, s) -> {
            State.User u = s.auth(q);
            String mobile = UserApi.mobile(q.get("mobile"));
            free(s, u, mobile);
            if (!u.mobile.equals(q.get("oldmobile")) || !s.checkSms(u.mobile, q.get("oldcode"))) {
                throw new Reply.Failure("1004", "原手机验证码错误");
            }
            if (!s.checkSms(mobile, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            s.smsCodes.remove(mobile);
            s.smsCodes.remove(u.mobile);
            u.mobile = mobile;
            return Reply.ok("手机号修改成功", null);
        });
        routes.put("api/user/userinfo", (q, s) -> {
            String key = q.get("type") + ":" + q.get("key");
            for (State.User u : s.users.values()) {
                if (u.bindKeys.contains(key)) {
                    s.login(u);
                    return Reply.ok(UserApi.uservo(u));
                }
            }
            return Reply.ok("");
        });
        routes.put("api/user/adduserbind", (q, s) -> {
            String mobile = UserApi.mobile(q.get("moblie"));
            if (!s.checkSms(mobile, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            State.User u = s.userByMobile(mobile);
            if ("1".equals(q.get("isuser"))) {
                if (u == null) {
                    throw new Reply.Failure("1007", "该手机号未注册");
                }
            } else {
                if (u != null) {
                    throw new Reply.Failure("1003", "该手机号已注册");
                }
                u = s.addUser(mobile, "");
                if (!TradeApi.empty(q.get("name"))) {
                    u.name = q.get("name");
                }
            }
            s.smsCodes.remove(mobile);
            u.bindKeys.add(q.get("type") + ":" + q.get("key"));
            s.login(u);
            return Reply.ok("绑定成功", UserApi.uservo(u));
        });
        routes.put("api/user/GetNotifies", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String type : s.auth(q).notifiesOff) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("NotifyType", type);
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/user/ConfigNotify", (q, s) -> {
            State.User u = s.auth(q);
            String type = String.valueOf(q.get("type"));
            u.notifiesOff.remove(type);
            if ("false".equals(q.get("flag"))) {
                u.notifiesOff.add(type);
            }
            return Reply.ok("设置成功", null);
        });
        routes.put("api/sys/pushmessage", (q, s) -> Reply.ok(Exchange.page(messages(s.auth(q)),
                NewsApi.number(q.get("pageindex"), 0), Math.max(1, NewsApi.number(q.get("pagesize"), 10)))));
        routes.put("api/sys/setremind", (q, s) -> {
            State.User u = s.auth(q);
            Market.Variety v = QuoteApi.one(q.get("metal"));
            double[] remind = u.reminds.get(v.code);
            if (remind == null) {
                remind = new double[2];
                u.reminds.put(v.code, remind);
            }
            remind["2".equals(q.get("type")) ? 1 : 0] = "1".equals(q.get("sate")) ? TradeApi.amount(q.get("price")) : 0;
            return Reply.ok("设置成功", null);
        });
        routes.put("api/question/feedback", (q, s) -> {
            String text = q.get("question");
            if (TradeApi.empty(text)) {
                throw new Reply.Failure("1011", "请输入反馈内容");
            }
            s.feedbacks.add(new String[]{String.valueOf(q.get("mobile")), text, Market.now()});
            return Reply.ok("感谢您的反馈", null);
        });
        routes.put("api/user/GetUserAddress", (q, s) -> Reply.ok(s.auth(q).addresses));
        routes.put("api/user/AddAddress", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("Id", String.valueOf(s.nextId++));
            a.put("UserId", String.valueOf(u.id));
            address(a, q);
            a.put("IsDefault", u.addresses.isEmpty());
            u.addresses.add(a);
            return Reply.ok("添加成功", null);
        });
        routes.put("api/user/UpdateAddress", (q, s) -> {
            address(address(s.auth(q), q.get("id")), q);
            return Reply.ok("修改成功", null);
        });
        routes.put("api/user/SetDefaultAddress", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> chosen = address(u, q.get("Id"));
            for (Map<String, Object> a : u.addresses) {
                a.put("IsDefault", a == chosen);
            }
            u.addresses.remove(chosen);
            u.addresses.add(0, chosen);
            return Reply.ok("设置成功", null);
        });
        routes.put("api/user/DelAddress", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> gone = address(u, q.get("Id"));
            u.addresses.remove(gone);
            if (Boolean.TRUE.equals(gone.get("IsDefault")) && !u.addresses.isEmpty()) {
                u.addresses.get(0).put("IsDefault", true);
            }
            return Reply.ok("删除成功", null);
        });
    }

    /** A mobile no other user has. */
    static void free(State s, State.User u, String mobile) {
        State.User other = s.userByMobile(mobile);
        if (other != null && other != u) {
            throw new Reply.Failure("1003", "该手机号已被使用");
        }
    }

    static void address(Map<String, Object> a, Map<String, String> q) {
        if (TradeApi.empty(q.get("name")) || TradeApi.empty(q.get("addr"))) {
            throw new Reply.Failure("1012", "请填写收货人和地址");
        }
        a.put("Name", q.get("name"));
        a.put("Mobile", UserApi.mobile(q.get("mobile")));
        a.put("Province", String.valueOf(q.get("province")));
        a.put("City", String.valueOf(q.get("city")));
        a.put("Address", q.get("addr"));
        a.put("ZIPCode", String.valueOf(q.get("zipcode")));
    }

    static Map<String, Object> address(State.User u, String id) {
        for (Map<String, Object> a : u.addresses) {
            if (a.get("Id").equals(id)) {
                return a;
            }
        }
        throw new Reply.Failure("1013", "地址不存在");
    }

    /**
     * The user's messages, newest first: written from the account's history (opening, signing,
     * transfers, fills) and from price alerts the price has reached.
     */
    static List<Map<String, Object>> messages(State.User u) {
        List<Object[]> all = new ArrayList<>();
        if (!u.openTime.isEmpty()) {
            all.add(new Object[]{u.openTime, "开户成功", "您的交易账户" + u.traderId + "已开通。"});
        }
        if (!u.signingTime.isEmpty()) {
            all.add(new Object[]{u.signingTime, "签约成功", "您已完成" + u.signingBankName + "签约，可以入金交易了。"});
        }
        if (!u.notifiesOff.contains("1")) {
            for (State.Transfer t : u.account.transfers) {
                all.add(new Object[]{t.time, "1".equals(t.type) ? "入金成功" : "出金成功",
                        ("1".equals(t.type) ? "入金" : "出金") + Exchange.money(t.money) + "元已到账。"});
            }
            for (State.Deal d : u.account.deals) {
                Market.Variety v = QuoteApi.one(d.wareId);
                all.add(new Object[]{d.time, "成交通知", v.name + ("B".equals(d.bos) ? "买入" : "卖出") + d.qty + "手，成交价"
                        + Market.round(v, d.price) + "。"});
            }
        }
        if (!u.notifiesOff.contains("2")) {
            for (Map.Entry<String, double[]> e : u.reminds.entrySet()) {
                Market.Variety v = QuoteApi.one(e.getKey());
                double p = Exchange.now(v);
                double[] r = e.getValue();
                if ((r[0] > 0 && p >= r[0]) || (r[1] > 0 && p <= r[1])) {
                    all.add(new Object[]{Market.now(), "价格提醒", v.name + "最新价" + Market.round(v, p) + "，已到达您设置的提醒价格。"});
                }
            }
        }
        all.sort((a, b) -> ((String) b[0]).compareTo((String) a[0]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] m : all) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Title", m[1]);
            item.put("DateTime", m[0]);
            item.put("Message", m[2]);
            list.add(item);
        }
        return list;
    }
}
