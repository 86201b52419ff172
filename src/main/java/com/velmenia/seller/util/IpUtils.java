/*
 * Finds the device's IP address in two ways. getNetIp asks an external lookup service over HTTP
 * for the public address and parses its JSON reply. autoClick chooses by connection type, reading
 * the Wi-Fi interface address from WifiManager or, on mobile data, returning the static netIp
 * field. Every failure in getNetIp is logged and gives an empty string instead of an exception.
 */
package com.velmenia.seller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 获取IP地址
 */
public class IpUtils {
    private final String TAG = "IpUtils";
    public static String netIp = "";

    public IpUtils() {

    }

    /**
     * Does blocking network I/O, so it must run off the main thread; on the main thread Android
     * throws NetworkOnMainThreadException, the catch below logs it and the result is empty.
     */
    public String getNetIp() {
        String netIp = "";

        try {
            URL url = new URL("http://ip.taobao.com/service/getIpInfo2.php?ip=myip");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 " +
                    "Safari/537.36");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line).append("\n");
                }

                // The lines are joined with newlines and parsed as one JSON object; a "code" of
                // "0" counts as success and "data.ip" is returned, while a missing key throws
                // JSONException into the catch.
                JSONObject object = new JSONObject(response.toString());
                String code = object.getString("code");
                if ("0".equals(code)) {
                    JSONObject data = object.getJSONObject("data");
                    String ip = data.getString("ip");
                    netIp = ip;
                    Log.e(TAG + "", "您的IP地址是：" + ip);
                } else {
                    Log.e(TAG + "", "IP接口异常，无法获取IP地址！");
                }
            } else {
                Log.e(TAG + "", "网络连接异常，无法获取IP地址！");
            }
        } catch (Exception e) {
            Log.e(TAG + "", "获取IP地址时出现异常，异常信息是：" + e.toString());
        }
        Log.e(TAG + "", "getNetIp: " + netIp);
        return netIp;
    }

    /**
     * Returns an empty string when the system reports no mobile network info; when mobile data is
     * connected it is used before Wi-Fi is checked.
     */
    static String autoClick(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//根据不同表获取相应的网络类型Wi-Fi/移动数据
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取Wi-Fi网络状态
        String ip = "";
        if (mobileNetworkInfo == null) {
            return ip;
        }
        if (mobileNetworkInfo.isConnected()) {
            ip = netIp;
        } else {
            if (wifiNetworkInfo != null) {
                if (wifiNetworkInfo.isConnected()) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // getIpAddress packs the address into an int with the first octet in the
                    // lowest byte, so the shifts read bytes from low to high; each & 0xFF keeps a
                    // value in 0 to 255, which matters for the top byte because >> sign-extends.
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    //获取32位整型IP地址
                    int ipAddress = wifiInfo.getIpAddress();
                    //返回整型地址转换成“*.*.*.*”地址
                    ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
                }
            }
        }
        return ip;
    }
}
