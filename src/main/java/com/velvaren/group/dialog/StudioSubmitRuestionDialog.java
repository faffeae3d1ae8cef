/*
 * Lets the user type a question for a live room and submit it, with the host's image and name
 * shown at the top. Tapping submit starts a worker thread that reads the text, builds a signed GET
 * URL, sends it with an HMAC header and parses the JSON reply. Results return through handler as
 * message 0 for success or 1 with error text. On success the optional SubmitCom callback runs and
 * the dialog closes; the error text 临时密码错误 instead opens the login screen and clears stored
 * preferences.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播提交问题
 *
 */
public class StudioSubmitRuestionDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout rlSubmit;
    String content;
    View.OnClickListener clickListener;

    private String action;

    /**
     * Shown as-is in tv_live_teacher; action, by contrast, is passed to BaseActivity.displayImage
     * for the head image.
     */
    private String leftContent = "";

    private EditText etQuestionContent;
    private ImageView ivQuestionDel;

    private ImageView tv_live_head;
    private TextView tv_live_teacher;

    private Context context;
    /**
     * question is assigned by postQuestion on the worker thread and read again by dealUrl, so
     * dealUrl must run after postQuestion fills it.
     */
    private String roomId, question;

    private SharePreferenceUtil sp;

    public StudioSubmitRuestionDialog(Context context, int theme, int resLayout,
                                      String content, View.OnClickListener clickListener, String action,
                                      String leftContent, String roomId) {
        super(context, theme, resLayout);
        this.content = content;
        this.clickListener = clickListener;
        this.action = action;
        this.leftContent = leftContent;
        this.context = context;
        this.roomId = roomId;
        // Supplies the user id and temporary password for signing, and is cleared when the server
        // reports 临时密码错误.
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question_del:
                dismiss();
                break;
            case R.id.rl_submit:
                postQuestion2Net();
                break;
        }
    }

    /**
     * Network work stays off the UI thread, and handler carries the outcome back because Toast and
     * dismiss need the main thread. A null or empty reply posts no message, so the user gets no
     * feedback.
     */
    private void postQuestion2Net() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = postQuestion();
                if (result != null && !TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJo = new JSONObject(result);
                        // Result 1 means success; any other value shows the Msg field. A body that
                        // is not JSON, or one missing Result, lands in the catch and shows 网络访问失败.
                        int res = resultJo.getInt("Result");

                        if (res == 1) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            JSONObject jo = new JSONObject(result);
                            message.obj = jo.getString("Msg");
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(1, "网络访问失败").sendToTarget();
                    }

                }
            }
        });

        thread.start();
    }

    private String postQuestion() {
        question = etQuestionContent.getText().toString().trim();

        // The sign digests the user id, temp password, raw question, roomId, timespan and
        // AppConfig.sKey joined in exactly this order; the query then carries the same values
        // apart from the key.
        String timespan = String.valueOf(Utils.getTimespan());
        String token = CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + question + roomId + timespan + AppConfig.sKey);
        // Only the question is URL-encoded; the other values are inserted unchanged.
        String mUrl = AppConfig.baseurl + "api/question/myquestion?sign=" + token +
                "&roomid=" + roomId +
                "&userid=" + sp.getUserId() +
                "&temppass=" + sp.getTempPasswd() +
                "&question=" + MyRequest.encodeUrlParamValue(question) +
                "&timespan=" + timespan;


        // Returned as-is for any non-200 code or exception, so callers get this text rather than
        // null, and it then fails JSON parsing.
        String myresult = "网络访问失败";
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            // The same date string goes into both the signed text and the Date header.
            String date = Utils.getDateStr2();
            conn.addRequestProperty("SecretToken", createAuth(dealUrl(mUrl), date));
            conn.addRequestProperty("Date", date);
            int code = conn.getResponseCode();
            Log.d("cc", "code : " + code);
            if (code == 200) {
                is = conn.getInputStream();
                myresult = streamToString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return myresult;
    }

    private String createAuth(String url) {
        return createAuth(url, Utils.getDateStr2());
    }

    /**
     * The signed text is the method, an empty line, the date and the URL joined by newlines, e.g.
     * "GET\n\n" + date + "\n" + url.
     */
    private String createAuth(String url, String date) {
        String secrets = "GET" + "\n" + "" + "\n" + date + "\n" + url;
        return HMAC.hmac(secrets, "HMAC_SECRET_PLACEHOLDER");
    }

    // The signature is computed over the URL with the unencoded question text
    private String dealUrl(String url) {
        // Relies on postQuestion placing question directly before timespan; String.replace swaps
        // every occurrence of that encoded text in the URL.
        String encodedQuestion = url.substring(url.indexOf("question=") + "question=".length(), url.indexOf("&timespan="));
        return url.replace(encodedQuestion, question);
    }

    @Override
    protected void setDialogContentViewIds() {
        ivQuestionDel = (ImageView) findViewById(R.id.iv_question_del);
        rlSubmit = (RelativeLayout) findViewById(R.id.rl_submit);
        etQuestionContent = (EditText) findViewById(R.id.et_question_content);

        tv_live_head = (ImageView) findViewById(R.id.tv_live_head);
        tv_live_teacher = (TextView) findViewById(R.id.tv_live_teacher);

        // With an empty action, the head view keeps the image set by the layout.
        if (!TextUtils.isEmpty(action)) {
            BaseActivity context = (BaseActivity) this.context;
            BaseActivity.displayImage(action, tv_live_head);
        }

        // Runs unconditionally, so a null leftContent leaves the name view empty.
        tv_live_teacher.setText(leftContent);

    }

    @Override
    protected void setDialogListener() {
        //问题页面关闭按钮
        ivQuestionDel.setOnClickListener(this);
        //提交问题
        rlSubmit.setOnClickListener(this);
    }

    // Reads the bytes as Latin-1 chars, then re-decodes them as UTF-8
    public static String streamToString(InputStream is) {
        try {
            StringBuffer sb = new StringBuffer();
            int i;
            // Reads one byte at a time, and each byte value 0 to 255 becomes one char. For
            // example, the three bytes E4 B8 AD become three chars, which re-encode to the same
            // three bytes and decode as one character.
            while ((i = is.read()) != -1) {
                sb.append((char) i);
            }
            byte[] bytes = sb.toString().getBytes("iso8859-1");
            return new String(bytes, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is not JSON, so postQuestion2Net ends up showing 网络访问失败.
            return e.toString();
        }
    }

    /**
     * May stay null; the handler checks it before calling.
     */
    SubmitCom submit;

    public void setSubmitCom(SubmitCom submit) {
        this.submit = submit;
    }

    public interface SubmitCom {
        void submitCom();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, which is
     * where Toast and dismiss then run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "问题提交成功", Toast.LENGTH_SHORT).show();
                    if (submit != null) {
                        submit.submitCom();
                    }
                    dismiss();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    // Exact string match on the server's Msg. It starts LoginNewActivity with
                    // flag=true and then clears every stored preference.
                    if (result.equals("临时密码错误")) {
                        Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT).show();
                        //重新登录
                        context.startActivity(new Intent(context, LoginNewActivity.class).putExtra("flag", true));
                        sp.clear();
                    } else {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
