/*
 * Shows the simulated orders in a list inside a ViewPager page. getData fetches the orders and
 * replaces the list; dealData then toggles the list against the no-data view and resizes both the
 * ListView and the pager to the content. The fragment registers with RefreshPosAEntrust when its
 * view is created and leaves it in onDestroyView, so every refreshPosAEntrust call reloads the
 * list. A tap on 撤单 asks for confirmation and sends the cancel request; on success it reloads the
 * list and calls every listener in the static mRefreshEntrustListers.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.DemoEnstrust;
import com.velvaren.group.entity.MyDemoEnstrustvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.DemoEnstrustParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟交易委托列表 (模拟交易页持仓/委托 ViewPager 的第二页)。下单或平仓后 (RefreshPosAEntrust) 重新加载;
 * 撤单成功后通知注册的 RefreshEntrustLister 刷新资金和持仓。
 */
public class DemoEntrustNewFragment extends BaseFragment implements RefreshPosAEntrust.RefreshPosAEntrustImp {
	private ListView mListView;
	private LinearLayout llNodata;
	private List<DemoEnstrust> enstrusts = new ArrayList<DemoEnstrust>();
	private DemoEntrustAdapter adapter;
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Set only by the one-argument constructor; with the empty constructor it stays null and
	 * resetViewPagerHeight does nothing.
	 */
	private ViewPager mViewPager;
	/**
	 * Static, so every instance shares it; entries stay until removeEntrustLister removes them.
	 */
	private static List<RefreshEntrustLister> mRefreshEntrustListers = new ArrayList<RefreshEntrustLister>();

	public DemoEntrustNewFragment() {
	}

	public DemoEntrustNewFragment(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The queue is created in onCreate, so getData before that point returns at its guard.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deal_new_bill, null);
		llNodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		mListView = (ListView) view.findViewById(R.id.lv_entrust);
		adapter = new DemoEntrustAdapter();
		mListView.setAdapter(adapter);
		RefreshPosAEntrust.addRefreshPosAEntrust(this);
		getData();
		return view;
	}

	/**
	 * 获取本月的模拟委托; 参数与签名同 DemoEntrustFragment
	 */
	public void getData() {
		// refreshPosAEntrust can arrive before the fragment is attached or its view exists, so the
		// request is skipped until sp, the queue and the list are all ready.
		if (sp == null || requestQueue == null || mListView == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String start = Utils.getMonthData();
		String end = Utils.getDateStr1();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		map.put("start", start);
		map.put("end", end);
		map.put("pagesize", "20");
		map.put("pageindex", "0");
		// The signed text joins userid, start, end, then "0", "20", "0", then timespan and the key
		// with no separators; the order must match what the server rebuilds exactly, or the
		// signature fails.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + start + end + "0" + "20" + "0" + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/PriceFixingList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Only Result "1" replaces the rows; any other result leaves the list
							// and its visibility as they were. A null parse result still clears
							// the list, so the no-data view shows.
							if (new JSONObject(response).getString("Result").equals("1")) {
								MyDemoEnstrustvo enstrustvo = new DemoEnstrustParse().parseJSON(response);
								enstrusts.clear();
								if (enstrustvo != null && enstrustvo.list != null) {
									enstrusts.addAll(enstrustvo.list);
								}
								dealData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
						// Rerunning dealData on a network error keeps the list, no-data view and
						// pager height in step with the rows already held.
						dealData();
					}
				}, map);
		requestQueue.add(postRequest);
	}

	private void dealData() {
		if (enstrusts.size() > 0) {
			llNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			llNodata.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// setListViewHeight is called because the list sits inside a scrolling page; after that
		// the pager is resized for page 1, this fragment's page.
		EntrustBuyNewFragment.setListViewHeight(mListView);
		resetViewPagerHeight(1);
	}

	/**
	 * ViewPager 放在滚动页里, 高度按这一页的内容重新设置 (同 EntrustBuyNewFragment)
	 */
	public void resetViewPagerHeight(int position) {
		if (mViewPager == null) {
			return;
		}
		View childAt = mViewPager.getChildAt(position);
		if (childAt != null) {
			// measure(0, 0) passes UNSPECIFIED for both sides, so the child reports the full
			// height of its content; with 50 added, content measuring 600 px gives a pager 650 px
			// high.
			childAt.measure(0, 0);
			// The cast holds only while the ViewPager's parent is a LinearLayout; any other parent
			// throws ClassCastException here.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
			layoutParams.height = childAt.getMeasuredHeight() + 50;
			mViewPager.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onDestroyView() {
		// Removing this fragment from the shared static list stops later refreshes from reaching
		// it once its views are gone.
		RefreshPosAEntrust.mPosAEntrusts.remove(this);
		super.onDestroyView();
	}

	@Override
	public void refreshPosAEntrust(String wareid) {
		getData();
	}

	private class DemoEntrustAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return enstrusts.size();
		}

		@Override
		public Object getItem(int position) {
			return enstrusts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.myorder_child, null);
			}
			final DemoEnstrust child = enstrusts.get(position);
			// The defaults are written into the DemoEnstrust itself, so later binds and the revoke
			// request see them too: a missing side counts as a buy, and a missing price "0" is
			// shown as 市价.
			if (TextUtils.isEmpty(child.BuyOrSal)) {
				child.BuyOrSal = "B";
			}
			if (TextUtils.isEmpty(child.Num)) {
				child.Num = "0";
			}
			if (TextUtils.isEmpty(child.Price)) {
				child.Price = "0";
			}
			// A literal "null" string counts as missing as well, and the order then shows as 未成交
			// with 撤单 offered.
			if (child.Cstatus == null || child.Cstatus.equals("null")) {
				child.Cstatus = "A";
			}
			TextView tvSell = (TextView) convertView.findViewById(R.id.tv_sell1);
			TextView tvStates = (TextView) convertView.findViewById(R.id.tv_states);
			TextView tvRevoke = (TextView) convertView.findViewById(R.id.tv_revoke);
			convertView.findViewById(R.id.ll_profit).setVisibility(View.GONE);
			if (child.BuyOrSal.equals("B")) {
				tvSell.setText("买");
				tvSell.setBackgroundResource(R.drawable.option_rise);
			} else {
				tvSell.setText("卖");
				tvSell.setBackgroundResource(R.drawable.option_fall);
			}
			((TextView) convertView.findViewById(R.id.tv_sell_kind)).setText(child.WareName);
			((TextView) convertView.findViewById(R.id.tv_sell_kind_code)).setText(child.WareId);
			((TextView) convertView.findViewById(R.id.tv_entrust_time)).setText(
					child.DateTime.substring(child.DateTime.indexOf("T") + 1));
			((TextView) convertView.findViewById(R.id.tv_enstrust_num)).setText(child.Num);
			((TextView) convertView.findViewById(R.id.tv_enstrust_price)).setText(
					child.Price.equals("0") ? "市价" : Utils.decimal2B(child.Price));
			((TextView) convertView.findViewById(R.id.tv_deal_num)).setText(child.Contnum);
			// A (未成交) 和 B (部分成交) 可以撤单
			if (child.Cstatus.equals("A")) {
				tvStates.setText("未成交");
				tvRevoke.setVisibility(View.VISIBLE);
			} else if (child.Cstatus.equals("B")) {
				tvStates.setText("部分成交");
				tvRevoke.setVisibility(View.VISIBLE);
			} else if (child.Cstatus.equals("C")) {
				tvStates.setText("已成交");
				tvRevoke.setVisibility(View.INVISIBLE);
			} else {
				tvStates.setText("已撤单");
				tvRevoke.setVisibility(View.INVISIBLE);
			}
			// The listener is set again on every bind, so a recycled row always cancels the order
			// it currently shows.
			tvRevoke.setOnClickListener(new View.OnClickListener() {
				// Kept as a field of the click listener so the confirm button's listener can
				// dismiss the same dialog.
				private SimpleDialog tipsDialog;

				@Override
				public void onClick(View v) {
					tipsDialog = new SimpleDialog(context, R.style.MyDialog, R.layout.common_tip_dialog,
							"您确定要撤单吗？", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									requstRevoke(child);
									tipsDialog.dismiss();
								}
							}, "确定撤单");
					tipsDialog.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * 撤单; 签名依次为 userid, orderid, timespan 加 AppConfig.sKey
	 */
	private void requstRevoke(final DemoEnstrust child) {
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		map.put("orderid", child.Id);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + child.Id + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/CanclePriceFixing",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("Result").equals("1")) {
								Toast.makeText(context, "撤单成功", Toast.LENGTH_SHORT).show();
								// After a successful cancel, this list is reloaded and each
								// registered listener refreshes its own data; a failure shows only
								// the server's Msg.
								getData();
								for (int i = 0; i < mRefreshEntrustListers.size(); i++) {
									mRefreshEntrustListers.get(i).refreshEntrust();
								}
							} else {
								Toast.makeText(context, object.getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * Duplicates are allowed, and a listener added twice is called twice; removeEntrustLister
	 * removes only its first occurrence.
	 */
	public static void addEntrustLister(RefreshEntrustLister refreshEntrustLister) {
		mRefreshEntrustListers.add(refreshEntrustLister);
	}

	public static void removeEntrustLister(RefreshEntrustLister refreshEntrustLister) {
		mRefreshEntrustListers.remove(refreshEntrustLister);
	}

	public interface RefreshEntrustLister {
		void refreshEntrust();
	}
}
