/*
 * Hosts the app's five tabs (home, option, trade, discover, my) as fragments that share one
 * container and are shown or hidden by index, never recreated. Tab clicks, intents delivered to an
 * existing instance and registered broadcasts all route through switchFragment. Opening the trade
 * tab (index 2) is gated on the stored user id, a per-user gesture record, the user state and
 * isLoginNan, and may launch login, account-opening, signing or gesture-verify screens instead.
 * findViewById builds the fragments and fragmentList that every switch method reads, so it must
 * run before any of them. processLogic registers the broadcast receiver and onDestroy unregisters
 * it.
 */
package com.velvaren.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.account.OpenAccountActivity;
import com.velvaren.group.activity.account.OpenAccountNJSYBActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.gesturelock.GestureVerifyActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.MoreInfoActivity;
import com.velvaren.group.activity.myself.ShowOpenAccountInfoActivity;
import com.velvaren.group.activity.option.SelectTradeVarietyActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.AccUserEntity;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.fragment.DiscoverFragment;
import com.velvaren.group.fragment.HomeFragmentNew2;
import com.velvaren.group.fragment.MyFragment;
import com.velvaren.group.fragment.OptionFragmentNew;
import com.velvaren.group.fragment.TradeChildNewFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.AccUserInfoParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.RoundedImageView;
import com.velvaren.reported.EventController;
import com.velvaren.reported.LogEventObj;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainActivityRefreshListener so that MoreInfoActivity, once setListener registers this
 * instance, can toggle the new-info badge through onMainActivityRefreshed.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,MoreInfoActivity.MainActivityRefreshListener{
	
	private ImageView homePage;
	/**
	 * Local store of per-user gesture records, always queried with the current sp user id as the
	 * "userid= ?" argument.
	 */
	private GestureDao gestureDao;
	/**
	 * Reassigned on each getUserInfo call from MyRequestQueue with argument 0.
	 */
	private RequestQueue requestQueue;
	private ImageView optionalPage;
	private ImageView tradePage;
	private ImageView discoverPage;
	private ImageView myPage;
	private HomeFragmentNew2 homefragment;
	private TradeChildNewFragment tradeFragment;
	private DiscoverFragment discoverFragment;
	private MyFragment myFragment;
	private OptionFragmentNew optionFragmentNew;
	/**
	 * Double-back-to-exit state: 0 means no recent back press; the first press sets it to 1 and a
	 * background thread resets it to 0 after 3 seconds; a press while it is 1 exits.
	 */
	private int quitFlag ;
	/**
	 * Index into fragmentList; also read by the broadcast receiver and onResume.
	 */
	private int pageCurentPos = 0;
	/**
	 * The order is the tab index used everywhere: 0 home, 1 option, 2 trade, 3 discover, 4 my. The
	 * switch methods show the entry at the given index and hide every other entry.
	 */
	public List<Fragment> fragmentList;
	/**
	 * Replaced on every switch because a committed transaction cannot be reused; each switch
	 * begins a fresh one.
	 */
	private FragmentTransaction fragmentTransaction;
	public static final String KEY_MESSAGE = "key_message";
	public int stickChildTop;
	/**
	 * Defaults to "AG" and is overwritten from the "code" extra in onNewIntent.
	 */
	public String code = "AG";
	private TextView newInfoImg;
	public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
	/**
	 * The promo overlay; its visibility is driven by processLogic, by clicks on the promo image or
	 * close button, and by the back key.
	 */
	public static LinearLayout rlDoings;
	private ImageView ivDelHome;
	private RoundedImageView ivContent;
	/**
	 * Public static; this class only reads it, to choose between the trade login screen and the
	 * signing or trade paths.
	 */
	public static boolean isLoginNan = false;
	/**
	 * Selects the trade sub-page after the gate passes: "buy" and "sell" lead to sub-page 0 or the
	 * variety picker, "transer" to 2, and "pos" to 1, after which "pos" is cleared to "" so it
	 * applies only once.
	 */
	public static String direction = "buy";
	/**
	 * Receives every action registered in registerBoradcastReceiver. After the action-specific
	 * handling, it reruns the trade gate whenever the trade tab is the current position, so a
	 * broadcast after an external login can carry the user onward.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // A push message makes the home fragment's non-farm layout visible and refetches that
	        // data.
	        if (intent.getAction().equals(MESSAGE_RECEIVED_ACTION)) {  
	              String message = intent.getStringExtra(KEY_MESSAGE);  
	              MyLog.d("JPush", "message :"  + message) ;
	             
	      		  HomeFragmentNew2.layoutNonFarm.setVisibility(View.VISIBLE);
	              homefragment.getFeiNong();
	        }  
	        // Persisting the flag keeps the badge visible on later starts, because processLogic
	        // reads getIsShowImg.
	        if(intent.getAction().equals("newMessage")){
				newInfoImg.setVisibility(View.VISIBLE);			
				sp.setIsShowImg(true);
	        }
			// The lookup runs for every broadcast, but its result is used only when the trade tab
			// is current.
			GestureInfo gestureInfo= gestureDao.queryGesture("userid= ?",new String[]{sp.getUserId()});
			if(pageCurentPos == 2){
				// Gate without a set-up gesture: state 0 opens an account; otherwise, without
				// isLoginNan, the trade login opens; state 1 shows the not-signed toast and a
				// signing page; any other state shows the trade tab.
				if(gestureInfo == null || gestureInfo.getIsSetUp() != 1){
					if (sp.getUserState() == 0) {
						Intent intent4 = new Intent(MainActivity.this,
								OpenAccountActivity.class);
						startActivity(intent4);
					}else if(!isLoginNan){
						Intent targetIntent = new Intent(MainActivity.this,
								LoginNJSActivity.class);
						targetIntent.putExtra("toLoginNJS", 0);
						startActivity(targetIntent);
						
					}else if(sp.getUserState() == 1){
						Toast.makeText(MainActivity.this, "您尚未签约", Toast.LENGTH_SHORT).show();
						// A signed bank id equal to "424" goes to SignedActivity and any other id
						// goes to ShowOpenAccountInfoActivity.
						if(sp.getSignBankId().equals("424")){
							Intent intent4 = new Intent(MainActivity.this,
									SignedActivity.class);
							startActivity(intent4);
						}else {
							Intent intent4 = new Intent(MainActivity.this,
									ShowOpenAccountInfoActivity.class);
							startActivity(intent4);
						}
					}else{
							// switchFragment(2) calls jumpTrade, which runs the same gate again
							// and then routes by direction.
							homePage.setSelected(false);
							optionalPage.setSelected(false);
							tradePage.setSelected(true);
							discoverPage.setSelected(false);
							myPage.setSelected(false);
							optionFragmentNew.onDormant();
							switchFragment(2);
					}
				}else{
					// With a gesture set up, any positive state goes through vertifyLoginNan, and
					// state 0 or below opens an account.
					if(sp.getUserState() > 0){
					vertifyLoginNan(gestureInfo);
					}else{
						Intent intent4 = new Intent(MainActivity.this,
								OpenAccountActivity.class);
						startActivity(intent4);
					}
			}
		}	
    }

    };
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
		// Posts a report event with fixed identifiers as soon as the layout is set.
		EventController.postEventInfo(this, new LogEventObj(this, "1054", "2"));
		setImmerseLayout(findViewById(R.id.tab));
	}
	
	/**
	 * Handles three kinds of extras: a push message, a trade link carrying "code" and "direction",
	 * or a "flag" naming a tab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A non-empty message refetches home data and shows home; the code and flag extras are
		// then ignored.
		if (!TextUtils.isEmpty(intent.getStringExtra(KEY_MESSAGE))) {
			homefragment.getFeiNong();
			switchFragment(0);
		} else {
			if (!TextUtils.isEmpty(intent.getStringExtra("code"))) {
				// Set before gating so that a later broadcast, such as a login success, reruns the
				// gate for the trade tab.
				pageCurentPos = 2;
				code = intent.getStringExtra("code");
				// Overwrites the static direction that jumpTrade and vertifyLoginNan read when
				// picking a trade sub-page.
				direction = intent.getStringExtra("direction");
				GestureInfo gestureInfo = gestureDao.queryGesture(
						"userid= ?", new String[] { sp.getUserId() });
				// Unlike the receiver, this path first requires a stored user id and sends users
				// without one to login.
				if (TextUtils.isEmpty(sp.getUserId())) {
					startActivity(new Intent(this, LoginNewActivity.class));
				} else if (gestureInfo == null
						|| gestureInfo.getIsSetUp() != 1) {
					if (sp.getUserState() == 0) {
						Intent targetIntent = new Intent(this,
								OpenAccountActivity.class);
						startActivity(targetIntent);
					} else if (!isLoginNan) {
						Intent targetIntent = new Intent(this,
								LoginNJSActivity.class);
						targetIntent.putExtra("toLoginNJS", 0);
						startActivity(targetIntent);
					} else if (sp.getUserState() == 1) {
						Toast.makeText(this, "您尚未签约", Toast.LENGTH_SHORT)
								.show();
						if (sp.getSignBankId().equals("424")) {
							Intent targetIntent = new Intent(this,
									SignedActivity.class);
							startActivity(targetIntent);
						} else {
							Intent targetIntent = new Intent(this,
									ShowOpenAccountInfoActivity.class);
							startActivity(targetIntent);
						}
					} else {
						switchFragment(2);
					}
				} else {
					if (sp.getUserState() > 0) {
						vertifyLoginNan(gestureInfo);
					} else {
						Intent targetIntent = new Intent(this,
								OpenAccountActivity.class);
						startActivity(targetIntent);
					}
				}
				// The home fragment's messages and refresh are stopped whether or not the trade
				// tab ends up shown.
				homefragment.removeMessage();
				homefragment.onPause();
			}
			// Runs after any code handling. "goNan" gives tab 2, "HelpCenterActivity" tab 4,
			// "home" tab 0, and any other non-empty value tab 2.
			if (!TextUtils.isEmpty(intent.getStringExtra("flag"))) {
				if (intent.getStringExtra("flag").equals("goNan")) {
					switchFragment(2);
				} else if (intent.getStringExtra("flag").equals(
						"HelpCenterActivity")) {
					switchFragment(4);
				} else if (intent.getStringExtra("flag").equals("home")) {
					switchFragment(0);
				}else{
					switchFragment(2);
				}
			}
		}
	}

	@Override
	protected void findViewById() {
		
		gestureDao = new GestureDao(this);
		
		homePage = (ImageView) findViewById(R.id.tab_rb_index);
		homePage.setSelected(true);
		optionalPage = (ImageView) findViewById(R.id.tab_rb_optional);
		tradePage = (ImageView) findViewById(R.id.tab_rb_trade);
		discoverPage = (ImageView) findViewById(R.id.tab_rb_discover);
		myPage = (ImageView) findViewById(R.id.tab_rb_my);
		newInfoImg = (TextView)findViewById(R.id.tv_new_info_img);
		ivDelHome = (ImageView)findViewById(R.id.iv_del_home);
		rlDoings = (LinearLayout)findViewById(R.id.rl_doings);
		ivContent = (RoundedImageView)findViewById(R.id.iv_content);
		// Integer division comes first: width 1080 gives 1080/6*5 = 900, so a stored scale of 1.5
		// gives height 600. Width 1079 gives 179*5 = 895.
		int displayWidth = Utils.getDefaultDisplayWidth(this);	
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivContent.getLayoutParams();
		layoutParams.width = displayWidth / 6 * 5;
		layoutParams.height = (int) ((displayWidth / 6 * 5) / sp.getActImgScale());
		ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
		ivContent.setCornerRadius(10f);
		homePage.setSelected(true);
		// All five fragments are added in one transaction, so each keeps its state while switching
		// only hides and shows it.
		fragmentTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		homefragment = new HomeFragmentNew2();
		optionFragmentNew = new OptionFragmentNew();
		tradeFragment = new TradeChildNewFragment();
		discoverFragment = new DiscoverFragment();
		myFragment = new MyFragment();
		
		fragmentTransaction.add(R.id.realtabcontent, homefragment,
				"FRAGMENT_TAG_INDEX");
		fragmentTransaction.add(R.id.realtabcontent, optionFragmentNew,
				"FRAGMENT_TAG_OPTION");
		fragmentTransaction.add(R.id.realtabcontent, tradeFragment,
				"FRAGMENT_TAG_TRADE");
		fragmentTransaction.add(R.id.realtabcontent, discoverFragment,
				"FRAGMENT_TAG_DISCOVER");
		fragmentTransaction.add(R.id.realtabcontent, myFragment,
				"FRAGMENT_TAG_MY");
		// The commit is queued, and the switchFragment(0) transaction below is queued after it, so
		// the adds are applied before the first show or hide.
		fragmentTransaction.commit();

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(homefragment);
		fragmentList.add(optionFragmentNew);
		fragmentList.add(tradeFragment);
		fragmentList.add(discoverFragment);
		fragmentList.add(myFragment);
		// Starts on home, which also puts the option fragment to sleep and stops the trade timer.
		switchFragment(0);
	}
	
	@Override
	protected void setListener() {
		ivContent.setOnClickListener(this);
		homePage.setOnClickListener(this);
		optionalPage.setOnClickListener(this);
		tradePage.setOnClickListener(this);
		discoverPage.setOnClickListener(this);
		myPage.setOnClickListener(this);
		ivDelHome.setOnClickListener(this);
		// Registers this activity as MoreInfoActivity's refresh callback, which then calls
		// onMainActivityRefreshed.
		MoreInfoActivity.setRefreshLister(this);
	}

	@Override
	protected void processLogic() {
		// First run with an active promotion shows the overlay. An updated promotion resets the
		// clicked flag and close count and shows it. Otherwise a promotion that was clicked or
		// closed more than twice is hidden; for example, after the third close the count is 3,
		// which is above 2, so the overlay stays hidden. Any other case keeps the layout's own
		// visibility.
		if(sp.getisFirst() && sp.getHasAct()){
			rlDoings.setVisibility(View.VISIBLE);
		}
		else if(sp.getActUpdated()){
			sp.setIsOnclikAct(false);
			sp.setIsActCount(0);
			rlDoings.setVisibility(View.VISIBLE);
		}else if(sp.getHasAct() && (sp.getIsOnclikAct() ||sp.getIsActCount() > 2)){
			rlDoings.setVisibility(View.GONE);
		}
		// The badge is hidden only when the stored new version equals the running version name and
		// no message flag is pending; either condition failing shows it.
		String oldVersion = getVersionName();
		if(sp.getNewVersion().equals(oldVersion)
				&& !sp.getIsShowImg()){
			newInfoImg.setVisibility(View.GONE);
		}else{
			newInfoImg.setVisibility(View.VISIBLE);
		}
		
		displayImage(sp.getActImg(), ivContent);
		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
	}
	
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();  
		//添加广播的Action
		myIntentFilter.addAction("com.velvaren.group.loginsucc");
		myIntentFilter.addAction("com.yod.movie.all.loginout");
		myIntentFilter.addAction("com.velvaren.group.loginnjssucc");//登录交易
		myIntentFilter.addAction(MESSAGE_RECEIVED_ACTION);
		//注册广播 
		registerReceiver(mBroadcastReceiver, myIntentFilter);   
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The promo click acts on the stored activity type, then hides the overlay and records the
		// click.
		case R.id.iv_content:
			Intent intent = new Intent();
			switch (sp.getActType()) {
			// Type 0 opens login only when no user is stored; otherwise the click just dismisses
			// the overlay.
			case 0:
				if(TextUtils.isEmpty(sp.getUserId())){
					intent.setClass(MainActivity.this, LoginNewActivity.class);
					startActivity(intent);
				}
				break;
			// Type 1 opens login without a user, or account opening at state 0; at other states
			// the click only dismisses.
			case 1:
				if(TextUtils.isEmpty(sp.getUserId())){
					intent.setClass(MainActivity.this, LoginNewActivity.class);
					startActivity(intent);
				}else {
					if(sp.getUserState() == 0){
					intent.setClass(MainActivity.this, OpenAccountNJSYBActivity.class);
					startActivity(intent);
					}
				}
				break;
			// Type 2 always starts an activity: login without a user, account opening at state 0,
			// and the trade login with toLoginNJS 0 for states 1 to 4.
			case 2:
				
				if(TextUtils.isEmpty(sp.getUserId())){
					intent.setClass(MainActivity.this, LoginNewActivity.class);
				}else {
					if(sp.getUserState() == 0){
					intent.setClass(MainActivity.this, OpenAccountNJSYBActivity.class);
					}else if(sp.getUserState() == 1){
						intent.setClass(MainActivity.this, LoginNJSActivity.class);
						intent.putExtra("toLoginNJS", 0);
					}else if(sp.getUserState() == 2 || sp.getUserState() == 3 || sp.getUserState() == 4){
						intent.putExtra("toLoginNJS", 0);
						intent.setClass(MainActivity.this, LoginNJSActivity.class);
					}
				}
				startActivity(intent);
				
				
				break;
			case 3:
				intent.setClass(MainActivity.this, CommonWebViewActivity.class);
				// The web page URL is the stored activity URL with userid and temppass appended as
				// query parameters.
				intent.putExtra("url", sp.getActUrl() + "?userid=" + sp.getUserId() + "&temppass=" +sp.getTempPasswd());
				intent.putExtra("title", "我的活动");
				startActivity(intent);
				break;
			default:
				break;
			}
			rlDoings.setVisibility(View.GONE);
			// Recording the click makes processLogic keep the overlay hidden on later starts
			// unless the promotion is updated.
			sp.setIsOnclikAct(true);
			break;
		case R.id.tab_rb_index:
			switchFragment(0);
			pageCurentPos = 0;
			// wakeUp restarts the home refresh that the other tab branches stop with removeMessage
			// and onPause.
			homefragment.dealLogic();
			homefragment.wakeUp();
			break;
		case R.id.tab_rb_optional:
			pageCurentPos = 1;
			// Leaving home stops its pending messages and pauses it; the order relative to
			// switchFragment differs between tabs but both calls always run.
			homefragment.removeMessage();
			switchFragment(1);
			homefragment.onPause();
			break;
		case R.id.tab_rb_trade:
			// Set even when the gate leaves for another activity, so the receiver can resume the
			// trade gate after a login broadcast.
			pageCurentPos = 2;
			if(TextUtils.isEmpty(sp.getUserId())){
				startActivity(new Intent(this,LoginNewActivity.class));
			}else{
			GestureInfo gestureInfo= gestureDao.queryGesture("userid= ?",new String[]{sp.getUserId()});
			if(gestureInfo == null || gestureInfo.getIsSetUp() != 1){
				if (sp.getUserState() == 0) {
					Intent intent4 = new Intent(MainActivity.this,
							OpenAccountActivity.class);
					startActivity(intent4);
				}else if(!isLoginNan){
					Intent targetIntent = new Intent(this,
							LoginNJSActivity.class);
					targetIntent.putExtra("toLoginNJS", 0);
					startActivity(targetIntent);
						
				}else if(sp.getUserState() == 1){
					Toast.makeText(this, "您尚未签约", Toast.LENGTH_SHORT).show();
					if(sp.getSignBankId().equals("424")){
						Intent intent4 = new Intent(this,
								SignedActivity.class);
						startActivity(intent4);
					}else {
						Intent intent4 = new Intent(this,
								ShowOpenAccountInfoActivity.class);
						startActivity(intent4);
					}
				}else{
						switchFragment(2);
				}
			}else{
				if(sp.getUserState() > 0){
				vertifyLoginNan(gestureInfo);
				}else{
					Intent intent4 = new Intent(this,
							OpenAccountActivity.class);
					startActivity(intent4);
				}
		}
			}
			homefragment.removeMessage();
			homefragment.onPause();
			break;
		case R.id.tab_rb_discover:
			pageCurentPos = 3;
			homefragment.removeMessage();
			switchFragment(3);
			homefragment.onPause();
			break;
		case R.id.tab_rb_my:
			pageCurentPos = 4;
			switchFragment(4);
			homefragment.removeMessage();
			homefragment.onPause();
			break;
		case R.id.iv_del_home:
			rlDoings.setVisibility(View.GONE);
			// Each close raises the count by one; from 3 closes on, processLogic keeps the overlay
			// hidden.
			sp.setIsActCount(sp.getIsActCount() + 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the tab and updates the tab icons only, with none of switchFragment's fragment hooks
	 * or trade gate. It uses plain commit, which throws IllegalStateException if called after the
	 * activity state is saved.
	 */
	public void switchFragment2TradeLogin(int index) {
		fragmentTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == index) {
				fragmentTransaction.show(fragmentList.get(i));
				switch (index) {
				case 0:
					homePage.setSelected(true);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					break;
				case 1:
					homePage.setSelected(false);
					optionalPage.setSelected(true);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					break;
				case 2:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(true);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					break;
				case 3:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(true);
					myPage.setSelected(false);
					break;
				case 4:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(true);
					break;
				default:
					break;
				}
			} else {
				fragmentTransaction.hide(fragmentList.get(i));
			}
		}
		fragmentTransaction.commit();

	}

	/**
	 * Behaves like switchFragment2TradeLogin: it shows the index, hides the rest and sets the
	 * icons, without fragment hooks or gating.
	 */
	public void switchFragment2News(int index) {
		fragmentTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == index) {
				fragmentTransaction.show(fragmentList.get(i));
				switch (index) {
				case 0:
					homePage.setSelected(true);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					break;
				case 1:
					homePage.setSelected(false);
					optionalPage.setSelected(true);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					break;
				case 2:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(true);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					break;
				case 3:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(true);
					myPage.setSelected(false);
					break;
				case 4:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(true);
					break;
				default:
					break;
				}
			} else {
				fragmentTransaction.hide(fragmentList.get(i));
			}
		}
		fragmentTransaction.commit();

	}
	
	/**
	 * The central tab switch. An index outside 0 to 4 matches nothing, so every fragment is
	 * hidden; for example, switchFragment(7) leaves the container empty.
	 */
	public void switchFragment(int index) {
		fragmentTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == index) {
				fragmentTransaction.show(fragmentList.get(i));
				switch (index) {
				case 0:
					homePage.setSelected(true);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					// Every tab other than option puts the option fragment to sleep, and every tab
					// other than trade stops the trade timer, so only the visible tab keeps
					// refreshing.
					optionFragmentNew.onDormant();
					tradeFragment.stopTimeRefresh();
					homefragment.dealLogic();
					break;
				case 1:
					homePage.setSelected(false);
					optionalPage.setSelected(true);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					optionFragmentNew.initDataOption();
					optionFragmentNew.wakeUp();
					tradeFragment.stopTimeRefresh();
					break;
				case 2:
					// The trade fragment is shown even when jumpTrade launches another screen. The
					// tab icons then stay as they were, because jumpTrade sets them only when the
					// gate passes.
					jumpTrade();
					tradeFragment.resumeTimeRefresh();
					break;
				case 3:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(true);
					myPage.setSelected(false);
					optionFragmentNew.onDormant();
					tradeFragment.stopTimeRefresh();
					break;
				case 4:
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(false);
					discoverPage.setSelected(false);
					myPage.setSelected(true);
					myFragment.initDataMy();
					optionFragmentNew.onDormant();
					tradeFragment.stopTimeRefresh();
					break;
				default:
					break;
				}
			} else {
				fragmentTransaction.hide(fragmentList.get(i));
			}
		}
		// Allowing state loss lets this run from onNewIntent, broadcasts and deep links after the
		// activity state is saved.
		fragmentTransaction.commitAllowingStateLoss();
	}
	/**
	 * The trade gate with no user id check beyond login: it passes straight through when a gesture
	 * record is set up, and otherwise applies the state and isLoginNan checks before selecting the
	 * trade icon and routing by direction.
	 */
	private void jumpTrade(){
		if(TextUtils.isEmpty(sp.getUserId())){
			Intent intent = new Intent(this,LoginNewActivity.class);
			startActivity(intent);
		}else{
		GestureInfo gestureInfo= gestureDao.queryGesture("userid= ?",new String[]{sp.getUserId()});
		if(gestureInfo == null || gestureInfo.getIsSetUp() != 1){
			if (sp.getUserState() == 0) {
				Intent intent = new Intent(this,
						OpenAccountActivity.class);
				startActivity(intent);
			}else if(!isLoginNan){
				Intent intent = new Intent(this,
						LoginNJSActivity.class);
				intent.putExtra("toLoginNJS", 0);
				startActivity(intent);
			
			}else if(sp.getUserState() == 1){
				Toast.makeText(this, "您尚未签约", Toast.LENGTH_SHORT).show();
				if(sp.getSignBankId().equals("424")){
					Intent intent = new Intent(this,
							SignedActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(this,
							ShowOpenAccountInfoActivity.class);
					startActivity(intent);
				}
			}else{
					homePage.setSelected(false);
					optionalPage.setSelected(false);
					tradePage.setSelected(true);
					discoverPage.setSelected(false);
					myPage.setSelected(false);
					optionFragmentNew.onDormant();
					// When the application-wide variety flag is set, buy and sell open the variety
					// picker with a flag naming the buy or sell page; otherwise they show trade
					// sub-page 0. Any unlisted direction, including "", leaves the sub-page
					// unchanged.
					if(direction.equals("buy")){
						if(DfcyApplication.getIsSelVariety() == true)
							startActivity(new Intent(this,SelectTradeVarietyActivity.class)
								.putExtra("flag", "TradBuyFragment"));
						else tradeFragment.swithFragment(0);
					}else if(direction.equals("sell")){
						if(DfcyApplication.getIsSelVariety() == true)
							startActivity(new Intent(this,SelectTradeVarietyActivity.class)
								.putExtra("flag", "TradSellFragment"));
						else tradeFragment.swithFragment(0);
					}else if(direction.equals("transer")){
						tradeFragment.swithFragment(2);
					}else if(direction.equals("pos")){
						tradeFragment.swithFragment(1);
						direction = "";
					}
			}
		}else{
			// A set-up gesture skips the state checks here, whereas the tab-click and broadcast
			// paths send it through vertifyLoginNan.
			homePage.setSelected(false);
			optionalPage.setSelected(false);
			tradePage.setSelected(true);
			discoverPage.setSelected(false);
			myPage.setSelected(false);
			optionFragmentNew.onDormant();
			if(direction.equals("buy")){
				if(DfcyApplication.getIsSelVariety() == true)
					startActivity(new Intent(this,SelectTradeVarietyActivity.class)
						.putExtra("flag", "TradBuyFragment"));
				else tradeFragment.swithFragment(0);
			}else if(direction.equals("sell")){
				if(DfcyApplication.getIsSelVariety() == true)
					startActivity(new Intent(this,SelectTradeVarietyActivity.class)
						.putExtra("flag", "TradSellFragment"));
				else tradeFragment.swithFragment(0);
			}else if(direction.equals("transer")){
				tradeFragment.swithFragment(2);
			}else if(direction.equals("pos")){
				tradeFragment.swithFragment(1);
				direction = "";
			}
		}
		}
	}
	
	/**
	 * Fetches account details with a GET to api/getuserinfo and mirrors the gesture flags into the
	 * local gesture record.
	 */
	private void getUserInfo(){
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", 2 + "");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// The sign is generatePassword over exchange id 2, user id, temporary password, timespan
		// and AppConfig.sKey concatenated in that order; any change to the order or parts changes
		// the sign.
		map.put("sign", CipherUtil.generatePassword(2 + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(
				Request.Method.GET, "api/getuserinfo",
				new Response.Listener<String>() {
					AccUserInfo accUserInfo;

					@Override
					public void onResponse(final String result) {
						try {
							if (result != null) {
								JSONObject object = new JSONObject(result);
								// Only a "Result" of "1" is processed; any other value leaves
								// local state unchanged.
								if (object.getString("Result").equals("1")) {
									AccUserInfoParser accUserInfoParser = new AccUserInfoParser();
									AccUserEntity accUserEntity = accUserInfoParser.parseJSON(result);
									GestureInfo gestureInfo = gestureDao.queryGesture("userid= ?", 
			                                new String[] {sp.getUserId()}); 
									if (accUserEntity != null
											&& accUserEntity.getReturnValue() != null) {
										accUserInfo = accUserEntity.getReturnValue();
										// The phone number is filled only when none is stored, so
										// a server value never replaces an existing one.
										if (sp.getAccountPhone() == null
												|| TextUtils.isEmpty(sp
														.getAccountPhone()))
											sp.setAccountPhone(accUserInfo
													.getTelNo());
										// Gesture status 1 writes set-up flag 1 and status
										// anything else writes 0, and the issetgesture value
										// copies the server's isSetGesture. With no local record
										// and a null isSetGesture, no record is created, but an
										// existing record still has its set-up flag updated.
										if (accUserInfo.getGesturePwdStatu() != null
												&& accUserInfo.getGesturePwdStatu() == 1) {
											//是否设置了新手势
											if(gestureInfo == null ){
												if(accUserInfo.getIsSetGesture() != null
														&& accUserInfo.getIsSetGesture())
												gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 1, ""));
												else if(accUserInfo.getIsSetGesture() != null
														&& !accUserInfo.getIsSetGesture())
													gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 0, ""));
											}else{
												//是否设置了新手势
												if(accUserInfo.getIsSetGesture() != null
														&& accUserInfo.getIsSetGesture())
													gestureDao.updateIssetGest(sp.getUserId(), 1);
												else if(accUserInfo.getIsSetGesture() != null
														&& !accUserInfo.getIsSetGesture())
													gestureDao.updateIssetGest(sp.getUserId(), 0);
												gestureDao.updateIsSetUp(sp.getUserId(), 1);
											} 
											// Receives the record queried before these writes, not
											// the updated one.
											vertifyLoginNan(gestureInfo);
										}else{
											if(gestureInfo == null ){
												if(accUserInfo.getIsSetGesture() != null
														&& accUserInfo.getIsSetGesture()) 
													gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 1, ""));
												else if(accUserInfo.getIsSetGesture() != null
														&& !accUserInfo.getIsSetGesture())
													gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 0, ""));
											}else{
												//是否设置了新手势
												if(accUserInfo.getIsSetGesture() != null
														&& accUserInfo.getIsSetGesture())
													gestureDao.updateIssetGest(sp.getUserId(), 1);
												else if(accUserInfo.getIsSetGesture() != null
														&& !accUserInfo.getIsSetGesture())
													gestureDao.updateIssetGest(sp.getUserId(), 0);
												gestureDao.updateIsSetUp(sp.getUserId(), 0);
											} 
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, network-related or not, shows the same no-network
						// tip.
						if (!(error instanceof NetworkError)
								&& !(error instanceof NoConnectionError)) {
							showShortToast(R.string.no_net_tip);
						} else {
							showShortToast(R.string.no_net_tip);
						}
					}
				}, map, new boolean[] { true });

		requestQueue.add(postRequest);
	
	}
	//验证登录南金所
	private void vertifyLoginNan(GestureInfo gestureInfo){
		if(sp.getUserState() <= 1){
			if (gestureInfo.getIssetgesture() == 1) {
				if (isLoginNan) {
					Toast.makeText(this, "您尚未签约", Toast.LENGTH_SHORT)
							.show();
					// Clearing the has-logout flag affects the verification check on later calls.
					sp.setIsHasLogout(false);
					if(sp.getSignBankId().equals("424")){
						Intent intent4 = new Intent(this,
								SignedActivity.class);
						startActivity(intent4);
					}else {
						Intent intent4 = new Intent(this,
								ShowOpenAccountInfoActivity.class);
						startActivity(intent4);
					}
				} else if(gestureInfo.getIssetgesture() == 1 && sp.getIsHasLogout() || 
						gestureInfo.getIssetgesture() == 1 && !sp
								.getIsLoginOut()){
					Intent intent = new Intent(this,
							GestureVerifyActivity.class);
						intent.putExtra("gotoAct", 0);
						intent.putExtra("gotoShowAcc", 0);
						startActivity(intent);
				}else{
					Intent intent = new Intent(this,
							GestureVerifyActivity.class);
					intent.putExtra("gotoAct", 0);
					intent.putExtra("gotoShowAcc", 0);
					startActivity(intent);
				}	
			}else if(!isLoginNan){
				Intent intent = new Intent(this,
						LoginNJSActivity.class);
				intent.putExtra("toLoginNJS", 0);
				startActivity(intent);
			}
		}else{
			if (gestureInfo.getIssetgesture() == 1) {
				if (isLoginNan) {
					sp.setIsHasLogout(false);
							// switchFragment(2) runs jumpTrade first; the direction handling here
							// then picks sub-page 0 for buy or sell, or 1 for pos, clearing pos.
							switchFragment(2);
							if(direction.equals("buy")){
								tradeFragment.swithFragment(0);
							}else if(direction.equals("sell")){
								tradeFragment.swithFragment(0);
							}else if(direction.equals("pos")){
								tradeFragment.swithFragment(1);
								direction = "";
							}
				} else if(gestureInfo.getIssetgesture() == 1 && sp.getIsHasLogout() || 
						gestureInfo.getIssetgesture() == 1 && !sp
								.getIsLoginOut()){
					Intent intent = new Intent(this,
							GestureVerifyActivity.class);
						intent.putExtra("gotoAct", 0);
						intent.putExtra("gotoShowAcc", 0);
						startActivity(intent);
				}else{
					Intent intent = new Intent(this,
							GestureVerifyActivity.class);
					// Only the fallback branch forwards a non-empty direction to verification.
					if(!TextUtils.isEmpty(direction))
						intent.putExtra("direction", direction);
					intent.putExtra("gotoAct", 0);
					intent.putExtra("gotoShowAcc", 0);
					startActivity(intent);
				}	
			}else if(!isLoginNan){
				Intent intent = new Intent(this,
						LoginNJSActivity.class);
				// A non-empty direction is forwarded so the trade login can continue to the
				// requested sub-page.
				if(!TextUtils.isEmpty(direction))
					intent.putExtra("direction", direction);
				intent.putExtra("toLoginNJS", 0);
				startActivity(intent);
			}
		}
	}
	

	/**
	 * Back first dismisses a visible overlay. Otherwise a second press within 3 seconds exits: a
	 * press at 0 s shows the toast, a press at 2 s exits, but a press at 4 s shows the toast again
	 * because the flag was reset.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			if(rlDoings.getVisibility() == View.VISIBLE){
				rlDoings.setVisibility(View.GONE);
				return true;
			}else{
				if (quitFlag == 0) {
					Toast.makeText(getApplicationContext(), R.string.exit_label,
							Toast.LENGTH_SHORT).show();
					quitFlag++;
					new Thread(){

						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							quitFlag = 0;
						}
						
					}.start();
					return true;
				} else {
					// These preferences are written before the process is killed, so the next
					// launch starts with isLoginNan cleared and the has-logout flag set.
					// MobclickAgent.onKillProcess lets the analytics library save its data first.
					sp.setIsFirst(false);
					sp.setIsLoginNan(false);
					sp.setIsHasLogout(true);
					exit();
					MobclickAgent.onKillProcess(mContext);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}	
		}
		// Keys other than back return false without going to the superclass.
		return false;
	}

	/**
	 * Lets fragments or views observe every touch in the activity before normal dispatch.
	 */
	public interface MyTouchListener {
		  public boolean onTouchEvent(MotionEvent event);
		}

		// 保存MyTouchListener接口的列表
		private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

		/**
		 * 注册MyTouchListener
		 */
		public void registerMyTouchListener(MyTouchListener listener) {
			// Duplicates are not checked: a listener added twice is called twice, and each remove
			// call removes one occurrence.
			myTouchListeners.add(listener);
		}

		/**
		 * 取消注册MyTouchListener
		 */
		public void unRegisterMyTouchListener(MyTouchListener listener) {
			myTouchListeners.remove(listener);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
		  // Listeners are called in registration order and their return values are ignored; super
		  // dispatch always follows, so they cannot consume events.
		  for (MyTouchListener listener : myTouchListeners) {
		   listener.onTouchEvent(ev);
		  }
		  return super.dispatchTouchEvent(ev);
		 }

	@Override
	protected void onPause() {
		super.onPause();
		// Stops home messages and pauses the home and option fragments, matching the wakeUp calls
		// in onResume.
		homefragment.removeMessage();
		JPushInterface.onPause(mContext);
		homefragment.onPause();
		optionFragmentNew.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the home and optional tabs are woken on resume, pairing with onPause.
		if(pageCurentPos == 0 ){
			homefragment.wakeUp();
		}
		if(pageCurentPos == 1){
			optionFragmentNew.wakeUp();
		}
	    // Each resume also sets the push alias to the current user id so pushes can target this
	    // user; the result callback is empty.
	    JPushInterface.onResume(mContext);
	    // 极光推送设置别名
	    JPushInterface.setAlias(this,sp.getUserId(),new  TagAliasCallback() {
	    	  @Override
	    	  public void gotResult(int responseCode,String alias, Set<String> tags) {
	    	  }
	    	});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in processLogic.
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Contract for pausing and resuming a periodic refresh; setStopTimer stores an implementation
	 * in the public stopTimer field.
	 */
	public interface StopTimer{
		public void stopTimeRefresh();
		public void resumeTimeRefresh();
	}
	public void setStopTimer(StopTimer stopTimer) {
		this.stopTimer = stopTimer;
		}
		
		public StopTimer stopTimer;

	@Override
	public void onMainActivityRefreshed(boolean isDifferentVersion) {
		// The badge is hidden only when the versions match and no message flag is stored; for
		// example, a different version shows it even when the flag is false.
		if(!isDifferentVersion && !sp.getIsShowImg()){
			newInfoImg.setVisibility(View.GONE);
		}else{
			newInfoImg.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Uses the caller's flag instead of the stored one: false together with a stored version equal
	 * to the running version name hides the badge, and any other combination shows it.
	 */
	public void isShowMsgImg(boolean isShowImg){
		String oldVersion = getVersionName();
		if(!isShowImg && sp.getNewVersion().equals(oldVersion))
			newInfoImg.setVisibility(View.GONE);
		else newInfoImg.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass, so results reach BaseActivity or the fragments.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	
}
