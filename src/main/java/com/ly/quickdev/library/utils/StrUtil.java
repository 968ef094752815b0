/*
 * Static helpers with no shared state. They cut and reformat date strings by fixed character
 * positions and format the current time with several patterns. They also pad or cut decimal
 * strings to two places and compute a rounded-up percentage. Each SimpleDateFormat and
 * DecimalFormat is created per call. There is also a dash-free random UUID, the telephony device
 * id, and a count-up animation on a TextView.
 */
package com.ly.quickdev.library.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 字符串helper类
 */
public class StrUtil {

	/**
	 * 截取2014-08-14 时间前10位
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getHeadDate(String str) {
		String sDate = "";
		// 2014-08-14T17:34-0400
		if (str != null && !"".equals(str)) {
			// "2014-08-14T17:34-0400" gives "2014-08-14"; a non-empty input shorter than ten
			// characters throws StringIndexOutOfBoundsException.
			sDate = str.substring(0, 10);
		}
		return sDate;
	}

	/**
	 * 截取时间第6位到倒数第4位，去掉年份和最后3位
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getModDate(String str) {
		String sDate = "";
		// 2014-08-14 13:00:00
		if (str != null && !"".equals(str)) {
			// Drops the first five characters and the last three: "2014-08-14 13:00:00" gives
			// "08-14 13:00". Inputs shorter than eight characters throw.
			sDate = str.substring(5, str.length() - 3);
		}
		return sDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getNowDate() {
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sf.format(date);
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getNowMonthMin() {
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
		String str = sf.format(date);
		return str;
	}

	/***
	 * 返回当前年月日格式为yyyy-MM-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowMonthDay() {
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String str = sf.format(date);
		return str;
	}

	/**
	 * @return 返回当前时分
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowMinute() {
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		String str = sf.format(date);
		return str;
	}

	/**
	 * 如果是当年则去掉开头的年份
	 */
	@SuppressLint("SimpleDateFormat")
	public static String modDate(String str) {

		String tDate = "";
		// 2014-08-14 13:00
		if (str != null && !"".equals(str)) {
			tDate = str;

			Date date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			// The first five characters of today's date are the year and dash, such as "2014-".
			// When the input starts with them, "2014-08-14 13:00" becomes "08-14 13:00".
			String nowDate = sf.format(date).substring(0, 5);
			boolean mark = nowDate.equals(tDate.substring(0, 5));
			if (mark) {
				tDate = str.substring(5, str.length());
			}
		}
		return tDate;
	}

	/**
	 * @return 返回去掉“-”的UUID
	 */
	public static String getUuid() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		// The 36-character UUID text loses its four dashes, leaving 32 hex characters.
		return str.replaceAll("-", "");
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Slashes and spaces are removed; a device without an id gives "".
		String str = tm.getDeviceId();
		return str == null ? "" : str.replaceAll("/", "").replaceAll(" ", "");
	}

	/***
	 * 将yyyy-mm-dd转换为yyyy年mm月
	 * 
	 * @param date
	 * @return
	 */
	public static String changeDateToCh(String date) {
		StringBuffer sbuffer = new StringBuffer();
		// Reads fixed positions, so "2014-08-14" becomes "2014年08月"; the input needs at least
		// seven characters.
		sbuffer.append(date.substring(0, 4)).append("年").append(date.substring(5, 7))
				.append("月");
		return sbuffer.toString();
	}

	/***
	 * 将yyyy-mm-dd转换为yyyy-mm
	 * 
	 * @param date
	 * @return
	 */
	public static String changeDateToChar(String date) {
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(date.substring(0, 4)).append("-").append(date.substring(5, 7));
		return sbuffer.toString();
	}

	/**
	 * 去空格
	 * 
	 * @return
	 */
	public static String replaceStr(String str) {
		// Removes every space and every slash, so "12 /34" gives "1234".
		str = str.replaceAll(" ", "").replace("/", "");
		return str;
	}

	/***
	 * 严格测算两位数
	 * 
	 * @param num
	 * @return
	 */
	public static String indexof(int num) {
		// Divides by 100 as a double, then pads or truncates to two decimals without rounding. 5
		// gives "0.05", 150 gives "1.5" then "1.50", and 12345 gives "123.45".
		String str = num / 100.0 + "";
		int n = str.indexOf(".");
		if (n > 0) {
			if (str.length() - n == 2) {
				str = str + "0";
			} else if (str.length() - n > 2) {
				str = str.substring(0, n + 3);
			}
		}
		return str;
	}

	/***
	 * 严格测算两位数
	 * 
	 * @param str
	 * @return
	 */
	public static String indexof(String str) {
		int n = str.indexOf(".");
		System.out.println(n);
		System.out.println(str.length());
		// "3.1" becomes "3.10" and "3.14159" becomes "3.14". A string with no dot, or one starting
		// with a dot, is returned unchanged.
		if (n > 0) {
			if (str.length() - n == 2) {
				str = str + "0";
			} else if (str.length() - n >= 2) {
				str = str.substring(0, n + 3);
			}
		}
		return str;
	}

	/**
	 * 保留两位小数
	 * 
	 * @return
	 */
	public static String indexOfTwo(String str) {
		int n = str.indexOf(".");
		// Beyond indexof, "3." gets "00" appended. A leading dot gets only a zero prefix, so ".5"
		// becomes "0.5". Text without a dot gets ".00".
		if (n > 0) {
			if (str.length() - n == 2) {
				str = str + "0";
			} else if (str.length() - n >= 2) {
				str = str.substring(0, n + 3);
			} else if (str.length() - n == 1) {
				str = str + "00";
			}
		} else if (n == 0) {
			str = "0" + str;
		} else {
			str = str + ".00";
		}
		return str;
	}

	/**
	 * 保留两位小数
	 * 
	 * @return
	 */
	public static String indexOfTwo1(String text) {
		// The ".00" pattern rounds half-even and drops a zero integer part, so "0.5" gives ".50"
		// and "3.14159" gives "3.14". Unparsable text yields "".
		DecimalFormat decimal = new DecimalFormat(".00");
		String twoStr = "";
		if (text != null && !"".equals(text)) {
			try {
				twoStr = decimal.format(Double.parseDouble(text));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return twoStr;
	}

	/**
	 * 将小数保留两位,不四舍五入
	 * 
	 * @param str
	 * @return
	 */
	public static String getStringIndexTwo(String str) {
		String tempStr = str;
		if (str != null && !"".equals(str)) {
			// Truncates only when more than two digits follow the dot. "3.14159" gives "3.14",
			// while "3.1" and null come back unchanged.
			if (str.indexOf(".") >= 0) {
				String tempStr1 = str.substring(str.indexOf(".") + 1, str.length());
				if (tempStr1.length() > 2) {
					tempStr = str.substring(0, str.indexOf(".") + 3);
				}
			}
		}
		return tempStr;
	}

	/**
	 * 返回不为空的 str
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static String getNotNullStr(String str1, String str2) {
		String result = str1;
		// Returns str2 whenever it is non-empty, otherwise str1 as given, even if null.
		if (str2 != null && !"".equals(str2)) {
			result = str2;
		}
		return result;
	}

	/**
	 * 返回百分比
	 */
	public static int getPercentNum(String str1, String str2) {
		int result = 0;
		if (str1 != null && str2 != null && !"".equals(str1) && !"".equals(str2)) {
			DecimalFormat decimal = new DecimalFormat("0");
			// "1" over "3" gives 33.33, which ceil raises to 34. Non-numeric input throws
			// NumberFormatException.
			result = Integer.parseInt(decimal.format(Math.ceil(((Float.parseFloat(str1)
					/ Float.parseFloat(str2) * 100)))));
		}
		return result;

	}

	/**
	 * 数字从0变化到money的动画显示
	 * 
	 * @param money
	 * @param moneytext
	 * @param suffix
	 */
	@SuppressLint("NewApi")
	public static void showAnimalNum(int money, final TextView moneytext, final String suffix) {
		// Counts from 0 to money over one second, showing each frame's integer followed by suffix.
		ValueAnimator mAnimator = ValueAnimator.ofInt(0, money);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moneytext.setText(Integer.parseInt(animation.getAnimatedValue() + "") + suffix);

			}
		});
		mAnimator.setDuration(1000);
		mAnimator.start();
	}
}
