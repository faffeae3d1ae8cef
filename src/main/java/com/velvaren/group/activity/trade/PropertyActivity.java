/*
 * Shows an account's asset breakdown from a UserCaptialvo passed in the launching intent, plus
 * trade performance fetched from the server. processLogic first queues the performance request,
 * then fills the balance views from the intent extras. It then builds a two-slice pie chart of
 * position margin against available funds through setChart and setData. When the response arrives
 * it fills the profit, deal count, amount and fee views and stores Profit and Amount, which
 * onClick forwards to TradeDetailActivity or FinanGoodsActivity. requestQueue is created in
 * loadViewLayout and must exist before processLogic sends the request.
 */
package com.velvaren.group.activity.trade;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.UserCaptialvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Util;
import com.velvaren.group.util.Utils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout rlUadTotal;
	private LinearLayout llRongMoney;
	private TextView tvPropertyTotal;
	private TextView tvBalance;
	private TextView tvGoodsPrice;
	private TextView tvFinance;
	private TextView tvUseableMoney;
	private TextView tvUadTotal;
	private TextView tvDealCount;
	private TextView tvDealAmount;
	private TextView tvBalanceMoney;
	private TextView tvGoodsValue;
	private TextView tvProcessingFee;
	private TextView tvTranserMoney;
	private TextView tvPalAll;
	private TextView tvDealAll;
	private TextView tvFreeAll;
	private TextView tvSeeMore;
	private TextView tvRongziMoney;
	private TextView tvRonghuoMoney;
	private PieChart mChart;
	private RequestQueue requestQueue;
	/**
	 * Account figures read from the intent in processLogic; every balance view and both chart
	 * values come from it, so the extra must be present.
	 */
	private UserCaptialvo captialvo;
	/**
	 * Defaults to 0.0 when the launching intent has no such extra.
	 */
	private double tatalquota;
	/**
	 * Raw profit string from the performance response; stays null until a response with a non-null
	 * Profit arrives, and is forwarded as an intent extra in onClick.
	 */
	private String Profit;
	/**
	 * Raw deal amount from the performance response; null until it arrives, and also used to
	 * compute the processing fee.
	 */
	private String Amount;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.property_detail);
		setImmerseLayout(findViewById(R.id.property_title_layout));
		// Created here because getUserTradeInfo, the first call in processLogic, adds its request
		// to this queue.
		requestQueue = new MyRequestQueue().getRequestQueue(
				0, PropertyActivity.this);
	}

	@Override
	protected void findViewById() {
		rlUadTotal = (LinearLayout) findViewById(R.id.rl_uad_total);
		llRongMoney = (LinearLayout) findViewById(R.id.ll_rong_money);
		tvPropertyTotal = (TextView) findViewById(R.id.tv_property_total);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		tvFinance = (TextView) findViewById(R.id.tv_finance);
		tvUseableMoney = (TextView) findViewById(R.id.tv_useable_money);
		tvUadTotal = (TextView) findViewById(R.id.tv_uad_total);
		tvDealCount = (TextView) findViewById(R.id.tv_deal_count);
		tvDealAmount = (TextView) findViewById(R.id.tv_deal_amount);
		tvBalanceMoney = (TextView) findViewById(R.id.tv_balance_money);
		tvGoodsValue = (TextView) findViewById(R.id.tv_goods_value);
		tvProcessingFee = (TextView) findViewById(R.id.tv_processing_fee);
		tvTranserMoney = (TextView) findViewById(R.id.tv_transer_money);
		tvPalAll = (TextView) findViewById(R.id.tv_pal_all);
		tvDealAll = (TextView) findViewById(R.id.tv_deal_all);
		tvFreeAll = (TextView) findViewById(R.id.tv_free_all);
		tvSeeMore = (TextView) findViewById(R.id.tv_see_more);
		tvRongziMoney = (TextView) findViewById(R.id.tv_rongzi_money);
		tvRonghuoMoney = (TextView) findViewById(R.id.tv_ronghuo_money);
		mChart = (PieChart) findViewById(R.id.chart1);
		((TextView)findViewById(R.id.common_title)).setText("资产明细");
	}

	// 设置饼状图的样式
	public void setChart(List<Double> mList) {
		mChart.setFocusableInTouchMode(true);
		mChart.setTouchEnabled(true);
		mChart.setFocusable(true);
		// Slices are drawn as percentages of their total, so the raw margin and funds values need
		// no normalising before setData.
		mChart.setUsePercentValues(true);
		// 数据描述
		mChart.setDescription("");
		// 图表四周的留白
		mChart.setExtraOffsets(5, 5, 5, 5);
		mChart.setDragDecelerationFrictionCoef(0.95f);
		// Loaded before setData runs, because setData applies tf as the value typeface; loading it
		// afterwards would hand setData a null typeface.
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),
				"OpenSans-Light.ttf"));
		mChart.setCenterText("");
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);
		// 中间透明圆圈颜色
		mChart.setTransparentCircleColor(Color.WHITE);
		// 透明度
		mChart.setTransparentCircleAlpha(110);
		// 中间圆的半径
		mChart.setHoleRadius(58f);
		// 中间透明圆的半径
		mChart.setTransparentCircleRadius(61f);
		mChart.setDrawCenterText(true);
		// 是否显示文字
		mChart.setDrawSliceText(false);
		// 开始的旋转角度
		mChart.setRotationAngle(-90);
		// 禁止手动旋转
		mChart.setRotationEnabled(false);
		// 触摸点击高亮
		mChart.setHighlightPerTapEnabled(true);

		Legend l = mChart.getLegend();
		l.setEnabled(false);
		// Data is set only after all styling, and the animation starts once there is data to
		// animate.
		setData(mList);
		mChart.animateXY(1400, 1400);
	}

	// 圆环各区域的标记部分
	protected List<String> parts = new ArrayList<String>();

	// 生成饼状图的数据
	private void setData(List<Double> mList) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// A null list leaves the chart without data; otherwise the list needs at least two values,
		// index 0 the position margin and index 1 the available funds, each becoming an Entry
		// whose x-index matches its label in xVals.
		if (mList != null) {
			yVals1
					.add(new Entry(
							Float.parseFloat(""
									+ String.valueOf(mList.get(0))), 0));
			yVals1
					.add(new Entry(
							Float.parseFloat(""
									+ String.valueOf(mList.get(1))), 1));
		}
		ArrayList<String> xVals = new ArrayList<String>();
		if (mList != null) {
			// The labels use the raw values, not the shares computed below.
			parts.add("持仓保证金" + Utils.decimal2percent(String.valueOf(mList.get(0))));
			parts.add("可用资金" + Utils.decimal2percent(String.valueOf(mList.get(1))));
			// Each share is value / (margin + available). For example, 3000 and 6000 give 0.333...
			// for margin and 0.666... for funds. If both are zero, each share is shown as 0.
			double shareTotal = mList.get(0) + mList.get(1);
			tvBalanceMoney
					.setText("持仓保证金  "
							+ Utils.decimal2percent((shareTotal == 0 ? 0 : mList.get(0)
									/ shareTotal) + ""));
			tvGoodsValue.setText("可用资金  "
					+ Utils.decimal2percent((shareTotal == 0 ? 0 : mList.get(1)
							/ shareTotal) + ""));
			// Only the first two labels are taken, one per entry.
			for (int i = 0; i < 2; i++)
				xVals.add(parts.get(i));

			PieDataSet dataSet = new PieDataSet(yVals1, "");
			dataSet.setSliceSpace(0f);
			// 点击后突出的距离
			dataSet.setSelectionShift(5f);

			// The shares are shown in tvBalanceMoney and tvGoodsValue rather than on the slices.
			dataSet.setDrawValues(false);

			// PieDataSet picks slice colours by entry index, so the two slices take the first two
			// colours of this list.
			ArrayList<Integer> colors = new ArrayList<Integer>();
			for (int c : ColorTemplate.VORDIPLOM_COLORS2)
				colors.add(c);

			for (int c : ColorTemplate.VORDIPLOM_COLORS2)
				colors.add(c);

			for (int c : ColorTemplate.VORDIPLOM_COLORS2)
				colors.add(c);

			for (int c : ColorTemplate.VORDIPLOM_COLORS2)
				colors.add(c);

			for (int c : ColorTemplate.VORDIPLOM_COLORS2)
				colors.add(c);

			colors.add(ColorTemplate.getHoloBlue());

			dataSet.setColors(colors);

			PieData data = new PieData(xVals, dataSet);

			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(11f);
			data.setValueTextColor(Color.WHITE);
			data.setValueTypeface(tf);
			mChart.setData(data);

			// undo all highlights
			mChart.highlightValues(null);
			mChart.invalidate();
		}
	}

	/**
	 * Assigned in setChart and read in setData; null until setChart has run.
	 */
	private Typeface tf;

	@Override
	protected void setListener() {
		rlUadTotal.setOnClickListener(this);
		tvTranserMoney.setOnClickListener(this);
		llRongMoney.setOnClickListener(this);
		tvSeeMore.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The request is queued before the intent is read; its response comes back asynchronously
		// and only touches the performance views, so it does not depend on the fields set below.
		getUserTradeInfo();
		String posCys = getIntent().getStringExtra("posCys");
		tatalquota = getIntent().getDoubleExtra("tatalquota", 0.0);
		captialvo = (UserCaptialvo) getIntent().getSerializableExtra("captialvo");
		// captialvo must not be null here, since every view below reads from it.
		tvPropertyTotal.setText(Utils.decimal2B(captialvo.AssetnetValue));
		// The same margin value that calcCcBzj supplies as the chart's first slice.
		tvBalance.setText(Utils.formatFloatNumber(calcCcBzj(captialvo)));
		tvGoodsPrice.setText(Utils.decimal2B(posCys));
		// An empty BailMoney is shown as 0.00, matching calcCcBzj counting it as zero.
		tvFinance.setText(Utils.decimal2B(TextUtils.isEmpty(captialvo.BailMoney) ? "0.00" : captialvo.BailMoney));
		tvUseableMoney.setText(Utils.decimal2B(captialvo.EnableMoney));
		tvPalAll.setText(Utils.decimal2B(captialvo.TotalProfit));
		tvDealAll.setText(Utils.decimal2wan(Utils.decimal2B(captialvo.TotalTrade)));
		tvFreeAll.setText(Utils.decimal2B(captialvo.TotalFee));
		tvRongziMoney.setText(Utils.decimal2B(captialvo.financefee));
		tvRonghuoMoney.setText(Utils.decimal2B(captialvo.financegoodsfee));
		List<Double> mList = new ArrayList<Double>();
		String totalProfit = captialvo.TotalProfit;
		// Colouring rule: any '-' gives green, the exact strings 0.00, 0.0 or 0 give gray, and
		// anything else gives red, so 0.000 would show red.
		if (totalProfit.contains("-"))
			tvPalAll.setTextColor(getResources().getColor(R.color.green_text));
		else if (totalProfit.equals("0.00") || totalProfit.equals("0.0") || totalProfit.equals("0"))
			tvPalAll.setTextColor(getResources().getColor(R.color.gray_text));
		else
			tvPalAll.setTextColor(getResources().getColor(R.color.red_text));
		mList.add(calcCcBzj(captialvo));
		// Unlike calcCcBzj, this parse has no empty check, so EnableMoney must hold a number here.
		mList.add(Double.parseDouble(captialvo.EnableMoney));
		setChart(mList);
	}

	/**
	 * Position margin is net asset value minus available funds minus BailMoney, with each empty
	 * field counted as 0; for example 10000, 6000 and 1000 give 3000. A non-empty field that is
	 * not numeric makes parseDouble throw.
	 */
	private double calcCcBzj(UserCaptialvo captialvo) {
		double totalMoney = 0;
		if (!TextUtils.isEmpty(captialvo.AssetnetValue)) {
			totalMoney = Double.parseDouble(captialvo.AssetnetValue);
		}
		double balanceMoney = 0;
		if (!TextUtils.isEmpty(captialvo.EnableMoney)) {
			balanceMoney = Double.parseDouble(captialvo.EnableMoney);
		}
		double depositMoney = 0;
		if (!TextUtils.isEmpty(captialvo.BailMoney)) {
			depositMoney = Double.parseDouble(captialvo.BailMoney);
		}
		return totalMoney - balanceMoney - depositMoney;
	}

	@Override
	public void onClick(View v) {
		// Profit and Amount are still null if the performance response has not arrived or lacked
		// those keys; TradeDetailActivity shows null extras as 0.
		switch (v.getId()) {
		case R.id.rl_uad_total:
			Intent intent =new Intent(this, TradeDetailActivity.class);
			intent.putExtra("Profit", Profit);
			intent.putExtra("Amount", Amount);
			startActivity(intent);
			break;
		case R.id.tv_transer_money:
			// Hands result code 102 back to the activity that started this one for a result, then
			// closes this screen.
			setResult(102);
			finish();
			break;
		case R.id.ll_rong_money:
		// The financing row and the see-more link open the same screen with the same extras.
		case R.id.tv_see_more:
			Intent intent1 = new Intent(this, FinanGoodsActivity.class);
			intent1.putExtra("Profit", Profit);
			intent1.putExtra("Amount", Amount);
			startActivity(intent1);
			break;
		}
	}

	private void getUserTradeInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String exchangeid = "2";
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", exchangeid);
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());

		// The sign hashes exchangeid, user id, temporary password, timespan and AppConfig.sKey
		// concatenated in that order; the map carries the same timespan, so both must come from
		// this one getTimespan call.
		String sign = CipherUtil.generatePassword(exchangeid + sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey);
		map.put("sign", sign);

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/performance",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String text) {
						try {
							JSONObject jsonObject = new JSONObject(text);
							// Only Result "1" counts as success, and any other value shows the
							// server's Msg; a missing Result or Msg key throws JSONException,
							// which is only logged.
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject ReturnValue = jsonObject
										.getJSONObject("ReturnValue");
								// Each key is handled on its own, so a partial ReturnValue updates
								// just the views whose keys are present and non-null.
								if (!ReturnValue.isNull("Profit")) {
									Profit = ReturnValue.getString("Profit");
									tvUadTotal.setText(Util.decimal2B(Profit));
									// Same colouring rule as tvPalAll in processLogic.
									if (Profit.contains("-"))
										tvUadTotal.setTextColor(getResources().getColor(R.color.green_text));
									else if (Profit.equals("0.00") || Profit.equals("0.0") || Profit.equals("0"))
										tvUadTotal.setTextColor(getResources().getColor(R.color.gray_text));
									else
										tvUadTotal.setTextColor(getResources().getColor(R.color.red_text));
								}
								if (!ReturnValue.isNull("Number")) {
									tvDealCount.setText(ReturnValue.getString("Number"));
								}
								if (!ReturnValue.isNull("Amount")) {
									Amount = ReturnValue.getString("Amount");
									tvDealAmount.setText(Util.decimal2B(Amount));
									// 手续费按成交额的万分之八计算
									tvProcessingFee.setText(Utils.decimal2B((Double.parseDouble(Amount) * 0.0008) + ""));
								}
							} else {
								Toast.makeText(PropertyActivity.this,
										new JSONObject(text).getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, map, new boolean[] { true });

		requestQueue.add(postRequest);
	}
	

}
