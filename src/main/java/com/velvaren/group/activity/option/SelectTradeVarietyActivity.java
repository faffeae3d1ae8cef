/*
 * Polls a remote list of varieties and lets the user pick one. A Timer started in processLogic
 * calls getVariety every two seconds on its own thread. Each call posts a status message to
 * myHandler and sends a signed GET to the GetBatchQuotation endpoint. On reply it reorders the
 * rows, draws them through setVarietyData, and posts a data, empty or error message that switches
 * which layout is visible. Tapping a row passes its stock code to one of two static listeners,
 * chosen by the "flag" intent extra, stores it app-wide and closes the screen; onDormant stops
 * polling and wakeUp can restart it.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.VarietySelectAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.SortComparator;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SelectTradeVarietyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout loading;
    private LinearLayout llGoSetting;
    private RelativeLayout lv_option_nonet;
    private RelativeLayout rl_option_nodata;
    private ImageView ivNoNet;
    private ImageView ivNoData;
    private TextView noDataText;
    private RelativeLayout rl_option_variety;
    private ListViewForScrollView varietyListview;
    private ImageView viewpagerBg;
    private RequestQueue requestQueue;
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private Context context;//上下文
    private Timer timer;//定时器
    /**
     * Message codes for myHandler: handleMessage switches on them and onDormant removes all five
     * from its queue.
     */
    private final int GET_VARIETYINFO_FLAGBEFORE = 1;//选择品种开始
    private final int GET_VARIETYINFO_FLAGAFTER = 2;//加载品种结束
    private final int GET_VARIETYINFO_DATA = 3;  //加载品种有数据
    private final int GET_VARIETYINFO_NODATA = 4;  //加载品种数据为空
    private final int GET_VARIETYINFO_ERROR = 5;  //错误
    private List<OptionVariety> variety;
    private VarietySelectAdapter varietyAdapter;
    /**
     * Last NewPrice drawn for each row, indexed like the list given to setVarietyData; it is
     * reallocated whenever the row count changes.
     */
    private double tempsWDZX[];
    /**
     * Merged rows shown in the list; cleared and refilled on each response, and this same instance
     * is what getVariety hands to setVarietyData.
     */
    private List<OptionVariety> varietyList=new ArrayList<>();
    /**
     * Scratch list for the first six rows of a response, kept in server order ahead of the sorted
     * remainder.
     */
    private List<OptionVariety> varietyListNew=new ArrayList<>();
    private String wareId;
    private String wareName;
    private PullToRefreshScrollView varietyScrollview;
    /**
     * Set by pull-down so only the next successful response shows the update toast; reset once it
     * is shown.
     */
    private boolean isRefresh=false;
    /**
     * Read from the "flag" intent extra in processLogic; decides which static listener receives
     * the picked code.
     */
    private String flag="";
    /**
     * Static, so a listener set once is kept across instances of this screen until it is replaced.
     */
    private static Updata updata;
    private static UpBuydata upBuydata;

    public static void setUpdataLister(Updata listener) {
        updata = listener;
    }

    public static void setUpBuydataLister(UpBuydata listener) {

        upBuydata = listener;
    }
    /**
     * Callback that receives the picked stock code; UpBuydata has the same shape and is the one
     * used for the "TradBuyFragment" flag.
     */
    public interface Updata {
        public void  upWareData(String wareId);
    }
    public interface UpBuydata {
        public void  upWareData(String wareId);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_variety);
        setImmerseLayout(findViewById(R.id.select_variety_root));
        context=this;
        DfcyApplication.setIsSelVariety(false);
    }

    @Override
    protected void findViewById() {
        commonTitle= (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.select_variety);
        winLeftIcon= (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        // All requests made by getVariety, from the timer, pull-down or retry taps, are added to
        // this queue.
        requestQueue=new MyRequestQueue().getRequestQueue(0,this);
        loading= (LinearLayout) findViewById(R.id.ll_loading);
        lv_option_nonet= (RelativeLayout) findViewById(R.id.lv_select_nonet);
        rl_option_nodata= (RelativeLayout) findViewById(R.id.rl_select_nodata);
        rl_option_variety= (RelativeLayout) findViewById(R.id.rl_select_variety);
        llGoSetting= (LinearLayout) findViewById(R.id.ll_go_setting);
        viewpagerBg= (ImageView) findViewById(R.id.iv_viewpagerbg);
        // The background image stays visible until the first message reaches myHandler and hides
        // it.
        viewpagerBg.setVisibility(View.VISIBLE);
        ivNoNet= (ImageView) findViewById(R.id.iv_no_net);
        ivNoData= (ImageView) findViewById(R.id.iv_select_nodata);
        noDataText= (TextView) findViewById(R.id.selno_data_text);
        varietyListview= (ListViewForScrollView) findViewById(R.id.select_variety_listview);
        varietyScrollview= (PullToRefreshScrollView) findViewById(R.id.select_variety_scrollview);
    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
        varietyListview.setOnItemClickListener(new ListItemListener());
        llGoSetting.setOnClickListener(this);
        ivNoNet.setOnClickListener(this);
        varietyScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Marks this request as user-triggered so its success shows a toast; it runs
                // alongside the timer's own requests.
                isRefresh=true;
                getVariety();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    @Override
    protected void processLogic() {
            flag=getIntent().getStringExtra("flag");
            // The null check stops a second timer from being scheduled while one exists; onDormant
            // clears the field so a later start can create a new one.
            if (timer == null)
            {
                timer = new Timer("RefreshVarieties");
                // First run is immediate, then every 2000 ms; run executes on the timer's thread,
                // so getVariety only reaches views by posting to myHandler.
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run() {
                        getVariety();
                    }
                }, 0, 2000);
            }

    }
    private void getVariety(){
        // Posted before the request goes out so the handler resets the layout; see the
        // fall-through in handleMessage.
        Message msg1 = myHandler.obtainMessage();
        msg1.what = GET_VARIETYINFO_FLAGBEFORE;
        myHandler.sendMessage(msg1);
        Map<String,String> params=new HashMap<>();
        String timespan= Utils.getTimespan();
        params.put("timespan",timespan);
        // The same category value "9" is the first part of the signed string below, so both must
        // change together.
        params.put("categoryId","9");
        // The sign covers category, then timespan, then AppConfig.sKey, concatenated in that
        // order; changing any of them or the order changes the sign.
        String sign=CipherUtil.generatePassword("9"+timespan+ AppConfig.sKey);
        params.put("sign",sign);
        MyRequest request=new MyRequest(Request.Method.GET, "api/WsData/GetBatchQuotation", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Posted for every reply, including one that later fails to parse, so the pull
                // indicator is always stopped.
                Message msg1 = myHandler.obtainMessage();
                msg1.what = GET_VARIETYINFO_FLAGAFTER;
                myHandler.sendMessage(msg1);
                VarietyParser varietyParser=new VarietyParser();
                try {
                    OptionVarietyEntity varietyEntity=varietyParser.parseJSON(response);
                    // A null entity or null return value leaves the lists and view untouched, and
                    // no empty or data message is sent.
                    if (varietyEntity!=null&&varietyEntity.getReturnValue()!=null){
                        varietyList.clear();
                        varietyListNew.clear();
                        List<OptionVariety> returnValueNew=varietyEntity.getReturnValue();
                        // Example: with 10 rows, indexes 0 to 5 go to varietyListNew and 6 to 9 to
                        // varietyList; with 4 rows all four go to varietyListNew and varietyList
                        // stays empty.
                        for (int i=0;i<6&&i<returnValueNew.size();i++){
                            varietyListNew.add(returnValueNew.get(i));
                        }
                        for (int i=6;i<returnValueNew.size();i++){
                            varietyList.add(returnValueNew.get(i));
                        }
                        // Only the rows after the first six are ordered by SortComparator; the
                        // merge below puts the six unsorted rows back in front, giving 6 plus the
                        // sorted 4 in the 10-row case.
                        if (varietyList.size()>1){
                            SortComparator comp = new SortComparator();
                            Collections.sort(varietyList,comp);
                        }
                        varietyList.addAll(0,varietyListNew);
                        // Empty only when the reply had zero rows, since the first six are always
                        // merged back in.
                        if (varietyList==null||varietyList.size()<=0){
                            Message msg2 = myHandler.obtainMessage();
                            msg2.what = GET_VARIETYINFO_NODATA;
                            myHandler.sendMessage(msg2);
                        }else {
                            Message msg2 = myHandler.obtainMessage();
                            msg2.what = GET_VARIETYINFO_DATA;
                            myHandler.sendMessage(msg2);
                            // Runs straight away, while the DATA message waits in the queue, so
                            // rows are updated before the handler shows the list.
                            setVarietyData(varietyList);
                            String timeNow= TimeUtils.getTimeToString(System.currentTimeMillis());
                            // Keeps the formatted time from its sixth character onward for the
                            // toast text.
                            timeNow=timeNow.substring(5,TimeUtils.getTimeToString(System.currentTimeMillis()).length());
                            if (isRefresh){
                                Toast.makeText(context,"更新成功 "+timeNow,Toast.LENGTH_SHORT).show();
                                isRefresh=false;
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
                Message msg1 = myHandler.obtainMessage();
                msg1.what = GET_VARIETYINFO_ERROR;
                myHandler.sendMessage(msg1);
            }
        },params);
        requestQueue.add(request);
    }
    /**
     * First call builds the adapter and a zeroed price array. Later calls rebuild both only when
     * the row count changes, then redraw just the rows whose NewPrice differs from the stored one.
     * Example: a first call with 8 rows redraws nothing per row; the next call with the same 8
     * prices compares each against 0, so every nonzero price is redrawn and stored; a later change
     * of row 3 from 10.5 to 10.7 redraws only row 3.
     */
    private void setVarietyData(List<OptionVariety> list){
        if (list==null){
            return;
        }
        if (varietyAdapter==null){
            tempsWDZX = new double[list.size()];
            varietyAdapter=new VarietySelectAdapter(context,list);
            varietyListview.setAdapter(varietyAdapter);
        }else {
            // With an adapter already set, an empty list returns before touching it, so the old
            // rows stay on screen.
            if (list==null||list.size()<=0){
                return;
            }
            if (list.size() != tempsWDZX.length) {
                if (tempsWDZX != null)
                    tempsWDZX = null;
                tempsWDZX = new double[list.size()];

                if(varietyAdapter!=null){
                    varietyAdapter=null;
                }
                varietyAdapter = new VarietySelectAdapter(context, list);
                varietyListview.setAdapter(varietyAdapter);

            }
            for (int i = 0; i < list.size(); i++) {
                // A null row ends the scan, so rows after it are not redrawn this round.
                if (list.get(i)== null)
                    break;
                if (tempsWDZX[i] - list.get(i).NewPrice != 0) {
                    varietyAdapter.updataView(i, varietyListview, list.get(i));
                    tempsWDZX[i] = list.get(i).NewPrice;
                }
            }
            // Refreshes the whole list after the per-row updates.
            varietyAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Created while the activity is constructed, so it handles messages on the main thread and is
     * the only route by which the timer path changes views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The net effect of FLAGBEFORE equals FLAGAFTER then DATA, because the hide steps
                // here are followed in the same call by the show steps below.
                case GET_VARIETYINFO_FLAGBEFORE: //加载品种数据开始，无break，继续执行下面的分支
                    lv_option_nonet.setVisibility(View.GONE);
                    varietyListview.setVisibility(View.GONE);
                    varietyScrollview.setVisibility(View.GONE);
                    viewpagerBg.setVisibility(View.VISIBLE);
                    rl_option_nodata.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                case GET_VARIETYINFO_FLAGAFTER: //加载品种数据结束，无break，继续执行下面的分支
                    lv_option_nonet.setVisibility(View.GONE);
                    varietyListview.setVisibility(View.VISIBLE);
                    varietyScrollview.setVisibility(View.VISIBLE);
                    viewpagerBg.setVisibility(View.GONE);
                    rl_option_nodata.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    // Ends the pull-to-refresh indicator; reached for both FLAGBEFORE and
                    // FLAGAFTER.
                    varietyScrollview.onRefreshComplete();
                case GET_VARIETYINFO_DATA: //加载品种数据成功
                    varietyListview.setVisibility(View.VISIBLE);
                    varietyScrollview.setVisibility(View.VISIBLE);
                    viewpagerBg.setVisibility(View.GONE);
                    lv_option_nonet.setVisibility(View.GONE);
                    rl_option_nodata.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    break;
                case GET_VARIETYINFO_NODATA:  //加载品种数据为空
                    varietyListview.setVisibility(View.GONE);
                    varietyScrollview.setVisibility(View.GONE);
                    viewpagerBg.setVisibility(View.GONE);
                    lv_option_nonet.setVisibility(View.GONE);
                    rl_option_nodata.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
                // Sent only by the Volley error listener; a JSON parse failure never reaches this
                // case.
                case GET_VARIETYINFO_ERROR:  //请求失败
                    lv_option_nonet.setVisibility(View.VISIBLE);
                    rl_option_nodata.setVisibility(View.GONE);
                    viewpagerBg.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    varietyListview.setVisibility(View.GONE);
                    varietyScrollview.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 按钮监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.win_left_icon:
                // Returns result code 102 with the wareId and wareName fields; both stay null
                // unless a row was picked in this instance.
                Intent intent=new Intent();
                intent.putExtra("wareId",wareId);
                intent.putExtra("wareName",wareName);
                setResult(102, intent);
                finish();
                break;
            case R.id.lv_no_net:
            case R.id.iv_no_net:
                // Sends one request by hand; the timer keeps polling on its own if it is still
                // running.
                getVariety();
                break;
            case R.id.ll_go_setting: //点击跳转网络设置界面
                Intent intent1 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // Only starts settings when some activity can handle the intent, so devices
                // without one are skipped without an exception.
                if (intent1.resolveActivity(context.getPackageManager()) != null){// 确认有可打开的设置界面
                    context.startActivity(intent1);
                }
                break;
        }
    }


    /**
     * Handles a row tap: reads the tapped item from the adapter view, keeps its code and name in
     * the activity fields, notifies one listener, then closes the screen.
     */
    public class ListItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps before any data has arrived or after an empty reply.
            if (varietyList==null||varietyList.size()<=0){
                return;
            }
            OptionVariety variety= (OptionVariety) parent.getItemAtPosition(position);
            wareId=variety.getStockCode();
            wareName=variety.getStockName();
            // A flag of "TradBuyFragment" goes to upBuydata. Every other value goes to updata.
            if (flag.equals("TradBuyFragment")){
                if (upBuydata!=null){
                    upBuydata.upWareData(wareId);
                }
            }else {
                if (updata!=null){
                    updata.upWareData(wareId);
                }
            }
            // Stores the code app-wide as well as passing it to the listener.
            DfcyApplication.setCode(wareId);
            finish();
            // Stops polling right after finish so no further ticks post to the handler.
            onDormant();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the screen leaves the foreground.
        onDormant();
    }
    public void onDormant()
    {
        // cancel stops future runs, purge drops cancelled tasks, and nulling the field lets
        // processLogic or wakeUp schedule a fresh timer.
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Drops messages already queued; replies to requests still in flight can post new ones
        // afterwards.
        if (myHandler!=null){
            myHandler.removeMessages(GET_VARIETYINFO_FLAGBEFORE);
            myHandler.removeMessages(GET_VARIETYINFO_FLAGAFTER);
            myHandler.removeMessages(GET_VARIETYINFO_DATA);
            myHandler.removeMessages(GET_VARIETYINFO_NODATA);
            myHandler.removeMessages(GET_VARIETYINFO_ERROR);
        }
    }
    /**
     * Restarts polling with the same 2000 ms period but a 1000 ms first delay; the null check
     * makes it do nothing while a timer exists.
     */
    public void wakeUp()
    {
        if (timer == null)
        {
            timer = new Timer("RefreshVarieties");
            timer.schedule(new TimerTask()
            {
                @Override
                public void run() {
                    getVariety();
                }
            }, 1000, 2000);
        }
    }
}
