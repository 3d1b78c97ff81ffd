/*
 * Static helpers for device identity, model name, clipboard and display logging. getDeviceId takes
 * the first available of IMEI, Android ID, build serial or a random UUID and tags each source with
 * a suffix. getDeviceModel joins maker and model through capitalize. copyToClipboard puts plain
 * text on the system clipboard. logDisplayInfo writes screen metrics and Build fields through
 * Logger, which prints only while Logger.enabled is true.
 */
package app.tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public class DeviceUtils {

    /**
     * Null or empty input gives an empty string. Otherwise only the first char is upper-cased, so
     * "maker" becomes "Maker" and "Maker" comes back unchanged.
     */
    @NonNull
    private static String capitalize(@Nullable String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    public static String getDeviceId(Context context) {
        @SuppressLint("HardwareIds")
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Only SecurityException is swallowed; imei then stays null and the Android ID is tried
        // next.
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException ignore) {
        }

        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Read before the branch, but used only when both IMEI and Android ID are null.
        String serial = android.os.Build.SERIAL;

        // The suffix tags the source: -01 IMEI, -002 random id for the shared Android ID, none for
        // a plain Android ID, -03 serial, -04 random. Random ids differ on every call, so only the
        // first, third and fourth forms repeat across calls.
        if (imei != null) {
            return String.format("%s-01", imei);
        } else if (androidId != null) {
            // Known shared ANDROID_ID on some devices, so fall back to a random id
            if (androidId.equals("9774d56d682e549c")) {
                String uuUuid = UUID.randomUUID().toString();
                return String.format("%s-002", uuUuid);
            }
            return String.format("%s", androidId);
        } else if (serial != null) {
            return String.format("%s-03", serial);
        } else {
            return String.format("%s-04", UUID.randomUUID().toString());
        }
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the maker from appearing twice: manufacturer "maker" with model "maker M1" gives
        // "Maker M1", and with model "M1" gives "Maker M1" too.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    public static void copyToClipboard(final Context context, String string) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; string is the text placed on the clipboard.
        ClipData clip = ClipData.newPlainText("Copied Text", string);
        clipboard.setPrimaryClip(clip);
    }


    public static void logDisplayInfo(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;


        //Get Display metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;


        Logger.log("Info", "Width: " + screenWidth);
        Logger.log("Info", "Height: " + screenHeight);

        // Density is the scale over a 160 dpi baseline, so a density of 2.0 logs 320.
        Logger.log("Info", "Density Dpi: " + (int) (displayMetrics.density * 160f));
        Logger.log("Info", "Density: " + density);

        Logger.log("Info", "SERIAL: " + Build.SERIAL);
        Logger.log("Info", "MODEL: " + Build.MODEL);
        Logger.log("Info", "ID: " + Build.ID);
        Logger.log("Info", "Manufacture: " + Build.MANUFACTURER);
        Logger.log("Info", "brand: " + Build.BRAND);
        Logger.log("Info", "type: " + Build.TYPE);
        Logger.log("Info", "user: " + Build.USER);
        Logger.log("Info", "BASE: " + Build.VERSION_CODES.BASE);
        Logger.log("Info", "INCREMENTAL " + Build.VERSION.INCREMENTAL);
        Logger.log("Info", "SDK  " + Build.VERSION.SDK);
        Logger.log("Info", "BOARD: " + Build.BOARD);
        Logger.log("Info", "BRAND " + Build.BRAND);
        Logger.log("Info", "HOST " + Build.HOST);
        Logger.log("Info", "FINGERPRINT: " + Build.FINGERPRINT);
        Logger.log("Info", "Version Code: " + Build.VERSION.RELEASE);
    }


}
