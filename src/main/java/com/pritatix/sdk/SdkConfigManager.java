/*
 * Holds the app's signing fingerprint and reads server addresses and API paths from the
 * properties. init hashes the first signing certificate once. The URL getters read PropertiesUtil
 * on every call, so they depend on it being loaded, which PritatixSDK.initSDK does before it calls
 * init.
 */
package com.pritatix.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 服务器地址和接口路径(来自配置文件)，以及安装包签名.
 */
public class SdkConfigManager {
    private static final SdkConfigManager sInstance = new SdkConfigManager();
    /**
     * Empty until init succeeds. It also stays empty when the package reports no signatures.
     */
    private String mApkSign = "";
    // 没有接入移动安全联盟的OAID服务，OAID为空
    private String mOaid = "";

    public static SdkConfigManager getInstanse() {
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    public void init(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                mApkSign = MD5Util.getMD5(signatures[0].toCharsString()).toLowerCase();
            }
        } catch (Exception e) {
            // Any failure, including one inside the hashing, leaves the fingerprint empty.
            mApkSign = "";
        }
    }

    public String getUrlApi(String name) {
        // For example getUrlApi("roleReport") reads the property "api.roleReport". PritatixSdkUser
        // appends that path to getLoginUrl().
        return PropertiesUtil.getPropertiesValue("api." + name);
    }

    public String getLoginUrl() {
        return PropertiesUtil.getPropertiesValue("loginUrl");
    }

    public String getPayUrl() {
        return PropertiesUtil.getPropertiesValue("payUrl");
    }

    public String getApkSign() {
        return mApkSign;
    }

    public String getOaid() {
        return mOaid;
    }
}
