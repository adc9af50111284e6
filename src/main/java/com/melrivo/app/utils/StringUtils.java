/*
 * Collects static helpers for checking input strings (ID numbers, Chinese names, phone numbers,
 * byte-weighted length), turning times, durations and file sizes into display text, testing
 * strings, collections, maps, arrays and JSON for emptiness, checking an object's fields by
 * reflection, and reading the app's version from PackageManager. lastClickTime is mutable static
 * state that isFastClick reads and overwrites on each call, so every caller shares one
 * click-throttling window.
 */
package com.melrivo.app.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
	private static final int MIN_DELAY_TIME = 500;  //两次点击间隔不能少于500ms
	/**
	 * Starts at 0, so the first isFastClick call sees a large gap and returns false.
	 */
	private static long lastClickTime;

	public static boolean isLegalId(String id){
		// Accepts exactly 15 digits, or 17 digits followed by a digit or X; upper-casing first
		// lets a trailing lowercase x pass too.
		if (id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"))
			return true;
		else return false;
    }
	
	public static boolean isLegalName(String name){
		// Needs at least one character, each in the CJK range U+4E00 to U+9FA5, so an empty
		// string, spaces, digits and Latin letters all fail.
		if(name.matches("^[\\u4e00-\\u9fa5]+$")){
			return true;
		}
		return false;
	}


    public static String timeFormatter(String str) {
        // A non-numeric string throws NumberFormatException; the value is divided by 60 and shown
        // with two integer and two decimal digits, e.g. "90" gives 1.5, printed as 01.50.
        float v = Float.parseFloat(str);
        DecimalFormat format = new DecimalFormat("00.00");
        return format.format(v / 60.0F);
    }

    public static void CopyToClipboard(Context ct, String text) {
        ClipboardManager cmb = (ClipboardManager) ct.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    /**
     * 将输入的时间数据转化为 刚刚 多少分钟前,小时前 等
     *
     * @param timestamp 毫秒级时间戳
     * @return 格式化后的时间数据
     */
    public static String dayFormatter(String timestamp) {
        int minute = 1 * 60;
        int hour = minute * 60;
        int day = hour * 24;
        int week = day * 7;
        int month = day * 30;
        int year = day * 365;
        // Elapsed milliseconds since the timestamp, made whole seconds on the next line; a
        // timestamp in the future gives a negative value, which lands in the first branch.
        long inviteTime = new Date().getTime() - Long.parseLong(timestamp);
        inviteTime /= 1000;
        // Branches go from the smallest unit up, each dividing by its unit: 5400 s fails the
        // minute tests (5400/60 = 90) and returns 5400/3600 = 1 hour ago; months are fixed 30-day
        // units, so 40 days gives 1 month ago.
        if (inviteTime < minute) {
            return "刚刚";
        } else if (inviteTime / minute < 60) {
            return inviteTime / minute + "分钟前";
        } else if (inviteTime / hour < 24) {
            return inviteTime / hour + "小时前";
        } else if (inviteTime < week) {
            return inviteTime / day + "天前";
        }
        //一个星期到一个月前
        else if (inviteTime >= week && inviteTime < month) {
            return inviteTime / week + "周前";
        }
        //超过一个月到一年
        else if (inviteTime >= month && inviteTime < year) {
            return inviteTime / month + "月前";
        } else if (inviteTime >= year) {                                                                                //超过一年
            return inviteTime / year + "年前";
        }


        return "";
    }

    public static String formatFileSize(long size) {
        return formatFileSize(size, false);
    }

    /**
     * 格式化文件大小,保留两位小数点
     */
    public static String formatFileSize(long size, boolean keepTwoDecimals) {
        DecimalFormat df0 = new DecimalFormat("#.00");
        DecimalFormat df1 = new DecimalFormat("#.0");
        // Each tier fixes its precision with integer math before the float divide: 5000 B gives
        // 500000/1024 = 488, then 4.88KB; 50000 B gives 500000/1024 = 488, then 48.8KB; from
        // 102400 B the KB value is a truncated whole number.
        if (size < 1024) {
            return size + "B";
        } else if (size < 10240) {
            return (size * 100) / 1024L / 100.0f + "KB";
        } else if (size < 102400) {
            return (size * 10) / 1024L / 10.0f + "KB";
        } else if (size < 1048576) {
            return size / 1024 + "KB";
        } else if (size < 10485760) {
            // keepTwoDecimals only affects these MB tiers: 2000000 B gives 200000000/1024/1024 =
            // 190, then 1.9, printed as 1.9MB without the flag and 1.90MB with the "#.00" pattern,
            // which pads the second decimal.
            if (keepTwoDecimals) {
                return df0.format((size * 100) / 1024L / 1024L / 100.0f) + "MB";
            } else {
                return (size * 100) / 1024L / 1024L / 100.0f + "MB";
            }
        } else if (size < 104857600) {
            if (keepTwoDecimals) {
                return df1.format((size * 10) / 1024L / 1024L / 10.0f) + "MB";
            } else {
                return (size * 10) / 1024L / 1024L / 10.0f + "MB";
            }
        } else if (size < 1073741824) {
            return size / 1024 / 1024 + "MB";
        } else {
            // There is no unit above GB, so every larger size stays in GB with up to two decimals.
            return (size * 100) / 1024L / 1024L / 1024L / 100.0f + "GB";
        }
    }

    /**
     * 是否为空
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty here, unlike isNullObj and isNullOrEmpty, which
        // only test length.
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }


    /**
     * 是否是手机号码
     */
    public static boolean isPhone(String phoneNum) {
        // Checks blankness, then a length of 11, then a leading 1; nothing else about the
        // characters is tested.
        if (isEmpty(phoneNum)) {
            return false;
        }

        // 手机号码不存在是11位
        if (phoneNum.length() != 11) {
            return false;
        }

        // 手机号码开头一定是1
        if (!phoneNum.startsWith("1")) {
            return false;
        }

        return true;
    }


    /**
     * 地址连接预处理(可以保证 url 前面有 http://)
     */
    public static String preUrl(String url) {
        if (url == null) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }

        return url;
    }


    /*验证字符串的长度（1个汉字算2个字节）
     * @param length 要验证的长度
     * */
    public static boolean validateStrByLength(String text, int length) {
        // GBK writes a Chinese character as two bytes, the first negative: it adds 2 and skips
        // the next byte.
        byte[] b = text.getBytes(java.nio.charset.Charset.forName("GBK"));
        int num = 0;
        for (int i = 0; i < b.length; i++) {
            if (b[i] < 0) {
                num += 2;
                i += 1;
            } else {
                num += 1;
            }
        }
        // The limit is inclusive: two Chinese characters and one letter weigh 5 and pass a limit
        // of 5.
        if (num > length) {
            return false;
        }
        return true;
    }


    public static boolean isNullObj(Object arg) {
        if (arg == null) {
            return true;
        }
        if (arg instanceof CharSequence) {
            // Length only, so "  " is not empty here.
            return ((CharSequence) arg).length() == 0;
        }
        if (arg instanceof Collection<?>) {
            return ((Collection<?>) arg).isEmpty();
        }
        if (arg instanceof Map<?, ?>) {
            return ((Map<?, ?>) arg).isEmpty();
        }
        // An array is empty when it has no elements or every element is empty by this same rule,
        // checked recursively: {null, ""} is empty, {null, 0} is not because an Integer falls
        // through to false; primitive arrays such as int[] are not Object[] and give false.
        if (arg instanceof Object[]) {
            Object[] arr = (Object[]) arg;
            if (arr.length == 0) {
                return true;
            } else {
                boolean flag = true;
                for (int i = 0; i < arr.length; i++) {
                    if (!isNullObj(arr[i]))
                        flag = false;
                }
                return flag;
            }
        }
        return false;
    }


    /**
     * 判断所传实体是否为空
     */
    public static boolean isNullOrEmpty(Object entity) {
        boolean isObjFlag = true;
        if (entity == null) {
            isObjFlag = true;
        } else {
            // An object whose toString() returns null counts as empty.
            if (entity.toString() == null) {
                isObjFlag = true;
            } else if (entity instanceof CharSequence) {
                isObjFlag = ((CharSequence) entity).length() == 0;
            } else if (entity instanceof Collection<?>) {
                isObjFlag = ((Collection<?>) entity).isEmpty();
            } else if (entity instanceof Map<?, ?>) {
                isObjFlag = ((Map<?, ?>) entity).isEmpty();
            } else if (entity instanceof Object[]) {
                Object[] arr = (Object[]) entity;
                if (arr.length == 0) {
                    isObjFlag = true;
                } else {
                    boolean flag = true;
                    for (int i = 0; i < arr.length; i++) {
                        if (!isNullOrEmpty(arr[i]))
                            flag = false;
                    }
                    isObjFlag = flag;
                }
            } else if (entity instanceof JSONArray) {
                JSONArray val = (JSONArray) entity;
                return val.length() == 0;
            } else if (entity instanceof JSONObject) {
                JSONObject val = (JSONObject) entity;
                return val.length() == 0;
            } else {
                isObjFlag = false;
            }
        }
        return isObjFlag;
    }

    public static boolean isAllFieldNull(Object e) {
        boolean flag = false;
        // Only fields declared on the runtime class are read, static ones included, not inherited
        // ones. A primitive field comes back boxed and so never null, so any object with one gives
        // false; a field that cannot be read counts as null.
        Class<?> claz = e.getClass();
        Field[] fds = claz.getDeclaredFields();
        for (Field f : fds) {
            f.setAccessible(true);
            Object r = null;
            try {
                r = f.get(e);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
            if (null != r) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }


    /**
     * 是否可以快速点击
     *
     * @return true表示不可多次点击
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // Both fast and slow clicks update lastClickTime, so clicks at t, t+300 and t+600 ms
        // return false, true, true: each gap is measured from the previous call, not the last
        // accepted click.
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int version = 0;
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
        }
        return version;
    }

    public static String getAppVersionName(Context context) {
        // Stays "" when the package lookup fails.
        String version = "";
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 判断一个类里面的所有属性是否为空
     *
     * @param o
     * @return true表示全部为空
     */
    public static boolean objCheckIsNull(Object o) {
        // Same rule as isAllFieldNull, but each field's type, name and value is printed to
        // standard output as it is read; a read failure is printed and that field counts as null.
        boolean flag = false;
        // 得到类对象
        Class userCla = o.getClass();
        /* 得到类中的所有属性集合 */
        Field[] fs = userCla.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            f.setAccessible(true); // 设置些属性是可以访问的
            Object val = null;
            try {
                val = f.get(o);
                // 得到此属性的值
                Type type = f.getGenericType();// 属性类型
                String attrName = f.getName();// 属性名称
                System.out.println("属性类型：" + type + ",属性名：" + attrName + "," + "属性值：" + val);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (val != null) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    /**
     * 将秒级或者毫秒级时间戳转换成日期
     * @param timestamp 秒级或者毫秒级时间戳
     * @return yyyy-MM-dd HH:mm:ss 格式日期
     */
    public static String timestampToDate(long timestamp){
        // Values below 10000000000, at most 10 digits, are taken as seconds and scaled to
        // milliseconds; larger ones are used as milliseconds. SimpleDateFormat formats in the
        // default time zone.
        if(timestamp<10000000000L)
        {
            //10位，秒时间戳，需要转化为毫秒！
            timestamp=timestamp*1000;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timestamp));
    }

    public static String faces[] ={"emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001,emoji_001"};


}
