/*
 * Builds a bottom sheet of tappable text rows over a plain Dialog. builder() must run first: it
 * creates the dialog, the title view and the content layout that setTitle, setCancelable,
 * setCanceledOnTouchOutside and show all use. addSheetItem only records items in sheetItemList;
 * show() turns them into rows. Because show() clears the content layout first, calling it again
 * rebuilds the rows without duplicating them.
 */
package com.velvaren.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaren.group.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表: new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()。
 * 点击一项先关闭对话框, 再回调该项的监听, which 从 1 开始。
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout lLayoutContent;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = View.inflate(context, R.layout.dialog_action_sheet, null);
		txtTitle = (TextView) view.findViewById(R.id.tv_sheet_title);
		lLayoutContent = (LinearLayout) view.findViewById(R.id.ll_sheet_content);
		// The cancel button only dismisses the dialog; no item listener is called.
		view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background lets only the inflated layout's own drawing show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Bottom-left gravity, full width and zero offsets pin the sheet across the bottom edge of
		// the screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// Calling setTitle is what makes the title view visible here.
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		lLayoutContent.removeAllViews();
		// The loop counts from 1 so that index is the 1-based position: the second item added
		// reports which = 2.
		for (int i = 1; i <= sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// setPadding takes pixels, while setTextSize(18) is in scaled sp units.
			textView.setPadding(0, 28, 0, 28);
			// The colour comes from the enum's hex text; Blue parses "#037BFF".
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// An item added with a null listener still closes the sheet when tapped.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
				}
			});
			lLayoutContent.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Blue is the only colour an item can take.
		 */
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
