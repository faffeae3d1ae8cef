/*
 * Runs an account-opening screen that collects a Chinese name, ID number, bank, debit card number
 * and two password pairs, validates them, and submits them as one signed GET request. The request
 * runs on a worker thread in openAccount2 through openAccountNew, which adds an HMAC header
 * computed by createAuth over the URL as rewritten by dealUrl. The worker reports back through
 * handler. After a successful open, getUserInfo stores signing-bank details and syncs the local
 * gesture record, then message 0 moves on to SignedActivity. Two TextWatchers group digits with
 * spaces as the user types, and an SMS observer can fill in the verification code.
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
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All taps on the registered views go through onClick, which dispatches on the view id.
 */
public class OpenAccountNJSYBActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithClearButon etTradePsd, etSureTradePsd, etMoneyPsd, etSureMoneyTradePsd, etBankNum, etPhone;
    private LinearLayout llSettleBank, llOpenBank, loading, llAccountPhone, llAccountCode;
    private TextView goseleBank, resendCode, nextStep, tvAgreement;
    private ImageView ivTradePsd, ivSureTradePsd, ivMoneyPsd, ivSureMoneyTradePsd;
    private EditTextWithClearButon mAuthCode;

    /**
     * Built in processLogic with mHandler, and registered with the SMS content provider only
     * between onResume and onPause.
     */
    private SmsObserver mObserver;

    /**
     * Parity counters for the four show-password icons. An odd value means the next tap reveals
     * the text, so starting at 1 makes the first tap reveal.
     */
    private int clickTotal1 = 1, clickTotal2 = 1, clickTotal3 = 1, clickTotal4 = 1;
    private CheckBox cbIsRead;
    private RequestQueue requestQueue;
    private String auth;

    /**
     * Sent as the bankcode parameter and included in the sign. onActivityResult updates bankName
     * but not this value.
     */
    private String bankId = "424";

    /**
     * The what-code for a countdown tick. handler also uses 0 to open SignedActivity and 1 to show
     * an error toast.
     */
    private final int REFLESH = 2;
    /**
     * Seconds shown on the resend button. REFLESH ticks count it down, and it is reset to 59 when
     * it reaches 0.
     */
    private int timer = 59;
    private Message message;
    /**
     * Set from the bank picker (request 102). It goes raw into the sign and the HMAC, and
     * URL-encoded into the query.
     */
    private String bankName;
    /**
     * Filled from etPhone inside openAccountNew and saved as the account phone once the open
     * succeeds.
     */
    private String phone;
    private EditTextWithClearButon mETAccountName;
    private EditTextWithClearButon mETAccountNum;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.open_account_njs);  //开户

    }

    @Override
    protected void findViewById() {
        // Used for the Volley requests in getCode and getUserInfo. openAccountNew opens its own
        // HttpURLConnection instead.
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        gestureDao = new GestureDao(this);
        ((TextView) findViewById(R.id.common_title)).setText("开户");
        llSettleBank = (LinearLayout) findViewById(R.id.ll_settle_bank);
        llAccountPhone = (LinearLayout) findViewById(R.id.ll_account_phone);
        llAccountCode = (LinearLayout) findViewById(R.id.ll_account_code);
        View vAccountCode = findViewById(R.id.v_account_code);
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

        // The phone and code rows start hidden. openAccountNew still reads etPhone and mAuthCode
        // and gets whatever text they hold.
        llAccountPhone.setVisibility(View.GONE);
        llAccountCode.setVisibility(View.GONE);
        vAccountCode.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

        // These watchers rewrite the text with grouping spaces, which is why checkCondition and
        // openAccountNew strip spaces before counting or sending digits.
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

        // The fund password fields accept only dialer characters, such as digits.
        etMoneyPsd.setKeyListener(DialerKeyListener.getInstance());
        etSureMoneyTradePsd.setKeyListener(DialerKeyListener.getInstance());

        // Each show-password icon is visible only while its own field has focus; the next three
        // listeners repeat this for the other fields.
        etTradePsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {  //焦点变化监听

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivTradePsd.setVisibility(View.VISIBLE);  //"显示密码"图标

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
        // mHandler writes the text of a what-1 message into mAuthCode, which lets this observer
        // deliver a received code.
        mObserver = new SmsObserver(OpenAccountNJSYBActivity.this, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resend_code:                                    //发送验证码
                // Requests a code only for a phone number that Utils.isPhone accepts. getCode then
                // disables the button until the request finishes.
                if (!Utils.isPhone(etPhone.getText().toString().trim())) {
                    showShortToast("请输入手机号");
                } else {
                    getCode();
                }
                break;
            case R.id.tv_agreement:                                      //开户协议
                Intent intent = new Intent(OpenAccountNJSYBActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", AppConstant.agreeUrlOpenAccount);
                intent.putExtra("title", "开户协议");
                intent.putExtra("isShare", false);
                startActivity(intent);
                break;
            case R.id.tv_next_step:                                        //下一步

                String tradePsd = etTradePsd.getText().toString();
                String tradeSurePsd = etSureTradePsd.getText().toString();
                String moneyPsd = etMoneyPsd.getText().toString();
                String moneySurePsd = etSureMoneyTradePsd.getText().toString();

                // checkCondition shows a toast for the first failing check, so the account is
                // submitted only when every check passes.
                if (checkCondition(tradePsd, tradeSurePsd, moneyPsd, moneySurePsd)) {

                    openAccount2();

                }
                break;
            case R.id.iv_money_psd:        //密码是否显示

                // Example: clickTotal3 is 1 on the first tap, so the text shows in plain form with
                // the cipherpwd icon. The counter becomes 2, and the next tap masks the text
                // again.
                if (clickTotal3 % 2 != 0) {
                    etMoneyPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示密码
                    ivMoneyPsd.setImageResource(R.drawable.cipherpwd);  //隐藏密码

                } else {
                    etMoneyPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivMoneyPsd.setImageResource(R.drawable.plainpwd);
                }
                clickTotal3++;
                break;
            case R.id.ll_open_bank:      //选择开户银行
                // The result comes back in onActivityResult under request code 102, which fills
                // bankName and the bank label.
                startActivityForResult(new Intent(this, SelectBankYBAty.class), 102);
                break;
            case R.id.iv_trade_psd:      //显示密码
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
                if (clickTotal4 % 2 != 0) {
                    etSureMoneyTradePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivSureMoneyTradePsd.setImageResource(R.drawable.cipherpwd);
                } else {
                    etSureMoneyTradePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivSureMoneyTradePsd.setImageResource(R.drawable.plainpwd);
                }
                clickTotal4++;
                break;
            case R.id.ll_settle_bank://选择结算银行
                // Opens the settlement bank picker with flag "2" under request code 101.
                // onActivityResult acts only on 102.
                startActivityForResult(new Intent(OpenAccountNJSYBActivity.this, SelectBankNewAty.class).putExtra("flag", "2"), 101);
                break;

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Password equality is tested
     * before password length, so two empty trade passwords pass the equality test and then fail
     * the six-character minimum.
     */
    private boolean checkCondition(String tradePsd, String tradeSurePsd, String moneyPsd, String moneySurePsd) {
        boolean valid = false;
        String idNum = mETAccountNum.getText().toString();
        String idName = mETAccountName.getText().toString();
        if(TextUtils.isEmpty(idName)){
            showShortToast("请输入姓名");
        } else if(!idName.matches("[\u4e00-\u9fa5]{2,}")){
            showShortToast("请输入正确的姓名");
        }else if(!Utils.isCredId(idNum)){
            showShortToast("请输入正确的身份证号");
        } else if (TextUtils.isEmpty(goseleBank.getText().toString())) {
            showShortToast("请选择开户银行");
        } else if (TextUtils.isEmpty(etBankNum.getText().toString()) || (!(etBankNum.getText().toString().replaceAll(" ", "").length() >= 15))) {
            showShortToast("请输入正确的储蓄卡号");
        } else if (!tradePsd.equals(tradeSurePsd)) {
            showShortToast("交易密码不一致,请重新设置");
        } else if (!moneyPsd.equals(moneySurePsd)) {
            showShortToast("资金密码不一致,请重新设置");
        }
        else if (!cbIsRead.isChecked()) {
            showShortToast("请勾选开户协议");
        } else {
            if (TextUtils.isEmpty(tradePsd) || tradePsd.length() < 6) {
                showShortToast("交易密码不合法");
            } else if (TextUtils.isEmpty(tradeSurePsd) || tradeSurePsd.length() < 6) {
                showShortToast("交易确认密码不合法");
            } else if (TextUtils.isEmpty(moneyPsd) || moneyPsd.length() < 6) {
                showShortToast("资金密码不合法");
            } else if (TextUtils.isEmpty(moneySurePsd) || moneySurePsd.length() < 6) {
                showShortToast("资金确认密码不合法");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Shows the loading overlay and runs the blocking request off the main thread. Every outcome
     * reaches the UI as a message to handler.
     */
    private void openAccount2() {
        loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {

                String newAccount = openAccountNew();

                Log.d("cc", "openAccountNew : " + newAccount);
                try {
                    // On a non-200 reply or an exception, openAccountNew returns a plain failure
                    // text that is not JSON. Parsing it throws here, and the catch posts the
                    // generic failure toast.
                    JSONObject objectNew = new JSONObject(newAccount);
                    String result = objectNew.getString("Result");

                    // On success the loading overlay stays up until getUserInfo's callbacks send
                    // message 0. That message hides the overlay and opens SignedActivity.
                    if (result.equals("1")) {
                        sp.setAccountPhone(phone);
                        sp.setUserState(1);
                        getUserInfo(sp.getUserId(), sp.getTempPasswd());
                    } else {
                        // A server-side rejection shows the server's Msg text through what 1.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = new JSONObject(newAccount).getString("Msg");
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
        }).start();


    }

    /**
     * Builds the signed query, sends it with the SecretToken and Date headers, and returns the
     * response body or a failure text. The call blocks, so openAccount2 runs it on a worker
     * thread. It also sets the phone and auth fields as side effects.
     */
    public String openAccountNew() {
        String result = "";
        String tradePsd = etTradePsd.getText().toString();
        String moneyPsd = etMoneyPsd.getText().toString();
        String bankNo = etBankNum.getText().toString();
        phone = etPhone.getText().toString();
        auth = mAuthCode.getText().toString();
        String realityname = mETAccountName.getText().toString();
        // Removes the spaces added by the watchers, so the card and ID numbers enter the sign and
        // the query as bare digits.
        String bankNoNew = bankNo.replaceAll(" ", "");
        String credId = mETAccountNum.getText().toString();
        String credIdNew = credId.replaceAll(" ", "");
        String timespan = Utils.getTimespan();

        // Concatenates raw values in a fixed order: "2", user id, temp password, name, "1", ID
        // number, bank name, card number, bank code, trade password, fund password, timespan and
        // AppConfig.sKey. The literals "2" and "1" match the exchangeid and firmcardtype values in
        // the query.
        String signInput = "2" + sp.getUserId() + sp.getTempPasswd() + realityname + "1" + credIdNew + bankName + bankNoNew + bankId + tradePsd + moneyPsd + timespan + AppConfig.sKey;

        String sign = CipherUtil.generatePassword(signInput);

        // dealUrl depends on this parameter order. signbankname must come before realityname, and
        // realityname must be followed directly by "&firmcardtype=1". Only the names and passwords
        // are URL-encoded.
        String path = AppConfig.baseNanurl + "api/openaccount?sign=" + sign
                + "&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) + "&bankcode=" + bankId + "&temppass=" +
                sp.getTempPasswd() + "&signbankname=" + MyRequest.encodeUrlParamValue(bankName) + "&realityname="+MyRequest.encodeUrlParamValue(realityname)
                + "&firmcardtype=" + 1 + "&userid="
                + sp.getUserId() + "&exchangeid=" + 2 + "&bankno=" + bankNoNew
                + "&tradepwd=" + MyRequest.encodeUrlParamValue(tradePsd)
                + "&timespan=" + timespan
                + "&firmcardno=" + credIdNew;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Connection attempts give up after 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            // The HMAC covers the URL with raw name, bank name and passwords, not the encoded path
            // actually requested. The Date header carries the same date string that went into the
            // HMAC.
            String dealUrl = dealUrl(path);
            String date = Utils.getDateStr2();
            conn.addRequestProperty("SecretToken", createAuth(dealUrl, date));
            conn.addRequestProperty("Date", date);
            int code = conn.getResponseCode();
            Log.d("cc", "code : " + code);
            // Only status 200 reads the body; any other status yields the failure text.
            if (code == 200) {
                InputStream is = conn.getInputStream();
                try {
                    // The finally block closes the stream even if reading or decoding throws.
                    result = streamToString(is);
                } finally {
                    is.close();
                }
            } else {
                result = "网络访问失败";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "网络访问失败";
        } finally {
            // Disconnects on success, failure and exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;

    }

    /**
     * The HMAC input is "GET", two newlines, the date, a newline and the URL. openAccountNew sends
     * the result as the SecretToken header.
     */
    private String createAuth(String url, String date) {
        String hmac = HMAC.hmac("GET" + '\n' + '\n' + date + '\n' + url, "YOUR_HMAC_SECRET");
        Log.d("cc", "hmac : " + hmac);
        return hmac;
    }

    // 签名使用未编码的姓名、银行名和密码
    private String dealUrl(String url) {
        String accountName = mETAccountName.getText().toString();
        // "realityname=" is 12 characters, so the substring starts right after the '='. For
        // example, if it begins at index 200, the encoded name spans index 212 up to
        // "&firmcardtype=1". The bank name is cut the same way after the 13-character
        // "signbankname=".
        String realitynameUrl = url.substring(url.indexOf("realityname=") + 12, url.indexOf("&firmcardtype=1"));
        String signbanknameUrl = url.substring(url.indexOf("signbankname=") + 13, url.indexOf("&realityname="));
        String moneyPsd = etMoneyPsd.getText().toString();
        String tradePsd = etTradePsd.getText().toString();

        // String.replace swaps every occurrence of the encoded text, not only the one in its own
        // parameter.
        String withRealName = url.replace(realitynameUrl, accountName);
        String withBankName = withRealName.replace(signbanknameUrl, bankName);
        // Each password is matched together with its surrounding '&' characters, so only that
        // parameter's value changes. This works because bankpwd and tradepwd are never the last
        // parameter in the path.
        return withBankName.replace("&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) + "&", "&bankpwd=" + moneyPsd + "&")
                .replace("&tradepwd=" + MyRequest.encodeUrlParamValue(tradePsd) + "&", "&tradepwd=" + tradePsd + "&");
    }

    /**
     * Reads one byte at a time and stores it as a char from 0 to 255. ISO-8859-1 maps those chars
     * back to the identical bytes, which are then decoded as UTF-8. A three-byte UTF-8 character
     * therefore becomes three chars, then three bytes, then one char again. On an exception it
     * returns the exception text, which is not JSON.
     */
    public static String streamToString(InputStream is) {
        try {
            StringBuffer sb = new StringBuffer();
            int ch = 0;
            while ((ch = is.read()) != -1) {
                char b = (char) ch;
                sb.append(b);
            }

            byte[] bytes = sb.toString().getBytes("iso8859-1");
            return new String(bytes, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    /**
     * Formats an ID number as groups of 6, 8 and 4 characters. setText inside afterTextChanged
     * re-enters this same watcher, and the isChanged toggle keeps that nested pass from formatting
     * again.
     */
    protected void bankCardNumAddSpaceForId(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            // Holds the full new text: beforeTextChanged clears it and onTextChanged appends the
            // changed text.
            private StringBuffer buffer = new StringBuffer();
            // Number of spaces in the text before the edit, compared with the count after
            // regrouping to shift the cursor.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // With five or fewer characters nothing is formatted. On the nested call caused by
                // setText, isChanged is already true and flips to false, so the nested
                // afterTextChanged does nothing.
                if (onTextLength != beforeTextLength && onTextLength > 5) {
                    if (!isChanged) {
                        isChanged = true;
                    } else {
                        isChanged = false;
                    }
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length and space count before the edit and empties the buffer, so
                // onTextChanged leaves exactly the new text in it.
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

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // The index does not advance after a deletion, so consecutive spaces are all
                    // removed.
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
                        // Inserting at 6 and then at 15 in the growing buffer gives 6-8-4
                        // grouping. For example, "123456789012345678" becomes "123456 78901234
                        // 5678".
                        if (index == 6 || index == 15) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Moves the cursor right by the number of added spaces. Typing a seventh
                    // character at the end of "123456" gives "123456 7": spaces go from 0 to 1, so
                    // the cursor moves from 7 to 8.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Keeps the cursor within the new text, since Selection.setSelection needs a
                    // valid offset.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // This setText re-enters the watcher; the toggle in onTextChanged turns that
                    // nested pass into a no-op.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    // Cleared so the next edit starts from the beforeTextChanged and onTextChanged
                    // state again.
                    isChanged = false;
                }
            }
        });
    }

    /**
     * Formats a card number in groups of four, using the same re-entry toggle and cursor logic as
     * bankCardNumAddSpaceForId.
     */
    protected void bankCardNumAddSpaceForCard(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // With three or fewer characters nothing is formatted, because the first space
                // appears only at the fifth character.
                if (onTextLength != beforeTextLength && onTextLength > 3) {
                    if (!isChanged) {
                        isChanged = true;
                    } else {
                        isChanged = false;
                    }
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

            @Override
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
                        // Spaces land after every four digits. Typing a fifth digit into "1234"
                        // gives "1234 5", and the cursor moves from 5 to 6.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor is shifted only when the space count grows. On deletions the
                    // selection end is kept as it is, then clamped below.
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
     * The button stays unclickable until the server accepts the request, which starts the
     * countdown. A server rejection or a network error makes it clickable again.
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
        map.put("codeType", AppConstant.codeType[12]);
        // Signs user id, phone, "0", AppConstant.codeType[12], timespan and AppConfig.sKey in that
        // order. The order of the HashMap entries plays no part in the sign.
        String signInput = sp.getUserId() + phoneNum + "0" + AppConstant.codeType[12] + timespan + AppConfig.sKey;
        String sign = CipherUtil.generatePassword(signInput);
        map.put("sign", sign);
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", new Response.Listener<String>() {

            @Override
            public void onResponse(String text) {
                Log.d("cc", "text    " + text);
                try {
                    JSONObject json = new JSONObject(text);
                    String result = json.getString("Result");
                    // The first countdown tick arrives one second later and shows 59.
                    if (result.equals("1")) {
                        resendCode.setText(getResources().getText(R.string.regpage_et_remider_sended));
                        resendCode.setClickable(false);
                        message = handler.obtainMessage();
                        message.what = REFLESH;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // A rejection re-enables the button and shows the server's Msg.
                        resendCode.setClickable(true);
                        showShortToast(new JSONObject(text).getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resendCode.setClickable(true);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Fetches the signing-bank details after a successful open, stores them in sp and syncs the
     * local gesture record. Success, server rejection, JSONException and network error all end
     * with message 0, which moves on to SignedActivity.
     */
    private void getUserInfo(String id, String tempPsd) {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("exchangeid", "2");
        map.put("userid", id);
        map.put("temppass", tempPsd);
        // Signs "2", user id, temp password, timespan and AppConfig.sKey in that order, matching
        // exchangeid "2" in the parameters.
        String signInput = "2" + id + tempPsd + timespan + AppConfig.sKey;
        String sign = CipherUtil.generatePassword(signInput);// 加密
        map.put("sign", sign);// 签名
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo", new Response.Listener<String>() {

            @Override
            public void onResponse(String text) {
                try {
                    JSONObject json = new JSONObject(text);
                    String result = json.getString("Result");
                    if (result.equals("1")) {
                        JSONObject jsonObject = new JSONObject(text);
                        JSONObject returnValue = jsonObject.getJSONObject("ReturnValue");
                        String SigningBankName = returnValue.getString("SigningBankName");// 签约行名
                        String SigningBankCard = returnValue.getString("SigningBankCard");// 签约银行卡号
                        String SigningBankCode = returnValue.getString("SigningBankCode");// 签约行代码
                        String TraderId = returnValue.getString("TraderId");
                        String idNum = returnValue.getString("FirmcardNo"); //身份证号
                        Boolean isSetGesture = returnValue.getBoolean("IsSetGesturePwd"); //是否设置过手势密码
                        Integer gesturePwdStatu = returnValue.getInt("GesturePwdStatu");//0：没开启，1：开启
                        sp.setSignBankName(SigningBankName);
                        sp.setSignBankCard(SigningBankCard);
                        sp.setSignBankId(SigningBankCode);
                        sp.setTraderId(TraderId);
                        sp.setCredId(idNum);
                        // The account name is taken from the input field, not from the response.
                        sp.setAccountName(mETAccountName.getText().toString());

                        // Whether a row already exists for this user decides between addData and
                        // the update calls.
                        GestureInfo gestureInfo = gestureDao.queryGesture("userid= ?", new String[]{sp.getUserId()});

                        // GesturePwdStatu 1 maps to a set-up flag of 1, any other value to 0.
                        // IsSetGesturePwd maps true to 1 and false to 0. Example: status 1, not
                        // set, no row gives addData(new GestureInfo(userId, 1, 0, "")).
                        if (gesturePwdStatu != null && gesturePwdStatu == 1) {
                            if (gestureInfo == null) {
                                if (isSetGesture != null && isSetGesture) {
                                    // Integer.parseInt needs the stored user id to be numeric.
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 1, ""));
                                } else if (isSetGesture != null && !isSetGesture) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 0, ""));
                                }
                            } else {
                                if (isSetGesture != null && isSetGesture) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 1);
                                } else if (isSetGesture != null && !isSetGesture) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 0);
                                }
                                // An existing row gets its two flags written by separate calls:
                                // updateIssetGest above and updateIsSetUp here.
                                gestureDao.updateIsSetUp(sp.getUserId(), 1);

                            }
                        } else {
                            if (gestureInfo == null) {
                                if (isSetGesture != null && isSetGesture) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 1, ""));
                                } else if (isSetGesture != null && !isSetGesture) {
                                    gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 0, ""));
                                }
                            } else {
                                if (isSetGesture != null && isSetGesture) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 1);
                                } else if (isSetGesture != null && !isSetGesture) {
                                    gestureDao.updateIssetGest(sp.getUserId(), 0);
                                }
                                gestureDao.updateIsSetUp(sp.getUserId(), 0);

                            }
                        }
                    } else {
                        // Error code "3006" shows no toast; any other code shows the server's Msg.
                        // If the errorCode key is missing, the JSONException path still sends
                        // message 0.
                        String errorCode = new JSONObject(text).getString("errorCode");
                        if(!errorCode.equals("3006")) {
                            showShortToast(new JSONObject(text).getString("Msg"));  //弹出的内容
                        }
                    }
                    // Sent for both success and rejection, so the screen moves on either way.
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
     * Created while the activity is constructed on the main thread, so its messages run there.
     * This lets the worker in openAccount2 update views through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    loading.setVisibility(View.GONE);
                    Intent intent = new Intent(OpenAccountNJSYBActivity.this, SignedActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // The countdown shows 59 down to 1. After showing 1, timer becomes 0, so the
                // button text, clickability and background are restored and timer goes back to 59.
                case REFLESH:
                    resendCode.setText("已发送" + "(" + timer + ")");
                    timer--;
                    if (timer != 0) {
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
                // Hides the loading overlay and shows msg.obj, which the sender always sets to a
                // String, as a toast.
                case 1:
                    loading.setVisibility(View.GONE);
                    showShortToast((String) msg.obj);
                default:
                    break;
            }
        }
    };
    /**
     * Created in findViewById and used by getUserInfo to read and write this user's gesture row.
     */
    private GestureDao gestureDao;

    @Override
    public void onResume() {
        super.onResume();
        // Watches the SMS provider URI and its descendants (the true argument) while the screen is
        // in the foreground.
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so nothing is observed while paused.
        getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Treats a what-1 message as carrying the verification code text and puts that text into the
     * code field.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String verificationCode = (String) msg.obj;
                    mAuthCode.setText(verificationCode);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 102 is handled, and resultCode is not checked. If the extra is missing,
        // bankName becomes null and the label empties, so checkCondition asks for a bank again.
        if (requestCode == 102 && data != null) {
            bankName = data.getStringExtra("bankName");
            goseleBank.setText(data.getStringExtra("bankName"));

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes this activity whenever it receives a broadcast.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            OpenAccountNJSYBActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and other queued messages so none runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
