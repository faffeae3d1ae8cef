/*
 * Lets the user manage their chosen varieties using two grids: a draggable grid of chosen items,
 * and a grid of the remaining items filtered by the plate tab selected in a horizontal scroll bar.
 * Tapping an item in either grid moves it to the other grid with a short translate animation of a
 * bitmap snapshot. Each move updates the local database at once and, when a user id is stored,
 * also calls the add or cancel attention endpoint. Leaving by the back icon or back key fires the
 * static Updata callback, then saves and broadcasts the chosen list if the adapter reports a
 * change, syncing it to the server for logged-in users. isMove, pos and categoryId are the state
 * shared between the tap, tab and animation paths.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.HorizontalScrollViewAdapter;
import com.velvaren.group.adapter.VarietyDragGridViewAdapter;
import com.velvaren.group.adapter.VarietyOtherGridViewAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.PlateManager;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.BackGestureListener;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.DragGridView;
import com.velvaren.group.view.MyHorizontalScrollView;
import com.velvaren.group.view.OtherGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onItemClick serves both grids by switching on the parent's id, and onClick handles the back
 * icon.
 */
public class OptionVarietyActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	public static String TAG = OptionVarietyActivity.class.getSimpleName(); 
	private ImageView winLeftIcon;
	private TextView commonTitle;
	private DragGridView userGridView; 										//用户栏目对应的gridview
	private OtherGridView otherGridView; 									//其它栏目对应的gridview
	private HorizontalScrollViewAdapter mAdapter;
	private VarietyDragGridViewAdapter userAdapter; 						//用户栏目对应的适配器，可以拖动
	private VarietyOtherGridViewAdapter otherAdapter; 						//其它栏目对应的适配器
	private MyHorizontalScrollView mColumnHorizontalScrollView;
	private RequestQueue requestQueue;

	/**
	 * Category of the plate whose items the lower grid shows; it starts at 9, the same value
	 * initColumnData filters on, and changeTextView replaces it with the selected plate's category
	 * id.
	 */
	private  Integer categoryId = 9;
	/** 是否需要手势后退 */  
    private boolean mNeedBackGesture = false;  
    /** 手势后退监听器 */  
    private GestureDetector mGestureDetector;
    private Context context ;

        private ArrayList<VarietyItem> userVarietyList = new ArrayList<VarietyItem>();
        private ArrayList<VarietyItem> otherVarietyList = new ArrayList<VarietyItem>();
        /**
         * Subset of otherVarietyList whose category equals categoryId. It is cleared and refilled
         * in place, never reassigned, and this same instance is the one otherAdapter was
         * constructed with.
         */
        private ArrayList<VarietyItem> eachOtherVarietyList = new ArrayList<VarietyItem>();
        //板块
        private List<PlateItem> plate = new ArrayList<PlateItem>();
        /**
         * True while a move is pending or animating, so onItemClick ignores taps and two moves
         * cannot overlap. It is set before the delayed post and again at animation start, and
         * cleared at animation end or in the failure path.
         */
        private boolean isMove = false;

	/**
	 * Index into plate of the last selected tab, written by both tab listeners and read when a
	 * move out of the user grid ends.
	 */
	private int pos;
	/**
	 * Static, so one callback registered through setUpdataLister serves whichever instance is
	 * closing and stays set after the activity finishes.
	 */
	private static Updata updata;
        private VarietyManager varietyManager;
	
	/**
	 * First of the base activity's setup hooks: inflates the layout, keeps the context used by
	 * toasts and the request queue, and creates the gesture detector.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_variety);
		context = this;
		mScreenWidth = DisplayUtils.getScreenWidth(this);
        this.initGestureDetector();
		
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
		commonTitle = (TextView) this.findViewById(R.id.common_title);
		commonTitle.setText(R.string.optioned_variety);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		mColumnHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		userGridView = (DragGridView) findViewById(R.id.user_variety_GridView);
		otherGridView = (OtherGridView) findViewById(R.id.other_vareity_GridView);
		
		// Order matters here: initColumnData fills plate and the variety lists and sets
		// otherAdapter on otherGridView, so it must follow the view lookups and precede building
		// mAdapter from plate.
		this.initColumnData();
		mAdapter = new HorizontalScrollViewAdapter(this, plate);
		// otherAdapter already exists at this point, so this call reloads both lists for
		// categoryId and only notifies the adapter.
		this.changeOtherAdapter();
		initTab();
		userGridView.setFlag(1);
		// Built from userVarietyList as just reloaded by changeOtherAdapter; the flag value 1 is
		// given to both the grid and its adapter.
		userAdapter = new VarietyDragGridViewAdapter(this, userVarietyList,1);
		userGridView.setAdapter(userAdapter);
	}

	@Override
	protected void setListener() {
		// Both grids share this activity as item click listener; onItemClick tells them apart by
		// parent id.
		winLeftIcon.setOnClickListener(this);
		otherGridView.setOnItemClickListener(this);  
                userGridView.setOnItemClickListener(this); 	
	}

	@Override
	protected void processLogic() {
		
	}
	 /**
     * 初始化手势识别器
     */
    private void initGestureDetector() {
        // Created once, with the application context; later calls keep the existing detector.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getApplicationContext(),
                    new BackGestureListener(this));
        }
    }

    /**
     * 滑动分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When enabled, the detector sees each event first; if it consumes it, the ||
        // short-circuits and normal dispatch to the views is skipped.
        if (mNeedBackGesture) {
            return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    /*
     设置是否需要手势返回
     */
	public void setNeedBackGesture(boolean mNeedBackGesture) {
        this.mNeedBackGesture = mNeedBackGesture;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			// The callback fires before the change check, whether or not anything changed.
			if(updata != null){
			   updata.upWareData();
	        }
			// Only a changed list is saved and broadcast; otherwise the default back handling
			// runs, and finish() follows in both cases.
			if (userAdapter.isListChanged()) {
        			saveVariety();
    	                Intent intent = new Intent();
    	                intent.setAction("cn.dfcy.action.variety");
    	                sendBroadcast(intent);
        	} else {
        		super.onBackPressed();
        	}
    	    this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 点击GridView中的item，该item移动到另一个GridView
	 * @param moveView
	 * @param startLocation  开始的位置
	 * @param endLocation        结束的位置
	 * @param moveVariety        移动的品种
	 * @param clickGridView      点击的GridView  
	 */
	private void MoveAnim(View moveView,int[] startLocation,int[] endLocation, final VarietyItem moveVariety,final GridView clickGridView) {
		int[] initLocation = new int[2];
		//获取传递过来的View在窗口中的坐标
		moveView.getLocationInWindow(initLocation);
		//得到要移动的View;
		final ViewGroup moveViewGroup  = getMoveViewGroup();
		// The snapshot is placed in a full-screen LinearLayout laid over the decor view,
		// positioned by margins at initLocation.
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// The constructor takes from-X, to-X, from-Y, to-Y deltas, so startLocation and
		// endLocation act as offsets from where the copy was placed by its margins.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);  
		moveAnimation.setDuration(300L);  //动画时间
		//动画集合
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);//动画终止时不停留在最后一帧
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Tears down the overlay, then finishes the move by origin: from the user grid,
				// otherAdapter is made visible and userAdapter.remove() runs; from the other grid,
				// the reverse.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				// 判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGridView) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
                  
  					//移出的品种不属于当前板块时，重新加载其它品种
					if(plate.get(pos).getCatogeryid() != moveVariety.getCatogeryid()){
						otherVarietyList.clear();
                                                otherVarietyList =  (ArrayList<VarietyItem>) VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper()).getOtherVariety();
                                                changeOtherAdapter();
					}
				}else{
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}
	
	/**
	 * The view passed in is the fresh ImageView from getView, which has no parent, so addView
	 * accepts it; margins then place it at the window coordinates x and y.
	 */
	private View getMoveView(ViewGroup viewGroup, View view,int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}
	
	/**
	 * 创建移动的ViewGroup容器
	 * @return
	 */
	private ViewGroup getMoveViewGroup() {
		// Returns the new LinearLayout, not the decor view; onAnimationEnd removes that layout
		// from the decor view to undo this.
		ViewGroup moveViewGroup  = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}
	/**
	 * 获取移动的VIEW，放入对象中
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// destroyDrawingCache forces a fresh capture of the cell's current look, and the Bitmap is
		// built before the cache is disabled, because disabling it releases the cached bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}
	
	/***保存自选品种**/
	private void saveVariety() {
		List<VarietyItem> varietyList = userAdapter.getvarietyList();
		// A stored, non-empty user id marks a logged-in user everywhere in this class.
		if(sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())){
			varietyManager.updateVarietyLogined(varietyList);
                        // The whole chosen list is joined by Utils.listToString and sent as one
                        // codes value.
                        addOrUpdateattentions(Utils.listToString((ArrayList<VarietyItem>) varietyList));
		}else {
			varietyManager.updateVariety(varietyList);
		}
		
	}
	
	/**
	 * 初始化板块标签栏
	 */
	
	private void initTab()
	{
		// Scrolling to a tab and tapping it are handled the same way: remember the position and
		// restyle the tabs, which also re-filters the lower grid.
		mColumnHorizontalScrollView.setCurrentTextViewChangeChangeListener(new MyHorizontalScrollView.CurrentTextViewChangeListener() {
			
			@Override
			public void onCurrentTextViewChanged(View tab,int position) {
				pos = position;
                changeTextView(tab, position);
				
			}
		});
		
		/**
		 * 板块标签点击
		 */
		mColumnHorizontalScrollView.setOnScrollViewItemClickListener(new MyHorizontalScrollView.OnScrollViewItemClickListener() {
			
			@Override
			public void onClick(View tab, int position) {
				pos = position;
                changeTextView(tab, position);
			}
		});
		
		// Called last so both listeners are in place before the tabs are built from mAdapter.
		mColumnHorizontalScrollView.initDatas(mAdapter);
		
	}
	
	private void changeTextView(View tab ,int position){
		// Expects each tab to be a ViewGroup whose child 0 is a TextView and child 1 an ImageView,
		// with all tabs under one parent. For example, with three tabs and tab 1 selected, tab 1
		// gets a visible indicator and blue_sky text, while tabs 0 and 2 get an invisible
		// indicator and option_current_price text.
		ViewGroup vgTabCon = (ViewGroup) tab;
         ViewGroup vgTabRoot = (ViewGroup) vgTabCon.getParent();
         
         // Set before the loop so the re-filter at the end uses the new plate's category.
         categoryId = plate.get(position).getCatogeryid();
        
         for (int i = 0; i < vgTabRoot.getChildCount(); i++) {
              ImageView itemImage = (ImageView)((ViewGroup)vgTabRoot.getChildAt( 
                      i)).getChildAt( 1);
              TextView itemText = (TextView)((ViewGroup)vgTabRoot.getChildAt( 
                      i)).getChildAt( 0); 
              if (vgTabRoot.getChildAt( i).equals(vgTabCon )) {
                  itemImage.setVisibility(View.VISIBLE);
                  itemText.setTextColor( 
                            getResources().getColor( R.color.blue_sky ));
                   
              } else {
                   itemImage.setVisibility(View.INVISIBLE); 
                   itemText.setTextColor( 
                            getResources().getColor( R.color.option_current_price ));
              }
        }
         changeOtherAdapter();
	}
	
      /**
       * *改变OtherVariety
       */
	private void changeOtherAdapter() {
          // Reloads both lists from the database on each call instead of filtering cached data, so
          // local updates made by earlier taps are reflected.
          eachOtherVarietyList.clear();
        if(sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())){
            userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVarietyLogined();
            otherVarietyList = (ArrayList<VarietyItem>) varietyManager.getOtherVarietyLogined();
        }else{
            userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety();
            otherVarietyList = (ArrayList<VarietyItem>) varietyManager.getOtherVariety();
        }
       
                // For example, if categoryId is 9 and the stored other varieties have categories
                // 9, 3 and 9, only the first and third are kept, in that order.
                for (int j = 0; j < otherVarietyList.size(); j++) {
                    if (otherVarietyList.get(j).getCatogeryid() == categoryId) {
                        eachOtherVarietyList.add(otherVarietyList.get(j));
                    }
                }
                // The adapter is created on the first call only; later calls just notify it of the
                // refilled list.
                if(otherAdapter == null){
                    otherAdapter = new VarietyOtherGridViewAdapter(this, eachOtherVarietyList);
                    otherGridView.setAdapter(otherAdapter);
                }else{                  
                        otherAdapter.notifyDataSetChanged();
                }
		
	}
	/*
     * **初始化板块和品种数据
     */
	private void initColumnData() {
        // User plates are added before other plates, which fixes the tab order that pos and
        // changeTextView index into.
        plate.addAll((ArrayList<PlateItem>) PlateManager.getManage(
                DfcyApplication.getInstance().getSQLHelper()).getUserPlate());
        plate.addAll((ArrayList<PlateItem>) PlateManager.getManage(
                DfcyApplication.getInstance().getSQLHelper()).getOtherPlate());
        if(sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())){
            userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVarietyLogined();
            otherVarietyList = (ArrayList<VarietyItem>) varietyManager.getOtherVarietyLogined();
        }else{
            userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety();
            otherVarietyList = (ArrayList<VarietyItem>) varietyManager.getOtherVariety();
        }
       
                for (int j = 0; j < otherVarietyList.size(); j++) {
                    // Filters on the literal 9, the initial categoryId, since no tab has been
                    // selected yet.
                    if (otherVarietyList.get(j).getCatogeryid() == 9) {
                        eachOtherVarietyList.add(otherVarietyList.get(j));
                    }
                }
                // On a fresh activity otherAdapter is still null here, so this is where the lower
                // grid gets its adapter.
                if(otherAdapter == null){
                    otherAdapter = new VarietyOtherGridViewAdapter(this, eachOtherVarietyList);
                    otherGridView.setAdapter(otherAdapter);
                }else{                  
                        otherAdapter.notifyDataSetChanged();
                }

    }
	
	/**
	 * 点击返回键退出页面的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(updata != null){
			   updata.upWareData();
	        }
        	// Same save rule and broadcast as the back icon; the slide transition is applied in both
        	// branches.
        	if (userAdapter.isListChanged()) {
        		saveVariety();
    	                Intent intent = new Intent();
    	                intent.setAction("cn.dfcy.action.variety");
    	                sendBroadcast(intent);
        		finish();
        	}else {
        		super.onBackPressed();
        	}
        	OptionVarietyActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
		// Every key, including back after the handling above, is then passed to the base
		// implementation.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回时通知刷新数据的回调
	 */
	public interface Updata{
		public void upWareData();
	}
	/**
	 * Replaces any earlier callback; there is only one static slot.
	 */
	public static void setUpdataLister(Updata update){
		updata = update;
	}
	
    
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {
		// Taps that arrive while a move is pending or animating are dropped.
		if(isMove){
			return;
		}
		switch (parent.getId()) {
		/*********************点击了自选商品哦*********************/
		case R.id.user_variety_GridView:
		    // Moving out requires at least two chosen items, so at least one always stays;
		    // otherwise only a toast is shown.
		    if (userAdapter.getvarietyList().size() > 1){
		    	final ImageView moveImageView = getView(view);	//移动的View对象，这个是一个和需要进行移动的View大小相同的图片
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					// The item is read from the tapped grid's adapter at the tapped position
					// before any list is changed.
					final VarietyItem variety = ((VarietyDragGridViewAdapter) parent.getAdapter()).getItem(position);//获取点击的品种
					// The target adapter is set invisible before addItem and set visible again
					// when the animation ends or the fallback path runs.
					otherAdapter.setVisible(false);
					//添加到最后一个		
					otherAdapter.addItem(variety);
					// Offline users get only the local update; logged-in users also get the cancel
					// request, queued before the local update and not awaited.
					if(sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())){
					  varietyManager.updateVariety1(variety);
					}else{
					  deleteVarietyNet(variety.stockcode);
					  varietyManager.updateVariety1Logined(variety);
					}
					
					
					isMove = true;
					// The 50 ms delay lets the grid lay out after addItem so its last visible
					// child can be the end point; if that child is missing, getChildAt returns
					// null, the catch block runs and the move completes without animation.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);                     
								MoveAnim(moveImageView, startLocation, endLocation, variety,userGridView);
								// setRemove(position) runs before the 300 ms animation can end, so
								// it precedes the userAdapter.remove() call in onAnimationEnd.
								userAdapter.setRemove(position);
							} catch (Exception e) {
								// Fallback that finishes the move without animation: make the
								// target visible, remove the source item at position and clear
								// isMove so taps work again.
								MyLog.d(TAG, "move error: " + e);
								otherAdapter.setVisible(true);
								otherAdapter.notifyDataSetChanged();
								userAdapter.setRemove(position);
								userAdapter.remove();
								isMove = false;
							}
						}
					}, 50L);
				}
			} else {
				showLongToast("至少要保留一个自选品种");
			}
			break;
			/***************点击供选择的品种**********************/
		case R.id.other_vareity_GridView:
			// Unlike the user grid, there is no minimum count here; any offered item can be added.
			final ImageView moveImageView = getView(view);
			if (moveImageView != null){
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];       //开始动画的位置
				newTextView.getLocationInWindow(startLocation);
				final VarietyItem variety = ((VarietyOtherGridViewAdapter)parent.getAdapter()).getItem(position);//获取点击的品种
				userAdapter.setVisible(false);
				//添加到最后一个
				userAdapter.addItem(variety);
				if(sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())){
				  varietyManager.updateVariety2(variety);
				}else{
                                  // Logged-in users also get the add attention request, queued
                                  // before the local update.
                                  addVarietyNet(variety.stockcode);
                                  varietyManager.updateVariety2Logined(variety);
				}
				isMove = true;
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] endLocation = new int[2];
							userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, variety,otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception e) {
							MyLog.d(TAG, "move error: " + e);
							userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							otherAdapter.setRemove(position);
							otherAdapter.remove();
							isMove = false;
						}
					}
				}, 50L);
			}
			break;
			
		default :
			break;
		}

	}
	/**
     * 添加关注的接口
     */
    private void addVarietyNet(String stockcode){
    	// Sends userid, temppass, code and timespan plus a sign, which is
    	// CipherUtil.generatePassword over userid + temppass + code + timespan + AppConfig.sKey;
    	// for example user id 42, temppass ab, code X1 and timespan T give the input 42abX1T
    	// followed by the key.
    	Map<String, String> map = new HashMap<String, String>();
    	String timespan= Utils.getTimespan(); 	
    	map.put("userid",sp.getUserId());
    	map.put("temppass", sp.getTempPasswd());
    	map.put("code", stockcode);
    	map.put("timespan", timespan);
    	map.put("sign",CipherUtil.generatePassword(new StringBuilder(String.valueOf(sp.getUserId())).append(sp.getTempPasswd())
    			.append(stockcode).append(timespan).append(AppConfig.sKey).toString()));
    	MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/addattention", new Response.Listener<String>() {
    		
			@Override
			public void onResponse(String result) {
				// A Result of 1 means success; any other value shows the server's Msg text, and a
				// body that fails to parse is only logged.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getInt("Result") == 1){ 
							showShortToast("添加商品成功");
						}else{
							Toast.makeText(context,jsonObject.getString("Msg"),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) { 
						e.printStackTrace();
					}
				}	
            }
		}, new Response.ErrorListener() {
		    
            @Override
             public void onErrorResponse(VolleyError error) {
				// Network errors show a toast, and the local change made before the call stays
				// in place.
				MyLog.d("cc", "error: "+error);
				showShortToast(R.string.net_tip);
			}
		}, map);
    	requestQueue.add(postRequest);
    }
    /**
     * 取消关注的接口
     */
    private void deleteVarietyNet(String stockcode){
    	// Same parameters and sign scheme as addVarietyNet, against the cancel endpoint; the
    	// caller does not wait for the response.
    	Map<String, String> map = new HashMap<String, String>();
    	String timespan= Utils.getTimespan(); 	
    	map.put("userid",sp.getUserId());
    	map.put("temppass", sp.getTempPasswd());
    	map.put("code", stockcode);
    	map.put("timespan", timespan);
    	map.put("sign",CipherUtil.generatePassword(new StringBuilder(String.valueOf(sp.getUserId())).append(sp.getTempPasswd())
    			.append(stockcode).append(timespan).append(AppConfig.sKey).toString()));
    	MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/noattention", new Response.Listener<String>() {
    		
			@Override
			public void onResponse(String result) {
                if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getInt("Result") == 1){ 
							showShortToast("取消关注商品成功");
						}else{
							showShortToast(jsonObject.getString("Msg"));
						}
					} catch (JSONException e) { 
						e.printStackTrace();
					}
				}
            }
		}, new Response.ErrorListener() {
		    
            @Override
             public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: "+error);
				showShortToast(R.string.net_tip);
			}
		}, map);
    	requestQueue.add(postRequest);
    }
    /**
     * 同步自选数据
     */
    private void  addOrUpdateattentions(String stockcode){
        // The parameter holds the joined list from saveVariety, sent as codes and signed in the
        // same way as the single-code calls.
        Map<String, String> map = new HashMap<String, String>();
        String timespan= Utils.getTimespan();     
        map.put("userid",sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("codes", stockcode);
        map.put("timespan", timespan);
        map.put("sign",CipherUtil.generatePassword(new StringBuilder(String.valueOf(sp.getUserId())).append(sp.getTempPasswd())
                .append(stockcode).append(timespan).append(AppConfig.sKey).toString()));
        MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/AddOrUpdateAttentions", new Response.Listener<String>() {
            
            @Override
            public void onResponse(String result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success the variety broadcast is sent again, after the one sent when
                        // the screen closed; a Result other than 1 is ignored without a toast.
                        if(jsonObject.getInt("Result") == 1){ 
                            showShortToast("更新关注商品成功");
                            Intent intent = new Intent();
                            intent.setAction("cn.dfcy.action.variety");
                            sendBroadcast(intent);
                        }
                    } 
                } catch (JSONException e) { 
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            
            @Override
             public void onErrorResponse(VolleyError error) {
                MyLog.d("cc", "error: "+error);
                showShortToast(R.string.net_tip);
            }
        }, map);
        requestQueue.add(postRequest);
    }
    /**
     * Adds nothing to the base class's resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
	                        
}
