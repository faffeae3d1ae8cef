package com.velvaren.group.constant;

import com.velvaren.group.R;

/**
 * 常量表
 */
public class AppConstant {

	/** 友盟 AppKey: the real key is not in the code; plain placeholder. */
	public static final String uMengKey = "YOUR_UMENG_APPKEY";

	/**
	 * 短信验证码用途 (api/user/getcode 的 codeType), by index: 0 注册, 1 找回登录密码, 2 绑定/修改手机,
	 * 4 找回交易密码, 5 找回资金密码, 6 第三方账号绑定, 8 绑定手机, 11 修改开户手机, 12 开户, 13 申请经纪人.
	 * The code names no values; each is its index as a plain placeholder the server must share.
	 */
	public static final String[] codeType = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
			"13" };

	/**
	 * 签约银行 id, in the order of SelectBankAty's names: 中国银行, 建设银行, 平安银行, 中信银行, 兴业银行, 光大银行,
	 * 华夏银行, 中信异度支付 (last; deposit only). The ids are those SelectBankNewAty and
	 * SelectBankZXAty name; the code names none for 兴业银行 and 光大银行, so those two are
	 * placeholders.
	 */
	public static final String[] bankIds = { "408", "005", "014", "012", "CIB", "CEB", "013", "212" };

	/** 签约银行图标, same order as bankIds without 中信异度支付 */
	public static final int[] bankImage = { R.drawable.zhongguo_bank, R.drawable.jianshe_bank,
			R.drawable.pingan_bank, R.drawable.zhongxin_bank, R.drawable.xingye_bank, R.drawable.guangda_bank,
			R.drawable.huaxia_bank };

	/** 签约银行图标, same order as bankIds, with 中信异度支付 */
	public static final int[] bankImageZX = { R.drawable.zhongguo_bank, R.drawable.jianshe_bank,
			R.drawable.pingan_bank, R.drawable.zhongxin_bank, R.drawable.xingye_bank, R.drawable.guangda_bank,
			R.drawable.huaxia_bank, R.drawable.cyberpay_citic_icon };

	/**
	 * 提现/佣金银行卡的银行 id, in the order of the 18 names SelectBankAty (flag "3") and
	 * GetCommissionFirstActivity show: 中国工商银行, 中国农业银行, 中国银行, 中国建设银行, 交通银行, 中国民生银行, 中信银行,
	 * 招商银行, 上海浦东发展银行, 平安银行, 中国光大银行, 广东发展银行, 华夏银行, 兴业银行, 中国邮政储蓄银行, 杭州银行, 上海银行, 宁波银行.
	 * The code names no values; each is its position from 1 as a plain placeholder the server must share.
	 */
	public static final String[] accBankIds = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
			"14", "15", "16", "17", "18" };

	/** 提现/佣金银行卡图标, same order as accBankIds */
	public static final int[] accBankImage = { R.drawable.gongshang_bank, R.drawable.nongye_bank,
			R.drawable.zhongguo_bank, R.drawable.jianshe_bank, R.drawable.jiaotong_bank, R.drawable.minsheng_bank,
			R.drawable.zhongxin_bank, R.drawable.zhaoshang_bank, R.drawable.pufa_bank, R.drawable.pingan_bank,
			R.drawable.guangda_bank, R.drawable.guangfa_bank, R.drawable.huaxia_bank, R.drawable.xingye_bank,
			R.drawable.youzheng_bank, R.drawable.hangzhou_bank, R.drawable.shanghai_bank, R.drawable.ningbo_bank };

	/*
	 * Web pages shown in CommonWebViewActivity. The code names no address for them, so each is a
	 * placeholder page on the company web host the code names (m.company.example).
	 */
	/** 服务协议 */
	public static final String agreeUrl = "http://m.company.example/help/agreement.aspx";
	/** 开户协议 */
	public static final String agreeUrlOpenAccount = "http://m.company.example/help/openaccount.aspx";
	/** 风险告知书 */
	public static final String riskUrl = "http://m.company.example/help/risk.aspx";
	/** 融资融货费说明 */
	public static final String rzrhUrl = "http://m.company.example/help/rzrh.aspx";
	/** 资讯详情, followed by the news id */
	public static final String newsDetail = "http://m.company.example/news/detail.aspx?id=";
}
