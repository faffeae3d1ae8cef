/*
 * Keeps the app's settings and account state in one private SharedPreferences file, chosen by name
 * when the object is built. Nearly every value has a setter that puts one key and commits at once,
 * and a getter that reads the key live with its own default. clear() resets a fixed set of account
 * keys and also clears two in-memory fields outside this class. Arbitrary objects can be stored
 * through Java serialization in two string formats: ISO-8859-1 plus URL encoding through
 * putObject/getObject, and Base64 through put/get. A value written in one format cannot be read
 * back by the other pair.
 */
package com.velvaren.group.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.util.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Holds no copies of values: every getter reads through sp at call time, so a value committed
 * earlier through any method here is seen by the next get.
 */
public class SharePreferenceUtil {

    /**
     * One Editor is made per instance and reused by every setter; each setter commits right after
     * its put, so no edits are left pending between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public SharePreferenceUtil(Context context, String fileName) {
		// A null context falls back to the application singleton, so callers without a Context
		// still reach the same named file.
		if (context==null) {
			sp = DfcyApplication.getInstance().getSharedPreferences(fileName,Context.MODE_PRIVATE);
		} else {
			sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
        // The editor comes from sp, so its commits land in the same file the getters read from.
        editor = sp.edit();
    }

    /**
     *设置是否第1次启动
     */
    public void setIsFirst(boolean isFirst) {
        // The shared editor pattern used by all setters: put the value, then commit() writes it to
        // disk synchronously; its boolean result is not checked here.
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }
    /**
     *获取是否第1次启动
     */
    public boolean getisFirst() {
        // Defaults to true, so a fresh install reports a first launch until setIsFirst(false) has
        // been committed.
        return sp.getBoolean("isFirst", true);
    }
    
    public void setIsShowGuide(boolean isShowGuide) {
        editor.putBoolean("isShowGuide", isShowGuide);
        editor.commit();
    }
    /**
     *获取是否第1次显示滑动菜单引导
     */
    public boolean getIsShowGuide() {
        // Also defaults to true, so the guide counts as not yet shown when the key was never
        // written.
        return sp.getBoolean("isShowGuide", true);
    }
    
    /**
     * 设置是否已经登出标志
     * **/
    public void setIsLoginOut(boolean isLoginOut) {
        editor.putBoolean("isLoginOut", isLoginOut);
        editor.commit();
    }
    /**
     * 获取是否已经登出标志
     * **/
    public boolean getIsLoginOut() {
        // Defaults to false; clear() writes true here, so after a clear this reports logged out.
        return sp.getBoolean("isLoginOut", false);
    }
    
    /**
     *设置http接口传送数据 存根json串
     */
    public void setdataStr(String dataStr){
    	editor.putString("dataStr", dataStr);
    	editor.commit();
    }
    /**
     *获取http接口传送数据 存根json串
     */
    public String getdataStr(){
    	// An empty string stands for "no cached data", both when the key is missing and after an
    	// empty string was stored.
    	return sp.getString("dataStr", "");
    }
    
    /**
     *设置消息界面展示常见问题前的账户状态
     */
    public void setUserState(int UserState){
    	editor.putInt("userState", UserState);
    	editor.commit();
    }
    /**
     *获取消息界面展示常见问题前的账户状态
     */
    public int getUserState(){
    	// Missing key gives 0, the same value clear() writes back.
    	return sp.getInt("userState", 0);
    }
    
    /**
     * 获取用户昵称
     */
    public String getNickname() {
        return sp.getString("nickName", "");
    }
    /**
     * 设置用户昵称
     */
    public void setNickname(String nickname) {
        editor.putString("nickName", nickname);
        editor.commit();
    }
    
    /**
     * 设置重要消息最大id
     */
    public void setImpNewsId(String impNewsId) {
        editor.putString("impNewsId", impNewsId);
        editor.commit();
    }
    
    /**
     * 获取重要消息最大id
     */
    public String getImpNewsId() {
        // Kept as a String and defaults to "0" rather than "", so callers that parse it as a
        // number get zero on first use.
        return sp.getString("impNewsId", "0");
    }
    
    /**
     * 获取用户名称
     */
    public String getName() {
        return sp.getString("name", "");
    }
    /**
     * 设置用户名称
     */
    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    /**
     * 获取用户手机号
     */
    public String getPhoneNumber() {
        return sp.getString("name", "0000");
    }
    
    /**
     * 设置用户手机号
     */
    public void setPhoneNumber(String phoneNumber) {
        editor.putString("name", phoneNumber);
        editor.commit();
    }
    
    /**
     * 获取账户用户头像图片
     */
    public String getAccImageUrl() {
        return sp.getString("accImageUrl", "");
    }
    /**
     * 设置账户用户头像图片
     * accImageUrl
     */
    public void setAccImageUrl(String accImageUrl) {
        editor.putString("accImageUrl", accImageUrl);
        editor.commit();
    }
    
    /**
     * 设置登录密码
     * @param passwd
     */
    public void setTempPasswd(String passwd) {
    	editor.putString("Temppasswd", passwd);
        editor.commit();
    }
    
    /**
     * 获取登录密码
     */
    public String getTempPasswd() {
    	return sp.getString("Temppasswd", "");
    }
    
    /**
     * 设置交易密码: only its MD5 digest is kept, never the password itself.
     * @param passwd
     */
    public void setPasswd(String passwd) {
        // The stored string is the result of CipherUtil.generatePassword(passwd), not the argument
        // itself.
        editor.putString("passwd", CipherUtil.generatePassword(passwd));
        editor.commit();
    }
    /**
     * 获取交易密码的摘要
     */
    public String getPasswd() {
        // Returns that transformed form; to check a typed password, pass it through
        // CipherUtil.generatePassword and compare the two strings.
        return sp.getString("passwd", "");
    }

    /**
     * 设置红包用户登录userID
     *
     */
    public void setUserId(String uId) {
        editor.putString("userId", uId);
        editor.commit();
    }
    /**
     * 获取红包用户登录userID
     */
    public String getUserId() {
        return sp.getString("userId", "");
    }
    
    /**
     * 设置绑定银行卡数
     */
    public void setBandCard(int num) {
        editor.putInt("num", num);
        editor.commit();
    }
    
    /**
     * 获取绑定银行卡数
     */
    public int getBandCard() {
        // A count of bound cards kept as an int; 0 when never set.
        return sp.getInt("num", 0);
    }

    /**
     * 设置模拟登录 真实姓名
     */
    public void setLocalName(String localName) {
        editor.putString("localName", localName);
        editor.commit();
    }
    /**
     * 获取模拟登录 真实姓名
     */
    public String getLocalName() {
        return sp.getString("localName", "");
    }
    
    /**
     * 设置模拟账户负债金额
     */
    public void setProxyScale(String proxyScale) {
        editor.putString("proxyScale", proxyScale);
        editor.commit();
    }
    /**
     * 获取模拟账户负债金额
     */
    public String getProxyScale() {
        return sp.getString("proxyScale", "");
    }

    /**
     * 设置模拟登录 身份证号码
     */
    public void setLocalCredId(String credId) {
        editor.putString("localCredId", credId);
        editor.commit();
    }
    /**
     * 获取模拟登录 身份证号码
     */
    public String getLocalCredId() {
        return sp.getString("localCredId", "");
    }
    
    /**
     *设置是否已经登录账户标志
     */
    public void setIsOtherLogin(int isLogin) {
        editor.putInt("isLogin", isLogin);
        editor.commit();
    }
    /**
     * 获取是否已经登录账户标志
     */
    public int getIsOtherLogin() {
        // An int flag rather than a boolean; 0 is returned when the key is absent.
        return sp.getInt("isLogin", 0);
    }
    
    /**
     * 设置新浪名称
     */
    public void setAccountName(String AccountName) {
        editor.putString("accountName", AccountName);
        editor.commit();
    }
    /**
     * 获取新浪名称
     */
    public String getAccountName() {
        return sp.getString("accountName", "");
    }
    /**
     * 获取新浪手机号
     */
    public String getAccountPhone() {
        return sp.getString("accountPhone", "");
    }
    
    /**
     * 设置新浪手机号
     */
    public void setAccountPhone(String AccountPhone) {
        editor.putString("accountPhone", AccountPhone);
        editor.commit();
    }
    /**
     * 设置新浪身份证号码
     */
    public void setCredId(String credId) {
        editor.putString("credId", credId);
        editor.commit();
    }
    /**
     * 获取新浪身份证号码
     */
    public String getCredId() {
        return sp.getString("credId", "");
    }
    
    /**
     * 设置签约银行名称
     */
    public void setSignBankName(String name) {
    	editor.putString("signingBankName", name);
    	editor.commit();
    }
    /**
     * 获取签约银行名称
     */
    public String getSignBankName() {
    	return sp.getString("signingBankName", "");
    }
    
    /**
     * 设置签约银行编号
     */
    public void setSignBankId(String bankId) {
    	editor.putString("signingBankId", bankId);
    	editor.commit();
    }
    /**
     * 获取签约银行编号
     */
    public String getSignBankId() {
    	return sp.getString("signingBankId", "");
    }

    /**
     *设置签约银行卡号
     * signingBankCard
     */
    public void setSignBankCard(String signingBankCard) {
    	editor.putString("signingBankCard", signingBankCard);
    	editor.commit();
    }
    /**
     * 获取签约银行卡号
     */
    public String getSignBankCard() {
    	return sp.getString("signingBankCard", "");
    }
    
    /**
     * 设置是否开户
     */
    public void setIsOpenAccount(boolean isOpenAccount) {
        editor.putBoolean("isOpenAccount", isOpenAccount);
        editor.commit();
    }
    /**
     * 获取是否开户
     */
    public boolean getIsOpenAccount() {
        return sp.getBoolean("isOpenAccount", false);
    }
    
    /**
     *设置当前选中股票代码
     */
    public void setStockCode(String stockcode) {
    	editor.putString("stockcode", stockcode);
    	editor.commit();
    }
    /**
     * 获取当前选中股票代码
     */
    public String getStockCode() {
    	return sp.getString("stockcode", "");
    }
    

    /**
     * 设置当前选中fragment的index
     */
    public void setFragmentIndex(int index) {
    	editor.putInt("fragmentIndex", index);
    	editor.commit();
    }
    /**
     * 获取当前选中fragment的index
     */
    public int getFragmentIndex() {
    	return sp.getInt("fragmentIndex", 0);
    }
  
    /**
     * 设置当前选中LiveTitlesFragment类型
     */
    public void setTitlesIndex(int index) {
    	editor.putInt("titlesIndex", index);
    	editor.commit();
    }
    /**
     * 获取当前选中LiveTitlesFragment类型
     */
    public int getTitlesIndex() {
    	// Defaults to 2, unlike the other index getters here, which default to 0.
    	return sp.getInt("titlesIndex", 2);
    }
    
    /**
     * 设置模拟直播k线图类型index
     */
    public void setTitleKIndex(int index) {
    	editor.putInt("titleKIndex", index);
    	editor.commit();
    }
    /**
     * 获取模拟直播k线图类型index
     */
    public int getTitleKIndex() {
    	return sp.getInt("titleKIndex",0);
    }

    /**
     * 设置模拟直播k线图类型标题
     */
    public void setKtitle(String title) {
    	editor.putString("kTitle", title);
    	editor.commit();
    }
    /**
     * 获取模拟直播k线图类型标题
     */
    public String getKtitle() {
    	return sp.getString("kTitle", "");
    }
    
    public void clear(){
		// Each reset below is a separate put-and-commit, so this makes 17 synchronous disk writes
		// in order. Values are overwritten with "", 0, false or true rather than removed, so keys
		// not listed (passwd, signingBankName, signingBankId and others) keep their values.
		setName("") ;
		setNickname("") ;
		// Because a value is now stored, getPhoneNumber() returns "" after a clear rather than its
		// "0000" default.
		setPhoneNumber("") ;
		setAccountPhone("") ;
		setAccountName("") ;
		setCredId("") ;
		setLocalName("") ;
		setLocalCredId("") ;
		setUserId("") ;
		setTempPasswd("") ;
		setUserState(0) ;
		// The stored flag is reset here and the static MainActivity.isLoginNan a few lines below,
		// keeping both copies in step.
		setIsLoginNan(false) ;
    	setSignBankCard("");
    	// Set to true, not to the getter's default of false, so the logged-out state is recorded
    	// explicitly.
    	setIsLoginOut(true);
    	setIsShowClient(false);
    	setMyLiveNum(0);
    	setProxyScale("");
    	MainActivity.isLoginNan = false;
    	// bankpwd lives only in memory on the application singleton, so it must be cleared by
    	// hand; no preference holds it.
    	DfcyApplication.getInstance().bankpwd = "";
    }
    
    /**
     *设置Mq服务会话id
     */
    public void setTraderId(String TraderId) {
    	editor.putString("TraderId", TraderId);
    	editor.commit();
    }
    
    /**
     *获取Mq服务会话id
     */
    public String getTraderId() {
    	return sp.getString("TraderId", "");
    }
    
    /**
     *设置 涨停提醒是否开启
     */
    public void setIsPriceUpChecked(boolean isPriceUpChecked) {
    	editor.putBoolean("isPriceUpChecked", isPriceUpChecked);
    	editor.commit();
    }
    /**
     *获取 涨停提醒是否开启
     */
    public boolean getIsPriceUpChecked() {
    	// Both price-limit alerts default to on when the key was never written.
    	return sp.getBoolean("isPriceUpChecked", true);
    }
    
    /**
     *设置 跌停提醒是否开启
     */
    public void setIsPriceDownChecked(boolean isPriceDownChecked) {
    	editor.putBoolean("isPriceDownChecked", isPriceDownChecked);
    	editor.commit();
    }
    /**
     *获取 跌停提醒是否开启
     */
    public boolean getIsPriceDownChecked() {
    	return sp.getBoolean("isPriceDownChecked", true);
    }
    
    /**
     *设置 涨停模式
     */
    public void setUpPrice(String UpPrice) {
    	editor.putString("upPrice", UpPrice);
    	editor.commit();
    }
    
    /**
     *获取 涨停模式
     */
    public String getUpPrice() {
    	// The price mode is a String with default "0"; the down-price getter uses the same
    	// default.
    	return sp.getString("upPrice", "0");
    }
    
    /**
     *设置 跌停模式
     */
    public void setDownPrice(String DownPrice) {
    	editor.putString("downPrice", DownPrice);
    	editor.commit();
    }
    /**
     *获取 跌停模式
     */
    public String getDownPrice() {
    	return sp.getString("downPrice", "0");
    }

    /**
     *设置 新闻通知是否开启
     */
    public void setIsNewsChecked(boolean isChecked) {
    	editor.putBoolean("isNewsChecked", isChecked);
    	editor.commit();
    }
    /**
     *获取 新闻通知是否开启
     */
    public boolean getIsNewsChecked() {
    	return sp.getBoolean("isNewsChecked", true);
    }
    
    /**
     *设置 问股交易消息通知是否开启
     */
    public void setIsTradeChecked(boolean isChecked) {
    	editor.putBoolean("isTradeChecked", isChecked);
    	editor.commit();
    }
    /**
     *获取 问股交易消息通知是否开启
     */
    public boolean getIsTradeChecked() {
    	return sp.getBoolean("isTradeChecked", true);
    }
    
    /**
     *设置 红包视频清除画布标志
     */
    public void setIsClearCanvas(boolean isClear) {
    	editor.putBoolean("isClearCanvas", isClear);
    	editor.commit();
    }
    /**
     *获取 红包视频清除画布标志
     */
    public boolean getIsClearCanvas() {
    	return sp.getBoolean("isClearCanvas", false);
    }
    
    /**
     *设置 最新价格解析数据 昨收
     */
    public void setLastClose(String LastClose) {
    	editor.putString("lastClose", LastClose);
    	editor.commit();
    }
    /**
     *获取 最新价格解析数据 昨收
     */
    public String getLastClose() {
    	// The last-close, low and high prices are stored as Strings with "0" as default, while the
    	// open value below is a float.
    	return sp.getString("lastClose", "0");
    }
    
    /**
     *设置 最新价格解析数据 最低价lowPrice
     */
    public void setLowPrice(String lowPrice) {
    	editor.putString("lowPrice", lowPrice);
    	editor.commit();
    }
    /**
     *获取 最新价格解析数据 最低价lowPrice
     */
    public String getLowPrice() {
    	return sp.getString("lowPrice", "0");
    }
    
    /**
     *设置 最新价格解析数据 最高价highPrice
     */
    public void setHighPrice(String highPrice) {
    	editor.putString("highPrice", highPrice);
    	editor.commit();
    }
    /**
     *获取 最新价格解析数据 最高价highPrice
     */
    public String getHighPrice() {
    	return sp.getString("highPrice", "0");
    }
    
    /**
     *设置 最新价格解析数据 开盘值
     */
    public void setOpenVolume(float openVolume) {
    	editor.putFloat("openVolume", openVolume);
    	editor.commit();
    }
    /**
     *获取 最新价格解析数据 开盘值
     */
    public float getOpenVolume() {
    	// The int 0 is widened to a float default of 0.0f.
    	return sp.getFloat("openVolume", 0);
    }
    
    /**
     *设置 网络连通标识
     */
    public void setIsHasNet(boolean isHasNet) {
    	editor.putBoolean("isHasNet", isHasNet);
    	editor.commit();
    }
    /**
     *获取 网络连通标识
     */
    public boolean getIsHasNet() {
    	// Defaults to true, so network and MQ data are assumed available until a false is
    	// committed.
    	return sp.getBoolean("isHasNet", true);
    }
    
    /**
     *设置 MQ网络通信标识
     */
    public void setIsHasData(boolean isHasData) {
    	editor.putBoolean("isHasData", isHasData);
    	editor.commit();
    }
    /**
     *获取 MQ网络通信标识
     */
    public boolean getIsHasData() {
    	return sp.getBoolean("isHasData", true);
    }
    
    /**
     * 设置MQ退出登录标识
     * **/
    public void setIsHasLogout(boolean loginout) {
    	editor.putBoolean("isHasLogout", loginout);
    	editor.commit();
    }
    
    /**
     * 获取MQ退出登录标识
     * **/
    public boolean getIsHasLogout() {
    	return sp.getBoolean("isHasLogout", false);
    }
    
    /**
     * 设置 南京登录标识
     */
    public void setIsLoginNan(boolean isLoginNan) {
        editor.putBoolean("isLoginNan", isLoginNan);
        editor.commit();
    }
    /**
     * 获取 南京登录标识
     */
    public boolean getIsLoginNan() {
        return sp.getBoolean("isLoginNan", false);
    }
    /**
     * 存储序列化后的对象(obj)
     * */
    public void putObject(String key,Object obj){  
        //创建字节输出流   
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //创建对象输出流  
        ObjectOutputStream oos = null;
        try {
            // obj must implement Serializable; otherwise writeObject throws an IOException, which
            // the catch below prints, and nothing is stored under key.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
              
            //将对象字节按ISO-8859-1转换成字符串，再进行URL编码  
            String  serStr = baos.toString("ISO-8859-1");
            // URL encoding turns that text into plain ASCII for storage; U+00E9 becomes "%C3%A9"
            // and a 0x20 byte becomes "+".
            serStr = URLEncoder.encode(serStr, "UTF-8");  
              
            editor.putString(key, serStr);
            // The commit happens only when serialization and encoding both succeeded.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{  
            try {
                oos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
              
        }  
          
    }  
   
    /**
     * 获取序列化的对象
     * */
    public Object getObject(String key){  
        // Stays null when the key is missing or any step below fails, so callers cannot tell those
        // cases apart.
        Object dto = null;
        //先读取序列化结果  
        String serStr = sp.getString(key, "");
        if(serStr!=""){
            ByteArrayInputStream bais = null;
            //创建对象输入流  
            ObjectInputStream ois = null;
            try {
                // Reverses putObject in the opposite order: URL-decode first, then turn chars back
                // into bytes with ISO-8859-1; e.g. "%C3%A9" becomes U+00E9 and then byte 0xE9.
                String redStr = URLDecoder.decode(serStr, "UTF-8");
                //创建字节输入流  
                bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
                  
                ois = new ObjectInputStream(bais);
                // The returned Object must be cast by the caller; the stored class must still be
                // on the classpath or ClassNotFoundException is thrown.
                dto = ois.readObject();
                  
                  
            } catch (Exception e) {
                // Catches every Exception, including ClassNotFoundException and
                // IllegalArgumentException from a malformed % sequence, and prints it, leaving dto
                // null.
                e.printStackTrace();
            }  
            finally{
                try {
                    // The null checks cover a failure before a stream was opened.
                    if (ois != null) {
                        ois.close();
                    }
                    if (bais != null) {
                        bais.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dto;
    }
    
    /**
     * 设置新版本名
     */
    public void setNewVersion(String version){
    	editor.putString("newVersion", version);
       	editor.commit();
    }
    /**
     * 获取新版本名
     */
    public String getNewVersion(){
    	return sp.getString("newVersion", "");
    }
    
    /**
     * 设置是否为强制更新跳过json数据 用于定时器判断
     */
    public void setJumpUpdata(boolean isJump){
    	editor.putBoolean("isJump", isJump);
       	editor.commit();
    }
    /**
     * 获取是否为强制更新跳过json数据 用于定时器判断
     */
    public Boolean getJumpUpdata(){
    	// The primitive from getBoolean is autoboxed into a Boolean, so the result is never null.
    	return sp.getBoolean("isJump", false);
    }
    
    public Boolean getIsYIDU(){
    	return sp.getBoolean("isyidu", false);
    }
    
    public void setIsYIDU(boolean isYidu){
    	editor.putBoolean("isyidu", isYidu);
       	editor.commit();
    }
    
    public void setHasAct(boolean hasAct){
    	editor.putBoolean("hasAct", hasAct);
       	editor.commit();
    }
    public Boolean getHasAct(){
    	return sp.getBoolean("hasAct", false);
    }
    
    public void setActUpdated(boolean ActUpdated){
    	editor.putBoolean("ActUpdated", ActUpdated);
       	editor.commit();
    }
    public Boolean getActUpdated(){
    	return sp.getBoolean("ActUpdated", false);
    }
    
    public void setIsOnclikAct(boolean IsOnclikAct){
    	editor.putBoolean("IsOnclikAct", IsOnclikAct);
       	editor.commit();
    }
    public Boolean getIsOnclikAct(){
    	return sp.getBoolean("IsOnclikAct", false);
    }
    
    public void setIsActCount(int clickActCount){
    	editor.putInt("clickActCount", clickActCount);
       	editor.commit();
    }
    /**
     * Returns the click count stored by setIsActCount; 0 when never set.
     */
    public int getIsActCount(){
    	return sp.getInt("clickActCount", 0);
    }
    
    public int getActType(){
    	return sp.getInt("ActType",0);
    }
    
    public void setActType(int ActType){
    	editor.putInt("ActType", ActType);
    	editor.commit();
    }
    
    public void setActImg(String actImg){
    	editor.putString("actImg", actImg);
    	editor.commit();
    }
    public String getActImg(){
    	return sp.getString("actImg", "");
    }
    
    public void setActUrl(String actUrl){
    	editor.putString("actUrl", actUrl);
    	editor.commit();
    }
    public String getActUrl(){
    	return sp.getString("actUrl", "");
    }
    
    /**
     * The Boolean parameter is auto-unboxed for putBoolean, so passing null throws
     * NullPointerException; the same holds for the other setters here that take a Boolean.
     */
    public void setIsShowClient(Boolean isShowUrl){
    	editor.putBoolean("isShowUrl", isShowUrl);
       	editor.commit();
    }
    
    public boolean getIsShowClient(){
    	return sp.getBoolean("isShowUrl", false);
    }
    public void setCpsStatus(String CpsStatus){
    	editor.putString("cpsStatus", CpsStatus);
    	editor.commit();
    }
    
    public String getCpsStatus(){
    	return sp.getString("cpsStatus", "");
    }
    
    public void setCpsType(int CpsType){
    	editor.putInt("cpsType", CpsType);
       	editor.commit();
    }
    
    public int getCpsType(){
    	return sp.getInt("cpsType", 0);
    }
    
    public void setIsShowImg(Boolean isShowImg){
    	editor.putBoolean("isShowImg", isShowImg);
    	editor.commit();
    }
    
    public boolean getIsShowImg(){
    	return sp.getBoolean("isShowImg", false);
    }
    
    public void setJpushCustom(Boolean isJpushCustom){
    	editor.putBoolean("isJpushCustom", isJpushCustom);
       	editor.commit();
    }
    
    public boolean getJpushCustom(){
    	return sp.getBoolean("isJpushCustom", false);
    }
    
    public void setMyLiveNum(int MyLiveNum){
    	editor.putInt("MyLiveNum", MyLiveNum);
    	editor.commit();
    }
    
    public int getMyLiveNum(){
    	return sp.getInt("MyLiveNum", 0);
    }
    
    public void setSimTradeFrist(Boolean isSimTradeFrist){
    	editor.putBoolean("SimTradeFrist", isSimTradeFrist);
       	editor.commit();
    }
    
    public boolean getSimTradeFrist(){
    	return sp.getBoolean("SimTradeFrist", true);
    }
    
    public void setActImgScale(double scale){
    	// Narrowed to float for storage, so precision beyond float is lost; e.g. 1.23456789012 is
    	// read back as about 1.2345679.
    	editor.putFloat("scale", (float)scale);
    	editor.commit();
    }
    
    public float getActImgScale(){
    	// Defaults to a scale of 1 when none was stored.
    	return sp.getFloat("scale", 1);
    }
    
    public void setNoticeID(String noticeId){
    	editor.putString("noticeId", noticeId);
    	editor.commit();
    }
    public String getNoticeID(){
    	return sp.getString("noticeId", "");
    }
    
    public void setIsShowNotice(Boolean IsShowNotice){
    	editor.putBoolean("IsShowNotice", IsShowNotice);
       	editor.commit();
    }
    
    public boolean getIsShowNotice(){
    	return sp.getBoolean("IsShowNotice", true);
    }
    
    public String getString(Context context, String key) {
		// The context argument is not used; the file chosen at construction is always read, and
		// any key works, including the ones the typed getters use.
		return sp.getString(key, "");
    }
    
    public void putString(Context context, String key, String value) {
		// Writing a key such as "nickName" here has the same effect as calling setNickname.
		editor.putString(key, value);
		editor.commit();
    }
    
    /** 
     * 描述：保存对象. 
     * 
     * @param context the context
     * @param key the key
     * @param obj the obj 要保存的对象，只能保存实现了serializable的对象 
     * @throws IOException Signals that an I/O exception has occurred. 
     */  
    private void put(Context context, String key, Object obj)  
            throws IOException {  
        // A null object returns without writing anything, so any earlier value under key is kept.
        if (obj == null) {// 判断对象是否为空  
            return;  
        }  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        ObjectOutputStream oos = new ObjectOutputStream(baos);  
        oos.writeObject(obj);  
        // Base64 with DEFAULT flags gives ASCII text; get() decodes with the same flags, so the
        // pair round-trips.
        String objectStr = new String(Base64.encode(baos .toByteArray(), Base64.DEFAULT));  
        // Unlike putObject, IOExceptions are not caught here and pass to the caller.
        baos.close();  
        oos.close();  
        // Stored through putString, so the value sits in the same file as every other key.
        putString(context, key, objectStr);  
    }  
  
    /** 
     * 描述：获取保存的Object对象. 
     * 
     * @param context the context
     * @param key the key
     * @return the object 
     * @throws IOException Signals that an I/O exception has occurred. 
     * @throws ClassNotFoundException the class not found exception 
     */  
    private Object get(Context context, String key) throws IOException,  
            ClassNotFoundException {  
        Object obj = null;  
        String wordBase64 = getString(context, key);  
        // A missing key comes back from getString as "", and TextUtils.isEmpty makes that return
        // null before any decoding.
        if (TextUtils.isEmpty(wordBase64)) {  
            return null;  
        }  
        // 将base64格式字符串还原成byte数组  
        byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);  
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);  
        ObjectInputStream ois = new ObjectInputStream(bais);  
        // 将byte数组还原成对象  
        obj = ois.readObject();  
        bais.close();  
        ois.close();  
        return obj;  
    }
    
}
