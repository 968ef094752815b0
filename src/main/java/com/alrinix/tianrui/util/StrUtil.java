/*
 * Small static helpers for display strings: trimming the current year off a date, reformatting
 * year and month, reading a cleaned device id, stripping spaces and slashes, and formatting
 * numbers to two decimals.
 */
package com.alrinix.tianrui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @describe 针对特定的字符串 操作
 */
public class StrUtil {
    /**
     * 判断时间是否是当年时间 如果是 截取年份后的时间返回 如果不是 返回原时间
     * 
     * @param str
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String modDate(String str) {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // Both sides take the first five characters, which are the year and its dash in yyyy-MM-dd
        // form. A str shorter than five characters makes substring throw; on a match the text
        // after the dash is returned, for example "MM-dd hh:mm" from a timestamp in the current
        // year.
        String thisTime = sf.format(date).substring(0, 5);
        String serverTime = str.substring(0, 5);
        boolean mark = thisTime.equals(serverTime);
        return mark ? str.substring(5, str.length()) : str;
    }

    public static String getIMEI(Context context) {
    	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String imei = telephonyManager.getDeviceId();
    	// Strips slashes and spaces from the device id; a device without one gives "".
    	return  imei == null ? "" : imei.replaceAll("/", "").replaceAll(" ", "");
    }
    
    /**
     * 将时间格式为 2014-01-18格式转为中文2014年01月的格式
     * */
    public static  String changeDateToCh(String str){
    	StringBuffer sbuffer=new StringBuffer();
    	sbuffer.append(str.substring(0,4)).append("年").append(str.substring(5,7)).append("月");
    	
    	return sbuffer.toString();
    }
    
    /**
     * 截取字符串时间的年月,以"-"连接
     * 例:您传入2015-09-09,返回的是2015-09
     * **/
    public static  String changeDateToChar(String str)  {
    	StringBuffer sbuffer=new StringBuffer();
    	
    	sbuffer.append(str.substring(0,4)).append("-")
    	.append(str.substring(5,7));
    	return sbuffer.toString();
    }
    
     public static String replaceStr(String str){
    	 return str.replaceAll(" ", "").replace("/", "");
     }
     
     
     public static String indexof(int num){
    	// Treats num as hundredths: 150 gives 1.5, which is padded to 1.50, and 12345 gives
    	// 123.45, which is left as is. Longer fractions are cut to two digits, not rounded.
    	String str=String.valueOf(num/100.0);
    	int n=str.indexOf(".");
    
    	if(n>0){
    		if(str.length()-n==2){
    			str+="0";
    		}else if(str.length()-n>2){
    			str=str.substring(0,n+3);
    		}
    	}
    	
    	return str;
    }
     
     public static String indexof(String str){
    	int n=str.indexOf(".");
     	System.out.println(n);
     	System.out.println(str.length());
     	// For "3.1" the gap from the dot to the end is 2, so a zero is appended, giving 3.10.
     	// "3.14159" is cut to 3.14. A string with no dot, or with the dot first (n is 0), is
     	// returned unchanged.
     	if(n>0){
    		if(str.length()-n==2){
    			str+="0";
    		}else if(str.length()-n>=2){
    			str=str.substring(0,n+3);
    		}
    	}
     	
    	return str;
    } 
     
}
