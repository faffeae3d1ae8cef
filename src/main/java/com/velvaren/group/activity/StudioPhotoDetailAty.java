/*
 * Shows one picture, loaded from the "url" intent extra, and lets the user drag it and pinch-zoom
 * it. A worker thread loads the bitmap synchronously and posts message 102 to a main-thread
 * Handler. The Handler passes the bitmap to matchShow, which sets an initial matrix that fits and
 * centres it. From then on TounchListener rewrites the ImageView's matrix on every touch event,
 * and a click on the root layout closes the screen.
 */
package com.velvaren.group.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvaren.group.R;

public class StudioPhotoDetailAty extends BaseActivity {

	private LinearLayout llRoot;
	private ImageView imageView;

	private int mImageWidth;
	private int mImageHeight;
	private float mMinScale;

	/**
	 * Holds the fit-to-screen matrix built by matchShow; TounchListener keeps its own matrix
	 * field, which shadows this one inside the listener.
	 */
	Matrix matrix = new Matrix();

	private Bitmap bitmap;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.studio_photo_detail);

	}

	@Override
	protected void findViewById() {
		imageView = (ImageView) findViewById(R.id.src_pic);
		llRoot = (LinearLayout) findViewById(R.id.ll_root);

	}

	@Override
	protected void setListener() {
		llRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void processLogic() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// loadImageSync blocks, so it runs here off the main thread; the result reaches
				// the UI only through the bitmap field plus message 102.
				bitmap = imageLoader.loadImageSync(getIntent().getStringExtra(
						"url"));
				handler.sendEmptyMessage(102);
			}
		}).start();


		imageView.setOnTouchListener(new TounchListener());

	}

	/**
	 * Each gesture start copies the view's current matrix into currentMaritx, and every move
	 * rebuilds matrix from that snapshot plus the change since the start, so offsets never pile up
	 * across events.
	 */
	private class TounchListener implements View.OnTouchListener 
	{
		//拖拉
		private static final int DRAG = 1;
		//放大
		private static final int ZOOM = 2;
		//起始坐标点
		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix currentMaritx = new Matrix();
		//控制条件
		private int mode = 0;

		private float startDis = 0.0f;
		private PointF midPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match whichever finger caused them.
			switch ( event.getAction() & MotionEvent.ACTION_MASK )
			{
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				currentMaritx.set(imageView.getImageMatrix());
				matrix.set(currentMaritx);
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture; the finger still down does nothing until a
			// fresh ACTION_DOWN starts a new drag.
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if(mode == DRAG){
					// Example: a start of (100,200) and a current point of (130,180) translate the
					// snapshot by (30,-20).
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMaritx);
					matrix.postTranslate(dx, dy);
				}else if(mode == ZOOM ){
					float endDis = distance(event);
					// Distances of 10px or less are skipped so a near-zero span cannot give an
					// extreme scale; a start of 200 and a current span of 300 give 1.5, centred on
					// the midpoint.
					if (endDis > 10f) {
						float scale = endDis / startDis;// 得到缩放倍数
						matrix.set(currentMaritx);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: //当屏幕上有多点触发的时候算出第一个点到第二个点的X position
				startDis = distance(event);// 获取两点的距离
				// If the two fingers start 10px apart or closer, the mode stays DRAG.
				if (startDis > 10f) {
					mode = ZOOM;
					midPoint = mid(event);
					currentMaritx.set(imageView.getImageMatrix());// 记录ImageView当前的移动位置
				}				
				break;
			}
			// Applied after every event, including down and up, where matrix holds the snapshot or
			// the last result, so the image does not jump.
			imageView.setImageMatrix(matrix);
			return true;
		}

	}		

	private void matchShow(Bitmap bitmap) {
		if(bitmap == null)
		{
			throw new IllegalArgumentException("cbitmap must be not null");
		}
		//这里已经bitmap 非空处理 可以获得宽高

		imageView.setImageBitmap(bitmap);
		imageView.setMinimumWidth(mScreenWidth);
		imageView.setMinimumHeight(mScreenHeight*2/3);

		mImageWidth = bitmap.getWidth();
		// Only two thirds of the bitmap height enter the fit; a 540x900 bitmap gives 540x600. On a
		// 1080x1920 screen the ratios are 2.0 and 3.2, so mMinScale is 2.0.
		mImageHeight = bitmap.getHeight()*2/3;

		//bitmap宽高和图片控件宽高比
		mMinScale = Math.min((float) mScreenWidth/mImageWidth, (float) mScreenHeight/mImageHeight);
		
		//初始化缩放矩阵
		matrix = getFullScreen();
		
		//设置图片缩放矩阵
		imageView.setImageMatrix(matrix);
		
	}

	/**
	 * Runs on the main thread, where views may be changed; a failed load leaves bitmap null and
	 * the message is ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 102 && bitmap != null)
			{
				matchShow(bitmap);
			}
		}
	};
	
	
	/**
	 * 获得图片填充屏幕的Matrix
	 */
	private Matrix getFullScreen(){
		Matrix matrix = new Matrix();
		//缩放
		matrix.setScale(mMinScale, mMinScale);
		
		// A smaller width ratio means width limits the fit, so the image is centred vertically.
		// With the numbers above, the scaled height is 1200 and the offset is (1920-1200)/2 = 360.
		if((float) mScreenWidth/mImageWidth < (float) mScreenHeight/mImageHeight){
			//平移到中间
			matrix.postTranslate(0, (mScreenHeight - mMinScale * mImageHeight)/2);
		}else{
			//平移到中间
			matrix.postTranslate((mScreenWidth - mMinScale * mImageWidth)/2, 0);
		}
		
		return matrix;
	}
 
	//触碰两点间距离
	private static float distance( MotionEvent event ) 
	{ 
		// Reads pointers 0 and 1; it is reached only from ACTION_POINTER_DOWN or in ZOOM mode,
		// when two fingers are down.
		float x = event.getX(1) - event.getX(0); 
		float y = event.getY(1) - event.getY(0); 
		return (float)Math.sqrt(x * x + y * y); 
	} 
	//取手势中心点
	private static PointF mid( MotionEvent event )
	{ 
		float midX = (event.getX(1) + event.getX(0)); 
		float midY = (event.getY(1) + event.getY(0)); 
		return new PointF(midX / 2, midY / 2);
	}

}
