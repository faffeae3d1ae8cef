/*
 * Static helpers used across the app: device and SIM identifiers, package and display metrics,
 * current and offset timestamps and date strings, number formatting for prices and percentages,
 * checks for ID, phone and email strings, image folder setup and stream reading. The only shared
 * state is imagedir, which createFile sets. getDeviceId with a null Context and getLocalIpAddress
 * get system services from DfcyApplication.getInstance().
 */
package com.velvaren.group.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.entity.VarietyItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Prefers the telephony device ID and returns Settings.Secure.ANDROID_ID when that is null or
     * empty. A null context is replaced by the application instance, so callers without a Context
     * can still use it.
     */
    public static String getDeviceId(Context context) {
        Context mContext;
        if (context == null) {
            mContext = DfcyApplication.getInstance();
        } else {
            mContext = context;
        }
        TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        if (TextUtils.isEmpty(szImei)) {
            szImei = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return szImei;

    }

	/**
	 * 判断str是仅由字母或数字 或同时由字母与数字组成
	 */
	public static boolean numAndAlphabet(String str) {
		// The whole string must be one or more ASCII letters or digits. An empty string, spaces or
		// non-ASCII letters give false.
		return str.matches("^[A-Za-z0-9]+");
	}

	/** 机型 */
	public static String getOsModel() {
		return Build.MODEL;
	}

	/** 读取手机号 */
	public static String getPhoneNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();// 手机号码
		// A null number becomes an empty string, so callers never get null from this method.
		if (number == null) {
			number = "";
		}
		return number;
	}

	/** 获取Api版本 */
	public static int getOsVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * WifiInfo holds the IPv4 address with its first octet in the low byte, so octets are read
	 * from low to high: 0x0101A8C0 becomes 192.168.1.1.
	 */
	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public static String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) DfcyApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = "";
		// An address of 0 means no Wi-Fi address is known. The device ID from getDeviceId is
		// returned in its place, so the result is not always an IP string.
		if (ipAddress == 0) {
			ip = getDeviceId(DfcyApplication.getInstance());
		} else {
			ip = intToIp(ipAddress);
			if (ip.contains("%")) {
				ip.replace("%", "");
			}
		}
		return ip;
	}

	/**
	 * 获取用户SIM卡唯一标识(手机唯一标识)
	 * 
	 * 需要权限 READ_PHONE_STATE
	 */
	public static String getSubscriberId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The result is passed back unchecked; unlike getPhoneNum, a null is not turned into an
		// empty string.
		return telephonyManager.getSubscriberId();
	}

	/** 手机制造商 */
	public static String getManuFacturer() {
		return Build.MANUFACTURER;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/** 得到Mac地址 */
	public static String getMacAddress(Context context) {
		// Twelve zeros are returned when the manager or connection info is null, when the address
		// is empty, or when any exception is thrown.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != info) {
				if (!TextUtils.isEmpty(info.getMacAddress())) {
					macAddress = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/** 获取版本号 */
	public static int getAppVersionCode(Context context) {
		// Stays 0 when the package lookup fails, so 0 stands for an unknown version.
		int appVersionCode = 0;

		PackageManager pm = context.getPackageManager();
		try {
			appVersionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return appVersionCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context mContext) {
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	public static int getDefaultDisplayWidth(Activity context) {
		WindowManager wm = context.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
		return width;
	}

	public static int getDefaultDisplayHigth(Activity context) {
		WindowManager wm = context.getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();// 屏幕高度
		return height;
	}

	/**
	 * Density is read from a fresh DisplayMetrics filled from the default display; for example, a
	 * 320 dpi screen gives 2.0.
	 */
	public static float getDefaultDensity(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density; // 屏幕密度
		return density;
	}

	/**
	 * Gives the same width as getDefaultDisplayWidth but gets the WindowManager through
	 * getSystemService instead of from the Activity.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getDisplayWidth(Activity context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
		return width;
	}

	/**
	 * Seconds since the epoch as a decimal string. Integer division drops the milliseconds, so
	 * 12345 ms gives "12".
	 */
	public static String getTimespan() {
        return new StringBuilder(String.valueOf(new Date().getTime()/1000)).toString();
	}

	public static long getCurentTime(){

		return System.currentTimeMillis();
	}

	/**
	 * Current time minus one calendar month, in epoch milliseconds. Calendar clamps the day, so
	 * the 31st moves to the last day of a shorter month.
	 */
	public static long get1MonthTime() {
	    Calendar c = Calendar.getInstance();
	    c.add(Calendar.MONTH, -1);
	    Date m = c.getTime();
	    return m.getTime();
	}

	/**
	 * Same as get1MonthTime but three months back.
	 */
	public static long getMonthTime() {
	    Calendar c = Calendar.getInstance();
	    c.add(Calendar.MONTH, -3);
	    Date m = c.getTime();
	    return m.getTime();
	}

	/**
	 * The date three months back, formatted yyyy-MM-dd in the default time zone.
	 */
	public static String getMonthData() {
	    Calendar c = Calendar.getInstance();
	    c.add(Calendar.MONTH, -3);
	    Date m = c.getTime();
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    return  format.format(m);
	}

	  /**
	   * Today as yyyy-MM-dd; getDateStr1 returns the same form.
	   */
	  public static String getNowData()
	  {
		  Calendar c = Calendar.getInstance();
		  Date m = c.getTime();
		  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		  return format.format(m);
	  }

	  public static String get1MonthData()
	  {
		  Calendar c = Calendar.getInstance();
		  c.add(Calendar.MONTH, -1);
		  Date m = c.getTime();
		  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		  return format.format(m);
	  }

	  /**
	   * Adding -7 to DAY_OF_WEEK moves the calendar back seven whole days and keeps the time of
	   * day.
	   */
	  public static long getWeekTime()
	  {
	    Calendar c = Calendar.getInstance();
	    c.add(Calendar.DAY_OF_WEEK, -7);
	    Date m = c.getTime();
	    return m.getTime();
	  }

	  public static String getDateStr()
	  {
		  Calendar c = Calendar.getInstance();
		  Date m = c.getTime();
		  SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		  return format.format(m);
	  }

	/**
	 * HH is the 24-hour clock, so two in the afternoon appears as 14.
	 */
	public static String getDateStr2()
	{
		Calendar c = Calendar.getInstance();
		Date m = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		return format.format(m);
	}

	  public static String getDateStr1()
	  {
		  Calendar c = Calendar.getInstance();
		  Date m = c.getTime();
		  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		  return format.format(m);
	  }

	/*
	* 将时间转换为时间戳
	*/
	public static String data (String time){
		// Parses midnight in the default time zone. The millis are divided by 1000 to give seconds.
		// Returns null if parsing fails.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String times = null;
		try {
			Date date;
			date = sdr.parse(time);
			long l = date.getTime();
			times = String.valueOf(l / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

  /**
   * The percent format multiplies by 100 and shows exactly two decimals, so "0.0512" gives "5.12%"
   * in an English locale. At most three integer digits are kept, so 12.5 (1250%) loses its leading
   * digit and shows "250.00%". Non-numeric text throws NumberFormatException.
   */
  public static String decimal2percent(String decimal) {
    NumberFormat num = NumberFormat.getPercentInstance();
    num.setMaximumIntegerDigits(3);
    num.setMaximumFractionDigits(2);
    num.setMinimumFractionDigits(2);
    return num.format(Double.parseDouble(decimal));
  }

  /**
   * Like decimal2percent but with exactly three decimals: "0.0512" gives "5.120%".
   */
  public static String decimal3percent(String decimal) {
      NumberFormat num = NumberFormat.getPercentInstance();
      num.setMaximumIntegerDigits(3);
      num.setMaximumFractionDigits(3);
      num.setMinimumFractionDigits(3);
      return num.format(Double.parseDouble(decimal));
    }

  /**
   * Like decimal2percent but with no decimals: "0.0512" gives "5%".
   */
  public static String decimal2percent2(String decimal) {
      NumberFormat num = NumberFormat.getPercentInstance();
      num.setMaximumIntegerDigits(3);
      num.setMaximumFractionDigits(0);
      num.setMinimumFractionDigits(0);
      return num.format(Double.parseDouble(decimal));
    }

  /**
   * Formats one decimal with DecimalFormat's default half-even rounding: "3.14159" gives "3.1",
   * and "0.25" gives "0.2".
   */
  public static String decimal1B(String oldDecimal) {
    DecimalFormat df = new DecimalFormat("0.0");
    return df.format(Double.parseDouble(oldDecimal));
  }

  /**
   * Null or empty input returns "0.00" without parsing. Any other text must parse as a double; for
   * example, "2.5" gives "2.50".
   */
  public static String decimal2B(String oldDecimal) {
    if(TextUtils.isEmpty(oldDecimal)){
      return "0.00";
    }else{
      DecimalFormat df = new DecimalFormat("0.00");
      return df.format(Double.parseDouble(oldDecimal));
    }
  }

  /**
   * 保留2位小数
   */
  public static String formatFloatNumber(double value)
  {
	String result;
	// Zero skips the formatter and returns "0.00" directly. -0.0 also compares equal to 0, so it
	// lands here too.
	if (value != 0) {
		DecimalFormat df = new DecimalFormat("0.00");
		result = df.format(value);
	} else {
		result = "0.00";
	}
	return result;
  }

  /**
   * Always shows five decimals: "1.2" gives "1.20000".
   */
  public static String decimal5B(String oldDecimal) {
    DecimalFormat df = new DecimalFormat("0.00000");
    return df.format(Double.parseDouble(oldDecimal));
  }

   public static String decimal2wan(String oldDecimal) {
    DecimalFormat df = new DecimalFormat("0.00");
    double vole = Double.parseDouble(oldDecimal);
    // Values above 100000 are shown in units of ten thousand with a 万 suffix, so "250000" gives
    // "25.00万". "100000" itself is not above the limit and gives "100000.00".
    if (vole > 100000) {
      String newData = df.format(Double.parseDouble(oldDecimal) / 10000);
      return newData + "万";
    }
    return df.format(vole);
  }

    public static String decimal2wan1(String oldDecimal) {
        DecimalFormat df = new DecimalFormat("0");
        double vole = Double.parseDouble(oldDecimal);
        // The threshold here is 10000 and the pattern has no decimals. "36000" gives "4万" after
        // rounding 3.6, and "10000" gives "10000".
        if (vole > 10000) {
            String newData = df.format(vole / 10000);
            return newData + "万";
        }
        return df.format(vole);
    }

    /**
     * dd is the day of the month and hh is the 12-hour clock, so day 5 at 14:00 gives "0502".
     */
    public static String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddhh");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static boolean isCredId(String idNum) {
        // 去掉空格
        String s = idNum.replaceAll(" " ,"");
        // After spaces are removed, the input must be 15 characters (14 digits plus one letter or
        // digit) or 18 characters (17 digits plus one letter or digit).
        Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
        Matcher idNumMatcher = idNumPattern.matcher(s);
        boolean flag= true;
        if(idNumMatcher.matches()){
            // Digits 7 to 14 are read as year, month and day. These groups are only printed; their
            // values do not change the result.
            Pattern birthDatePattern = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
            Matcher birthDateMather = birthDatePattern.matcher(s);
            if(birthDateMather.find()){
                String year = birthDateMather.group(1);
                String month = birthDateMather.group(2);
                String date = birthDateMather.group(3);
                System.out.println(year +"年"+month+"月"+date+"日");
            }else{
                flag = false;
            }
        }else{
            flag = false;
            System.out.println("您输入的并不是身份证号");
        }
        return flag;
    }

    /**
     * The image folder under the dfcy directory. It stays null until createFile has found or made
     * that directory.
     */
    public static File imagedir;

    /**
     * 创建文件存储图片
     */
    public static boolean createFile() {
        // Returns true only when a directory is newly made. A call that makes /dfcy also makes
        // image and sets imagedir. A later call makes image and sets imagedir. If image already
        // exists, it returns false.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/dfcy");
        if (!file.exists()) {
            if (file.mkdir()) {
                MyLog.w("文件建成：", file.getAbsolutePath());
                imagedir = new File(file, "image");
                if (!imagedir.mkdir()) {
                    return false;
                }
            } else {
                MyLog.w("文件没建成：", file.getAbsolutePath());
                return false;
            }
        } else {
            if (file.exists()) {
                imagedir = new File(file, "image");
                if (imagedir.exists()) {
                    return false;
                } else {
                    if (imagedir.mkdir()) {
                        MyLog.w("图片文件夹建成", file.getAbsolutePath());
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 将列表中的股票代码拼成以逗号分隔的字符串。
     */
    public static String listToString(ArrayList<VarietyItem> codeStringList){
        // Joins the getStockcode values with commas and no trailing comma. Codes A and B give
        // "A,B"; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < codeStringList.size(); i++){
            if (i == codeStringList.size() - 1){
                sb.append(codeStringList.get(i).getStockcode());
            }else{
                sb.append(codeStringList.get(i).getStockcode());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static boolean isPositiveNum(String str){
        // Accepts one or more ASCII digits only: "0" and "007" pass, while "-1", "1.5" and ""
        // fail.
        return str.matches("[0-9]+");
    }

    /**
     * Decodes the stream as UTF-8 in chunks of 8192 chars and closes it after the last read. A
     * null stream or an IOException gives an empty string.
     */
    public static String stream2string(InputStream is) {
        try {
            if (is != null) {
                InputStreamReader inread = new InputStreamReader(is, "UTF-8");

                StringBuffer sb = new StringBuffer();
                char[] buffer = new char[1024 * 8];
                int n = 0;
                try {
                    while ((n = inread.read(buffer)) != -1) {
                        sb.append(new String(buffer, 0, n));
                    }
                    is.close();
                    return sb.toString();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isPhone(String s) {
        // Accepts eleven digits where the first is 1 and the second is 3, 5, 7 or 8.
        Pattern p = Pattern.compile("^1[3578]\\d{9}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
    public static boolean isEmail(String s) {
        // The local part is runs of letters or digits, each optionally followed by one separator
        // character, and it ends in a letter or digit. The domain is labels each ending in a dot,
        // then a final part of two or more letters.
        Pattern p = Pattern
                .compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }


    public static String subPhone(String nickName) {
        if (Utils.isPhone(nickName)) {
            // For example, "13812345678" gives "138****5678".
            nickName = nickName.substring(0, 3) + "****" + nickName.substring(nickName.length() - 4);
        } else if (Utils.isEmail(nickName) && nickName.indexOf("@") > 3) {
            nickName = nickName.substring(0, 3) + "****" + nickName.substring(nickName.indexOf("@"));
        } else {
            if (nickName.length() > 6) {
                nickName = nickName.substring(0, 6) + "...";
            }
        }
        return nickName;
    }
    /**
     * Parses a yyyy-MM-dd string and returns one Chinese character for its weekday. Calendar
     * numbers the days from 1 for Sunday, which maps to 天.
     */
    public static String getWeek(String pTime) {

        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }
}
