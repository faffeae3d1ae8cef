// Stand-in for the company's news servers, which can't be had: notices, market reviews and
// strategies (api/newscontent/list), the live flash (api/live) and the non-farm payroll card
// (api/FeiNong/getNewest), all written from Market's prices and the calendar.
package stubserver;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsApi {

    static final int NOTICE = 1;
    static final int REVIEW = 5;
    static final int STRATEGY = 23;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("M月d日");
    /** The codes the market reviews cover. */
    static final String[] REVIEWED = {"XAU", "AG", "AU9999", "USDCNY", "CU", "SZZS"};

    static void register(Map<String, Route> routes) {
        routes.put("api/newscontent/list", (q, s) -> {
            int category = number(q.get("CategoryId"), REVIEW);
            int page = number(q.get("page"), 0);
            int size = Math.max(1, number(q.get("pagesize"), 10));
            List<Map<String, Object>> all = articles(category);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
                list.add(all.get(i));
            }
            Map<String, Object> paging = new LinkedHashMap<>();
            paging.put("RowCount", String.valueOf(all.size()));
            paging.put("CurrentPageIndex", String.valueOf(page));
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("list", list);
            value.put("paging", paging);
            return Reply.ok(value);
        });
        routes.put("api/live", (q, s) -> {
            long before = number(q.get("id"), 0);
            long slot = System.currentTimeMillis() / 1800000;
            if (before > 0) {
                slot = Math.min(slot, before - 1);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (; list.size() < 20 && slot > 0; slot--) {
                list.add(flash(slot));
            }
            return Reply.ok(list);
        });
        routes.put("api/Calendar/GetData", (q, s) -> {
            LocalDate date;
            try {
                date = LocalDate.parse(String.valueOf(q.get("date")).trim());
            } catch (RuntimeException e) {
                throw new Reply.Failure("1001", "日期格式错误");
            }
            return Reply.ok(events(date));
        });
        routes.put("api/economic/GetUserSubscribEconomic", (q, s) -> Reply.ok(s.auth(q).subscribed));
        routes.put("api/economic/SubscribEconomic", (q, s) -> {
            State.User u = s.auth(q);
            Integer id = number(q.get("eventId"), -1);
            if (id < 0) {
                throw new Reply.Failure("1001", "事件不存在");
            }
            u.subscribed.remove(id);
            if ("1".equals(q.get("type"))) {
                u.subscribed.add(id);
            }
            return Reply.ok("1".equals(q.get("type")) ? "订阅成功" : "已取消订阅", null);
        });
        routes.put("api/FeiNong/getNewest", (q, s) -> {
            LocalDateTime now = LocalDateTime.now(Market.zone());
            LocalDateTime event = payrollDay(now.toLocalDate().minusMonths(1));
            while (event.plusHours(12).isBefore(now)) {
                event = payrollDay(event.toLocalDate());
            }
            LocalDate month = event.toLocalDate().minusMonths(1);
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("Title", "美国" + month.getMonthValue() + "月非农就业人口变化(万)");
            value.put("Country", "美国");
            value.put("CountryId", "1");
            value.put("EventDatatime", event.format(Market.TIME));
            value.put("Countdown", String.valueOf(Duration.between(now, event).getSeconds()));
            value.put("Importance", "5");
            value.put("Qvalue", payroll(month.minusMonths(1)));
            value.put("PredictiveValue", String.format("%.1f", 18 + 4 * Market.noise(month.toEpochDay(), 7, 0)));
            value.put("PublishedValue", event.isAfter(now) ? "" : payroll(month));
            return Reply.ok(value);
        });
    }

    /** Recurring indicators of the financial calendar: {country, title}. */
    static final String[][] INDICATORS = {
            {"中国", "CPI年率(%)"}, {"日本", "贸易帐(千亿日元)"}, {"德国", "ZEW经济景气指数"}, {"欧元区", "GDP季率(%)"},
            {"英国", "央行利率决议(%)"}, {"美国", "初请失业金人数(万)"}, {"美国", "零售销售月率(%)"}, {"美国", "EIA原油库存(百万桶)"},
    };
    static final int[] INDICATOR_MINUTES = {9 * 60 + 30, 7 * 60 + 50, 18 * 60, 17 * 60, 19 * 60, 20 * 60 + 30, 21 * 60 + 30, 23 * 60 + 30};

    /** The calendar events of a date (about half the indicators, and the payroll on its day). */
    static List<Map<String, Object>> events(LocalDate date) {
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now(Market.zone());
        long d = date.toEpochDay();
        for (int i = 0; i <= INDICATORS.length; i++) {
            String[] indicator = i < INDICATORS.length ? INDICATORS[i] : new String[]{"美国", "非农就业人口变化(万)"};
            LocalDateTime time;
            if (i < INDICATORS.length) {
                if (Market.noise(d, i, 9) < 0 || date.getDayOfWeek().getValue() > 5) {
                    continue;
                }
                time = date.atTime(INDICATOR_MINUTES[i] / 60, INDICATOR_MINUTES[i] % 60);
            } else {
                time = payrollDay(date.minusMonths(1));
                if (!time.toLocalDate().equals(date)) {
                    continue;
                }
            }
            double previous = 10 * Market.noise(d - 7, i, 10);
            double predictive = previous + Market.noise(d, i, 11);
            double published = predictive + Market.noise(d, i, 12);
            boolean out = !time.isAfter(now);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("Id", String.valueOf(d * 100 + i));
            e.put("Country", indicator[0]);
            e.put("Title", indicator[1]);
            e.put("Importance", String.valueOf(1 + (int) ((Market.noise(i, 0, 13) + 1) * 2.5)));
            e.put("Qvalue", String.format("%.1f", previous));
            e.put("PredictiveValue", String.format("%.1f", predictive));
            e.put("PublishedValue", out ? String.format("%.1f", published) : "");
            e.put("EventDatatime", time.format(Market.TIME));
            e.put("LiHao", out ? (published >= predictive ? "利多" : "利空") : "");
            e.put("EventType", "1");
            list.add(e);
        }
        list.sort((a, b) -> ((String) a.get("EventDatatime")).compareTo((String) b.get("EventDatatime")));
        return list;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The non-farm payroll release for a month's figure: the next month's first Friday, 20:30. */
    static LocalDateTime payrollDay(LocalDate monthDay) {
        return monthDay.plusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY)).atTime(20, 30);
    }

    static String payroll(LocalDate month) {
        return String.format("%.1f", 18 + 12 * Market.noise(month.withDayOfMonth(1).toEpochDay(), 8, 0));
    }

    /** Articles of a category published by now, newest first (sixty trading days back). */
    static List<Map<String, Object>> articles(int category) {
        long today = Market.dayOf(System.currentTimeMillis());
        String now = Market.now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (long d = today; d > today - 60; d--) {
            Map<String, Object> a = null;
            if (category == REVIEW && d < today) {
                a = review(d);
            } else if (category == STRATEGY) {
                a = strategy(d);
            } else if (category == NOTICE && LocalDate.ofEpochDay(d).getDayOfWeek() == DayOfWeek.MONDAY) {
                a = notice(d);
            }
            if (a != null && now.compareTo((String) a.get("PubTime")) >= 0) {
                list.add(a);
            }
        }
        return list;
    }

    static Map<String, Object> article(int category, long day, String pubTime, String title, String description, String contents) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("Id", String.valueOf(category * 100000 + day - Market.ANCHOR_DAY));
        a.put("Title", title);
        a.put("Description", description);
        a.put("ImgUrl", "");
        a.put("PubTime", pubTime);
        a.put("Contents", contents);
        return a;
    }

    static String change(double from, double to) {
        double pct = (to - from) / from * 100;
        return (pct >= 0 ? "上涨" : "下跌") + String.format("%.2f", Math.abs(pct)) + "%";
    }

    /** The review of trading day d, published at 06:30 the next day. */
    static Map<String, Object> review(long d) {
        Market.Variety lead = Market.variety(REVIEWED[(int) (d % REVIEWED.length)]);
        StringBuilder contents = new StringBuilder();
        String description = "";
        for (String code : REVIEWED) {
            Market.Variety v = Market.variety(code);
            Map<String, Object> bar = Market.dayBar(v, d, d);
            String line = v.name + "开盘" + bar.get("O") + "，最高" + bar.get("H") + "，最低" + bar.get("L")
                    + "，收于" + bar.get("C") + "，较前一交易日" + change(Market.close(v, d - 1), Market.close(v, d)) + "。";
            contents.append("<p>").append(line).append("</p>");
            if (v == lead) {
                description = line;
            }
        }
        return article(REVIEW, d, Market.time(d, 1470), LocalDate.ofEpochDay(d).format(DAY) + "行情回顾：" + lead.name
                + change(Market.close(lead, d - 1), Market.close(lead, d)), description, contents.toString());
    }

    /** The silver strategy for trading day d, published at 08:30. */
    static Map<String, Object> strategy(long d) {
        Market.Variety v = Market.variety("AG");
        Map<String, Object> bar = Market.dayBar(v, d - 1, d - 1);
        String description = v.name + "上一交易日收于" + bar.get("C") + "，区间" + bar.get("L") + "-" + bar.get("H")
                + "。今日下方支撑" + bar.get("L") + "，上方阻力" + bar.get("H") + "，"
                + (Market.close(v, d - 1) >= Market.close(v, d - 2) ? "回落至支撑附近可轻仓做多。" : "反弹至阻力附近可轻仓做空。");
        return article(STRATEGY, d, Market.time(d, 150), LocalDate.ofEpochDay(d).format(DAY) + v.name + "交易策略",
                description, "<p>" + description + "</p>");
    }

    /** The weekly trading notice, published Mondays at 09:00. */
    static Map<String, Object> notice(long d) {
        LocalDate monday = LocalDate.ofEpochDay(d);
        String description = monday.format(DAY) + "至" + monday.plusDays(6).format(DAY) + "每个交易日自06:00起至次日06:00止，周末照常交易。";
        return article(NOTICE, d, Market.time(d, 180), monday.format(DAY) + "当周交易时间安排", description,
                "<p>" + description + "</p>");
    }

    /** The flash item of a half-hour slot: the move of one variety at the slot's start. */
    static Map<String, Object> flash(long slot) {
        List<Market.Variety> all = new ArrayList<>(Market.VARIETIES.values());
        Market.Variety v = all.get((int) (slot % all.size()));
        long millis = slot * 1800000;
        double price = Market.price(v, millis);
        double lastClose = Market.close(v, Market.dayOf(millis) - 1);
        LocalDateTime time = java.time.Instant.ofEpochMilli(millis).atZone(Market.zone()).toLocalDateTime();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("Id", String.valueOf(slot));
        item.put("Time", time.format(DateTimeFormatter.ofPattern("HH:mm")));
        // the day as the server's dates go ("2016-04-19T00:00:00"); the app shows what is before the T
        item.put("Date", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00")));
        item.put("Body", "<p>【行情快讯】" + v.name + "(" + v.code + ")报" + Market.round(v, price) + "，较昨收"
                + change(lastClose, price) + "。</p>");
        return item;
    }
}
