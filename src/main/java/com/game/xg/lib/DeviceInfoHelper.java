/*
 * Collects device facts (OS version, maker, model, tablet and emulator checks, total RAM and a
 * hashed device identifier) and serialises them as one JSON string. The helpers that use the
 * stored activity (memory, identifier and the later emulator checks) need init to have run first.
 * The identifier combines build and screen data with a random-looking id kept in shared
 * preferences, so it stays stable across calls until the app's data is cleared.
 */
package com.game.xg.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHelper {
    /**
     * Set only by init; memory, identifier and the telephony and dial-intent emulator checks read
     * it.
     */
    private static Cocos2dxActivity s_activity;

    /**
     * The "IMEI" field holds the hash built by getDeviceUUID, not a telephony IMEI; isEmulator
     * runs twice here, once directly and once inside the identifier.
     */
    public  static  String getDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("SDKVersionName", getSDKVersionName());
        deviceInfo.put("SDKVersionCode", getSDKVersionCode());
        deviceInfo.put("Manufacturer", getManufacturer());
        deviceInfo.put("Model", getModel());
        deviceInfo.put("IsTablet", isTablet());
        deviceInfo.put("IsEmulator", isEmulator());
        deviceInfo.put("RAM", getDeviceMemory());
        deviceInfo.put("IMEI", getDeviceUUID());
        return deviceInfo.toString();
    }

    //RAM
    public static String getDeviceMemory() {
        FileReader fr = null;
        long rem = 0;
        try {
            // Only the first line is read, which on Linux is normally the MemTotal entry.
            fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String text = localBufferedReader.readLine();
            String[] arrayOfString = text.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(text, num + "\t");
            }

            // For "MemTotal:  3861244 kB" the tokens are "MemTotal:", "3861244" and "kB", so index
            // 1 is the kilobyte count.
            int kilobytes = Integer.valueOf(arrayOfString[1]);
            // The long cast matters: 3861244 * 1024 = 3953913856 would overflow int arithmetic.
            rem =  (long)kilobytes * 1024;
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading fails, rem stays 0 and a zero size string is returned.
        return Formatter.formatFileSize(s_activity.getApplication(), rem);
    }

    //UUID
    public  static  String getDeviceUUID(){
        String uuid = "";

        // Mixes stable build and screen values with the persisted per-install id, so two identical
        // devices still hash differently.
        String imeiStr = getManufacturer()+getModel()+isTablet()+isEmulator()+getPdeviceID(s_activity);

        uuid = EncryptUtils.encryptMD5ToString(imeiStr);

        return uuid + "";
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static  String getSDKVersionName(){
        return Build.VERSION.RELEASE;
    }

    public static boolean isTablet(){
        // True for the LARGE and XLARGE size classes, because the masked size bits are compared
        // numerically.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String manufacturer = Build.MODEL;
        if (manufacturer != null) {
            // Removes all whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro"; a null model yields an
            // empty string.
            return manufacturer.trim().replaceAll("\\s*", "");
        } else {
            return "";
        }
    }

    private static final String PREFS_NAME = "device_prefs";
    private static final String PREFS_KEY_DEVICE_ID = "device_id";

    public static String getPdeviceID(Context    context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String            id    = prefs.getString(PREFS_KEY_DEVICE_ID, null);
        Log.d(XGLogger.Tag, "已存在的设备：：" + id);
        // On first use, a fresh id is derived from the pseudo id plus the current time and stored,
        // so later calls return the same value.
        if (id == null)
        {
            String nativeId = BaseUtils.getPseudoID();
            long   time     = System.currentTimeMillis();
            String s        = nativeId + "_" + String.valueOf(time);
            id = md5(s);
            Log.d(XGLogger.Tag, "设备：：" + id);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFS_KEY_DEVICE_ID, id);
            // apply writes asynchronously, but the in-memory preferences already hold the id for
            // the next read.
            editor.apply();
        }
        return id;
    }

    private static String md5(String content)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());
            byte[]        digest  = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF gives values 0 to 255; a byte of 0x0A gives "a", which the
                // loop pads to "0a", keeping 32 hex characters.
                String s = Integer.toHexString(0xFF & b);
                while (s.length()<2)
                {
                    s = "0" + s;
                }
                builder.append(s);
            }
            return builder.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returned only if the MD5 digest cannot be created.
        return "";
    }

    public static boolean isEmulator() {
        boolean result;

        String fingerprint = Build.FINGERPRINT;

        // The cheapest checks on build properties come first, and the method returns as soon as
        // one matches.
        result = fingerprint.startsWith("generic")
                || fingerprint.toLowerCase().contains("vbox")
                || fingerprint.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);

        if (result) {
            return result;
        }

        TelephonyManager telephonyManager = (TelephonyManager) s_activity.getSystemService(Context.TELEPHONY_SERVICE);

        String operator = null;
        if (telephonyManager != null) {
            operator = telephonyManager.getNetworkOperatorName();
        }
        if (operator == null) {
            operator = "";
        }

        // Stage two compares the network operator name with "android"; a missing telephony service
        // is treated as an empty name.
        result = operator.toLowerCase().equals("android");

        if (result) {
            return result;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);

        // Stage three reports an emulator when no app can handle a dial intent.
        result = intent.resolveActivity(s_activity.getPackageManager()) == null;

        return result;
    }

    public static void init(Cocos2dxActivity activity){
        Log.d(XGLogger.Tag, "DeviceInfoHelper init");
        s_activity  = activity;

    }
}
