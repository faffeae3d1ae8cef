// Stand-in for the company's quote API (api/WsData/...), which can't be had: the market catalogue,
// quotes and chart series, all computed by Market from the clock.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuoteApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/WsData/GetMarketCategory", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, String> c : Market.CATEGORIES.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("CatogeryId", c.getKey());
                item.put("CategoryName", c.getValue());
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/WsData/GetBatchQuotation", (q, s) -> {
            int category;
            try {
                category = Integer.parseInt(q.get("categoryId"));
            } catch (NumberFormatException e) {
                throw new Reply.Failure("1001", "参数错误");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Market.Variety v : Market.ofCategory(category)) {
                list.add(Market.quote(v, s.trading));
            }
            return Reply.ok(list);
        });
        routes.put("api/WsData/GetRealtimeDay", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Market.Variety v : varieties(q.get("stockCodes"))) {
                list.add(Market.quote(v, s.trading));
            }
            return Reply.ok(list);
        });
        routes.put("api/WsData/GetListMinute", (q, s) -> {
            List<Map<String, Object>> points = Market.sessionMinutes(one(q.get("stockCodes")));
            // the newest closed minute comes with GetRealtimeMinute, which the app asks for next
            return Reply.ok(points.size() > 1 ? points.subList(0, points.size() - 1) : points);
        });
        routes.put("api/WsData/GetRealtimeMinute", (q, s) -> {
            List<Map<String, Object>> points = Market.sessionMinutes(one(q.get("stockCodes")));
            return Reply.ok(points.subList(points.size() - 1, points.size()));
        });
        routes.put("api/WsData/GetListMinuteWithType", (q, s) -> {
            Market.Variety v = one(q.get("stockCode"));
            int type;
            try {
                type = Integer.parseInt(q.get("type"));
            } catch (NumberFormatException e) {
                throw new Reply.Failure("1001", "参数错误");
            }
            // 7200 is the five-day chart; other types are N-minute K-lines
            return Reply.ok(type == 7200 ? Market.fiveDays(v) : Market.minuteBars(v, type, 200));
        });
        routes.put("api/WsData/GetListDay", (q, s) -> Reply.ok(Market.dayBars(one(q.get("stockCodes")), "day", 200)));
        routes.put("api/WsData/GetListWeek", (q, s) -> Reply.ok(Market.dayBars(one(q.get("stockCodes")), "week", 100)));
        routes.put("api/WsData/GetListMonth", (q, s) -> Reply.ok(Market.dayBars(one(q.get("stockCodes")), "month", 36)));
    }

    /** The known varieties among comma-separated codes, in their order. */
    static List<Market.Variety> varieties(String codes) {
        List<Market.Variety> list = new ArrayList<>();
        if (codes != null) {
            for (String code : codes.split(",")) {
                Market.Variety v = Market.variety(code);
                if (v != null) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    static Market.Variety one(String code) {
        Market.Variety v = Market.variety(code);
        if (v == null) {
            throw new Reply.Failure("1001", "品种不存在");
        }
        return v;
    }
}
