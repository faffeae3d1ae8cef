package com.velvaren.group.activity.myself;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.photo.util.Bimp;

/**
 * 图片预览 (the gallery screen of the picker library the app used, written here from
 * ApplyAgentsActivity's calls; UI built in code). Pages through Bimp.tempSelectBitmap from the
 * image at extra "ID"; 删除 takes the shown image out of the list. The opener reloads its grid
 * on return.
 */
public class GalleryActivity extends Activity {

	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button btnDel = new Button(this);
		btnDel.setText("删除");
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteShown();
			}
		});
		pager = new ViewPager(this);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryActivity.this);
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// Every page is made again after a deletion.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(AlbumActivity.buildBar(this, "返回", "预览", btnDel));
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		setResult(RESULT_OK);
	}

	private void deleteShown() {
		int position = pager.getCurrentItem();
		if (position < Bimp.tempSelectBitmap.size()) {
			Bimp.tempSelectBitmap.remove(position);
			// The opener's grid counts up to the list size; it must not stay above it.
			Bimp.max = Math.min(Bimp.max, Bimp.tempSelectBitmap.size());
		}
		if (Bimp.tempSelectBitmap.isEmpty()) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
