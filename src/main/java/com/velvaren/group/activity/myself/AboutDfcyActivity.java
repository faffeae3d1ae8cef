/*
 * Shows the about screen: rows that open CommonWebViewActivity pages or the feedback screen, a
 * label with the installed version, and an in-app update flow. Tapping the version row creates
 * MyHandler and sends a GET to api/sys/Version. When the returned version differs from
 * getVersionName(), the update panel appears and the other rows are disabled until the user
 * cancels or the download fails. Going ahead runs downLoadApk on a background thread. That thread
 * fetches the file with getFileFromServer, checks it against this app's package name and
 * signatures with isSignedLikeThisApp, and then hands it to installApk. Failures reach the UI
 * thread as DOWN_ERROR messages through mHandler.
 */
package com.velvaren.group.activity.myself;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.MyLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于
 */
public class AboutDfcyActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Intent intent;
    private ImageView winLeftIcon;
    private TextView commonTitle;
    /**
     * Entry rows that route to onClick; all but contactUs are also switched on and off by
     * setSubControlsEnabled.
     */
    private RelativeLayout feedback, introduceDdj, consHonor, consCultrue,
            consRecruit, contactUs, versionDetection;
    private TextView versionUpdate;
    private TextView newversionimg;
    private PopupWindow popupWindow;
    /**
     * 检测版本更新
     */
    private final int CHECK_VERSION = 0;
    /**
     * 下载完成
     */
    private final int UPDATA_SUCCESS = 1;
    /**
     * Sent by the download thread on any exception; MyHandler then dismisses the dialog and
     * restores the rows.
     */
    private final int DOWN_ERROR = 2;
    private ProgressDialog progressDialog;
    /**
     * Created on the UI thread each time the version row is tapped, so its messages are handled
     * there. It is assigned before the request is sent, and the update button only gets its
     * listener in the response, so the download thread always finds it set.
     */
    private Handler mHandler;
    /**
     * Update panel, shown only while a version different from the installed one is being offered.
     */
    private RelativeLayout rlUpdateVersion;
    private ImageView cancleUpdate;
    private TextView tvNewVersion;
    private TextView updateContent;
    private TextView goUpdate;

    /**
     * Replaced with a fresh queue from MyRequestQueue on every version check.
     */
    private RequestQueue requestQueue;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_about_us);
        setImmerseLayout(findViewById(R.id.about_title_layout));
        // Kept for building intents in onClick and for creating the request queue.
        context = this;
    }

    @Override
    protected void findViewById() {
        // Looks up every view used later; setListener, processLogic and the network callbacks
        // dereference these fields, so this must run before them.
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.fragment_my_about);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        feedback = (RelativeLayout) findViewById(R.id.feedback);
        introduceDdj = (RelativeLayout) findViewById(R.id.introduce_ddj);
        consHonor = (RelativeLayout) findViewById(R.id.cons_honor);
        consCultrue = (RelativeLayout) findViewById(R.id.cons_cultrue);
        consRecruit = (RelativeLayout) findViewById(R.id.cons_recruit);
        contactUs = (RelativeLayout) findViewById(R.id.contact_us);
        versionDetection = (RelativeLayout) findViewById(R.id.version_detection);
        versionUpdate = (TextView) findViewById(R.id.version_update);
        newversionimg = (TextView) findViewById(R.id.new_version_img);
        rlUpdateVersion = (RelativeLayout) findViewById(R.id.rl_update_version);
        cancleUpdate = (ImageView) findViewById(R.id.cancle_update);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        updateContent = (TextView) findViewById(R.id.update_content);
        goUpdate = (TextView) findViewById(R.id.go_update);
    }

    @Override
    protected void setListener() {
        // Only these eight views use this class's onClick; go_update and cancle_update get their
        // own listeners in getUpdateVersionInfo.
        winLeftIcon.setOnClickListener(this);
        feedback.setOnClickListener(this);
        introduceDdj.setOnClickListener(this);
        consHonor.setOnClickListener(this);
        consCultrue.setOnClickListener(this);
        consRecruit.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        versionDetection.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        String oldVersion = getVersionName();// 获取当前版本
        // The red dot shows whenever the stored latest version differs from the installed one by
        // plain string equality. For example, stored "2.1" against installed "2.0" shows it, and
        // so do "2.0" against "2.0.0".
        if (!sp.getNewVersion().equals(oldVersion)) { // 判断新版本号与当前版本号
            newversionimg.setVisibility(View.VISIBLE);
        } else {
            newversionimg.setVisibility(View.GONE);
        }
        versionUpdate.setText("当前版本: " + oldVersion);
    }

    /**
     * 设置各入口是否可点击
     */
    private void setSubControlsEnabled(boolean enabled) {
        // contactUs and the back icon are not toggled, so they stay usable while the update panel
        // is shown.
        feedback.setFocusable(enabled);
        feedback.setClickable(enabled);
        introduceDdj.setFocusable(enabled);
        introduceDdj.setClickable(enabled);
        consHonor.setFocusable(enabled);
        consHonor.setClickable(enabled);
        consCultrue.setFocusable(enabled);
        consCultrue.setClickable(enabled);
        consRecruit.setFocusable(enabled);
        consRecruit.setClickable(enabled);
        versionDetection.setFocusable(enabled);
        versionDetection.setClickable(enabled);
    }

    @Override
    public void onClick(View v) {
        // Each web row builds a fresh Intent with a page url, a title from string resources and
        // isShowTitle false, then starts CommonWebViewActivity.
        switch (v.getId()) {
            case R.id.introduce_ddj:
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://m.company.example/help/summaryNoVedio.aspx");
                intent.putExtra("title", getResources().getString(R.string.introduce_ddj));
                intent.putExtra("isShowTitle", false);
                startActivity(intent);
                break;
            case R.id.cons_honor:
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://m.company.example/help/qualification.aspx");
                intent.putExtra("title", getResources().getString(R.string.cons_honor));
                intent.putExtra("isShowTitle", false);
                startActivity(intent);
                break;
            case R.id.cons_cultrue:
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://m.company.example/help/culture.aspx");
                intent.putExtra("title", getResources().getString(R.string.cons_cultrue));
                intent.putExtra("isShowTitle", false);
                startActivity(intent);
                break;
            case R.id.cons_recruit:
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://m.company.example/help/recruitment.aspx");
                intent.putExtra("title", getResources().getString(R.string.cons_recruit));
                intent.putExtra("isShowTitle", false);
                startActivity(intent);
                break;
            case R.id.contact_us:
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://m.company.example/help/contact.aspx");
                intent.putExtra("title", getResources().getString(R.string.contact_us));
                intent.putExtra("isShowTitle", false);
                startActivity(intent);
                break;
            // 版本检测
            case R.id.version_detection:
                // The handler must exist before any download can start, since downLoadApk's thread
                // posts to it; any earlier instance is dropped.
                mHandler = new MyHandler();
                getUpdateVersionInfo();// 获取apk信息
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.win_left_icon:
                finish();
                break;
            case R.id.go_update:// 立即更新
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.cancle_update:// 取消更新
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
    }

    /**
     * @des getUpdateVersionInfo 获取apk信息
     */
    private void getUpdateVersionInfo() {
        requestQueue = new MyRequestQueue().getRequestQueue(0, context);
        Map<String, String> map = new HashMap<String, String>();
        // The request is sent with an empty parameter map.
        MyRequest strReq = new MyRequest(Request.Method.GET,
                "api/sys/Version", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.d("cc","获取apk一下升级信息"+response);
                try {
                    JSONObject object = new JSONObject(response);
                    int result = object.getInt("Result");
                    // Only Result 1 is handled; other values leave the screen unchanged, and
                    // malformed JSON is only printed.
                    if (result == 1) {
                        JSONObject jsonObject=object.getJSONObject("ReturnValue");
                        final String appUrl = jsonObject.getString("url");// url
                        final String newVersion = jsonObject.getString("version");// 获取新版本
						String oldVersion = getVersionName();// 获取当前版本
						// The server version is stored before the comparison, so processLogic
						// shows the red dot on the next visit when it differs from the installed
						// version.
						sp.setNewVersion(newVersion); // 保存最新版本号
                        tvNewVersion.setText("V" + newVersion);
                        if (!newVersion.equals(oldVersion)) { // 判断新版本号与当前版本号
                            rlUpdateVersion.setVisibility(View.VISIBLE);
                            // The version row is among the disabled rows, so a second check cannot
                            // start while the panel is up.
                            setSubControlsEnabled(false);// 禁止再次点击升级
                            // The explain field is HTML; converting it with Html.fromHtml and then
                            // toString keeps only the text and drops the formatting.
                            updateContent.setText( Html.fromHtml(jsonObject.getString("explain")).toString());
                            // appUrl is captured final, so the button downloads the URL from this
                            // particular response.
                            goUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downLoadApk(appUrl);
                                }
                            });
                            cancleUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling keeps the red dot visible because the newer
                                    // version is still pending.
                                    newversionimg.setVisibility(View.VISIBLE);
                                    rlUpdateVersion.setVisibility(View.GONE);
                                    setSubControlsEnabled(true);
                                }
                            });

                        } else {
                            versionUpdate.setText("已是最新版本");
                            newversionimg.setVisibility(View.GONE);
                            rlUpdateVersion.setVisibility(View.GONE);
                            setSubControlsEnabled(true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows the red dot; the panel and the row state are left as
                // they were.
                newversionimg.setVisibility(View.VISIBLE);


            }
        }, map);
        requestQueue.add(strReq);
    }

    /**
     * @des UI线程 处理子线程发送的消息
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // CHECK_VERSION and DOWN_ERROR are the only codes acted on. Other codes, such as
            // UPDATA_SUCCESS from the download thread, reach only super.handleMessage.
            switch (msg.what) {
                case CHECK_VERSION:// 检测版本更新
                    getUpdateVersionInfo();
                    break;
                case DOWN_ERROR:
                    // The null check covers a DOWN_ERROR that arrives before any download dialog
                    // was built.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    newversionimg.setVisibility(View.VISIBLE);
                    rlUpdateVersion.setVisibility(View.GONE);
                    setSubControlsEnabled(true);

                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * @param url 下载路径apk
     * @des downLoadApk 子线程下载apk文件
     */
    protected void downLoadApk(final String url) {

        // The dialog cannot be cancelled, so it stays until DOWN_ERROR dismisses it or installApk
        // ends the process.
        progressDialog = new ProgressDialog(this); // 进度条，在下载的时候实时更新进度
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.app_downloadding_label));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // 子线程，用于耗时操作
        new Thread() {
            @Override
            public void run() {
                try {
                    // A "?" is appended to the URL. getFileFromServer returns null when external
                    // storage is not mounted, and the signature check below then rejects that
                    // null.
                    File file = getFileFromServer(url + "?", progressDialog);
                    // A file that is missing, cannot be parsed, belongs to another package or is
                    // signed differently is deleted and turned into an exception, which the catch
                    // reports as DOWN_ERROR.
                    if (!isSignedLikeThisApp(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        throw new SecurityException("downloaded apk does not match the installed package signature");
                    }
                    sleep(500); // 下载完成后，延迟0.5秒再跳入之后的操作

                    mHandler.sendEmptyMessage(UPDATA_SUCCESS); //发送消息

                    // installApk kills the process, so the sleep after it does not run once the
                    // kill succeeds.
                    installApk(file); // 进入程序安装界面
                    sleep(500);
                } catch (Exception e) {
                    // Network, IO and signature failures all end here and restore the screen
                    // through MyHandler.
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * @param file
     * @return 下载的apk与当前应用包名及签名一致时返回true
     */
    private boolean isSignedLikeThisApp(File file) {
        // Reads the archive's package info without installing it, then compares both the package
        // name and the full set of signer certificates with the installed app.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A null archive means the file could not be parsed as a package.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // An empty installed set would match an empty archive set, so it is rejected first.
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets ignore order and duplicates. For example, an archive signed by {A} passes
            // against installed {A}, while {A,B} fails against {A}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param file
     * @des 安装文件下载成功，装载App
     */
    private void installApk(File file) { // 使用Intent，开启安装
        // Runs on the download thread; the installer activity is started from there before the
        // process is killed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file is handed to the system installer as a file URI with the APK MIME type.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);

        // The flag is written before the kill, since nothing after the next line runs.
        sp.setIsFirst(true);
        // Killing this process ends the activity and the download thread; the installer runs in
        // its own process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * @param url
     * @return
     * @throws Exception
     * @des 联网下载apk文件
     */
    private File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            // The 5000 ms limit applies only to connecting; no read timeout is set here.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            int fileLength = conn.getContentLength();
            // The bar counts in percent. getContentLength returns -1 when the server sends no
            // length, and the bar then stays at 0.
            pd.setMax(100);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = conn.getInputStream();
                // Downloads go to a dfcy folder under external storage, created if absent.
                File boot = new File(Environment.getExternalStorageDirectory() + "/dfcy");
                if (!boot.exists()) {
                    boot.mkdir();
                }

                // The file name is the same every time, so an earlier download is overwritten.
                File file = new File(boot, "dfcy.apk");
                fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                long total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    if (fileLength > 0) {
                        // Multiplying as a long before dividing avoids int overflow; for example,
                        // 512000 of 2048000 bytes gives 25.
                        int progress = (int) (total * 100 / fileLength);
                        pd.setProgress(progress);
                    }
                }
                // Closing fos here and nulling it tells the finally block not to close it again;
                // closing bis also closes is.
                fos.close();
                fos = null;
                bis.close();
                is = null;

                return file;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                // The connection is released on both success and failure.
                conn.disconnect();
            }

        } else {
            // With no mounted storage the method returns null, which isSignedLikeThisApp rejects.
            return null;
        }
    }
}
