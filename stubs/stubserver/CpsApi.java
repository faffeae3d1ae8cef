// Stand-in for the company's broker/agent (CPS) API, which can't be had: applications (the broker
// one on the agent-application server, /agent/), their status, and the statistics of invited clients
// and sub-brokers, computed from State. An application stays under review (CpsStatus "0") until an
// operator sets the user's cpsStatus to "1" or "-1".
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CpsApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/cps/ApplyCps", (q, s) -> {
            State.User u = s.auth(q);
            String mobile = UserApi.mobile(q.get("mobile"));
            if (!s.checkSms(mobile, q.get("mcode"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            if (TradeApi.empty(q.get("name")) || TradeApi.empty(q.get("idcard"))) {
                throw new Reply.Failure("1040", "请填写姓名和身份证号");
            }
            s.smsCodes.remove(mobile);
            apply(u, 7);
            for (String key : new String[]{"mobile", "memo", "name", "idcard", "email"}) {
                u.cps.put(key, String.valueOf(q.get(key)));
            }
            return Reply.ok("申请已提交", null);
        });
        routes.put("api/cps/ApplyOrganizationCps", (q, s) -> {
            State.User u = s.auth(q);
            if (TradeApi.empty(q.get("company")) || TradeApi.empty(q.get("contactMobile"))) {
                throw new Reply.Failure("1041", "请填写机构信息");
            }
            apply(u, 1);
            for (String key : new String[]{"company", "legalPeople", "legalPeopleIdNO", "contactpeople", "contactMobile", "cangdizijin", "scale"}) {
                u.cps.put(key, String.valueOf(q.get(key)));
            }
            return Reply.ok("申请已提交", null);
        });
        routes.put("api/cps/GetOrganizationCps", (q, s) -> {
            State.User u = s.auth(q);
            if (u.cpsType != 1) {
                throw new Reply.Failure("1042", "没有申请记录");
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("Id", String.valueOf(u.id));
            v.put("UserId", String.valueOf(u.id));
            v.put("Company", u.cps.get("company"));
            v.put("LegalRepresentative", u.cps.get("legalPeople"));
            v.put("LegalRepresentativeIdNo", u.cps.get("legalPeopleIdNO"));
            v.put("LegalRepresentativeId", u.cps.get("img2"));
            v.put("ContactPeople", u.cps.get("contactpeople"));
            v.put("ContactPhone", u.cps.get("contactMobile"));
            v.put("CompanyCharter", u.cps.get("img3"));
            v.put("CompanyBankLicense", u.cps.get("img4"));
            v.put("CompanyRentContract", u.cps.get("img5"));
            v.put("CangDiZiJin", u.cps.get("cangdizijin"));
            v.put("BonusScale", u.cps.get("scale"));
            v.put("CreateTime", u.cps.get("time"));
            v.put("Status", u.cpsStatus);
            v.put("HandlerPeople", "");
            v.put("HandlerTime", "0".equals(u.cpsStatus) ? "" : u.cps.get("handled"));
            v.put("Reason", u.cps.containsKey("reason") ? u.cps.get("reason") : "");
            return Reply.ok(v);
        });
        routes.put("api/cps/GetCpsInfo", (q, s) -> {
            State.User u = s.auth(q);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("Type", String.valueOf(u.cpsType));
            v.put("InvitaionCode", String.valueOf(u.id));
            return Reply.ok(v);
        });
        routes.put("api/cps/CpsStatisics", (q, s) -> {
            State.User u = s.auth(q);
            List<State.User> proxies = proxies(s, u);
            if (proxies.isEmpty()) {
                throw new Reply.Failure("9994", "暂无代理客户");
            }
            return Reply.ok(statistics(s, u, proxies));
        });
        routes.put("api/cps/AgentStatisics", (q, s) -> {
            State.User u = s.auth(q);
            List<State.User> members = WalletApi.invited(s, u);
            if (members.isEmpty()) {
                throw new Reply.Failure("9994", "暂无会员客户");
            }
            Map<String, Object> v = statistics(s, u, members);
            v.put("totalCpsMoney", Exchange.money(WalletApi.earned(s, u)));
            v.put("unBonusCspMoney", Exchange.money(WalletApi.balance(s, u)));
            return Reply.ok(v);
        });
        routes.put("api/cps/GetCpsList", (q, s) -> {
            State.User u = s.auth(q);
            List<State.User> proxies = proxies(s, u);
            if (proxies.isEmpty()) {
                throw new Reply.Failure("9994", "暂无代理客户");
            }
            String month = Market.now().substring(0, 7);
            String lastMonth = java.time.LocalDate.now(Market.zone()).minusMonths(1).toString().substring(0, 7);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User p : proxies) {
                List<State.User> theirs = WalletApi.invited(s, p);
                Map<String, Object> stats = new LinkedHashMap<>();
                stats.put("UserId", String.valueOf(p.id));
                stats.put("TraderId", String.valueOf(p.traderId));
                stats.put("UserName", SysApi.mask(p.mobile));
                stats.put("UserType", String.valueOf(p.types));
                stats.put("RegTime", p.createTime);
                stats.put("MonthMoney", Exchange.money(sum(theirs, month)).toPlainString());
                stats.put("TotalMoney", Exchange.money(sum(theirs, "")).toPlainString());
                stats.put("LastMonthMoney", Exchange.money(sum(theirs, lastMonth)).toPlainString());
                stats.put("TotalBonusMoney", Exchange.money(sum(theirs, "") * p.cpsScale).toPlainString());
                stats.put("MonthBonusMoney", Exchange.money(sum(theirs, month) * p.cpsScale).toPlainString());
                stats.put("LastMonthBonus", Exchange.money(sum(theirs, lastMonth) * p.cpsScale).toPlainString());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("MonthCount", String.valueOf(count(theirs, month)));
                item.put("DayCount", String.valueOf(count(theirs, Market.now().substring(0, 10))));
                item.put("BonusScale", p.cpsScale);
                item.put("cpsStatistics", stats);
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), 10));
        });
        routes.put("api/cps/EditeCpsScale", (q, s) -> {
            State.User u = s.auth(q);
            State.User p = s.users.get(NewsApi.number(q.get("subcpsid"), -1));
            double scale = TradeApi.amount(q.get("scale"));
            if (p == null || p.inviterId != u.id || !"1".equals(p.cpsStatus)) {
                throw new Reply.Failure("1043", "该代理不存在");
            }
            if (scale <= 0 || scale > u.cpsScale * 2) {
                throw new Reply.Failure("1044", "返佣比例错误");
            }
            p.cpsScale = scale;
            return Reply.ok("修改成功", null);
        });
        routes.put("api/cps/AgentUserList", (q, s) -> {
            q.put("userid", q.get("cpsid"));
            State.User u = s.auth(q);
            List<State.User> members = WalletApi.invited(s, u);
            if (members.isEmpty()) {
                throw new Reply.Failure("9994", "暂无会员客户");
            }
            String today = Market.now().substring(0, 10);
            String month = today.substring(0, 7);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User m : Exchange.reversed(members)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("UserId", String.valueOf(m.id));
                item.put("UserName", SysApi.mask(m.mobile));
                item.put("TraderId", String.valueOf(m.traderId));
                item.put("RegTime", m.createTime);
                item.put("UserType", String.valueOf(m.types));
                item.put("TodayMoney", Exchange.money(WalletApi.traded(m, today)).toPlainString());
                item.put("MonthMoney", Exchange.money(WalletApi.traded(m, month)).toPlainString());
                item.put("TotalMoney", Exchange.money(WalletApi.traded(m, "")).toPlainString());
                item.put("TodayBonusMoney", Exchange.money(WalletApi.traded(m, today) * u.cpsScale).toPlainString());
                item.put("MonthBonusMoney", Exchange.money(WalletApi.traded(m, month) * u.cpsScale).toPlainString());
                item.put("TotalBonusMoney", Exchange.money(WalletApi.traded(m, "") * u.cpsScale).toPlainString());
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), 10));
        });
    }

    static void apply(State.User u, int type) {
        if ("1".equals(u.cpsStatus) || (u.isShowUrl && "0".equals(u.cpsStatus))) {
            throw new Reply.Failure("1045", "您已提交过申请");
        }
        u.isShowUrl = true;
        u.cpsType = type;
        u.cpsStatus = "0";
        u.cps.put("time", Market.now());
    }

    /** Invited users whose own broker application was approved. */
    static List<State.User> proxies(State s, State.User u) {
        List<State.User> list = new ArrayList<>();
        for (State.User f : WalletApi.invited(s, u)) {
            if ("1".equals(f.cpsStatus)) {
                list.add(f);
            }
        }
        return list;
    }

    static double sum(List<State.User> users, String prefix) {
        double total = 0;
        for (State.User f : users) {
            total += WalletApi.traded(f, prefix);
        }
        return total;
    }

    static int count(List<State.User> users, String prefix) {
        int n = 0;
        for (State.User f : users) {
            n += f.createTime.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** Client counts and traded amounts today / this month / in total, with the commission on them. */
    static Map<String, Object> statistics(State s, State.User u, List<State.User> clients) {
        String today = Market.now().substring(0, 10);
        String month = today.substring(0, 7);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("scale", u.cpsScale);
        v.put("totalUser", clients.size());
        v.put("todayUser", count(clients, today));
        v.put("monthUser", count(clients, month));
        v.put("todayMoney", Exchange.money(sum(clients, today)));
        v.put("monthMoney", Exchange.money(sum(clients, month)));
        v.put("totalMoney", Exchange.money(sum(clients, "")));
        v.put("todayCpsMoney", Exchange.money(sum(clients, today) * u.cpsScale));
        v.put("monthCpsMoney", Exchange.money(sum(clients, month) * u.cpsScale));
        return v;
    }
}
