/*
 * Lets a user reset the login password by phone: it collects a phone number, requests an SMS
 * verification code, then submits that code with a new password. When sp.getPhoneNumber() is
 * longer than 8 characters, the number is shown masked and the phone input is hidden but still
 * filled, so both requests read the same value. Clicking resend validates the number and calls
 * getNetAuthCode, and success starts a countdown driven by delayed handler messages. An
 * SmsObserver built around mHandler stays registered from onResume to onPause, and a REFLESH
 * message sent to mHandler fills the code field. Clicking the submit button runs checkInput and
 * then findLoginPsd, which closes the screen once the server answers with Result "1".
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名称:忘记登陆密码
 * 功能描述:忘记登陆密码/设置登陆密码
 */
public class FindLoginPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView commonTitle;

    private ImageView winLeftIcon;

    private EditText etFindPhone;

    private EditText modifyIdentifyingCode;

    private EditText idfyLoginNewPWd;
    private EditText loginNewPWd;
    private TextView modifyResend;
    /**
     * Created in processLogic, registered on the SMS content URI in onResume and unregistered in
     * onPause, so it only observes while the screen is in the foreground.
     */
    private SmsObserver mObserver;

    /**
     * These four fields are re-read from their inputs at the start of every onClick, so they
     * always reflect what was on screen at the last click.
     */
    private String phoneTxt;
    private String code;
    private String pwd;
    private String pwdsure;
    /**
     * Holds the most recently obtained countdown message; it is reassigned both when a request
     * succeeds and on each countdown tick.
     */
    private Message message;
    //新登陆密码点击计数  奇数时点击显示明文   偶数时点击隐藏为密文
    private int clickTotalold = 1;

    //确认新登陆密码点击计数  奇数时点击显示明文   偶数时点击隐藏为密文
    private int clickTotalnew = 1;
    private RelativeLayout findLoginPsdBtn;
    /**
     * Shared "what" code: handler treats it as one countdown tick, while mHandler treats it as a
     * verification code carried in msg.obj.
     */
    private final int REFLESH = 1;
    private TextView loginFdphone;
    /**
     * Seconds still shown on the resend button; it is reset to 59 when a countdown ends, so the
     * next countdown starts from the same value.
     */
    private int timer = 59;
    private ImageView imgNewloginpwdCansee;
    private ImageView imgIdfyNewloginpwdCansee;


    private RequestQueue requestQueue;


    /**
     * Runs the resend countdown: each REFLESH message updates the label and, while time remains,
     * schedules the next tick one second later.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFLESH:
                    modifyResend.setText("已发送" + "(" + timer + ")");
                    timer = timer - 1;
                    // Trace: the first tick shows (59) and leaves timer at 58. The tick that shows
                    // (1) drops timer to 0 and takes the else branch in the same call, so the
                    // label switches straight to the send-again text.
                    if (timer != 0) {
                        message = handler.obtainMessage();
                        message.what = REFLESH;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        modifyResend.setText(R.string.regpage_phone_sendagain);
                        modifyResend.setClickable(true);
                        modifyResend.setBackgroundColor(getResources().getColor(R.color.white));
                        // Resetting here lets the next successful code request start a full
                        // countdown again.
                        timer = 59;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fills the code input from a REFLESH message whose obj is the code string; messages with any
     * other what value are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REFLESH) {
                String code = (String) msg.obj;
                modifyIdentifyingCode.setText(code);
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_findloginpsd);
    }

    @Override
    protected void findViewById() {
        // One queue serves both the code request and the password reset request.
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.find_loginpasd_title);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);

        etFindPhone = (EditText) findViewById(R.id.et_find_phone);
        modifyIdentifyingCode = (EditText) findViewById(R.id.modify_identifying_code);

        loginNewPWd = (EditText) findViewById(R.id.new_loginpassword);
        idfyLoginNewPWd = (EditText) findViewById(R.id.idfy_loginNewPWd);

        loginFdphone = (TextView) findViewById(R.id.tv_login_fd_oldphone);

        modifyResend = (TextView) findViewById(R.id.modify_resend);

        imgNewloginpwdCansee = (ImageView) findViewById(R.id.img_newloginpwd_cansee);
        imgIdfyNewloginpwdCansee = (ImageView) findViewById(R.id.img_idfy_newloginpwd_cansee);
        findLoginPsdBtn = (RelativeLayout) findViewById(R.id.find_LoginPsdBtn);

        // The stored number is used only when it is non-empty and longer than 8 characters;
        // otherwise the user must type it.
        if (sp.getPhoneNumber() != null && !TextUtils.isEmpty(sp.getPhoneNumber()) && sp.getPhoneNumber().length() > 8) {
            //保留 phone 的前三后四位，中间换成星号
            loginFdphone.setVisibility(View.VISIBLE);
            etFindPhone.setVisibility(View.GONE);
            String subphone = sp.getPhoneNumber().substring(3, (sp.getPhoneNumber().length() - 4));
            // Keeps the first three and last four characters, e.g. 13800001234 is shown as
            // 138****1234.
            String showbk = sp.getPhoneNumber().substring(0, 3) + "****" + sp.getPhoneNumber().substring(sp.getPhoneNumber().length() - 4);
            loginFdphone.setText(showbk);
            // The hidden input still gets the number, because onClick and getNetAuthCode read the
            // phone from etFindPhone.
            etFindPhone.setText(sp.getPhoneNumber());
        } else {
            // Brings up a numeric keypad for typing the phone number.
            etFindPhone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            loginFdphone.setVisibility(View.GONE);
            etFindPhone.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
        modifyResend.setOnClickListener(this);
        findLoginPsdBtn.setOnClickListener(this);
        imgNewloginpwdCansee.setOnClickListener(this);
        imgIdfyNewloginpwdCansee.setOnClickListener(this);

        loginNewPWd.setOnFocusChangeListener(this);
        // With no stored number, focus and the soft keyboard go to the phone input straight away,
        // and the confirm field gets the focus listener only in this case.
        if (sp.getPhoneNumber() == null || TextUtils.isEmpty(sp.getPhoneNumber())) {
            etFindPhone.setFocusable(true);
            etFindPhone.setFocusableInTouchMode(true);
            etFindPhone.requestFocus(); //获取焦点
            idfyLoginNewPWd.setOnFocusChangeListener(this);
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etFindPhone, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        }
    }

    @Override
    protected void processLogic() {
        // The observer gets mHandler, the only handler here that writes a received code into
        // modifyIdentifyingCode.
        mObserver = new SmsObserver(this, mHandler);
    }


    @Override
    public void onClick(View v) {
        phoneTxt = etFindPhone.getText().toString().trim();
        code = modifyIdentifyingCode.getText().toString().trim();
        pwd = loginNewPWd.getText().toString().trim();
        pwdsure = idfyLoginNewPWd.getText().toString().trim();

        switch (v.getId()) {
            case R.id.win_left_icon:
                finish();
                break;
            case R.id.modify_resend:
                if (phoneTxt == null || phoneTxt.equals("")) {
                    showLongToast(R.string.regpage_phone_format);
                } else if (!phoneTxt.matches("^[1]\\d{10}$")) {
                    showLongToast(R.string.regpage_txtremider_phone);
                } else {
                    // The button is disabled before the request so repeated taps don't send
                    // several code requests; getNetAuthCode or its callbacks re-enable it.
                    modifyResend.setClickable(false);
                    modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
                    getNetAuthCode();
                }
                break;
            case R.id.find_LoginPsdBtn:
                // The reset request is sent only when every check in checkInput passes; each
                // failing check has already shown its own toast.
                boolean checkPsd = checkInput(phoneTxt, code, pwd, pwdsure);
                if (checkPsd) {
                    findLoginPsd();
                }
                break;
            case R.id.img_newloginpwd_cansee:
                // The counter starts at 1, so the first click (odd) reveals the password as plain
                // text and the second hides it again, alternating after that.
                if (clickTotalold % 2 != 0) {
                    loginNewPWd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgNewloginpwdCansee.setImageResource(R.drawable.cipherpwd);
                } else {
                    loginNewPWd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgNewloginpwdCansee.setImageResource(R.drawable.plainpwd);
                }
                clickTotalold++;
                break;
            case R.id.img_idfy_newloginpwd_cansee:
                if (clickTotalnew % 2 != 0) {
                    idfyLoginNewPWd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgIdfyNewloginpwdCansee.setImageResource(R.drawable.cipherpwd);
                } else {
                    idfyLoginNewPWd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgIdfyNewloginpwdCansee.setImageResource(R.drawable.plainpwd);
                }
                clickTotalnew++;
                break;
            default:
                break;
        }
    }

    //判断请求输入校验
    private boolean checkInput(String phoneNum, String code, String newloginPsd, String newSureloginPsd) {

        // Checks in a fixed order and stops at the first failure: phone present, phone pattern,
        // code present, both password lengths, then equality.
        if (phoneNum == null || phoneNum.equals("")) {
            showLongToast(R.string.regpage_phone_format);
            return false;
        }
        if (!phoneNum.matches("^[1]\\d{10}$")) {
            showLongToast(R.string.regpage_txtremider_phone);
            return false;
        }
        // The code comes from a trimmed getText().toString(), so it is never null and only the
        // empty case needs checking.
        if (code.equals("")) {
            showLongToast(R.string.regpage_txt_getcode);
            return false;
        }

        // Length is measured after trimming and must be 6 to 20 inclusive, e.g. "abc12" (5) is
        // rejected and "abc123" (6) accepted.
        if (TextUtils.isEmpty(newloginPsd) || newloginPsd.length() < 6 || newloginPsd.length() > 20) {
            showShortToast("新的登陆密码不合法,请输入6~20位数字、字母或下划线组成登录密码");
            return false;
        }
        if (TextUtils.isEmpty(newSureloginPsd) || newSureloginPsd.length() < 6 || newSureloginPsd.length() > 20) {
            showShortToast("新的登陆确认密码不合法,请输入6~20位数字、字母或下划线组成登录密码");
            return false;
        }
        //两次密码要一致
        if (!newloginPsd.equals(newSureloginPsd)) {
            showShortToast("新登陆密码不一致,请重新设置");
            return false;
        }
        return true;
    }

    // 验证码请求
    private void getNetAuthCode() {
        modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
        modifyResend.setClickable(false);
        // Read again here rather than passed in, so the request always uses the current input
        // value.
        final String phoneNum = etFindPhone.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        // The same timespan goes into both the map and the sign input, so the two values match.
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("mobile", phoneNum);
        map.put("type", "0");
        map.put("userid", sp.getUserId());
        map.put("codeType", AppConstant.codeType[1]);
        // The sign covers userid, mobile, the literal type "0", codeType[1], timespan and
        // AppConfig.sKey in this order; changing any part or the order changes the sign.
        map.put("sign", CipherUtil.generatePassword(
                sp.getUserId() + phoneNum + "0" + AppConstant.codeType[1] + timespan + AppConfig.sKey));
        // The method is GET, and the parameter map is handed to MyRequest with the listeners.
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", // 提交
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 解析数据
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("Result");
                            // Result "1" is the success value; any other value shows the server's
                            // Msg text and lets the user tap resend again.
                            if (result.equals("1")) {
                                modifyResend.setText(getResources().getText(R.string.regpage_et_remider_sended));
                                modifyResend.setClickable(false);
                                modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
                                message = handler.obtainMessage();
                                message.what = REFLESH;
                                // The first countdown tick runs one second later and shows (59).
                                handler.sendMessageDelayed(message, 1000);
                            } else {
                                String msg = jsonObject.getString("Msg");
                                showShortToast(msg);
                                modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
                                modifyResend.setClickable(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the button gets its white background back and becomes
                // clickable, so the user can retry.
                showShortToast("网络异常,请稍后重试");
                modifyResend.setBackgroundColor(getResources().getColor(R.color.white));
                modifyResend.setClickable(true);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    // 找回登录密码
    private void findLoginPsd() {
        String mobile;
        // Same stored-number condition as findViewById, so the mobile sent matches the number
        // shown on screen.
        if (sp.getPhoneNumber() != null && !TextUtils.isEmpty(sp.getPhoneNumber()) && sp.getPhoneNumber().length() > 8) {
            mobile = sp.getPhoneNumber();
        } else {
            mobile = etFindPhone.getText().toString().trim();
        }
        String code = modifyIdentifyingCode.getText().toString().trim();
        String newpwd = loginNewPWd.getText().toString().trim();
        // Sent both as a parameter and inside the sign input, so both must stay equal.
        String type = "0"; // 传递参数
        String timespan = Utils.getTimespan();

        Map<String, String> map = new HashMap<>();
        map.put("name", mobile);
        map.put("code", code);
        // Only the first password is sent; checkInput has already made sure the confirmation
        // equals it.
        map.put("newpass", newpwd);
        map.put("type", type);
        map.put("timespan", timespan);
        // Sign order: mobile, code, new password, type, timespan, then AppConfig.sKey.
        map.put("sign", CipherUtil.generatePassword(mobile + code + newpwd + type + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/findpass", // 提交
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("Result");
                            // On success the activity finishes itself; on failure it stays open
                            // with the fields kept, so the user can correct them and resubmit.
                            if (result.equals("1")) {
                                Log.d("cc", "text : " + response);
                                showShortToast("找回登陆密码成功");
                                FindLoginPasswordActivity.this.finish();
                            } else {
                                String msg = jsonObject.getString("Msg");
                                showShortToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("网络异常,请稍后重试");
            }
        }, map);
        requestQueue.add(postRequest);

    }

    @Override
    public void onDestroy() {
        // Drops pending countdown messages so no tick touches modifyResend after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the observer is never left registered while
        // paused.
        this.getContentResolver().unregisterContentObserver(mObserver);
        // Same condition as in setListener: the keyboard is hidden only where it was forced open.
        if (sp.getPhoneNumber() == null || TextUtils.isEmpty(sp.getPhoneNumber())) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etFindPhone.getWindowToken(), 0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The show/hide icon of each password field is visible only while that field has focus.
        switch (v.getId()) {
            case R.id.new_loginpassword:
                if (hasFocus) {
                    imgNewloginpwdCansee.setVisibility(View.VISIBLE);
                } else {
                    imgNewloginpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // INVISIBLE rather than GONE keeps the icon's space, so the layout doesn't
                    // shift when focus changes.
                    imgNewloginpwdCansee.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.idfy_loginNewPWd:
                if (hasFocus) {
                    imgIdfyNewloginpwdCansee.setVisibility(View.VISIBLE);
                } else {
                    imgIdfyNewloginpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
                    imgIdfyNewloginpwdCansee.setVisibility(View.INVISIBLE);
                }
                break;
            default:

                break;
        }

    }

}
