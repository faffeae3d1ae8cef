// Stand-in for the company's referral and commission API, which can't be had: identity check, bank
// cards, invited friends, the commission balance (a share of the invited users' traded amount) and
// its withdrawals, all computed from State.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/user/idcard", (q, s) -> {
            State.User u = s.auth(q);
            String name = q.get("realname");
            String id = String.valueOf(q.get("idcode")).trim().toUpperCase();
            if (TradeApi.empty(name) || !id.matches("\\d{17}[\\dX]")) {
                throw new Reply.Failure("1020", "身份信息不正确");
            }
            u.realityName = name;
            u.idCard = id;
            return Reply.ok("认证成功", null);
        });
        routes.put("api/user/banklist", (q, s) -> {
            String city = String.valueOf(q.get("cname")).trim();
            List<Map<String, Object>> list = new ArrayList<>();
            String[] branches = {"分行营业部", "城东支行", "城西支行", "开发区支行"};
            for (int i = 0; i < branches.length; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Id", String.valueOf(i + 1));
                item.put("ProvinceName", String.valueOf(q.get("pname")));
                item.put("CityName", city);
                item.put("BankType", String.valueOf(q.get("bankid")));
                item.put("BankName", city + branches[i]);
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/user/bindbank", (q, s) -> {
            State.User u = s.auth(q);
            String number = String.valueOf(q.get("banknum")).replace(" ", "");
            if (u.realityName.isEmpty() || number.length() < 12 || TradeApi.empty(q.get("bankid"))) {
                throw new Reply.Failure("1021", "银行卡信息不正确");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("Id", String.valueOf(s.nextId++));
            card.put("UserID", String.valueOf(u.id));
            card.put("ProvinceName", String.valueOf(q.get("bankprovince")));
            card.put("CityName", String.valueOf(q.get("bankcity")));
            card.put("BankId", q.get("bankid"));
            card.put("BankAddress", String.valueOf(q.get("bankaddress")));
            card.put("BankCardNumber", number);
            card.put("CreateTime", Market.now());
            card.put("IsDefault", u.bankCards.isEmpty());
            u.bankCards.add(card);
            return Reply.ok("绑定成功", null);
        });
        routes.put("api/user/bankcardinfo", (q, s) -> Reply.ok(s.auth(q).bankCards));
        routes.put("api/user/setbankinfo", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> chosen = card(u, q.get("id"));
            for (Map<String, Object> c : u.bankCards) {
                c.put("IsDefault", c == chosen);
            }
            return Reply.ok("设置成功", null);
        });
        routes.put("api/user/deletebankinfo", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> gone = card(u, q.get("bankid"));
            u.bankCards.remove(gone);
            if (Boolean.TRUE.equals(gone.get("IsDefault")) && !u.bankCards.isEmpty()) {
                u.bankCards.get(0).put("IsDefault", true);
            }
            return Reply.ok("删除成功", null);
        });
        routes.put("api/user/withdraw", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> c = card(u, q.get("sid"));
            double money = TradeApi.amount(q.get("money"));
            if (money <= 0 || money > balance(s, u) + 1e-9) {
                throw new Reply.Failure("1022", "可提现金额不足");
            }
            u.withdrawals.add(new Object[]{money, Market.now(), c.get("Id")});
            return Reply.ok("提现申请已提交", null);
        });
        routes.put("api/user/distillslist", (q, s) -> {
            State.User u = s.auth(q);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object[] w : Exchange.reversed(u.withdrawals)) {
                Map<String, Object> item = new LinkedHashMap<>();
                String number = "";
                for (Map<String, Object> c : u.bankCards) {
                    if (c.get("Id").equals(w[2])) {
                        number = (String) c.get("BankCardNumber");
                    }
                }
                item.put("BankTypeName", number.length() > 4 ? "尾号" + number.substring(number.length() - 4) : "");
                item.put("Money", w[0]);
                item.put("CreateTime", w[1]);
                item.put("DistillResult", 0);
                item.put("Mark", "");
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), 10));
        });
        routes.put("api/user/getuserdetail", (q, s) -> {
            State.User u = s.auth(q);
            String from = DemoApi.digits(q.get("starttime"));
            String to = DemoApi.digits(q.get("endtime"));
            List<Object[]> all = new ArrayList<>();
            for (State.User friend : invited(s, u)) {
                for (State.Deal d : friend.account.deals) {
                    all.add(new Object[]{"101", d.time, d.price * d.qty * u.cpsScale});
                }
            }
            for (Object[] w : u.withdrawals) {
                all.add(new Object[]{"201", w[1], w[0]});
            }
            all.sort((a, b) -> ((String) b[1]).compareTo((String) a[1]));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object[] r : all) {
                String day = DemoApi.digits((String) r[1]);
                if ((from.length() == 8 && day.compareTo(from) < 0) || (to.length() == 8 && day.compareTo(to) > 0)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("OperatorType", r[0]);
                item.put("DateTime", r[1]);
                item.put("Money", Exchange.money((Double) r[2]).toPlainString());
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), 10));
        });
        routes.put("api/user/GetInviteText", (q, s) -> {
            State.User u = s.auth(q);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int type = 0; type <= 5; type++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", String.valueOf(type));
                item.put("str", (type == 3 ? "邀请您成为我的代理，" : "邀请您一起交易贵金属，") + "注册时填写邀请码" + u.id
                        + "，网址：http://m.invite-site.example/" + u.id);
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/user/MyInvitedInfo", (q, s) -> {
            State.User u = s.auth(q);
            List<State.User> friends = invited(s, u);
            if (friends.isEmpty()) {
                throw new Reply.Failure("9994", "暂无邀请记录");
            }
            int opened = 0;
            int funded = 0;
            for (State.User f : friends) {
                opened += f.types > 0 ? 1 : 0;
                funded += f.types >= 3 ? 1 : 0;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("TotalUsers", friends.size());
            v.put("TotalOpenUsers", opened);
            v.put("TotalSuccUsers", funded);
            v.put("Money", Exchange.money(earned(s, u)));
            return Reply.ok(v);
        });
        routes.put("api/user/MyInvitedUsers", (q, s) -> {
            State.User u = s.auth(q);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User f : Exchange.reversed(invited(s, u))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Mobile", SysApi.mask(f.mobile));
                item.put("CreateTime", f.createTime);
                item.put("Types", String.valueOf(f.types));
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), 10));
        });
    }

    static Map<String, Object> card(State.User u, String id) {
        for (Map<String, Object> c : u.bankCards) {
            if (c.get("Id").equals(id)) {
                return c;
            }
        }
        throw new Reply.Failure("1023", "银行卡不存在");
    }

    static List<State.User> invited(State s, State.User u) {
        List<State.User> list = new ArrayList<>();
        for (State.User f : s.users.values()) {
            if (f.inviterId == u.id) {
                list.add(f);
            }
        }
        return list;
    }

    /** Commission earned from invited users' real trades. */
    static double earned(State s, State.User u) {
        double sum = 0;
        for (State.User f : invited(s, u)) {
            sum += traded(f, "") * u.cpsScale;
        }
        return sum;
    }

    /** Amount a user traded on the real account at times starting with the prefix ("" all, "2016-04" a month). */
    static double traded(State.User u, String prefix) {
        double sum = 0;
        for (State.Deal d : u.account.deals) {
            if (d.time.startsWith(prefix)) {
                sum += d.price * d.qty;
            }
        }
        return sum;
    }

    static double balance(State s, State.User u) {
        double out = 0;
        for (Object[] w : u.withdrawals) {
            out += (Double) w[0];
        }
        return earned(s, u) - out;
    }
}
