/*
 * Fetches the branch list for a bank, province and city received through the launching Intent,
 * shows it, and returns the chosen branch name to the caller. processLogic reads the extras and
 * starts a worker thread. On that thread, showSubAddress builds a signed GET URL, adds an HMAC
 * header from createAuth over the path from dealUrl, and returns the body text. The thread then
 * parses that text into subbankList and posts message 0 (show the list) or 1 (toast) to the
 * handler. A row tap and the back icon both finish with result code 105 and an "address" extra:
 * either the tapped branch name or the address passed in.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.SubBankListAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.SubBankAdressInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支行地址
 */
public class SubBankAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TextView commonTitle;
	private ImageView winLeftIcon;
	private ListView subbankListview;
	private List<SubBankAdressInfo> subbankList;
	private SubBankListAdapter subBankListAdapter;

	/**
	 * Copied from the launching Intent in processLogic; showSubAddress and dealUrl read these
	 * fields rather than the method parameters, so they must be set before getSubBankAdress runs.
	 */
	private String bankId, provice, city, address;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_subbank_address);
		context = this;
		subbankList = new ArrayList<SubBankAdressInfo>();
	}

	@Override
	protected void findViewById() {
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.subbank_address);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		subbankListview = (ListView) findViewById(R.id.subbank_listview);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);

		subbankListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps before any data has arrived; the clicked entry comes from the
				// adapter through getItemAtPosition.
				if (subbankList != null && subbankList.size() > 0) {
					SubBankAdressInfo subbankInfo = (SubBankAdressInfo) parent
							.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("address", subbankInfo.getBankName());
					// Uses the same code 105 as the back button, so the caller gets an address
					// extra either way.
					setResult(105, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		bankId = getIntent().getStringExtra("bankId");
		provice = getIntent().getStringExtra("provice");
		city = getIntent().getStringExtra("city");
		address = getIntent().getStringExtra("address");
		getSubBankAdress(bankId, provice, city);
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * views; the worker thread only posts messages. what 0 means subbankList was refilled, and
	 * what 1 carries toast text in obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The first success attaches an adapter over subbankList; later successes reuse
				// it, because the same list object is cleared and refilled in place.
				if (subBankListAdapter == null) {
					subBankListAdapter = new SubBankListAdapter(
							SubBankAddressActivity.this, subbankList);
					subbankListview.setAdapter(subBankListAdapter);
				} else {
					subBankListAdapter.notifyDataSetChanged();
				}
				break;

			case 1:
				String errorMsg = (String) msg.obj;
				showShortToast(errorMsg);
				break;
			}
		}

	};

	private void getSubBankAdress(final String bankId, String provice,
			String city) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String strResult = showSubAddress();
				Log.d("cc", "openAccountNew : " + strResult);
				// showSubAddress returns text on every path, and its failure text is not JSON, so
				// the JSONException branch below turns it into the same failure toast.
				if (strResult != null) {
					try {
						JSONObject ob = new JSONObject(strResult);
						// Result "1" means success; otherwise Msg holds the text to show. An empty
						// ReturnValue still clears the list and posts 0, which leaves an empty
						// list, while a missing ReturnValue throws and ends in the failure toast.
						if (ob.getString("Result").equals("1")) {
							JSONArray jsonArray = ob.getJSONArray("ReturnValue");
							subbankList.clear();
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									SubBankAdressInfo subbankAdressInfo = new SubBankAdressInfo();
									subbankAdressInfo.setId(jsonObject
											.getString("Id"));
									subbankAdressInfo
											.setProvinceName(jsonObject
													.getString("ProvinceName"));
									subbankAdressInfo.setCityName(jsonObject
											.getString("CityName"));
									subbankAdressInfo.setBankType(jsonObject
											.getString("BankType"));
									subbankAdressInfo.setBankName(jsonObject
											.getString("BankName"));
									subbankList.add(subbankAdressInfo);
								}
							}

							handler.sendEmptyMessage(0);

						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = new JSONObject(strResult).getString("Msg");
							handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "网络访问失败";
						handler.sendMessage(msg);
					}
				}

			}
		});
		thread.start();

	}

	private String showSubAddress() {
		String timespan = Utils.getTimespan();
		String sign = CipherUtil.generatePassword((bankId + provice + city
				+ timespan + AppConfig.sKey));
		// Province and city go into the query URL-encoded, while the sign covers their raw values
		// joined with bankId, timespan and AppConfig.sKey in that order.
		String path = AppConfig.baseurl + "api/user/banklist?sign="
				+ sign + "&bankid=" + bankId + "&pname="
				+ MyRequest.encodeUrlParamValue(provice) + "&cname="
				+ (MyRequest.encodeUrlParamValue(city)) + "&timespan="
				+ timespan;
		Log.d("cc", "provice : " + provice + "city : " + city);
		Log.d("cc", "path : " + path);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			String dataString = Utils.getDateStr2();
			// The HMAC header and the Date header use the same dataString, so the date inside the
			// signed text matches the one sent.
			conn.addRequestProperty("SecretToken", createAuth(dealUrl(path), dataString));
			conn.addRequestProperty("Date", dataString);
			int code = conn.getResponseCode();
			Log.d("cc", "code : " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				try {
					return streamToString(is);
				} finally {
					try {
						is.close();
					} catch (Exception ignored) {
					}
				}
			} else {
				// Non-200 replies and exceptions both return the failure text instead of null; the
				// caller relies on JSON parsing to reject it.
				return "网络访问失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "网络访问失败";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	private String createAuth(String path, String dataString) {
		// The signed text is the method, an empty line, the date and the path, joined by newlines.
		String inputString = "GET" + "\n" + "" + "\n" + dataString + "\n"
				+ path;
		String pass = "YOUR_HMAC_SECRET";
		String hmac = HMAC.hmac(inputString, pass);
		Log.d("cc", "hmac : " + hmac);
		return hmac;
	}

	/**
	 * 先处理url 再进行加密
	 */
	private String dealUrl(String path) {
		// Cuts out the encoded pname value (after the 6 characters of pname=, up to &cname=) and
		// the encoded cname value, then swaps them for the raw provice and city. The HMAC
		// therefore covers the unencoded names, while the request itself still sends encoded ones.
		String pNameStr = path.substring(path.indexOf("pname=") + 6,
				path.indexOf("&cname="));
		String cNameStr = path.substring(path.indexOf("cname=") + 6,
				path.indexOf("&timespan="));
		return path.replace(pNameStr, provice).replace(cNameStr, city);

	}

	/**
	 * 输入流转String
	 */
	public static String streamToString(InputStream is) {
		try {
			// Each byte from 0 to 255 becomes one char, and ISO-8859-1 maps those chars back to
			// the same bytes, so the whole body is decoded as UTF-8 only once. A three-byte UTF-8
			// character thus becomes three chars, then three bytes, then one char.
			StringBuffer buffer = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				buffer.append((char) ch);
			}
			byte[] b = buffer.toString().getBytes("iso8859-1");
			return new String(b, "utf8");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns the exception text rather than null, so the caller's JSON parse fails and
			// shows the error toast.
			return e.toString();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.win_left_icon:
			Intent intent = new Intent();
			// Hands back the address received at launch, so leaving without a choice keeps the
			// caller's earlier value.
			intent.putExtra("address", address);
			setResult(105, intent);
			finish();
			break;
		default:
			break;
		}

	}

}
