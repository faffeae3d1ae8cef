/*
 * Shows the "more" screen with feedback and version-check rows, and runs an in-app update. Tapping
 * the version row fetches the latest version from the server. If it differs from the installed
 * version name, a panel with release notes appears, and the two rows stay disabled until the panel
 * is closed or a download fails. A download runs on a background thread that writes the APK to
 * external storage and rejects it unless its package name and signatures match the installed app;
 * otherwise it starts the system installer and kills the process. The thread reports back through
 * mHandler, and the static mListener, which setRefreshLister must set before a check finishes, is
 * told whether an update was found.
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
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.MyLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多弹出意见反馈和检查更新
 * 
 */
public class MoreInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private RelativeLayout versionDetection, feedback;
    private Intent intent;
    private PopupWindow popupWindow;
    private ImageView cancleUpdate;
    private TextView tvNewVersion, updateContent, goUpdate;
    private RelativeLayout rlUpdateVersion;
    private TextView newversionimg, versionUpdate;
    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;
    private Context context;
    /**
     * Static, so every instance shares it and it outlives this screen; it receives true when the
     * server version differs from the installed one and false when they match.
     */
    private static MainActivityRefreshListener mListener;

    public static void setRefreshLister(MainActivityRefreshListener mListener) {
        MoreInfoActivity.mListener = mListener;
    }

    public interface MainActivityRefreshListener {
        void onMainActivityRefreshed(boolean flag);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_more);
        context = this;
    }

    @Override
    protected void findViewById() {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.fragment_my_more);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);

        feedback = (RelativeLayout) findViewById(R.id.feedback);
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
        winLeftIcon.setOnClickListener(this);
        feedback.setOnClickListener(this);
        versionDetection.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        String oldVersion = getVersionName();
        // Example: a stored "2.1.0" against an installed "2.0.0" shows the badge, and equal
        // strings hide it. Any difference between the strings counts, so an older server version
        // also shows the badge.
        if (!sp.getNewVersion().equals(oldVersion)) {
            newversionimg.setVisibility(View.VISIBLE);
        } else {
            newversionimg.setVisibility(View.GONE);
        }
        versionUpdate.setText("当前版本: " + oldVersion);
    }

    /**
     * Turns the feedback and version rows on or off together, so they cannot be tapped while the
     * update panel covers them.
     */
    private void setSubControlsEnabled(boolean enabled) {
        feedback.setFocusable(enabled);
        feedback.setClickable(enabled);

        versionDetection.setFocusable(enabled);
        versionDetection.setClickable(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.version_detection:
            // The handler is created here, on the UI thread, so messages later sent from the
            // download thread are handled on the UI thread.
            mHandler = new MyHandler();
            getUpdateVersionInfo();
            break;
        case R.id.feedback:
            startActivity(new Intent(this, FeedBackActivity.class));
            break;
        case R.id.win_left_icon:
            finish();
            break;
        case R.id.go_update:
            startActivity(new Intent(this, FeedBackActivity.class));
            break;
        case R.id.cancle_update:
            startActivity(new Intent(this, FeedBackActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Set only when the version row is tapped, and used by the download thread to report back.
     */
    private Handler mHandler;

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // DOWN_ERROR undoes the update state: it dismisses the progress dialog if one exists,
            // shows the badge again, hides the panel and re-enables the rows. UPDATA_SUCCESS has
            // no case and falls to default.
            switch (msg.what) {
            case CHECK_VERSION:
                getUpdateVersionInfo();
                break;
            case DOWN_ERROR:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                newversionimg.setVisibility(View.VISIBLE);
                rlUpdateVersion.setVisibility(View.GONE);
                setSubControlsEnabled(true);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 检测更新并将更新到main的旧版本显示方式改变
     */
    private void getUpdateVersionInfo() {
        // A new queue is obtained on every check.
        requestQueue = new MyRequestQueue().getRequestQueue(0, context);
        Map<String, String> map = new HashMap<>();
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/sys/Version", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.d("cc", "获取apk一下升级信息" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a Result of 1 is acted on; other values and JSON errors change nothing
                    // on screen beyond the log.
                    int result = jsonObject.getInt("Result");
                    if (result == 1) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ReturnValue");
                        final String appUrl = jsonObject2.getString("url");
                        String newVersion = jsonObject2.getString("version");
                        String oldVersion = getVersionName();
                        // The server version is saved before the comparison, so the badge in
                        // processLogic reflects this check the next time the screen opens.
                        sp.setNewVersion(newVersion);
                        tvNewVersion.setText("V" + newVersion);
                        if (!newVersion.equals(oldVersion)) {
                            rlUpdateVersion.setVisibility(View.VISIBLE);
                            setSubControlsEnabled(false);
                            // Html.fromHtml(...).toString() keeps only the text of the release
                            // notes and drops tags and styling.
                            updateContent.setText(Html.fromHtml(jsonObject2.getString("explain")).toString());
                            // The buttons are bound inside the reply because the download URL is
                            // only known here; a later check binds them again with the newer URL.
                            goUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downLoadApk(appUrl);
                                }
                            });
                            cancleUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    newversionimg.setVisibility(View.VISIBLE);
                                    rlUpdateVersion.setVisibility(View.GONE);
                                    setSubControlsEnabled(true);
                                }
                            });
                            mListener.onMainActivityRefreshed(true);
                        } else {
                            showShortToast("已是最新版本");
                            versionUpdate.setText("已是最新版本");
                            newversionimg.setVisibility(View.GONE);
                            rlUpdateVersion.setVisibility(View.GONE);
                            setSubControlsEnabled(true);
                            mListener.onMainActivityRefreshed(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows the badge; the panel and the rows keep their current
                // state.
                newversionimg.setVisibility(View.VISIBLE);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * 下载apk
     */
    protected void downLoadApk(final String appUrl) {
        // The dialog cannot be cancelled, so it stays until DOWN_ERROR dismisses it or the process
        // ends in installApk.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.setMessage(getString(R.string.app_downloadding_label));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(appUrl + "?", progressDialog);
                    // A downloaded file whose package name or signatures differ from this app is
                    // deleted and reported as a download error, so it is never handed to the
                    // installer.
                    if (file != null && !isSignedAsInstalledApp(file)) {
                        file.delete();
                        mHandler.sendEmptyMessage(DOWN_ERROR);
                        return;
                    }
                    sleep(500);
                    mHandler.sendEmptyMessage(UPDATA_SUCCESS);
                    // installApk kills the process, so the sleep after it is not reached once the
                    // installer has been started.
                    installApk(file);
                    sleep(500);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the archive's package info with its signatures and compares it with the installed
     * package. It returns false when the archive cannot be parsed, has no signatures or has
     * another package name, or when the installed signatures are missing or empty. Arrays.equals
     * needs the same number of signatures in the same order, and compares each Signature by its
     * bytes.
     */
    private boolean isSignedAsInstalledApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return installed != null && installed.length > 0 && Arrays.equals(installed, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the APK with a VIEW intent of the package-archive MIME type, sets the first-run flag
     * in sp, then ends this process at once.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        sp.setIsFirst(true);
        // 杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Message codes for mHandler; MyHandler handles only CHECK_VERSION and DOWN_ERROR.
     */
    private static final int CHECK_VERSION = 0;
    private static final int UPDATA_SUCCESS = 1;
    private static final int DOWN_ERROR = 2;

    /**
     * Downloads path into dfcy/dfcy.apk under the external storage root and returns that file, or
     * returns null without connecting when external storage is not mounted. Each download reuses
     * the same file name, so it overwrites the previous one, and only the top-level directory is
     * created if it is missing.
     */
    private File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // If no connection is made within 5000 ms, an exception ends the download and reaches
            // the caller's DOWN_ERROR path.
            conn.setConnectTimeout(5000);
            
            //获取到文件的大小 
            int fileLength = conn.getContentLength();
            // Progress is shown as a percentage, so the maximum is 100 whatever the file size.
            // getContentLength returns -1 when the server sends no length, and the loop then
            // leaves the progress untouched.
            pd.setMax(100);
            InputStream is = conn.getInputStream();
            //外部存储下的下载目录
            File boot = new File(Environment.getExternalStorageDirectory()+"/dfcy");
            if(!boot.exists()){
                boot.mkdir();
            }
            File file = new File(boot,"dfcy.apk");
            
            FileOutputStream fos = null;
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len ;
                int total=0;
                while((len =bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+= len;
                    //获取当前下载量（文件大小未知时不更新进度）
                    if (fileLength > 0) {
                        // Computed in long so that large files do not overflow: with 30,000,000
                        // bytes read of 40,000,000, the product 30,000,000 * 100 exceeds the int
                        // range, but as a long it gives 3,000,000,000 / 40,000,000 = 75.
                        pd.setProgress((int) (total * 100L / fileLength));
                    }
                }
            } finally {
                // The nested finally closes the input stream and disconnects even if closing the
                // output file throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    bis.close();
                    is.close();
                    conn.disconnect();
                }
            }
            return file;
        }
        else{
            return null;
        }
    }
}
