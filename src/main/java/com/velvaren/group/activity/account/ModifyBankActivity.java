/*
 * Lets the user change the bank card bound to the account. The stored name and number are
 * prefilled. Picking a bank opens SelectBankYBAty, whose result 102 returns the chosen name. The
 * card field regroups digits in fours as the user types. On the next step the input is checked,
 * then a worker thread sends a signed GET with HMAC headers and reports through the Handler; on
 * success it saves name and number, sets result 109 and finishes.
 */
package com.velvaren.group.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBankActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView winLeftIcon;
	private TextView commonTitle;
	private LinearLayout llSeleBank, loading;
	private TextView goseleBank, nextStep;
	private EditTextWithClearButon etBankNum;
	// 银行名称，银行卡号
	private String bankName = "", bankNum = "";

	/**
	 * Sent both as bankcode and inside the sign input; nothing in this class changes it.
	 */
	private String bankId = "424";

	private Context context;
	private RequestQueue requestQueue;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modify_bankinfo);
		context = this;

	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);

		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_bank_hint);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);

		llSeleBank = (LinearLayout) findViewById(R.id.ll_chose_bank);
		loading = (LinearLayout) findViewById(R.id.layout_loading);
		goseleBank = (TextView) findViewById(R.id.tv_chose_bank);
		nextStep = (TextView) findViewById(R.id.tv_goto_next);
		etBankNum = (EditTextWithClearButon) findViewById(R.id.et_show_banknum);

	}

	@Override
	protected void setListener() {

		winLeftIcon.setOnClickListener(this);
		llSeleBank.setOnClickListener(this);
		nextStep.setOnClickListener(this);

		bankCardNumAddSpace(etBankNum);

	}

	@Override
	protected void processLogic() {
		// 显示原先绑定好的银行卡
		goseleBank.setText(sp.getSignBankName());
		etBankNum.setText(sp.getSignBankCard());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.ll_chose_bank:
			// Only the result code is checked in onActivityResult; request code 103 is not
			// compared.
			startActivityForResult(
					new Intent(ModifyBankActivity.this, SelectBankYBAty.class),
					103);
			break;
		case R.id.tv_goto_next:
			String bankname = goseleBank.getText().toString().trim();
			// Spaces added by the formatter are removed first, so the length check counts digits
			// only.
			String banknum = etBankNum.getText().toString().replaceAll(" ", "")
					.trim();
			if (checkInput(bankname, banknum)) {
				modifyBankCard();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. The bank name must be
	 * non-empty. The number must be non-empty and not equal to the hint text. It must also be at
	 * least 16 digits long, so 19 digits pass and 15 fail.
	 */
	private boolean checkInput(String bankname, String banknum) {
		if (bankname == null || TextUtils.isEmpty(bankname)) {
			showShortToast("请选择开户银行");
			return false;
		} else if (banknum == null || TextUtils.isEmpty(banknum)
				|| banknum.equals("请输入银行卡号")) {
			showShortToast("请输入银行卡号");
			return false;
		} else if (banknum.length() < 16) {
			showShortToast("银行卡号位数错误，请输入至少16位卡号");
			return false;
		} else {
			return true;
		}

	}

	private void modifyBankCard() {
		loading.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String response = requestModifyBank();
				Log.d("cc", "showBankCard : " + response);
				try {
					if (response != null) {
						// A non-JSON reply, such as the failure text returned by
						// requestModifyBank, makes JSONObject throw, and the catch block below
						// reports a generic failure.
						if (new JSONObject(response).getString("Result")
								.equals("1")) {
							handler.sendEmptyMessage(0);
							// 成功后，把银行卡信息存起来
							sp.setSignBankName(bankName);
							sp.setSignBankCard(bankNum);
							setResult(109);
							finish();
						} else {
							Message message = new Message();
							message.what = 1;

							message.obj = new JSONObject(response)
									.getString("Msg");
							handler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 1;
					message.obj = "网络访问失败";
					handler.sendMessage(message);
				}

			}
		});

		thread.start();

	}

	private String requestModifyBank() {
		// Re-read into fields here so that the success branch can save the same values later.
		bankName = goseleBank.getText().toString().trim();
		bankNum = etBankNum.getText().toString().replaceAll(" ", "").trim();
		String timespan = Utils.getTimespan();
		String exchangeid = "2";
		// The sign covers these values in this exact order with AppConfig.sKey appended last;
		// changing the order or a value changes the sign.
		String signInput = exchangeid + sp.getUserId() + sp.getTempPasswd()
				+ bankName + bankNum + bankId + timespan + AppConfig.sKey;
		String sign = CipherUtil.generatePassword(signInput);
		// The bank name is URL-encoded in the query, while the sign input uses it raw.
		String path = AppConfig.baseNanurl + "api/ModifyBankNumber?" + "sign="
				+ sign + "&exchangeid=" + exchangeid + "&userid="
				+ sp.getUserId() + "&temppass=" + sp.getTempPasswd()
				+ "&bankcode=" + bankId + "&signbankname="
				+ MyRequest.encodeUrlParamValue(bankName) + "&bankno=" + bankNum + "&timespan="
				+ timespan;
		String result = null;
		HttpURLConnection conn = null;
		try {

			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			// HttpURLConnection 验证
			String date = Utils.getDateStr2();
			// The token is computed over the URL with the bank name decoded back by dealUrl, and
			// over the same date that is sent in the Date header.
			String secretToken = createAuth(dealUrl(path), date);
			conn.addRequestProperty("SecretToken", secretToken);
			conn.addRequestProperty("Date", date);
			int code = conn.getResponseCode();
			Log.d("cc", "code : " + code);
			if (code == 200) {
				InputStream inputStream = conn.getInputStream();
				result = streamToString(inputStream);
				inputStream.close();
			} else {
				// Any non-200 status yields this plain text, which the caller cannot parse as
				// JSON.
				result = "网络访问失败";
			}

		} catch (Exception e) {
			result = "网络访问失败";
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	// 生成验证信息
	private String createAuth(String path, String date) {
		// The lines are the method, two empty lines, the date and the path, joined by newlines.
		String stringToSign = "GET" + "\n\n" + date + "\n" + path;
		String secretKey = "YOUR_HMAC_SECRET";
		return HMAC.hmac(stringToSign, secretKey);
	}

	private String dealUrl(String url) {
		int startIndex = url.indexOf("signbankname=");
		int endIndex = url.indexOf("&bankno=");
		// The offset of 13 is the length of "signbankname="; the value ends at "&bankno=". Both
		// markers are always present because requestModifyBank builds the URL.
		String encodedBankName = url.substring(startIndex + 13, endIndex);
		// String.replace swaps every occurrence, so if the encoded text is "A%20B" and bankName is
		// "A B", the path is signed with "A B".
		return url.replace(encodedBankName, bankName);
	}

	public static String streamToString(InputStream is) {
		String result = "";
		try {
			// 逐字节读入，再按UTF-8重新解码
			StringBuffer sb = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				// Each byte 0-255 is stored as one char; ISO-8859-1 turns those chars back into
				// the same bytes, and the UTF-8 decode then restores multibyte text.
				sb.append((char) ch);
			}
			byte[] byteArray = sb.toString().getBytes("iso8859-1");
			result = new String(byteArray, "utf8");
		} catch (Exception e) {
			e.printStackTrace();
			result = e.toString();
		}
		return result;
	}

	/**
	 * Both codes hide the loading view; code 1 carries the text to show in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				showShortToast("修改银行卡成功");
				break;

			case 1:
				loading.setVisibility(View.GONE);
				showShortToast((String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 102) {
			if (data != null) {
				bankName = data.getStringExtra("bankName");
				goseleBank.setText(data.getStringExtra("bankName"));
				// A card number from the previous bank no longer applies, so the field is cleared.
				etBankNum.setText("");// 选择其他银行时自动清除原来的银行卡号。
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加银行卡时银行卡卡号的输入格式
	 */
	protected void bankCardNumAddSpace(final EditText mEditText) {
		// beforeTextChanged counts the old spaces, onTextChanged copies the new text and decides
		// whether to reformat, and afterTextChanged rebuilds the text with a space after every
		// four digits.
		mEditText.addTextChangedListener(new TextWatcher() {
			private char[] tempChar;// 每次焦点改变后的文本
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;
			private StringBuffer buffer = new StringBuffer();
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
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// setText below fires this watcher again while isChanged is still true, so this
				// toggle sets it false and the nested afterTextChanged does not reformat a second
				// time.
				if (onTextLength != beforeTextLength && onTextLength > 3
						&& !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Inserting shifts later digits right, so spaces land at 4, 9, 14 and 19; for
					// example, "1234567890" becomes "1234 5678 90".
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// If one more space now sits before the cursor (old count 1, new count 2), the
					// cursor moves right by one to stay after the typed digit; fewer spaces leave
					// it in place.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamped because setSelection needs a position within the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}
}
