/*
 * Shows the signed-in user's account-opening details, fetched from "api/getuserinfo" when the
 * views are found, and masks the phone, ID and bank card numbers before display. getUserInfo fills
 * accUserInfo on a successful response and calls initData, which writes or blanks every field. A
 * receiver refetches on login success and blanks everything on logout. processLogic checks the
 * stored user state and either shows a toast or offers a dialog leading to a signing page. Tapping
 * the phone item starts ModifyOpenAccPhoneFirstActivity for a result, and onActivityResult shows
 * the returned phone in the same masked form.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.AccUserEntity;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.AccUserInfoParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户信息
 * 
 */
public class ShowOpenAccountInfoActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView commonTitle;
    private ImageView rightIcon;
    private ImageView winLeftIcon;// 返回
    private TextView openaccName;
    private TextView openaccPhone;
    private TextView openaccTradeplateform;
    private TextView openaccTradersNumber;
    private TextView firmcardType;
    private TextView openaccIdentitycode;
    private TextView openaccBank;
    private TextView openaccBankid;
    private TextView modifyAccPhone;// 修改开户手机号码
    private TextView modifyTradePsd;// 修改交易密码	
    private TextView modifyMoneyPsd;// 修改资金密码	
    /**
     * Last account data received from the server. It is null before the first response and after
     * logout, and in that case initData blanks every field.
     */
    private AccUserInfo accUserInfo;
    private RequestQueue requestQueue;
    private Context context;
    private Intent intent;
    /**
     * Kept as a field so the dialog's own button handler can dismiss it.
     */
    private SimpleDialog simpleDialog;
    /**
     * Refetches account info when a login-success broadcast arrives and clears it on logout, so
     * the screen follows the current session.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.velvaren.group.loginsucc")) {
                getUserInfo();
            } else if (action.equals("com.yod.movie.all.loginout")) {
                accUserInfo = null;
                initData();
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_show_openacc);
        context = this;
        intent = new Intent();
    }

    @Override
    protected void findViewById() {
        // The request queue must exist before getUserInfo below adds to it, which is why it is
        // created at the start of this method.
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.open_account_info);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        openaccName = (TextView) findViewById(R.id.openacc_name);
        openaccPhone = (TextView) findViewById(R.id.openacc_phone);
        modifyAccPhone = (TextView) findViewById(R.id.modify_acc_phone);
        openaccTradeplateform = (TextView) findViewById(R.id.openacc_tradeplateform);
        openaccTradersNumber = (TextView) findViewById(R.id.openacc_traders_number);
        firmcardType = (TextView) findViewById(R.id.firmcardType);
        openaccIdentitycode = (TextView) findViewById(R.id.openacc_identitycode);
        openaccBank = (TextView) findViewById(R.id.openacc_bank);
        openaccBankid = (TextView) findViewById(R.id.openacc_bankid);
        modifyTradePsd = (TextView) findViewById(R.id.modify_trade_psd);
        modifyMoneyPsd = (TextView) findViewById(R.id.modify_money_psd);
        rightIcon = (ImageView) findViewById(R.id.win_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.icon_service_selector);
        // The fetch is asynchronous, so the views stay empty until the response reaches initData.
        getUserInfo();
        // setListener is called directly here as well, after all the views it touches have been
        // found.
        setListener();
    }

    /**
     * Writes each field from accUserInfo or clears it, so calling this with accUserInfo null
     * resets the whole screen. Every branch sets a value, so nothing from an earlier account
     * remains.
     */
    private void initData() {
        if (accUserInfo != null && accUserInfo.getFullName() != null) {
            openaccName.setText(accUserInfo.getFullName());
        }else {
            openaccName.setText("");
        }
        // The three modify items are made clickable only when a phone number longer than eight
        // characters is known. setOnClickListener also makes a view clickable, so these flags only
        // hold once initData runs after setListener.
        if (accUserInfo != null && accUserInfo.getTelNo() != null
                && !TextUtils.isEmpty(accUserInfo.getTelNo()) && accUserInfo.getTelNo().length()>8) {
        	modifyAccPhone.setClickable(true);
        	modifyTradePsd.setClickable(true);
        	modifyMoneyPsd.setClickable(true);
            String subphone = accUserInfo.getTelNo().substring(3,
                    accUserInfo.getTelNo().length() - 4);
            // Keeps the first three and last four characters around four asterisks, so
            // "12345678901" becomes "123****8901". The full number is saved through
            // sp.setAccountPhone so that onClick can hand it to the modify-phone screen.
            String showbk = accUserInfo.getTelNo().substring(0, 3) + "****"
                    + accUserInfo.getTelNo().substring(accUserInfo.getTelNo().length() - 4);
            openaccPhone.setText(showbk);
            sp.setAccountPhone(accUserInfo.getTelNo());
        }else {
        	modifyAccPhone.setClickable(false);
        	modifyTradePsd.setClickable(false);
        	modifyMoneyPsd.setClickable(false);
        	openaccPhone.setText("");
		}
        if (accUserInfo != null && accUserInfo.getTraderId() != null) {
            // Any non-null trader id shows the same fixed platform name from
            // R.string.south_exchange.
            openaccTradeplateform.setText(getResources().getString(
                    R.string.south_exchange));
            openaccTradersNumber.setText(accUserInfo.getTraderId() + "");
        }else {
        	openaccTradeplateform.setText("");
        	openaccTradersNumber.setText("");
		}
        if (accUserInfo != null && accUserInfo.getFirmcardType() != null) {
            // Any non-null type shows the same fixed identity-card label; the value of the type is
            // not read.
            firmcardType.setText("身份证");
        }else {
        	firmcardType.setText("");
        }
        if (accUserInfo != null && accUserInfo.getFirmcardNo() != null
                && accUserInfo.getFirmcardNo().length() > 8) {
            String subbk = accUserInfo.getFirmcardNo().substring(5,
                    accUserInfo.getFirmcardNo().length() - 3);
            // Identity numbers longer than eight characters keep the first five and last three
            // characters, with eleven asterisks between them regardless of the hidden length;
            // shorter ones are blanked.
            String showbk = accUserInfo.getFirmcardNo().substring(0, 5) + "***********"
                    + accUserInfo.getFirmcardNo().substring(accUserInfo.getFirmcardNo().length() - 3);
            openaccIdentitycode.setText(showbk);
        }else {
        	openaccIdentitycode.setText("");
		}
        if (accUserInfo != null && accUserInfo.getSigningBankName() != null) {
            openaccBank.setText(accUserInfo.getSigningBankName());
        }else {
        	openaccBank.setText("");
		}
        if (accUserInfo != null && accUserInfo.getSigningBankCard() != null
                && accUserInfo.getSigningBankCard().length() > 7) {
            String subbk = accUserInfo.getSigningBankCard().substring(4,
                    accUserInfo.getSigningBankCard().length() - 3);
            // Bank cards use a different mask and threshold. Cards over seven characters keep the
            // first four and last three characters around nine asterisks, so a 16-character card
            // shows 4 + 9 + 3 characters.
            String showbk = accUserInfo.getSigningBankCard().substring(0, 4) + "*********"
                    + accUserInfo.getSigningBankCard().substring(accUserInfo.getSigningBankCard().length() - 3);
            openaccBankid.setText(showbk);
        }else {
        	openaccBankid.setText("");
		}
    }

    @Override
    protected void setListener() {
    	rightIcon.setOnClickListener(this);
        winLeftIcon.setOnClickListener(this);
        modifyAccPhone.setOnClickListener(this);
        modifyTradePsd.setOnClickListener(this);
        modifyMoneyPsd.setOnClickListener(this);
        registerBoradcastReceiver();
    }

    /**
     * Only user states 0 and 1 reach the signing check; for other states nothing is shown. Within
     * those states, a stored sign bank id of "424" only shows a not-yet-signed toast, while any
     * other id opens a dialog whose button leads to the signing-process page.
     */
    @Override
    protected void processLogic() {
        if (sp.getUserState() == 0 || sp.getUserState() == 1) {
        	if(sp.getSignBankId().equals("424")){
        		showShortToast("您尚未签约");
        	}else{
        		 simpleDialog = new SimpleDialog(ShowOpenAccountInfoActivity.this, R.style.MyDialog,
                         R.layout.common_simple_dialog, getResources().getString(R.string.qianyue_tip),
                         new View.OnClickListener() {
		                     @Override
		                     public void onClick(View v) {// 前去签约
		                         intent = new Intent(
		                                 ShowOpenAccountInfoActivity.this,
		                                 CommonWebViewActivity.class);
		                         intent.putExtra("url", "http://m.sign-info.example/qianyue.html");
		                         // The title drops the first two characters of the
		                         // fragment_question_six string.
		                         intent.putExtra("title", getResources()
		                                 .getString(R.string.fragment_question_six)
		                                 .substring(2));
		                         startActivity(intent);
		                         // The dialog is dismissed after startActivity, so it is not left
		                         // open when the user comes back.
		                         simpleDialog.dismiss();
		                     }
		                 }, "查看签约流程");
        		simpleDialog.show();
        	}
           
        }

    }

    /**
     * The login-success and logout actions are both registered with one filter, matching the two
     * branches in mBroadcastReceiver.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.velvaren.group.loginsucc");
        myIntentFilter.addAction("com.yod.movie.all.loginout");
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /** 查询用户信息接口 */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // The timestamp is taken once and used both as a parameter and inside the sign value, so
        // both carry the same value.
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        // The sign value joins the exchange id, user id, temporary password and timestamp in that
        // order, then AppConfig.sKey. Any change to these parameter values must be mirrored in the
        // signature.
        map.put("exchangeid", "2");
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        // 验证数据
        map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
                + sp.getTempPasswd() + timespan + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                "api/getuserinfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // A null body is ignored. A body that is not valid JSON or lacks errorCode is
                // logged and leaves the screen as it was.
                if (result != null) {
                    JSONObject obj;
                    String code;
                    try {
                        obj = new JSONObject(result);
                        code = obj.getString("errorCode");
                        // "9996" clears stored preferences, broadcasts logout and opens the login
                        // screen. This activity's own receiver also hears that logout action and
                        // clears the displayed info.
                        if (code.equals("9996")) {
                            Toast.makeText(context,
                                    R.string.relogin,
                                    Toast.LENGTH_SHORT).show();
                            sp.clear();
                            Intent intent = new Intent();
                            intent.setAction("com.yod.movie.all.loginout");
                            mContext.sendBroadcast(intent);
                            intent.setClass(mContext,
                                    LoginNewActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            AccUserInfoParser accUserInfoParser = new AccUserInfoParser();
                            AccUserEntity accUserEntity = accUserInfoParser
                                    .parseJSON(result);
                            // Any other error code goes to AccUserInfoParser. Only a parsed entity
                            // with a non-null return value replaces accUserInfo; otherwise the
                            // previous data stays shown.
                            if (accUserEntity != null
                                    && accUserEntity.getReturnValue() != null) {
                                accUserInfo = accUserEntity.getReturnValue();
                                initData();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Connectivity failures get the no-network message; every other Volley error gets
                // the generic network message.
                if (error instanceof NetworkError
                        || error instanceof NoConnectionError) {// 网络连接
                    showShortToast(R.string.no_net_tip);
                } else {
                    showShortToast(R.string.net_tip);
                }
            }
        }, map, new boolean[]{true});
        requestQueue.add(postRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_left_icon:
                finish();
                break;
            case R.id.modify_acc_phone:
                // The phone saved by initData or onActivityResult is passed on, not the masked
                // text shown on screen.
                String phone = sp.getAccountPhone();
                Intent mintent= new Intent();
                mintent.setClass(this, ModifyOpenAccPhoneFirstActivity.class);
                mintent.putExtra("phone",
                        phone);
                // Request code 10 is passed, but onActivityResult checks only the result code.
                startActivityForResult(mintent, 10);
               
                break; 
            case R.id.modify_trade_psd:// 修改交易密码
            	startActivity(new Intent(this,ModifyTradePasswordActivity.class));
            	break;
            case R.id.modify_money_psd:// 修改资金密码
            	startActivity(new Intent(this,ModifyMoneyPasswordActivity.class));
            	break;
            case R.id.win_right_icon:// 客服
                // The service icon opens the customer-service page in CommonWebViewActivity,
                // titled with the help-center string.
                Intent intent = new Intent(this,CommonWebViewActivity.class);
                intent.putExtra("url", "http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
                intent.putExtra("title", getResources().getString(R.string.fragment_help_center));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 6 with data carries the new phone under "maccphone". It is masked as in
        // initData, first three and last four characters around four asterisks, and then saved; a
        // missing or short value blanks the field.
        if (resultCode == 6 && data!=null ) {
        	if(data.getStringExtra("maccphone")!=null && !TextUtils.isEmpty(data.getStringExtra("maccphone"))&& data.getStringExtra("maccphone").length()>8){
        		String subphone = data.getStringExtra("maccphone").substring(3,
                        data.getStringExtra("maccphone").length() - 4);
                String showbk = data.getStringExtra("maccphone").substring(0, 3) + "****"
                        + data.getStringExtra("maccphone").substring(data.getStringExtra("maccphone").length() - 4);
                openaccPhone.setText(showbk);
                sp.setAccountPhone(data.getStringExtra("maccphone"));
        	}else {
        		openaccPhone.setText("");
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in setListener is removed here, so it stops calling getUserInfo
        // and initData after the activity is gone.
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

}
