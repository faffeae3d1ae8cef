// Stand-in for the company's exchange API (served under /nan/), which can't be had: funds,
// positions, orders, deals, transfers, condition and stop orders of the user's exchange account,
// run by Exchange on State.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/capital", (q, s) -> {
            State.User u = trader(q, s);
            State.Account a = u.account;
            double floating = Exchange.floating(a);
            double bail = Exchange.bail(a);
            double net = a.cash + floating;
            double enable = Exchange.enable(a);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("TraderId", String.valueOf(u.traderId));
            v.put("IsTrading", s.trading);
            v.put("BalanceMoney", Exchange.money(a.cash));
            v.put("EnableMoney", Exchange.money(enable));
            // the margin held for waiting orders (the simulated account's PreBailMoney): the app
            // takes the positions' margin as AssetnetValue - EnableMoney - BailMoney
            v.put("BailMoney", Exchange.money(Exchange.frozen(a)));
            v.put("AssetnetValue", Exchange.money(net));
            v.put("FinanMarketval", Exchange.money(0));
            v.put("AssetToTalValue", Exchange.money(net));
            v.put("Saferate", bail == 0 ? "0" : Exchange.money(net / bail).toPlainString());
            v.put("TotalTrade", Exchange.money(a.totalTrade));
            v.put("TotalProfit", Exchange.money(a.totalProfit));
            v.put("TotalFee", Exchange.money(a.totalFee));
            double[] fees = new double[2];
            long today = Market.dayOf(System.currentTimeMillis());
            for (long d = today - 1; !a.deals.isEmpty() && d >= today - 366 && Market.time(d, Market.DAY_MINUTES).compareTo(a.deals.get(0).time) > 0; d--) {
                double[] fee = overnightFees(a, d);
                fees[0] += fee[0];
                fees[1] += fee[1];
            }
            v.put("financefee", Exchange.money(fees[0]));
            v.put("financegoodsfee", Exchange.money(fees[1]));
            v.put("Fdate", Market.now().substring(0, 10));
            v.put("PickGoodValue", Exchange.money(0));
            v.put("Financing", Exchange.money(0));
            // below 80% of the margin the account must be topped up
            v.put("needPay", (int) Math.ceil(Math.max(0, bail * 0.8 - net)));
            v.put("EnableOutMoney", Exchange.money(Math.max(0, Math.min(a.cash, enable))));
            v.put("InMoney", Exchange.money(a.inMoney));
            v.put("OutMoney", Exchange.money(a.outMoney));
            v.put("FreezeMoney", Exchange.money(Exchange.frozen(a)));
            return Reply.ok(v);
        });
        routes.put("api/position", (q, s) -> Reply.ok(Exchange.positions(trader(q, s).account, q.get("WareId"))));
        routes.put("api/marketprice", (q, s) -> {
            State.User u = trader(q, s);
            Exchange.place(s, u, u.account, q.get("wareid"), q.get("buyorsal"), 0, lots(q.get("num")));
            return Reply.ok("委托已生成", null);
        });
        routes.put("api/fixedprice", (q, s) -> {
            State.User u = trader(q, s);
            double price = amount(q.get("price"));
            if (price <= 0) {
                throw new Reply.Failure("3005", "委托价格错误");
            }
            Exchange.place(s, u, u.account, q.get("wareid"), q.get("buyorsal"), price, lots(q.get("num")));
            return Reply.ok("委托已生成", null);
        });
        routes.put("api/mytrust", (q, s) -> {
            State.User u = trader(q, s);
            String today = Market.now().substring(0, 10);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Order o : Exchange.reversed(u.account.orders)) {
                boolean dayOk = !"0".equals(q.get("day")) || o.time.startsWith(today);
                boolean sideOk = empty(q.get("buyorsal")) || q.get("buyorsal").equals(o.bos);
                boolean statusOk = empty(q.get("status")) || q.get("status").equals(o.status);
                if (dayOk && sideOk && statusOk) {
                    rows.add(Exchange.order(o));
                }
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), Math.max(1, NewsApi.number(q.get("pagesize"), 10))));
        });
        routes.put("api/chechan", (q, s) -> {
            State.User u = trader(q, s);
            Exchange.cancel(u.account, String.valueOf(q.get("serialno")));
            return Reply.ok("撤单成功", null);
        });
        routes.put("api/mydeal", (q, s) -> {
            State.User u = trader(q, s);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Deal d : Exchange.reversed(u.account.deals)) {
                rows.add(Exchange.deal(u, d));
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), 10));
        });
        routes.put("api/deal", (q, s) -> {
            State.User u = trader(q, s);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Deal d : Exchange.reversed(u.account.deals)) {
                rows.add(Exchange.deal(u, d));
            }
            return Reply.ok(rows);
        });
        routes.put("api/performance", (q, s) -> {
            State.User u = trader(q, s);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("Profit", Exchange.money(u.account.totalProfit));
            v.put("Number", u.account.deals.size());
            v.put("Amount", Exchange.money(u.account.totalTrade));
            return Reply.ok(v);
        });
        routes.put("api/intogold", (q, s) -> {
            State.User u = trader(q, s);
            if (!s.trading) {
                throw new Reply.Failure("3020", "非交易时间");
            }
            if (!"212".equals(u.signingBankCode) && !u.fundPwd.equals(q.get("bankpwd"))) {
                throw new Reply.Failure("3003", "资金密码错误");
            }
            double money = amount(q.get("money"));
            if (money <= 0 || ("424".equals(u.signingBankCode) && money < 2)) {
                throw new Reply.Failure("3012", "转账金额错误");
            }
            transfer(u, "1", money);
            return Reply.ok("入金成功", null);
        });
        routes.put("api/gold", (q, s) -> {
            State.User u = trader(q, s);
            if (!s.trading) {
                throw new Reply.Failure("3020", "非交易时间");
            }
            if (!u.fundPwd.equals(q.get("bankpwd"))) {
                throw new Reply.Failure("3003", "资金密码错误");
            }
            double money = amount(q.get("money"));
            if (money <= 0 || money > Math.min(u.account.cash, Exchange.enable(u.account))) {
                throw new Reply.Failure("3013", "可出金额不足");
            }
            transfer(u, "2", money);
            return Reply.ok("出金成功", null);
        });
        routes.put("api/RzRhFeeHistory", (q, s) -> {
            State.User u = trader(q, s);
            long today = Market.dayOf(System.currentTimeMillis());
            long from = Math.max(today - 366, epochDay(q.get("start"), today - 30));
            long to = Math.min(today - 1, epochDay(q.get("end"), today));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long d = to; d >= from; d--) {
                double[] fee = overnightFees(u.account, d);
                if (fee[0] > 0 || fee[1] > 0) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("date", java.time.LocalDate.ofEpochDay(d).toString());
                    item.put("rzFee", Exchange.money(fee[0]).toPlainString());
                    item.put("rhFee", Exchange.money(fee[1]).toPlainString());
                    rows.add(item);
                }
            }
            return Reply.ok(Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), Math.max(1, NewsApi.number(q.get("pageSize"), 30))));
        });
        routes.put("api/transferlist", (q, s) -> {
            State.User u = trader(q, s);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Transfer t : Exchange.reversed(u.account.transfers)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("TradeType", "2".equals(t.type) ? "0" : "1");
                item.put("DateTime", t.time);
                item.put("MoneyCountt", Exchange.money(t.money).toPlainString());
                item.put("BankId", t.bankId);
                item.put("WaterState", "0");
                rows.add(item);
            }
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("list", rows);
            return Reply.ok(value);
        });
        // the deposit total the live studio checks; it needs an account, not an exchange login
        routes.put("api/intogoldTotal", (q, s) -> {
            State.User u = s.auth(q);
            if (u.types == 0) {
                throw new Reply.Failure("3006", "您尚未开户");
            }
            return Reply.ok(Exchange.money(u.account.inMoney));
        });
        routes.put("api/condition", (q, s) -> {
            State.User u = trader(q, s);
            State.Order c = new State.Order();
            c.wareId = QuoteApi.one(q.get("wareid")).code;
            c.bos = "S".equals(q.get("BuyORSal")) ? "S" : "B";
            c.price = amount(q.get("price"));
            c.touchPrice = amount(q.get("TouchPrice"));
            c.num = lots(q.get("Num"));
            c.condition = "B".equals(q.get("Condition")) ? "B" : "A";
            if (c.touchPrice <= 0) {
                throw new Reply.Failure("3005", "触发价格错误");
            }
            arm(s, u, u.account.conditions, c);
            return Reply.ok("条件单已提交", null);
        });
        routes.put("api/conditionquery", (q, s) -> {
            State.User u = trader(q, s);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Order c : Exchange.reversed(u.account.conditions)) {
                Map<String, Object> item = trigger(u, c);
                item.put("BuyOrSal", c.bos);
                item.put("Price", Market.round(QuoteApi.one(c.wareId), c.price).toPlainString());
                item.put("TouchPrice", Market.round(QuoteApi.one(c.wareId), c.touchPrice).toPlainString());
                item.put("Condition", c.condition);
                rows.add(item);
            }
            return Reply.ok(rows);
        });
        routes.put("api/conditionchechan", (q, s) -> {
            revoke(trader(q, s).account.conditions, q.get("serialno"));
            return Reply.ok("撤单成功", null);
        });
        routes.put("api/stopwinloss", (q, s) -> {
            State.User u = trader(q, s);
            State.Order st = new State.Order();
            st.wareId = QuoteApi.one(q.get("wareid")).code;
            State.Position pos = u.account.positions.get(st.wareId);
            if (pos == null) {
                throw new Reply.Failure("3014", "没有该品种的持仓");
            }
            st.bos = pos.goodsNum > 0 ? "B" : "S";
            st.num = lots(q.get("Num"));
            st.upPrice = amount(q.get("upprice"));
            st.downPrice = amount(q.get("Downprice"));
            if (Exchange.waiting(u.account, st.wareId, "B".equals(st.bos) ? "S" : "B") > 0) {
                throw new Reply.Failure("3015", "您有未成交委托单");
            }
            arm(s, u, u.account.stops, st);
            return Reply.ok("止盈止损已设置", null);
        });
        routes.put("api/stopwinlossquery", (q, s) -> {
            State.User u = trader(q, s);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Order st : Exchange.reversed(u.account.stops)) {
                Market.Variety v = QuoteApi.one(st.wareId);
                Map<String, Object> item = trigger(u, st);
                item.put("BuyOrSal", st.bos);
                item.put("UpPrice", st.upPrice > 0 ? Market.round(v, st.upPrice).toPlainString() : "0");
                item.put("DownPrice", st.downPrice > 0 ? Market.round(v, st.downPrice).toPlainString() : "0");
                item.put("Billno", st.serialNo);
                item.put("SerialNum", st.serialNo);
                rows.add(item);
            }
            return Reply.ok(rows);
        });
        routes.put("api/stopwinlosschechan", (q, s) -> {
            revoke(trader(q, s).account.stops, q.get("serialno"));
            return Reply.ok("撤单成功", null);
        });
    }

    /** The session's user, with an open exchange account and logged in to the exchange; pending orders are settled. */
    static State.User trader(Map<String, String> q, State s) {
        State.User u = s.auth(q);
        if (u.types == 0) {
            throw new Reply.Failure("3006", "您尚未开户");
        }
        if (!u.exchangeSession) {
            throw new Reply.Failure("3007", "请登录交易所");
        }
        Exchange.settle(s, u, u.account);
        return u;
    }

    static void transfer(State.User u, String type, double money) {
        State.Transfer t = new State.Transfer();
        t.type = type;
        t.money = money;
        t.time = Market.now();
        t.bankId = u.signingBankCode;
        u.account.transfers.add(t);
        if ("1".equals(type)) {
            u.account.cash += money;
            u.account.inMoney += money;
            u.types = Math.max(u.types, 3);
        } else {
            u.account.cash -= money;
            u.account.outMoney += money;
        }
    }

    /** Files a condition or stop order as untriggered ("N") and checks it against the price at once. */
    static void arm(State s, State.User u, List<State.Order> list, State.Order o) {
        o.serialNo = u.account.serial();
        o.status = "N";
        o.time = Market.now();
        list.add(o);
        Exchange.settle(s, u, u.account);
    }

    /** Common fields of condition and stop rows. */
    static Map<String, Object> trigger(State.User u, State.Order o) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("TraderId", String.valueOf(u.traderId));
        item.put("WareId", o.wareId);
        item.put("WareName", QuoteApi.one(o.wareId).name);
        item.put("CreateTime", o.time);
        item.put("SetTime", o.time);
        item.put("ExecTime", "Y".equals(o.status) ? o.doneTime : "");
        item.put("CancelTime", "D".equals(o.status) ? o.doneTime : "");
        item.put("Num", String.valueOf(o.num));
        item.put("Status", o.status);
        item.put("SerialNo", o.serialNo);
        return item;
    }

    static void revoke(List<State.Order> list, String serialNo) {
        for (State.Order o : list) {
            if (o.serialNo.equals(serialNo)) {
                if (!"N".equals(o.status)) {
                    throw new Reply.Failure("3010", "该单已触发或已撤销");
                }
                o.status = "D";
                o.doneTime = Market.now();
                return;
            }
        }
        throw new Reply.Failure("3011", "委托单不存在");
    }

    /** Fee rate per night on the value of lots held over a trading day's close. */
    static final double OVERNIGHT = 0.00025;

    /**
     * The fees for lots held at the close of trading day d, from replaying the deals: {on bought
     * lots (financing), on sold lots (goods financing)}.
     */
    static double[] overnightFees(State.Account a, long day) {
        String end = Market.time(day, Market.DAY_MINUTES);
        Map<String, long[]> held = new LinkedHashMap<>();
        for (State.Deal d : a.deals) {
            if (d.time.compareTo(end) >= 0) {
                break;
            }
            long[] h = held.computeIfAbsent(d.wareId, k -> new long[2]);
            long qty = d.qty;
            int closing = "B".equals(d.bos) ? 1 : 0;
            long closed = Math.min(qty, h[closing]);
            h[closing] -= closed;
            h[1 - closing] += qty - closed;
        }
        double[] fee = new double[2];
        for (Map.Entry<String, long[]> e : held.entrySet()) {
            double close = Market.close(QuoteApi.one(e.getKey()), day);
            fee[0] += e.getValue()[0] * close * OVERNIGHT;
            fee[1] += e.getValue()[1] * close * OVERNIGHT;
        }
        return fee;
    }

    /** A time in seconds or milliseconds since 1970 as the trading day of its calendar date, else the default. */
    static long epochDay(String time, long otherwise) {
        try {
            long t = Long.parseLong(time.trim());
            return java.time.Instant.ofEpochMilli(t > 100000000000L ? t : t * 1000).atZone(Market.zone()).toLocalDate().toEpochDay();
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long lots(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new Reply.Failure("3004", "委托数量错误");
        }
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
