/*
 * Runs phone-number sign-up inside a host activity. The user types a phone number and asks for an
 * SMS code: getNetAuthCode sends a signed request and, on success, starts a 59-step countdown on
 * handler. An SmsObserver watches the SMS provider and posts codes to mHandler, which fills the
 * code field, while text watchers keep the finish button's style current through judgeCond. On
 * finish, checkInput validates, toRegister posts a signed register call and, on Result "1",
 * goLogin signs in, broadcasts the loginsucc action and opens RegisterComActivity;
 * ReceiveBroadCast catches that action and finishes the host.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.RegisterComActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.Uservo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserParse;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.ShareUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves five clickable views, dispatching on view id, and every click first snapshots
 * the three text fields into phoneTxt, code and pwd.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {


    private TextView tvSendAgain;// 重新发送验证码按钮
    /**
     * Built in onCreate from MyRequestQueue with argument 0; the code, register and login requests
     * all go through this one queue.
     */
    private RequestQueue requestQueue;//接口请求队列

    private EditTextWithClearButon mEditInputPhone;// 手机号码
    private EditTextWithClearButon mEditInputIdentify;// 验证码
    private EditTextWithClearButon mEditInputPwd;//输入的密码
    private EditTextWithClearButon mInviteCode;//邀请码
    private ImageView ivPwdCanSee;//可见的眼睛
    private LinearLayout loading;

    //传过来的手机号码，授权码，密码
    private String phoneTxt, code, pwd;
    /**
     * Holds the host activity, later cast to Activity and to BaseActivity, so the host must be a
     * BaseActivity for goLogin's failure toast and for the finish calls.
     */
    private Context mContext;

    private LinearLayout linearPwd;//密码点击聚焦线性布局
    private TextView tvInviteCode;//点击输入邀请码区


    private CheckBox cbIsRead;//是否已阅读
    private TextView tvAgreement;//用户协议
    private RelativeLayout tvFinish;//完成按钮

    // 短信内容查看
    private SmsObserver mObserver;
    // 以广播提示刷新界面
    private ReceiveBroadCast receiveBroadCast;

    private ShareUtils shareutil;

    /**
     * Message what-code for countdown ticks; onDestroy removes pending messages with this code.
     */
    private final int REFLESH = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here, before onCreateView runs, so the receiver registration, the SmsObserver and
        // the request queue all get a non-null context.
        mContext = getActivity();
        requestQueue = new MyRequestQueue().getRequestQueue(0, mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);

        // The send-code label doubles as a button whose clickable flag and background track the
        // countdown state.
        tvSendAgain = (TextView) view.findViewById(R.id.resend);
        tvInviteCode = (TextView) view.findViewById(R.id.tv_invite_code);
        tvAgreement = (TextView) view.findViewById(R.id.tv_agreement);
        tvFinish = (RelativeLayout) view.findViewById(R.id.finishBtn);
        ivPwdCanSee = (ImageView) view.findViewById(R.id.img_pwd_cansee);
        linearPwd = (LinearLayout) view.findViewById(R.id.lieaner_pwd);

        mEditInputPhone = (EditTextWithClearButon) view.findViewById(R.id.et_reg_phoneno);
        // Changes only the raw input type, so the keyboard offers digits for the phone field.
        mEditInputPhone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mEditInputIdentify = (EditTextWithClearButon) view.findViewById(R.id.identifying_code);
        mEditInputPwd = (EditTextWithClearButon) view.findViewById(R.id.et_reg_inputpwd);
        mInviteCode = (EditTextWithClearButon) view.findViewById(R.id.ed_invite_code);
        loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        cbIsRead = (CheckBox) view.findViewById(R.id.tv_reg_readexplain);
        // Html.fromHtml turns the two font tags into a styled span, grey for the lead-in and blue
        // for the agreement title.
        tvAgreement.setText(Html.fromHtml("<font color=\"#999999\">" + "我已阅读并同意 " + "</font>" + "<font color=\"#009ced\">" + "《斗斗金会员服务协议》" + "</font>"));


        // Listeners and focus go first; initLogic then creates the SMS observer and registers the
        // receiver, which onResume and onDestroy depend on.
        setLister();
        initLogic();
        return view;
    }

    private void initLogic() {
        // The observer gets mHandler, so a code it reads arrives as a what-1 message whose obj is
        // the code String; it only listens between onResume and onPause.
        mObserver = new SmsObserver(mContext, mHandler);

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvaren.group.loginsucc");
        // Listens for the same action goLogin broadcasts, so a successful login after sign-up
        // closes the host activity; unregistered in onDestroy with the same context.
        mContext.registerReceiver(receiveBroadCast, filter);

        shareutil = new ShareUtils(mContext);
    }

    private void setLister() {
        tvInviteCode.setOnClickListener(this);
        ivPwdCanSee.setOnClickListener(this);
        tvSendAgain.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // Gives the phone field focus and forces the soft keyboard open as soon as the view is
        // built.
        mEditInputPhone.setFocusable(true);
        mEditInputPhone.setFocusableInTouchMode(true);
        mEditInputPhone.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditInputPhone, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Swaps the password row's background between focused and unfocused drawables.
        mEditInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    linearPwd.setBackgroundResource(R.drawable.bg_update_focus_pwd);
                } else {
                    linearPwd.setBackgroundResource(R.drawable.bg_update_pwd);
                }
            }
        });

        InputMethodManager imm2 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.showSoftInput(mInviteCode, InputMethodManager.SHOW_FORCED);
        imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Tints the invite-code label blue while its input has focus and dark grey otherwise.
        mInviteCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tvInviteCode.setTextColor(getResources().getColor(R.color.blue_sky));

                } else {
                    tvInviteCode.setTextColor(getResources().getColor(R.color.gray_dark));
                }

            }
        });


        // Each of the three watchers calls judgeCond after every edit, so the finish button's look
        // follows the phone, code and password fields.
        mEditInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeCond();

            }
        });

        mEditInputIdentify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeCond();

            }
        });

        mEditInputPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeCond();

            }
        });

        // A view keeps only one focus listener, so this one replaces the earlier listener on the
        // password field; besides the background swap, it shows the eye icon only while the field
        // has focus.
        mEditInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    linearPwd.setBackgroundResource(R.drawable.bg_update_focus_pwd);
                    ivPwdCanSee.setVisibility(View.VISIBLE);

                } else {
                    linearPwd.setBackgroundResource(R.drawable.bg_update_pwd);
                    ivPwdCanSee.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ivPwdCanSee.setVisibility(View.INVISIBLE);
                }

            }
        });
    }


    /**
     * 注册
     */
    private void toRegister() {
        // The spinner stays up through a successful register call and is hidden by goLogin's
        // response; each failure path here hides it itself.
        loading.setVisibility(View.VISIBLE);
        // 用户输入
        String phone = mEditInputPhone.getText().toString();
        String identifyCode = mEditInputIdentify.getText().toString();
        String password = mEditInputPwd.getText().toString();
        String inviteCode = mInviteCode.getText().toString();

        Map<String, String> map = new HashMap<>();
        // incode is sent only when non-empty, yet the sign string below always includes the invite
        // code text.
        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("incode", inviteCode);
        }
        // One timespan feeds both the parameter and the sign, so the two match.
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("name", phone);
        map.put("code", identifyCode);
        map.put("name", phone);
        map.put("type", "1");
        map.put("source", "2");
        map.put("pass", password);
        // Sign input order is phone, password, code, type "1", invite, source "2", timespan, key.
        // Example: phone 13800000000, password abc123, code 4567, invite 88 gives
        // "13800000000abc1234567188" + "2" + timespan + key. The literals "1" and "2" mirror the
        // type and source values, so a change to either needs the same change in both.
        String signStr = phone + password + identifyCode + "1" + inviteCode + "2" + timespan + AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(signStr));
        // A GET to the relative path api/user/register, with the map handed to MyRequest as its
        // parameters.
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/register", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject json = new JSONObject(s);
                    // Result "1" chains straight into goLogin with the same field values; any
                    // other result shows the server's Msg. A reply that is not JSON or lacks
                    // Result only hides the spinner.
                    if (json.getString("Result").equals("1")) {
                        goLogin();
                    } else {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(mContext, new JSONObject(s).getString("Msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    loading.setVisibility(View.GONE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network or HTTP failure just drops the spinner, with no message.
                loading.setVisibility(View.GONE);
            }
        }, map);
        requestQueue.add(postRequest);
    }


    private void goLogin() {
        // The phone number is trimmed but the password is read as typed.
        final String phoneNum = mEditInputPhone.getText().toString().trim();
        final String password = mEditInputPwd.getText().toString();
        Map<String, String> map = new HashMap<>();

        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("loginame", phoneNum);
        map.put("password", password);
        map.put("ip", Utils.getLocalIpAddress());
        // Sign order is phone, password, IP, timespan, key, matching the loginame, password and ip
        // parameters; the IP is looked up twice, once for the map and once here.
        String dataToEncrypt = phoneNum + password + Utils.getLocalIpAddress() + timespan + AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(dataToEncrypt));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // Hides the spinner on every response before the result is checked.
                loading.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("Result").equals("1")) {
                        // Id and TempPassWord come from UserParse; together with the phone and
                        // typed password they go to the setters of the inherited sp.
                        Uservo uservo = new UserParse().parseJSON(s);
                        sp.setName(phoneNum);
                        sp.setUserId(uservo.Id);
                        sp.setPasswd(password);
                        sp.setTempPasswd(uservo.TempPassWord);
                        Intent intent = new Intent();
                        // sendBroadcast delivers later on the main thread, so startActivity below
                        // runs before ReceiveBroadCast finishes the host activity.
                        intent.setAction("com.velvaren.group.loginsucc");
                        mContext.sendBroadcast(intent);
                        Intent intent2 = new Intent();
                        intent2.setClass(mContext, RegisterComActivity.class);
                        startActivity(intent2);
                    } else {
                        loading.setVisibility(View.GONE);
                        ((BaseActivity) mContext).showShortToast(json.getString("Msg"));
                    }
                } catch (JSONException e) {
                    loading.setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.setVisibility(View.GONE);


            }
        }, map);
        requestQueue.add(postRequest);

    }

    /**
     * 获取授权码
     */
    private void getNetAuthCode() {
        // Greys out and disables the resend label at once, so it can't be tapped again while the
        // request is pending.
        tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));
        tvSendAgain.setClickable(false);

        final String phoneNum = mEditInputPhone.getText().toString().trim();

        //签名：userid+mobile+type+codeType+timespan+密钥
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("mobile", phoneNum);
        map.put("type", "0");
        map.put("userid", "-1");
        map.put("codeType", AppConstant.codeType[0]);
        // Follows the signing order in the comment above: userid "-1", mobile, type "0",
        // codeType[0], timespan, key, each matching its map value.
        String signStr = "-1" + phoneNum + "0" + AppConstant.codeType[0] + timespan + AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(signStr));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("cc", "text    " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // On success the label shows the sent text and the first countdown tick is
                    // scheduled 1000 ms later.
                    if (json.getString("Result").equals("1")) {
                        tvSendAgain.setText(getResources().getText(R.string.regpage_et_remider_sended));
                        tvSendAgain.setClickable(false);
                        tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));

                        message = handler.obtainMessage();
                        message.what = REFLESH;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));
                        tvSendAgain.setClickable(true);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    tvSendAgain.setClickable(true);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tvSendAgain.setClickable(true);
                Toast.makeText(mContext, "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }, map);
        requestQueue.add(postRequest);

    }

    /**
     * Counts down from 59 and is put back to 59 when it reaches 0, ready for the next code
     * request.
     */
    private int countdown = 59;

    // 重新发送倒计时
    private Handler handler = new Handler() {
        // Runs on the main thread, since the Handler is built with the looper of the thread
        // creating the fragment. Trace: the first tick shows 59 and stores 58, and so on; the tick
        // that shows 1 stores 0, so no further tick is queued, the resend text returns, the label
        // turns white and clickable, and countdown resets. That makes about 59 one-second steps.
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case REFLESH:
                    tvSendAgain.setText("已发送(" + countdown + ")");

                    countdown--;
                    if (countdown != 0) {
                        message = handler.obtainMessage();
                        message.what = REFLESH;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        tvSendAgain.setText(R.string.regpage_phone_sendagain);
                        tvSendAgain.setClickable(true);
                        tvSendAgain.setBackgroundColor(Color.WHITE);
                        countdown = 59;
                    }
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 界面提示
     *
     * @return 是否通过校验，true校验通过
     */
    private boolean checkInput() {
        // Reads the snapshot fields from onClick, so it must run after that refresh. The checks
        // run in order (phone present, phone format, code present, password length, agreement
        // ticked) and only the first failure shows a toast; false is returned in each failing
        // case.
        boolean flag = false;
        if (phoneTxt != null && !phoneTxt.equals("")) {
            // Requires a 1 followed by exactly ten digits: "13800000000" passes, while
            // "23800000000" or a ten-digit number fails.
            if (!phoneTxt.matches("^[1]\\d{10}$"))
                Toast.makeText(mContext, R.string.regpage_txtremider_phone,
                        Toast.LENGTH_LONG).show();
            else {
                if (code.equals("")) {
                    Toast.makeText(mContext, R.string.regpage_txt_getcode,
                            Toast.LENGTH_LONG).show();
                } else {
                    // Length counts the trimmed password, so 6 to 20 characters pass; "abc12" (5)
                    // fails.
                    if (pwd.length() < 6 || pwd.length() > 20)
                        Toast.makeText(mContext,
                                R.string.regpage_et_inputpwdhit, Toast.LENGTH_LONG)
                                .show();
                    else {
                        if (!cbIsRead.isChecked()) {
                            Toast.makeText(mContext,
                                    R.string.regpage_txt_read_private,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            flag = true;
                        }
                    }
                }
            }

        } else
            Toast.makeText(mContext, R.string.regpage_phone_format,
                    Toast.LENGTH_LONG).show();
        return flag;
    }

    /**
     * Odd values reveal the password on the next eye tap and even values hide it; starting at 1
     * means the first tap shows plain text.
     */
    private int clickTotal = 1;

    @Override
    public void onClick(View v) {
        // Refreshed on every click, whichever view was tapped, so checkInput and the resend branch
        // see the current text.
        phoneTxt = mEditInputPhone.getText().toString().trim();
        code = mEditInputIdentify.getText().toString().trim();
        pwd = mEditInputPwd.getText().toString().trim();
        switch (v.getId()) {
            // 点击重新发送授权码
            case R.id.resend:
                // 初步验证手机号
                if (phoneTxt == null || phoneTxt.equals("")) {
                    Toast.makeText(mContext, R.string.regpage_phone_format,
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!phoneTxt.matches("^[1]\\d{10}$"))
                        Toast.makeText(mContext,
                                R.string.regpage_txtremider_phone,
                                Toast.LENGTH_LONG).show();
                    else// 获取验证码
                    {
                        // Disables the label before the request, and getNetAuthCode repeats the
                        // same two steps.
                        tvSendAgain.setClickable(false);
                        tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));
                        getNetAuthCode();

                    }
                }


                break;


            case R.id.tv_agreement:
                // Opens the agreement page in the shared web view with a fixed title and sharing
                // turned off.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("url", AppConstant.agreeUrl);
                intent.putExtra("title", "服务协议");
                intent.putExtra("isShare", false);
                startActivity(intent);

                break;
            case R.id.img_pwd_cansee:

                // Example: clickTotal 1 shows plain text with the cipherpwd icon, and 2 masks it
                // again with plainpwd.
                if (clickTotal % 2 != 0) {
                    mEditInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPwdCanSee.setImageResource(R.drawable.cipherpwd);

                } else {
                    mEditInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPwdCanSee.setImageResource(R.drawable.plainpwd);

                }
                clickTotal++;
                break;
            case R.id.tv_invite_code:

                // Replaces the invite label with the invite input on first tap; nothing here swaps
                // them back.
                tvInviteCode.setVisibility(View.GONE);
                mInviteCode.setVisibility(View.VISIBLE);


                break;


            case R.id.finishBtn:
                if (checkInput()) {
                    // Validation runs on the trimmed plain text, and only then is pwd replaced
                    // with CipherUtil.generatePassword's output.
                    pwd = CipherUtil.generatePassword(pwd);
                    toRegister();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shared scratch holder for the next countdown message, filled both by getNetAuthCode and by
     * each tick.
     */
    private Message message;
    // 短信验证码
    private Handler mHandler = new Handler() {
        // What-code 1 carries a code String from the SmsObserver; setting it on the code field
        // fires that field's watcher and so judgeCond.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String code = (String) msg.obj;
                    mEditInputIdentify.setText(code);
                    break;
            }
            ;
            super.handleMessage(msg);

        }

    };

    // 判断按钮点击条件
    void judgeCond() {
        // Changes only the finish button's drawable; it neither enables nor disables the button,
        // since checkInput still guards the click. The checkbox is read only at the moment a field
        // changes.
        String phone = mEditInputPhone.getText().toString();
        String identifyCode = mEditInputIdentify.getText().toString();
        String password = mEditInputPwd.getText().toString();
        boolean isRead = cbIsRead.isChecked();
        if (isRead && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(identifyCode) && !TextUtils.isEmpty(password)) {
            tvFinish.setBackgroundResource(R.drawable.common_yellow_sele);
        } else {
            tvFinish.setBackgroundResource(R.drawable.common_yellow_unfouse);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // 注册短信变化监听
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
    }

    @Override
    public void onDestroy() {
        // Drops queued countdown ticks so the handler doesn't update the label after the fragment
        // is destroyed.
        handler.removeMessages(REFLESH);
        // Pairs with the registerReceiver call in initLogic on the same context.
        mContext.unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops SMS watching whenever the fragment leaves the foreground, and the keyboard is
        // hidden using the phone field's window token.
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        // 将键盘隐藏
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditInputPhone.getWindowToken(), 0);
    }

    // 注册成功，登录后关闭注册页面
    class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Finishes the host activity on the loginsucc action, which closes the sign-up screen once
         * goLogin has broadcast it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity) mContext).finish();
        }
    }

    //登录成功之后
    private Handler myHandler = new Handler() {
        // What-code 1 opens MainActivity, finishes the host activity and shows the login-success
        // toast.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // 登录成功
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                    Toast.makeText(mContext, R.string.login_suss, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
