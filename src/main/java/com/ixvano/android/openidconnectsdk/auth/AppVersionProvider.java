/*
 * Reports on the installed package named by TARGET_PACKAGE_PRO by querying PackageManager; every
 * method is static and they share only that constant. getSignatureState calls
 * getSigningSignatures, hashes the signer certificates with SHA-256 and matches the hex digest
 * against three fixed values, and for the third value it also reads the version name with a second
 * package query. getVersionCode queries the same package on its own. Each query uses the
 * PackageInfoFlags overload on TIRAMISU and later, and failures are logged and turned into a
 * fallback result (3, -1 or null) instead of being thrown.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.OidcLog;

/**
 * ID管理アプリの署名・バージョン検出クラス
 */
public final class AppVersionProvider {
    /**
     * 対象パッケージ
     */
    private static final String TARGET_PACKAGE_PRO = "com.ixvano.android.idmanager";

    /**
     * ID管理アプリの署名状態を取得
     *
     * <ul>
     *     <li>1：署名1に一致、または署名3に一致しバージョン名の3番目の要素が「3」で始まらない</li>
     *     <li>2：署名2に一致、または署名3に一致しバージョン名の3番目の要素が「3」で始まる</li>
     *     <li>3：判定不可</li>
     * </ul>
     *
     * @param context Android Context
     * @return ID管理アプリの署名状態
     */
    public static int getSignatureState(Context context) {
        // Stays null when no signers are found or hashing fails, which later yields state 3.
        String signature = null;

        try {
            //アプリのシグネチャ情報を取得
            Signature[] signatures = getSigningSignatures(context);
            if (signatures == null || signatures.length == 0) {
                OidcLog.logWarning();
            } else {
                // All signer certificates are concatenated in array order before hashing, so a
                // package with several signers gives a digest of the joined bytes, not of any
                // single certificate.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                for (Signature s : signatures) {
                    bos.write(s.toByteArray());
                }
                byte[] cert = bos.toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] publicKey = md.digest(cert);

                signature = "";
                // Each byte becomes two uppercase hex digits (0x0A gives "0A"), for a 64-character
                // string; the comparisons below ignore case, so the lowercase constants still
                // match.
                for (byte b : publicKey) {
                    signature += String.format("%02X", b);
                }
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            OidcLog.logError();
        }

        if (signature == null) {
            return 3;
        }
        if (signature.equalsIgnoreCase(
                "32d11f653567d12134eff62dd584d0201531acd2ff56ebe42a4f814bbbe8b4d9"
        )) {
            return 1;
        }
        if (signature.equalsIgnoreCase(
                "373725eda6c664b315d892faa35a26f38dd7e89d644775a1f7d4c96c51fbf60e"
        )) {
            return 2;
        }
        // Only this digest depends on the version name; the first two map straight to 1 and 2.
        if (signature.equalsIgnoreCase(
                "183ca68e27a2222fde2d463de7a16da3fcf1da808dfc42de1326c8f63f6194d3"
        )) {

            String versionName = null;
            if (!TextUtils.isEmpty(TARGET_PACKAGE_PRO) && context != null) {
                try {
                    PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA)) :
                            context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.GET_META_DATA);
                    versionName = packageInfo.versionName;
                } catch (Exception e) {
                    OidcLog.logError();
                }
            }

            // A missing package, a lookup failure or an empty version name all fall back to 3.
            if (TextUtils.isEmpty(versionName)) {
                return 3;
            }

            // The dot is escaped because split takes a regex; trailing empty parts are dropped, so
            // "1.2." gives two parts and returns 3.
            String[] versions = versionName.split("\\.");
            if (versions.length < 3) {
                OidcLog.logWarning();
                return 3;
            }

            // For example "5.1.30" has third part "30" and returns 2, while "5.1.4" returns 1.
            if (versions[2].startsWith("3")) {
                return 2;
            } else {
                return 1;
            }
        }

        // Any other digest is treated as undetermined.
        return 3;
    }

    /**
     * ID管理アプリのバージョン番号を取得
     * <p>
     * <ul>
     *     <li>「-1」：ID管理アプリ未取得　もしくは　バージョン番号未特定</li>
     *     <li>0以上：ID管理アプリのバージョン番号</li>
     * </ul>
     * </p>
     *
     * @param context Activity/Application コンテキスト
     * @return long バージョンコード
     */
    public static long getVersionCode(Context context) {
        // Returned unchanged when the context is null or the lookup throws, for example when the
        // package is not installed.
        long versionCode = -1L;

        if (!TextUtils.isEmpty(TARGET_PACKAGE_PRO) && context != null) {
            try {
                PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA)) :
                        context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.GET_META_DATA);
                // From P onward getLongVersionCode also carries the major version bits; earlier
                // releases only have the int versionCode, widened here.
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            } catch (Exception e) {
                OidcLog.logError();
            }
        }

        return versionCode;
    }

    /**
     * Retrieve all the signatures for the given package.  This will return
     * an array of Signatures from the certificates in the signing information of the package.
     *
     * @param context コンテキスト
     * @return apk signing signatures. Or null incase of errors.
     */
    public static Signature[] getSigningSignatures(Context context) {
        // A null context makes getPackageManager throw, which the generic catch turns into a null
        // result.
        Signature[] signatures = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES)) :
                        context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo != null && packageInfo.signingInfo != null) {
                    // Only the current signers are read, not the signing-certificate history.
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                    if (signatures != null && signatures.length > 0) {
                        return signatures;
                    }
                }
            } else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(TARGET_PACKAGE_PRO, PackageManager.GET_SIGNATURES);
                if (packageInfo != null && packageInfo.signatures != null) {
                    signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        return signatures;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            OidcLog.logError();
        } catch (Exception e) {
            OidcLog.logError();
        }
        // Reached for empty signer arrays as well as errors, so callers see null rather than an
        // empty array.
        return null;
    }
}
