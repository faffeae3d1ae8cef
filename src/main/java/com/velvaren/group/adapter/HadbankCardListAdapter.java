/*
 * Binds a list of BankCardInfo rows into list items that show a bank logo, a bank name, a masked
 * card number and a default-card label, and wires three actions on each row. A tap on the row
 * hands the chosen card back to the hosting Activity as a result and finishes it. A tap on the
 * label sends a set-default request. A long press opens a bottom popup whose confirm button sends
 * a delete request. Both requests are signed with the user id and temp password from shared
 * preferences. On a "1" result, each request updates bankCardList in place and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.velvaren.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.BankCardInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HadbankCardListAdapter extends BaseAdapter {
	/**
	 * Held as an Activity rather than a plain Context because row taps call setResult and finish
	 * on it, and backgroundAlpha changes its window.
	 */
	private Activity context;
	/**
	 * Backing list shared with the caller; the delete and set-default responses change it directly
	 * rather than reloading it.
	 */
	private List<BankCardInfo> bankCardList;
	private LayoutInflater mInflater = null;
	private View delBankPopView;
	private PopupWindow mdelBankPop;
	private TextView delateNext;
	private TextView cancleNext;
	private RequestQueue requestQueue;
	public SharePreferenceUtil sp;

	/**
	 * Index into AppConstant.accBankIds, AppConstant.accBankImage and titleBank, set by getView to
	 * the position matching a row's bank id.
	 */
	private int bankIdIndex = 0;
	/**
	 * Display names in the same order as AppConstant.accBankIds; its 18 entries match the loop
	 * bound in getView, so titleBank[i] names the bank whose id is accBankIds[i].
	 */
	private String titleBank[] = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行",
			"交通银行", "中国民生银行", "中信银行", "招商银行", "上海浦东发展银行", "平安银行", "中国光大银行",
			"广东发展银行", "华夏银行", "兴业银行", "中国邮政储蓄银行", "杭州银行", "上海银行", "宁波银行" };

	public HadbankCardListAdapter(Activity context, List<BankCardInfo> bankCardList) {
		this.context = context;
		this.bankCardList = bankCardList;
		mInflater = LayoutInflater.from(context);
		// These preferences supply the userid and temppass values sent with both signed requests.
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
	}

	@Override
	public int getCount() {
		return bankCardList != null ? bankCardList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bankCardList != null ? bankCardList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_hadbank, null);
			holder.hadbank_list_item = (RelativeLayout) convertView
					.findViewById(R.id.hadbank_list_item);
			holder.hadbank_head = (ImageView) convertView
					.findViewById(R.id.iv_hadbank_head);
			holder.hadbank_name = (TextView) convertView
					.findViewById(R.id.tv_hadbank_name);
			holder.hadbank_style = (TextView) convertView
					.findViewById(R.id.tv_hadbank_style);
			holder.hadbank_id = (TextView) convertView
					.findViewById(R.id.tv_hadbank_id);
			holder.setDefault = (TextView) convertView
					.findViewById(R.id.tv_setDefault);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewholder = holder;
		BankCardInfo bankCardInfo = (BankCardInfo) getItem(position);
		if (bankCardInfo != null) {
			if (!TextUtils.isEmpty(bankCardInfo.getBankId())) {
				// Linear search for the row's bank id; the last matching index selects both the
				// logo resource and the name.
				for (int i = 0; i < 18; i++) {
					if (AppConstant.accBankIds[i]
							.equals(bankCardInfo.getBankId())) {
						bankIdIndex = i;
					}
				}
				int imageId = AppConstant.accBankImage[bankIdIndex];
				holder.hadbank_head.setImageResource(imageId);
				holder.hadbank_name.setText(titleBank[bankIdIndex]);
			}

			// Keeps the first four and last three characters around nine asterisks, e.g.
			// 1234567890123456 becomes 1234*********456; numbers of six characters or fewer are
			// shown as asterisks only.
			if (bankCardInfo.getBankCardNumber().length() > 6) {
				String showbk = bankCardInfo.getBankCardNumber().substring(0, 4) + "*********"
						+ bankCardInfo.getBankCardNumber().substring(
								bankCardInfo.getBankCardNumber().length() - 3); // 隐藏中间的字符串
				holder.hadbank_id.setText(showbk);
			} else {
				holder.hadbank_id.setText("*********");
			}
			holder.hadbank_style.setText(R.string.bank_num_style);
			// The label reflects the stored flag; setDefaultBank rewrites these flags across the
			// whole list before redrawing.
			if(bankCardInfo.getIsDefault()){
				holder.setDefault.setText("已默认");
			}else{
				holder.setDefault.setText("设置默认");
			}
			// Card id sent as "id" by setDefaultBank and as "bankid" by delateBankCard.
			final String id = bankCardInfo.getId();

			holder.setDefault.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultBank(viewholder,id,position);
				}
			});
			
			// Returns the tapped card to the calling Activity under the extra "bankCardInfo" with
			// result code 16 and closes it; the size check skips this when the list has been
			// emptied.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bankCardList != null && bankCardList.size() > 0) {
						BankCardInfo bankCardInfo = bankCardList.get(position);
						Intent intent = new Intent();
						intent.putExtra("bankCardInfo", bankCardInfo);
						context.setResult(16, intent);
						context.finish();
					}
				}
			});
			
			// Returning true consumes the long press, so the click listener above does not also
			// fire and close the Activity.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
			    @Override
			    public boolean onLongClick(View v) {
			    	getPopupWindow(viewholder,id,position);
			        return true;
			    }
			});
		}
		return convertView;
	}
	
	/**
	 * Builds a fresh popup for this card, dims the Activity window, then shows the popup at the
	 * bottom of the window that holds the row.
	 */
	private void getPopupWindow(ViewHolder viewholder, String id, int positon) {
		initPopuptWindow(id,positon);
		backgroundAlpha(0.3f);
		showDelBankPop(viewholder.hadbank_list_item);
	}

	private void showDelBankPop(View view) {
		if (!mdelBankPop.isShowing()) {
			mdelBankPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	
	private void initPopuptWindow(String id,int position) {
		createDelBankPop(R.layout.layout_delate_card_pop,id,position);
	}
	
	/**
	 * A new PopupWindow replaces mdelBankPop on every long press, so the confirm listener always
	 * deletes the card that was long-pressed.
	 */
	private void createDelBankPop(int resID, final String id, final int position) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		delBankPopView = mLayoutInflater.inflate(resID, null);
		mdelBankPop = new PopupWindow(delBankPopView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mdelBankPop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fullscreen_share_bg));
		// With the background drawable set, a touch outside dismisses the popup, which runs the
		// dismiss listener below.
		mdelBankPop.setOutsideTouchable(true);
		mdelBankPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		delateNext = (TextView) delBankPopView.findViewById(R.id.tv_delate_next);
		cancleNext = (TextView) delBankPopView.findViewById(R.id.tv_cancle_next);
		
		delateNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delateBankCard(id,position);
			}
		});
		
		cancleNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mdelBankPop.dismiss();
			}
		});
		
		// Pairs with the backgroundAlpha(0.3f) call in getPopupWindow. Any dismissal path restores
		// full opacity: cancel, an outside touch, or a parsed delete response.
		mdelBankPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		mdelBankPop.update();
		mdelBankPop.setTouchable(true);
		mdelBankPop.setFocusable(true);
	}
	
	
	/**
	 * Sends a signed delete for the card id. The popup closes only when a non-null response
	 * parses, so after a Volley error it stays open and can be confirmed again.
	 */
	private void delateBankCard(final String id,final int pos) {
		final BankCardInfo target = bankCardList.get(pos);
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("bankid", id);
		map.put("timespan", timespan);
		// The sign is CipherUtil.generatePassword applied to userid, temppass, card id, timespan
		// and AppConfig.sKey, concatenated in that order. Changing the order or any field changes
		// the value.
		map.put("sign", CipherUtil.generatePassword((sp.getUserId()+ sp.getTempPasswd() +id+ timespan + AppConfig.sKey)));
		MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
				"api/user/deletebankinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
								if (result != null) {
									JSONObject jsonobject = new JSONObject(result);
									String Result = jsonobject.getString("Result");
									// Only a "Result" of "1" counts as success. The removal uses
									// the card captured when delete was tapped.
									if (Result.equals("1")) {
											bankCardList.remove(target);
											notifyDataSetChanged();
											Toast.makeText(context, "解绑银行卡成功",Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "解绑银行卡失败",Toast.LENGTH_SHORT).show();
									}
									mdelBankPop.dismiss();
								}
						} catch (JSONException e) {
							// A body that is not JSON or lacks "Result" ends here with no toast,
							// and the popup stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connectivity failures get the no-network message; every other Volley
						// error gets the general network message.
						if (error instanceof NetworkError || error instanceof NoConnectionError) {
							Toast.makeText(context, R.string.no_net_tip,Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,Toast.LENGTH_SHORT).show();
						}
					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Sets the Activity window's alpha: 0.3 dims it behind the popup, and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}
	
	/**
	 * Uses the same signing scheme as delateBankCard, with the card id sent as "id". On success,
	 * only the row at pos is flagged default and every other row is cleared, so only that card
	 * shows "已默认" after the redraw.
	 */
	private void setDefaultBank(final ViewHolder holder,final String id,final int pos) {
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("id", id);
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword((sp.getUserId()+ sp.getTempPasswd() +id+ timespan + AppConfig.sKey)));
		MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
				"api/user/setbankinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
								if (result != null) {
									JSONObject jsonobject = new JSONObject(result);
									String Result = jsonobject.getString("Result");
									if (Result.equals("1")) {
										for (int i = 0; i < bankCardList.size(); i++) {
											if(pos == i){
												bankCardList.get(pos).setIsDefault(true);;
											} else {
												bankCardList.get(i).setIsDefault(false);;
											}
										}
										Toast.makeText(context, "设置默认银行卡成功",Toast.LENGTH_SHORT).show();
										notifyDataSetChanged();
									} else {
										Toast.makeText(context, "设置默认银行卡失败",Toast.LENGTH_SHORT).show();
									}
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError || error instanceof NoConnectionError) {
							Toast.makeText(context, R.string.no_net_tip,Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,Toast.LENGTH_SHORT).show();
						}
					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	class ViewHolder {
		public RelativeLayout hadbank_list_item;
		public ImageView hadbank_head;
		public TextView hadbank_name;
		public TextView hadbank_style;
		public TextView hadbank_id;
		public TextView setDefault;
	}
}
