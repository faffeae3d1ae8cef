// Stand-in for the company's quote servers, which can't be had: the market catalogue (categories and
// varieties) in one table, and prices that move by a deterministic walk per code (a daily walk from a
// base price, and inside each day a minute path bridged from the open to the day's close). Every
// quote, list and chart series the stub API serves is computed here from the clock.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Market {

    /** One variety of the catalogue. */
    public static class Variety {
        public final int id;
        public final int category;
        public final String code;
        public final String name;
        final double base;
        final int decimals;
        final double dailyVol;

        Variety(int id, int category, String code, String name, double base, int decimals, double dailyVol) {
            this.id = id;
            this.category = category;
            this.code = code;
            this.name = name;
            this.base = base;
            this.decimals = decimals;
            this.dailyVol = dailyVol;
        }
    }

    /** Category id -> name, in the order the catalogue lists them. */
    public static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();
    public static final Map<String, Variety> VARIETIES = new LinkedHashMap<>();

    static {
        CATEGORIES.put(1, "国际外汇");
        CATEGORIES.put(2, "国际现货");
        CATEGORIES.put(3, "上海金");
        CATEGORIES.put(4, "上海期货");
        CATEGORIES.put(5, "纽约金属");
        CATEGORIES.put(6, "原油");
        CATEGORIES.put(8, "中金所");
        CATEGORIES.put(9, "南交所");
        CATEGORIES.put(10, "全球指数");
        Object[][] table = {
                // category, code, name, base price, decimals, daily volatility
                {1, "USDCNY", "美元人民币", 6.89, 4, 0.003}, {1, "EURUSD", "欧元美元", 1.06, 4, 0.005},
                {1, "GBPUSD", "英镑美元", 1.25, 4, 0.005}, {1, "USDJPY", "美元日元", 115.5, 2, 0.005},
                {1, "AUDUSD", "澳元美元", 0.74, 4, 0.005},
                {2, "XAU", "现货黄金", 1150.0, 2, 0.01}, {2, "XAG", "现货白银", 16.5, 3, 0.015},
                {2, "XPT", "现货铂金", 930.0, 2, 0.012}, {2, "XPD", "现货钯金", 700.0, 2, 0.015},
                {3, "AU9999", "黄金9999", 265.0, 2, 0.01}, {3, "AUTD", "黄金T+D", 264.5, 2, 0.01},
                {3, "AGTD", "白银T+D", 4000.0, 0, 0.015}, {3, "MAUTD", "迷你黄金T+D", 264.6, 2, 0.01},
                {4, "CU", "沪铜", 46000.0, 0, 0.012}, {4, "AL", "沪铝", 13500.0, 0, 0.01},
                {4, "ZN", "沪锌", 21000.0, 0, 0.015}, {4, "RU", "橡胶", 17000.0, 0, 0.02},
                {5, "GC", "纽约黄金", 1155.0, 1, 0.01}, {5, "SI", "纽约白银", 16.6, 3, 0.015},
                {5, "HG", "纽约铜", 2.6, 4, 0.012},
                {6, "CL", "美原油", 52.0, 2, 0.02}, {6, "OIL", "布伦特原油", 54.5, 2, 0.02},
                {8, "IF", "沪深300", 3400.0, 1, 0.012}, {8, "IC", "中证500", 6300.0, 1, 0.015},
                {8, "IH", "上证50", 2300.0, 1, 0.01},
                {9, "AG", "白银", 4050.0, 2, 0.015}, {9, "EU2O3", "氧化铕", 2600.0, 2, 0.008},
                {9, "DY2O3", "氧化镝", 1500.0, 2, 0.008}, {9, "PT", "铂金", 230.0, 2, 0.012},
                {9, "PD", "钯金", 180.0, 2, 0.015}, {9, "IN", "铟", 1100.0, 2, 0.01}, {9, "GA", "镓", 1300.0, 2, 0.01},
                {10, "SZZS", "上证指数", 3100.0, 2, 0.01}, {10, "SZCZ", "深证成指", 10300.0, 2, 0.012},
                {10, "DJI", "道琼斯", 19000.0, 2, 0.008}, {10, "NDX", "纳斯达克", 5400.0, 2, 0.01},
                {10, "HSI", "恒生指数", 22500.0, 2, 0.01},
        };
        int id = 1;
        for (Object[] row : table) {
            Variety v = new Variety(id++, (Integer) row[0], (String) row[1], (String) row[2],
                    ((Number) row[3]).doubleValue(), (Integer) row[4], (Double) row[5]);
            VARIETIES.put(v.code, v);
        }
    }

    /** The walk is anchored at the base price on this day (2016-01-01). */
    static final long ANCHOR_DAY = 16801;
    static final int DAY_MINUTES = 1440;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static Variety variety(String code) {
        return code == null ? null : VARIETIES.get(code.trim());
    }

    public static List<Variety> ofCategory(int category) {
        List<Variety> list = new ArrayList<>();
        for (Variety v : VARIETIES.values()) {
            if (v.category == category) {
                list.add(v);
            }
        }
        return list;
    }

    // ---- the walk ----

    /** A number in [-1, 1) fixed by its three keys. */
    static double noise(long a, long b, long c) {
        long x = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL + c * 0x165667B19E3779F9L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        x = x ^ (x >>> 31);
        return (x >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    private static final Map<String, List<Double>> CLOSES = new LinkedHashMap<>();
    private static final Map<String, double[][]> DAYS = new LinkedHashMap<String, double[][]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, double[][]> eldest) {
            return size() > 600;
        }
    };

    /** Closing price of a day: a walk from the base price, pulled back toward it. */
    static synchronized double close(Variety v, long day) {
        List<Double> closes = CLOSES.get(v.code);
        if (closes == null) {
            closes = new ArrayList<>();
            closes.add(v.base);
            CLOSES.put(v.code, closes);
        }
        int index = (int) Math.max(0, day - ANCHOR_DAY);
        while (closes.size() <= index) {
            double last = closes.get(closes.size() - 1);
            long d = ANCHOR_DAY + closes.size();
            closes.add(last + 0.02 * (v.base - last) + last * v.dailyVol * noise(v.code.hashCode(), d, 0));
        }
        return closes.get(index);
    }

    /**
     * The minute path of a day: [0] prices at minute 0..1440 (open at 0, the day's close at 1440),
     * [1] the volume traded in each minute.
     */
    static synchronized double[][] day(Variety v, long day) {
        String key = v.code + day;
        double[][] path = DAYS.get(key);
        if (path != null) {
            return path;
        }
        double lastClose = close(v, day - 1);
        double close = close(v, day);
        double open = lastClose * (1 + 0.2 * v.dailyVol * noise(v.code.hashCode(), day, 1));
        double step = v.dailyVol / Math.sqrt(DAY_MINUTES) * 1.5;
        double[] walk = new double[DAY_MINUTES + 1];
        for (int i = 1; i <= DAY_MINUTES; i++) {
            walk[i] = walk[i - 1] + step * noise(v.code.hashCode(), day, 1000 + i);
        }
        double[] price = new double[DAY_MINUTES + 1];
        double[] volume = new double[DAY_MINUTES + 1];
        for (int i = 0; i <= DAY_MINUTES; i++) {
            double bridge = walk[i] - walk[DAY_MINUTES] * i / DAY_MINUTES;
            price[i] = open + (close - open) * i / DAY_MINUTES + bridge * lastClose;
            volume[i] = Math.round(200 + 150 * noise(v.code.hashCode(), day, 5000 + i));
        }
        path = new double[][]{price, volume};
        DAYS.put(key, path);
        return path;
    }

    static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    /** A trading day runs from 06:00 to the next 06:00 (local time); the intraday chart shows its first 1260 minutes. */
    static final int SESSION_START = 360;
    public static final int SESSION_MINUTES = 1260;

    static LocalDateTime sessionClock(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone()).toLocalDateTime().minusMinutes(SESSION_START);
    }

    /** The trading day (epoch day of its start) an instant belongs to. */
    static long dayOf(long millis) {
        return sessionClock(millis).toLocalDate().toEpochDay();
    }

    /** Minutes since the trading day's start, with the seconds as the fraction. */
    static double minuteOf(long millis) {
        LocalDateTime t = sessionClock(millis);
        return t.getHour() * 60 + t.getMinute() + (t.getSecond() + t.getNano() / 1e9) / 60.0;
    }

    /** The price at an instant. */
    public static double price(Variety v, long millis) {
        double[] p = day(v, dayOf(millis))[0];
        double m = minuteOf(millis);
        int i = (int) m;
        return p[i] + (p[i + 1] - p[i]) * (m - i);
    }

    /** Local time of a minute of a trading day, "yyyy-MM-ddTHH:mm:ss". */
    public static String time(long day, int minute) {
        return LocalDate.ofEpochDay(day).atStartOfDay().plusMinutes(SESSION_START + minute).format(TIME);
    }

    public static String now() {
        return LocalDateTime.now(zone()).format(TIME);
    }

    public static BigDecimal round(Variety v, double value) {
        return BigDecimal.valueOf(value).setScale(v.decimals, RoundingMode.HALF_UP);
    }

    // ---- quotes and series ----

    /** Today's quote of a variety at this moment: the object GetRealtimeDay lists and the websocket sends. */
    public static Map<String, Object> quote(Variety v, boolean trading) {
        long now = System.currentTimeMillis();
        long day = dayOf(now);
        double[][] path = day(v, day);
        double m = minuteOf(now);
        double newPrice = price(v, now);
        double high = newPrice;
        double low = newPrice;
        long volume = 0;
        for (int i = 0; i <= (int) m; i++) {
            high = Math.max(high, path[0][i]);
            low = Math.min(low, path[0][i]);
            volume += (long) path[1][i];
        }
        double lastClose = close(v, day - 1);
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("Id", v.id);
        q.put("CategoryId", v.category);
        q.put("StockCode", v.code);
        q.put("StockName", v.name);
        q.put("NewPrice", round(v, newPrice));
        q.put("LastClose", round(v, lastClose));
        q.put("Open", round(v, path[0][0]));
        q.put("High", round(v, high));
        q.put("Low", round(v, low));
        q.put("Volume", volume);
        q.put("Amount", BigDecimal.valueOf(volume * newPrice).setScale(2, RoundingMode.HALF_UP));
        q.put("PubTime", now());
        q.put("IsTrading", trading);
        double tick = Math.pow(10, -v.decimals);
        long second = now / 1000;
        for (int k = 1; k <= 5; k++) {
            q.put("bp" + k, round(v, newPrice - k * tick));
            q.put("bv" + k, Math.round(50 + 49 * noise(v.code.hashCode(), second, k)));
            q.put("sp" + k, round(v, newPrice + k * tick));
            q.put("sv" + k, Math.round(50 + 49 * noise(v.code.hashCode(), second, 10 + k)));
        }
        return q;
    }

    /** One bar {T, O, H, L, C, P, V, A} over minutes [from, to] of a trading day; P is the bar's last price. */
    static Map<String, Object> bar(Variety v, long day, int from, int to) {
        double[][] path = day(v, day);
        double high = path[0][from];
        double low = high;
        long volume = 0;
        for (int i = from; i <= to; i++) {
            high = Math.max(high, path[0][i]);
            low = Math.min(low, path[0][i]);
            if (i < to) {
                volume += (long) path[1][i];
            }
        }
        return bar(v, time(day, from), path[0][from], high, low, path[0][to], volume);
    }

    static Map<String, Object> bar(Variety v, String time, double open, double high, double low, double close, long volume) {
        Map<String, Object> bar = new LinkedHashMap<>();
        bar.put("T", time);
        bar.put("O", round(v, open));
        bar.put("H", round(v, high));
        bar.put("L", round(v, low));
        bar.put("C", round(v, close));
        bar.put("P", round(v, close));
        bar.put("V", volume);
        bar.put("A", BigDecimal.valueOf(volume * close).setScale(2, RoundingMode.HALF_UP));
        return bar;
    }

    /**
     * The current trading day's one-minute points that have closed (at most SESSION_MINUTES),
     * oldest first; just the opening point while the first minute runs.
     */
    public static List<Map<String, Object>> sessionMinutes(Variety v) {
        long now = System.currentTimeMillis();
        long day = dayOf(now);
        int end = Math.min((int) minuteOf(now), SESSION_MINUTES);
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < end; i++) {
            points.add(bar(v, day, i, i + 1));
        }
        if (points.isEmpty()) {
            points.add(bar(v, day, 0, 0));
        }
        return points;
    }

    /** Five-minute points of the last five trading days' sessions (today up to now), oldest first. */
    public static List<Map<String, Object>> fiveDays(Variety v) {
        long now = System.currentTimeMillis();
        long today = dayOf(now);
        List<Map<String, Object>> points = new ArrayList<>();
        for (long day = today - 4; day <= today; day++) {
            int end = day == today ? Math.min((int) minuteOf(now), SESSION_MINUTES) : SESSION_MINUTES;
            for (int i = 0; i + 5 <= end; i += 5) {
                points.add(bar(v, day, i, i + 5));
            }
        }
        return points;
    }

    /** The newest `count` closed bars of `minutes` minutes each, oldest first. */
    public static List<Map<String, Object>> minuteBars(Variety v, int minutes, int count) {
        long now = System.currentTimeMillis();
        long day = dayOf(now);
        int end = (int) minuteOf(now) / minutes * minutes;
        List<Map<String, Object>> bars = new ArrayList<>();
        while (bars.size() < count) {
            if (end - minutes < 0) {
                day--;
                end = DAY_MINUTES / minutes * minutes;
                continue;
            }
            bars.add(0, bar(v, day, end - minutes, end));
            end -= minutes;
        }
        return bars;
    }

    /** One bar over the trading days [firstDay, lastDay], cut at now. */
    static Map<String, Object> dayBar(Variety v, long firstDay, long lastDay) {
        long now = System.currentTimeMillis();
        long today = dayOf(now);
        double open = day(v, firstDay)[0][0];
        double high = open;
        double low = open;
        double close = open;
        long volume = 0;
        for (long d = firstDay; d <= Math.min(lastDay, today); d++) {
            double[][] path = day(v, d);
            int end = d == today ? (int) minuteOf(now) : DAY_MINUTES;
            for (int i = 0; i <= end; i++) {
                high = Math.max(high, path[0][i]);
                low = Math.min(low, path[0][i]);
                close = path[0][i];
                if (i < end) {
                    volume += (long) path[1][i];
                }
            }
        }
        return bar(v, time(firstDay, 0), open, high, low, close, volume);
    }

    /**
     * K-line bars, oldest first: "day" the `count` days before today, "week"/"month" the `count`
     * latest weeks/months, the current one running to now.
     */
    public static List<Map<String, Object>> dayBars(Variety v, String unit, int count) {
        LocalDate today = LocalDate.ofEpochDay(dayOf(System.currentTimeMillis()));
        List<Map<String, Object>> bars = new ArrayList<>();
        for (int i = count; i >= 1; i--) {
            LocalDate first;
            LocalDate last;
            if ("week".equals(unit)) {
                first = today.minusDays(today.getDayOfWeek().getValue() - 1).minusWeeks(i - 1);
                last = first.plusDays(6);
            } else if ("month".equals(unit)) {
                first = today.withDayOfMonth(1).minusMonths(i - 1);
                last = first.plusMonths(1).minusDays(1);
            } else {
                first = today.minusDays(i);
                last = first;
            }
            bars.add(dayBar(v, first.toEpochDay(), last.toEpochDay()));
        }
        return bars;
    }
}
