/*
 * Binds a list of HomeCalvo events to list rows, each showing the country and title, previous,
 * expected and actual values, the event time, an importance rating, a flag image and an impact
 * label. getView reuses rows through ViewHolder and shows a remind icon only for events whose time
 * is still in the future. Clicking that icon opens the login screen when no user id is stored, and
 * otherwise calls postNetRemind. postNetRemind sends a signed toggle request through the queue
 * built in the constructor, and on success flips the event's isSubscribe flag and swaps the icon.
 * isSubscribe on each HomeCalvo is state shared between rendering and the request, so later
 * redraws of the row show the new state.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.HomeCalvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinaceAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference; it may be null, which getCount reports as an empty
	 * list.
	 */
	List<HomeCalvo> homeCalvos;
	Context context;
	private RequestQueue requestQueue;
	private LayoutInflater mInflater;
	SharePreferenceUtil sp;

	public FinaceAdapter(List<HomeCalvo> homeCalvos, Context context, SharePreferenceUtil sp) {
		this.homeCalvos = homeCalvos;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		// One queue is created per adapter, and every request from postNetRemind is added to it.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		// Read at click time for the user id and temporary password, so a login made after the
		// list was built is seen on the next click.
		this.sp = sp;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called with it.
		return homeCalvos == null ? 0 : homeCalvos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the row layout's own layout params
			// while leaving attachment to the ListView.
			convertView = mInflater.inflate(R.layout.activity_finace_item, parent, false);
			holder.tv_title_country = (TextView) convertView.findViewById(R.id.tv_title_country);// 标题国家
			holder.tv_pre_value = (TextView) convertView.findViewById(R.id.tv_pre_value);// 前值
			holder.tv_expect_value = (TextView) convertView.findViewById(R.id.tv_expect_value);// 预期值
			holder.tv_reality_value = (TextView) convertView.findViewById(R.id.tv_reality_value);// 现实值
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间显示
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);// 重要等级
			holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);// 国家图片
			holder.iv_setting_remind = (ImageView) convertView.findViewById(R.id.iv_setting_remind);// 设置提醒
			holder.tv_finance_affect = (TextView) convertView.findViewById(R.id.tv_finance_affect);// 对金银的影响
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The pattern matches EventDatatime only after its "T" separator is replaced by a space,
		// as done in the parse below.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		final HomeCalvo homeCalvo = homeCalvos.get(position);

		// Only the title loses its spaces; the country is kept as is and followed by two spaces.
		holder.tv_title_country.setText(homeCalvo.Country + "  " + homeCalvo.Title.replace(" ", ""));
		// Null or empty values show the same placeholder text; only the previous value is rendered
		// as HTML, the other two as plain text.
		holder.tv_pre_value.setText(TextUtils.isEmpty(homeCalvo.Qvalue) ? "未公布" : Html.fromHtml(homeCalvo.Qvalue));
		holder.tv_expect_value.setText(TextUtils.isEmpty(homeCalvo.PredictiveValue) ? "未公布" : homeCalvo.PredictiveValue);
		holder.tv_reality_value.setText(TextUtils.isEmpty(homeCalvo.PublishedValue) ? "未公布" : homeCalvo.PublishedValue);
		String time = homeCalvo.EventDatatime;
		int firstIndex = time.indexOf("T");
		// Takes the text after "T" and drops the last three characters, so a time part "T08:30:00"
		// shows as "08:30"; EventDatatime must be non-null, and without a "T" indexOf gives -1 and
		// the cut starts at 0.
		String substring = time.substring(firstIndex + 1, time.length() - 3);
		holder.tv_time.setText(substring);

		// 判断未公布时
		try {
			// The event time is compared with the device clock in its default time zone, since the
			// pattern carries no zone.
			Date eventdate = df.parse(homeCalvo.EventDatatime.replace("T", " "));
			Date now = new Date();
			long eventTime = eventdate.getTime();
			long nowTime = now.getTime();
			// isSubscribe 0 shows the normal icon and any other value the gray one, matching the
			// images postNetRemind sets after a successful toggle.
			if (eventTime > nowTime) {
				holder.iv_setting_remind.setVisibility(View.VISIBLE);
				// 没有订阅
				if (homeCalvo.isSubscribe == 0) {
					holder.iv_setting_remind.setImageResource(R.drawable.remind_nomal_cal);
				} else {
					holder.iv_setting_remind.setImageResource(R.drawable.remind_nomal_cal_gray);
				}
			} else {
				holder.iv_setting_remind.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The listener is set on every bind so a reused row captures this position's homeCalvo
		// instead of the item it showed before.
		holder.iv_setting_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty user id sends the user to login and sends no request.
				if (TextUtils.isEmpty(sp.getUserId())) {
					context.startActivity(new Intent(context, LoginNewActivity.class));
				} else {
					postNetRemind(homeCalvo, v);
				}
			}

		});
		// A null LiHao is mapped to "" because switching on a null String throws
		// NullPointerException; values outside the five cases change nothing on the label.
		switch (homeCalvo.LiHao == null ? "" : homeCalvo.LiHao) {
		case "利多,金银":
			holder.tv_finance_affect.setVisibility(View.VISIBLE);
			// The comma is removed, joining the two parts into one label.
			holder.tv_finance_affect.setText(homeCalvo.LiHao.replace(",", ""));
			// Importance must hold an integer string here or parseInt throws; for example "4"
			// gives white text on common_red_check, while "2" gives red_text on common_red_sele.
			int bullImportance = Integer.parseInt(homeCalvo.Importance);
			if (bullImportance >= 3) {
				holder.tv_finance_affect.setTextColor(context.getResources().getColor(R.color.white));
				holder.tv_finance_affect.setBackgroundResource(R.drawable.common_red_check);
			} else {
				holder.tv_finance_affect.setTextColor(context.getResources().getColor(R.color.red_text));
				holder.tv_finance_affect.setBackgroundResource(R.drawable.common_red_sele);
			}
			break;
		case "利空,金银":
			holder.tv_finance_affect.setVisibility(View.VISIBLE);
			holder.tv_finance_affect.setText(homeCalvo.LiHao.replace(",", ""));
			// Same threshold of 3 as above, using the green drawables and green_text.
			int bearImportance = Integer.parseInt(homeCalvo.Importance);
			if (bearImportance >= 3) {
				holder.tv_finance_affect.setTextColor(context.getResources().getColor(R.color.white));
				holder.tv_finance_affect.setBackgroundResource(R.drawable.common_green_stroke_check);
			} else {
				holder.tv_finance_affect.setTextColor(context.getResources().getColor(R.color.green_text));
				holder.tv_finance_affect.setBackgroundResource(R.drawable.common_green_stroke_sele);
			}
			break;
		case "影响较小,金银":
			holder.tv_finance_affect.setVisibility(View.VISIBLE);
			// Here the whole ",金银" suffix is removed, so only the first part is shown.
			holder.tv_finance_affect.setText(homeCalvo.LiHao.replace(",金银", ""));
			int minorImportance = Integer.parseInt(homeCalvo.Importance);
			if (minorImportance >= 3) {
				holder.tv_finance_affect.setTextColor(context.getResources().getColor(R.color.white));
				holder.tv_finance_affect.setBackgroundResource(R.drawable.common_yellow1_check);
			} else {
				holder.tv_finance_affect.setTextColor(context.getResources().getColor(R.color.yellow));
				holder.tv_finance_affect.setBackgroundResource(R.drawable.common_yellow1_uncheck);
			}
			break;
		case "未公布":
			// The label is hidden but its text is still set to the raw value.
			holder.tv_finance_affect.setVisibility(View.GONE);
			holder.tv_finance_affect.setText(homeCalvo.LiHao);
			break;
		case "":
			// Reached both for an empty LiHao and for a null one mapped to "".
			holder.tv_finance_affect.setVisibility(View.GONE);
			holder.tv_finance_affect.setText(homeCalvo.LiHao);
			break;
		}

		// Starts with the first flag path, so countries not listed below keep it.
		String imageUrl = "/UploadFile/mobile/world-flag/China_32px.png";
		String country = homeCalvo.Country;
		// Country must be non-null, since a switch on a null String throws NullPointerException.
		switch (country) {
		case "中国":
			imageUrl = "/UploadFile/mobile/world-flag/China_32px.png";
			break;
		case "日本":
			imageUrl = "/UploadFile/mobile/world-flag/Japan_32px.png";
			break;
		case "韩国":
			imageUrl = "/UploadFile/mobile/world-flag/South_Korea_32px.png";
			break;
		case "朝鲜":
			imageUrl = "/UploadFile/mobile/world-flag/North_korea_32px.png";
			break;
		case "美国":
			imageUrl = "/UploadFile/mobile/world-flag/USA_32px.png";
			break;
		case "印度":
			imageUrl = "/UploadFile/mobile/world-flag/India_32px.png";
			break;
		case "台湾":
			imageUrl = "/UploadFile/mobile/world-flag/TaiWan_32px.png";
			break;
		case "菲律宾":
			imageUrl = "/UploadFile/mobile/world-flag/Philippines_32px.png";
			break;
		case "法国":
			imageUrl = "/UploadFile/mobile/world-flag/France_32px.png";
			break;
		case "瑞士":
			imageUrl = "/UploadFile/mobile/world-flag/Switzerland_32px.png";
			break;
		case "意大利":
			imageUrl = "/UploadFile/mobile/world-flag/Italy_32px.png";
			break;
		case "西班牙":
			imageUrl = "/UploadFile/mobile/world-flag/Spain_32px.png";
			break;
		case "刚果":
			imageUrl = "/UploadFile/mobile/world-flag/Congo_32px.png";
			break;
		case "古巴":
			imageUrl = "/UploadFile/mobile/world-flag/Cuba_32px.png";
			break;
		case "比利时":
			imageUrl = "/UploadFile/mobile/world-flag/Belgium_32px.png";
			break;
		case "英国":
			imageUrl = "/UploadFile/mobile/world-flag/Britain_32px.png";
			break;
		case "德国":
			imageUrl = "/UploadFile/mobile/world-flag/Germany_32px.png";
			break;
		case "欧元区":
			imageUrl = "/UploadFile/mobile/world-flag/Euro_32px.png";
			break;
		case "瑞典":
			imageUrl = "/UploadFile/mobile/world-flag/Sweden_32px.png";
			break;
		case "丹麦":
			imageUrl = "/UploadFile/mobile/world-flag/Denmark_32px.png";
			break;
		case "匈牙利":
			imageUrl = "/UploadFile/mobile/world-flag/Hungary_32px.png";
			break;
		case "挪威":
			imageUrl = "/UploadFile/mobile/world-flag/Norway_32px.png";
			break;
		case "葡萄牙":
			imageUrl = "/UploadFile/mobile/world-flag/Portugal_32px.png";
			break;
		case "奥地利":
			imageUrl = "/UploadFile/mobile/world-flag/Austria_32px.png";
			break;
		case "希腊":
			imageUrl = "/UploadFile/mobile/world-flag/greece_32px.png";
			break;
		case "波兰":
			imageUrl = "/UploadFile/mobile/world-flag/New_Zealand_32px.png";
			break;
		case "马来西亚":
			imageUrl = "/UploadFile/mobile/world-flag/Malaysia_32px.png";
			break;
		case "约旦":
			imageUrl = "/UploadFile/mobile/world-flag/Jordan_32px.png";
			break;
		case "越南":
			imageUrl = "/UploadFile/mobile/world-flag/Vietnam_32px.png";
			break;
		case "泰国":
			imageUrl = "/UploadFile/mobile/world-flag/Thailand_32px.png";
			break;
		case "澳大利亚":
			imageUrl = "/UploadFile/mobile/world-flag/Australia_32px.png";
			break;
		case "新西兰":
			imageUrl = "/UploadFile/mobile/world-flag/New_Zealand_32px.png";
			break;
		case "智利":
			imageUrl = "/UploadFile/mobile/world-flag/Chile_32px.png";
			break;
		case "新加坡":
			imageUrl = "/UploadFile/mobile/world-flag/Singapore_32px.png";
			break;
		case "南非":
			imageUrl = "/UploadFile/mobile/world-flag/South_africa.png";
			break;
		case "芬兰":
			imageUrl = "/UploadFile/mobile/world-flag/Finland_32px.png";
			break;
		case "缅甸":
			imageUrl = "/UploadFile/mobile/world-flag/Myanmar_32px.png";
			break;
		case "加拿大":
			imageUrl = "/UploadFile/mobile/world-flag/Canada_32px.png";
			break;
		case "巴西":
			imageUrl = "/UploadFile/mobile/world-flag/Brazil_32px.png";
			break;
		case "阿根廷":
			imageUrl = "/UploadFile/mobile/world-flag/Argentina_32px.png";
			break;
		case "伊朗":
			imageUrl = "/UploadFile/mobile/world-flag/Iran_32px.png";
			break;
		case "阿富汗":
			imageUrl = "/UploadFile/mobile/world-flag/Afghanistan_32px.png";
			break;
		case "伊拉克":
			imageUrl = "/UploadFile/mobile/world-flag/Iraq_32px.png";
			break;
		case "以色列":
			imageUrl = "/UploadFile/mobile/world-flag/Israel_32px.png";
			break;
		case "埃及":
			imageUrl = "/UploadFile/mobile/world-flag/Egypt_32px.png";
			break;
		case "巴基斯坦":
			imageUrl = "/UploadFile/mobile/world-flag/Pakistan_32px.png";
			break;
		case "印度尼西亚":
			imageUrl = "/UploadFile/mobile/world-flag/Indonesia_32px.png";
			break;
		case "俄罗斯":
			imageUrl = "/UploadFile/mobile/world-flag/Russia_32px.png";
			break;
		case "叙利亚":
			imageUrl = "/UploadFile/mobile/world-flag/Syria_32px.png";
			break;
		case "乌克兰":
			imageUrl = "/UploadFile/mobile/world-flag/Ukraine_32px.png";
			break;
		case "白俄罗斯":
			imageUrl = "/UploadFile/mobile/world-flag/Belarus_32px.png";
			break;
		case "老挝":
			imageUrl = "/UploadFile/mobile/world-flag/Laos_32px.png";
			break;
		case "蒙古":
			imageUrl = "/UploadFile/mobile/world-flag/Mongolia_32px.png";
			break;
		case "尼泊尔":
			imageUrl = "/UploadFile/mobile/world-flag/Nepal_32px.png";
			break;
		case "香港":
			imageUrl = "/UploadFile/mobile/world-flag/Hongkong_32px.png";
			break;
		}
		((BaseActivity) context).displayImage("http://img.example" + imageUrl, holder.iv_country);

		// 重要等级
		int importance = Integer.parseInt(homeCalvo.Importance == null ? "0" : homeCalvo.Importance);
		// Values 1 to 5 set the same number of stars; any other value, including the 0 used for a
		// null Importance, skips setRating.
		switch (importance) {
		case 1:
			holder.ratingbar.setRating(1);
			break;
		case 2:
			holder.ratingbar.setRating(2);
			break;
		case 3:
			holder.ratingbar.setRating(3);
			break;
		case 4:
			holder.ratingbar.setRating(4);
			break;
		case 5:
			holder.ratingbar.setRating(5);
			break;
		}
		return convertView;

	}

	/**
	 * 提醒请求
	 * 
	 * @param homeCalvo
	 * @param v
	 */
	private void postNetRemind(final HomeCalvo homeCalvo, final View v) {
		// The map fields and the sign below are built from the same user id, password, event id,
		// type and timespan.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("eventId", homeCalvo.Id);
		// Type "1" asks to subscribe when isSubscribe is 0, and "0" asks to cancel otherwise; it
		// is read when the request is built, not when the response arrives.
		map.put("type", homeCalvo.isSubscribe == 0 ? "1" : "0");
		// Read once so the map entry and the signed string use the same value.
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		// The signed string joins userid, temppass, eventId, type and timespan in that order, then
		// AppConfig.sKey; any change to those map values must be made here too, in the same order.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + homeCalvo.Id + (homeCalvo.isSubscribe == 0 ? "1" : "0") + timespan + AppConfig.sKey));
		// v is the clicked remind icon, later cast to ImageView to swap its image.
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/economic/SubscribEconomic", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only Result "1" changes state; any other result shows the Msg text, and a
					// body lacking these keys throws JSONException, which is only printed.
					if (json.getString("Result").equals("1")) {
						if (homeCalvo.isSubscribe == 0) {
							((BaseActivity) context).showShortToast("设置成功");
							// The flag on the item itself is changed, so the next getView for this
							// row picks the gray icon.
							homeCalvo.isSubscribe = 1;
							((ImageView) v).setImageResource(R.drawable.remind_nomal_cal_gray);
						} else {
							// Clearing the flag makes the next click send type "1" again.
							homeCalvo.isSubscribe = 0;
							((BaseActivity) context).showShortToast("取消成功");
							((ImageView) v).setImageResource(R.drawable.remind_nomal_cal);
						}
					} else {
						((BaseActivity) context).showShortToast(json.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors show a toast, and the subscription state and icon stay as they were.
			@Override
			public void onErrorResponse(VolleyError error) {
				((BaseActivity) context).showShortToast(R.string.net_tip);
			}
		}, map);
		// Volley runs the request off the main thread and calls the listeners later on the main
		// thread.
		requestQueue.add(postRequest);
	}

	/**
	 * Holds the row's views, looked up once at inflation and stored as the row's tag.
	 */
	class ViewHolder {
		private TextView tv_title_country;
		private TextView tv_pre_value;
		private TextView tv_expect_value;
		private TextView tv_reality_value;
		private TextView tv_time;
		private RatingBar ratingbar;
		private ImageView iv_country;
		public TextView tv_finance_affect;
		private ImageView iv_setting_remind;
	}
}
