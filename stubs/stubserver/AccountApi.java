// Stand-in for the company's exchange-account API (served under /nan/), which can't be had: open
// an account, sign the bank agreement, log in to the exchange with the trade password or the gesture,
// set the gesture, change or reset the trade and fund passwords and the account phone, all in State.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {

    /** The banks the Yeepay signing accepts (api/GetYeaPayBanks) and the CITIC list (api/bankinfo). */
    static final String[] YEEPAY_BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中信银行", "平安银行"};

    static void register(Map<String, Route> routes) {
        routes.put("api/openaccount", (q, s) -> {
            State.User u = s.auth(q);
            if (u.types > 0) {
                throw new Reply.Failure("3016", "您已开户");
            }
            String name = q.get("realityname");
            String card = q.get("firmcardno");
            String bankNo = String.valueOf(q.get("bankno")).replace(" ", "");
            if (TradeApi.empty(name) || TradeApi.empty(card) || bankNo.length() < 12) {
                throw new Reply.Failure("3017", "开户信息不完整");
            }
            if (String.valueOf(q.get("tradepwd")).length() < 6 || String.valueOf(q.get("bankpwd")).length() < 6) {
                throw new Reply.Failure("3018", "密码不能少于6位");
            }
            if (q.containsKey("code") && !s.checkSms(q.get("mobile"), q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            u.fullName = name;
            u.realityName = name;
            u.firmcardNo = card;
            u.idCard = card;
            u.signingBankCode = TradeApi.empty(q.get("bankcode")) ? "424" : q.get("bankcode");
            u.signingBankName = String.valueOf(q.get("signbankname"));
            u.signingBankCard = bankNo;
            u.tradePwd = q.get("tradepwd");
            u.fundPwd = q.get("bankpwd");
            u.telNo = TradeApi.empty(q.get("mobile")) ? u.mobile : q.get("mobile");
            u.traderId = 80000000 + u.id;
            u.openTime = Market.now();
            // CITIC's own payment needs no separate signing
            u.types = "212".equals(u.signingBankCode) ? 2 : 1;
            return Reply.ok("开户成功", null);
        });
        routes.put("api/ModifyBankNumber", (q, s) -> {
            State.User u = s.auth(q);
            if (u.types != 1) {
                throw new Reply.Failure("3019", "已签约的账户不能修改银行卡");
            }
            u.signingBankName = String.valueOf(q.get("signbankname"));
            u.signingBankCard = String.valueOf(q.get("bankno")).replace(" ", "");
            return Reply.ok("修改成功", null);
        });
        routes.put("api/GetYeaPayBanks", (q, s) -> {
            s.auth(q);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String bank : YEEPAY_BANKS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", bank);
                item.put("img", "");
                list.add(item);
            }
            return Reply.ok(list);
        });
        routes.put("api/bankinfo", (q, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", "212");
            item.put("name", "中信异度支付");
            item.put("img", "");
            list.add(item);
            return Reply.ok(list);
        });
        routes.put("api/YeaPaySign", (q, s) -> {
            State.User u = s.auth(q);
            if (u.types == 0) {
                throw new Reply.Failure("3006", "您尚未开户");
            }
            String mobile = UserApi.mobile(q.get("mobile"));
            if ("2".equals(q.get("state"))) {
                s.sendSms(mobile);
                return Reply.ok("验证码已发送", null);
            }
            if (!s.checkSms(mobile, q.get("smscode"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            s.smsCodes.remove(mobile);
            u.telNo = mobile;
            u.signingTime = Market.now();
            u.types = Math.max(u.types, 2);
            return Reply.ok("签约成功", null);
        });
        routes.put("api/login", (q, s) -> {
            State.User u = account(q, s);
            if (!u.tradePwd.equals(q.get("tradepwd"))) {
                throw new Reply.Failure("3001", "交易密码错误");
            }
            u.exchangeSession = true;
            u.gestureErrors = 0;
            return Reply.ok("登录成功", null);
        });
        routes.put("api/LoginByGesture", (q, s) -> {
            State.User u = account(q, s);
            if (u.gestureErrors >= 5) {
                throw new Reply.Failure("3406", "手势密码已锁定，请用交易密码登录");
            }
            if (u.gesturePwd.isEmpty() || !u.gesturePwd.equals(q.get("gesturePwd"))) {
                u.gestureErrors++;
                if (u.gestureErrors >= 5) {
                    throw new Reply.Failure("3406", "手势密码已锁定，请用交易密码登录");
                }
                Map<String, Object> count = new LinkedHashMap<>();
                count.put("ErrorCount", u.gestureErrors);
                return Reply.envelope("0", "手势密码错误", "3404", count);
            }
            u.gestureErrors = 0;
            u.exchangeSession = true;
            return Reply.ok("登录成功", null);
        });
        routes.put("api/SetGesturePwd", (q, s) -> {
            State.User u = account(q, s);
            if (!u.tradePwd.equals(q.get("traderPwd"))) {
                throw new Reply.Failure("3001", "交易密码错误");
            }
            u.gesturePwd = gesture(q.get("gesturePwd"));
            u.gestureOn = true;
            u.gestureErrors = 0;
            return Reply.ok("手势密码设置成功", null);
        });
        routes.put("api/SetGesturePwdStatu", (q, s) -> {
            State.User u = account(q, s);
            u.gestureOn = "1".equals(q.get("statu"));
            return Reply.ok(u.gestureOn ? "手势密码已开启" : "手势密码已关闭", null);
        });
        routes.put("api/ModifyGesturePwd", (q, s) -> {
            State.User u = account(q, s);
            if (!u.gesturePwd.equals(q.get("oldPwd"))) {
                throw new Reply.Failure("3404", "原手势密码错误");
            }
            u.gesturePwd = gesture(q.get("newPwd"));
            u.gestureOn = true;
            return Reply.ok("手势密码修改成功", null);
        });
        routes.put("api/updatetradepwd", (q, s) -> {
            State.User u = account(q, s);
            if (!u.tradePwd.equals(q.get("oldpwd"))) {
                throw new Reply.Failure("3001", "原交易密码错误");
            }
            u.tradePwd = password(q.get("newpwd"));
            u.exchangeSession = false;
            return Reply.ok("交易密码修改成功", null);
        });
        routes.put("api/updatebankpwd", (q, s) -> {
            State.User u = account(q, s);
            if (!u.fundPwd.equals(q.get("oldpwd"))) {
                throw new Reply.Failure("3003", "原资金密码错误");
            }
            u.fundPwd = password(q.get("newpwd"));
            return Reply.ok("资金密码修改成功", null);
        });
        routes.put("api/resetpwd", (q, s) -> {
            State.User u = account(q, s);
            if (!s.checkSms(u.telNo, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            s.smsCodes.remove(u.telNo);
            if (!TradeApi.empty(q.get("tradepwd"))) {
                u.tradePwd = password(q.get("tradepwd"));
            }
            if (!TradeApi.empty(q.get("bankpwd"))) {
                u.fundPwd = password(q.get("bankpwd"));
            }
            return Reply.ok("密码重置成功", null);
        });
        routes.put("api/unbindmobile", (q, s) -> {
            State.User u = account(q, s);
            if (!u.telNo.equals(q.get("mobile")) || !s.checkSms(u.telNo, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            s.smsCodes.remove(u.telNo);
            return Reply.ok("验证成功", null);
        });
        routes.put("api/modifymobile", (q, s) -> {
            State.User u = account(q, s);
            String mobile = UserApi.mobile(q.get("mobile"));
            if (!s.checkSms(mobile, q.get("code"))) {
                throw new Reply.Failure("1004", "验证码错误");
            }
            s.smsCodes.remove(mobile);
            u.telNo = mobile;
            return Reply.ok("手机号修改成功", null);
        });
        routes.put("api/intogoldydMobile", (q, s) -> {
            State.User u = TradeApi.trader(q, s);
            if (TradeApi.amount(q.get("money")) <= 0) {
                throw new Reply.Failure("3012", "转账金额错误");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("ORDERNO", "YD" + u.account.serial());
            order.put("MERID", String.valueOf(u.traderId));
            return Reply.ok(order);
        });
    }

    /** The session's user, who has an exchange account. */
    static State.User account(Map<String, String> q, State s) {
        State.User u = s.auth(q);
        if (u.types == 0) {
            throw new Reply.Failure("3006", "您尚未开户");
        }
        return u;
    }

    static String password(String p) {
        if (p == null || p.length() < 6) {
            throw new Reply.Failure("3018", "密码不能少于6位");
        }
        return p;
    }

    static String gesture(String g) {
        if (g == null || g.length() < 4) {
            throw new Reply.Failure("3405", "手势密码至少连接4个点");
        }
        return g;
    }
}
