/*
 * Holds static state used to build the ad service request URLs. init records the app package name
 * from a Context, and setDeviceUUID stores a device id. Each URL getter except getPostClickUrl
 * appends the package name, the fixed version code and the device id as query parameters to its
 * own base address.
 */
package com.dalnelin.ancokpromotion;

import android.content.Context;

public class AdConfig {
    private static final String ADDATAURL = "http://google.com/";
    private static final String MOREGAMEWEBURL ="http://google.com/MoreGame/";
    private static final String POSTCLICKURL ="http://google.com/api/clickpost.php";
    private static final String URL_POPBLOCK = "http://google.com/api/popblock.php";
    private static final String URL_POPWINDOW = "http://google.com/api/popwindow.php";

    private static Context mContext;

    private static int VerCode = 5;
    private static String DeviceUUID = "";
    private static String AppPackageName = "";
    /**
     * Call this before any URL getter, because they read the package name set here.
     */
    public static void init(Context _m) {
        mContext = _m;
        AppPackageName = mContext.getPackageName();
    }

    public static void setDeviceUUID(String uuid)
    {
        DeviceUUID = uuid;
    }

    public static String getPopWindowUrl()
    {
        // With package com.example.app and device id abc, the query becomes
        // ?p=com.example.app&v=5&deviceid=abc, joined without URL encoding.
        return  URL_POPWINDOW + "?p="+AppPackageName + "&v=" + VerCode+"&deviceid="+DeviceUUID;
    }

    public static String getPopBlockUrl()
    {
        return URL_POPBLOCK + "?p="+AppPackageName + "&v=" + VerCode+"&deviceid="+DeviceUUID;
    }

    public static String getExitCPDataUrl()
    {
        return ADDATAURL + "?p="+AppPackageName + "&v=" + VerCode+"&deviceid="+DeviceUUID;
    }

    public static String getMorePageDataURL()
    {
        return MOREGAMEWEBURL + "?p="+AppPackageName + "&v=" + VerCode+"&deviceid="+DeviceUUID;
    }

    /**
     * Unlike the other getters, this returns the base address with no query parameters.
     */
    public static String getPostClickUrl()
    {
        return POSTCLICKURL;
    }
}
