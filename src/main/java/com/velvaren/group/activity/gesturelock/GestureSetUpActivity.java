/*
 * Lets the user draw a new unlock gesture twice, checks that both drawings match, and saves it on
 * the server and in the local gesture table. The first valid drawing is kept in mFirstPassword and
 * mIsFirstInput flips to false, so each later drawing is compared with that one. On a match the
 * activity sends SetGesturePwd, or ModifyGesturePwd when the isModify extra is true, while the
 * text_reset label sends SetGesturePwdStatu with status 0. Each request signs its fields, joined
 * without separators and followed by AppConfig.sKey, and its success handler updates GestureDao,
 * the static preferences object, MainActivity.isLoginNan and broadcasts before finishing.
 */
package com.velvaren.group.activity.gesturelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.ShowOpenAccountInfoActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.gesturelock.GestureContentView;
import com.velvaren.group.view.gesturelock.GestureDrawline;
import com.velvaren.group.view.gesturelock.LockIndicator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码设置 界面
 */
public class GestureSetUpActivity extends Activity implements View.OnClickListener {
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";


    /**
     * Starts true and is cleared after the first drawing that passes the length check. It is never
     * set back to true, so every drawing after that, including retries after a mismatch, is
     * compared with mFirstPassword.
     */
    private boolean mIsFirstInput = true;
    /**
     * 用户首次输入的密码
     */
    private String mFirstPassword = null;

    /**
     * 手势设置界面绘制手势的容器
     */
    private FrameLayout mGestureContainer;
    /**
     * 保护手势密码
     */
    private GestureContentView mGestureContentView;
    /**
     * Starts unclickable and becomes clickable after the first valid drawing; clicking it runs
     * closeGesture rather than a redraw.
     */
    private TextView mTextReset;

    private TextView commonTitle;
    private ImageView winLeftIcon;
    /**
     * Static, so the instance created in the latest onCreate is the one every GestureSetUpActivity
     * and any other class reading this field will see.
     */
    public static SharePreferenceUtil sp;
    /**
     * The "" default is replaced in onCreate by getStringExtra, which returns null when the caller
     * passed no tradepwd extra.
     */
    private String tradepwd = "";
    private String oldgestpwd = "";
    /**
     * Created in setUpViews, before any gesture callback can fire, so all three request methods
     * can add to it.
     */
    private RequestQueue requestQueue;
    /**
     * Local per-user gesture table; rows are keyed by sp.getUserId() in every update below.
     */
    private GestureDao gestureDao;
    //哪个界面跳进来
    private int flag = -1;

    //开户没开户
    private int type = -1;

    //是否是修改手势密码
    private boolean isModify = false;

    /**
     * Shows the step prompt and the red error messages; the same view is shaken on bad input.
     */
    private TextView mTextTip;

    private LockIndicator mLockIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setup);
        // Must run before setUpViews and before any request, since every request reads the user id
        // and temporary password from sp.
        sp = new SharePreferenceUtil(GestureSetUpActivity.this, "DfcyLocalCache");
        tradepwd = getIntent().getStringExtra("tradepwd");
        oldgestpwd = getIntent().getStringExtra("oldgestpwd");
        // When an extra is missing, flag and type keep -1. For example, a successful checkNan with
        // getUserState() of 1 and type -1 matches no branch, so nothing is broadcast and the
        // activity stays open.
        flag = getIntent().getIntExtra("gotoAct", -1);
        type = getIntent().getIntExtra("gotoShowAcc", -1);
        // Picks which endpoint the confirming drawing is sent to: false for SetGesturePwd, true
        // for ModifyGesturePwd.
        isModify = getIntent().getBooleanExtra("isModify", false);
        setUpViews();
        setUpListeners();
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        requestQueue = new MyRequestQueue().getRequestQueue(0, GestureSetUpActivity.this);
        gestureDao = new GestureDao(GestureSetUpActivity.this);
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.setup_gesture_code);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        mTextReset = (TextView) findViewById(R.id.text_reset);
        mTextReset.setClickable(false);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        // The indicator is hidden for the whole life of this screen; nothing below shows it again.
        mLockIndicator.setVisibility(View.GONE);
        mTextTip = (TextView) findViewById(R.id.text_tip);


        // The container receives the drawing view at setParentView below; the callback passed to
        // the view carries the whole two-step flow.
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        // 初始化一个gestureContentView
        mGestureContentView = new GestureContentView(this, false, ""
                , new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                // Rejects drawings with a code shorter than 4 characters, including null and empty
                // ones. It resets the drawing without touching mIsFirstInput, so the user repeats
                // the same step.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少连接" +
                            4 + "个点, 请重新绘制</font>"));
                    Animation shakeAnimation = AnimationUtils.loadAnimation(
                            GestureSetUpActivity.this, R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                    // Clears with 0L here, while a mismatch passes 1300L.
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                // First step: store the code and switch the prompt and the reset label to the
                // confirming state.
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextReset.setClickable(true);
                    mTextTip.setText(getString(R.string.set_gesture_sure));
                    mTextReset.setText(getString(R.string.set_gesture_next));
                } else {
                    // A match goes to one of two server calls depending on isModify. Neither call
                    // clears the view until its response reports success.
                    if (inputCode.equals(mFirstPassword) && !isModify) {
                        checkNan(inputCode);
                    } else if (inputCode.equals(mFirstPassword) && isModify) {
                        modifyGestPwd(oldgestpwd, inputCode);
                    } else {
                        // On a mismatch mFirstPassword is kept, so the user only redraws the
                        // confirming gesture and is not sent back to the first step.
                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与首次设置密码不一致，请重新设置</font>"));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                GestureSetUpActivity.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
                // Reached after the first-step branch and after each confirming attempt; on the
                // first pass this is what switches later drawings to comparison mode.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        // Attaches the drawing view to the container so it can take touch input.
        mGestureContentView.setParentView(mGestureContainer);
        updateCodeList("");
    }

    /**
     * 设置手势解锁的View监听
     */
    private void setUpListeners() {
        // Only these two views have listeners; onClick dispatches on their ids.
        winLeftIcon.setOnClickListener(this);
        mTextReset.setOnClickListener(this);
    }


    /**
     * 输入的密码是否符合规定
     *
     * @param inputPassword 输入密码
     * @return true是符合条件，反之
     */
    private boolean isInputPassValidate(String inputPassword) {
        // TextUtils.isEmpty covers both null and "", so length() is only called on a non-null
        // string.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }

    /**
     * 更新状态列表
     *
     * @param newState 记录新的各个点的手势密码状态
     */
    private void updateCodeList(String newState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_reset:
                // Sends the status-0 request; nothing here checks whether a gesture has been drawn
                // first.
                closeGesture();
                break;
            case R.id.win_left_icon:
                // Finishes without any request, so a first drawing that is only stored in memory
                // is lost.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the new gesture together with the trade password from the intent. The server result
     * then decides whether local state is written and where the user is sent next.
     */
    private void checkNan(final String inputCode) {
        Map<String, String> params = new HashMap<String, String>();
        String sign = "";
        String timespan = Utils.getTimespan();
        params.put("timespan", timespan);
        // The literal "2" here is also the first part of the signed string below; changing one
        // without the other breaks the sign.
        params.put("exchangeid", "2");
        params.put("userid", sp.getUserId());
        params.put("temppass", sp.getTempPasswd());
        params.put("traderPwd", tradepwd);
        params.put("gesturePwd", inputCode);
        // The signed string joins the fields in a fixed order with no separators. For example,
        // user id "u1", temp password "t", trade password "p", code "1235" and timespan "ts" give
        // "2u1tp1235ts" followed by AppConfig.sKey. A null trade password is joined as the text
        // "null".
        sign = CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + tradepwd + inputCode + timespan + AppConfig.sKey);
        params.put("sign", sign);
        // Although the variable is named postRequest, the method passed is Request.Method.GET;
        // params and the sign travel with it.
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/SetGesturePwd", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // errorCode is read before Result. If the response lacks either key, getString
                    // throws JSONException, which the catch below only prints, so the user sees
                    // nothing.
                    String errorCode = new JSONObject(response).getString("errorCode");
                    // Result is compared as the string "1"; any other value, or a number the JSON
                    // library renders differently, takes the error branch.
                    if (new JSONObject(response).getString("Result").equals("1")) {
                        Toast.makeText(GestureSetUpActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                        mGestureContentView.clearDrawlineState(0L);
                        sp.setIsHasLogout(false);
                        // The local row is updated only after the server confirms, so the local
                        // and server gesture stay in step.
                        gestureDao.updateGesturePwd(sp.getUserId(), inputCode);
                        gestureDao.updateIssetGest(sp.getUserId(), 1);
                        // A user state of 1 or less selects the branch on type (gotoShowAcc); a
                        // higher state selects the branch on flag (gotoAct).
                        if (sp.getUserState() <= 1) {
                            if (type == 0) {
                                Toast.makeText(GestureSetUpActivity.this, "您尚未签约", Toast.LENGTH_SHORT).show();
                                MainActivity.isLoginNan = true;
                                // The stored sign bank id picks which of two activities opens
                                // next; both paths then finish this screen.
                                if (sp.getSignBankId().equals("424")) {
                                    Intent intent = new Intent(GestureSetUpActivity.this, SignedActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GestureSetUpActivity.this, ShowOpenAccountInfoActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else if (type == 1 || type == 2) {
                                // isSetUp is set to 1 only on these branches, just before the
                                // broadcast that tells listeners a gesture was set.
                                gestureDao.updateIsSetUp(sp.getUserId(), 1);
                                // 如果本地开户：则发广播动态修改主页界面isSetUp状态：
                                Intent intent = new Intent();
                                intent.setAction("com.velvaren.group.setgestsucc");
                                sendBroadcast(intent);
                                finish();
                            }

                        } else {
                            // flag 0 marks the login as done through MainActivity.isLoginNan and
                            // broadcasts the login action instead of setting isSetUp.
                            if (flag == 0) {
                                MainActivity.isLoginNan = true;
                                Intent intent = new Intent();
                                intent.setAction("com.velvaren.group.loginnjssucc");
                                sendBroadcast(intent);
                                finish();

                            } else if (flag == 1 || flag == 2) {
                                gestureDao.updateIsSetUp(sp.getUserId(), 1);
                                // 如果本地开户：则发广播动态修改主页界面isSetUp状态：
                                Intent intent = new Intent();
                                intent.setAction("com.velvaren.group.setgestsucc");
                                sendBroadcast(intent);
                                finish();
                            }

                        }
                    } else {
                        // 9988 opens the login screen but keeps this activity on the back stack.
                        // 9996 also clears all preferences and finishes.
                        if (errorCode.equals("9988")) {
                            Toast.makeText(GestureSetUpActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GestureSetUpActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                        } else if (errorCode.equals("9996")) {
                            sp.clear();
                            Toast.makeText(GestureSetUpActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GestureSetUpActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other server error is shown using the response's Msg field; a
                            // missing Msg throws and is only printed.
                            Toast.makeText(GestureSetUpActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so the first test
                // already matches both.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Toast.makeText(GestureSetUpActivity.this, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GestureSetUpActivity.this, R.string.net_tip, Toast.LENGTH_SHORT).show();
                }

            }
        }, params, new boolean[]{true});
        // Queuing the request returns at once; the work after success or failure happens only in
        // the listeners above.
        requestQueue.add(postRequest);
    }


    /**
     * oldPwd receives oldgestpwd from the intent. It is sent as oldPwd and signed in the same
     * position as the trade password in checkNan.
     */
    private void modifyGestPwd(String oldPwd, final String inputCode) {
        // Builds the same common fields as checkNan, but sends oldPwd and newPwd in place of the
        // trade and gesture passwords.
        Map<String, String> params = new HashMap<String, String>();
        String sign = "";
        String timespan = Utils.getTimespan();
        params.put("timespan", timespan);
        params.put("exchangeid", "2");
        params.put("userid", sp.getUserId());
        params.put("temppass", sp.getTempPasswd());
        params.put("oldPwd", oldPwd);
        params.put("newPwd", inputCode);
        // The field order matches checkNan, with oldPwd before the new code, so a server that
        // checks the sign must read the old password in that place.
        sign = CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + oldPwd + inputCode + timespan + AppConfig.sKey);
        params.put("sign", sign);
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/ModifyGesturePwd", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    String errorCode = new JSONObject(response).getString("errorCode");
                    if (new JSONObject(response).getString("Result").equals("1")) {
                        Toast.makeText(GestureSetUpActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                        mGestureContentView.clearDrawlineState(0L);
                        sp.setIsHasLogout(false);
                        gestureDao.updateGesturePwd(sp.getUserId(), inputCode);
                        gestureDao.updateIssetGest(sp.getUserId(), 1);
                        // Unlike checkNan, the modify path always sets isSetUp to 1, whatever the
                        // user state, type or flag.
                        gestureDao.updateIsSetUp(sp.getUserId(), 1);
                        MainActivity.isLoginNan = true;
                        // A caller that started this screen for a result receives result code 3
                        // only after a successful change.
                        setResult(3);
                        finish();
                    } else {
                        // Same error handling as checkNan: 9988 keeps this screen open, 9996
                        // clears preferences and finishes.
                        if (errorCode.equals("9988")) {
                            Toast.makeText(GestureSetUpActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GestureSetUpActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                        } else if (errorCode.equals("9996")) {
                            sp.clear();
                            Toast.makeText(GestureSetUpActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GestureSetUpActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(GestureSetUpActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Toast.makeText(GestureSetUpActivity.this, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GestureSetUpActivity.this, R.string.net_tip, Toast.LENGTH_SHORT).show();
                }

            }
        }, params, new boolean[]{true});
        requestQueue.add(postRequest);
    }

    /**
     * Turns the gesture setting off on the server by sending status "0". Local state is changed
     * only when the response reports success.
     */
    private void closeGesture() {
        Map<String, String> params = new HashMap<String, String>();
        String sign = "";
        String timespan = Utils.getTimespan();
        params.put("timespan", timespan);
        params.put("exchangeid", "2");
        params.put("userid", sp.getUserId());
        params.put("temppass", sp.getTempPasswd());
        params.put("statu", "0");
        // The int 0 is joined as the text "0", matching the statu value sent. For example, "2" +
        // "u1" + "t" + 0 + "ts" gives "2u1t0ts" before AppConfig.sKey.
        sign = CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + 0 + timespan + AppConfig.sKey);
        params.put("sign", sign);
        // GET with the same MyRequest arguments as the other two calls, only the endpoint and
        // fields differ.
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/SetGesturePwdStatu", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    String errorCode = new JSONObject(response).getString("errorCode");
                    if (new JSONObject(response).getString("Result").equals("1")) {
                        // Writes isSetUp 0 before the branches, so the local flag is cleared even
                        // when no branch below matches and the screen stays open.
                        gestureDao.updateIsSetUp(sp.getUserId(), 0);
                        // Both halves of this branch test type. The higher-state half uses type 0
                        // to send the login broadcast, where checkNan used flag.
                        if (sp.getUserState() <= 1) {
                            if (type == 0) {
                                Toast.makeText(GestureSetUpActivity.this, "您尚未签约", Toast.LENGTH_SHORT).show();
                                MainActivity.isLoginNan = true;
                                if (sp.getSignBankId().equals("424")) {
                                    Intent intent = new Intent(GestureSetUpActivity.this, SignedActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GestureSetUpActivity.this, ShowOpenAccountInfoActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else if (type == 1 || type == 2) {
                                MainActivity.isLoginNan = true;
                                Intent intent = new Intent();
                                // The close action is sent for types 1 and 2 in both user-state
                                // branches, and each sets MainActivity.isLoginNan first.
                                intent.setAction("com.velvaren.group.closegestsucc");
                                sendBroadcast(intent);
                                finish();
                            }
                        } else {
                            if (type == 0) {
                                MainActivity.isLoginNan = true;
                                Intent intent = new Intent();
                                intent.setAction("com.velvaren.group.loginnjssucc");
                                sendBroadcast(intent);
                                finish();

                            } else if (type == 1 || type == 2) {
                                MainActivity.isLoginNan = true;
                                Intent intent = new Intent();
                                intent.setAction("com.velvaren.group.closegestsucc");
                                sendBroadcast(intent);
                                finish();
                            }

                        }
                    } else {
                        // Error codes are handled as in the other two requests, with Msg shown for
                        // any other code.
                        if (errorCode.equals("9988")) {
                            Toast.makeText(GestureSetUpActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GestureSetUpActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                        } else if (errorCode.equals("9996")) {
                            sp.clear();
                            Toast.makeText(GestureSetUpActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GestureSetUpActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(GestureSetUpActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same two-message network handling as the other requests; no request is
                // retried.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Toast.makeText(GestureSetUpActivity.this, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GestureSetUpActivity.this, R.string.net_tip, Toast.LENGTH_SHORT).show();
                }

            }
        }, params, new boolean[]{true});
        // Dispatches the status change; the label stays clickable, so repeated taps can queue
        // several identical requests.
        requestQueue.add(postRequest);
    }


}
