/*
 * Shows and edits the signed-in user's profile: nickname, phone binding, password entry, head
 * image and invite code, plus logout and sharing of an invite link. The UserInfo from the
 * launching intent fills the views in initEvents, and onResume then overwrites nickname and phone
 * from the sp preference wrapper. A new head image comes from the gallery (request 1) or the
 * camera (request 2) and goes through the system crop screen (request 3) into setPicToView. That
 * method writes the cropped bitmap to imagefile, uploads it on a worker thread, posts CHANGE_UI to
 * handler and calls setHeadimg to register the returned URL. Share-dialog positions 0 to 4 pick
 * QQ, WeChat chat, Weibo, WeChat timeline or a contacts search screen.
 */
package com.velvaren.group.activity.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.contactssearch.QwertySearchActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.ShareInvitationCodeDialog;
import com.velvaren.group.dialog.loginoutDialog;
import com.velvaren.group.entity.UserInfo;
import com.velvaren.group.fragment.UpdateNickNameFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.ThreadManager;
import com.velvaren.group.util.UploadUtil;
import com.velvaren.group.util.Util;
import com.velvaren.group.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView commonTitle;
	private ImageView winLeftIcon,circleivAccoutHead;
	private Context context;
	private RelativeLayout modifyHeaImg;// 修改头像
	private RelativeLayout modifyNickname;// 修改昵称
	private RelativeLayout bindModifyPhone;// 绑定/修改手机号码
	private RelativeLayout modifyPassword;// 修改登录密码
	private RelativeLayout loginBackBtn;// 退出登录按钮
	private RelativeLayout rlInvite1,rlInvite2;//邀请码
	private TextView modifyWelcomeText,personWelcomeFriends;
	private TextView personNickName;// 昵称
	private TextView personPhone,bindStatus;// 手机号码
	private PopupWindow popupWindow;
	/**
	 * Reused by onClick to launch the gallery pick and the camera capture, so it holds whichever
	 * of those was started last.
	 */
	private Intent intent;
	/**
	 * One target file per initEvents run, inside Utils.imagedir. The camera writes its capture
	 * here, and savaBitmap later overwrites it with the cropped bitmap before the upload reads it.
	 */
	private File imagefile;
	private RequestQueue requestQueue;
	/**
	 * Last cropped bitmap. It is set in setPicToView on the main thread and read by the upload
	 * thread, which posts it back with CHANGE_UI.
	 */
	private Bitmap photo;
	/**
	 * File name made of the literal IMG_, the current time as yyyyMMddHHmmss, and .jpg, so each
	 * opening of this screen gets a distinct file name down to the second.
	 */
	private String timestr;
	private UserInfo userInfo;
	private DisplayImageOptions options;
	private Dialog dialog;
	private Camera mCamera;
	/**
	 * Message codes for handler. CHANGE_UI (0) and SET_BITMAP (1) must stay distinct because
	 * handleMessage switches on msg.what.
	 */
	private static final int CHANGE_UI = 0;
	/**
	 * Invite code: the text after the last slash of the personalized URL. It is appended to every
	 * share link and share text.
	 */
	private String incode;
	private loginoutDialog loginoutDialog;
	private ShareInvitationCodeDialog shareDialog;
	/**
	 * Summary text for the QQ and WeChat shares. The no-argument sendSMS overwrites it, so shares
	 * made after that call carry the longer text.
	 */
	private String shareBody="我在示例应用送你神秘大礼，点击立即领取";
	private String title="示例应用送豪礼";
	private RelativeLayout tvCancel,tvSure;
	
	/**
	 * Created and registered in processLogic. Both WeChat share methods call it without a null
	 * check, so processLogic must have run before any share item is tapped.
	 */
	private IWXAPI winxinApi;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Fragment declared in the layout and hidden at start. The nickname row shows it, and the back
     * key hides it again before it would close the screen.
     */
    private UpdateNickNameFragment updateNickNameFragment;
    private static final int SET_BITMAP=1;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_person_info);
		context = this;
		intent = new Intent();
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_my_accounthead)
				.showImageForEmptyUri(R.drawable.bg_my_accounthead)
				.showImageOnFail(R.drawable.bg_my_accounthead).cacheInMemory(true)
				.considerExifParams(true).build();

	}

	@Override
	protected void findViewById() {
		// Runs before initEvents, which builds imagefile inside Utils.imagedir.
		Utils.createFile();
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.person_info_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		modifyHeaImg = (RelativeLayout) findViewById(R.id.modify_head_img);
		rlInvite1 = (RelativeLayout) findViewById(R.id.modify_welcome_psd);
		rlInvite2 = (RelativeLayout) findViewById(R.id.relate_myprotfit_q);
		modifyNickname = (RelativeLayout) findViewById(R.id.modify_nickname);
		bindModifyPhone = (RelativeLayout) findViewById(R.id.bind_modify_phone);
		modifyPassword = (RelativeLayout) findViewById(R.id.modify_password);
		loginBackBtn = (RelativeLayout) findViewById(R.id.login_backBtn);
		circleivAccoutHead = (ImageView) findViewById(R.id.circleiv_accouthead);
		personNickName = (TextView) findViewById(R.id.person_nickname);
		personPhone = (TextView) findViewById(R.id.person_phone);
		bindStatus = (TextView) findViewById(R.id.bind_status);
		modifyWelcomeText = (TextView) findViewById(R.id.modify_welcome_text);
		personWelcomeFriends = (TextView) findViewById(R.id.person_welcome_friends);
		updateNickNameFragment= (UpdateNickNameFragment) getSupportFragmentManager().findFragmentById(R.id.updatePersonNameFragment);
		// Hides the nickname fragment at once so the screen opens on the profile rows; onClick and
		// onKeyDown later toggle it with a slide animation.
		getSupportFragmentManager().beginTransaction().hide(updateNickNameFragment).commit();
	
		initEvents();
	}

	/**
	 * Relies on loadViewLayout having set userInfo and on the views found above. Each field is
	 * filled only when its value is present, so a null userInfo leaves the layout defaults, the
	 * default head image and the unbound state.
	 */
	private void initEvents() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal text instead of a pattern letter, so only the digits after
		// the underscore change.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		timestr = dateFormat.format(date) + ".jpg";
		imagefile = new File(Utils.imagedir, timestr);
		if (userInfo != null && userInfo.getName()!=null)
			personNickName.setText(userInfo.getName());
		if (userInfo != null && userInfo.getPersonalizedURL() != null) {
			// Takes everything after the last slash, so a/b/AB12 yields AB12. With no slash,
			// lastIndexOf gives -1 and substring(0) keeps the whole string.
			incode = userInfo.getPersonalizedURL().substring(userInfo.getPersonalizedURL().lastIndexOf("/")+1);
			modifyWelcomeText
					.setText(incode);
		}
			
		if (userInfo != null && userInfo.getHeadImgUrl() != null) {
			// getBitmap can throw IOException, so it runs off the main thread. The bitmap reaches
			// the view through a SET_BITMAP message, and on IOException the default image stays.
			Thread thread = new Thread() {
				@Override
				public void run() {
					Bitmap bitmap;
					try {
						bitmap = DisplayUtils.getBitmap(userInfo
								.getHeadImgUrl());
						Message msg = new Message();
						msg.what = SET_BITMAP;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
		// Only the value 1 hides the password row; any other value shows it.
		if (sp.getIsOtherLogin()==1) {//如果是微信登录、qq登录  不能修改密码
			modifyPassword.setVisibility(View.GONE);
		}else {
			modifyPassword.setVisibility(View.VISIBLE);
		}
		// The status text written here is also read in onClick to choose the modify or bind flow,
		// so both places must use the same string. The number is stored in sp as well, because
		// onResume refills the phone view from sp.
		if (userInfo!= null&&userInfo.getMobile()!=null && !TextUtils.isEmpty(userInfo.getMobile())) {
			personPhone.setText(userInfo.getMobile());
			sp.setPhoneNumber(userInfo.getMobile());
			bindStatus.setText("已绑定");
		}else {
			bindStatus.setText("未绑定");
		}
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		modifyHeaImg.setOnClickListener(this);
		modifyNickname.setOnClickListener(this);
		bindModifyPhone.setOnClickListener(this);
		modifyPassword.setOnClickListener(this);
		loginBackBtn.setOnClickListener(this);
		circleivAccoutHead.setOnClickListener(this);
		personWelcomeFriends.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		winxinApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		winxinApi.registerApp("YOUR_WX_APP_ID");
		  mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	      mWeiboShareAPI.registerApp();
	      mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	      shareDialog=new ShareInvitationCodeDialog(this, R.style.MyDialog, R.layout.share_dialog, this);
	     
	}

	/***************
	 * 获取头像弹窗
	 **************/
	private void getPopupWindow() {
		// Toggles the popup: a tap while it shows closes it, and any other tap builds and shows a
		// new one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * Copies the fragment's updatePerName into the nickname view. A null or empty value is
	 * ignored, so the old name stays.
	 */
	public void updateName(){
		if(updateNickNameFragment.updatePerName!=null && !"".equals(updateNickNameFragment.updatePerName)){
			personNickName.setText(updateNickNameFragment.updatePerName);
		}
	}

	/**
	 * Builds a fresh popup each time it is called and shows it over the my_main view. Its three
	 * rows send gallery, camera and dismiss taps to onClick.
	 */
	private void initPopuptWindow() {

		View popupWindow_view = getLayoutInflater().inflate(R.layout.update_head_portrait, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 显示窗口
		popupWindow.showAtLocation((View) findViewById(R.id.my_main),
				Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

		// Any touch on the popup's own view dismisses it and clears the field, so the next
		// head-image tap builds a new popup. Returning false leaves the touch unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		popupWindow.showAsDropDown(circleivAccoutHead);
		LinearLayout letme_dismiss = (LinearLayout) popupWindow_view.findViewById(R.id.letme_dismiss);
		LinearLayout letme_takingPictures = (LinearLayout) popupWindow_view.findViewById(R.id.letme_takingPictures);
		LinearLayout letme_photo = (LinearLayout) popupWindow_view.findViewById(R.id.letme_photo);

		// All three rows share onClick, which tells them apart by view id.
		letme_dismiss.setOnClickListener(this);
		letme_takingPictures.setOnClickListener(this);
		letme_photo.setOnClickListener(this);
	}

	// 裁剪头像的绘制
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是剪裁框的宽高比
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	//拍照裁剪头像的绘制
	public void startPhotoZoomTwo(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		//裁剪框的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		// 宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}


	/**
	 * Does nothing when the crop result has no extras. Otherwise it saves the bitmap into
	 * imagefile first, because the upload thread sends that file, not the bitmap.
	 */
	public void setPicToView(Intent picdata) {

		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			savaBitmap(photo);
			new Thread() {
				public void run() {
					String requestURL = AppConfig.baseurl + "api/user/upload";
					if (imagefile != null) {
						Map<String, String> map = new HashMap<String, String>();
						// Multipart form fields sent with the file; userid and temppass come from
						// sp.
						map.put("upType", "0");
						map.put("userid", sp.getUserId());
						map.put("temppass", sp.getTempPasswd());
						String result = UploadUtil.uploadFile(imagefile, requestURL, map);
						if (result != null) {
							try {
								// Here success means the field Result holds the string "1", and
								// ReturnValue holds the uploaded image URL; any other Result shows
								// the server's Msg text.
								if (new JSONObject(result).getString("Result").equals("1")) {
									String imgUrl = new JSONObject(result).getString("ReturnValue");
									Message msg = new Message();
									msg.what = CHANGE_UI;
									msg.obj = photo;
									// The new image is posted for display before setHeadimg sends
									// the URL to the profile endpoint, so the view changes even if
									// that later request fails.
									handler.sendMessage(msg);
									setHeadimg(imgUrl);
								} else {
									showShortToast(new JSONObject(result).getString("Msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main thread and may touch views. CHANGE_UI also closes the head-image popup; SET_BITMAP only
	 * sets the image.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_UI:
				Bitmap photo = (Bitmap) msg.obj;
				if (photo != null && circleivAccoutHead != null) {
					circleivAccoutHead.setImageBitmap(photo);

				}
				hidePopupWindow();
				break;
			case SET_BITMAP:
				Bitmap mPhoto = (Bitmap) msg.obj;
				if (mPhoto != null && circleivAccoutHead != null) {
					circleivAccoutHead.setImageBitmap(mPhoto);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Writes the bitmap as JPEG at quality 100, replacing imagefile's contents. Failures are only
	 * printed, and the caller goes on to upload whatever the file holds.
	 */
	public void savaBitmap(Bitmap mBitmap) {
		try {
			if (!imagefile.exists()) {
				imagefile.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(imagefile);
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(updateNickNameFragment.isVisible()){
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out).hide(updateNickNameFragment).commit();
			}else{
				finish();
			}
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.modify_head_img: // 点击修改头像
		case R.id.circleiv_accouthead:
			getPopupWindow();
			break;
		case R.id.modify_nickname: // 点击修改昵称
			// Prefills the fragment's edit field with the name now shown, so editing starts from
			// the current value.
			String name = personNickName.getText().toString();
			updateNickNameFragment.updateName.setText(name);
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out).show(updateNickNameFragment).commit();
			break;
		case R.id.bind_modify_phone: // 绑定/修改手机号码
			// A bound number starts the modify flow with the phone under request 100, whose result
			// onActivityResult writes back. An unbound account opens the bind screen without
			// waiting for a result.
			if (bindStatus.getText().toString().equals("已绑定")) {
				String phone=personPhone.getText().toString().trim();
				  Intent mintent=new Intent();
				  mintent.setClass(getApplicationContext(),
				  ModifyLoginPhoneFirstActivity.class);
				  mintent.putExtra("phone", phone);
				  startActivityForResult(mintent, 100);
			} else {
				startActivity(new Intent(this,BindAndModifyPhoneActivity.class));
			}
			break;
		case R.id.modify_password: // 修改登录密码
			startActivity(new Intent(this,ModifyLoginPasswordActivity.class));
			break;
		case R.id.person_welcome_friends://分享
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}else {
				shareDialog.show();
			}
			break;
		case R.id.login_backBtn:
			// 退出登录按钮
			if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
				loginoutDialog = new loginoutDialog(mContext, R.style.MyDialog, R.layout.login_out_dialog, getResources().getString(R.string.outlogin_reminder), new android.view.View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.tv_login_cancel) {
							loginoutDialog.dismiss();
						} else {
							// Clears stored login data, broadcasts the logout action to listening
							// screens, resets the login flags, opens the login screen, signs off
							// analytics and finishes this screen.
							sp.clear();
							Intent intent = new Intent();
							intent.setAction("com.yod.movie.all.loginout");
							sendBroadcast(intent);
							MainActivity.isLoginNan=false;
							intent.setClass(mContext,LoginNewActivity.class);
							startActivity(intent);

							loginoutDialog.dismiss();
							MobclickAgent.onProfileSignOff();
							DfcyApplication.setIsSelVariety(true);
							finish();
						}
						loginoutDialog.dismiss();
					}
				}, "确定退出", "取消");
				loginoutDialog.show();
			}
			break;
		case R.id.letme_photo: // 弹出窗口内的点击选择图片
			// Gallery pick returns under request 1 with the chosen image's Uri in data, which
			// onActivityResult sends to the crop step.
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(intent, 1);
			break;

		case R.id.letme_takingPictures: // 调用相机拍照

			// The camera is started only when the image directory exists. Because EXTRA_OUTPUT
			// points at imagefile, request 2 reads the photo from that file and not from the
			// returned intent.
			if (Utils.imagedir.exists()) {
				// 启动相机
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imagefile));// 返回uri
				startActivityForResult(intent, 2);
				
			} else {
				MyLog.w("路径的返回", "不存在路径" + Utils.imagedir.getAbsolutePath());
			}
			break;

		case R.id.letme_dismiss: // 点击消失
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		}
	}
	/**
	 * 分享到短信
	 * @param webUrl
	 */
	private void sendSMS(String webUrl){
        //这里写上自己需要发送的内容  
 		String smsBody = "我在示例应用送你神秘大礼，"+"可以进行大宗商品实时交易，获取高额回报，注册输入邀请码："+incode+" 就送豪礼，快来一起体验吧！下载地址："+webUrl;
 		
 		Uri smsToUri = Uri.parse("smsto:");
 		
 		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);  
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002 );

	}

	@Override
	protected void onResume() {
		super.onResume();
		personNickName.setText(sp.getNickname());
		personPhone.setText(sp.getPhoneNumber());
	}

	/********************** 网络请求部分 *********************************************/
	
	public void setHeadimg(String imgurl) { // 设置头像
		// The sign hashes userid, temppass, img and timespan in this order plus AppConfig.sKey.
		// Changing any value or the order changes the sign.
		requestQueue = new MyRequestQueue().getRequestQueue(0,context);
		String url = "api/user/setheadimg";
		// The same timespan value goes into the map and into the signed string; generating a
		// second one would give a sign that no longer matches the fields.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("img", imgurl);
		map.put("timespan", timespan);
		String sign = CipherUtil.generatePassword(sp.getUserId()+ sp.getTempPasswd() + imgurl + timespan + AppConfig.sKey);
		map.put("sign", sign);
		// GET request with the signed map. Here success is Result read as the int 1; it shows a
		// toast and broadcasts refreshMyListReceiverAction so other screens can reload. A network
		// error shows the net_tip text.
		MyRequest postRequest = new MyRequest(Request.Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("Result") == 1) { 
							showShortToast("设置用户头像成功");
							Intent mIntent= new Intent("refreshMyListReceiverAction");
				        	sendBroadcast(mIntent);
						} else {
							Toast.makeText(context,jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(R.string.net_tip);
			}
		}, map);

		requestQueue.add(postRequest);

	}

	private void hidePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				startPhotoZoom(data.getData());//系统相册
				break;
			case 2:
				startPhotoZoom(Uri.fromFile(imagefile));//拍照
				break;
			case 3:
				setPicToView(data);
				break;
			case 100:
				if(data!=null){
					personPhone.setText(data.getStringExtra("mlogphone"));
					sp.setPhoneNumber(data.getStringExtra("mlogphone"));
				}
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow!=null) {
			popupWindow.dismiss();
			popupWindow=null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle params = new Bundle();

		switch (position) {
		case 0:
			params.putString("title", title);
			// The invite link is the fixed share page with incode as its query string.
			params.putString("targetUrl", "http://m.invite-site.example/?"+incode);
			params.putString("summary", shareBody);
	        params.putString("imageUrl", AppConfig.logoUrl);
	        params.putString("appName", "示例应用");
	        // 分享类型：图文
	        params.putInt("req_type", 1);
	        doShareToQQ(params);
	        if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 1:
			shareWeixinFriendUrl("http://m.invite-site.example/?"+incode, title, shareBody);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 2:
		  	shareToWeibo(title,"http://m.invite-site.example/?"+incode,shareBody,mWeiboShareAPI,this);
		  	if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 3:
			shareWeixinUrl("http://m.invite-site.example/?"+incode, title, shareBody);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 4:
			// Opens the contacts search screen instead of sharing.
			Intent intent = new Intent(this, QwertySearchActivity.class);
			startActivity(intent);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;

		default:
			break;
		}
	
	}
	/**
	 * Set in processLogic; doShareToQQ skips the share while it is null.
	 */
	private Tencent mTencent;
	/**
	 * Reports the QQ share outcome as a toast: cancel, completion with the response text, or the
	 * error message.
	 */
	IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        Util.toastMessage(PersonInfoActivity.this, "onCancel: ");
	    }
	    @Override
	    public void onComplete(Object response) {
	        Util.toastMessage(PersonInfoActivity.this, "onComplete: " + response.toString());
	    }
	    @Override
	    public void onError(UiError e) {
	        Util.toastMessage(PersonInfoActivity.this, "onError: " + e.errorMessage, "e");
	    }
	};
	/**
	 *QQ分享
	 */
	private void doShareToQQ(final Bundle params) {
	    // QQ分享要在主线程做
	    ThreadManager.getMainHandler().post(new Runnable() {
	        @Override
	        public void run() {
	            if (null != mTencent) {
	                mTencent.shareToQQ(PersonInfoActivity.this, params, qqShareListener);
	            }
	        }
	    });
	}

	/** 分享到短信 */
	private void sendSMS() {
        //这里写上自己需要发送的内容  
		  shareBody = "我在示例应用送你神秘大礼，"+"可以进行大宗商品实时交易，获取高额回报快来一起体验吧！下载地址：http://m.invite-site.example/?"+incode;
 		Uri smsToUri = Uri.parse("smsto:");
 		
 		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", shareBody);  
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002 );
	}
	/** 微信分享网址给好友 */
	   public void shareWeixinFriendUrl(String url, String title, String description) {
		           
		   if (!winxinApi.isWXAppInstalled()) {
			   Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
		   } else {
		   // 初始化一个WXWebpageObject对象
		       WXWebpageObject webpage = new WXWebpageObject();
		       webpage.webpageUrl = url;
		
		       // 用WXWebpageObject对象初始化一个WXMediaMessage对象
		       WXMediaMessage msg = new WXMediaMessage(webpage);
		       
		       msg.title =title;
		       if (!TextUtils.isEmpty(description)) {
			       msg.description = description;
		       }else {
			       msg.description = "";
		       }
		       
		       Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		       msg.thumbData = bmpToByteArray(thumbBmp, true);
		
		       // 构造一个Req
		       SendMessageToWX.Req req = new SendMessageToWX.Req();
		       req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		       req.message = msg;
		       req.scene = SendMessageToWX.Req.WXSceneSession;
		       // 调用api接口发送数据到微信
		       winxinApi.sendReq(req);
		   }
	  }
		   /**
		    * 微博分享文本消息
		    * 
		    * @param title
		    * @param url
		    * @param description
		    * @param mWeiboShareAPI
		    * @param mActivity
		    */
		   public void shareToWeibo(String title,String url,String description,IWeiboShareAPI mWeiboShareAPI,Activity mActivity) {
		        if (this.mWeiboShareAPI == null) {
		               return;
		         }
		
		        // 注册第三方应用
		         mWeiboShareAPI.registerApp();
		
		         TextObject textObject = new TextObject();
				   textObject.title=title;
				   textObject.text="我在示例应用送你神秘大礼，"+"可以进行大宗商品实时交易，获取高额回报快来一起体验吧！下载地址：http://m.invite-site.example/?"+incode;
				   textObject.actionUrl=url;
		        // 初始化微博对象
		        WeiboMessage weiboMessage = new WeiboMessage();
		
		         weiboMessage.mediaObject = textObject;
		 
		
		       
		        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		        request.transaction = String.valueOf(System.currentTimeMillis());
		        request.message = weiboMessage;
		       mWeiboShareAPI.sendRequest(mActivity, request);
		     }
		   /** 微信分享网址到朋友圈 */
		   public void shareWeixinUrl(String url,String title,String description){
			   if (!winxinApi.isWXAppInstalled()) {
				   Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
			   } else {
			   // 初始化一个WXWebpageObject对象
			       WXWebpageObject webpage = new WXWebpageObject();
			       webpage.webpageUrl = url;
			
			       // 用WXWebpageObject对象初始化一个WXMediaMessage对象
			       WXMediaMessage msg = new WXMediaMessage(webpage);
			       
			       msg.title = title +"\n"+ description;
			       msg.description = description;
			       Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			       msg.thumbData = bmpToByteArray(thumbBmp, true);
			
			       // 构造一个Req
			       SendMessageToWX.Req req = new SendMessageToWX.Req();
			       req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
			       req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						// 调用api接口发送数据到微信
						winxinApi.sendReq(req);
			   }
			   
		   }
		   /**
		    * Encodes the bitmap as JPEG at quality 100 into a byte array. With needRecycle true
		    * the bitmap is recycled afterwards, so the caller must not use it again.
		    */
		   private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		       ByteArrayOutputStream output = new ByteArrayOutputStream();
		       bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		       if (needRecycle) {
		           bmp.recycle();
		       }
		
		       byte[] result = output.toByteArray();
		       try {
		           output.close();
		       } catch (Exception e) {
		           e.printStackTrace();
		       }
		
		       return result;
		   }
		
		/**
		 * Returns type followed by the current time in milliseconds, for example webpage plus the
		 * millisecond count, or just the milliseconds when type is null. Two calls in the same
		 * millisecond give the same id.
		 */
		private String buildTransaction(final String type) {
		       return (type == null) ? String.valueOf(System.currentTimeMillis())
		               : type + System.currentTimeMillis();
		   }

}
