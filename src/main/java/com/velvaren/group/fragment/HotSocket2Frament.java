/*
 * Polls "api/sys/GetHotMetalinfoandProfit" on a java.util.Timer while the view exists and shows
 * three HotStocks entries in a grid. Each tick sends a Volley GET, and a response whose Result
 * field is "1" is parsed. Its entries at indices 3 to 5 are copied into mHotStocks and passed to
 * setHotAndProft. The first such response creates the adapter, and later ones redraw only the
 * cells whose NewPrice differs from the value remembered in temps. onDestroyView stops the timer
 * through onPause1, and wakeUp restarts polling when no timer is running.
 */
package com.velvaren.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.adapter.HotAndProftAdapter;
import com.velvaren.group.entity.HotAndProfitVo;
import com.velvaren.group.entity.HotStocks;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HotAndProftParse;
import com.velvaren.group.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时行情
 */
public class HotSocket2Frament extends BaseFragment {
    private List<HotStocks> mHotStocks = new ArrayList<>();
    private Timer timer;
    private GridView mGridView;
    private HotAndProftAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * The last NewPrice drawn for each of the three grid slots, indexed like mHotStocks; the zeros
     * mean nothing has been compared yet.
     */
    private double[] temps = new double[]{0, 0, 0};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hotsocket_fragment, null);
        mGridView = (GridView) view.findViewById(R.id.gv_hot_trad);
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        // A timer is created only when none exists; the task is scheduled either way, firing at
        // once and then every 2000 ms on the timer's own thread.
        if (timer == null) {
            timer = new Timer("RefreshStocks");
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getHotAndProft();
            }
        }, 0, 2000);
        return view;
    }

    private void getHotAndProft() {
        // Recreates the queue if it is missing, so the request is never added to a null queue.
        if (requestQueue == null) {
            requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        }
        Map<String, String> map = new HashMap<String, String>();
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/sys/GetHotMetalinfoandProfit",
                new Response.Listener<String>() {
                    private HotAndProfitVo hotAndProfit;

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String isPartSuc = jsonObj.getString("Result");
                            // Only Result "1" counts as success; any other value leaves the grid
                            // as it is.
                            if (isPartSuc.equals("1")) {
                                HotAndProftParse hotAndProftParse = new HotAndProftParse();
                                hotAndProfit = hotAndProftParse.parseJSON(response);
                                mHotStocks.clear();
                                // Takes the fourth to sixth entries, so the parsed list needs at
                                // least six items.
                                for (int i = 3; i < 6; i++) {
                                    mHotStocks.add(hotAndProfit.hotStocks.get(i));
                                }
                                setHotAndProft(mHotStocks);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FileUtils.loadListFromFile("hottrade.txt");
            }
        }, map);
        requestQueue.add(postRequest);
    }

    private void setHotAndProft(List<HotStocks> hotStocks) {
        // The first successful response only creates the adapter and leaves temps at zero, so on
        // the next response every nonzero price counts as changed.
        if (adapter == null) {
            adapter = new HotAndProftAdapter(hotStocks, getActivity());
            mGridView.setAdapter(adapter);
        } else {
            if (hotStocks != null) {
                for (int i = 0; i < hotStocks.size(); i++) {
                    if (hotStocks.get(i) != null) {
                        // For example, if temps[1] is 10.5, a new price of 10.5 skips the cell,
                        // while 10.6 redraws it through updataView and stores 10.6. A null entry
                        // ends the loop early.
                        if (temps[i] - hotStocks.get(i).NewPrice != 0) {
                            adapter.updataView(i, mGridView, hotStocks.get(i));
                            temps[i] = hotStocks.get(i).NewPrice;
                        }
                    } else {
                        break;
                    }

                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The poll stops with the view; onCreateView starts it again with a new timer.
     */
    @Override
    public void onDestroyView() {
        onPause1();
        super.onDestroyView();
    }

    public void onPause1() {
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, so the field is nulled and onCreateView or
            // wakeUp builds a fresh one.
            timer.cancel(); // 取消任务
            timer.purge(); // 清除已经被撤消的所有任务
            timer = null;
        }
    }

    /**
     * Restarts polling only when it is stopped, every 1000 ms rather than the 2000 ms used in
     * onCreateView.
     */
    public void wakeUp() {
        if (timer == null) {
            timer = new Timer("RefreshStocks");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getHotAndProft();
                }
            }, 0, 1000);
        }

    }

}
