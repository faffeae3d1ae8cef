package com.velvaren.group.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图 (the photo album screen of the picker library the app used, written here from
 * ApplyAgentsActivity's calls; UI built in code). Shows the device's images from MediaStore.
 * Extra "type" 0-2: one image for a single slot; a tap returns RESULT_OK with the ImageItem as extra
 * "ImageItem". Type 3: images for the grid, up to 9 in all; tapping marks them, 完成 adds them to
 * Bimp.tempSelectBitmap and returns result code 102.
 */
public class AlbumActivity extends Activity {

	/** Result code of a multi-image pick that added to Bimp.tempSelectBitmap. */
	static final int RESULT_GRID_PICKED = 102;
	/**
	 * The limit covers the images already in Bimp.tempSelectBitmap plus the ones picked here.
	 */
	private static final int GRID_MAX = 9;
	/**
	 * The size argument for every thumbnail decode.
	 */
	private static final int THUMB_SIDE = 200;

	private final List<ImageItem> images = new ArrayList<ImageItem>();
	private final List<ImageItem> picked = new ArrayList<ImageItem>();
	/** Decoded thumbnails, up to an eighth of the app's memory; the least lately shown go first. */
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Byte sizes match the byte budget given above, e.g. 256 MB max memory gives 32 MB.
		// Without this override each bitmap would count as 1, and the cache would hold that many
		// bitmaps.
		protected int sizeOf(String path, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private int type;
	private Button btnDone;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which behaves as single pick because only 3 selects grid mode.
		type = getIntent().getIntExtra("type", -1);
		loadImages();
		// The button is created in every mode but is added to the bar and wired only for type 3,
		// the only mode in which showPickedCount runs.
		btnDone = new Button(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(buildBar(this, "取消", "相册", type == 3 ? btnDone : null));
		if (type == 3) {
			btnDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only this path adds to Bimp.tempSelectBitmap. 取消 or Back finish with the
					// default RESULT_CANCELED and leave that list unchanged.
					Bimp.tempSelectBitmap.addAll(picked);
					setResult(RESULT_GRID_PICKED);
					finish();
				}
			});
			showPickedCount();
		}
		// With no images the grid and adapter are never built, so no tap can reach onImageClick.
		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("相册中没有图片");
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		} else {
			root.addView(buildGrid(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		setContentView(root);
	}

	/** The device's images, newest first. */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the empty message is shown.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(0));
				images.add(item);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
	}

	private GridView buildGrid() {
		// 100 dp in pixels, e.g. 300 at density 3; used as the column width before stretching and
		// as each cell's fixed height.
		final int side = (int) (100 * getResources().getDisplayMetrics().density);
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(side);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are reused, so image, padding and background are set every time,
				// because they still hold the previous item's values.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(AlbumActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
				}
				ImageItem item = images.get(position);
				image.setImageBitmap(thumb(item.getImagePath()));
				image.setPadding(4, 4, 4, 4);
				// The 4-px padding lets the background show as a frame around picked images.
				image.setBackgroundColor(picked.contains(item) ? Color.rgb(233, 78, 60) : Color.TRANSPARENT);
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onImageClick(images.get(position));
			}
		});
		return grid;
	}

	private Bitmap thumb(String path) {
		Bitmap bitmap = thumbs.get(path);
		// Decodes on a cache miss. A failed decode returns null and is not cached, so it is tried
		// again the next time the cell is bound.
		if (bitmap == null && path != null) {
			bitmap = ImageItem.decode(path, THUMB_SIDE);
			if (bitmap != null) {
				thumbs.put(path, bitmap);
			}
		}
		return bitmap;
	}

	private void onImageClick(ImageItem item) {
		if (type != 3) {
			// Single-pick mode: there is no toggling, and the first tap is the answer.
			setResult(RESULT_OK, new Intent().putExtra("ImageItem", item));
			finish();
			return;
		}
		if (picked.contains(item)) {
			picked.remove(item);
		} else if (Bimp.tempSelectBitmap.size() + picked.size() >= GRID_MAX) {
			Toast.makeText(this, "最多选择" + GRID_MAX + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			picked.add(item);
		}
		showPickedCount();
		// The refresh redraws the frame of the entry that changed.
		adapter.notifyDataSetChanged();
	}

	private void showPickedCount() {
		// Shows the shared count plus this screen's picks, e.g. 完成(8/9).
		btnDone.setText("完成(" + (Bimp.tempSelectBitmap.size() + picked.size()) + "/" + GRID_MAX + ")");
	}

	/** The picker screens' title bar: a back button that finishes, the title, and an optional right button. */
	static LinearLayout buildBar(final Activity activity, String back, String title, Button right) {
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button btnBack = new Button(activity);
		btnBack.setText(back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		bar.addView(btnBack);
		TextView tvTitle = new TextView(activity);
		tvTitle.setText(title);
		tvTitle.setTextSize(18);
		tvTitle.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 lets the title take the space left between the buttons.
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		if (right != null) {
			bar.addView(right);
		}
		return bar;
	}
}
