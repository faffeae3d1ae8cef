/*
 * A drop-down popup listing seven minute intervals; tapping one persists a fixed fragment index
 * and the label's trimmed text, reports both to the ActivityKRefreshListener, tints that label and
 * closes the popup. The constructor inflates the layout and wires every label to onClick, so the
 * window is usable as soon as it is built, and showPopupWindow opens or shuts it under an anchor
 * view. The preference helper lives in a static field that each new instance replaces.
 */
package com.velvaren.group.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.sp.SharePreferenceUtil;

public class SelectPopWindow extends PopupWindow implements View.OnClickListener {

	private View conentView;
	private TextView tvMin_1,tvMin_3,tvMin_5,tvMin_15,tvMin_30,tvMin_45,tvMin_60;
	private Context context;
	private ActivityKRefreshListener mListener;
	private int fragmentIndex;
	/**
	 * Static and reassigned by every constructor call, so all instances share whichever helper was
	 * built last.
	 */
	public static SharePreferenceUtil sp;
	/**
	 * context must be an Activity, because it is cast to read the display size; a plain Context
	 * throws ClassCastException.
	 */
	public SelectPopWindow(Context context,ActivityKRefreshListener mListener){
		super(context);
		this.context = context;
		this.mListener = mListener;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载popupwindow的布局
		conentView = inflater.inflate(R.layout.popwindow_min_k, null);
		tvMin_1 = (TextView) conentView.findViewById(R.id.tv_min_1);
		tvMin_3 = (TextView) conentView.findViewById(R.id.tv_min_3);
		tvMin_5 = (TextView) conentView.findViewById(R.id.tv_min_5);
		tvMin_15 = (TextView) conentView.findViewById(R.id.tv_min_15);
		tvMin_30 = (TextView) conentView.findViewById(R.id.tv_min_30);
		tvMin_45 = (TextView) conentView.findViewById(R.id.tv_min_45);
		tvMin_60 = (TextView) conentView.findViewById(R.id.tv_min_60);

		// 获取屏幕的高宽
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		// The popup takes two fifths of the screen width by integer math, e.g. 1080 px gives 1080
		// * 2 / 5 = 432 px.
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		// 设置SelectPopWindow的View
		this.setContentView(conentView);
		// 设置SelectPopWindow弹出窗体的宽
		this.setWidth(w * 2 / 5);
		// 设置SelectPopWindow弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置SelectPopWindow弹出窗体可点击
		this.setFocusable(true);
		// Together with focus, this lets a touch outside the window dismiss it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		// 设置SelectPopWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		// All seven labels share this one listener, and onClick tells them apart by view id.
		tvMin_1.setOnClickListener(this);
		tvMin_3.setOnClickListener(this);
		tvMin_5.setOnClickListener(this);
		tvMin_15.setOnClickListener(this);
		tvMin_30.setOnClickListener(this);
		tvMin_45.setOnClickListener(this);
		tvMin_60.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Toggles: a call while the window is open closes it. The x offset is half the anchor's
		// layout width, so WRAP_CONTENT (-2) gives -1 and MATCH_PARENT (-1) gives 0 by integer
		// division; the y offset is 8 px.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 8);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Intervals map to fixed indexes, 1 min to 5, 3 to 6, 5 to 7, 15 to 8, 30 to 9, 45 to 10
		// and 60 to 11. Every case runs the same order: save index, notify, tint, save title,
		// dismiss.
		switch (v.getId()) {
		// 1min
		case R.id.tv_min_1:
			fragmentIndex = 5;
			// The index is saved before the listener runs, so a listener reading it back from
			// preferences sees the new value.
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_1.getText().toString().trim(),
					fragmentIndex);
			tvMin_1.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_1.getText().toString().trim());
			this.dismiss();
			break;
		case R.id.tv_min_30:
			fragmentIndex = 9;
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_30.getText().toString().trim(),
					fragmentIndex);
			tvMin_30.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_30.getText().toString().trim());
			this.dismiss();
			break;
		case R.id.tv_min_3:
			fragmentIndex = 6;
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_3.getText().toString().trim(),
					fragmentIndex);
			tvMin_3.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_3.getText().toString().trim());
			this.dismiss();
			break;
		case R.id.tv_min_45:
			fragmentIndex = 10;
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_45.getText().toString().trim(),
					fragmentIndex);
			tvMin_45.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_45.getText().toString().trim());
			this.dismiss();
			break;
		case R.id.tv_min_5:
			fragmentIndex = 7;
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_5.getText().toString().trim(),
					fragmentIndex);
			tvMin_5.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_5.getText().toString().trim());
			this.dismiss();
			break;
		case R.id.tv_min_60:
			fragmentIndex = 11;
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_60.getText().toString().trim(),
					fragmentIndex);
			tvMin_60.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_60.getText().toString().trim());
			this.dismiss();
			break;
		case R.id.tv_min_15:
			fragmentIndex = 8;
			sp.setFragmentIndex(fragmentIndex);
			mListener.onActivityKRefreshed(tvMin_15.getText().toString().trim(),
					fragmentIndex);
			tvMin_15.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			sp.setKtitle(tvMin_15.getText().toString().trim());
			this.dismiss();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
	
	/**
	 * activity页面分时K切换监听
	 */
	public interface ActivityKRefreshListener {
		/**
		 * kTitle is the tapped label's trimmed text, and FragmentIndex is the value from 5 to 11
		 * that onClick chose for it.
		 */
		void onActivityKRefreshed(String kTitle, int FragmentIndex);
	}
}
