/*
 * Computes MD5 or SHA1 of a package's signing certificate as lowercase hex. The one-argument forms
 * use the caller's own package. Every form goes through digest, which turns any failure into an
 * empty string.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 应用签名证书的摘要（MD5、SHA1），十六进制小写
 */
public class SignUtils {
    private static final String TAG = "-----SignUtils-----";

    public static String getSign(Context context) {
        return getSign(context, context.getPackageName());
    }

    public static String getSign(Context context, String packageName) {
        return digest(context, packageName, "MD5");
    }

    public static String getSHA1(Context context) {
        return getSHA1(context, context.getPackageName());
    }

    public static String getSHA1(Context context, String packageName) {
        return digest(context, packageName, "SHA1");
    }

    /**
     * Digest of the first signing certificate; "" when the package is not installed.
     */
    private static String digest(Context context, String packageName, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only signatures[0] is hashed, so with several signers the result depends on which
            // one PackageManager lists first.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff keeps negative bytes positive: byte -1 becomes "ff" and byte
                // 10 becomes "0a", so MD5 yields 32 characters and SHA1 yields 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d(algorithm + " of " + packageName + " : " + e.getMessage());
            return "";
        }
    }
}
