/*
 * Runs a feedback screen where the user types a message, capped at 200 characters by a text
 * watcher that keeps a remaining-count label current, and a phone number. Each click first copies
 * both inputs into fields, then the submit view runs checkInput before takeFeedContent1 sends the
 * request on a worker thread. takeFeedContentNew builds a signed GET URL, adds SecretToken and
 * Date headers from createAuth over dealUrl's path, and returns the body decoded by
 * streamToString. The worker reads Result and posts a code to the handler, which hides the loading
 * view, shows a toast and closes the screen on success. takeFeedContent is a Volley-based form of
 * the same request.
 */
package com.velvaren.group.activity.myself;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private ImageView winLeftIcon;
	private TextView commonTitle;
	private EditText fendbackContext;
	private EditTextWithClearButon feedbackPhone;
	private TextView textNum;
	private TextView feedbackStep;
	/**
	 * Character limit for the feedback text; the watcher subtracts the current length from it for
	 * the label and trims input once the text is longer.
	 */
	private int num = 200;// 输入内容剩余字数
	private RequestQueue requestQueue;
	private LinearLayout loading;
	/**
	 * phonetxt and content are refreshed by onClick just before checkInput reads them.
	 */
	private String phonetxt;// 手机号
	private String content;// 反馈内容

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_feedback);
		setImmerseLayout(findViewById(R.id.feed_title_layout));//沉浸
	}

	@Override
	protected void findViewById() {
		// This queue is used by the Volley request built in takeFeedContent.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.feedback);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		loading = (LinearLayout) findViewById(R.id.ll_loading);// loading

		fendbackContext = (EditText) findViewById(R.id.et_fendback_context);
		feedbackPhone = (EditTextWithClearButon) findViewById(R.id.et_feedback_phone);
		textNum = (TextView) findViewById(R.id.tv_textnum);
		feedbackStep = (TextView) findViewById(R.id.tv_feedback_step);
		// The label starts at the full 200 before any typing.
		textNum.setText("您还可输入" + num + "个字");
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		feedbackStep.setOnClickListener(this);
		feedBackTextNum(fendbackContext);
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * @Titile:feedBackTextNum
	 * @Description: 意见反馈页面输入内容监听
	 * @param fendbackContext
	 *            输入框
	 */
	private void feedBackTextNum(final EditText fendbackContext) {
		fendbackContext.addTextChangedListener(new TextWatcher() {
			// onTextChanged stores the new text here so afterTextChanged can compare its length
			// with the limit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// For example, 195 typed characters show 5 left, and 203 would show -3 until
				// trimming brings the text back to 200.
				int number = num - s.length();
				textNum.setText("你还可输入" + number + "个字");
				selectionStart = fendbackContext.getSelectionStart();
				selectionEnd = fendbackContext.getSelectionEnd();
				// Each pass deletes the character just before the cursor: with 201 characters and
				// the cursor at the end, index 200 is removed, leaving 200.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText notifies the watchers again, so the check repeats on the shortened
					// text, and the saved selectionEnd puts the cursor back.
					fendbackContext.setText(s);
					fendbackContext.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * @Titile:checkInput
	 * @Description: 用户输入校验
	 * @return 校验是否通过
	 */
	private boolean checkInput() {

		// Matches content made only of characters other than letters, digits, underscore, the
		// listed Latin and Chinese punctuation, and the range 一 to 龥: "@@@" is rejected, while
		// "ok@" passes.
		String emo = "^[^a-zA-Z0-9_,.?!，。？！一-龥]+$";
		// 验证手机号是否为空
		if (phonetxt == null || phonetxt.equals("")) {
			showLongToast(R.string.regpage_phone_format);
		}
		// 验证手机号是否为11位
		else if (!phonetxt.matches("^[1]\\d{10}$")) {
			// Reached when the phone is not a 1 followed by ten digits: "13812345678" passes, and
			// "23812345678" or a ten-digit number fails.
			showLongToast(R.string.regpage_txtremider_phone);
		} else if (TextUtils.isEmpty(content)) {
			showLongToast(R.string.regpage_txt_getcontent);
		} else if (containsEmoji(content)) {
			showLongToast(R.string.regpage_txt_unemoj);
		} else if (content.matches(emo)) {
			showLongToast(R.string.regpage_txt_uncorrect);
		} else {
			return true;
		}
		// Checks run in order, so only the first failing rule shows a toast.
		return false;
	}

	@Override
	public void onClick(View v) {

		// Read before the switch so checkInput sees the current text of both boxes.
		content = fendbackContext.getText().toString().trim();
		phonetxt = feedbackPhone.getText().toString().trim();

		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.tv_feedback_step:
			if (checkInput()) {
				takeFeedContent1();
			}
			break;
		}
	}

	/**
	 * @Titile:takeFeedContent
	 * @Description: 提交用户反馈
	 */
	private void takeFeedContent() {
		// Every response and error branch below hides this view again, except the success path,
		// which closes the screen.
		loading.setVisibility(View.VISIBLE);

		// 用户电话、内容、时间戳
		final String mobile = feedbackPhone.getText().toString().trim();
		final String content = fendbackContext.getText().toString().trim();
		final String timespan = Utils.getTimespan();
		String url = "api/question/feedback";

		Map<String, String> map = new HashMap<String, String>();
		map.put("question", content);
		map.put("mobile", mobile);
		map.put("timespan", timespan);
		// The sign uses content, mobile, timespan and AppConfig.sKey in that order, the same order
		// takeFeedContentNew uses.
		map.put("sign",
				CipherUtil.generatePassword(content + mobile + timespan
						+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String text) {
						try {
							// Result is compared here as the string "1", while takeFeedContent1
							// reads it with getInt.
							int restint = new JSONObject(text)
									.getString("Result").equals("1") ? 1 : 0;
							if (restint == 1) {
								Log.d("cc", "text : " + text);
								showShortToast("意见反馈提交成功");
								finish();
							} else {
								loading.setVisibility(View.GONE);
								showShortToast(new JSONObject(text)
										.getString("Msg"));
							}
						} catch (JSONException e) {
							loading.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						// Connectivity failures get their own tip, and every other Volley error
						// gets the general network tip.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							showShortToast(R.string.no_net_tip);
						} else {
							showShortToast(R.string.net_tip);
						}
					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	
	/**
	 * @Titile:takeFeedContent1
	 * @Description: 在子线程中提交用户反馈
	 */
	private void takeFeedContent1() {
		loading.setVisibility(View.VISIBLE);
		// The blocking HTTP call runs off the main thread, so its outcome is passed back through
		// handler before any view is touched.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String text = takeFeedContentNew();
				Log.d("cc", "takeFeedContentNew : " + text);
				if (text != null && !TextUtils.isEmpty(text)) {
					try {
						// Code 0 means success and code 1 carries the server's Msg text; a body
						// that fails to parse sends code 2.
						if (new JSONObject(text).getInt("Result") == 1) {
							handler.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = new JSONObject(text).getString("Msg");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 意见反馈提交结果处理
	 */
	private Handler handler = new Handler() {
		// The handler is created when the activity is built, so it runs these cases on that
		// thread's looper, where changing views is allowed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				showShortToast("意见反馈提交成功");
				finish();
				break;
			case 1:
				loading.setVisibility(View.GONE);
				String text = (String) msg.obj;
				showShortToast(text);
				break;
			case 2:
				loading.setVisibility(View.GONE);
				showShortToast(R.string.net_tip);
				break;
			}
		}

	};
	
	public String takeFeedContentNew() {
		String result = "";
		// 用户电话、内容、时间戳
		String mobile = feedbackPhone.getText().toString().trim();
		String content = fendbackContext.getText().toString().trim();
		String timespan = Utils.getTimespan();
		String sign=CipherUtil.generatePassword(content + mobile + timespan
				+ AppConfig.sKey);
		// Only the question is URL-encoded, and mobile and timespan go in as they are; the sign
		// formula matches takeFeedContent.
		String path = AppConfig.baseurl + "api/question/feedback?" + "sign="
				+ sign + "&mobile=" + mobile + "&" + "question="
				+ MyRequest.encodeUrlParamValue(content) + "&" + "timespan="
				+ timespan;

		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			// Only a 30-second connect timeout is set; reads use the connection's default.
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			// The same date string is signed by createAuth and sent as the Date header, so both
			// must come from this one value.
			String date = Utils.getDateStr2();
			String sig = createAuth(dealUrl(path, content), date);
			conn.addRequestProperty("SecretToken", sig);
			conn.addRequestProperty("Date", date);
			
			int code = conn.getResponseCode();
			Log.d("cc", "code : " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				// Only a 200 response has its body read and returned as the result.
				result = streamToString(is);
				is.close();
			} else {
				// This is not JSON, so the caller's parse fails and it sends message 2, which
				// hides the loading view and shows the network tip.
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
		
		return result;
	}
	
	/**
	 * The signed text is four lines joined by "\n": the method, an empty line, the date, and the
	 * path with the raw question. The date is the same value that is sent in the Date header.
	 */
	private String createAuth(String path, String date) {
		StringBuilder sb = new StringBuilder();
		sb.append("GET");
		sb.append("\n");
		sb.append("");
		sb.append("\n");
		sb.append(date);
		sb.append("\n");
		sb.append(path);
		String content = sb.toString();
		String secret = "YOUR_HMAC_SECRET";
		// The returned value becomes the SecretToken request header.
		String hmac = HMAC.hmac(content, secret);
		return hmac;
	}
	
	// 将地址中编码后的反馈内容替换为原始内容，用于签名
	private String dealUrl(String path, String content) {
		// The value sits between "question=" (9 characters, hence the +9) and "&timespan=", so the
		// path must keep question ahead of timespan. For "question=X&timespan=T" the encoded X is
		// swapped back for the raw content. replace() changes every occurrence of that text in the
		// path.
		String changecontent = path.substring(
				path.indexOf("question=") + 9, path.indexOf("&timespan="));
		// Because path is the full URL, with baseurl, sign, mobile and timespan, the signed text
		// covers all of it with only the question decoded.
		return path.replace(changecontent, content);
	}

	public static String streamToString(InputStream is) {
		try {
			// Each byte is read on its own and widened to a char, so each char holds one raw byte
			// value from 0 to 255.
			StringBuffer buffer = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				buffer.append((char) ch);
			}
			String st = buffer.toString();
			// Encoding as ISO-8859-1 turns those chars back into the original bytes, which are
			// then decoded as UTF-8: the bytes C3 A9 arrive as two chars, U+00C3 and U+00A9, and
			// come out as "é".
			byte[] c = st.getBytes("iso8859-1");
			st = new String(c, "utf8");
			return st;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the exception text is returned, which the caller's JSON parse then
			// rejects, so it sends message 2.
			return e.toString();
		}
	}

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			// Characters are checked one at a time, so a character outside the BMP is seen as its
			// two surrogate halves.
			char codePoint = source.charAt(i);
			// isNonEmojiCharacter returns true for ordinary characters, so false here marks an
			// unwanted one.
			if (!isNonEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是非Emoji的普通字符
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 */
	private static boolean isNonEmojiCharacter(char codePoint) {
		// Accepts tab, LF, CR, 0x0, 0x20–0xD7FF and 0xE000–0xFFFD; surrogate halves
		// (0xD800–0xDFFF) fall outside these ranges, so an emoji such as U+1F600, stored as D83D
		// DE00, is flagged, as are other control characters and 0xFFFE–0xFFFF.
		return (codePoint >= 0x0)
				&& (codePoint <= 0xFFFF)
				&& ((codePoint == 0x0)
						|| (codePoint == 0x9)
						|| (codePoint == 0xA)
						|| (codePoint == 0xD)
						|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
						|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}
}
