/*
 * Static helpers shared across screens: exact decimal arithmetic through BigDecimal, date and time
 * strings, Chinese labels for trade and delivery status codes, cleanup of text and EditText input,
 * phone number and IP lookup, an update check against the installed version code, and logout. The
 * phone number is cached in a static field for the life of the process. logout ties several parts
 * together: it blanks stored preferences, resets fields on SonhooApplication and empties the
 * default ACache.
 */
package com.calletra.mobile.sonhoo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class AppUtils {
    static String cachedValue = null;

    /**
     * 精确地相加两个浮点数
     */
    public static double add2(double d1, double d2) {
        // Going through Double.toString makes 0.1 + 0.2 give 0.3 instead of 0.30000000000000004
        // before the sum is turned back into a double.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    /**
     * A price times a quantity as an exact decimal, so 12.8 × 3 gives 38.4.
     */
    public static BigDecimal amount(double price, int quantity) {
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(quantity));
    }


    /**
     * 获得当前的日期和时间，格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(c.getTime());
        return time;
    }

    /**
     * 获取交易状态的文字说明
     */
    public static String getTradeStatusText(int tradestatus) {
        String tradestatusMsg = "";
        // Codes 1 to 8 have labels; any other code gives an empty string.
        switch (tradestatus) {
            case 1:
                tradestatusMsg = "等待卖家补充运费";
                break;
            case 2:
                tradestatusMsg = "等待买家付款";
                break;
            case 3:
                tradestatusMsg = "等待卖家发货";
                break;
            case 4:
                tradestatusMsg = "等待卖家确认";
                break;
            case 5:
                tradestatusMsg = "等待买家确认收货";
                break;
            case 6:
                tradestatusMsg = "退款中";
                break;
            case 7:
                tradestatusMsg = "交易关闭";
                break;
            case 8:
                tradestatusMsg = "交易成功";
                break;
        }
        return tradestatusMsg;
    }

    /**
     * 获取手机号码
     */
    static String cachedPhoneNumber = null;

    /**
     * Read once per process; a null from the telephony service is stored as "", so later calls
     * return "" without asking again.
     */
    public static String getPhoneNumber(Context context) {
        if (cachedPhoneNumber == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            cachedPhoneNumber = telephonyManager.getLine1Number();
        }
        if (cachedPhoneNumber == null) {
            cachedPhoneNumber = "";
        }
        return cachedPhoneNumber;
    }

    /**
     * Maps null and the literal texts "null", "NULL" and "Null" to ""; every other string is
     * returned as is, without trimming.
     */
    public static String nullToEmpty(String str) {
        if (str == null) {
            str = "";
        }
        if (str == null || str.equals("") || str.equals("null")
                || str.equals("NULL") || str.equals("Null")) {
            str = "";
        }
        return str;
    }

    /**
     * Trims, maps null-like text to "", then removes every space character, inner ones too, so "
     * 13 800 " becomes "13800"; inner tabs are kept.
     */
    public static String cleanString(String str) {
        if (str == null) {
            return "";
        }
        str = str.trim();
        if (str != null && !str.equals("") && !str.equals("null")
                && !str.equals("NULL") && !str.equals("Null")) {
        } else {
            str = "";
        }
        str = str.replaceAll(" ", "");
        return str;
    }

    /**
     * 获得去掉空格的字符串，如果字符串为空或者字符串为"null"则返回空字符串
     */
    public static String getTrimmedText(EditText str) {
        String ret = str.getText().toString().trim();
        if (ret == null) {
            ret = "";
        }
        // Passing through cleanString removes inner spaces as well, not just those at the ends.
        ret = cleanString(ret);
        return ret;
    }

    /**
     * 对浮点数进行四舍五入
     */
    public static BigDecimal roundTo(double d, int len) {// 进行四舍五入操作
        // Going through Double.toString avoids binary rounding, so 2.675 with len 2 rounds to 2.68.
        BigDecimal b2 = new BigDecimal(Double.toString(d));
        BigDecimal b3 = b2.setScale(len, BigDecimal.ROUND_HALF_UP);
        return b3;
    }

    /**
     * 设置更新时间
     */
    public static void setUpdateTime(Context context, DropDownListView dropDownListView) {
        // Only month, day and time are shown, appended to the update_at string and handed to
        // onDropDownComplete.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        dropDownListView.onDropDownComplete(context.getString(R.string.update_at)
                + format.format(new Date()));
    }

    /**
     * 是否有比本地更新的版本
     *
     * @param versionCode 服务器上的版本号
     */
    public static boolean isUpdateAvailable(Context context, int versionCode) {
        boolean ret = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            String localVersionName = packageInfo.versionName;
            int localVersion = packageInfo.versionCode;
            // Only the integer versionCode is compared; an equal code or a failed package lookup
            // gives false.
            if (versionCode > localVersion) {
                ret = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 显示调用拨号程序
     */
    public static void dial(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        context.startActivity(new Intent(
                "android.intent.action.DIAL", Uri
                .parse("tel:" + phoneNumber)));
    }

    /**
     * 检测一个编辑框是否为空
     */
    public static boolean isEmpty(EditText editText) {
        // Whitespace-only text counts as empty here, while isEmpty(String) treats "  " as not
        // empty.
        return editText.getText().toString().trim().equals("");
    }

    public static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    public static String getDeliveryStatusText(int pStatus) {
        String ret = "";
        // -1:送货未通过审核，0:待送货，1:已经送货，2:送货通过审核，3:派送中
        switch (pStatus) {
            case -1:
                ret = "送货未通过审核";
                break;
            case 0:
                ret = "待送货";
                break;
            case 1:
                ret = "已经送货";
                break;
            case 2:
                ret = "送货通过审核";
                break;
            case 3:
                ret = "派送中";
                break;
        }
        return ret;
    }

    public static String getIpAddress2(Context context) {
        String ip = "";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // When WiFi is off it is switched on and its address read straight away; while WiFi has
        // not joined a network yet that address is 0, so, as otherwise, the first non-loopback
        // interface address is used.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            ip = formatIp(wifiinfo.getIpAddress());
            if (wifiinfo.getIpAddress() == 0) {
                ip = getLocalIp();
            }
        } else {
            ip = getLocalIp();
        }
        return ip;
    }

    /**
     * Returns the first non-loopback address across all interfaces, which may be IPv6, or null if
     * there is none or listing fails; getIpAddress2 can therefore return null.
     */
    private static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    private static String formatIp(int i) {
        return (new StringBuilder().append(i & 0xff).append(".")
                .append(i >> 8 & 0xff).append(".").append(i >> 16 & 0xff)
                .append(".").append(i >> 24 & 0xff)).toString();

    }

    /**
     * 注销用户
     */
    public static void logout(Context context) {
        // Empty strings are written over the saved login values rather than removing the keys.
        ImageUtils.putPref(context, "uid", "");
        ImageUtils.putPref(context, "username", "");
        ImageUtils.putPref(context, "pwdmd5", "");
        SonhooApplication myapp = ((SonhooApplication) context.getApplicationContext());
        myapp.userIntegral = null;
        myapp.setUserInfo(null);
        myapp.recentCompanies.clear();
        myapp.companies.clear();
        myapp.setUserInfo(null);
        AliasManager aliasManager = new AliasManager();
        aliasManager.setAlias(context);
        ImageUtils.putPref(context, "CProductACache_Last_page_no", "");
        // 清空缓存
        ACache mCache = ACache.getInstance(context);
        mCache.clear();
    }

    /**
     * Unlike the rest, an instance method; returns null if the asset cannot be opened, and
     * BitmapFactory also gives null when decoding fails.
     */
    public Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
