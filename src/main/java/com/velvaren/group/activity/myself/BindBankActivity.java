/*
 * Collects the data for binding a bank card: the bank, the province and city, the branch address
 * and the card number. It validates this data and sends it to the server on a background thread.
 * The bank and branch come back from other screens through onActivityResult. The province and city
 * come from a popup CityPicker, whose callback passes values to the UI through the handler.
 * Province and city are kept in tvProCity as one string joined by two spaces and are split again
 * before use. dealBankCard sends a signed GET request with an HMAC header, and the worker thread
 * reports success or an error message back through the handler.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.account.SelectBankAty;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.TipsDialog;
import com.velvaren.group.entity.UserInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;
import com.velvaren.group.view.picker.CityPicker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**添加银行卡
 */
public class BindBankActivity extends BaseActivity implements OnClickListener {

	private Intent intent;
	private Context context;
	private ImageView winLeftIcon;
	private ImageView mTip;
	private TextView goseleBank;
	private TextView tvProCity;
	private TextView tvSubBank;
	private TextView tvBankAdress;
	private TextView nextStep;

	private EditTextWithClearButon etBankNum;
	private EditTextWithClearButon etBankAdress;

	private LinearLayout llSeleBank;
	private LinearLayout llProCity;
	private LinearLayout llSubBank;
	private LinearLayout loading;
	

	private TextView accountName;
	private TextView commonTitle;

	private RequestQueue requestQueue;
	
	/**
	 * 城市选择弹窗
	 */
	private PopupWindow mCityPop;
	/**
	 * 城市选择器
	 */
	private CityPicker cityPicker;
	private TextView sheng_Text;
	private TextView shi_Text;
	/**
	 * Static, so the last picked province and city are shared by every instance of this activity
	 * for the life of the process. They are set by the CityPicker callback and read by the OK
	 * button and by onActivityResult.
	 */
	private static String mSheng;
	private static String mShi;
	private static String mquxian;
	private TextView Select_Ok;
	private TextView Select_Cancel;
	private View cityPopView;
	
	private String bankId = "";
	private String bankName = "";
	private String address;
	/**
	 * Province and city joined with two spaces, e.g. 北京市  西城区; the Cancel button clears it.
	 */
	public static String city_all = "";
	//提交信息
	private String realname;
	/**
	 * Request values are copied from the views by bindBankCard before the worker thread starts, so
	 * dealBankCard reads them without touching any view.
	 */
	private String provice;
	private String city;
	private String bankaddress;
	private String banknum;
	/**
	 * Set just before the signature is computed, so the HMAC input and the Date header carry the
	 * same value.
	 */
	private String authDate;
	
	private UserInfo userInfo;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bind_bank);
		context = this;

	}
	
	private boolean isVisible = false;
	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle=(TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.bind_bank);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);

		accountName = (TextView) findViewById(R.id.tv_account_name);

		llSeleBank = (LinearLayout) findViewById(R.id.ll_sele_bank);
		llProCity = (LinearLayout) findViewById(R.id.ll_pro_city);
		llSubBank = (LinearLayout) findViewById(R.id.ll_sub_bank);
		loading = (LinearLayout) findViewById(R.id.layout_loading);

		goseleBank = (TextView) findViewById(R.id.tv_sele_bank);
		tvProCity = (TextView) findViewById(R.id.tv_pro_city);
		tvSubBank = (TextView) findViewById(R.id.tv_sub_bank);
		tvBankAdress = (TextView) findViewById(R.id.tv_bank_adress);
		nextStep = (TextView) findViewById(R.id.tv_add_step);
		mTip = (ImageView) findViewById(R.id.img_combank_tip);

		etBankNum = (EditTextWithClearButon) findViewById(R.id.et_combank_num);
		etBankAdress = (EditTextWithClearButon) findViewById(R.id.et_bank_adress);

	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		llSeleBank.setOnClickListener(this);
		llProCity.setOnClickListener(this);
		llSubBank.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		mTip.setOnClickListener(this);
		bankCardNumAddSpace(etBankNum);
	}

	@Override
	protected void processLogic() {
		
		// The account name is shown only when the passed UserInfo has both a non-empty real name
		// and a non-empty ID card number. Otherwise the view keeps its layout text, which
		// bindBankCard later reads as realname.
		userInfo=(UserInfo) getIntent().getSerializableExtra("userInfo");
		if (userInfo!=null&&userInfo.getRealityName()!=null&&!TextUtils.isEmpty(userInfo.getRealityName())&&userInfo.getIdCard()!=null&&!TextUtils.isEmpty(userInfo.getIdCard())) {
			accountName.setText(userInfo.getRealityName());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_combank_tip:
			TipsDialog dialog = new TipsDialog(this, R.style.MyDialog,
					R.layout.common_tip_dialog, getResources().getString(R.string.open_account_tip));
			dialog.show();
			break;

		case R.id.ll_sele_bank: 	//选择银行卡的所属银行
			startActivityForResult(new Intent(this, SelectBankAty.class).putExtra("flag", "3"),102);
			break;
			
		case R.id.tv_sele_bank:
			startActivityForResult(new Intent(this, SelectBankAty.class).putExtra("flag", "3"),102);
			break;
		case R.id.ll_pro_city:		//选择省市
			getPopupWindow();
			break;
			
		case R.id.ll_sub_bank:	//选择银行卡所属支行
			//查支行的条件：银行卡ID,省市信息
			String procity = tvProCity.getText().toString().trim();
			// The branch search needs the chosen bank ID and a real province and city, so the
			// placeholder 省份/城市 is rejected; each missing item shows its own toast.
			if (bankId!=null&&!TextUtils.isEmpty(bankId)) {
				if (procity!=null&&!TextUtils.isEmpty(procity)&&!procity.equals("省份/城市")) {
					
					// Splits on the two-space separator written by the city popup, e.g. 广东省  深圳市
					// gives province 广东省 and city 深圳市.
					String [] strname=procity.split("  ");
					String provice = strname[0];
					String city = strname[1];
					
					intent=new Intent();
					intent.putExtra("provice", provice);
					intent.putExtra("city", city);
					intent.putExtra("bankId", bankId);
					// The current branch text is passed along with the search conditions; the
					// picked branch comes back through onActivityResult.
					intent.putExtra("address", tvSubBank.getText().toString().trim());
					intent.setClass(this, SubBankAddressActivity.class);
					startActivityForResult(intent, 104);
					
				}else {
					showShortToast("请选择省份和城市");
				}
			}else {
				showShortToast("请选择绑卡银行");
			}
			
			break;
		case R.id.tv_add_step:		//下一步
			String bankadress = tvBankAdress.getText().toString().trim();
			// The spaces inserted by the card-number formatter are stripped, so the check and the
			// request see only the typed characters.
			String banknum = etBankNum.getText().toString().replaceAll(" ", ""); 
			String provcity = tvProCity.getText().toString().trim();
			//验证输入
			boolean cheInput = checkInput(bankId,provcity,bankadress,banknum);
			//绑定银行卡
			if (cheInput) {
				//开启子线程绑卡
				bindBankCard();
			}
			
			break;

		case R.id.win_left_icon:
			finish();
			break;
		}

	}

	/**验证输入信息
	 * @param bankId
	 * @param provcity
	 * @param bankadress
	 * @param banknum
	 */
	private boolean checkInput(String bankId, String provcity, String bankadress, String banknum) {
		// The checks run in a fixed order: bank, province and city, branch address, card number,
		// then length. Only the first failing check shows a toast, and flag becomes true only when
		// all of them pass.
		boolean flag=false;
		if (bankId!=null&&!TextUtils.isEmpty(bankId)&&!provcity.equals("请选择绑卡银行")) {
			if (provcity!=null&&!TextUtils.isEmpty(provcity)&&!provcity.equals("省份/城市")) {
				if (bankadress!=null&&!TextUtils.isEmpty(bankadress)&&!bankadress.equals("分行地址")) {
					if (banknum!=null&&!TextUtils.isEmpty(banknum)&&!provcity.equals("请输入储蓄卡号")) {
						// At least 16 characters are required after spaces are removed, so a
						// 15-digit number stops here with a toast and returns false.
						if (banknum.length()<16) {
							showShortToast("银行卡号位数错误，请输入至少16位卡号");
						}else {
							flag=true;
						}
					}else {
						showShortToast("请输入储蓄卡号");
					}
				}else {
					showShortToast("选择绑卡银行和所在城市");
				}
			}else {
				showShortToast("请选择省份和城市");
			}
		}else {
			showShortToast("请选择绑卡银行");
		}
		
		return flag;
	}
	
	/**
	 * Runs on the main thread. Messages 0 and 2 come from the bind worker thread and 1 from the
	 * CityPicker callback, so the view updates themselves happen here and not on the worker.
	 */
	private Handler handler=new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:	//绑卡成功
				loading.setVisibility(View.GONE);
				showShortToast("绑卡成功");
				finish();
				break;
			case 1:
				// Refreshes the popup's preview labels with the values just stored by the picker
				// callback.
				sheng_Text.setText(mSheng+"");
				shi_Text.setText(mShi+"");
				break;
			case 2:
				// msg.obj carries either the server's Msg field or the fixed network-failure text.
				String error = (String) msg.obj;
				loading.setVisibility(View.GONE);
				showShortToast(error);
				break;
			default:
				break;
			}
		};
	};

	/**绑定银行卡
	 * 
	 */
	private void bindBankCard() {
		// Shows the loading overlay, which handler message 0 or 2 hides again.
		loading.setVisibility(View.VISIBLE);
		realname = accountName.getText().toString().trim();
		bankaddress = tvBankAdress.getText().toString().trim();
		Log.d("cc", "--45--"+"bankaddress : "+bankaddress);
		banknum = etBankNum.getText().toString().replaceAll(" ", "");
		
		String procity = tvProCity.getText().toString().trim();
		// Splits the joined text on two spaces; when reached from onClick, checkInput has already
		// rejected the placeholder.
		if (procity!=null&&!TextUtils.isEmpty(procity)) {
			String [] strname=procity.split("  ");
			provice = strname[0];
			city = strname[1];
		}
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking network call, which is why it runs on a separate thread.
				String data = dealBankCard();
				Log.d("cc", "dealBankCard : "+data);
				if (data!=null) {
					try {
						JSONObject ob=new JSONObject(data);
						String result=ob.getString("Result");
						
						// Result 1 means success: the handler closes the screen, and a bindsuccess
						// broadcast is sent.
						if (result.equals("1")) {
							//绑卡成功
							handler.sendEmptyMessage(0);
							Intent intent=new Intent();
							intent.setAction("bindsuccess");
							sendBroadcast(intent);
						}else {
							// Any other Result shows the server's Msg text.
							Message msg=new Message();
							msg.what=2;
							msg.obj=new JSONObject(data).getString("Msg");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.what=2;
						msg.obj="网络访问失败";
						handler.sendMessage(msg);
					}
				}
			}
		});
		t.start();
	}


	private String dealBankCard() {
		
		String timespan=Utils.getTimespan();
		//将要传递的参数拼接成一个字符串，得到一个sign

		String checkString = String.valueOf(sp.getUserId())+sp.getTempPasswd()+provice+city+bankId+banknum+bankaddress+realname+timespan+AppConfig.sKey;
		// The sign is computed over userId, temp password, province, city, bankId, card number,
		// branch address, real name, timespan and AppConfig.sKey. These are concatenated in
		// exactly this order with no separators, so reordering them changes the sign.
		String sign=CipherUtil.generatePassword(checkString);
		
		InputStream is = null;
		// The free-text values (province, city, branch address, real name) are URL-encoded, while
		// the others are appended as they are. dealUrl depends on this exact parameter order to
		// find the encoded values again.
		String mUrl=AppConfig.baseurl + "api/user/bindbank?sign="+sign+
				"&userid="+sp.getUserId()+"&temppass="+sp.getTempPasswd()+"&bankprovince="+MyRequest.encodeUrlParamValue(provice)+
				"&bankcity="+MyRequest.encodeUrlParamValue(city)+"&bankid="+bankId+"&banknum="+banknum+
				"&bankaddress="+MyRequest.encodeUrlParamValue(bankaddress)+"&realname="+MyRequest.encodeUrlParamValue(realname)+"&timespan="+timespan;
		String result="";
		HttpURLConnection conn = null;
		try {
		      URL url = new URL(mUrl); 
		      conn= (HttpURLConnection) url.openConnection();
		      conn.setConnectTimeout(30 * 1000);
		      conn.setRequestMethod("GET"); 
		      // The date is fixed before createAuth runs, so the signed string and the Date header
		      // match.
		      authDate = Utils.getDateStr2();
		      // The HMAC is computed over the URL after dealUrl turns the encoded values back into
		      // raw text.
		      conn.addRequestProperty("SecretToken", createAuth(dealUrl(mUrl)));
		      conn.addRequestProperty("Date", authDate);
		      int code=conn.getResponseCode();
		      Log.d("cc", "code : "+code);
		        // On any non-200 code, the failure text is returned instead of a body.
		        if(code == HttpURLConnection.HTTP_OK){
		            is = conn.getInputStream();
		            result=streamToString(is);
		        }else{
		        	result="网络访问失败";
		        }
		} catch (Exception e) {
			result = "网络访问失败";
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**计算出需要传递的auth
	 * @param url
	 * @return
	 */
	private String createAuth(String url) {
		
		// The signed string is the method, an empty line, the date and the decoded URL, each
		// separated by a newline.
		String str = "GET"+"\n"+"\n"+authDate+"\n"+url;
		// HMAC.hmac with a fixed key produces the SecretToken header value.
		String hmac = HMAC.hmac(str, "YOUR_HMAC_SECRET");
		return hmac;
	}

	/**URL中的参数经过了转码
	 * 将URL中的 bankprovince=  bankcity=  bankaddress=  realname= 后面  
	 * 到 &间的字符 转化成原来的，进行auth计算
	 * @param mUrl
	 * @return
	 */
	private String dealUrl(String mUrl) {
		String psStr1 ="bankprovince=";
		String psStr2="&bankcity=";
		
		String caStr1="bankcity=";
		String caStr2="&bankid=";
		
		String badrStr1="bankaddress=";
		String badrStr2="&realname=";
		
		String reStr1="realname=";
		String reStr2="&timespan=";
		
		// Each value is the text between its own key and the next parameter's key, so the four
		// slices rely on the parameter order built in dealBankCard. For example, the text between
		// bankcity= and &bankid= is the encoded city.
		String pvstr = mUrl.substring(mUrl.indexOf(psStr1)+psStr1.length(), mUrl.indexOf(psStr2));
		
		String icstr = mUrl.substring(mUrl.indexOf(caStr1)+caStr1.length(), mUrl.indexOf(caStr2));
		
		String badrstr = mUrl.substring(mUrl.indexOf(badrStr1)+badrStr1.length(), mUrl.indexOf(badrStr2));
		
		String rstr = mUrl.substring(mUrl.indexOf(reStr1)+reStr1.length(), mUrl.indexOf(reStr2));
		
		
		// Each encoded slice is replaced by the raw field value using String.replace, which swaps
		// every occurrence of that slice in the URL.
		String repl = mUrl.replace(badrstr, bankaddress);
		String repl1 = repl.replace(pvstr, provice);
		String repl2 = repl1.replace(icstr, city);
		String repl3 = repl2.replace(rstr, realname);
		
		
		return repl3;
	}

	/** 
	 * 将输入流转换成 字符串 
	 */  
	public static String streamToString(InputStream is){
	try {
	    StringBuffer buffer = new StringBuffer();  
	    // Each byte read (0-255) is stored as one char, so the buffer holds the raw bytes one per
	    // char.
	    for(int ch = 0;(ch = is.read())!=-1;){
	        buffer.append((char)ch);  
	   }
	    // Encoding back as ISO-8859-1 restores exactly those bytes. They are then decoded as
	    // UTF-8, so multi-byte Chinese text survives.
	    byte[] bytes = buffer.toString().getBytes("iso8859-1");  
	    return new String( bytes,"utf8");  
	}catch(Exception e){
	       e.printStackTrace();
	       // On a read error the exception text is returned; bindBankCard cannot parse it as JSON
	       // and shows the network-failure message.
	       return e.toString();
	    }
	}

	/**选择城市省份
	 * 
	 */

		private void getPopupWindow() {
			// A fresh popup is built on every call, the window is dimmed to 30% and the popup is
			// shown at the bottom; dismissing it restores full opacity.
			initPopuptWindow();
			backgroundAlpha(0.3f);
			showSelectionCityPOP(llProCity);

		}

		//设置PopWindow显示
		private void showSelectionCityPOP(View viewLayout) {
			//will not show when this is showing
			if(!mCityPop.isShowing()){
				mCityPop.showAtLocation(viewLayout, Gravity.BOTTOM, 0, 0);
			}
		}

		//设置PopWindow
		private void initPopuptWindow() {
			selectionCityPOP(R.layout.layout_select_city_pop);
		}

		//自定义PopWindow
		private void selectionCityPOP(int layout) {
			//引入窗口配置文件
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 创建弹出窗口对象
			cityPopView = inflater.inflate(layout, null);
			// The popup is full width and as tall as its content.
			mCityPop = new PopupWindow(cityPopView,ViewGroup.LayoutParams.MATCH_PARENT ,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mCityPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.fullscreen_share_bg));
			// 设置点击窗口外边窗口消失
			mCityPop.setOutsideTouchable(true);
			// 设置弹窗弹出和收回的动画
			mCityPop.setAnimationStyle(R.style.mypopwindow_anim_style);
			cityPicker=(CityPicker)(cityPopView.findViewById(R.id.citypicker));
			sheng_Text=(TextView)(cityPopView.findViewById(R.id.get_sheng));
			shi_Text=(TextView)(cityPopView.findViewById(R.id.get_shi));

			Select_Ok=(TextView)(cityPopView.findViewById(R.id.Select_City_Ok));
			Select_Cancel=(TextView)(cityPopView.findViewById(R.id.Select_City_Cancel));
			// The initial preview shows the picker's current string; the city label stays empty
			// until the picker reports a change.
			sheng_Text.setText(cityPicker.getCity_string()+"");
			shi_Text.setText("");
			// The picker callback stores the values in the static fields and asks the handler to
			// refresh the preview labels.
			cityPicker.setCity(new CityPicker.testCity(){
				@Override
				public void cityAll(String cityname1, String cityname2) {
					
					mSheng=cityname1;
					mShi=cityname2;
					handler.sendEmptyMessage(1);
				}
			});

			Select_Ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Joined with two spaces, the separator that every later split relies on.
					city_all = mSheng+"  " + mShi;
					if (mSheng!=null&&!TextUtils.isEmpty(mSheng)&&mShi!=null&&!TextUtils.isEmpty(mShi)) {
						tvProCity.setText(""+city_all);
						if (bankName!=null&&!TextUtils.isEmpty(bankName)&&!goseleBank.getText().toString().trim().equals("请选择绑卡银行")) {
							
							// The branch name uses the province when it contains 市, as 北京市 does,
							// and otherwise the city. For example, bank X with 广东省 and 深圳市 gives
							// X深圳市分行.
							if (mSheng.contains("市")) {
								tvBankAdress.setText(bankName+mSheng+"分行");
							}else {
								tvBankAdress.setText(bankName+mShi+"分行");
							}
						}else {
							tvBankAdress.setText("分行地址");
						}
					}else {
						// With nothing picked, the default 北京市  西城区 is applied and the branch
						// becomes the bank's 北京市 branch.
						tvProCity.setText("北京市  西城区");
						if (bankName!=null&&!TextUtils.isEmpty(bankName)&&!goseleBank.getText().toString().trim().equals("请选择绑卡银行")) {
							
							tvBankAdress.setText(bankName+"北京市分行");
						}else {
							tvBankAdress.setText("分行地址");
						}
					}
					mCityPop.dismiss();
				}
			});

			Select_Cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel clears city_all but leaves tvProCity as it was.
					city_all="";
					mCityPop.dismiss();
				}
			});
			// 设置关闭监听
			mCityPop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			// Touchable and focusable are set after the popup is built and before
			// showSelectionCityPOP shows it.
			mCityPop.update();
			mCityPop.setTouchable(true);
			mCityPop.setFocusable(true);
		}
		


		public void backgroundAlpha(float bgAlpha){
			// Dims or restores the whole activity window; the alpha lies in the range 0.0 to 1.0.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0

			getWindow().setAttributes(lp);
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Branches on the result code set by the child screen: 102 for the bank list and 105
			// for the branch list.
			switch (resultCode) {
			case 102:	//选择银行卡的所属银行 回调
				
				if (data!=null) {
					// Stores the bank, then rebuilds the branch address from the current province
					// and city using the same 市 rule as the popup's OK button.
					bankId = data.getStringExtra("bankId");
					bankName = data.getStringExtra("bankName");
					goseleBank.setText(bankName);
					if (bankName!=null&&!TextUtils.isEmpty(bankName)&&!goseleBank.getText().toString().trim().equals("请选择绑卡银行")) {
						
						// While no province and city are picked, the branch field shows the
						// placeholder text.
						if (tvProCity.getText().toString().trim().equals("省份/城市")) {
							tvBankAdress.setText("分行地址");
						}else {
							if (mSheng!=null&&!TextUtils.isEmpty(mSheng)&&mShi!=null&&!TextUtils.isEmpty(mShi)) {
								
								if (mSheng.contains("市")) {
									tvBankAdress.setText(bankName+mSheng+"分行");
								}else {
									tvBankAdress.setText(bankName+mShi+"分行");
								}
							}else {
								// Reached when tvProCity holds text but the static picker values
								// are empty, as happens after the 北京市 default was applied.
								if (bankName!=null&&!TextUtils.isEmpty(bankName)&&!goseleBank.getText().toString().trim().equals("请选择绑卡银行")) {
									
									tvBankAdress.setText(bankName+"北京市分行");
								}else {
									tvBankAdress.setText("分行地址");
								}
							}
						}
					}else {
						tvBankAdress.setText("分行地址");
					}
				}
				
				break;
			case 105:	//选择支行信息回调
				if (data!=null) {
						address = data.getStringExtra("address");
						tvSubBank.setText(address);
						// A result of 全部 or an empty result leaves the editable branch field
						// untouched.
						if (!TextUtils.isEmpty(address)&&!address.equals("全部")) {
								
								etBankAdress.setText(address);
						}
				}
				break;

			default:
				break;
			}
			
		}
		
		
		/**
		 * 银行卡号输入格式
		 */
		protected void bankCardNumAddSpace(final EditText mEditText) {
			// Formats the card number into groups of four, e.g. 6222021234567890 becomes 6222 0212
			// 3456 7890.
			mEditText.addTextChangedListener(new TextWatcher(){
				int beforeTextLength = 0;
				int onTextLength = 0;
				boolean isChanged = false;

				int location = 0;// 记录光标的位置
				private char[] tempChar;
				private StringBuffer buffer = new StringBuffer();
				// The number of spaces before the edit, used to move the cursor past newly
				// inserted spaces.
				int konggeNumberB = 0;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

					beforeTextLength = s.length();
					if (buffer.length() > 0) {
						buffer.delete(0, buffer.length());
					}
					konggeNumberB = 0;
					for (int i = 0; i < s.length(); i++) {
						if (s.charAt(i) == ' ') {
							konggeNumberB++;
						}
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

					onTextLength = s.length();
					buffer.append(s.toString());
					// 格式化时的setText会再次回调，此时不再处理
					if(onTextLength != beforeTextLength && onTextLength > 3 && !isChanged){
						isChanged = true;
					}else{
						isChanged = false;
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					if(isChanged){
						location = mEditText.getSelectionEnd();
						int index = 0;
						// First every space is removed, leaving only the typed characters.
						while (index < buffer.length()) {
							if (buffer.charAt(index) == ' ') {
								buffer.deleteCharAt(index);
							} else {
								index++;
							}
						}

						index = 0;
						int konggeNumberC = 0;
						while (index < buffer.length()) {
							// Inserting at 4, 9, 14 and 19 makes groups of four. For 16 digits,
							// spaces go in at 4, 9 and 14, and the length reaches only 19, so
							// index 19 is never tested. A 19-digit number grows to length 22 and
							// gets a fourth space at 19.
							if ((index == 4 || index == 9 || index == 14 || index == 19)) {
								buffer.insert(index, ' ');
								konggeNumberC++;
							}
							index++;
						}

						// When formatting added spaces, e.g. 0 spaces before and 1 after typing
						// the fifth digit, the cursor moves right by the difference so it stays
						// after the typed digit.
						if (konggeNumberC > konggeNumberB) {
							location += (konggeNumberC - konggeNumberB);
						}

						tempChar = new char[buffer.length()];
						buffer.getChars(0, buffer.length(), tempChar, 0);
						String str = buffer.toString();
						// The cursor is clamped to the range 0 to length before setSelection.
						if (location > str.length()) {
							location = str.length();
						} else if (location < 0) {
							location = 0;
						}

						// Rewrites the field, which re-enters this watcher; the isChanged reset in
						// onTextChanged stops it from formatting a second time.
						mEditText.setText(str);
						Editable etable = mEditText.getText();
						Selection.setSelection(etable, location);
						isChanged = false;
					}

				}
			});
		}

	
}
