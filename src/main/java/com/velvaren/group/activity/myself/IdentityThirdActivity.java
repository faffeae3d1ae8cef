/*
 * Third step of identity verification: it shows the name and ID number saved in sp by the second
 * step, lets the user go back and edit them, and submits them. Submission runs on a background
 * thread that builds a signed GET request, reads the JSON reply, and posts one of three codes to a
 * Handler on the main thread. Code 0 opens the success screen, 1 opens the failure screen with the
 * server's message, and 2 reports a network failure. This screen also finishes on the outcome
 * broadcasts and unregisters its receiver in onDestroy.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.SignedDialog;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IdentityThirdActivity extends BaseActivity implements View.OnClickListener
{
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private TextView idenName;
    private TextView idenNum;
    private TextView idenModify;
    private TextView identityThirstep;
    private RequestQueue requestQueue;
	private LinearLayout loading;
	private Context context;

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_identirythird);
        context = this;
    }

    @Override
    protected void findViewById()
    {
    	requestQueue = new MyRequestQueue().getRequestQueue(0, this);
    	
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.identity_authentication);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        idenName = (TextView) findViewById(R.id.tv_iden_name);
        idenNum = (TextView) findViewById(R.id.tv_iden_num);
        idenModify = (TextView) findViewById(R.id.tv_iden_modify);
        identityThirstep = (TextView) findViewById(R.id.tv_identity_thirdstep);
        loading = (LinearLayout) findViewById(R.id.layout_loading);  
        
        // The labels are filled from sp and later read back as the request values, so what is
        // shown is what gets submitted.
        idenName.setText(sp.getLocalName());
        idenNum.setText(sp.getLocalCredId());
    }

    @Override
    protected void setListener()
    {
        winLeftIcon.setOnClickListener(this);
        identityThirstep.setOnClickListener(this);
        idenModify.setOnClickListener(this);
        
        registerBoradcastReceiver();
    }
    
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("identitysuccess");
        myIntentFilter.addAction("identityfail");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private void unregisterBoradcastReceiver() {
    	if(mBroadcastReceiver!=null)
    		context.unregisterReceiver(mBroadcastReceiver);
    }
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("identitysuccess") ||action.equals("identityfail")  ){
				finish();
			}
		}
	};
	
    @Override
    protected void processLogic()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.tv_iden_modify:
            // Opens the second step again on top. This screen stays underneath and keeps showing
            // the old values, because it reads sp only in findViewById.
            startActivity(new Intent(IdentityThirdActivity.this, IdentitySecActivity.class));
            break;
        case R.id.tv_identity_thirdstep:
        	String identityName = idenName.getText().toString();
        	String identityNum = idenNum.getText().toString();
        	// Submits only when both labels have text; otherwise the click does nothing.
        	if (identityName!=null && !TextUtils.isEmpty(identityName) &&  identityNum!=null && !TextUtils.isEmpty(identityNum)) {
        		identitySure();
			}
        	
            
            break;
        case R.id.win_left_icon:
            finish();
            break;

        default:
            break;
        }
    }
    
    private void identitySure() {
    	// Each handler branch hides the loading layout again.
    	loading.setVisibility(View.VISIBLE);
    	// The network call blocks, so it runs off the main thread; Android does not allow network
    	// I/O on the main thread.
    	Thread thread = new Thread(new Runnable() {
    		@Override
    		public void run() { 
    			String result = showIdentity();
				Log.d("cc", "showIdentity : " + result);
    			try {
					// A reply that is not JSON or lacks "Result" throws here and ends as code 2.
					// This includes the failure text that showIdentity returns.
					if (new JSONObject(result).getString("Result").equals("1")) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = new JSONObject(result).getString("Msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} 
    		}
    	});
    	
    	thread.start();
	}
    
    /**
     * Created on the main thread with no Looper argument, so messages posted by the worker thread
     * are handled on the main thread, where views can be changed and activities started.
     */
    private Handler handler = new Handler() {
    	private SignedDialog simpleDialog;

		@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				startActivity(new Intent(IdentityThirdActivity.this,IdentityFourActivity.class));
				break;
			case 1:
				loading.setVisibility(View.GONE);
				String Msg = (String)msg.obj;
				// The failure screen is started first, and the "Msg" text from the server is
				// toasted over it.
				startActivity(new Intent(IdentityThirdActivity.this,IdentityFailureActivity.class));
				showShortToast(Msg);
				break;
			case 2:
				loading.setVisibility(View.GONE);
				showShortToast("网络访问失败");
				break;
			default:
				break;
			}
    	};
    };
    
    public String showIdentity() {
		String realName = idenName.getText().toString().trim();
		// Removes the grouping spaces from the second step, so idCode is the bare number in both
		// the signature and the URL.
		String idCode = idenNum.getText().toString().replaceAll(" ", "");
		String timespan = Utils.getTimespan();	
		// The sign covers user id, temp password, name, bare ID, timespan and AppConfig.sKey in
		// exactly this order. The same values go into the query, where only the name is
		// URL-encoded.
		String sign = CipherUtil.generatePassword(sp.getUserId()+ sp.getTempPasswd() +realName+ idCode +timespan + AppConfig.sKey);
		String path = AppConfig.baseurl + "api/user/idcard"+
							  "?sign=" 		+ sign +
							  "&temppass=" 	+ sp.getTempPasswd() +
							  "&realname=" 	+ MyRequest.encodeUrlParamValue(realName) +
							  "&idcode="    + idCode +
							  "&userid=" 	+ sp.getUserId()  +
							  "&timespan="	+ timespan; 
		String result ="";
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			//增加必备的http header
			String date = Utils.getDateStr2();
			// The Date header and the HMAC both use this one date string, so it must be computed
			// once and shared.
			conn.addRequestProperty("SecretToken", createAuth(dealUrl(path), date));
			conn.addRequestProperty("Date", date);
			int code = conn.getResponseCode();
			Log.d("cc","code : " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();//InputStream转换String
				// Any non-200 status or exception yields a fixed non-JSON text instead, which
				// identitySure treats as code 2.
				result = streamToString(is);				
				is.close();
			} else {
				result = "网络访问失败";
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			result = "网络访问失败";
		}
		return result;
	}
    
    private String createAuth(String path, String date) {
		// The signed text has four lines: the method, an empty line, the date, then the path
		// carrying the plain name.
		String hmac = HMAC.hmac("GET" + "\n" + "" + "\n" + date + "\n" 
												+ path, "YOUR_HMAC_SECRET");
		return hmac;
	}
    
	// The signature is computed over the URL with the plain, not URL-encoded, name.
	private String dealUrl(String path) {
		// The offset 9 is the length of "realname=", so the substring is exactly the encoded name
		// value up to "&idcode=".
		String realName = path.substring(path.indexOf("realname=") + 9,
				path.indexOf("&idcode="));
		// The replacement takes sp.getLocalName() rather than the trimmed label text.
		path = path.replace(realName, sp.getLocalName());
		return path;
	}
    
	public static String streamToString(InputStream is) {  
		try  {  
		StringBuffer buffer = new StringBuffer();  
		int ch  ;  
		// Reads one byte at a time and stores each byte as a char from 0 to 255.
		while((ch = is.read()) != -1) 
		{                         
		   buffer.append((char)ch);                
		} 
		// ISO-8859-1 maps those chars back to the same bytes one-to-one, so decoding the bytes as
		// UTF-8 recovers the response text, multi-byte characters included.
		byte[] bytes = buffer.toString().getBytes("iso8859-1");
		return  new  String (bytes,"utf8");
		} catch (Exception e) {  
			e.printStackTrace();  
			// The exception text is returned as the result; identitySure then fails to parse it as
			// JSON and reports code 2.
			return e.toString();
		}
	} 
	
	@Override
	public void onDestroy() {
    	unregisterBoradcastReceiver();
		super.onDestroy();
	}
	
}
