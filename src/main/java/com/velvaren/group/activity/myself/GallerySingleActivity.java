package com.velvaren.group.activity.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.photo.util.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单张图片预览 (the single-image preview of the picker library the app used, written here from
 * ApplyAgentsActivity's calls; UI built in code). Shows Bimp.tempImageItem, or with extra
 * "reApply" the image at extra "url". 删除 returns result code 103, which clears the slot.
 */
public class GallerySingleActivity extends Activity {

	/** Result code of a deleted image. */
	static final int RESULT_DELETED = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button btnDel = new Button(this);
		btnDel.setText("删除");
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_DELETED);
				finish();
			}
		});
		ImageView image = new ImageView(this);
		if (getIntent().getBooleanExtra("reApply", false)) {
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
		} else {
			image.setImageBitmap(Bimp.tempImageItem.getBitmap());
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(AlbumActivity.buildBar(this, "返回", "预览", btnDel));
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}
}
