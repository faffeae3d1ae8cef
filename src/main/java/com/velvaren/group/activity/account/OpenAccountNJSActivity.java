/*
 * Collects an account-opening form (a Chinese name, an ID number, a bank card, a phone with its
 * SMS code, and a trade and a fund password each typed twice) and submits it. Next runs
 * checkCondition, then openAccount2 calls openAccountNew on a worker thread, which sends a signed
 * GET with an HMAC header computed over a raw-valued copy of the URL. On Result "1", getUserInfo
 * saves the signing bank data into sp, syncs gesture flags through gestureDao and posts message 0,
 * which opens the result screen. bankId and bankName come from onActivityResult, phone and auth
 * are set by openAccountNew for dealUrl, and handler drives the code countdown.
 */
package com.velvaren.group.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountNJSActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithClearButon mETAccountName;     // 姓名
    private EditTextWithClearButon mETAccountNum;      // 证件号
    private EditTextWithClearButon etBankNum;          // 银行卡号

    private TextView tvSettleBank;                     //结算银行
    private LinearLayout llSettleBank;                 //结算银行容器

    //开户行
    private LinearLayout llOpenBank;
    /**
     * Shows the chosen open-bank name; checkCondition requires it to be non-empty only while
     * llOpenBank is visible.
     */
    private TextView goseleBank;
    private EditTextWithClearButon etPhone;            // 手机号码
    private EditTextWithClearButon mAuthCode;          // 验证码
    private TextView resendCode;                       // 重新发送验证码
    private EditTextWithClearButon etTradePsd;         // 交易密码
    private EditTextWithClearButon etSureTradePsd;     // 确认交易密码
    private EditTextWithClearButon etMoneyPsd;         // 资金密码
    private EditTextWithClearButon etSureMoneyTradePsd;    // 确认资金密码
    private ImageView ivTradePsd;
    private ImageView ivSureTradePsd;
    private ImageView ivMoneyPsd;
    private ImageView ivSureMoneyTradePsd;
    private TextView nextStep;                         // 下一步
    private GestureDao gestureDao;
    /**
     * Used only by getCode and getUserInfo; openAccountNew talks to the server through
     * HttpURLConnection instead.
     */
    private RequestQueue requestQueue;
    private SmsObserver mObserver;
    private TextView tvAgreement;
    private CheckBox cbIsRead;
    /**
     * Click counters for the four eye icons, each starting at 1. An odd count means the next tap
     * reveals the text and an even count hides it again; they only grow, by one per tap.
     */
    private int clickTotal1 = 1;
    private int clickTotal2 = 1;
    private int clickTotal3 = 1;
    private int clickTotal4 = 1;
    /**
     * Overlay shown when openAccount2 starts and hidden again by handler on message 0 or 1.
     */
    private LinearLayout loading;

    //默认是中信
    private String bankName;
    /**
     * bankId starts at 212 and is overwritten by either bank picker. It decides whether the
     * open-bank row shows, is sent as bankcode and signed, and after success it picks user state 2
     * with yidu true for 212, or state 1 otherwise. bankName stays null until a picker returns.
     */
    private String bankId = "212";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.open_account_njs);
    }

    @Override
    protected void findViewById() {
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        gestureDao = new GestureDao(this);
        ((TextView) findViewById(R.id.common_title)).setText("开户");

        llSettleBank = (LinearLayout) findViewById(R.id.ll_settle_bank);
        tvSettleBank = (TextView) findViewById(R.id.tv_settle_bank);
        mETAccountName = (EditTextWithClearButon) findViewById(R.id.et_account_name);
        mETAccountNum = (EditTextWithClearButon) findViewById(R.id.et_cred_num);
        etBankNum = (EditTextWithClearButon) findViewById(R.id.et_bank_num);
        llOpenBank = (LinearLayout) findViewById(R.id.ll_open_bank);
        goseleBank = (TextView) findViewById(R.id.tv_sele_bank);
        etPhone = (EditTextWithClearButon) findViewById(R.id.et_phone);
        mAuthCode = (EditTextWithClearButon) findViewById(R.id.identifying_code);
        resendCode = (TextView) findViewById(R.id.tv_resend_code);
        etTradePsd = (EditTextWithClearButon) findViewById(R.id.et_trade_psd);
        etSureTradePsd = (EditTextWithClearButon) findViewById(R.id.et_sure_trade_psd);
        etMoneyPsd = (EditTextWithClearButon) findViewById(R.id.et_money_psd);
        etSureMoneyTradePsd = (EditTextWithClearButon) findViewById(R.id.et_sure_money_psd);
        ivTradePsd = (ImageView) findViewById(R.id.iv_trade_psd);
        ivSureTradePsd = (ImageView) findViewById(R.id.iv_sure_trade_psd);
        ivMoneyPsd = (ImageView) findViewById(R.id.iv_money_psd);
        ivSureMoneyTradePsd = (ImageView) findViewById(R.id.iv_sure_money_psd);
        nextStep = (TextView) findViewById(R.id.tv_next_step);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        cbIsRead = (CheckBox) findViewById(R.id.tv_reg_readexplain);
        loading = (LinearLayout) findViewById(R.id.layout_loading);
    }

    @Override
    protected void setListener() {
        // The ID field gets spaces after 6 and 14 characters, and the card field gets groups of
        // four, while the user types.
        bankCardNumAddSpaceForId(mETAccountNum);
        bankCardNumAddSpaceForCard(etBankNum);
        tvAgreement.setOnClickListener(this);
        llSettleBank.setOnClickListener(this);
        llOpenBank.setOnClickListener(this);
        resendCode.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        ivTradePsd.setOnClickListener(this);
        ivSureTradePsd.setOnClickListener(this);
        ivMoneyPsd.setOnClickListener(this);
        ivSureMoneyTradePsd.setOnClickListener(this);
        // Both fund-password fields accept only phone-dialer characters through the shared
        // DialerKeyListener instance.
        etMoneyPsd.setKeyListener(DialerKeyListener.getInstance());
        etSureMoneyTradePsd.setKeyListener(DialerKeyListener.getInstance());
        // Each eye icon is visible only while its own field has focus; INVISIBLE rather than GONE
        // keeps the row layout from shifting.
        etTradePsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivTradePsd.setVisibility(View.VISIBLE);
                } else {
                    ivTradePsd.setVisibility(View.INVISIBLE);
                }
            }
        });
        etSureTradePsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivSureTradePsd.setVisibility(View.VISIBLE);
                } else {
                    ivSureTradePsd.setVisibility(View.INVISIBLE);
                }
            }
        });
        etMoneyPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivMoneyPsd.setVisibility(View.VISIBLE);
                } else {
                    ivMoneyPsd.setVisibility(View.INVISIBLE);
                }
            }
        });
        etSureMoneyTradePsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivSureMoneyTradePsd.setVisibility(View.VISIBLE);
                } else {
                    ivSureMoneyTradePsd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // The observer reports to mHandler, whose message 1 writes the received code into
        // mAuthCode. It only listens between onResume and onPause.
        mObserver = new SmsObserver(this, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //验证码
            case R.id.tv_resend_code:
                // The phone is trimmed here only for the format check; getCode trims it again
                // before sending.
                if (!Utils.isPhone(etPhone.getText().toString().trim())) {
                    showShortToast("请输入手机号");
                } else {
                    getCode();
                }
                break;
             //开户协议
            case R.id.tv_agreement:
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", AppConstant.agreeUrlOpenAccount);
                intent.putExtra("title", "开户协议");
                intent.putExtra("isShare", false);
                startActivity(intent);
                break;
            //下一步
            case R.id.tv_next_step:
                // Passwords are read untrimmed, so a trailing space counts both in the equality
                // checks and toward the six-character minimum.
                String tradePsd = etTradePsd.getText().toString();
                String tradeSurePsd = etSureTradePsd.getText().toString();
                String moneyPsd = etMoneyPsd.getText().toString();
                String moneySurePsd = etSureMoneyTradePsd.getText().toString();

                // Nothing is sent unless every check passes; checkCondition has already shown the
                // toast for the first failure.
                if (checkCondition(tradePsd, tradeSurePsd, moneyPsd, moneySurePsd)) {
                    openAccount2();
                }
                break;

            case R.id.iv_money_psd:
                //点击密码图标时,会在显示密码以及隐藏密码之间切换
                if (clickTotal3 % 2 != 0) {
                    etMoneyPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivMoneyPsd.setImageResource(R.drawable.cipherpwd);
                } else {
                    etMoneyPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivMoneyPsd.setImageResource(R.drawable.plainpwd);
                }
                clickTotal3++;
                break;

            case R.id.ll_open_bank:
                // Request 102 is the open-bank picker; its result overwrites both bankId and
                // bankName, which openAccountNew then signs and sends.
                startActivityForResult(new Intent(this, SelectBankZXAty.class), 102);
                break;
            
            case R.id.iv_trade_psd:
                //点击密码图标时,会在显示密码以及隐藏密码之间切换
                if (clickTotal1 % 2 != 0) {
                    etTradePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivTradePsd.setImageResource(R.drawable.cipherpwd);
                } else {
                    etTradePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivTradePsd.setImageResource(R.drawable.plainpwd);
                }
                clickTotal1++;
                break;

            case R.id.iv_sure_trade_psd:
                //点击密码图标时,会在显示密码以及隐藏密码之间切换
                if (clickTotal2 % 2 != 0) {
                    etSureTradePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivSureTradePsd.setImageResource(R.drawable.cipherpwd);
                } else {
                    etSureTradePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivSureTradePsd.setImageResource(R.drawable.plainpwd);
                }
                clickTotal2++;
                break;

            case R.id.iv_sure_money_psd:
                //点击密码图标时,会在显示密码以及隐藏密码之间切换
                if (clickTotal4 % 2 != 0) {
                    etSureMoneyTradePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivSureMoneyTradePsd.setImageResource(R.drawable.cipherpwd);
                } else {
                    etSureMoneyTradePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivSureMoneyTradePsd.setImageResource(R.drawable.plainpwd);
                }
                clickTotal4++;
                break;

            //结算银行
            case R.id.ll_settle_bank:
                // Request 101 is the settlement-bank picker, opened with flag "2"; its result sets
                // the label, bankId, bankName and whether the open-bank row shows.
                startActivityForResult(new Intent(this, SelectBankNewAty.class).putExtra("flag", "2")
                        ,101);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast, so only
     * one problem is reported per tap. Each pair is compared before any length check, so "12345"
     * typed twice passes the match test and then fails as 交易密码不合法. Once tradePsd equals
     * tradeSurePsd and passes its length check, the confirm length check passes too; the same
     * holds for the fund pair.
     */
    private boolean checkCondition(String tradePsd, String tradeSurePsd, String moneyPsd, String moneySurePsd) {

        String idNum = mETAccountNum.getText().toString();
        String idName = mETAccountName.getText().toString();
        if (TextUtils.isEmpty(idName)) {
            showShortToast("请输入姓名");
            return false;
        } else if (!idName.matches("[\u4e00-\u9fa5]{2,}")) {
            showShortToast("请输入正确的姓名");
            return false;
        } else if (!Utils.isCredId(idNum)) {
            showShortToast("请输入正确的身份证号");
            return false;
        } else if (llOpenBank.getVisibility() == View.VISIBLE && TextUtils.isEmpty(goseleBank.getText().toString())) {
            showShortToast("请选择开户银行");
            return false;
        } else if (TextUtils.isEmpty(etBankNum.getText().toString()) || etBankNum.getText().toString().replaceAll(" ", "").length() < 15) {
            showShortToast("请输入正确的储蓄卡号");
            return false;
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showShortToast("请输入手机号码");
            return false;
        } else if (TextUtils.isEmpty(mAuthCode.getText().toString())) {
            showShortToast("请输入验证码");
            return false;
        } else if (!tradePsd.equals(tradeSurePsd)) {
            showShortToast("交易密码不一致,请重新设置");
            return false;
        } else if (!moneyPsd.equals(moneySurePsd)) {
            showShortToast("资金密码不一致,请重新设置");
            return false;
        } else if (!cbIsRead.isChecked()) {
            showShortToast("请勾选开户协议");
            return false;
        } else if (TextUtils.isEmpty(tradePsd) || tradePsd.length() < 6) {
            showShortToast("交易密码不合法");
            return false;
        } else if (TextUtils.isEmpty(tradeSurePsd) || tradeSurePsd.length() < 6) {
            showShortToast("交易确认密码不合法");
            return false;
        } else if (TextUtils.isEmpty(moneyPsd) || moneyPsd.length() < 6) {
            showShortToast("资金密码不合法");
            return false;
        } else if (TextUtils.isEmpty(moneySurePsd) || moneySurePsd.length() < 6) {
            showShortToast("资金确认密码不合法");
            return false;
        }
        return true;
    }

    /**
     * Runs the blocking openAccountNew on a new thread after showing the overlay. The body is
     * parsed as JSON: Result "1" continues to getUserInfo, and anything else sends the server's
     * Msg to handler as message 1. A body that is not JSON, such as the 网络访问失败 text from
     * openAccountNew, or a missing Result or Msg key, throws and is reported as 开户失败 through
     * message 1.
     */
    private void openAccount2() {
        loading.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String response = openAccountNew();
                Log.d("cc","openAccountNew : "+response);
                try {

                    String result = new JSONObject(response).getString("Result");
                    if (result.equals("1")) {
                        // openAccountNew set phone on this same thread just before, so it holds
                        // the submitted number here.
                        sp.setAccountPhone(phone);
                        // getUserInfo only queues a request; message 0 comes later from its
                        // callbacks, not from this thread.
                        getUserInfo(sp.getUserId(), sp.getTempPasswd());
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = new JSONObject(response).getString("Msg");
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "开户失败";
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Message 0 means opening finished, 1 means it failed, and REFLESH is one countdown tick.
     * REFLESH is 2, so it does not collide with the other two codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On success the user state and the yidu extra follow bankId: 212 gives state
                    // 2 and yidu true, any other id gives state 1 and yidu false. finish() removes
                    // the form, so Back does not return to it.
                    loading.setVisibility(View.GONE);
                    Intent intent = new Intent(OpenAccountNJSActivity.this, OpenAccountComAct.class);
                    intent.putExtra("flag", true);
                    if (bankId.equals("212")){
                        sp.setUserState(2);
                        intent.putExtra("yidu", true);
                        startActivity(intent);
                    }else{
                        sp.setUserState(1);
                        intent.putExtra("yidu", false);
                        startActivity(intent);
                    }
                    finish();
                    break;

                case 1:
                    // On failure the result screen opens with flag false, but the form is not
                    // finished, so coming back leaves the entered data in place.
                    loading.setVisibility(View.GONE);
                    showShortToast((String) msg.obj);
                    Intent intent1 = new Intent(OpenAccountNJSActivity.this, OpenAccountComAct.class);
                    intent1.putExtra("flag", false);
                    startActivity(intent1);
                    break;

                case REFLESH:
                    // Each tick shows timer, decrements it and reschedules itself one second later
                    // while it is nonzero. Starting from 59, the labels run 59 down to 1. After 1
                    // is shown, timer reaches 0, the button text and clickability come back, and
                    // timer is reset to 59 for the next request, about 59 seconds after the code
                    // was sent.
                    resendCode.setText("已发送(" + timer + ")");
                    timer--;
                    if (timer != 0) {
                        // The message field is reused for every tick; obtainMessage takes a fresh
                        // one from the pool each time.
                        message = handler.obtainMessage();
                        message.what = REFLESH;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        resendCode.setText(R.string.regpage_phone_sendagain);
                        resendCode.setClickable(true);
                        resendCode.setBackgroundColor(getResources().getColor(R.color.white));
                        timer = 59;
                    }
                    break;
            }
        }
    };

    /**
     * Holds the code read in openAccountNew so that dealUrl can put the raw value back into the
     * URL that is signed.
     */
    private String auth;
    /**
     * Blocking, so it is called only from openAccount2's worker thread; it reads the field
     * contents as they are when that thread runs. It builds the signature, appends every value to
     * the query string, sends a GET with HMAC headers, and returns the response body, or 网络访问失败 on
     * a non-200 status or any exception.
     */
    public String openAccountNew() {
        String tradePsd = etTradePsd.getText().toString();
        String moneyPsd = etMoneyPsd.getText().toString();
        String bankNo = etBankNum.getText().toString();
        phone = etPhone.getText().toString();
        auth = mAuthCode.getText().toString();
        String realityname = mETAccountName.getText().toString();
        // Spaces added by the watchers are stripped from the card and ID numbers before signing
        // and sending; the name is used as typed.
        String bankNoNew = bankNo.replaceAll(" ", "");
        String credId = mETAccountNum.getText().toString();
        String credIdNew = credId.replaceAll(" ", "");
        String signbankname = bankName;

        String timespan = Utils.getTimespan();
        // firmCardType "1" and exchangeId "2" are fixed and go into both the signature and the
        // query; getUserInfo uses the same exchange id 2.
        String firmCardType = "1";
        String exchangeId = "2";

        // When the settlement label equals this fixed text, bankId is reset to 212 even if the
        // open-bank picker chose another id. bankcode and the signature then use 212, while
        // signbankname keeps the picked open bank's name.
        if (tvSettleBank.getText().toString().equals("中信异度支付")) {
            bankId = "212";
        }

        //签名 exchangeid + userid + temppass + realityname + firmcardtype + firmcardno + signbankname + bankno + bankcode + tradepwd + bankpwd + mobile + code + timespan + key
        String signInput = exchangeId + sp.getUserId() + sp.getTempPasswd() + realityname + firmCardType + credIdNew + signbankname + bankNoNew + bankId + tradePsd + moneyPsd+ phone + auth + timespan + AppConfig.sKey;
        // The signature covers the raw values rather than the encoded forms used in the query, so
        // it depends on this exact field order and on sKey.
        String openAccountSign = CipherUtil.generatePassword(signInput);

        //开户
        String path = AppConfig.baseNanurl + "api/openaccount?sign=" + openAccountSign + "&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) + "&bankcode=" + bankId + "&temppass=" + sp
                .getTempPasswd() + "&mobile=" + MyRequest.encodeUrlParamValue(phone) + "&signbankname=" + MyRequest.encodeUrlParamValue(signbankname) + "&realityname=" + MyRequest
                .encodeUrlParamValue(realityname) + "&code=" + MyRequest.encodeUrlParamValue(auth) + "&firmcardtype=" + firmCardType + "&userid=" + sp.getUserId() + "&exchangeid=" + exchangeId +
                "&bankno=" + bankNoNew + "&tradepwd=" + MyRequest.encodeUrlParamValue(tradePsd) + "&timespan=" + timespan + "&firmcardno=" +
                credIdNew;
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 30-second connect timeout is set; reading uses the connection's default.
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");

            // The headers must be added before getResponseCode, because that call sends the
            // request, and a later addRequestProperty throws IllegalStateException. The token is
            // built from the raw-valued URL and the same date string sent as Date.
            String datedUrl = dealUrl(path);
            String date = Utils.getDateStr2();
            String hmac = createAuth(datedUrl, date);
            conn.addRequestProperty("SecretToken", hmac);
            conn.addRequestProperty("Date", date);
            int code = conn.getResponseCode();
            Log.d("cc","code : "+code);
            // Any status other than 200 yields the fixed failure text without reading the error
            // body; openAccount2 then fails JSON parsing and reports 开户失败.
            if (code == 200) {
                InputStream is = conn.getInputStream();
                result = OpenAccountNJSActivity.streamToString(is);
                is.close();
            } else {
                result = "网络访问失败";
            }
        } catch (Exception e1) {
            result = "网络访问失败";
            e1.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * The string to sign has four newline-separated lines: GET, an empty line, the date and the
     * path. For date D and path P it is "GET", newline, newline, D, newline, P, passed to
     * HMAC.hmac together with secret.
     */
    private String createAuth(String path, String date) {
        String secret = "YOUR_HMAC_SECRET";
        String stringToSign = "GET" + "\n" + "" + "\n"
                + date + "\n" +
                path;
        String hmac = HMAC.hmac(stringToSign, secret);
        Log.d("cc", "hmac : " + hmac);
        return hmac;
    }

    // 签名用的地址中姓名、银行名、密码、手机号和验证码使用未编码的原文
    private String dealUrl(String path) {
        // "realityname=" has 12 characters and "signbankname=" has 13, so each substring starts
        // just past its key and ends at the next parameter. String.replace then swaps every
        // occurrence of that encoded text anywhere in the URL for the raw value.
        String realityname = path.substring(path.indexOf("realityname=") + 12, path.indexOf("&code="));
        String signbankname = path.substring(path.indexOf("signbankname=") + 13, path.indexOf("&realityname="));
        String value = mETAccountName.getText().toString();
        // bankName is the same field that openAccountNew signed as signbankname, so the restored
        // bank name matches the signature.
        String datedUrl = path.replace(realityname, value).replace(signbankname, bankName);
        // These four values are restored through rawParam, which needs the exact "&key=encoded&"
        // text; in the built path each of them is followed by another parameter.
        datedUrl = rawParam(datedUrl, "bankpwd", etMoneyPsd.getText().toString());
        datedUrl = rawParam(datedUrl, "mobile", phone);
        datedUrl = rawParam(datedUrl, "code", auth);
        datedUrl = rawParam(datedUrl, "tradepwd", etTradePsd.getText().toString());
        return datedUrl;
    }

    /**
     * Matching "&key=encoded&" limits the change to a whole parameter: the key code matches
     * "&code=" but not the end of "&bankcode=", because the searched text starts with "&code=". If
     * encoding leaves a value unchanged, the call replaces it with itself.
     */
    private String rawParam(String url, String key, String value) {
        return url.replace("&" + key + "=" + MyRequest.encodeUrlParamValue(value) + "&", "&" + key + "=" + value + "&");
    }

    /**
     * Reads one byte at a time and stores each as a char from 0 to 255. ISO-8859-1 turns each such
     * char back into the same byte, so the final UTF-8 decode restores multi-byte text; the three
     * bytes of one Chinese character become one char. If reading fails, the exception's text is
     * returned in place of a body, and callers then fail to parse it as JSON.
     */
    public static String streamToString(InputStream is) {
        try {
            StringBuffer sb = new StringBuffer();
            int b = 0;
            while ((b = is.read()) != -1) {
                sb.append((char) b);
            }
            byte[] bytes = sb.toString().getBytes("iso8859-1");
            return new String(bytes, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return e.toString();
            } catch (Exception e1) {
                e.printStackTrace();
                return e1.toString();
            }
        }
    }

    /**
     * Reformats the ID field in place with spaces before the seventh and the fifteenth character,
     * so 123456789012345678 becomes "123456 78901234 5678". The three callbacks share state:
     * beforeTextChanged counts the old spaces and clears buffer, onTextChanged copies the new text
     * into buffer and decides whether to reformat, and afterTextChanged rebuilds the text and
     * writes it back.
     */
    protected void bankCardNumAddSpaceForId(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            int beforeTextLength = 0;
            int onTextLength = 0;
            private char[] tempChar;
            boolean isChanged = false;
            int location = 0; // 记录光标的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The old space count is kept in konggeNumberB, so afterTextChanged can move the
                // cursor past only the spaces that are new.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformatting is skipped when the length did not change, when the text has five
                // characters or fewer (the first space goes at index 6), or when isChanged is
                // already set. The last case is the nested call caused by setText in
                // afterTextChanged: it clears isChanged and returns, so the nested
                // afterTextChanged does nothing and the watcher does not loop.
                if (onTextLength == beforeTextLength || onTextLength <= 5 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor end is read before the rebuild, as an offset into the text as the
                    // user left it.
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, so pasted or edited text is regrouped from
                    // scratch; index advances only when nothing was deleted, so adjacent spaces
                    // are all removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // index walks the growing buffer, so the check at 15 happens after the space
                    // at 6 is already in place, and index++ then steps past each inserted space.
                    while (index < buffer.length()) {
                        if (index == 6 || index == 15) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right only by the spaces gained. Typing a seventh character
                    // into "123456" with the cursor at 7 and no old spaces adds one space and puts
                    // the cursor at 8, after "123456 7". When spaces are lost, the cursor is only
                    // clamped.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamping keeps the cursor within the new text, because
                    // Selection.setSelection throws for an offset past the end.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText re-enters this watcher; the nested callbacks are absorbed by the
                    // isChanged guard in onTextChanged.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    /**
     * Same mechanism as the ID watcher, but spaces go at indices 4, 9, 14 and 19, giving groups of
     * four: 1234567890123456789 becomes "1234 5678 9012 3456 789".
     */
    protected void bankCardNumAddSpaceForCard(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            private char[] tempChar;
            boolean isChanged = false;
            int location = 0; // 记录光标的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Text of three characters or fewer is never reformatted, because no space falls
                // before index 4.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {

                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14 || index == 19) {

                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Typing a fifth digit into "1234" with the cursor at 5 adds one space and
                    // moves the cursor to 6, after "1234 5".
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    /**
     * Set in openAccountNew and read afterwards by openAccount2 on success and by dealUrl.
     */
    private String phone;
    private Message message;
    /**
     * What code for countdown ticks, handled by handler next to codes 0 and 1.
     */
    private final int REFLESH = 0x2;
    /**
     * Seconds left in the resend countdown; handler resets it to 59 when a countdown ends.
     */
    private int timer = 59;

    /**
     * The button is disabled before the request, so a second tap cannot send another one while it
     * is pending. On Result "1" it stays unclickable and the first REFLESH tick is posted one
     * second later; a server refusal, bad JSON or a network error makes it clickable again with a
     * toast.
     */
    private void getCode() {
        resendCode.setClickable(false);
        final String phoneNum = etPhone.getText().toString().trim();

        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("mobile", phoneNum);
        map.put("type", "0");
        map.put("userid", sp.getUserId());

        // The literal "0" here is the same type value put in the map, so changing one requires
        // changing the other; the order is userid, phone, type, timespan, sKey.
        String signInput = sp.getUserId() + phoneNum + "0" + timespan + AppConfig.sKey;
        String sign = CipherUtil.generatePassword(signInput);
        map.put("sign", sign);
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", new Response
                .Listener<String>() {
            @Override
            public void onResponse(String text) {
                Log.d("cc", "text    " + text);
                try {
                    String result = new JSONObject(text).getString("Result");
                    if (result.equals("1")) {
                        resendCode.setText(getResources().getText(R.string.regpage_et_remider_sended));
                        resendCode.setClickable(false);
                        message = handler.obtainMessage();
                        message.what = REFLESH;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        resendCode.setClickable(true);
                        showShortToast(new JSONObject(text).getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resendCode.setClickable(true);
                    showShortToast("获取验证码失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resendCode.setClickable(true);
                showShortToast("获取验证码失败");
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Called from openAccount2's worker thread; it only builds and queues the request. The sign
     * uses "2", userid, temppass, timespan and sKey, matching exchangeid 2 in the map. Every
     * outcome sends message 0 exactly once, so the success screen opens even if this lookup fails,
     * since the account was already opened.
     */
    private void getUserInfo(String userid, String tempPasswd) {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("exchangeid", "2");
        map.put("userid", userid);
        map.put("temppass", tempPasswd);
        String signInput = "2" + userid + tempPasswd + timespan + AppConfig.sKey;
        String sign = CipherUtil.generatePassword(signInput);
        map.put("sign", sign);
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo", new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String result = new JSONObject(response).getString("Result");
                    if (result.equals("1")) {
                        JSONObject returnValue = new JSONObject(response).getJSONObject("ReturnValue");
                        String SigningBankName = returnValue.getString("SigningBankName");
                        String SigningBankCard = returnValue.getString("SigningBankCard");
                        String SigningBankCode = returnValue.getString("SigningBankCode");
                        String TraderId = returnValue.getString("TraderId");
                        String FirmcardNo = returnValue.getString("FirmcardNo");
                        Boolean IsSetGesturePwd = returnValue.getBoolean("IsSetGesturePwd");
                        Integer GesturePwdStatu = returnValue.getInt("GesturePwdStatu");

                        sp.setSignBankName(SigningBankName);
                        sp.setSignBankCard(SigningBankCard);
                        sp.setSignBankId(SigningBankCode);
                        sp.setTraderId(TraderId);
                        sp.setCredId(FirmcardNo);
                        // The account name is taken from the form field, not from the response.
                        sp.setAccountName(mETAccountName.getText().toString());

                        // Whether a local row exists for this user decides between inserting a new
                        // GestureInfo and updating the stored flags.
                        GestureInfo info = gestureDao.queryGesture("userid= ?",
                                new String[]{sp.getUserId()});

                        // The second constructor argument and the updateIsSetUp value follow
                        // GesturePwdStatu equal to 1; the third argument and the updateIssetGest
                        // value follow IsSetGesturePwd. With status 1, IsSetGesturePwd false and
                        // no row, it inserts GestureInfo(userId, 1, 0, ""). Integer.parseInt needs
                        // a numeric user id.
                        if (GesturePwdStatu != null && GesturePwdStatu == 1) {
                            if (info == null) {

                                if (IsSetGesturePwd != null && IsSetGesturePwd) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp
                                            .getUserId()), 1, 1, ""));
                                } else if (IsSetGesturePwd != null && !IsSetGesturePwd) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp
                                            .getUserId()), 1, 0, ""));
                                }
                            } else {
                                // 更新本地状态
                                if (IsSetGesturePwd != null && IsSetGesturePwd) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 1);
                                } else if (IsSetGesturePwd != null && !IsSetGesturePwd) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 0);
                                }
                                gestureDao.updateIsSetUp(sp.getUserId(), 1);
                            }

                        } else {
                            if (info == null) {
                                if (IsSetGesturePwd != null && IsSetGesturePwd) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp
                                            .getUserId()), 0, 1, ""));
                                } else if (IsSetGesturePwd != null && !IsSetGesturePwd) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp
                                            .getUserId()), 0, 0, ""));
                                }
                            } else {
                                // 更新本地状态
                                if (IsSetGesturePwd != null && IsSetGesturePwd) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 1);
                                } else if (IsSetGesturePwd != null && !IsSetGesturePwd) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 0);
                                }
                                gestureDao.updateIsSetUp(sp.getUserId(), 0);
                            }
                        }
                    } else {
                        // On a Result other than "1", the server's Msg is shown unless errorCode
                        // is 3006. A missing errorCode throws JSONException and ends in the catch,
                        // which still sends message 0.
                        String errorCode = new JSONObject(response).getString("errorCode");
                        if (!errorCode.equals("3006")) {
                            showShortToast(new JSONObject(response).getString("Msg"));
                        }
                    }
                    // Posted only after all writes to sp and gestureDao, so handler leaves the
                    // screen with local state already updated.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(0);
            }
        }, map, new boolean[]{true});
        requestQueue.add(postRequest);
    }

    /**
     * Handles only what 1 from SmsObserver, whose obj must be a String code; any other code is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String code = (String) msg.obj;
                    mAuthCode.setText(code);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks and result messages on handler, so none of them touch
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only when data is non-null, so a cancelled picker keeps the previous
        // bank; resultCode is not checked.
        if(requestCode == 101){
            if(data != null){
                tvSettleBank.setText(data.getStringExtra("bankName"));
                bankId = data.getStringExtra("bankId");
                // Only bankId 212 shows the open-bank row; any other settlement bank hides it,
                // which also turns off the open-bank check in checkCondition.
                if(!bankId.equals("212")){
                    llOpenBank.setVisibility(View.GONE);
                }else{
                    llOpenBank.setVisibility(View.VISIBLE);
                }
                bankName = data.getStringExtra("bankName");

            }
        }else if(requestCode == 102){
            if(data != null){
                // The open-bank pick overwrites the bankId and bankName from the settlement pick
                // but leaves tvSettleBank unchanged, so the label check in openAccountNew can
                // still set bankId back to 212.
                bankId = data.getStringExtra("bankId");
                bankName = data.getStringExtra("bankName");
                goseleBank.setText(bankName);
            }
        }
        MyLog.d("dd","bankId "+bankId);
        MyLog.d("dd","bankName "+bankName);
        // super is called only after the bank fields are updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the activity on any broadcast it receives, whatever its action or extras.
     */
    class ReceiveBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
