/*
 * Static wrappers for typed reads and writes on the itap_sdk SharedPreferences file, plus helpers
 * for auth keys and login flags. Every method gets its handle from getPrefs. The typed put methods
 * and remove save with apply, which queues the disk write and returns at once. saveSecurityLevel
 * and saveLoginStates use commit, which writes before returning.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values are kept in the private "itap_sdk" file. The get and put methods catch the
 * NullPointerException raised for a null Context and return the default, null or false instead.
 */
public class SharedPrefs {
    /**
     * No guard here: a null Context, or a null requireSecurityLevel when it is unboxed, throws
     * NullPointerException to the caller.
     */
    public static void saveSecurityLevel(Context ct, Integer requireSecurityLevel) {
        SharedPreferences sp = getPrefs(ct);
        sp.edit().putInt("REQUIRE_SECURITY_LEVEL", requireSecurityLevel).commit();
    }


    /**
     * Any exception from remove is printed and skips the removals after it. With a null Context
     * the first call throws, so no key is removed.
     */
    public static void clearAuthPrefs(Context ct) {
        try {
            remove(ct, "PREF_ACCESS_TOKEN");
            remove(ct, "PREF_REFRESH_TOKEN");
            remove(ct, "PREF_ID_TOKEN");
            remove(ct, "PREF_IS_AUTHEDGAME");
            remove(ct, "PREF_REGISTERED_PUSH_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each flag gets its own editor and synchronous commit, so the file is written three times in
     * a row.
     */
    public static void saveLoginStates(Context ct, boolean facebook, boolean google, boolean apple) {
        SharedPreferences sp = getPrefs(ct);
        sp.edit().putBoolean("FACEBOOK", facebook).commit();
        sp.edit().putBoolean("GOOGLE", google).commit();
        sp.edit().putBoolean("APPLE", apple).commit();
    }

    public static boolean getBoolean(Context ct, String key, boolean defValue) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            return prefs.getBoolean(key, defValue);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * No guard here: a null Context throws NullPointerException to the caller.
     */
    public static void remove(Context ct, String key) {
        SharedPreferences prefs = getPrefs(ct);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean putBoolean(Context ct, String key, boolean value) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            prefs.edit().putBoolean(key, value).apply();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static SharedPreferences getPrefs(Context ct) {
        return ct != null ? ct.getSharedPreferences("itap_sdk", Context.MODE_PRIVATE) : null;
    }

    public static String getString(Context ct, String key) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            return prefs.getString(key, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean putString(Context ct, String key, String value) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            prefs.edit().putString(key, value).apply();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getInt(Context ct, String key, int defValue) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            return prefs.getInt(key, defValue);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static boolean putInt(Context ct, String key, int value) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            prefs.edit().putInt(key, value).apply();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns a boxed Long that is never null: 0 both for a missing key and for a null Context.
     */
    public static Long getLong(Context ct, String key) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            return prefs.getLong(key, 0L);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * A null value fails when unboxed for putLong; that NullPointerException is caught, nothing is
     * written and false is returned.
     */
    public static boolean putLong(Context ct, String key, Long value) {
        try {
            SharedPreferences prefs = getPrefs(ct);
            prefs.edit().putLong(key, value).apply();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
}
