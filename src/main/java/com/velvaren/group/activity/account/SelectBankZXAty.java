/*
 * Lets the user pick a bank for account opening from two grids, then returns the choice to the
 * caller with result code 102 and the extras bankId and bankName, and finishes. The first grid is
 * filled asynchronously from a GET to api/bankinfo whose rows carry an image URL. The second is
 * built from the three parallel static arrays, which use drawable resources. Both grids share
 * Myadapter, whose type flag picks between loading an image by URL and setting a resource id. The
 * queue made in loadViewLayout and the list made in processLogic must both exist before the
 * response listener runs.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankZXAty extends BaseActivity {

	private GridView gvBank;
	private LinearLayout loading;
	private RequestQueue requestQueue;
	/**
	 * Rows for the server-fed grid; each map holds id, text and img, where img is an image URL. It
	 * is created in processLogic and filled by the response listener.
	 */
	private ArrayList<HashMap<String, String>> imagelist;
	private LinearLayout llYiduBank;
	private GridView gvBankNet;
	/**
	 * title, bankIds and images are parallel arrays: index i describes one bank. processLogic
	 * reads indexes 0 to 2, so each array needs at least three entries.
	 */
	public static String[] title =  {"中信银行", "中国银行", "平安银行"};  
    public static String[] bankIds =  {"012", "408", "014"};
	public static int[] images  = {R.drawable.zhongxin_bank, R.drawable.zhongguo_bank, R.drawable.pingan_bank};
    /**
     * Rows for the static grid; here img holds a drawable resource id written as a decimal string,
     * which Myadapter with type 1 parses back to an int.
     */
    private ArrayList<HashMap<String, String>> imagelistNet = new ArrayList<HashMap<String,String>>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sele_bank);
		// getOpenAccountBank uses this queue, so it has to exist before processLogic sends the
		// request.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
	}

	@Override
	protected void findViewById() {
		TextView common_title = (TextView) findViewById(R.id.common_title);
		common_title.setText("选择开户银行");
		gvBank = (GridView) findViewById(R.id.gv_bank);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		llYiduBank = (LinearLayout) findViewById(R.id.ll_yidu_bank);
		gvBankNet = (GridView) findViewById(R.id.gv_bank_net);
	}

	@Override
	protected void setListener() {
		// Rows from the server grid always return bankId 212; only bankName depends on the tapped
		// position, and it is read from imagelist because Myadapter.getItem returns null.
		gvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("bankId", "212");
				intent.putExtra("bankName", imagelist.get(position).get("text")+"");
				setResult(102, intent);
				finish();
			}
		});

		// The position indexes the static arrays directly, which matches the grid because
		// imagelistNet rows were added in array order.
		gvBankNet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("bankId", bankIds[position]);
				intent.putExtra("bankName", title[position]);
				setResult(102, intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		// This block is hidden unless the stored flag is set; the request and both grids are still
		// set up either way.
		if (!sp.getIsYIDU())
			llYiduBank.setVisibility(View.GONE);
		
		// The request is only queued here. Its response arrives later on the main thread, after
		// the next line has created imagelist, so the listener can add to it.
		getOpenAccountBank();
		imagelist = new ArrayList<HashMap<String, String>>();
		
		//银行图标
		for (int i = 0; i < 3; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", bankIds[i]);
			map.put("text", title[i]);
			map.put("img", images[i]+"");
			imagelistNet.add(map);
		}
		
		Myadapter myadapter = new Myadapter(imagelistNet,1);
		gvBankNet.setAdapter(myadapter);
	}

	/** 获得开户银行 */
	private void getOpenAccountBank() {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/bankinfo",
				new Response.Listener<String>() {

					// Null until the first successful response; after that, a later call to this
					// same listener refreshes the existing adapter instead of replacing it.
					private Myadapter myadapter;

					@Override
					public void onResponse(String response) {
						// The spinner is hidden before parsing, so it also goes away on malformed
						// JSON. A JSONException is printed and reported with a toast.
						loading.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only Result "1" counts as success. Each ReturnValue entry must then
							// have id, name and img. A missing key throws JSONException, which
							// skips the remaining rows, leaves the rows already added in imagelist
							// without setting the adapter, and shows the failure toast.
							if (jsonObject.getString("Result").equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("ReturnValue");

								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", jsonArray.getJSONObject(i)
											.getString("id"));
									map.put("text", jsonArray.getJSONObject(i)
											.getString("name"));
									map.put("img", jsonArray.getJSONObject(i)
											.getString("img"));
									imagelist.add(map);
								}
								if (myadapter == null) {
									myadapter = new Myadapter(imagelist,0);
									gvBank.setAdapter(myadapter);
								} else {
									myadapter.notifyDataSetChanged();
								}
							} else
								showShortToast("获得银行列表失败");
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("获得银行列表失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						// NetworkError and its subclass NoConnectionError get the no-network
						// message; any other VolleyError gets the general network message.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							showShortToast(R.string.no_net_tip);
						} else
							showShortToast(R.string.net_tip);
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * Adapter over a list of id/text/img maps. Type 0 treats img as a URL passed to displayImage;
	 * any other type treats it as a drawable resource id string.
	 */
	class Myadapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> imagelists;
		private LayoutInflater inflater;
		private int type;

		public Myadapter(ArrayList<HashMap<String, String>> imagelists,int type) {
			inflater = LayoutInflater.from(SelectBankZXAty.this);
			this.type = type;
			this.imagelists = imagelists;
		}

		@Override
		public int getCount() {
			return imagelists.size();
		}

		/**
		 * getItem and getItemId return fixed values; the click listeners read the backing lists or
		 * static arrays by position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHelper;
			// Inflated item views are reused, and the holder stored in the tag saves the two
			// findViewById lookups when a view is recycled.
			if (convertView == null) {
				viewHelper = new ViewHolder();
				convertView = inflater.inflate(R.layout.bank_item, null);
				viewHelper.iv_trade = (ImageView) convertView
						.findViewById(R.id.iv_trade);
				viewHelper.title = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(viewHelper);
			} else {
				viewHelper = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> hashMap = imagelists.get(position);
			viewHelper.title.setText(hashMap.get("text"));
			String imgUrl = hashMap.get("img");
			if (type == 0) {
				displayImage(imgUrl, viewHelper.iv_trade);
			}else {
				// Integer.parseInt throws NumberFormatException if img is not a decimal number, so
				// only rows built from the images array belong in an adapter of this type.
				viewHelper.iv_trade.setImageResource(Integer.parseInt(hashMap.get("img")));
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_trade;
		TextView title;
	}
}
