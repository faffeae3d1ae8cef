// Stand-in for the company's API servers, which can't be had: the api/sys paths (start page, app
// version and its package download, banners, the home page's hot varieties and profit ticker), answered
// from State and Market.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SysApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/sys/startpage", (q, s) -> {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("imgurl", s.startImgUrl);
            page.put("returnurl", s.startReturnUrl);
            page.put("HasAct", s.hasAct ? "1" : "0");
            page.put("ActUpdated", s.actUpdated ? "1" : "0");
            page.put("ePayEnable", s.ePayEnable ? "1" : "0");
            page.put("ActImg", s.actImg);
            page.put("ActUrl", s.actUrl);
            page.put("ActType", s.actType);
            page.put("ImgWidth", s.actImgWidth);
            page.put("ImgHeight", s.actImgHeight);
            return Reply.ok(page);
        });
        routes.put("api/sys/Version", (q, s) -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("url", s.versionUrl.isEmpty() ? "http://127.0.0.1:" + StubServer.httpPort + "/download/dfcy.apk" : s.versionUrl);
            version.put("version", s.version);
            version.put("explain", s.versionExplain);
            return Reply.ok(version);
        });
        routes.put("download/dfcy.apk", (q, s) -> {
            if (s.apk == null) {
                throw new Reply.Failure("404", "no package");
            }
            s.apkDownloads++;
            return s.apk;
        });
        routes.put("api/sys/notice", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] banner : s.banners) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("noticeType", banner[0]);
                item.put("img", banner[1]);
                item.put("noticeData", banner[2]);
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/sys/GetHotMetalinfoandProfit", (q, s) -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            for (Market.Variety v : QuoteApi.varieties(String.join(",", s.hotCodes))) {
                Map<String, Object> quote = Market.quote(v, s.trading);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Id", v.id);
                item.put("StockCode", v.code);
                item.put("StockName", v.name);
                item.put("NewPrice", quote.get("NewPrice"));
                item.put("LastClose", quote.get("LastClose"));
                hot.add(item);
            }
            List<String> profits = new ArrayList<>();
            for (Map<String, Object> p : latestProfits(s)) {
                profits.add(p.get("username") + " 盈利 " + p.get("money") + " 元");
            }
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("newprofit", profits);
            value.put("hotStocks", hot);
            return Reply.ok(value);
        });
        routes.put("api/sys/GetProfitWithImg", (q, s) -> Reply.ok(latestProfits(s)));
    }

    /** The ten latest realized profits, newest first: {img, username, money}. */
    static List<Map<String, Object>> latestProfits(State s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = s.profits.size() - 1; i >= 0 && list.size() < 10; i--) {
            State.Profit p = s.profits.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("img", p.user.headImgUrl);
            item.put("username", mask(p.user.mobile));
            item.put("money", BigDecimal.valueOf(p.money).setScale(2, RoundingMode.HALF_UP).toPlainString());
            list.add(item);
        }
        return list;
    }

    /** "13812345678" -> "138****5678". */
    static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
