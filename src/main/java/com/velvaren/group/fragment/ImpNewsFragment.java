/*
 * Shows a news list supplied from outside through setValue, plus one item fetched from the server
 * and shown in the title, description and time views. Tapping a list row or that item opens a
 * near-fullscreen dialog with the item's HTML body as plain, scrollable text. onCreateView
 * inflates the layout, wires the click handlers and starts the fetch. The response stores the raw
 * HTML in contents, which the tactics click reads later. setValue relies on onCreate having set
 * context and onCreateView having found the list view. Page start and end are reported to the
 * analytics agent on resume and pause.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.NewsActivtiy;
import com.velvaren.group.adapter.ImpNewsAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.FinanceBean;
import com.velvaren.group.entity.Financevo;
import com.velvaren.group.entity.HomeImpNewsvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.FinanceParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ImpNewsFragment extends BaseFragment{
	private TextView tipNews ;
	private Activity context;
	private LayoutInflater mInflater;
	private ImpNewsAdapter adapter;
	private RequestQueue requestQueue;
	private MyListView myListView;
	private Display display ;
	public int measuredHeight;
	private TextView tvSeeMore ;
	private TextView tvTacticsMore ;
	private TextView tvNewsContent ;
	private TextView tvNewsTitle ;
	private TextView tvNewsTime ;
	private TextView tvTacticsTime ;
	/**
	 * Raw HTML of the fetched item. It stays null until the first successful response, and the
	 * tactics click then shows an empty body.
	 */
	private String contents;
	/**
	 * A new dialog is put here on every popDialog call, and the text view's dismiss listener reads
	 * this field rather than a local.
	 */
	private Dialog dialog ;
	/**
	 * Screen size in pixels, captured in onCreateView and used only to size the dialog.
	 */
	private int screenWidth ;
	private int screenHeight ;
	private RelativeLayout rlTactics ;
	private LinearLayout llProtNews;
	/**
	 * Held by this fragment instance, so a later onCreateView of the same instance can reuse it.
	 */
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setValue does nothing while this is still null.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the cached view: detach it from its previous parent first
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			// A fresh view is inflated on every call, replacing the detached one. If inflation
			// throws, the field keeps its earlier value.
			view = inflater.inflate(R.layout.fragmet_imp_news, container, false);
		} catch (InflateException e) {
		}
		
		requestQueue = new MyRequestQueue().getRequestQueue(0,getActivity());
		myListView = (MyListView) view.findViewById(R.id.lv_myListView);
		tvSeeMore = (TextView) view.findViewById(R.id.tv_see_more);
		tvNewsContent = (TextView) view.findViewById(R.id.tv_news_content);
		tvNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
		tvNewsTime = (TextView) view.findViewById(R.id.tv_news_time);
		tvTacticsMore = (TextView) view.findViewById(R.id.tv_tactics_more);
		tvTacticsTime = (TextView) view.findViewById(R.id.tv_tactics_time);
		rlTactics = (RelativeLayout) view.findViewById(R.id.rl_tactics);
		display = context.getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth(); 
		screenHeight = display.getHeight(); 
		tvSeeMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),NewsActivtiy.class).putExtra("flag", "impNews"));
			}
		});
		tvTacticsMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),NewsActivtiy.class).putExtra("flag", "tactics"));
			}
		});
		rlTactics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The HTML is stripped to plain text here, and popDialog runs Html.fromHtml on the
				// body again.
				popDialog(new HomeImpNewsvo("0", "",Html.fromHtml(contents == null?"":contents).toString(),""));
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is created by setValue, so rows exist to tap only after it has run.
				popDialog(adapter.getItem(position));
			}
		});
		// The item is fetched again on every view creation and on every setValue call.
		getTactics();
		return view;
	}
	
	private void getTactics(){
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("CategoryId", "23");
		map.put("page", "0");
		map.put("pagesize", "10");
		// The sign hashes the category, page and pagesize values joined together ("23" + "0" +
		// "10" = "23010"), then timespan and key. Changing any of these parameters means changing
		// this string too.
		map.put("sign", CipherUtil.generatePassword("23010" + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/newscontent/list",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String text) {
						MyLog.d("cc","ImpNewsFragment :" + text);
						FinanceParse financeParse = new FinanceParse();
						FinanceBean financeBean;
						try {
							financeBean = financeParse.parseJSON(text);
							if(financeBean != null){
								// Only the first entry is used. A null bean or an empty list
								// leaves the views untouched.
								if(financeBean.list.size() > 0){
									dealTactics(financeBean.list.get(0));
								}
							}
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
	
	private void dealTactics(Financevo financevo){
		contents = financevo.Contents;
		tvNewsTitle.setText(financevo.Title);
		tvNewsContent.setText(financevo.Description);
		String pubTime = financevo.PubTime;
		// PubTime must contain a 'T'. For "YYYY-MM-DDThh:mm:ss" the time view gets "hh:mm", since
		// the last three characters ":ss" are cut, and the date view gets "YYYY-MM-DD".
		tvNewsTime.setText(pubTime.substring(pubTime.indexOf("T")+1, pubTime.length()-3));
		tvTacticsTime.setText(pubTime.substring(0, pubTime.indexOf("T")));
	}
	
	/**
	 * Builds a new dialog for each tap, sized 10 px wider and taller than the screen and centred
	 * so it covers the display. The body is shown as plain text, and tapping that text closes the
	 * dialog.
	 */
	private void popDialog(HomeImpNewsvo vo){
		dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setCancelable(true);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.poptext, null);
		dialog.setContentView(v);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.height = screenHeight + 10;
		p.width = screenWidth + 10;
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);
		TextView tv = (TextView) v.findViewById(R.id.poptext);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setText(Html.fromHtml(vo.Body).toString());
		// A freshly created dialog is never already showing, so in practice this shows it unless
		// the activity is finishing.
		if(!context.isFinishing() && !dialog.isShowing()){
			dialog.show();
		}else{
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if(dialog.isShowing()){
					dialog.dismiss();	
				}
			}
		});
	}

	/**
	 * A null list is ignored. The first call creates the adapter with the given list. Later calls
	 * only send a change notification and do not pass the new list object to the adapter.
	 */
	public void setValue(List<HomeImpNewsvo> homeImpNewsvos){
		if(context != null){
			if(homeImpNewsvos!=null){
			getTactics();	
			if(adapter == null){
				adapter = new ImpNewsAdapter(homeImpNewsvos, context);
				myListView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			}
		}
	}
	
	/**
	 * Measures each row with unspecified size (measure(0, 0)), sums the heights and adds one
	 * divider between each pair of rows. For 3 rows of 100 px and a 2 px divider, the layout
	 * height becomes 304 and the method returns 300, because the returned value excludes dividers.
	 * With no adapter it returns 0 and leaves the layout params unchanged.
	 */
	public int setListViewHeightBasedOnChildren(ListView listView) { 
	        // 获取ListView对应的Adapter 
	        ListAdapter listAdapter = listView.getAdapter(); 
	        if (listAdapter == null) { 
	            return 0; 
	        } 
	        int totalHeight = 0; 
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	            // Passing null as the convert view makes the adapter build a new row for each
	            // measurement.
	            View listItem = listAdapter.getView(i, null, listView); 
	            if(listItem != null){
	            	listItem.measure(0, 0); // 计算子项View 的宽高 
	            	totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	            }
	        } 
	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1); // listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度 
	        listView.setLayoutParams(params); 
	        return totalHeight;
    } 
	
	@Override
	public void onResume() {
		super.onResume();
		// Must pair with onPageEnd in onPause for the analytics agent to time the page.
		MobclickAgent.onPageStart("ImpNewsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImpNewsFragment");
	}
	
}
