/*
 * Lets the user create a new shipping address or edit an existing one, then saves it to the
 * server. processLogic picks add or edit mode from the "type" extra. In edit mode it fills the
 * fields from the passed ShippingAddressvo. The province/city row opens a bottom popup with a
 * CityPicker; its choices go into the static mSheng and mShi, and on confirm into tvProCity as
 * "province  city". Saving checks the input on the UI thread, then a worker thread sends a signed
 * GET request with an HMAC header and posts the result to the handler, which shows a toast and
 * either finishes or re-enables the save button.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.ShippingAddressvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;
import com.velvaren.group.view.picker.CityPicker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *<p>
 * @ClassName   : ShippingAddressAty 
 *<p>
 * @Description : 收货地址页面
 */
public class ShippingAddressAty extends BaseActivity implements View.OnClickListener {

	private TextView commonTitle;
	
	private TextView  tvAddAddress;//保存地址(确定)
	
	private LinearLayout llProCity;//省市

	private TextView  tvProCity;//省市文本显示
	
	private EditTextWithClearButon etShipingPeople;//收货人
	
	private EditTextWithClearButon etShipingTel; //收货人电话

	private EditTextWithClearButon etShipingCode;//收货人邮编
	
	private EditTextWithClearButon etShipingAddress;//收货人地址
	
	private ShippingAddressvo shippingAddressvo;
	
	/**
	 * The country is fixed. It is sent URL-encoded in every request and is part of the sign
	 * string.
	 */
	String mCountry = "中国";
	
	
	private PopupWindow mCityPop;
	private CityPicker cityPicker;
	
	private TextView sheng_Text;
	private TextView shi_Text;
	
	
	
	/**
	 * These are static, so their values outlive a single instance of the activity. They are
	 * written by the picker callback while the user scrolls and again by each network method,
	 * which re-reads them from tvProCity.
	 */
	private static String mSheng;
	private static String mShi;
	
	private static String mquxian;
	private TextView Select_Ok;
	private TextView Select_Cancel;
	private View cityPopView;

	//保存结果提示，以及动态设置 省市  TextView 的值
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showShortToast("保存成功");
				finish();
				break;
			case 1:
				sheng_Text.setText(mSheng + "");
				shi_Text.setText(mShi + "");
				break;
			case 2:
				String msg1 = (String) msg.obj;
				showShortToast(msg1);
				tvAddAddress.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};



	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.shipping_address);
	}

	@Override
	protected void findViewById() {
		commonTitle = (TextView) this.findViewById(R.id.common_title);
		tvAddAddress = (TextView) this.findViewById(R.id.tv_add_address);
		llProCity = (LinearLayout) this.findViewById(R.id.ll_pro_city);
		tvProCity= (TextView) this.findViewById(R.id.tv_pro_city);
		etShipingPeople = (EditTextWithClearButon) this.findViewById(R.id.et_shiping_people);
		etShipingTel = (EditTextWithClearButon) this.findViewById(R.id.et_shiping_tel);
		etShipingCode = (EditTextWithClearButon) this.findViewById(R.id.et_shiping_code);
		etShipingAddress = (EditTextWithClearButon) this.findViewById(R.id.et_shiping_address);
	}

	@Override
	protected void setListener() {
		llProCity.setOnClickListener(this);
		tvAddAddress.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Only the exact value "add" selects add mode. Any other value means edit, which then
		// needs a ShippingAddressvo in the "shippingAddressvo" extra.
		if (getIntent().getStringExtra("type").equals("add")) {
			commonTitle.setText("新增收货地址");
		}else {
			commonTitle.setText("修改收货地址");
			shippingAddressvo = (ShippingAddressvo) getIntent().getSerializableExtra("shippingAddressvo");
			dealData(shippingAddressvo);
		}
	}

	private void dealData(ShippingAddressvo shippingAddressvo) {
		etShipingAddress.setText(shippingAddressvo.Address);
		etShipingCode.setText(shippingAddressvo.ZIPCode);
		etShipingPeople.setText(shippingAddressvo.Name);
		etShipingTel.setText(shippingAddressvo.Mobile);
		// The two spaces between province and city are the separator that the network methods
		// later split on. For example, "A  B" splits into "A" and "B".
		tvProCity.setText(shippingAddressvo.Province + "  " + shippingAddressvo.City);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pro_city://省市
			getPopupWindow();
			break;
		case R.id.tv_add_address://保存地址
			String adress = etShipingAddress.getText().toString().trim();
			// Spaces are removed from the postcode and the other fields are trimmed for validation
			// only. The network methods read the fields again and clean phone and postcode the same way.
			String code = etShipingCode.getText().toString().replaceAll(" ", "");
			String people = etShipingPeople.getText().toString().trim();
			String tel = etShipingTel.getText().toString().trim();
			String procity = tvProCity.getText().toString().trim();
			if (checkInput(adress,code,people,tel,procity)) {//验证输入
				// The request runs off the main thread because HttpURLConnection blocks. The
				// thread tells add from update by comparing the title text set in processLogic.
				Thread thread = new Thread(new Runnable() {
					private String text;
					@Override
					public void run() {
						if (commonTitle.getText().toString().equals("新增收货地址")) {
							text = addAddress2Net();
						}else {
							text = alterAddress2Net();
						}
						// If the status is not 200 or the request throws, the network methods
						// return a fixed failure text that is not JSON. Parsing it throws
						// JSONException, so the catch below shows the generic failure toast.
						if(text != null){
							try {
								JSONObject jsonObject = new JSONObject(text);
								// "1" in Result counts as success. The toast and finish happen
								// through message 0, and a "bindsuccess" broadcast is sent. Any
								// other value shows the server's Msg through message 2.
								if (jsonObject.getString("Result").equals("1")) {
									handler.sendEmptyMessage(0);
									Intent intent = new Intent();
									intent.setAction("bindsuccess");
									sendBroadcast(intent);
								}else {
									Message message = new Message();
									message.what = 2;
									message.obj = new JSONObject(text).getString("Msg");
									handler.sendMessage(message);								}
							} catch (JSONException e) {
								Message message = new Message();
								message.what = 2;
								message.obj = "请求失败";
								handler.sendMessage(message);
								e.printStackTrace();
							}
						}
					}
				});
				// The button is disabled before the thread starts, so a second tap cannot start a
				// second save. Message 2 enables it again, and on success the activity finishes.
				tvAddAddress.setEnabled(false);
				thread.start();//开启保存线程
			}
		default:
			break;
		}
	}
	


	/**
	 * 
	 * <p>
	 * @Title: checkInput 
	 * <p>
	 * @Description: 验证用户输入
	 * @param @param adress
	 * @param @param code
	 * @param @param people
	 * @param @param tel
	 * @param @param provcity    
	 * @param @return
	 * @return boolean    返回类型
	 */
	private boolean checkInput(String adress, String code, String people,
			String tel,String provcity) {
		// The checks run in a fixed order: receiver, phone, province/city, postcode, address. The
		// first one that fails shows its toast and returns false, so one tap gives at most one
		// message.
		boolean checkFlag = false;
		if (people == null || TextUtils.isEmpty(people)) {// 验证收货人
			showShortToast("请输入收货人");
		} else if (tel == null || TextUtils.isEmpty(tel)|| !Utils.isPhone(tel)) {//验证手机号
			showShortToast("请输入正确的电话号码");
		}else if (provcity == null || TextUtils.isEmpty(provcity) || provcity.equals("省份/城市")) {//验证省份/城市
			showShortToast("请选择省份和城市");
		} else if (code == null || TextUtils.isEmpty(code)) {//验证邮政编码
			showShortToast("请填写邮政编码");
		} else if (adress == null || TextUtils.isEmpty(adress)) {// 验证详细地址 
			showShortToast("请填写详细地址");
		} 
		else {
			checkFlag = true;
		}
		return checkFlag;
	}
	
	/**
	 * <p>Title: alterAddress2Net</p>
	 * <p>Description: 修改收货地址</p>
	 * @return
	 */
	private String alterAddress2Net() {
		// Province and city are read back from the confirmed label. The picker callback may have
		// changed mSheng and mShi during a cancelled selection. For example, "A  B" gives mSheng
		// "A" and mShi "B".
		String provcity = tvProCity.getText().toString().trim();
		if (provcity != null && !TextUtils.isEmpty(provcity)) {
		   String[] strname = provcity.split("  ");
		   mSheng = strname[0];
		   mShi = strname[1];
		}
		/**@param sign  检验码    CipherUtil.generatePassword(Id + userid + temppass + name + country + province + city + addr + 
		 *                      zipcode + mobile + timespan + key)
		 * @param id  收货人id
		 * @param userid  用户id
	     * @param temppass     临时密码
	     * @param name  收货人姓名
	     * @param province  收货地址省份
	     * @param city      收货人地址市
	     * @param country      收货地址国家
	     * @param addr      收货地址详细地址
	     * @param mobile       收货人手机号
	     * @param zipcode      收货人邮政编码
	     * @param timespan   时间戳
		 */
		String people = etShipingPeople.getText().toString();
		String tel = etShipingTel.getText().toString().trim();
		String address = etShipingAddress.getText().toString();
		String code = etShipingCode.getText().toString().replaceAll(" ", "");
		
		String timespan = Utils.getTimespan();
		
		// Name and address are used here untrimmed, unlike in validation, so any spaces around
		// them go into both the sign and the URL. Here the sign starts with the address Id.
		String sign = CipherUtil
		        .generatePassword(shippingAddressvo.Id + sp.getUserId() + sp.getTempPasswd() + people + mCountry
		                    + mSheng + mShi + address + code + tel + timespan+AppConfig.sKey);
		// Only country, province, city, address and name are encoded. Mobile, zipcode, timespan
		// and id are added as they are. dealUrl finds the encoded values by the order of these
		// keys, so the order must stay the same.
		String path = AppConfig.baseurl + "api/user/UpdateAddress?sign=" + sign + "&userid="
		        + sp.getUserId() + "&temppass=" + sp.getTempPasswd() + "&country="+ MyRequest.encodeUrlParamValue(mCountry) +"&province="
		        + MyRequest.encodeUrlParamValue(mSheng) + "&city=" + MyRequest.encodeUrlParamValue(mShi) + "&addr="
		        + MyRequest.encodeUrlParamValue(address) + "&mobile=" + tel + "&name="
		        + MyRequest.encodeUrlParamValue(people) + "&timespan=" + timespan + "&zipcode=" + code + "&id="+shippingAddressvo.Id;
		String text = "";
		try{
		    URL url = new URL(path);
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set here, at 30 seconds.
            conn.setConnectTimeout(30000);

            conn.setRequestMethod("GET");
            // createAuth stores the date it signs in authDate. It must run before the Date header
            // line, so the header carries the same date as the signature. The signed path uses raw
            // values, not the encoded ones.
            conn.addRequestProperty("SecretToken", createAuth(dealUrl(path)));
            conn.addRequestProperty("Date", authDate);
            int code2 = conn.getResponseCode();
            Log.d("cc", "code : " + code2);
            // Any status other than 200 gives the same failure text as an exception.
            if (code2 == HttpURLConnection.HTTP_OK){
                InputStream is = conn.getInputStream();
                text = streamToString(is);
                is.close();
            }else{
                text = "网络访问失败";
            }
            conn.disconnect();
		    
		}catch(Exception e){
		    e.printStackTrace();
		    text = "网络访问失败";
		}
		return text;
	}

	
	/**
	 * <p>Title: addAddress2Net</p>
	 * <p>Description: 添加收货地址</p>
	 * @return
	 */
	private String addAddress2Net() {
		/**@param sign  检验码    CipherUtil.generatePassword(userid + temppass + name + country + province + city + addr + 
		 *                      zipcode + mobile + timespan + key)
		 * @param userid  用户id
	     * @param temppass     临时密码
	     * @param name  收货人姓名
	     * @param province  收货地址省份
	     * @param city      收货人地址市
	     * @param country      收货地址国家
	     * @param addr      收货地址详细地址
	     * @param mobile       收货人手机号
	     * @param zipcode      收货人邮政编码
	     * @param timespan   时间戳
		 */
		String people = etShipingPeople.getText().toString();
		String tel = etShipingTel.getText().toString().trim();
		String address = etShipingAddress.getText().toString();
		String code = etShipingCode.getText().toString().replaceAll(" ", "");
		
		String timespan = Utils.getTimespan();
		
		// mSheng and mShi are read back from tvProCity, since the picker callback also sets them
		// while scrolling. "A  B" splits into ["A", "B"].
		String[] strname = tvProCity.getText().toString().trim().split("  ");
		// For example, a label "A  B" gives province "A" and city "B".
		mSheng = strname[0];
		mShi = strname[1];
		// The sign uses the same fields and order as the update request, but without the address
		// Id at the front.
		String sign = CipherUtil
		        .generatePassword(sp.getUserId() + sp.getTempPasswd() + people + mCountry
		                    + mSheng + mShi + address + code + tel + timespan+AppConfig.sKey);
		String path = AppConfig.baseurl + "api/user/AddAddress?sign=" + sign + "&userid="
		        + sp.getUserId() + "&temppass=" + sp.getTempPasswd() + "&country="+MyRequest.encodeUrlParamValue(mCountry) + "&province="
		        + MyRequest.encodeUrlParamValue(mSheng) + "&city=" + MyRequest.encodeUrlParamValue(mShi) + "&addr="
		        + MyRequest.encodeUrlParamValue(address) + "&mobile=" + tel + "&name="
		        + MyRequest.encodeUrlParamValue(people)+"&timespan="+timespan+"&zipcode="+code;
		String text = "";
		try{
		    URL url = new URL(path);
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);

            conn.setRequestMethod("GET");
            // The order rule is the same as for the update request: createAuth sets authDate
            // before the Date header reads it.
            conn.addRequestProperty("SecretToken", createAuth(dealUrl(path)));
            conn.addRequestProperty("Date", authDate);
            int code2 = conn.getResponseCode();
            Log.d("cc", "code : " + code2);
            if (code2 == HttpURLConnection.HTTP_OK){
                InputStream is = conn.getInputStream();
                text = streamToString(is);
                is.close();
            }else{
                text = "网络访问失败";
            }
            conn.disconnect();
            
		}catch(Exception e){
		    e.printStackTrace();
		    text = "网络访问失败";
		}
		return text;
	}
	
	// 将URL中已编码的参数值还原为原文，用于生成签名
	private String dealUrl(String path) {
		// Each encoded value is cut out between its own key and the next key. The offsets 9, 10
		// and 6 are the lengths of "&country=", "&province=" and "&city=", "&addr=", "&name=".
		// Each cut-out is then replaced with its raw value. Name ends at "&timespan=", which
		// follows "&name=" in both request URLs.
		String country = path.substring(path.indexOf("&country=")+9, path.indexOf("&province="));
		String proviceName = path.substring(path.indexOf("&province=")+10, path.indexOf("&city="));
		String cityName = path.substring(path.indexOf("&city=")+6, path.indexOf("&addr="));
		String address = path.substring(path.indexOf("&addr=")+6, path.indexOf("&mobile="));
		String realName = path.substring(path.indexOf("&name=")+6, path.indexOf("&timespan="));
		return path.replace(country, mCountry).replace(proviceName, mSheng).replace(cityName, mShi).replace(address, etShipingAddress.getText().toString())
				.replace(realName, etShipingPeople.getText().toString());
	}
	
	private String authDate;
	
	private String createAuth(String path){
	    // The date is kept in authDate so the caller can send the same value in the Date header.
	    String date = authDate = Utils.getDateStr2();
        // The signed text is method, an empty line, date and path, joined by newlines.
        String toSignature = "GET"+"\n"+"\n"+date+"\n"+path;
        String hmac = HMAC.hmac(toSignature, "testsecret");
        return hmac;
    }
	
	
	/**
	 * The stream is read one byte at a time, and each byte becomes a char in the range 0 to 255.
	 * Encoding back with ISO-8859-1 restores the original bytes, which are then decoded as UTF-8.
	 * For example, a three-byte UTF-8 sequence becomes three chars, then three bytes again, and
	 * finally one character. On an exception it returns the exception text, which is not JSON.
	 */
	public static String streamToString(InputStream is) {
        try {
            StringBuffer buffer = new StringBuffer();
            int ch;
            while ((ch = is.read()) != -1) {
                buffer.append((char)ch);
            }
            String st = buffer.toString();
            byte[] bs = st.getBytes("iso8859-1");
            st = new String(bs, "utf8");
            return st;
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
        

    }
	
	/**
	 * A fresh popup is built on every tap. The window is dimmed to 0.3 here and restored to 1 by
	 * poponDismissListener.
	 */
	private void getPopupWindow() {
		initPopuptWindow();
		backgroundAlpha(0.3f);//设置屏幕透明度
		showSelectionCityPOP(llProCity);
	};
	
	/**
	 * 显示pop
	 * @param v
	 */
	private void showSelectionCityPOP(View v){
		if (!mCityPop.isShowing()) {
			mCityPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 设置pop在显示屏幕下面部 根据控件位置显示
		}
	}
	private void initPopuptWindow() {
		// 城市选择
		selectionCityPOP(R.layout.layout_select_city_pop);
	}
	
	/**
	 * 城市选择
	 * @param layout
	 */
	@SuppressLint("InflateParams")
	private void selectionCityPOP(int layout){
		//获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//获取布局文件
		cityPopView = inflater.inflate(layout, null);
		//创建PopupWindow实例,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT分别是宽度和高度
		mCityPop = new PopupWindow(cityPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The layout is inflated again each time, so every opening starts from the CityPicker's
		// initial state.
		mCityPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.fullscreen_share_bg));
		mCityPop.setOutsideTouchable(true);
		//动画效果 从底部弹起
		mCityPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		//控件
		cityPicker = (CityPicker) cityPopView.findViewById(R.id.citypicker);
		
		sheng_Text = (TextView) cityPopView.findViewById(R.id.get_sheng);// 省份
		shi_Text = (TextView) cityPopView.findViewById(R.id.get_shi);// 城市
		Select_Ok = (TextView) cityPopView.findViewById(R.id.Select_City_Ok);// 确定
		Select_Cancel = (TextView) cityPopView.findViewById(R.id.Select_City_Cancel);// 取消
		
		// The city label starts empty and the province label shows the picker's initial text until
		// the callback fires.
		sheng_Text.setText(cityPicker.getCity_string()+ "");
		shi_Text.setText("");
		
		// Scrolling only updates mSheng and mShi and posts message 1 to refresh the labels.
		// tvProCity changes only on OK.
		cityPicker.setCity(new CityPicker.testCity() {
			
			@Override
			public void cityAll(String sheng, String shi) {
				mSheng = sheng ;
				mShi = shi;
				handler.sendEmptyMessage(1);
			}
		});
		//监听事件
		Select_Ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK uses the same two-space format that the network methods split. If either part
				// is empty, OK returns with the popup still open.
				city_all = mSheng + "  " + mShi;
				if (mSheng == null || TextUtils.isEmpty(mSheng) ||  mShi == null || TextUtils.isEmpty(mShi)) {
					return;
				}
				tvProCity.setText(""+city_all);
				mCityPop.dismiss();
			}
		});
		Select_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves tvProCity unchanged, but mSheng and mShi keep whatever the picker
				// last reported.
				city_all = "";
				mCityPop.dismiss();
			}
		});
		mCityPop.setOnDismissListener(new poponDismissListener());
		// 刷新状态
		mCityPop.update();
		// mCityPop可点击
		mCityPop.setTouchable(true);
		// mCityPop弹出后获取焦点，页面点击无响应
		mCityPop.setFocusable(true);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            float
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha ranges from 0.0, fully transparent, to 1.0, opaque. It applies to the whole
		// activity window behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	// 监听poponDismiss事件
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Every way the popup closes (OK, Cancel or a touch outside) ends here, so the dimming
			// is always undone.
			backgroundAlpha(1f);
			
		}

	}
	
	/**
	 * Holds the last confirmed "province  city", or "" after Cancel.
	 */
	public static String city_all = "";
}
