/*
 * Starts the app on a splash screen: it records analytics, asks the server for launch-image
 * settings and the latest version, and on the first launch of a day refreshes the market
 * categories ("plates") and their instruments ("varieties") in the local database. Whichever comes
 * first among a one-second handler timeout, a version reply with an unchanged version, or a failed
 * version request moves on to AdvertisingActivity through gotoMainPage, which runs once. A version
 * mismatch cancels the timeout and shows an update panel instead. Downloading streams the APK to
 * external storage on a background thread, checks that its signature matches the installed app's,
 * and hands it to the system installer. Background work talks back to the UI only through the
 * MyHandler messages.
 */
package com.velvaren.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.db.dao.PlateDao;
import com.velvaren.group.db.dao.PlateManager;
import com.velvaren.group.db.dao.VarietyDao;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.OptionPlate;
import com.velvaren.group.entity.OptionPlateEntity;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PlateParser;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Working list of categories, created empty in initPlate and filled with addAll by either the
     * network reply in getPlate or the raw resource in initLocalDB.
     */
    private List<OptionPlate> plate;
    private ImageView ivLaunch;
    /**
     * Replaced with a fresh queue from MyRequestQueue by getPlate, getVariety and
     * getUpdateVersionInfo before each of them adds its request.
     */
    private RequestQueue requestQueue;

    // 所有品种
    private List<OptionVariety> varietyList;
    private Context context;
    private PlateDao plateDao;
    private VarietyDao varietyDao;
    /**
     * Static, so code holding no instance of this activity can reach the managers; initPlate and
     * initVariety assign them again on every launch.
     */
    public static PlateManager plateManager;
    public static VarietyManager varietyManager;
    private OptionPlate optionPlate;
    private OptionVariety optionVariety;

    /**
     * Sends the launch-image request first, then prepares the plate and variety managers, because
     * the fetch callbacks started later in processLogic write to plate, plateManager and
     * varietyManager.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_splash);
        ivLaunch = (ImageView) findViewById(R.id.iv_launch);
        context = SplashActivity.this;
        requestQueue = new MyRequestQueue().getRequestQueue(0, SplashActivity.this);
        getLuncherAD();
        initPlate();
        initVariety();
        DfcyApplication.setIsSelVariety(true);
    }

    /**
     * Fire-and-forget GET whose reply sets the launch-image fields, used later by gotoMainPage,
     * and stores activity settings in sp.
     */
    private void getLuncherAD() {
        final Map<String, String> map = new HashMap<String, String>();
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/sys/startpage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        try {
                            JSONObject returnValue = (new JSONObject(text))
                                    .getJSONObject("ReturnValue");
                            // Keys are read in order with getString or getInt, which throw
                            // JSONException on a missing key; a reply missing "HasAct" still
                            // leaves imgurl and returnurl set but writes none of the sp values
                            // below.
                            imgurl = returnValue.getString("imgurl");
                            returnurl = returnValue.getString("returnurl");
                            String HasAct = returnValue.getString("HasAct");
                            String ActUpdated = returnValue.getString("ActUpdated");
                            String ePayEnable = returnValue.getString("ePayEnable");
                            String ActImg = returnValue.getString("ActImg");
                            String ActUrl = returnValue.getString("ActUrl");
                            int ActType = returnValue.getInt("ActType");
                            // A missing width or height counts as 1, so without both the stored
                            // scale is 1.0.
                            double ImgWidth = returnValue.optDouble("ImgWidth", 1);
                            double ImgHeight = returnValue.optDouble("ImgHeight", 1);
                            // Double division, for example 750 / 1334 ≈ 0.562; a height of 0 gives
                            // Infinity rather than an exception.
                            double scale = ImgWidth / ImgHeight;
                            // Only the exact string "0" turns a flag off; any other value,
                            // including an empty string, turns it on.
                            if (HasAct.equals("0")) {
                                sp.setHasAct(false);
                            } else {
                                sp.setHasAct(true);
                            }
                            if (ActUpdated.equals("0")) {
                                sp.setActUpdated(false);
                            } else {
                                sp.setActUpdated(true);
                            }
                            if (ePayEnable.equals("0")) {
                                sp.setIsYIDU(false);
                            } else {
                                sp.setIsYIDU(true);
                            }
                            sp.setActImg(ActImg);
                            sp.setActImgScale(scale);
                            sp.setActUrl(ActUrl);
                            sp.setActType(ActType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Read by gotoMainPage and passed to AdvertisingActivity as the "imgurl" and "url" extras, so
     * they carry whatever the launch-image reply had set before navigation.
     */
    private String imgurl = "";
    private String returnurl = "";

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Sets up empty default lists on the shared PlateManager; the fill loops clear these lists and
     * add to them, so they must exist before any plate data is parsed.
     */
    private void initPlate() {
        plateDao = new PlateDao(context);
        plate = new ArrayList<OptionPlate>();
        plate.clear();
        plateManager = PlateManager.getManage(DfcyApplication.getInstance().getSQLHelper());
        plateManager.defaultUserPlates = new ArrayList<PlateItem>();
        plateManager.defaultOtherPlates = new ArrayList<PlateItem>();
    }

    /**
     * Same preparation for varieties; unlike the plate lists, these lists are never cleared by the
     * fill loops, so items pile up in them through a launch.
     */
    private void initVariety() {
        varietyDao = new VarietyDao(context);
        varietyList = new ArrayList<OptionVariety>();
        varietyList.clear();
        varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
        varietyManager.defaultUserVarietys = new ArrayList<VarietyItem>();
        varietyManager.defaultOtherVarietys = new ArrayList<VarietyItem>();
    }

    // 更新版本的布局、控件
    private RelativeLayout rlUpdateVersion;
    /**
     * Views of the in-page update panel that getUpdateVersionInfo fills in and shows when the
     * server version differs.
     */
    private ImageView cancleUpdate;
    private TextView tvNewVersion;
    private TextView updateContent;
    private TextView goUpdate;

    @Override
    protected void findViewById() {
        rlUpdateVersion = (RelativeLayout) findViewById(R.id.rlsp_update_version);
        cancleUpdate = (ImageView) findViewById(R.id.cancle_update);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        updateContent = (TextView) findViewById(R.id.update_content);
        goUpdate = (TextView) findViewById(R.id.go_update);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Starts analytics with the app's channel id, arms the one-second fallback, asks for version
     * info, and refreshes categories only when needed.
     */
    @Override
    protected void processLogic() {
        String channelId = DfcyApplication.getChannelId();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AppConstant.uMengKey,
                channelId));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // The handler is created here, so mHandler is null before this runs; gotoMainPage and
        // onDestroy check for that.
        mHandler = new MyHandler();
        // Fallback: if no version reply has cancelled it within 1000 ms, MyHandler hides the panel
        // and goes to the main page.
        mHandler.sendEmptyMessageDelayed(GET_UNDATAINFO_ERROR, 1000);
        getUpdateVersionInfo(); // 获取版本信息
        // 用于存储每次刷新板块和品种列表的时间
        if (!Utils.getDateStr().equals(sp.getdataStr()) || sp.getisFirst()) {// 首次
            // The date is stored before the request is sent, so later launches on the same day
            // skip the refresh even while this one is still pending; the error path in getPlate
            // overwrites it so the next launch retries.
            sp.setdataStr(Utils.getDateStr());
            // 删除表中的现有板块和品种信息，把数据保存到数据表中
            getPlate();
        }
    }

    // 从本地资源获取所有板块
    private void initLocalDB() {
        // Offline fallback with the same storage rules as the getPlate reply, reading the category
        // list and each category's instruments from raw resources bundled with the app.
        PlateParser plateParser = new PlateParser();
        try {
            InputStream is = context.getResources().openRawResource(R.raw.plate);
            String data = Utils.stream2string(is);
            OptionPlateEntity optionPlateEntity = plateParser.parseJSON(data);
            if (optionPlateEntity != null && optionPlateEntity.getReturnValue() != null
                    && optionPlateEntity.getReturnValue().size() > 0) {
                // Existing plates are deleted only when the parsed list has at least one entry, so
                // an empty or unreadable resource leaves the table as it was.
                plateManager.deleteAllPlate();
                plate.addAll(optionPlateEntity.getReturnValue());
                // Each pass clears the one-element default list, adds one item and saves it. For
                // ids [1, 2, 5, 3], user plates 1, 2 and 3 are saved with orders 0, 1 and 3 and
                // flag 1, and plate 5 goes to the other plates with order 1 and flag 0.
                for (int i = 0; i < plate.size(); i++) {
                    if (plate.get(i).getCatogeryId() == 5) {
                        plateManager.defaultOtherPlates.clear();
                        plateManager.defaultOtherPlates.add(new PlateItem(plate.get(i).getCatogeryId(), plate.get(i)
                                .getCategoryName(), 1, 0));
                        plateManager.saveOtherPlate(plateManager.defaultOtherPlates);
                    } else {
                        plateManager.defaultUserPlates.clear();
                        plateManager.defaultUserPlates.add(new PlateItem(plate.get(i).getCatogeryId(), plate.get(i)
                                .getCategoryName(), i, 1));
                        plateManager.saveUserPlate(plateManager.defaultUserPlates);
                    }
                }
                // 获取每个板块下的品种数据
                varietyManager.deleteAllVariety();
                // Loads instruments for each category in list order; ids with no matching resource
                // in initVarietyDB add nothing.
                for (int i = 0; i < plate.size(); i++) {
                    int categoryId = plate.get(i).getCatogeryId();
                    initVarietyDB(categoryId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows across every setVarietyDB call in one launch, because each call adds its category's
     * instruments and never clears it.
     */
    private List<OptionVariety> mVarietyList = new ArrayList<OptionVariety>();

    // 从本地资源获取板块下的品种列表
    private void initVarietyDB(int categoryId) {
        // Picks the bundled resource by category id; ids 7, 11 and above, or 0 and below fall to
        // the default case and load nothing.
        varietyManager.deleteAllVariety();
        VarietyParser varietyParser = new VarietyParser();
        switch (categoryId) {
        case 1:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.guojiwaihui));
            break;
        case 2:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.guojixianhuo));
            break;
        case 3:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.shanghaijin));
            break;
        case 4:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.shanghaiqihuo));
            break;
        case 5:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.niuyuejinshu));
            break;
        case 6:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.yuanyou));
            break;
        case 8:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.zhongjinsuo));
            break;
        case 9:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.nanjiaosuo));
            break;
        case 10:
            setVarietyDB(categoryId, varietyParser, context.getResources().openRawResource(R.raw.quanqiuzhishu));
            break;
        default:
            break;
        }
    }

    /**
     * Parses one category's instruments and sorts them: eight fixed stock codes become default
     * user instruments at positions 0 to 7, and everything else goes to the other list at its loop
     * index.
     */
    private void setVarietyDB(int categoryId, VarietyParser varietyParser, InputStream is) {
        try {
            String data = Utils.stream2string(is);
            MyLog.d("jeromechen---", "获取所有的板块: " + data);
            OptionVarietyEntity optionVariety = varietyParser.parseJSON(data);
            if (optionVariety != null && optionVariety.getReturnValue() != null) {
                varietyList = optionVariety.getReturnValue();
                // The loop below walks all of mVarietyList, including instruments added by earlier
                // categories in the same launch.
                mVarietyList.addAll(varietyList);
                for (int i = 0; i < mVarietyList.size(); i++) {
                    // The fourth VarietyItem argument is the fixed display position (SZZS 0
                    // through CU 7) and the fifth is 1 for the user list; the first argument here
                    // is the instrument's own Id field.
                    if ("SZZS".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 0, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("SZCZ".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 1, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("USDCNY".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 2, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("XAU".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 3, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("AU9999".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 4, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("AG".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 5, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("EU2O3".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 6, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else if ("CU".equals(mVarietyList.get(i).getStockCode())) {
                        varietyManager.defaultUserVarietys.add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(
                                i).getStockCode(), mVarietyList.get(i).getStockName(), 7, 1, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                    } else {
                        // Non-default instruments take the loop index as position and 0 as the
                        // user flag, and the whole growing other list is passed to
                        // saveOtherVariety each time.
                        varietyManager.defaultOtherVarietys
                                .add(new VarietyItem(mVarietyList.get(i).Id, mVarietyList.get(i).getStockCode(), mVarietyList
                                        .get(i).getStockName(), i, 0, 0, "0.00", "0.00", 0, 0));
                        varietyManager.saveOtherVariety(varietyManager.defaultOtherVarietys);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取板块
    private void getPlate() {
        // Requests the category list; a success replaces the stored plates and then asks for each
        // category's instruments, and a failure falls back to initLocalDB.
        requestQueue = new MyRequestQueue().getRequestQueue(0, SplashActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        // The signed string is the timespan followed by AppConfig.sKey; the same timespan is sent
        // as its own parameter, so both must come from the same getTimespan call.
        map.put("sign", CipherUtil.generatePassword(timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetMarketCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        MyLog.d("jeromechen", "获取所有的板块: " + text);
                        PlateParser plateParser = new PlateParser();
                        try {
                            OptionPlateEntity optionPlateEntity = plateParser.parseJSON(text);
                            // A null, empty or unparsable reply leaves the stored plates untouched
                            // and sends no variety requests.
                            if (optionPlateEntity != null && optionPlateEntity.getReturnValue() != null
                                    && optionPlateEntity.getReturnValue().size() > 0) {
                                plateManager.deleteAllPlate();
                                plate.addAll(optionPlateEntity.getReturnValue());
                                for (int i = 0; i < plate.size(); i++) {
                                    // Category 5 goes to the other plates with order 1 and flag 0,
                                    // and every other category becomes a user plate ordered by its
                                    // index, the same rule initLocalDB applies.
                                    if (plate.get(i).getCatogeryId() == 5) {
                                        plateManager.defaultOtherPlates.clear();
                                        plateManager.defaultOtherPlates.add(new PlateItem(plate.get(i).getCatogeryId(),
                                                plate.get(i).getCategoryName(), 1, 0));
                                        plateManager.saveOtherPlate(plateManager.defaultOtherPlates);
                                    } else {
                                        plateManager.defaultUserPlates.clear();
                                        plateManager.defaultUserPlates.add(new PlateItem(plate.get(i).getCatogeryId(),
                                                plate.get(i).getCategoryName(), i, 1));
                                        plateManager.saveUserPlate(plateManager.defaultUserPlates);
                                    }
                                }
                                // 获取每个板块下的品种数据
                                varietyManager.deleteAllVariety();
                                // One GetBatchQuotation request per category; the replies come
                                // back in any order, and each adds to the shared default lists.
                                for (int i = 0; i < plate.size(); i++) {
                                    int categoryId = plate.get(i).getCatogeryId();
                                    getVariety(categoryId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error, including a network failure or an HTTP error, loads the
                        // bundled data so the tables are filled from resources.
                        MyLog.d("cc", "error: " + error);
                        initLocalDB();
                        // Overwrites today's date string with a fixed value, so unless that value
                        // equals the current date string, the next launch's check in processLogic
                        // fails and the fetch is tried again.
                        sp.setdataStr("20160419");
                        // NoConnectionError is a subclass of NetworkError in Volley, so the first
                        // test already covers both; every other failure shows the general network
                        // tip.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            showShortToast(R.string.no_net_tip);
                        } else {
                            showShortToast(R.string.net_tip);
                        }
                    }
                }, map);
        requestQueue.add(postRequest);
    }

    // 获取板块品种
    private void getVariety(final int Id) {
        // Fetches and stores the instruments of one category; the category id is captured as final
        // so the reply callback can tag each item with it.
        requestQueue = new MyRequestQueue().getRequestQueue(0, context);
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("categoryId", String.valueOf(Id));
        // Int plus String is text concatenation, so for category 3 the hashed string is "3", then
        // the timespan, then the key.
        map.put("sign", CipherUtil.generatePassword(Id + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetBatchQuotation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        MyLog.d("cc", "text: " + text);
                        VarietyParser varietyParser = new VarietyParser();
                        try {
                            OptionVarietyEntity optionVariety = varietyParser.parseJSON(text);
                            // Only a null entity or list is skipped; an empty list simply adds
                            // nothing.
                            if (optionVariety != null && optionVariety.getReturnValue() != null) {
                                varietyList = optionVariety.getReturnValue();
                                for (int i = 0; i < varietyList.size(); i++) {
                                    // A null element ends the loop, so elements after it in the
                                    // reply are not stored.
                                    if (varietyList.get(i) == null) {
                                        break;
                                    }
                                    if ("SZZS".equals(varietyList.get(i).getStockCode())) {
                                        // Unlike setVarietyDB, the first VarietyItem argument here
                                        // is the category id, not the instrument's Id; the
                                        // positions 0 to 7 for the fixed codes are the same.
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 0, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("SZCZ".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 1, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("USDCNY".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 2, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("XAU".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 3, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("AU9999".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 4, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("AG".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 5, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("EU2O3".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 6, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else if ("CU".equals(varietyList.get(i).getStockCode())) {
                                        varietyManager.defaultUserVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), 7, 1, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveUserVariety(varietyManager.defaultUserVarietys);
                                    } else {
                                        // Other instruments use the index within this category's
                                        // reply as their position, so positions restart at 0 for
                                        // each category.
                                        varietyManager.defaultOtherVarietys.add(new VarietyItem(Id, varietyList.get(i)
                                                .getStockCode(), varietyList.get(i).getStockName(), i, 0, 0, "0.00",
                                                "0.00", 0, 0));
                                        varietyManager.saveOtherVariety(varietyManager.defaultOtherVarietys);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast; no local fallback runs for a single failed category, and
                        // the plates already saved stay.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            showShortToast(R.string.no_net_tip);
                        } else {
                            showShortToast(R.string.net_tip);
                        }
                    }
                }, map);
        requestQueue.add(postRequest);
    }

    // apk升级地址
    private void getUpdateVersionInfo() {
        // Asks for the latest version; this reply, the one-second timeout or a request error
        // decides whether the user sees the update panel or moves on.
        requestQueue = new MyRequestQueue().getRequestQueue(0, context);
        Map<String, String> map = new HashMap<String, String>();
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/sys/Version",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        MyLog.d("cc", "获取apk一下升级信息" + text);
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            // When Result is not 1, nothing happens here and the pending timeout
                            // later moves to the main page.
                            int result = jsonObject.getInt("Result");
                            if (result == 1) {
                                JSONObject returnValue = jsonObject.getJSONObject("ReturnValue");
                                final String appUrl = returnValue.getString("url");
                                String newVersion = returnValue.getString("version");
                                // Versions are compared as plain strings, so any difference
                                // counts, including an older server version or a different format
                                // such as "1.10" against "1.1".
                                String oldVersion = getVersionName();
                                sp.setNewVersion(newVersion);
                                tvNewVersion.setText("V" + newVersion);
                                // Cancelling the timeout keeps the splash on screen; after that,
                                // only the panel's two buttons lead away from the page.
                                if (!newVersion.equals(oldVersion)) {
                                    mHandler.removeMessages(GET_UNDATAINFO_ERROR);
                                    rlUpdateVersion.setVisibility(RelativeLayout.VISIBLE);
                                    // Html.fromHtml followed by toString drops the markup and
                                    // keeps only the text of the explanation.
                                    updateContent.setText(Html.fromHtml(returnValue.getString("explain")).toString());
                                    // The download URL is captured as a final local so the click
                                    // listener can pass it to downLoadApk.
                                    goUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            downLoadApk(appUrl);
                                        }
                                    });
                                    // Closing the panel skips this update for now and continues to
                                    // the main page.
                                    cancleUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            rlUpdateVersion.setVisibility(RelativeLayout.GONE);
                                            gotoMainPage();
                                        }
                                    });
                                } else {// 版本号是相同的
                                    // An unchanged version continues right away without waiting
                                    // for the timeout.
                                    rlUpdateVersion.setVisibility(RelativeLayout.GONE);
                                    gotoMainPage();// 没有新版本，直接到首页
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure continues to the main page; gotoMainPage ignores the
                        // call if the timeout already did so.
                        gotoMainPage();
                    }
                }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Dialog form of the update prompt: after the user has chosen to skip a version
     * (sp.getJumpUpdata), it goes straight on; otherwise it shows the message as plain text with
     * an update button.
     */
    protected void showUpdataDialog(String appUrl, String canClose, String msg) {
        if (!sp.getJumpUpdata()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.app_update_label);
            alertDialog.setMessage(Html.fromHtml(msg).toString());
            final String url = appUrl;
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    downLoadApk(url);
                }
            });
            // Only a canClose value of "0" adds the skip and later buttons; skipping also sets the
            // flag that bypasses this dialog on later calls.
            if (canClose.equals("0")) {
                alertDialog.setNeutralButton("跳过此版本", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoMainPage();
                        sp.setJumpUpdata(true);
                    }
                });
                alertDialog.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        gotoMainPage();
                    }
                });
                alertDialog.setCancelable(false);
            } else {
                // With any other canClose value the dialog has only the update button and cannot
                // be cancelled, so downloading is the only way past it.
                alertDialog.setCancelable(false);
            }
            alertDialog.show();
        } else {
            gotoMainPage();
        }
    }

    /**
     * Shows a non-cancellable horizontal progress dialog and runs the download, signature check
     * and install on a new thread; results reach the UI thread as MyHandler messages.
     */
    protected void downLoadApk(final String appUrl) {
        progressDialog = new ProgressDialog(SplashActivity.this, R.style.CustomProgressDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的形式为横向
        progressDialog.setMessage(getString(R.string.app_downloadding_label)); // 设置对话框的提示文字
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha 0.8 makes the dialog window slightly see-through.
        params.alpha = 0.8f; // 设置透明度
        window.setAttributes(params);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The trailing "?" is added to the URL before the request is made.
                    File file = getFileFromServer(appUrl + "?", progressDialog);
                    // A file whose package name or signatures do not match the installed app is
                    // deleted, and DOWN_ERROR sends the user to the main page instead of
                    // installing.
                    if (file != null && !isSignedAsInstalledApp(file)) {
                        file.delete();
                        mHandler.sendEmptyMessage(DOWN_ERROR);
                        return;
                    }
                    // The half-second pauses run on the worker thread, so they delay only this
                    // thread and not the UI.
                    sleep(500);
                    // UPDATA_SUCCESS is handled as a no-op by MyHandler, so installApk below does
                    // the actual work.
                    mHandler.sendEmptyMessage(UPDATA_SUCCESS);
                    installApk(file);

                    sleep(500);

                } catch (Exception e) {
                    // Any exception while downloading or installing ends in DOWN_ERROR, which
                    // hides the panel and continues to the main page.
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and its
     * signature array equals the installed app's signature array element by element and in order.
     */
    private boolean isSignedAsInstalledApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null for a file it cannot parse, which is treated here as
        // a mismatch.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // An installed app that reports no signatures also counts as a mismatch, so an empty
            // array never matches an empty array.
            return installed != null && installed.length > 0 && Arrays.equals(installed, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system package installer through an ACTION_VIEW intent with the APK
     * MIME type, then ends this process.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // Setting isFirst makes processLogic refresh the plate and variety data on the next
        // launch, whatever the stored date says.
        sp.setIsFirst(true);
        // Kills the app's own process right after the installer activity has been started.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Streams the file at the given URL into a fixed file on external storage, updating the dialog
     * in percent; returns null without any network access when external storage is not mounted.
     */
    private File getFileFromServer(String path, ProgressDialog progress) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited to 5000 ms; reads use the connection's default
            // timeout.
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            int fileLength = conn.getContentLength();
            // The bar always runs from 0 to 100, and the loop converts bytes into a percentage.
            progress.setMax(100);
            InputStream is = conn.getInputStream();
            // mkdir creates only this one directory level under the storage root.
            File dir = new File(Environment.getExternalStorageDirectory() + "/dfcy");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The same file name is used each time, and FileOutputStream truncates it, so a new
            // download replaces the previous one.
            File file = new File(dir, "dfcy.apk");
            FileOutputStream fos = null;
            // The output stream is closed before the input streams and the connection, and the
            // nested finally makes sure the input side is closed even when closing the output
            // throws.
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量；文件大小未知时不更新进度
                    if (fileLength > 0) {
                        // The multiplication is done in long: with 30,000,000 bytes read, total *
                        // 100 is 3,000,000,000, which would overflow an int; for a 2,500,000-byte
                        // file, 1,250,000 bytes read gives 50.
                        progress.setProgress((int) (total * 100L / fileLength));
                    }
                }
            } finally {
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
            // The file is returned even if the stream ended early; the signature check in
            // downLoadApk is what rejects a truncated archive.
            return file;
        } else {
            // Null here makes downLoadApk skip the signature check, after which installApk gets a
            // null file.
            return null;
        }
    }

    /**
     * Opens AdvertisingActivity with the guide flag and the launch-image data, then finishes the
     * splash so the back button does not return to it.
     */
    private void gotoMainPage() {
        // The one-second timeout and the version reply both lead here; the first one goes on.
        if (isFinishing()) {
            return;
        }
        // Removing the timeout keeps it from calling this method a second time after the version
        // reply has already done so.
        if (mHandler != null)
            mHandler.removeMessages(GET_UNDATAINFO_ERROR);
        Intent intent = new Intent(getApplication(), AdvertisingActivity.class);
        // Any exception while reading the guide flag from sp counts as false.
        try {
            if (sp.getIsShowGuide()) {
                intent.putExtra("isFirst", true);
            } else {
                intent.putExtra("isFirst", false);
            }
        } catch (Exception e) {
            intent.putExtra("isFirst", false);
        }
        // These carry whatever the launch-image reply had set by now.
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("url", returnurl);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Push-service lifecycle calls kept in step with the activity's pause and resume.
        JPushInterface.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(mContext);
    }

    /**
     * Removes a pending timeout so it cannot fire and start navigation after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null)
            mHandler.removeMessages(GET_UNDATAINFO_ERROR);
        super.onDestroy();
    }

    /**
     * Created in processLogic on the UI thread, so its messages are handled on that thread even
     * when the download thread sends them.
     */
    private Handler mHandler;
    /**
     * Message codes for MyHandler; CHECK_VERSION would repeat the version request, and
     * UPDATA_SUCCESS has no action.
     */
    private final int CHECK_VERSION = 0;
    private final int UPDATA_SUCCESS = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int DOWN_ERROR = 3;

    private ProgressDialog progressDialog;

    /**
     * Turns messages from the timeout and the download thread into UI actions on the main thread.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHECK_VERSION:
                getUpdateVersionInfo();
                break;
            case UPDATA_SUCCESS:
                break;
            // The timeout and a download failure are handled the same way: hide the update panel
            // and continue to the main page.
            case GET_UNDATAINFO_ERROR:
                rlUpdateVersion.setVisibility(RelativeLayout.GONE);
                gotoMainPage();
                break;
            case DOWN_ERROR:
                rlUpdateVersion.setVisibility(RelativeLayout.GONE);
                gotoMainPage();
                break;
            }
            // Passes every message on to the base Handler after the switch, including codes the
            // switch does not handle.
            super.handleMessage(msg);
        }
    }
}
