package com.velvaren.group.constant;

/**
 * 服务器地址与签名配置
 *
 * Each server address is read from a Java system property; without the property it is the
 * address the code names:
 * <ul>
 * <li>velvaren.api    - baseurl, the app's API server (api/user/..., api/WsData/..., ...)</li>
 * <li>velvaren.nanapi - baseNanurl, the exchange server (api/getuserinfo, api/openaccount, api/gold, ...)</li>
 * <li>velvaren.agent  - agenturl, the agent-application server (api/cps/ApplyCps)</li>
 * <li>velvaren.logo   - logoUrl, the logo image a share passes along</li>
 * <li>velvaren.quote  - the quote websocket base (ws://host[:port]); without it each screen keeps
 * the host it names, see {@link #quoteUrl(String)}</li>
 * </ul>
 */
public class AppConfig {

	/** API 服务器 (MyRequest 默认), 以 "/" 结尾 */
	public static final String baseurl = System.getProperty("velvaren.api", "http://203.0.113.10:8112/");

	/** 交易所服务器 (MyRequest isNanhua = true), 以 "/" 结尾 */
	public static final String baseNanurl = System.getProperty("velvaren.nanapi", "http://203.0.113.10:8113/");

	/** 经纪人申请服务器, 以 "/" 结尾 */
	public static final String agenturl = System.getProperty("velvaren.agent", "http://203.0.113.10:10012/");

	/** 分享时带的 logo 图片地址 */
	public static final String logoUrl = System.getProperty("velvaren.logo", "http://203.0.113.10:8111/images/logo.png");

	/**
	 * 签名密钥: appended to the text CipherUtil.generatePassword signs. The real key is not in the
	 * code; this is a plain placeholder the servers must share.
	 */
	public static final String sKey = "YOUR_SIGN_KEY";

	/** 调试模式: MyLog prints only when true */
	public static boolean isDebugMode = false;

	/**
	 * 行情 websocket 地址: the velvaren.quote property when set, else the host the calling screen
	 * names, e.g. quoteUrl("ws://market.example") + "/api/Quote/CurrentData?type=1&codes=AG".
	 */
	public static String quoteUrl(String namedHost) {
		return System.getProperty("velvaren.quote", namedHost);
	}
}
