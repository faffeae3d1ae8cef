// Stand-in for the company's exchange (matching) server, which can't be had: the trading rules
// applied to a State.Account - orders filled at Market's prices, two-way positions (a buy first
// closes sold lots, a sell first closes bought lots), 10% margin, 0.08% fee, limit, condition and
// stop-profit/stop-loss orders checked against the price whenever the account is looked at.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Exchange {

    static final double MARGIN = 0.1;
    static final double FEE = 0.0008;

    static double now(Market.Variety v) {
        return Market.round(v, Market.price(v, System.currentTimeMillis())).doubleValue();
    }

    static double now(String code) {
        return now(QuoteApi.one(code));
    }

    public static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    static State.Position position(State.Account a, String code) {
        State.Position p = a.positions.get(code);
        if (p == null) {
            p = new State.Position();
            a.positions.put(code, p);
        }
        return p;
    }

    // ---- account figures at the current prices ----

    public static double floating(State.Account a) {
        double sum = 0;
        for (Map.Entry<String, State.Position> e : a.positions.entrySet()) {
            double p = now(e.getKey());
            sum += (p - e.getValue().buyAvg) * e.getValue().goodsNum + (e.getValue().saleAvg - p) * e.getValue().rhNumber;
        }
        return sum;
    }

    public static double bail(State.Account a) {
        double sum = 0;
        for (Map.Entry<String, State.Position> e : a.positions.entrySet()) {
            sum += (e.getValue().goodsNum + e.getValue().rhNumber) * now(e.getKey()) * MARGIN;
        }
        return sum;
    }

    /** Money held for waiting limit orders. */
    public static double frozen(State.Account a) {
        double sum = 0;
        for (State.Order o : a.orders) {
            if ("A".equals(o.status)) {
                sum += o.price * (o.num - o.contNum) * (MARGIN + FEE);
            }
        }
        return sum;
    }

    public static double enable(State.Account a) {
        return a.cash + floating(a) - bail(a) - frozen(a);
    }

    /** Lots of a code held by waiting orders on one side. */
    static long waiting(State.Account a, String code, String bos) {
        long sum = 0;
        for (State.Order o : a.orders) {
            if ("A".equals(o.status) && o.wareId.equals(code) && o.bos.equals(bos)) {
                sum += o.num - o.contNum;
            }
        }
        return sum;
    }

    // ---- orders ----

    /** Places an order (price 0: at the market); a market order fills at once. */
    public static State.Order place(State s, State.User u, State.Account a, String code, String bos, double price, long num) {
        Market.Variety v = QuoteApi.one(code);
        if (!"B".equals(bos) && !"S".equals(bos)) {
            throw new Reply.Failure("3002", "买卖方向错误");
        }
        if (num <= 0) {
            throw new Reply.Failure("3004", "委托数量错误");
        }
        if (!s.trading) {
            throw new Reply.Failure("3020", "非交易时间");
        }
        settle(s, u, a);
        double p = now(v);
        double tick = Math.pow(10, -v.decimals);
        double exec = price > 0 ? price : "B".equals(bos) ? p + tick : p - tick;
        // a refused order must leave no empty position behind
        State.Position pos = a.positions.containsKey(v.code) ? a.positions.get(v.code) : new State.Position();
        long closable = "B".equals(bos) ? pos.rhNumber - waiting(a, v.code, "B") : pos.goodsNum - waiting(a, v.code, "S");
        long opening = num - Math.min(num, Math.max(0, closable));
        if (opening * exec * MARGIN + num * exec * FEE > enable(a)) {
            throw new Reply.Failure("3089", "可用资金不足");
        }
        State.Order o = new State.Order();
        o.serialNo = a.serial();
        o.wareId = v.code;
        o.bos = bos;
        o.price = price;
        o.num = num;
        o.time = Market.now();
        a.orders.add(o);
        if (price <= 0) {
            fill(s, u, a, o, Market.round(v, exec).doubleValue());
        } else {
            settle(s, u, a);
        }
        return o;
    }

    static void fill(State s, State.User u, State.Account a, State.Order o, double exec) {
        State.Position pos = position(a, o.wareId);
        long qty = o.num - o.contNum;
        long closed;
        double profit;
        if ("B".equals(o.bos)) {
            closed = Math.min(qty, pos.rhNumber);
            profit = (pos.saleAvg - exec) * closed;
            pos.rhNumber -= closed;
            if (qty > closed) {
                pos.buyAvg = (pos.buyAvg * pos.goodsNum + exec * (qty - closed)) / (pos.goodsNum + qty - closed);
                pos.goodsNum += qty - closed;
            }
        } else {
            closed = Math.min(qty, pos.goodsNum);
            profit = (exec - pos.buyAvg) * closed;
            pos.goodsNum -= closed;
            if (qty > closed) {
                pos.saleAvg = (pos.saleAvg * pos.rhNumber + exec * (qty - closed)) / (pos.rhNumber + qty - closed);
                pos.rhNumber += qty - closed;
            }
        }
        if (pos.goodsNum == 0 && pos.rhNumber == 0) {
            a.positions.remove(o.wareId);
        }
        double fee = exec * qty * FEE;
        a.cash += profit - fee;
        a.totalFee += fee;
        a.totalProfit += profit;
        a.totalTrade += exec * qty;
        o.contNum = o.num;
        o.status = "C";
        o.doneTime = Market.now();
        State.Deal d = new State.Deal();
        d.id = a.serial();
        d.wareId = o.wareId;
        d.bos = o.bos;
        d.price = exec;
        d.qty = qty;
        d.fee = fee;
        d.profit = profit;
        d.time = o.doneTime;
        d.orderNo = o.serialNo;
        a.deals.add(d);
        if (profit > 0 && a == u.account) {
            s.profits.add(new State.Profit(u, profit));
        }
    }

    /** Fills waiting limit orders the price has reached and fires touched condition and stop orders. */
    public static void settle(State s, State.User u, State.Account a) {
        for (State.Order o : new ArrayList<>(a.orders)) {
            if ("A".equals(o.status)) {
                double p = now(o.wareId);
                if ("B".equals(o.bos) ? p <= o.price : p >= o.price) {
                    fill(s, u, a, o, o.price);
                }
            }
        }
        if (!s.trading) {
            return;
        }
        for (State.Order c : a.conditions) {
            if ("N".equals(c.status)) {
                double p = now(c.wareId);
                if ("A".equals(c.condition) ? p >= c.touchPrice : p <= c.touchPrice) {
                    c.status = "Y";
                    c.doneTime = Market.now();
                    try {
                        place(s, u, a, c.wareId, c.bos, c.price, c.num);
                    } catch (Reply.Failure f) {
                        c.status = "D";
                    }
                }
            }
        }
        for (State.Order st : a.stops) {
            State.Position pos = a.positions.get(st.wareId);
            if ("N".equals(st.status) && pos != null) {
                double p = now(st.wareId);
                boolean isLong = "B".equals(st.bos);
                long held = isLong ? pos.goodsNum : pos.rhNumber;
                boolean up = st.upPrice > 0 && (isLong ? p >= st.upPrice : p <= st.upPrice);
                boolean down = st.downPrice > 0 && (isLong ? p <= st.downPrice : p >= st.downPrice);
                if (held > 0 && (up || down)) {
                    st.status = "Y";
                    st.doneTime = Market.now();
                    try {
                        place(s, u, a, st.wareId, isLong ? "S" : "B", 0, Math.min(held, st.num));
                    } catch (Reply.Failure f) {
                        st.status = "D";
                    }
                }
            }
        }
    }

    /** Cancels a waiting order. */
    public static void cancel(State.Account a, String serialNo) {
        for (State.Order o : a.orders) {
            if (o.serialNo.equals(serialNo)) {
                if (!"A".equals(o.status)) {
                    throw new Reply.Failure("3010", "该委托单已成交或已撤销");
                }
                o.status = "D";
                o.doneTime = Market.now();
                return;
            }
        }
        throw new Reply.Failure("3011", "委托单不存在");
    }

    // ---- what the trade screens read ----

    /** Positions (Positionvo), all codes or one. */
    public static List<Map<String, Object>> positions(State.Account a, String code) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, State.Position> e : a.positions.entrySet()) {
            if (code != null && !code.isEmpty() && !code.equals(e.getKey())) {
                continue;
            }
            Market.Variety v = QuoteApi.one(e.getKey());
            State.Position pos = e.getValue();
            double p = now(v);
            double cost = pos.buyAvg * pos.goodsNum + pos.saleAvg * pos.rhNumber;
            double flat = (p - pos.buyAvg) * pos.goodsNum + (pos.saleAvg - p) * pos.rhNumber;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("WareId", v.code);
            item.put("WareName", v.name);
            item.put("GoodsNum", String.valueOf(pos.goodsNum));
            item.put("RhNumber", String.valueOf(pos.rhNumber));
            item.put("BavgPrice", Market.round(v, pos.buyAvg).toPlainString());
            item.put("SavgPrice", Market.round(v, pos.saleAvg).toPlainString());
            item.put("NewPrice", Market.round(v, p).toPlainString());
            item.put("LastClose", Market.round(v, Market.close(v, Market.dayOf(System.currentTimeMillis()) - 1)).toPlainString());
            item.put("Consultflat", money(flat).toPlainString());
            item.put("FlatScale", cost == 0 ? "0" : BigDecimal.valueOf(flat / (cost * MARGIN)).setScale(4, RoundingMode.HALF_UP).toPlainString());
            item.put("ConsulTmarkval", money(p * (pos.goodsNum + pos.rhNumber)).toPlainString());
            item.put("ConsulTcost", money(cost).toPlainString());
            item.put("BuyTrust", (int) waiting(a, v.code, "B"));
            item.put("SaleTrust", (int) waiting(a, v.code, "S"));
            item.put("Rzmoney", 0);
            list.add(item);
        }
        return list;
    }

    /** Order rows (Enstrust) for the order lists. */
    public static Map<String, Object> order(State.Order o) {
        Market.Variety v = QuoteApi.one(o.wareId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("SerialNo", o.serialNo);
        item.put("WareId", v.code);
        item.put("WareName", v.name);
        item.put("BuyOrSal", o.bos);
        item.put("Price", o.price > 0 ? Market.round(v, o.price).toPlainString() : "0");
        item.put("Num", String.valueOf(o.num));
        item.put("Contnum", String.valueOf(o.contNum));
        item.put("Cstatus", o.status);
        item.put("DateTime", o.time);
        item.put("CreateTime", o.time);
        return item;
    }

    /** Deal rows (Enstrust / DealDetailvo fields). */
    public static Map<String, Object> deal(State.User u, State.Deal d) {
        Market.Variety v = QuoteApi.one(d.wareId);
        Map<String, Object> item = new LinkedHashMap<>();
        // as the statements label them: ContNum 成交数量, ContQty 成交额, TmpMoney 手续费
        item.put("ContNum", String.valueOf(d.qty));
        item.put("WareId", v.code);
        item.put("WareName", v.name);
        item.put("BuyOrSal", d.bos);
        item.put("ConPrice", Market.round(v, d.price).toPlainString());
        item.put("ContQty", money(d.price * d.qty).toPlainString());
        item.put("TmpMoney", money(d.fee).toPlainString());
        item.put("Profit", money(d.profit).toPlainString());
        // the statement groups by day (yyyyMMdd) and shows the time of day (HHmmss)
        item.put("Date", d.time.substring(0, 10).replace("-", ""));
        item.put("Ftime", d.time.substring(11).replace(":", ""));
        item.put("CreateTime", d.time);
        item.put("UserId", String.valueOf(u.id));
        return item;
    }

    /** Pages a list: {list, paging{RowCount, CurrentPageIndex}}, newest first. */
    public static Map<String, Object> page(List<Map<String, Object>> newestFirst, int index, int size) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = index * size; i < newestFirst.size() && i < (index + 1) * size; i++) {
            list.add(newestFirst.get(i));
        }
        Map<String, Object> paging = new LinkedHashMap<>();
        paging.put("RowCount", String.valueOf(newestFirst.size()));
        paging.put("CurrentPageIndex", String.valueOf(index));
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("list", list);
        value.put("paging", paging);
        return value;
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }
}
