// Stand-in for the company's live-studio API, which can't be had: the rooms (State), the analyst on
// duty (08:00-23:00), the room feed - hourly comments, chart pictures (drawn here, served at
// images/chart.jpg) and trade calls on silver written from Market's prices, and the users'
// questions, which the studio operator answers through StubServer.state().questions.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StudioApi {

    static void register(Map<String, Route> routes) {
        routes.put("api/roomlist", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] r : s.rooms) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Id", r[0]);
                item.put("UserId", analystId(r));
                item.put("Name", r[1]);
                item.put("RoomImg", "");
                item.put("UserName", r[2]);
                item.put("RoomFeature", r[3]);
                item.put("RoomLimit", r[4]);
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/expert/expertlist", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String[] r = room(s, q.get("roomId"));
            if (onDuty(LocalDateTime.now(Market.zone()))) {
                list.add(analyst(r));
            }
            return Reply.ok(list);
        });
        routes.put("api/question/myquestion", (q, s) -> {
            State.User u = s.auth(q);
            String[] r = room(s, q.get("roomid"));
            if (TradeApi.empty(q.get("question"))) {
                throw new Reply.Failure("1030", "请输入问题");
            }
            State.Question question = new State.Question();
            question.id = String.valueOf(s.nextId++);
            question.roomId = r[0];
            question.user = u;
            question.text = q.get("question");
            question.time = Market.now();
            s.questions.add(question);
            return Reply.ok("问题提交成功", null);
        });
        routes.put("api/question/questionlist", (q, s) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            int size = 10;
            String[] r = null;
            if (q.containsKey("roomid")) {
                r = room(s, q.get("roomid"));
                String type = q.get("type");
                for (Map<String, Object> post : feed(s, r)) {
                    String op = (String) post.get("OperationType");
                    boolean wanted = TradeApi.empty(type) || ("0".equals(type) && "0".equals(op))
                            || ("1".equals(type) && ("1".equals(op) || "2".equals(op))) || ("2".equals(type) && "3".equals(op));
                    if (wanted) {
                        rows.add(post);
                    }
                }
            } else {
                State.User u = s.users.get(NewsApi.number(q.get("userid"), -1));
                if (u == null) {
                    throw new Reply.Failure("9997", "请先登录");
                }
                for (State.Question question : Exchange.reversed(s.questions)) {
                    if (question.user == u) {
                        rows.add(post(s, question));
                    }
                }
                size = Math.max(1, NewsApi.number(q.get("pagesize"), 30));
            }
            Map<String, Object> value = Exchange.page(rows, NewsApi.number(q.get("pageindex"), 0), size);
            List<Map<String, Object>> images = new ArrayList<>();
            for (String[] room : s.rooms) {
                if (r == null || room == r) {
                    images.add(analyst(room));
                }
            }
            value.put("listImg", images);
            return Reply.ok(value);
        });
        routes.put("images/chart.jpg", (q, s) -> chart(Market.variety(String.valueOf(q.get("code"))), NewsApi.number(q.get("hour"), 0)));
    }

    /** A picture of a variety's prices, minute by minute, over the three hours before an hour (JPEG). */
    static byte[] chart(Market.Variety v, long hour) {
        if (v == null) {
            throw new Reply.Failure("404", "no such chart");
        }
        int w = 480, h = 240;
        double[] p = new double[180];
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (int i = 0; i < p.length; i++) {
            p[i] = Market.price(v, (hour * 60 - p.length + i) * 60000);
            low = Math.min(low, p[i]);
            high = Math.max(high, p[i]);
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xE5, 0x39, 0x35));
        for (int i = 1; i < p.length; i++) {
            g.drawLine((i - 1) * w / p.length, y(p[i - 1], low, high, h), i * w / p.length, y(p[i], low, high, h));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static int y(double price, double low, double high, int h) {
        return high == low ? h / 2 : (int) ((high - price) / (high - low) * (h - 20)) + 10;
    }

    static String[] room(State s, String id) {
        for (String[] r : s.rooms) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        throw new Reply.Failure("1031", "直播室不存在");
    }

    static String analystId(String[] room) {
        return String.valueOf(9000 + NewsApi.number(room[0], 0));
    }

    static Map<String, Object> analyst(String[] room) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("UserID", analystId(room));
        a.put("UserName", room[2]);
        a.put("UserImg", "");
        return a;
    }

    static boolean onDuty(LocalDateTime t) {
        return t.getHour() >= 8 && t.getHour() < 23;
    }

    /** The room's feed of the last day, newest first: comments each duty hour, trade calls every few hours, Q&A. */
    static List<Map<String, Object>> feed(State s, String[] room) {
        Market.Variety v = Market.variety("AG");
        long hour = System.currentTimeMillis() / 3600000;
        int every = "2".equals(room[0]) ? 2 : 3;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Question question : s.questions) {
            if (question.roomId.equals(room[0])) {
                rows.add(post(s, question));
            }
        }
        for (long h = hour; h > hour - 24; h--) {
            LocalDateTime t = Instant.ofEpochMilli(h * 3600000).atZone(Market.zone()).toLocalDateTime();
            if (!onDuty(t)) {
                continue;
            }
            long millis = h * 3600000;
            double p = Market.price(v, millis);
            double before = Market.price(v, millis - 3600000);
            double lastClose = Market.close(v, Market.dayOf(millis) - 1);
            Map<String, Object> post = base(room, "h" + h, t.format(Market.TIME));
            if (h % every == 0) {
                boolean buy = p >= before;
                post.put("OperationType", "3");
                post.put("Bytype", buy ? "0" : "1");
                post.put("Price", Market.round(v, p).toPlainString());
                post.put("Byprice", Market.round(v, p).toPlainString());
                post.put("UpPrice", Market.round(v, buy ? p * 1.01 : p * 0.99).toPlainString());
                post.put("DownPrice", Market.round(v, buy ? p * 0.995 : p * 1.005).toPlainString());
                post.put("Positions", "30");
            } else if (h % 3 == 1) {
                post.put("OperationType", "1");
                post.put("Question", "http://127.0.0.1:" + StubServer.httpPort + "/images/chart.jpg?code=" + v.code + "&hour=" + h);
            } else {
                post.put("OperationType", "2");
                post.put("Question", "<p>【行情点评】" + v.name + "现报" + Market.round(v, p) + "，较昨收" + NewsApi.change(lastClose, p)
                        + "，近一小时" + (p >= before ? "震荡走高" : "震荡走低") + "。</p>");
            }
            rows.add(post);
        }
        rows.sort((a, b) -> ((String) b.get("QuestionTime")).compareTo((String) a.get("QuestionTime")));
        return rows;
    }

    static Map<String, Object> base(String[] room, String id, String time) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("Id", id);
        post.put("UserID", analystId(room));
        post.put("UserName", room[2]);
        post.put("ToUserID", "");
        post.put("ToUserName", "");
        post.put("QuestionTime", time);
        post.put("AnswerTime", "");
        post.put("Question", "");
        post.put("Answer", "");
        post.put("Status", "1");
        post.put("Bytype", "");
        post.put("Byprice", "");
        post.put("Price", "");
        post.put("UpPrice", "");
        post.put("DownPrice", "");
        post.put("Positions", "");
        return post;
    }

    /** A question as a feed row: from the user to the room's analyst, who answers it. */
    static Map<String, Object> post(State s, State.Question question) {
        String[] room = room(s, question.roomId);
        Map<String, Object> post = base(room, question.id, question.time);
        post.put("OperationType", "0");
        post.put("UserID", String.valueOf(question.user.id));
        post.put("UserName", question.user.mobile);
        if (!question.answer.isEmpty()) {
            post.put("ToUserID", analystId(room));
            post.put("ToUserName", room[2]);
        }
        post.put("Question", question.text);
        post.put("Answer", question.answer);
        post.put("AnswerTime", question.answerTime);
        post.put("Status", question.answer.isEmpty() ? "0" : "1");
        return post;
    }
}
