// Stand-in for the company's simulated-trading API (api/simulation/...), which can't be had: each
// user's practice account (100000 of play money) run by Exchange with the same rules as the real one.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DemoApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/simulation/membersim", (q, s) -> {
            State.Account a = player(q, s).demo;
            double bail = Exchange.bail(a);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("Money", Exchange.money(Exchange.enable(a)));
            v.put("Revenue", Exchange.money(a.totalProfit));
            v.put("Turnover", Exchange.money(a.totalTrade));
            v.put("Assets", Exchange.money(a.cash + Exchange.floating(a)));
            v.put("BailMoney", Exchange.money(bail));
            v.put("PreBailMoney", Exchange.money(Exchange.frozen(a)));
            return Reply.ok(v);
        });
        routes.put("api/simulation/myposition", (q, s) -> Reply.ok(Exchange.positions(player(q, s).demo, q.get("wareid"))));
        routes.put("api/simulation/buysale", (q, s) -> {
            State.User u = player(q, s);
            Exchange.place(s, u, u.demo, q.get("wareid"), q.get("buyorsal"), 0, TradeApi.lots(q.get("num")));
            return Reply.ok("委托已生成", null);
        });
        routes.put("api/simulation/PriceFixing", (q, s) -> {
            State.User u = player(q, s);
            double price = TradeApi.amount(q.get("price"));
            if (price <= 0) {
                throw new Reply.Failure("3005", "委托价格错误");
            }
            Exchange.place(s, u, u.demo, q.get("wareid"), q.get("buyorsal"), price, TradeApi.lots(q.get("num")));
            return Reply.ok("委托已生成", null);
        });
        routes.put("api/simulation/mytrade", (q, s) -> {
            State.User u = player(q, s);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Deal d : Exchange.reversed(u.demo.deals)) {
                Market.Variety v = QuoteApi.one(d.wareId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("WareId", v.code);
                item.put("WareName", v.name);
                item.put("BuyOrSal", d.bos);
                item.put("FinalNumber", String.valueOf(d.qty));
                item.put("FinalPrice", Market.round(v, d.price).toPlainString());
                item.put("FinalMoney", Exchange.money(d.price * d.qty).toPlainString());
                item.put("Fee", Exchange.money(d.fee).toPlainString());
                item.put("Profit", Exchange.money(d.profit).toPlainString());
                item.put("Status", "1");
                item.put("DealTime", d.time);
                item.put("CreateTime", d.time);
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), Math.max(1, NewsApi.number(q.get("pagesize"), 10))));
        });
        routes.put("api/simulation/PriceFixingList", (q, s) -> {
            State.User u = player(q, s);
            String from = digits(q.get("start"));
            String to = digits(q.get("end"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Order o : Exchange.reversed(u.demo.orders)) {
                String day = digits(o.time);
                if (o.price <= 0 || (from.length() == 8 && day.compareTo(from) < 0) || (to.length() == 8 && day.compareTo(to) > 0)) {
                    continue;
                }
                Map<String, Object> item = Exchange.order(o);
                item.put("Id", o.serialNo);
                item.put("Ordersty", "1");
                item.put("ConPrice", item.get("Price"));
                item.put("TmpMoney", Exchange.money(o.price * o.num).toPlainString());
                rows.add(item);
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), Math.max(1, NewsApi.number(q.get("pagesize"), 20))));
        });
        routes.put("api/simulation/CanclePriceFixing", (q, s) -> {
            Exchange.cancel(player(q, s).demo, String.valueOf(q.get("orderid")));
            return Reply.ok("撤单成功", null);
        });
    }

    /** The user (by session when the request carries temppass, else by id); waiting orders are settled. */
    static State.User player(Map<String, String> q, State s) {
        State.User u;
        if (q.containsKey("temppass")) {
            u = s.auth(q);
        } else {
            u = s.users.get(NewsApi.number(q.get("userid"), -1));
            if (u == null) {
                throw new Reply.Failure("9997", "请先登录");
            }
        }
        Exchange.settle(s, u, u.demo);
        return u;
    }

    /** The first eight digits of a date ("2016-04-19..." -> "20160419"). */
    static String digits(String date) {
        String d = date == null ? "" : date.replaceAll("\\D", "");
        return d.length() > 8 ? d.substring(0, 8) : d;
    }
}
