/*
 * Formats the year and month a given number of months before today, and tests whether a year-month
 * string falls after a fixed cutoff.
 */
package com.garbefen.devlib.webservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 得到当前日期向前推进months个月的年月份
 */
public class GetBeforeTime {

	/**
	 * 当前向前赚多少月
	 * 
	 * @param months
	 * @return
	 */
	public static String getBeforeMonth(int months) {
		String str = "";
		GregorianCalendar gc = new GregorianCalendar();
		// A negative months value moves forward instead, and the calendar rolls the year over
		// whenever the month passes January or December.
		gc.add(GregorianCalendar.MONTH, -months); // 设置需要显示的月份，该方法表示显示当前月往前推的月份
		int year = gc.get(Calendar.YEAR); // 用变量year代表显示的年份值
		// Calendar months are zero-based, so one is added; the month is not zero-padded.
		int month = gc.get(Calendar.MONTH) + 1;
		str = String.valueOf(year) + "年" + String.valueOf(month) + "月";

		return str;
	}

	public static boolean checkBeforeMonth(String strDate) {
		boolean flag = false;
		String deadline = "2011-10";
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM");
		int month = 0;
		int year = 0;
		try {
			// Example: a date one year after the cutoff, with a month seven earlier, gives 12 - 7
			// = 5, so the result is true. An unparsable string leaves it false.
			month = localSimpleDateFormat.parse(strDate).getMonth()
					- localSimpleDateFormat.parse(deadline).getMonth();
			year = localSimpleDateFormat.parse(strDate).getYear()
					- localSimpleDateFormat.parse(deadline).getYear();
			// Months count from the deadline's, so an earlier year with a later month is before it.
			if (year * 12 + month > 0) {
				flag = true;
			}
		} catch (ParseException e) {
		}

		return flag;
	}

}
