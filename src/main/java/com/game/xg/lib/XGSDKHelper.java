/*
 * Gives the script static methods that each pass their argument straight on to the wrapper that
 * the stored AppActivity returns, handing back its boolean where there is one. init must run
 * first: every method reads the static activity, so any call before it throws a
 * NullPointerException.
 */
package com.game.xg.lib;

import org.cocos2dx.javascript.AppActivity;

/**
 * The script's static entry to the SDK: each call goes to the activity's wrapper. Script calls
 * arrive on the GL thread.
 */
public class XGSDKHelper {
    private static AppActivity activity;

    public static void init(AppActivity activity) {
        XGSDKHelper.activity = activity;
    }

    /**
     * The wrapper is fetched again on every call rather than cached, so each call uses whatever
     * the activity returns at that moment.
     */
    public static void sdkInit(String paramStr) { activity.getXGSDKWrapper().sdkInit(paramStr); }

    public static void sdkLogin(String paramStr) { activity.getXGSDKWrapper().sdkLogin(paramStr); }

    public static void sdkLogout(String paramStr) { activity.getXGSDKWrapper().sdkLogout(paramStr); }

    public static void sdkPay(String paramStr) { activity.getXGSDKWrapper().sdkPay(paramStr); }

    public static void sdkSubmitInfo(String paramStr) { activity.getXGSDKWrapper().sdkSubmitInfo(paramStr); }

    public static void uploadProductIds(String paramStr) { activity.getXGSDKWrapper().uploadProductIds(paramStr); }

    public static void googlePlayReview() { activity.getXGSDKWrapper().googlePlayReview(); }

    public static void showAccountCenter() { activity.getXGSDKWrapper().showAccountCenter(); }

    /**
     * Answers on the calling thread, with no hop to the UI thread.
     */
    public static boolean isSupportAccountCenter() { return activity.getXGSDKWrapper().isSupportAccountCenter(); }

    public static void showServiceDialog() { activity.getXGSDKWrapper().showServiceDialog(); }

    public static void showExitGameDialog() { activity.getXGSDKWrapper().showExitGameDialog(); }

    public static boolean isSupportExitDialog() { return activity.getXGSDKWrapper().isSupportExitDialog(); }

    public static boolean jumpComments(String urlStr) { return activity.getXGSDKWrapper().jumpComments(urlStr); }

    public static boolean jumpThridparty(String urlStr) { return activity.getXGSDKWrapper().jumpThridparty(urlStr); }
}
