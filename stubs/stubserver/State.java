// Stand-in for the company's API servers, which can't be had: the server's in-memory state, changed
// by the requests (users, SMS codes, sessions, watch lists, ...) and read by every route. The
// dispatcher runs one request at a time under this object's lock.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {

    /** A registered user of the app. */
    public static class User {
        public int id;
        public String mobile;
        public String name;
        public String password;
        /** The session token login hands out; each login replaces it. */
        public String tempPass = "";
        /** 0 no exchange account, 1 opened not signed, 2 signed no funds, 3/4 funded. */
        public int types;
        public String realityName = "";
        public String idCard = "";
        public String headImgUrl;
        public boolean isShowUrl;
        public int cpsType;
        public String cpsStatus = "0";
        public String createTime;
        /** Watch list (codes), in the user's order. */
        public final List<String> attention = new ArrayList<>();

        // ---- the exchange (trading) account, once opened (types >= 1) ----
        public int traderId;
        public String fullName = "";
        /** ID card number the account was opened with. */
        public String firmcardNo = "";
        public String telNo = "";
        public String openTime = "";
        public String signingTime = "";
        public String signingBankCode = "";
        public String signingBankName = "";
        public String signingBankCard = "";
        public String tradePwd = "";
        public String fundPwd = "";
        /** Gesture lock: set (a pattern stored) and switched on; failed tries since the last success. */
        public String gesturePwd = "";
        public boolean gestureOn;
        public int gestureErrors;
        /** Logged in to the exchange (trade password or gesture) in the current session. */
        public boolean exchangeSession;
        /** Broker/agent application fields and uploaded papers (by upType); cpsType 7 broker, 1 agent. */
        public final Map<String, String> cps = new LinkedHashMap<>();
        /** Commission share of the invited users' traded amount. */
        public double cpsScale = 0.0003;
        /** Who invited this user (0: nobody); the user's own invite code is the user id. */
        public int inviterId;
        /** Third-party login keys (WeChat unionid ...) bound to this user. */
        public final List<String> bindKeys = new ArrayList<>();
        /** Push notification types switched off ("0" news, "1" trade, "2" messages). */
        public final List<String> notifiesOff = new ArrayList<>();
        /** Calendar events the user subscribed to. */
        public final List<Integer> subscribed = new ArrayList<>();
        /** Price alerts per code: {up price or 0, down price or 0}. */
        public final Map<String, double[]> reminds = new LinkedHashMap<>();
        /** Shipping addresses: {Id, Name, Mobile, Province, City, Address, ZIPCode}; the default one first. */
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        /** Bank cards for commission withdrawals (BankCardInfo fields). */
        public final List<Map<String, Object>> bankCards = new ArrayList<>();
        /** Commission withdrawals: {money, time, card id}. */
        public final List<Object[]> withdrawals = new ArrayList<>();
        /** The real exchange account and the simulated-trading account. */
        public final Account account = new Account(0);
        public final Account demo = new Account(100000);
    }

    /** A trading account: money, positions per code, orders, deals and transfers. */
    public static class Account {
        public double cash;
        public double inMoney;
        public double outMoney;
        public double totalFee;
        public double totalProfit;
        public double totalTrade;
        public final Map<String, Position> positions = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Deal> deals = new ArrayList<>();
        public final List<Transfer> transfers = new ArrayList<>();
        public final List<Order> conditions = new ArrayList<>();
        public final List<Order> stops = new ArrayList<>();
        int nextSerial = 1;

        Account(double cash) {
            this.cash = cash;
        }

        public String serial() {
            return String.valueOf(100000 + nextSerial++);
        }
    }

    /** Long (bought) and short (sold) holdings of one code with their average prices. */
    public static class Position {
        public long goodsNum;
        public double buyAvg;
        public long rhNumber;
        public double saleAvg;
    }

    /**
     * An order: price 0 is a market order. Status A waiting, B part-filled, C filled, D cancelled.
     * Condition and stop orders use touchPrice/condition and upPrice/downPrice.
     */
    public static class Order {
        public String serialNo;
        public String wareId;
        public String bos;
        public double price;
        public long num;
        public long contNum;
        public String status = "A";
        public String time;
        public String doneTime = "";
        public double touchPrice;
        public String condition = "";
        public double upPrice;
        public double downPrice;
    }

    /** A fill. */
    public static class Deal {
        public String id;
        public String wareId;
        public String bos;
        public double price;
        public long qty;
        public double fee;
        public double profit;
        public String time;
        public String orderNo;
    }

    /** Money moved between the bank and the account: type "1" in, "2" out. */
    public static class Transfer {
        public String type;
        public double money;
        public String time;
        public String bankId;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Files uploaded (avatars, licences), served back under /upload/<n>. */
    public final List<byte[]> uploads = new ArrayList<>();
    /** Feedback received: {mobile, text, time}. */
    public final List<String[]> feedbacks = new ArrayList<>();
    /** Ids for addresses, bank cards and the like. */
    public int nextId = 1;
    /** Last SMS code sent to each mobile. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private final Random random = new Random();

    // ---- the server's settings, as an operator would set them ----
    /** Newest app version on offer (api/sys/Version); equal to the app's own by default. */
    public String version = "1.0";
    public String versionUrl = "";
    public String versionExplain = "";
    /** The package of that version, served at download/dfcy.apk (the Version url when versionUrl is empty); downloads served. */
    public byte[] apk;
    public int apkDownloads;
    /** Start page (api/sys/startpage): the launch ad and the promotion banner. */
    public String startImgUrl = "";
    public String startReturnUrl = "";
    public boolean hasAct;
    public boolean actUpdated;
    public boolean ePayEnable = true;
    public String actImg = "";
    /** The banner image's size (its shape sets the banner's height). */
    public double actImgWidth = 600;
    public double actImgHeight = 400;
    public String actUrl = "";
    public int actType;
    /** Whether the markets are open now (quotes' IsTrading). */
    public boolean trading = true;
    /** Home/discover banners (api/sys/notice): {noticeType, img, noticeData (page opened)}. */
    public final List<String[]> banners = new ArrayList<>();
    /** Notices of the signing banks (maintenance and the like), by bank code: {title, page url}. */
    public final Map<String, String[]> bankNotices = new LinkedHashMap<>();
    /** The home page's hot varieties (at least six codes). */
    public final List<String> hotCodes = new ArrayList<>(Arrays.asList("AG", "EU2O3", "XAU", "AU9999", "XAG", "CL"));

    {
        banners.add(new String[]{"0", "", "http://m.goldapp.example/help/live.html"});
        banners.add(new String[]{"0", "", "http://wp.goldapp.example/v/jiaoxue.html"});
    }

    /** A realized profit of a closed position, for the home ticker. */
    public static class Profit {
        public final User user;
        public final double money;

        public Profit(User user, double money) {
            this.user = user;
            this.money = money;
        }
    }

    /** Live-studio rooms: {Id, Name, analyst's name, feature, entry rule}; room "2" asks for deposits of 10000. */
    public final List<String[]> rooms = new ArrayList<>();

    {
        rooms.add(new String[]{"1", "白银直播室", "王分析师", "每日行情解读与实时喊单", "所有用户"});
        rooms.add(new String[]{"2", "VIP直播室", "李分析师", "一对一策略指导", "累计入金满10000元"});
    }

    /** A question asked in a studio room, answered by the room's analyst. */
    public static class Question {
        public String id;
        public String roomId;
        public User user;
        public String text;
        public String time;
        public String answer = "";
        public String answerTime = "";
    }

    public final List<Question> questions = new ArrayList<>();

    /** Realized profits, oldest first. */
    public final List<Profit> profits = new ArrayList<>();

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User addUser(String mobile, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.name = mobile;
        u.password = password;
        u.createTime = Market.now();
        users.put(u.id, u);
        return u;
    }

    /** Opens a new session for the user and returns its token. */
    public String login(User u) {
        u.tempPass = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        return u.tempPass;
    }

    /** The user whose session the request carries (userid + temppass), or a failure reply. */
    public User auth(Map<String, String> query) {
        String userId = query.get("userid");
        User u = null;
        try {
            u = users.get(Integer.valueOf(userId));
        } catch (NumberFormatException e) {
            // no such user
        }
        if (u == null) {
            throw new Reply.Failure("9997", "请先登录");
        }
        if (u.tempPass.isEmpty() || !u.tempPass.equals(query.get("temppass"))) {
            throw new Reply.Failure("9996", "您的账号已在其他设备登录，请重新登录");
        }
        return u;
    }

    /** "Sends" an SMS code: prints it and keeps it for the check and for tests. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stubserver] SMS to " + mobile + ": 验证码 " + code);
        return code;
    }

    public boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }
}
