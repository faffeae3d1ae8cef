/*
 * Collects an agent application: company, contact, phone, legal representative and ID number, a
 * monthly 仓低资金 tier with its rate, three document photos, and up to nine contract photos held in
 * the shared Bimp.tempSelectBitmap list. The `type` field records which image slot the user last
 * tapped, so camera or album results, uploads and the shared upload listener all act on that slot.
 * Each document photo is shown at once and sent through a multipart Volley queue. With the reApply
 * extra, GetCpsInfo fetches the earlier application and dealData refills the form. Submitting
 * validates the fields and upload flags, then a background thread sends a signed GET and reports
 * back through mHandler.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.ApplyAgentsDialog;
import com.velvaren.group.entity.ApplyAgentsvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.ApplyAgentsParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;
import com.velvaren.group.view.MyGridView;
import com.example.volleytest.MultiPartStack;
import com.example.volleytest.MultiPartStringRequest;
import com.king.photo.util.Bimp;
import com.king.photo.util.FileUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two selector rows, the three document images and the submit
 * button, all routed through onClick.
 */
public class ApplyAgentsActivity extends BaseActivity implements OnClickListener {
	private EditTextWithClearButon etAgentsCopname;
	private EditTextWithClearButon etAgentsContact;
	private EditTextWithClearButon etAgentsPhone;
	private EditTextWithClearButon etAgentsLegal;
	private EditTextWithClearButon etAgentsCardID;
	private TextView tvLowPosition;
	private TextView tvAgentsScale;
	private TextView tvAgentsOk;
	private View parentView;
	private MyGridView gvLeaseContract;
	private GridAdapter adapter;
	private RelativeLayout rl1LowPosition;
	private RelativeLayout rlAgentsScale;
	private ImageView ivAgentsCopy;
	private ImageView ivAgentsLicense;
	private ImageView ivAgentsBanklicense;
	private ArrayList<View> listViews;
	
	// 拍照相关
	private LinearLayout llPopupwindowsCamera;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private ImageItem imageItem0;
	private ImageItem imageItem1;
	private ImageItem imageItem2;
	/**
	 * Set when a license image is shown or uploaded. verifyCondition refuses to submit while it is
	 * false, and the upload listener clears it when the server rejects the file.
	 */
	private boolean hasLicense; //营业执照
	private boolean hasBankLicense; //银行许可证
	private boolean hasCopy;  //复印件
	
	/**
	 * Slot selector shared by onClick, onActivityResult and mResonseListenerString: 0 business
	 * license, 1 bank license, 2 ID copy, 3 contract grid. It stays -1 until the user taps a slot.
	 */
	public int type = -1;
	/**
	 * File name made of 'IMG_', a yyyyMMddHHmmss timestamp and '.jpg'. photo() rewrites it before
	 * each capture, and the TAKE_PICTURE branch rebuilds the camera output path from it.
	 */
	private String timestr;
	/**
	 * Built once in processLogic from the first timestr. savaBitmap writes every camera capture
	 * into this one file, so each new capture overwrites the previous JPEG on disk.
	 */
	private File imagefile;
	private static final int TAKE_PICTURE = 1;
	private static final int SELE_PICTURE = 2;
	private static final int PREVIEW_PICTURE = 3;
	private static final int NET_PICTURE = 4;
	private static final int DEL_PICTURE = 5;
	private String company;
	private String contactpeople;
	private String legalPeople;
	private String contactMobile;
	private String legalPeopleIdNO;
	private String lowPosition;
	private boolean reApply;
	private ApplyAgentsvo applyAgentsvo;
	private RequestQueue requestQueue;
	private PopupWindow popLowPosition;
	private LinearLayout llPopupLow;
	private View item_popup_1;
	private Button item_popup_2;
	private Button item_popup_3;
	private Button item_popup_4;
	/**
	 * Static so that the static addPutUploadFileRequest can reach it. It is assigned in
	 * loadViewLayout, so uploads need this activity to have been created first.
	 */
	private static RequestQueue mSingleQueue;
	private ImageView ivPopDel;
	public static Bitmap bimap ;
	@Override
	protected void loadViewLayout() {
		Res.init(this);
		parentView = getLayoutInflater().inflate(R.layout.apply_agents_aty, null);
		setContentView(parentView);
		mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());
		requestQueue = new MyRequestQueue().getRequestQueue(0, ApplyAgentsActivity.this);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("申请代理商");
		etAgentsCopname = (EditTextWithClearButon) findViewById(R.id.et_agents_copname);
		etAgentsContact = (EditTextWithClearButon) findViewById(R.id.et_agents_contact);
		etAgentsPhone = (EditTextWithClearButon) findViewById(R.id.et_agents_phone);
		etAgentsLegal = (EditTextWithClearButon) findViewById(R.id.et_agents_Legal);
		etAgentsCardID = (EditTextWithClearButon) findViewById(R.id.et_agents_cardid);
		tvLowPosition = (TextView) findViewById(R.id.tv_low_position);
		tvAgentsScale = (TextView) findViewById(R.id.tv_agents_scale);
		tvAgentsOk = (TextView) findViewById(R.id.tv_agents_ok);
		gvLeaseContract = (MyGridView) findViewById(R.id.gv_lease_contract);
		rl1LowPosition = (RelativeLayout) findViewById(R.id.rl_low_position);
		rlAgentsScale = (RelativeLayout) findViewById(R.id.rl_agents_scale);
		ivAgentsCopy = (ImageView) findViewById(R.id.iv_agents_copy);
		ivAgentsLicense = (ImageView) findViewById(R.id.iv_agents_license);
		ivAgentsBanklicense = (ImageView) findViewById(R.id.iv_agents_banklicense);
	}

	@Override
	protected void setListener() {
		rl1LowPosition.setOnClickListener(this);
		rlAgentsScale.setOnClickListener(this);
		ivAgentsCopy.setOnClickListener(this);
		ivAgentsLicense.setOnClickListener(this);
		ivAgentsBanklicense.setOnClickListener(this);
		tvAgentsOk.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
		// A true extra means the user is editing an earlier application. GetCpsInfo then loads it,
		// and the preview screen is given server URLs instead of local bitmaps.
		reApply = getIntent().getBooleanExtra("reApply", false);
		if (reApply) {
			GetCpsInfo();
		}
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		timestr = dateFormat.format(date) + ".jpg";
		Utils.createFile();
		imagefile = new File(Utils.imagedir, timestr);
		// 拍照框
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on outside
		// touches; an empty BitmapDrawable satisfies that without drawing anything.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		llPopupwindowsCamera = (LinearLayout) view.findViewById(R.id.ll__popupwindows_camera);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Passes the current slot type to the album screen. The result comes back as
				// SELE_PICTURE and is sorted by type or by RESULT_GRID_PICKED.
				Intent intent = new Intent(ApplyAgentsActivity.this, AlbumActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, SELE_PICTURE);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		gvLeaseContract.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		gvLeaseContract.setAdapter(adapter);
		gvLeaseContract.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The cell at index size() is the trailing add cell. For example, with 3 photos
				// getCount is 4, so position 3 opens the popup. With 9 photos getCount stays 9, so
				// no position equals size and the add cell is gone.
				if (position == Bimp.tempSelectBitmap.size()) {
					// Hiding the camera row means grid photos come from the album, and type 3
					// routes the result to the grid branch.
					llPopupwindowsCamera.setVisibility(View.GONE);
					type = 3;
					ll_popup.startAnimation(AnimationUtils.loadAnimation(ApplyAgentsActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					// Any other cell opens that photo in GalleryActivity. Its DEL_PICTURE result
					// refreshes the grid and re-uploads what is left.
					Intent intent = new Intent(ApplyAgentsActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivityForResult(intent, DEL_PICTURE);
				}
			}
		});
		
		//仓低资金
		popLowPosition = new PopupWindow(this);
		View view2 = getLayoutInflater().inflate(R.layout.popup_lowpos, null);
		llPopupLow = (LinearLayout) view2.findViewById(R.id.ll_popup_low);
		ivPopDel = (ImageView) view2.findViewById(R.id.iv_pop_del);
		item_popup_1 = (Button) view2.findViewById(R.id.item_popup_1);
		item_popup_2 = (Button) view2.findViewById(R.id.item_popup_2);
		item_popup_3 = (Button) view2.findViewById(R.id.item_popup_3);
		item_popup_4 = (Button) view2.findViewById(R.id.item_popup_4);
		
		popLowPosition.setWidth(LayoutParams.MATCH_PARENT);
		popLowPosition.setHeight(LayoutParams.WRAP_CONTENT);
		popLowPosition.setBackgroundDrawable(new BitmapDrawable());
		popLowPosition.setFocusable(true);
		// Outside touches do not close this popup. The close icon or a tier choice dismisses it.
		popLowPosition.setOutsideTouchable(false);
		popLowPosition.setContentView(view2);
		ivPopDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popLowPosition.dismiss();
				llPopupLow.clearAnimation();
			}
		});
		item_popup_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvLowPosition.setText(((Button)arg0).getText().toString());
				tvAgentsScale.setText("万分之3.5");
				popLowPosition.dismiss();
				llPopupLow.clearAnimation();
			}
		});
		item_popup_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvLowPosition.setText(((Button)arg0).getText().toString());
				tvAgentsScale.setText("万分之4.0");
				popLowPosition.dismiss();
				llPopupLow.clearAnimation();
			}
		});
		item_popup_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvLowPosition.setText(((Button)arg0).getText().toString());
				tvAgentsScale.setText("万分之5.0");
				popLowPosition.dismiss();
				llPopupLow.clearAnimation();
			}
		});
		item_popup_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvLowPosition.setText(((Button)arg0).getText().toString());
				tvAgentsScale.setText("万分之5.5");
				popLowPosition.dismiss();
				llPopupLow.clearAnimation();
			}
		});
	}
	
	/**
	 * Signs userid, temppass and timespan with AppConfig.sKey appended, then requests the saved
	 * application. Only Result 1 fills the form. Any other result, a network error, or a missing
	 * Result key (caught as JSONException) leaves the form blank without telling the user.
	 */
	public void GetCpsInfo() {
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/cps/GetOrganizationCps",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int result = jsonObject.getInt("Result");
							if (result ==1 ) {
								applyAgentsvo = new ApplyAgentsParse().parseJSON(s);
								MyLog.d("cc", "applyAgentsvo :" + applyAgentsvo.toString());
								dealData(applyAgentsvo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Maps CangDiZiJin "1", "2" and "3" to the first three tiers. Any other value, including an
	 * empty string, falls to the top tier (1000万以上, 5.5), and a null value throws at equals.
	 */
	private void dealData(ApplyAgentsvo applyAgentsvo)
	{
		etAgentsCopname.setText(applyAgentsvo.Company);
		etAgentsContact.setText(applyAgentsvo.ContactPeople);
		etAgentsPhone.setText(applyAgentsvo.ContactPhone);
		etAgentsLegal.setText(applyAgentsvo.LegalRepresentative);
		etAgentsCardID.setText(applyAgentsvo.LegalRepresentativeIdNo);
		
		if(applyAgentsvo.CangDiZiJin.equals("1")){
			tvLowPosition.setText("仓低资金100万以下 (包括100万)");
			tvAgentsScale.setText("万分之3.5");
		}else if(applyAgentsvo.CangDiZiJin.equals("2")){
			tvLowPosition.setText("仓低资金100-300万 (包括300万)");
			tvAgentsScale.setText("万分之4.0");
		}else if(applyAgentsvo.CangDiZiJin.equals("3")){
			tvLowPosition.setText("仓低资金300-1000万 (包括1000万)");
			tvAgentsScale.setText("万分之5.0");
		}else{
			tvLowPosition.setText("仓低资金1000万以上");
			tvAgentsScale.setText("万分之5.5");
		}
		// A non-empty URL marks the slot as present and shows the remote image. A later tap on
		// that slot then opens the preview instead of the picker, and verifyCondition accepts it
		// without a new upload.
		if(!TextUtils.isEmpty(applyAgentsvo.CompanyCharter)){
			hasLicense = true;
			displayImage(applyAgentsvo.CompanyCharter, ivAgentsLicense);
		}
		if(!TextUtils.isEmpty(applyAgentsvo.CompanyBankLicense)){
			hasBankLicense = true;
			displayImage(applyAgentsvo.CompanyBankLicense, ivAgentsBanklicense); 
		}
		if(!TextUtils.isEmpty(applyAgentsvo.LegalRepresentativeId)){
			hasCopy = true;
			displayImage(applyAgentsvo.LegalRepresentativeId, ivAgentsCopy); 
		}
	}

	/**
	 * Directory under external storage where the camera writes. photo() and the TAKE_PICTURE
	 * branch must build the same directory plus timestr path, or the capture is not found.
	 */
	private String localTempImgDir = "/ddj/";

	// 拍照功能
	private void photo() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// EXTRA_OUTPUT makes the camera write the full-size image to the given file, and the
		// result intent then carries no image. That is why onActivityResult decodes the file
		// rather than reading data.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		timestr = dateFormat.format(date) + ".jpg";
		File f = new File(dir, timestr);
		Uri u = Uri.fromFile(f);
		openCameraIntent.putExtra("orientation", 0);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		openCameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	/**
	 * Returns without queuing anything when url or responseListener is null. Otherwise it builds a
	 * multipart POST whose overridden getters hand the given file and string maps to
	 * MultiPartStringRequest, and queues it on the static mSingleQueue.
	 */
	public static void addPutUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> params,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener,
			Object tag) {
		if (url == null || responseListener == null) {
			return;
		}
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, url, responseListener,errorListener) {
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
		};
		mSingleQueue.add(multiPartRequest);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE: // 相机
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ localTempImgDir + "/" + timestr);
			// inSampleSize 2 halves each dimension, so a 4000x3000 capture decodes to 2000x1500, a
			// quarter of the pixels. bm is null when the camera was cancelled and the file was
			// never written, which skips the whole branch.
			Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath(), getBitmapOption(2));
			if (bm != null) {
				
				// Slot to upType mapping follows upImage's doc: type 0 uploads as 3, type 1 as 4,
				// type 2 as 2.
				if (type == 0) {//营业执照
					hasLicense = true;
					imageItem0 = new ImageItem();
					imageItem0.setBitmap(bm);
					ivAgentsLicense.setImageBitmap(bm);
					boolean savaBitmap = savaBitmap(bm, imageItem0);
					// The upload runs only after the JPEG is saved, because upImage reads the file
					// path that savaBitmap stores on the item.
					if (savaBitmap) upImage(3 , imageItem0);
					
				} else if (type == 1) {//银行许可证
					hasBankLicense = true;
					imageItem1 = new ImageItem();
					imageItem1.setBitmap(bm);
					ivAgentsBanklicense.setImageBitmap(imageItem1.getBitmap());
					
					boolean savaBitmap = savaBitmap(bm, imageItem1);
					if (savaBitmap) upImage(4,imageItem1);
					
				} else if (type == 2) {//复印件
					hasCopy = true;
					imageItem2 = new ImageItem();
					imageItem2.setBitmap(bm);
					ivAgentsCopy.setImageBitmap(imageItem2.getBitmap());
					
					boolean savaBitmap = savaBitmap(bm, imageItem2);
					if (savaBitmap) upImage(2,imageItem2);
					
				} else {
					// Grid branch for type 3 or an untapped slot. A photo is added while fewer
					// than 9 are held and the camera returned RESULT_OK.
					if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
						String fileName = String.valueOf(System
								.currentTimeMillis());
						FileUtils.saveBitmap(bm, fileName);
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bm);
						Bimp.tempSelectBitmap.add(takePhoto);
					}
				}
			}
			break;
		case SELE_PICTURE: // 相册
			// RESULT_GRID_PICKED means the album changed the grid list. The grid is refreshed and
			// every grid file is uploaded, with the DEL_PICTURE value 5 passed as upType.
			if (resultCode == AlbumActivity.RESULT_GRID_PICKED && adapter != null) {
				adapter.notifyDataSetChanged();
				type = 3;
				upImage(DEL_PICTURE);
			} else {
				// Otherwise the album returns one ImageItem as a serializable extra for the
				// document slot. A null data intent, as on cancel, leaves the slot untouched, and
				// the item's own image path is uploaded without re-saving.
				if (type == 0) {// 营业执照
					if (data != null) {
						hasLicense = true;
						imageItem0 = (ImageItem) data
								.getSerializableExtra("ImageItem");
						ivAgentsLicense.setImageBitmap(imageItem0.getBitmap());
						upImage(3,imageItem0);
					}

				} else if (type == 1) {// 银行许可证
					if (data != null) {
						hasBankLicense = true;
						imageItem1 = (ImageItem) data
								.getSerializableExtra("ImageItem");
						ivAgentsBanklicense.setImageBitmap(imageItem1.getBitmap());
						upImage(4,imageItem1);
					}
				} else if (type == 2) {
					if (data != null) {
						hasCopy = true;
						imageItem2 = (ImageItem) data
								.getSerializableExtra("ImageItem");
						ivAgentsCopy.setImageBitmap(imageItem2.getBitmap());
						upImage(2,imageItem2);
					}
				}
			}
			break;
		case PREVIEW_PICTURE:
			// RESULT_DELETED from the single preview resets that slot to the placeholder and
			// clears its flag. The next tap then opens the picker, and submission is blocked until
			// a new upload.
			if (resultCode == GallerySingleActivity.RESULT_DELETED) {
				switch (type) {
				case 0:
					hasLicense = false;
					ivAgentsLicense.setImageResource(R.drawable.icon_addpic_unfocused);
					break;
				case 1:
					hasBankLicense = false;
					ivAgentsBanklicense.setImageResource(R.drawable.icon_addpic_unfocused);
					break;
				case 2:
					hasCopy = false;
					ivAgentsCopy.setImageResource(R.drawable.icon_addpic_unfocused);
					break;
				}
			}
			break;
		// After GalleryActivity, the grid is refreshed and the remaining photos are re-uploaded.
		// An emptied list sends nothing.
		case DEL_PICTURE:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				type = 3;
				if (Bimp.tempSelectBitmap.size() > 0) {
					upImage(DEL_PICTURE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * System.gc() is a collection hint before decoding a large bitmap. inPurgeable lets the system
	 * reclaim the decoded pixels under memory pressure.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
	
	/**
	 * 将Bitmap存入文件File
	 */
	public boolean savaBitmap(Bitmap bmp, ImageItem imageItem) {
		try {
			if (!imagefile.exists()) {
				imagefile.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(imagefile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			imageItem.setImagePath(imagefile.getAbsolutePath());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 上传图片接口
	 * upType：2身份证复印件，3营业执照，4银行许可证
	 */
	private void upImage(int upType , ImageItem imageItem) {
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(imageItem.imagePath));
		Map<String, String> params = new HashMap<String, String>();
		params.put("upType", upType+"");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		addPutUploadFileRequest(AppConfig.baseurl + "api/user/upload", files,
				params, mResonseListenerString, mErrorListener, null);

	}
	
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showShortToast("网络访问失败");
		}
	};
	 
	/**
	 * Result "1" confirms the slot named by the current type and shows its toast. Any other result
	 * shows the server's Msg and clears that slot's flag so verifyCondition rejects the form. Grid
	 * uploads (type 3) change no flag. Because type is read at response time, the outcome applies
	 * to whichever slot was tapped last.
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			MyLog.d("cc", "response :         " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultStatus = jsonObject.getString("Result");
				if (resultStatus.equals("1")) {
					switch (type) {
					case 0:
						hasLicense = true;
						showShortToast("营业执照上传成功");
						break;
					case 1:
						hasBankLicense = true;
						showShortToast("银行许可证上传成功");
						break;
					case 2:
						hasCopy = true;
						showShortToast("法人身份证上传成功");
						break;
					case 3:
						showShortToast("租赁合同上传成功");
						break;
					}
				} else {
					// If Msg is missing, getString throws. The JSONException is caught below, so
					// no toast appears and no flag changes.
					showShortToast(new JSONObject(result).getString("Msg"));
					switch (type) {
					case 0:
						hasLicense = false;
						break;
					case 1:
						hasBankLicense = false;
						break;
					case 2:
						hasCopy = false;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_agents_license:
			type = 0;
			// An existing image opens the preview. On reApply the preview gets the server URL;
			// otherwise the local bitmap is handed over through the shared Bimp.tempImageItem.
			// Without an image, the picker popup opens with its camera row visible.
			if (hasLicense) {
				Intent intent = new Intent(ApplyAgentsActivity.this, GallerySingleActivity.class);
				if (reApply) {
					intent.putExtra("reApply", reApply);
					intent.putExtra("url", applyAgentsvo.CompanyCharter);
				} else {
					Bimp.tempImageItem.setBitmap(imageItem0.getBitmap());
				}
				startActivityForResult(intent, PREVIEW_PICTURE);
			} else {
				llPopupwindowsCamera.setVisibility(View.VISIBLE);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.iv_agents_banklicense:
			type = 1;
			if (hasBankLicense) {
				Intent intent = new Intent(ApplyAgentsActivity.this, GallerySingleActivity.class);
				if (reApply) {
					intent.putExtra("reApply", reApply);
					intent.putExtra("url", applyAgentsvo.CompanyBankLicense);
				} else {
					Bimp.tempImageItem.setBitmap(imageItem1.getBitmap());
				}
				startActivityForResult(intent, PREVIEW_PICTURE);
			} else {
				llPopupwindowsCamera.setVisibility(View.VISIBLE);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
			break;
		// Opens the tier picker, whose buttons set both the tier label and the rate text.
		case R.id.rl_low_position:
			llPopupLow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			popLowPosition.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_agents_scale:
			startActivity(new Intent(this , RebateDescriptionAty.class));
			break;
		case R.id.iv_agents_copy:
			type = 2;
			if (hasCopy) {
				Intent intent = new Intent(ApplyAgentsActivity.this, GallerySingleActivity.class);
				if (reApply) {
					intent.putExtra("reApply", reApply);
					intent.putExtra("url", applyAgentsvo.LegalRepresentativeId);
				} else {
					Bimp.tempImageItem.setBitmap(imageItem2.getBitmap());
				}
				startActivityForResult(intent, PREVIEW_PICTURE);
			} else {
				llPopupwindowsCamera.setVisibility(View.VISIBLE);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
			break;
		// Reads every field, validates it, then runs submitNet on a new thread, because Android
		// forbids network calls on the main thread. The thread reports back to mHandler with what
		// 0 for success, or what 1 carrying a message.
		case R.id.tv_agents_ok:
			company = etAgentsCopname.getText().toString();
			contactpeople = etAgentsContact.getText().toString();
			legalPeople = etAgentsLegal.getText().toString();
			contactMobile = etAgentsPhone.getText().toString();
			legalPeopleIdNO = etAgentsCardID.getText().toString();
			lowPosition = tvLowPosition.getText().toString();
			boolean flag = verifyCondition(company, contactpeople, legalPeople,
					contactMobile, legalPeopleIdNO, lowPosition);
			if (flag) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String text = submitNet();
						MyLog.d("cc", "text :\u3000\u3000" + text);
						Message message;
						try {
							// On failure submitNet returns plain text such as "网络访问失败", which is
							// not JSON. The JSONObject constructor then throws, and the catch
							// posts "申请失败" instead.
							if (new JSONObject(text).getString("Result").equals("1")) {
								mHandler.sendEmptyMessage(0);
							} else {
								message = new Message();
								message.what = 1;
								message.obj = new JSONObject(text).getString("Msg");
								mHandler.sendMessage(message);
							}
						} catch (Exception e) {
							message = new Message();
							message.what = 1;
							message.obj = "申请失败";
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
			break;
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. What 4 appends a bitmap to the grid list, 1 shows its string, and 0 broadcasts a
	 * refresh, then shows a dialog whose button opens the result screen and closes this one.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 4: //显示网络图片
					ImageItem imageItem = new ImageItem();
					imageItem.setBitmap((Bitmap)msg.obj);
					Bimp.tempSelectBitmap.add(imageItem);
					break;
				case 1:
					showShortToast((String) msg.obj);
					break;
				case 0:
					Intent mIntent = new Intent("refreshMyListReceiverAction");
					sendBroadcast(mIntent);
					
					ApplyAgentsDialog dialog = new ApplyAgentsDialog(
							ApplyAgentsActivity.this , R.style.MyDialog, R.layout.common_tip_dialog,
							getResources().getString(R.string.appagents_tip),
							new OnClickListener() {
								public void onClick(View arg0) {
									Intent intent = new Intent(ApplyAgentsActivity.this , ApplyAgentsResultAty.class);
									intent.putExtra("from", "ApplyAgentsActivity");
									startActivity(intent);
									finish();
							}
						}, "确定");
					dialog.show();
				}
			super.handleMessage(msg);
		}

		
	};
	
	/**
	 * Recovers the tier from the label by substring. For example, "仓低资金100-300万 (包括300万)" gives
	 * code 2 and scale "4.0", and any label that matches none of the three gives 4 and "5.5". The
	 * sign covers the raw field values in fixed order, while only company, legalPeople and
	 * contactpeople are URL-encoded in the query.
	 */
	private String submitNet() {
		
		int cangdizijin;
		String scale ;
		if (lowPosition.contains("100万以下")) {
			cangdizijin = 1;
			scale = "3.5";
		} else if (lowPosition.contains("100-300万")) {
			cangdizijin = 2;
			scale = "4.0";
		} else if (lowPosition.contains("300-1000万")) {
			cangdizijin = 3;
			scale = "5.0";
		} else {
			cangdizijin = 4;
			scale = "5.5";
		}
		
		String timespan = Utils.getTimespan();
		String generatePassword = CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + company + legalPeople
				+ legalPeopleIdNO + contactpeople + contactMobile + cangdizijin
				+ scale + timespan);
		String path = AppConfig.baseurl + "api/cps/ApplyOrganizationCps?"
				+ "sign="
				+ generatePassword
				+ "&userid="
				+ sp.getUserId()
				+ "&temppass="
				+ sp.getTempPasswd()
				+ "&company="
				+ MyRequest.encodeUrlParamValue(company)
				+ "&legalPeople="
				+ MyRequest.encodeUrlParamValue(legalPeople)
				+ "&legalPeopleIdNO="
				+ legalPeopleIdNO
				+ "&contactpeople="
				+ MyRequest.encodeUrlParamValue(contactpeople)
				+ "&contactMobile="
				+ contactMobile
				+ "&cangdizijin="
				+ cangdizijin
				+ "&scale="
				+ scale
				+ "&timespan="
				+ timespan;
		String s = "";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			String date = Utils.getDateStr2();
			// The HMAC is computed over the URL with the three encoded values swapped back to raw
			// text by dealUrl. The same date string goes into both the signature and the Date
			// header, so they must come from one call.
			conn.addRequestProperty("SecretToken", createAuth(dealUrl(path), date));
			conn.addRequestProperty("Date", date);
			int code = conn.getResponseCode();
			Log.d("cc", "code : " + code);
			// Any status other than 200 returns a fixed error string rather than the response
			// body.
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				s = streamToString(is);
				is.close();
			}else {
				s = "网络访问失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			s = "网络访问失败";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return s;
	}

	/**
	 * 验证字段是否合法
	 */
	private boolean verifyCondition(String company, String contactpeople,
			String legalPeople, String contactMobile, String legalPeopleIdNO,
			String lowPosition) {
		if (TextUtils.isEmpty(company)) {
			showShortToast("请填写公司名称");
		} else if (TextUtils.isEmpty(contactpeople)) {
			showShortToast("请填写联系人姓名");
		} else if (!Utils.isPhone(contactMobile)) {
			showShortToast("您的手机号不合法");
		} else if (!hasLicense) {
			showShortToast("请上传公司营业执照");
		} else if (!hasBankLicense) {
			showShortToast("请上传银行开户许可证");
		} else if (lowPosition.equals("每月仓低资金")) {
			showShortToast("请选择仓低资金");
		} else if (TextUtils.isEmpty(legalPeople)) {
			showShortToast("请填写法人姓名");
		} else if (!Utils.isCredId(legalPeopleIdNO)) {
			showShortToast("您的身份证不合法");
		} else if (!hasCopy) {
			showShortToast("请上传法人身份证复印件");
		} else {
			return true;
		}
		return false;
	}

	private String createAuth(String path, String date) {
		// The signed text is "GET", an empty line, the date, then the path, joined by newlines. It
		// is hashed by HMAC.hmac.
		String signString = "GET\n\n"+ date + "\n" + path;
		String hmac = HMAC.hmac(signString, "YOUR_HMAC_SECRET");
		return hmac;
	}

	/**
	 * Finds each encoded value by its key: +8, +12 and +14 are the lengths of "company=",
	 * "legalPeople=" and "contactpeople=". The value ends where the next fixed key starts.
	 * String.replace then swaps every occurrence of that segment in the URL for the raw text
	 * currently in the matching field.
	 */
	private String dealUrl(String url) {
		String cp = etAgentsCopname.getText().toString();
		String lp = etAgentsLegal.getText().toString();
		String cp2 = etAgentsContact.getText().toString();
		String companyurl = url.substring(url.indexOf("company=") + 8,url.indexOf("&legalPeople="));
		String legalurl = url.substring(url.indexOf("legalPeople=") + 12,url.indexOf("&legalPeopleIdNO="));
		String contactPepeural = url.substring(url.indexOf("contactpeople=") + 14,url.indexOf("&contactMobile="));
		return url.replace(companyurl, cp).replace(legalurl, lp).replace(contactPepeural, cp2);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private boolean shape;

		private LayoutInflater inflater;
		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		/**
		 * For example, 0 photos gives 1 cell (just the add cell), 5 gives 6, and 9 gives 9 with no
		 * add cell.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses convertView through the ViewHolder tag, so each recycled cell must have its image
		 * reset for its new position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the main thread so refreshes posted from loading's worker thread update the
		 * grid safely.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * The worker raises Bimp.max one step at a time until it equals the list size, posting a
		 * refresh for each step. It then posts one final refresh and exits. For example, max 0
		 * with 3 items posts 4 refreshes.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}
	/**
	 * Sends every grid photo in one request under the part names file0, file1, and so on. For
	 * example, 3 photos go as file0, file1 and file2, all with the same upType and credentials.
	 */
	private void upImage(int upType) {
		Map<String, File> files = new HashMap<String, File>();
		for (int j = 0; j < Bimp.tempSelectBitmap.size(); j++) {
			files.put("file" + j,
					new File(Bimp.tempSelectBitmap.get(j).getImagePath()));
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("upType", upType+"");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		addPutUploadFileRequest(AppConfig.baseurl + "api/user/upload", files,
				params, mResonseListenerString, mErrorListener, null);

	}
	/**
	 * Reads one byte at a time into chars 0-255. Re-encoding them as ISO-8859-1 gives back the
	 * identical bytes, which are then decoded as UTF-8. For example, the three bytes E4 B8 AD
	 * become three chars, return to the same three bytes, and decode to "中". On error it returns
	 * the exception text, which the caller's JSON parse then rejects.
	 */
	public static String streamToString(InputStream is ) { 
		try { 
		  StringBuffer buffer = new StringBuffer(); 
		  int ch=0; 
		  while( (ch= is.read())!=-1) { 
		   buffer.append((char)ch); 
		  } 
		  byte[] bytes = buffer.toString().getBytes("iso8859-1");
		  String outStr = new String(bytes, "utf8"); 
		  
		  return outStr; 
		 } 
		catch(Exception e) { 
			e.printStackTrace(); 
			String exception = e.toString(); 
			return exception; 
		} 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The grid list is static and outlives this screen, so it is cleared here to start the next
	 * application with an empty grid.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.tempSelectBitmap.clear();
	}
}
