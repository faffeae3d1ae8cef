package com.velvaren.group.common;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaren.group.R;
import com.velvaren.group.db.DatabasesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序 Application: the process-wide instance, the SQLite helper and the state the screens
 * share in memory.
 */
public class DfcyApplication extends Application {

	private static DfcyApplication instance;

	/**
	 * 项目 id and 渠道 id sent in every request header (MyRequest) and to analytics. The real values
	 * are not in the code; plain placeholders.
	 */
	private static final String projectId = "YOUR_PROJECT_ID";
	private static final String channelId = "YOUR_CHANNEL_ID";

	/** 是否选中自选品种 (set by Splash and the screens that leave for trade; read by MainActivity) */
	private static boolean isSelVariety = false;

	/**
	 * 当前交易品种代码, set where a variety is chosen for trade and read by the trade screen. It
	 * starts as AG, the code the trade screens' own default quote addresses name.
	 */
	private static String code = "AG";

	/** 签约银行名称 -> 银行图标 */
	public static Map<String, Integer> bankList = new HashMap<String, Integer>();

	static {
		bankList.put("中国银行", R.drawable.zhongguo_bank);
		bankList.put("建设银行", R.drawable.jianshe_bank);
		bankList.put("平安银行", R.drawable.pingan_bank);
		bankList.put("中信银行", R.drawable.zhongxin_bank);
		bankList.put("兴业银行", R.drawable.xingye_bank);
		bankList.put("光大银行", R.drawable.guangda_bank);
		bankList.put("华夏银行", R.drawable.huaxia_bank);
	}

	/** 缓存的资金密码, emptied on logout and after the password changes */
	public String bankpwd = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static DfcyApplication getInstance() {
		return instance;
	}

	/** 数据库 helper, one per process */
	public DatabasesHelper getSQLHelper() {
		return DatabasesHelper.getInstance(this);
	}

	public static String getProjectId() {
		return projectId;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static boolean getIsSelVariety() {
		return isSelVariety;
	}

	public static void setIsSelVariety(boolean isSelVariety) {
		DfcyApplication.isSelVariety = isSelVariety;
	}

	public static String getCode() {
		return code;
	}

	public static void setCode(String code) {
		DfcyApplication.code = code;
	}
}
