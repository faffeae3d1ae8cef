/*
 * Runs the account screen: it shows the nickname, avatar, new-version and new-message badges, and
 * a broker or client row whose visibility and text follow the user's CPS status. Most row taps
 * store a target code in flag and call getUserInfo, and only when that reply parses does the
 * handler refresh the cached profile and open the screen flag picks. initDataMy is public, resets
 * flag to -1 and reloads, and it also runs whenever a login, logout or refresh broadcast reaches
 * the receiver registered in onCreateView and released in onDestroy. SharePreferenceUtil holds the
 * user id, temporary password and status flags that every request and decision reads.
 */
package com.velvaren.group.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.OpenAccountNJSYBActivity;
import com.velvaren.group.activity.gesturelock.GestureVerifyActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.ApplyAgentsActivity;
import com.velvaren.group.activity.myself.ApplyAgentsResultAty;
import com.velvaren.group.activity.myself.ApplyBrokerActivity;
import com.velvaren.group.activity.myself.HelpCenterActivity;
import com.velvaren.group.activity.myself.MessageRemindActivity;
import com.velvaren.group.activity.myself.MoreInfoActivity;
import com.velvaren.group.activity.myself.MyClienteleNewActivity;
import com.velvaren.group.activity.myself.MyInviteFriendsActivity;
import com.velvaren.group.activity.myself.OpenAccountManagementActivity;
import com.velvaren.group.activity.myself.PersonInfoActivity;
import com.velvaren.group.activity.myself.PushSettingActivity;
import com.velvaren.group.activity.myself.ShippingAddressListAty;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.dialog.loginoutDialog;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.entity.UserInfo;
import com.velvaren.group.entity.UserInfoEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserInfoParser;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 头像、昵称
     **/
    private RelativeLayout rlMyHead;
    /**
     * 我的经纪人
     **/
    private RelativeLayout rlMyBroker;
    /**
     * tvBrokerReminder carries the review text (under review, rejected, or the apply prompt) and
     * tvBrokerSuccess the role label; setClientStatus and GetCpsInfo both rewrite them.
     */
    private TextView tvBrokerReminder, tvBrokerSuccess;
    /**
     * 我的客户
     **/
    private RelativeLayout rlMyClient;
    /**
     * 我要推荐
     **/
    private RelativeLayout rlMyInvite;
    /**
     * 我的账户
     **/
    private RelativeLayout rlMyAccount;
    /**
     * 消息提醒
     **/
    private RelativeLayout rlMymessageRemind;
    /**
     * 帮助
     **/
    private RelativeLayout rlMyHelpcenter;
    /**
     * 推送设置
     **/
    private RelativeLayout rlMyPushsetting;
    /**
     * 收货地址
     **/
    private RelativeLayout rlDeliveryAddress;
    /**
     * 常用工具
     **/
    private RelativeLayout rlMyMore;
    /**
     * Filled either by ImageLoader with the placeholder options or by the handler once the
     * background download finishes.
     */
    private CircleImageView circleivHead;
    private TextView tvUserNickname;
    /**
     * 新版本、新消息提示
     **/
    private TextView newversionimg, newMessageImg;

    /**
     * Host activity captured in onCreate; used for toasts, receiver registration and starting
     * activities, including from network callbacks.
     */
    private Context mContext;
    /**
     * Opened in onCreateView; every login check in this class means the stored user id is non-null
     * and non-empty.
     */
    private SharePreferenceUtil sp;

    /**
     * Both the user-info request and the CPS request are added to this queue.
     */
    private RequestQueue requestQueue;
    /**
     * Last record parsed from the getuser reply; setClientStatus and the flag-driven navigation
     * read it, and it stays null until the first successful reply.
     */
    private UserInfo userInfo;
    /** 用户信息请求成功后要执行的点击操作，-1 为不执行 **/
    private int flag;
    /**
     * Copied from preferences in initDataMy; the requests read the id from sp directly instead.
     */
    private String userId;
    /**
     * Gesture-lock settings, queried by user id in the account branch of the reply handler.
     */
    private GestureDao gestureDao;
    /**
     * Reused for each person-info launch (flag 1); putExtras with the same "userInfo" key replaces
     * the previous profile.
     */
    private Intent intent;
    private loginoutDialog loginoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The image options are built here, before any view exists, so initDataMy can use them:
        // the head placeholder covers loading, empty URI and failure, results are cached in memory
        // and EXIF orientation is honoured.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_my_head)//
                .showImageForEmptyUri(R.drawable.bg_my_head).showImageOnFail(R.drawable.bg_my_head)//
                .cacheInMemory(true)//
                .considerExifParams(true)//
                .build();// 创建
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // sp and intent must exist before initView and setListener run; setListener also registers
        // the broadcast receiver, and onDestroy is the matching unregister.
        sp = new SharePreferenceUtil(mContext, "DfcyLocalCache");
        intent = new Intent();
        View view = inflater.inflate(R.layout.fragment_my, null);
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {
        // The queue and the DAO are created together with the view, so requests made before
        // onCreateView would find them null.
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        gestureDao = new GestureDao(getActivity());

        rlMyHead = (RelativeLayout) view.findViewById(R.id.rl_my_head_frag);
        rlMyClient = (RelativeLayout) view.findViewById(R.id.rl_my_client);
        rlMyInvite = (RelativeLayout) view.findViewById(R.id.rl_my_invite);
        rlMyBroker = (RelativeLayout) view.findViewById(R.id.rl_my_broker);
        rlMyAccount = (RelativeLayout) view.findViewById(R.id.rl_my_account);
        rlMymessageRemind = (RelativeLayout) view.findViewById(R.id.rl_mymessage_remind);
        rlMyHelpcenter = (RelativeLayout) view.findViewById(R.id.rl_my_helpcenter);
        rlMyPushsetting = (RelativeLayout) view.findViewById(R.id.rl_my_pushsetting);
        rlDeliveryAddress = (RelativeLayout) view.findViewById(R.id.rl_delivery_address);
        rlMyMore = (RelativeLayout) view.findViewById(R.id.rl_my_more);
        circleivHead = (CircleImageView) view.findViewById(R.id.my_circleiv_head);
        tvUserNickname = (TextView) view.findViewById(R.id.tv_user_nickname);
        newversionimg = (TextView) view.findViewById(R.id.tv_new_version_img);
        newMessageImg = (TextView) view.findViewById(R.id.tv_new_message_img);
        tvBrokerReminder = (TextView) view.findViewById(R.id.tv_broker_reminder);
        tvBrokerSuccess = (TextView) view.findViewById(R.id.tv_broker_success);
        // Both CPS rows stay hidden until setClientStatus or GetCpsInfo has a status to show.
        rlMyBroker.setVisibility(View.GONE);
        rlMyClient.setVisibility(View.GONE);
    }

    public void initDataMy() {
        // With flag at -1 the getUserInfo reply only updates data and falls to the switch's
        // default, so a refresh never opens a screen.
        flag = -1;
        // 判断用户是否登录，根据需求调整
        if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
            userId = sp.getUserId();
            // setClientStatus below still sees the previous userInfo; the fresh record arrives
            // asynchronously and setClientStatus runs again from the reply.
            getUserInfo();
        } else {
            tvUserNickname.setText("请先登录/注册");
            if (sp.getAccImageUrl() != null) {
                // A null URI makes ImageLoader show the showImageForEmptyUri placeholder, which
                // resets the avatar after logout.
                ImageLoader.getInstance().displayImage(null, circleivHead, options);
            }
        }
        // Requires the host to extend BaseActivity; if the stored newest version string differs in
        // any way from the installed one the badge shows, and only exact equality hides it.
        String oldVersion = ((BaseActivity) getActivity()).getVersionName();
        if (!sp.getNewVersion().equals(oldVersion)) {// 有新版本
            newversionimg.setVisibility(View.VISIBLE);
        } else {
            newversionimg.setVisibility(View.GONE);
        }
        setClientStatus();

    }

    private void setClientStatus() {
        // 判断用户是否登录，根据需求调整
        if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
            rlMyBroker.setVisibility(View.GONE);
            rlMyClient.setVisibility(View.GONE);
        } else {
            if (userInfo != null && userInfo.CpsStatus != null) {
                // IsShowClient was cached from userInfo.IsShowUrl by the getuser reply; when it is
                // false the broker row always invites an application, whatever the status.
                if (sp.getIsShowClient()) {
                    // Status "1" swaps the broker row for the client row; the reminder text is not
                    // touched here.
                    if (userInfo.CpsStatus.equals("1")) {
                        rlMyBroker.setVisibility(View.GONE);
                        rlMyClient.setVisibility(View.VISIBLE);
                    } else {
                        // "-1" gets the rejection text; every other status, an empty string
                        // included, falls to the under-review text.
                        if (userInfo.CpsStatus.equals("-1")) {
                            tvBrokerReminder.setVisibility(View.VISIBLE);
                            rlMyBroker.setVisibility(View.VISIBLE);
                            rlMyClient.setVisibility(View.GONE);
                            // CpsType 7 labels the row 经纪人 and 1 labels it 代理商; any other type
                            // keeps whatever label the view already had.
                            if (userInfo.getCpsType() == 7) {
                                tvBrokerSuccess.setText("经纪人");
                            } else {
                                if (userInfo.getCpsType() == 1) {
                                    tvBrokerSuccess.setText("代理商");
                                }
                            }
                            tvBrokerReminder.setText("审核失败,请重新申请");
                        } else {
                            tvBrokerReminder.setVisibility(View.VISIBLE);
                            rlMyBroker.setVisibility(View.VISIBLE);
                            rlMyClient.setVisibility(View.GONE);
                            if (userInfo.getCpsType() == 7) {
                                tvBrokerSuccess.setText("经纪人");
                            } else {
                                if (userInfo.getCpsType() == 1) {
                                    tvBrokerSuccess.setText("代理商");
                                }
                            }
                            tvBrokerReminder.setText("审核中");
                        }
                    }
                } else {
                    tvBrokerReminder.setText("申请经纪人");
                    tvBrokerSuccess.setText("经纪人");
                    rlMyBroker.setVisibility(View.VISIBLE);
                    rlMyClient.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Every row except help center and more funnels through getUserInfo in onClick; the head
        // row and the avatar image share the same target.
        rlMyHead.setOnClickListener(this);
        rlMyClient.setOnClickListener(this);
        rlMyInvite.setOnClickListener(this);
        rlMyBroker.setOnClickListener(this);
        rlMyAccount.setOnClickListener(this);
        rlMymessageRemind.setOnClickListener(this);
        rlMyHelpcenter.setOnClickListener(this);
        rlMyPushsetting.setOnClickListener(this);
        rlDeliveryAddress.setOnClickListener(this);
        rlMyMore.setOnClickListener(this);
        circleivHead.setOnClickListener(this);

        // 注册接收登录成功、退出登录的广播
        registerBoradcastReceiver();
    }

    // 注册接收登录成功、退出登录的广播
    private void registerBoradcastReceiver() {
        // Five actions: login, logout and refresh rebuild the header, while newMessage and
        // clickNewMessage only toggle the message badge.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.velvaren.group.loginsucc");
        myIntentFilter.addAction("com.yod.movie.all.loginout");
        myIntentFilter.addAction("refreshMyListReceiverAction");
        myIntentFilter.addAction("newMessage");// 有新消息才是图标
        myIntentFilter.addAction("clickNewMessage");// 有新消息被点击，取消图标的

        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU) a runtime receiver declares whether other apps may send
            // to it; RECEIVER_NOT_EXPORTED keeps them out.
            mContext.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Earlier releases have no export flag, so the two-argument form is used.
            mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    // 取消注册接收登录成功、退出登录的广播
    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null) {
            // Called from onDestroy to pair the registration made from onCreateView.
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    // 登录成功、退出登录--广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login and logout both call initDataMy, which re-reads the id from sp, so the header
            // flips between the profile and the login prompt.
            if (action.equals("com.velvaren.group.loginsucc") || action.equals("com.yod.movie.all.loginout")) {
                initDataMy();
            }
            if (action.equals("refreshMyListReceiverAction")) {
                initDataMy();
            }

            if (action.equals("newMessage")) {// 有新消息才显示图标
                newMessageImg.setVisibility(View.VISIBLE);
                // The badge flag is persisted before MainActivity is told, so the activity reads
                // the new value; the cast assumes the receiving context is MainActivity.
                sp.setIsShowImg(true);
                ((MainActivity) context).isShowMsgImg(sp.getIsShowImg());
            }
            if (action.equals("clickNewMessage")) {// 有新消息被点击，取消图标的
                newMessageImg.setVisibility(View.GONE);
                sp.setIsShowImg(false);
                ((MainActivity) context).isShowMsgImg(sp.getIsShowImg());
            }
        }
    };

    /**
     * Signs the same four values as getUserInfo and, when Result is "1", sets the CPS rows
     * straight from ReturnValue: Type 7 shows the broker row with text chosen by VerifyResult (-1
     * rejected, 0 under review, 1 the 我的客户 label with no reminder), and any other Type shows the
     * client row instead. A missing VerifyResult reads as 0, so it shows as under review. Network
     * failures are ignored and bad JSON is only printed.
     */
    public void GetCpsInfo() {
        String timespan = Utils.getTimespan();
        Map<String, String> map = new HashMap<String, String>(); // 提交的参数
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("timespan", timespan);
        // The sign is generatePassword over userid, temppass, timespan and AppConfig.sKey joined
        // in that order with no separator; changing any value or the order gives a different sign.
        map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/cps/GetCpsInfo", new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultMsg = jsonObject.getString("Result");
                    if (resultMsg.equals("1")) {
                        JSONObject returnValueObject = jsonObject.getJSONObject("ReturnValue");
                        // getInt throws when Type is absent, which skips all view updates through
                        // the catch below.
                        int type = returnValueObject.getInt("Type");
                        int verifyResult = returnValueObject.optInt("VerifyResult", 0);
                        brokerStatus = verifyResult;
                        if (type == 7) {
                            if (verifyResult == -1) {
                                tvBrokerReminder.setText("审核失败,请重新申请");
                                tvBrokerSuccess.setText("经纪人");
                                tvBrokerReminder.setVisibility(View.VISIBLE);
                            } else if (verifyResult == 0) {
                                tvBrokerReminder.setText("审核中");
                                tvBrokerReminder.setVisibility(View.VISIBLE);
                                tvBrokerSuccess.setText("经纪人");
                            } else if (verifyResult == 1) {
                                tvBrokerReminder.setVisibility(View.GONE);
                                tvBrokerSuccess.setText("我的客户");
                            }
                            // For Type 7 the broker row is shown whatever VerifyResult is; a value
                            // other than -1, 0 or 1 leaves the texts unchanged.
                            rlMyBroker.setVisibility(View.VISIBLE);
                            rlMyClient.setVisibility(View.GONE);
                        } else {
                            rlMyBroker.setVisibility(View.GONE);
                            rlMyClient.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map);

        requestQueue.add(postRequest);
    }

    /**
     * Last VerifyResult stored by GetCpsInfo; 0 until a reply arrives.
     */
    private int brokerStatus;

    /**
     * Fetches the current user with the signed parameters; the reply handler first checks
     * errorCode, then parses, caches and displays the profile, and finally acts on flag. flag is
     * read when the reply arrives, not when the request is made, so if two rows are tapped before
     * any reply comes back, both replies act on the last flag set.
     */
    public void getUserInfo() {
        String timespan = Utils.getTimespan();
        Map<String, String> map = new HashMap<String, String>(); // 提交的参数
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("timespan", timespan);
        map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getuser", new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                // A reply that comes after the fragment left its activity opens and shows nothing.
                if (result != null && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code 9996 clears every cached value, broadcasts the logout action (which
                        // this fragment also receives, so initDataMy shows the login prompt), then
                        // opens login with the same intent, now carrying both the action and an
                        // explicit class. A reply without errorCode throws JSONException, which is
                        // caught below, and nothing happens.
                        if (jsonObject.getString("errorCode").equals("9996")) {// 他地登录了该账号
                            Toast.makeText(getActivity(), R.string.relogin, Toast.LENGTH_SHORT).show();
                            sp.clear();// 清空缓存
                            Intent intent = new Intent();
                            intent.setAction("com.yod.movie.all.loginout");
                            mContext.sendBroadcast(intent);
                            intent.setClass(mContext, LoginNewActivity.class);
                            mContext.startActivity(intent);
                        } else if (jsonObject.getString("errorCode").equals("9997")) {
                            // 9997 and 1002 open login but keep the cached session values.
                            startActivity(new Intent(getActivity(), LoginNewActivity.class));
                        } else if (jsonObject.getString("errorCode").equals("1002")) {
                            startActivity(new Intent(getActivity(), LoginNewActivity.class));
                        } else {
                            UserInfoParser userInfoParser = new UserInfoParser();
                            UserInfoEntity userInfoEntity = userInfoParser.parseJSON(result);
                            // Only a non-null entity with a ReturnValue replaces userInfo;
                            // otherwise nothing is shown and flag is not acted on.
                            if (userInfoEntity != null && userInfoEntity.getReturnValue() != null) {
                                userInfo = userInfoEntity.getReturnValue();
                                // IsShowUrl and CpsStatus are cached before setClientStatus so its
                                // preference check matches the new record.
                                sp.setIsShowClient(userInfo.IsShowUrl);
                                sp.setCpsStatus(userInfo.CpsStatus);
                                setClientStatus();

                                // A null name keeps the previous nickname text.
                                if (userInfo.getName() != null) {
                                    tvUserNickname.setText(userInfo.getName());
                                    sp.setNickname(userInfo.getName());
                                }
                                if (userInfo.getHeadImgUrl() != null) {
                                    // The download runs off the main thread and posts the bitmap
                                    // as SET_BITMAP to handler; an IOException drops the update
                                    // and the old image stays.
                                    new Thread() {

                                        @Override
                                        public void run() {
                                            try {
                                                Bitmap bitmap = DisplayUtils.getBitmap(userInfo.getHeadImgUrl());
                                                Message msg = new Message();
                                                msg.what = SET_BITMAP;
                                                msg.obj = bitmap;
                                                handler.sendMessage(msg);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }.start();
                                    // The URL is cached right away, before the download has
                                    // finished.
                                    sp.setAccImageUrl(userInfo.getHeadImgUrl());
                                }
                                // flag values come from onClick: 1 profile, 2 account, 3 messages,
                                // 4 push settings, 5 clients, 6 invite, 7 broker, 8 delivery
                                // address. Each case re-checks the stored id and opens login when
                                // it is missing.
                                switch (flag) {
                                case 1:// 个人信息
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        if (userInfo != null) {
                                            Bundle bundle = new Bundle();
                                            // The shared intent field is used here, while the
                                            // other cases build fresh intents.
                                            intent.setClass(mContext, PersonInfoActivity.class);
                                            bundle.putSerializable("userInfo", userInfo);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(mContext, R.string.net_tip, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    break;
                                case 2:// 我的账户，查开户情况
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        // May be null when no gesture row exists for this user,
                                        // which is handled like a gesture that is not set up.
                                        GestureInfo entity = gestureDao.queryGesture("userid= ?", new String[] { sp.getUserId() });
                                        // A null Types means the reply lacked account data, and
                                        // only the network tip is shown.
                                        if (userInfo != null && userInfo.getTypes() != null) {// 请求到账户信息

                                            // Types above 0 leads into the trading-login checks; 0
                                            // or below opens the account-opening screen.
                                            if (userInfo.getTypes() > 0) {// 已开户
                                                if (entity != null && entity.getIsSetUp() == 1) {// 已设置手势
                                                    // MainActivity.isLoginNan is a static flag shared
                                                    // with the host; when it is set, the management
                                                    // screen opens with no further check.
                                                    if (MainActivity.isLoginNan) {// 已登录南交所交易户
                                                        startActivity(new Intent(getActivity(), OpenAccountManagementActivity.class));
                                                    } else {
                                                        // && binds tighter than ||, so this reads
                                                        // Issetgesture == 1 and (getIsHasLogout or not
                                                        // getIsLoginOut); e.g. with a gesture set,
                                                        // has-logout false and login-out false, gesture
                                                        // verification still opens.
                                                        if (entity.getIssetgesture() == 1 && sp.getIsHasLogout() || entity.getIssetgesture() == 1 && !sp.getIsLoginOut()) {// 已经设置了手势
                                                            Intent intent = new Intent(getActivity(), GestureVerifyActivity.class);
                                                            intent.putExtra("gotoAct", 1);
                                                            intent.putExtra("gotoShowAcc", 1);
                                                            startActivity(intent);
                                                        } else {// 没有设置手势密码
                                                            Intent intent = new Intent(getActivity(), LoginNJSActivity.class);
                                                            intent.putExtra("toLoginNJS", 1);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else {// 未设置手势密码
                                                    if (MainActivity.isLoginNan) {// 已登录南交所交易户
                                                        startActivity(new Intent(getActivity(), OpenAccountManagementActivity.class));
                                                    } else {
                                                        Intent intent = new Intent(getActivity(), LoginNJSActivity.class);
                                                        intent.putExtra("toLoginNJS", 1);
                                                        startActivity(intent);
                                                    }
                                                }
                                            } else {// 未开户
                                                startActivity(new Intent(getActivity(), OpenAccountNJSYBActivity.class));
                                            }

                                        } else {
                                            Toast.makeText(mContext, R.string.net_tip, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    break;
                                case 3:// 消息提醒
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        // Clears the badge here, persists false and tells
                                        // MainActivity before the message list opens, the same
                                        // steps the clickNewMessage broadcast performs.
                                        newMessageImg.setVisibility(View.GONE);// 点击消息，当前不再显示气泡
                                        sp.setIsShowImg(false);
                                        ((MainActivity) getActivity()).isShowMsgImg(sp.getIsShowImg());

                                        startActivity(new Intent(getActivity(), MessageRemindActivity.class));
                                    }

                                    break;
                                case 4:// 推送设置
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        startActivity(new Intent(getActivity(), PushSettingActivity.class));
                                    }
                                    break;
                                case 5:// 我的客户
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        // userInfo travels as a Serializable extra, the same
                                        // object case 1 puts with putSerializable.
                                        Intent intent = new Intent(getActivity(), MyClienteleNewActivity.class);
                                        intent.putExtra("userInfo", userInfo);
                                        startActivity(intent);
                                    }
                                    break;
                                case 6:// 我要推荐
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        Intent intent = new Intent(getActivity(), MyInviteFriendsActivity.class);
                                        intent.putExtra("userInfo", userInfo);
                                        startActivity(intent);
                                    }
                                    break;
                                case 7:// 我的经纪人
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        if (sp.getIsShowClient()) {// 有我的客户
                                            // CpsStatus "1" is approved and "-1" is rejected. Any
                                            // other value, or none, is handled as under review. Only CpsType
                                            // 7 and 1 lead anywhere, and other types do nothing.
                                            if ("1".equals(userInfo.CpsStatus)) {// 审核通过
                                                Intent intent = new Intent(getActivity(), MyClienteleNewActivity.class);
                                                intent.putExtra("userInfo", userInfo);
                                                startActivity(intent);
                                            } else if ("-1".equals(userInfo.CpsStatus)) {
                                                if (userInfo.getCpsType() == 7) {
                                                    startActivity(new Intent(getActivity(), ApplyBrokerActivity.class));
                                                } else {
                                                    if (userInfo.getCpsType() == 1) {
                                                        startActivity(new Intent(getActivity(), ApplyAgentsActivity.class).putExtra("reApply", false));
                                                    }
                                                }
                                            } else { // 正在审核中
                                                if (userInfo.getCpsType() == 7) {
                                                    Toast.makeText(mContext, "正在审核中", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (userInfo.getCpsType() == 1) {
                                                        startActivity(new Intent(getActivity(), ApplyAgentsResultAty.class));
                                                    }
                                                }

                                            }
                                        } else {
                                            // Without IsShowClient every broker tap opens the
                                            // broker application, whatever the status.
                                            startActivity(new Intent(getActivity(), ApplyBrokerActivity.class));
                                        }
                                    }
                                    break;
                                case 8:// 收货地址
                                    if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                                    } else {
                                        startActivity(new Intent(getActivity(), ShippingAddressListAty.class));
                                    }
                                    break;
                                default:
                                    break;
                                }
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
                // Network and no-connection errors show the offline tip; any other Volley error,
                // such as a server or parse error, shows the generic tip.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Toast.makeText(mContext, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.net_tip, Toast.LENGTH_SHORT).show();
                }
                // Login opens after a failure only when no id is stored; a logged-in user just
                // sees the toast.
                if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                    startActivity(new Intent(getActivity(), LoginNewActivity.class));
                }

            }
        }, map);

        requestQueue.add(postRequest);
    }

    private static final int SET_BITMAP = 1;
    /**
     * Created without a Looper argument, this Handler binds to the thread that constructs the
     * fragment, so handleMessage runs there and can touch views; the worker thread in getUserInfo
     * only posts to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SET_BITMAP:
                Bitmap photo = (Bitmap) msg.obj;
                // A null bitmap, or a view that does not exist yet, leaves the avatar unchanged.
                if (photo != null) {
                    if (circleivHead != null) {
                        circleivHead.setImageBitmap(photo);
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Declared after its users but assigned in onCreate, before initDataMy can read it.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    @Override
    public void onClick(View v) {
        // Help center and more open at once; every other row sets flag and waits for the
        // getUserInfo reply, so with no network those taps show only the error toast.
        switch (v.getId()) {
        case R.id.rl_my_head_frag: // 个人头像、昵称
        case R.id.my_circleiv_head:
            flag = 1;
            getUserInfo();// 请求个人信息
            break;
        case R.id.rl_mymessage_remind:// 消息提醒
            flag = 3;
            getUserInfo();
            break;
        case R.id.rl_my_client:// 我的客户
            flag = 5;
            getUserInfo();
            break;
        case R.id.rl_my_invite:// 推荐好友
            flag = 6;
            getUserInfo();
            break;
        case R.id.rl_my_broker:// 申请经纪人
            flag = 7;
            getUserInfo();
            break;
        case R.id.rl_my_account:// 我的账户
            flag = 2;
            getUserInfo();
            break;
        case R.id.rl_my_helpcenter:// 帮助
            startActivity(new Intent(getActivity(), HelpCenterActivity.class).putExtra("flag", "MyFragment"));
            break;
        case R.id.rl_my_pushsetting:// 推送设置
            flag = 4;
            getUserInfo();
            break;
        case R.id.rl_delivery_address:// 收货地址
            flag = 8;
            getUserInfo();
            break;
        case R.id.rl_my_more:// 常用工具
            startActivity(new Intent(getActivity(), MoreInfoActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver updates this fragment's views, so it is released here, in the destroy step
        // that pairs with the registration in setListener.
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics library times
        // visits to this screen.
        MobclickAgent.onPageStart("MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

}
