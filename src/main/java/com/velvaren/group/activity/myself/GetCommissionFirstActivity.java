/*
 * Lets the user withdraw an amount to one of their bank cards and, on success, passes the details
 * to GetCommissionSecActivity. The BaseActivity hooks here inflate the layout and bind the views
 * and listeners. processLogic then reads the intent extras and fills the shared card state
 * (bankIdIndex, sid, lastNum, withDraBankName) from the default card, or from the first card if
 * none is default. onActivityResult overwrites that state when the user picks another card.
 * Tapping next runs checkMoney and then withDraw, whose Volley callbacks report through the
 * handler or through toasts. A "withdrawsuccess" broadcast closes this screen once the
 * confirmation screen is done.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.BankCardInfo;
import com.velvaren.group.entity.UserInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommissionFirstActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private ImageView winLeftIcon;
    private ImageView winRightIcon;
    private TextView commonTitle;
    private LinearLayout loading;

    private LinearLayout lyHadbank;
    private RelativeLayout rlSelectBank;
    private ImageView bankIcon;
    private TextView combankName;
    private TextView combankStyle;
    private TextView getComNext;
    private TextView mostAmount;
    private EditTextWithClearButon comMoney;

    /**
     * Passed in by the caller and forwarded unchanged to the card picker.
     */
    private UserInfo userInfo;
    /**
     * Cards passed in by the caller; processLogic replaces the empty list created in
     * loadViewLayout, and the same list is handed to ShowHadBankActivity.
     */
    private ArrayList<BankCardInfo> bankCardList;
    /**
     * Card returned by ShowHadBankActivity; only onActivityResult sets it, while the initial
     * selection is read straight from bankCardList.
     */
    private BankCardInfo bankCardInfo;
    /**
     * Shown as the maximum withdrawable balance; nothing in this class compares the entered amount
     * with it.
     */
    private String accMoney;
    private RequestQueue requestQueue;
    /**
     * Index shared by AppConstant.accBankIds, AppConstant.accBankImage and titleBank; it starts at
     * 0 and is reassigned only on a matching bank id, so an unknown id keeps the index of the bank
     * shown before.
     */
    private int bankIdIndex=0;
    /**
     * Id of the selected card; sent as the sid parameter and included in the signed string in
     * withDraw.
     */
    private String sid;
    /**
     * Last four characters of the selected card number, shown here and passed to the confirmation
     * screen.
     */
    private String lastNum;
    private String money;
    /**
     * Set when the request is submitted, not when it succeeds.
     */
    private String createTime;
    /**
     * Display name of the selected bank, forwarded to the confirmation screen.
     */
    private String withDraBankName;

    /**
     * Bank display names in the same order as AppConstant.accBankIds, so one bankIdIndex picks the
     * id, the icon and the name; its 18 entries match the fixed loop bound used in each lookup.
     */
    private String[] titleBank = new String[] {
            "中国工商银行", "中国农业银行","中国银行","中国建设银行", "交通银行",
            "中国民生银行", "中信银行","招商银行", "上海浦东发展银行","平安银行",
            "中国光大银行", "广东发展银行","华夏银行","兴业银行","中国邮政储蓄银行",
            "杭州银行","上海银行","宁波银行"};


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_getcomfir);
        context=GetCommissionFirstActivity.this;
        // Placeholder list; processLogic overwrites it with the caller's extra.
        bankCardList=new ArrayList<>();
    }

    @Override
    protected void findViewById() {
        // Queue for network requests; withDraw fetches a new one before each submit.
        requestQueue=new MyRequestQueue().getRequestQueue(0, context);
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.get_commission);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        winRightIcon=  (ImageView)findViewById(R.id.win_right_icon);
        winRightIcon.setBackgroundResource(R.drawable.bg_record);
        // The right icon is made visible here and opens the withdrawal record screen in onClick.
        winRightIcon.setVisibility(View.VISIBLE);
        loading = (LinearLayout) findViewById(R.id.layout_loading);

        lyHadbank = (LinearLayout) findViewById(R.id.ly_hadbank);
        rlSelectBank = (RelativeLayout) findViewById(R.id.rl_select_bank);
        bankIcon = (ImageView) findViewById(R.id.img_bank_icon);
        combankName = (TextView) findViewById(R.id.tv_combank_name);
        combankStyle = (TextView) findViewById(R.id.tv_combank_style);
        getComNext = (TextView) findViewById(R.id.tv_getCom_next);
        mostAmount = (TextView) findViewById(R.id.tv_most_amount);
        comMoney = (EditTextWithClearButon) findViewById(R.id.et_com_money);
    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
        winRightIcon.setOnClickListener(this);
        rlSelectBank.setOnClickListener(this);
        getComNext.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerBoradcastReceiver();
    }

    /**
     * Listens only for the "withdrawsuccess" action that GetCommissionSecActivity broadcasts; the
     * action string must match there.
     */
    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("withdrawsuccess");
        //注册广播
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unregisterBoradcastReceiver(){
        if(mBroadcastReceiver != null){
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this form when the confirmation screen reports completion, so going back does
            // not return to the filled form.
            if(intent.getAction().equals("withdrawsuccess")){
                finish();
            }
        }
    };

    @Override
    protected void processLogic() {
        // Expects the userInfo, bankCardList and accMoney extras; bankCardList must be non-null
        // because the loop below calls size on it.
        userInfo= (UserInfo) getIntent().getSerializableExtra("userInfo");
        bankCardList= (ArrayList<BankCardInfo>) getIntent().getSerializableExtra("bankCardList");
        accMoney=getIntent().getStringExtra("accMoney");

        mostAmount.setText("最大可提现余额："+accMoney+"元");
        // Stops at the first card whose isDefault is true. If no card is default, the branch on
        // the last index shows card 0 instead: for [A false, B false] the loop reaches i=1 and
        // shows A. Entries that are null or have a null isDefault are skipped, and if the last
        // entry is one of these, the fallback does not run and no card is shown.
        for(int i=0;i<bankCardList.size();i++){
            BankCardInfo bankCardInfo=bankCardList.get(i);
                   if (bankCardInfo!=null&&bankCardInfo.getIsDefault()!=null){
                       if (bankCardInfo.getIsDefault()==true){
                           if (!TextUtils.isEmpty(bankCardInfo.getBankId())) {
                               // Linear scan of the 18 known ids; if several matched, the last
                               // would win, and with no match bankIdIndex is left as it was.
                               for (int j = 0; j < 18; j++) {
                                   if (AppConstant.accBankIds[j].equals(bankCardInfo.getBankId())) {
                                       bankIdIndex = j;
                                   }
                               }

                               // The same index picks the icon from AppConstant.accBankImage and
                               // the name from titleBank.
                               int bankImage = AppConstant.accBankImage[bankIdIndex];
                               bankIcon.setImageResource(bankImage);
                               combankName.setText(titleBank[bankIdIndex]);
                               withDraBankName=titleBank[bankIdIndex];

                           }

                           if (bankCardInfo.getBankCardNumber() != null && !TextUtils.isEmpty(bankCardInfo.getBankCardNumber())) {
                               // Takes the last four characters, e.g. "1234567890123456" gives
                               // "3456"; the number needs at least four characters for this
                               // substring.
                               lastNum=bankCardInfo.getBankCardNumber().substring(bankCardInfo.getBankCardNumber().length()-4,bankCardInfo.getBankCardNumber().length());
                               combankStyle.setText("尾号"+lastNum+"  储蓄卡");
                           }

                           if (bankCardInfo.getId() != null && !TextUtils.isEmpty(bankCardInfo.getId())) {
                              sid=bankCardInfo.getId();
                           }

                           // Ends the scan at the default card so that later cards cannot
                           // overwrite the selection.
                           break;
                       }else{
                           // no default card: fall back to the first card
                           if (i==bankCardList.size()-1){
                               // Same display steps as above, applied to the first card.
                               BankCardInfo bankCard=bankCardList.get(0);
                               if (!TextUtils.isEmpty(bankCard.getBankId())) {
                                   for (int j = 0; j < 18; j++) {
                                       if (AppConstant.accBankIds[j].equals(bankCard.getBankId())) {
                                           bankIdIndex = j;
                                       }
                                   }

                                   int bankImage = AppConstant.accBankImage[bankIdIndex];
                                   bankIcon.setImageResource(bankImage);
                                   combankName.setText(titleBank[bankIdIndex]);
                                   withDraBankName=titleBank[bankIdIndex];
                               }

                               if (bankCard.getBankCardNumber() != null && !TextUtils.isEmpty(bankCard.getBankCardNumber())) {
                                   lastNum=bankCard.getBankCardNumber().substring(bankCard.getBankCardNumber().length()-4,bankCard.getBankCardNumber().length());
                                   combankStyle.setText("尾号"+lastNum+"  储蓄卡");
                               }

                               if (bankCard.getId() != null && !TextUtils.isEmpty(bankCard.getId())) {
                                  sid=bankCard.getId();
                              }
                           }
                       }
                   }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.win_left_icon:
                finish();
                break;
            case R.id.win_right_icon:
                startActivity(new Intent(GetCommissionFirstActivity.this,WithDrawActivity.class));
                break;
            case R.id.rl_select_bank:          //选择银行卡
                Intent intent=new Intent();
                intent.setClass(GetCommissionFirstActivity.this, ShowHadBankActivity.class);
                intent.putExtra("userInfo",userInfo);
                intent.putExtra("bankCardList",bankCardList);
                // The picker's answer arrives in onActivityResult, which checks result code 16 but
                // not this request code 15.
                startActivityForResult(intent, 15);
                break;
            case R.id.tv_getCom_next:            //提交
                // The request is sent only when the amount passes checkMoney.
                boolean checkmoney=checkMoney();
                if (checkmoney){
                    withDraw();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with data and code 16 changes the selection; cancelling the picker keeps
        // the current card.
        if (data != null) {
            if (resultCode == 16) {
                // Any exception is printed and swallowed, and fields updated before it stay
                // updated.
                try {
                    bankCardInfo = (BankCardInfo) data.getSerializableExtra("bankCardInfo");

                    if (bankCardInfo != null) {

                        if (!TextUtils.isEmpty(bankCardInfo.getBankId())) {
                            for (int i = 0; i < 18; i++) {
                                if (AppConstant.accBankIds[i].equals(bankCardInfo.getBankId())) {
                                    bankIdIndex = i;
                                }
                            }

                            int bankImage = AppConstant.accBankImage[bankIdIndex];
                            bankIcon.setImageResource(bankImage);
                            combankName.setText(titleBank[bankIdIndex]);
                            withDraBankName=titleBank[bankIdIndex];
                        }

                        if (bankCardInfo.getBankCardNumber() != null && !TextUtils.isEmpty(bankCardInfo.getBankCardNumber())) {
                            lastNum=bankCardInfo.getBankCardNumber().substring(bankCardInfo.getBankCardNumber().length()-4,bankCardInfo.getBankCardNumber().length());

                            combankStyle.setText("尾号"+lastNum+"  储蓄卡");
                        }

                        if (bankCardInfo.getId() != null && !TextUtils.isEmpty(bankCardInfo.getId())) {
                          sid=bankCardInfo.getId();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Passed on to the base class for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects only empty text and the exact string "0", each with a toast; other text such as
     * "0.00" or "00" passes, and no upper limit is checked here.
     */
    private Boolean checkMoney(){

        boolean isValid=true;
        if (TextUtils.isEmpty(comMoney.getText().toString())){
            Toast.makeText(context,"请输入金额",Toast.LENGTH_SHORT).show();
            isValid=false;
        }else if (comMoney.getText().toString().equals("0")){
            Toast.makeText(context,"金额不能为0",Toast.LENGTH_SHORT).show();
            isValid=false;
        }

            return isValid;
    }

    /**
     * Sends the withdrawal for the entered amount and the selected card. The loading view shown
     * first is hidden by the handler on success or on a server refusal, or directly on a parse or
     * network error.
     */
    private void withDraw(){
        loading.setVisibility(View.VISIBLE);
        long time= System.currentTimeMillis();
        String currentTime=TimeUtils.getTimeToString(time);
        // Drops the last three characters of the formatted time from TimeUtils before storing it
        // for the confirmation screen.
        createTime=currentTime.substring(0,currentTime.length()-3);
        requestQueue =new MyRequestQueue().getRequestQueue(0, context);
        // Trimmed here, while checkMoney tested the untrimmed text.
        money=comMoney.getText().toString().trim();
        String timespan= Utils.getTimespan();
        final Map<String, String> map = new HashMap<>();
        map.put("userid",sp.getUserId());
        map.put("temppass",sp.getTempPasswd());
        map.put("money",money);
        map.put("sid",sid);
        map.put("timespan",timespan);
        // The sign is CipherUtil.generatePassword over userid, temppass, money, sid, timespan and
        // AppConfig.sKey, concatenated in that order with no separators and using the same values
        // placed in the map; changing any value or the order changes what is signed.
        String sign= CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd()+money+sid+timespan+AppConfig.sKey);
        map.put("sign",sign);
        MyRequest postRequest=new MyRequest(Request.Method.GET, "api/user/withdraw", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        // A Result of "1" means accepted: message 0 hides loading and shows the
                        // success toast, then the confirmation screen receives money, createTime,
                        // lastNum and withDraBankName as they were set at submit time and at card
                        // selection.
                        if (jsonData.getString("Result").equals("1")){
                            handler.sendEmptyMessage(0);
                            Intent intent=new Intent(GetCommissionFirstActivity.this,GetCommissionSecActivity.class);
                            intent.putExtra("money",money);
                            intent.putExtra("createTime",createTime);
                            intent.putExtra("lastNum",lastNum);
                            intent.putExtra("withDraBankName",withDraBankName);
                            startActivity(intent);
                        }else{
                            // Any other Result hands the server's Msg text to the handler as
                            // message 1.
                            Message message=new Message();
                            message.what=1;
                            message.obj=jsonData.getString("Msg");
                            handler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not the expected JSON hides loading and shows the generic
                        // network tip.
                        loading.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.net_tip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setVisibility(View.GONE);
                // Network and no-connection errors get the no-network tip; every other VolleyError
                // gets the generic tip.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.net_tip, Toast.LENGTH_SHORT).show();
                }

            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Both codes hide the loading view; 0 shows a fixed success toast and 1 shows the server
     * message carried in obj. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    loading.setVisibility(View.GONE);
                    showShortToast("提现申请成功");
                    break;
                case 1:
                    loading.setVisibility(View.GONE);
                    String Msg=(String)msg.obj;
                    showShortToast(Msg);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing the registration made in setListener.
        unregisterBoradcastReceiver();
        super.onDestroy();
    }
}
