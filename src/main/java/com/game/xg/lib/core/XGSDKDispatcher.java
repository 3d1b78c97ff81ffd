package com.game.xg.lib.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * SDK服务接口的默认实现（空实现）
 */

public final class XGSDKDispatcher {

    /**
     * Default empty implementation: no method here reads its XGSDKInterface argument, so calling
     * through this class never reaches the given implementation, and a null argument is accepted.
     */
    public static void init(XGSDKInterface of, Context activity) {
    }

    /**
     * sdk初始化
     *
     * @param of
     * @param paramStr
     */
    public static void sdkInit(XGSDKInterface of, String paramStr) {
    }

    /**
     * sdk初始化回调
     *
     * @param of
     * @param resultStr
     */
    public static void sdkInitCallback(XGSDKInterface of, String resultStr) {
    }

    /**
     * sdk登陆
     *
     * @param of
     * @param paramStr
     */
    public static void sdkLogin(XGSDKInterface of, String paramStr) {
    }

    /**
     * sdk登陆回调
     *
     * @param of
     * @param resultStr
     */
    public static void sdkLoginCallback(XGSDKInterface of, String resultStr) {
    }

    /**
     * sdk登出
     *
     * @param of
     * @param paramStr
     */
    public static void sdkLogout(XGSDKInterface of, String paramStr) {
    }

    /**
     * sdk登出回调
     *
     * @param of
     * @param resultStr
     */
    public static void sdkLogoutCallback(XGSDKInterface of, String resultStr) {
    }

    /**
     * sdk 支付
     *
     * @param of
     * @param paramStr
     */
    public static void sdkPay(XGSDKInterface of, String paramStr) {
    }


    /**
     * sdk 支付结果
     *
     * @param of
     * @param resultStr
     */
    public static void sdkPayCallback(XGSDKInterface of, String resultStr) {
    }

    /**
     * 上传游戏数据
     *
     * @param of
     * @param paramStr
     */
    public static void sdkSubmitInfo(XGSDKInterface of, String paramStr) {
    }

    /**
     * 上传游戏数据回调
     *
     * @param of
     * @param resultStr
     */
    public static void sdkSubmitInfoCallback(XGSDKInterface of, String resultStr) {
    }

    /**
     * 客服系统
     *
     * @param of
     */
    public static void showServiceDialog(XGSDKInterface of) {
    }

    /**
     * 客服系统回调
     *
     * @param of
     * @param resultStr
     */
    public static void showServiceDialogCallback(XGSDKInterface of, String resultStr) {
    }

    /**
     * 退出SDK
     *
     * @param of
     */
    public static void showExitGameDialog(XGSDKInterface of) {
    }

    /**
     * 是否支持退出SDK
     *
     * @param of
     * @return true or false
     */
    public static boolean isSupportExitDialog(XGSDKInterface of) {
        // Always reports that no exit dialog is offered, whatever implementation is passed in.
        return false;
    }

    /**
     * 是否支持账号中心
     *
     * @param of
     * @return true or false
     */
    public static boolean isSupportAccountCenter(XGSDKInterface of) {
        // Always reports that no account center is offered.
        return false;
    }

    /**
     * 账号中心
     *
     * @param of
     */
    public static void showAccountCenter(XGSDKInterface of) {
    }

    /////////////////////扩展接口/////////////////////////

    /**
     * 跳转好评
     *
     * @param of
     * @param urlStr 商店
     * @return Boolean
     */
    public static boolean jumpComments(XGSDKInterface of, String urlStr) {
        // Always false, meaning no store page was opened; urlStr is never read.
        return false;
    }

    /**
     * 跳转第三方
     *
     * @param of
     * @param urlStr
     * @return Boolean
     */
    public static boolean jumpThridparty(XGSDKInterface of, String urlStr) {
        // Always false, meaning no third-party page was opened; urlStr is never read.
        return false;
    }

    /**
     * 商品id
     *
     * @param of
     * @param paramStr
     */
    public static void uploadProductIds(XGSDKInterface of, String paramStr) {
    }

    /**
     * 自定义商店评论
     *
     * @param of
     */
    public static void googlePlayReview(XGSDKInterface of) {
    }

    // 生命周期接口

    public static void onStart(XGSDKInterface of) {
    }

    /**
     * The lifecycle hooks below are all no-ops, so forwarding activity events through them has no
     * effect on the given implementation.
     */
    public static void onStop(XGSDKInterface of) {
    }

    public static void onPause(XGSDKInterface of) {
    }

    public static void onResume(XGSDKInterface of) {
    }

    public static void onDestroy(XGSDKInterface of) {
    }

    public static void onBackPressed(XGSDKInterface of) {
    }

    public static void onNewIntent(XGSDKInterface of, Intent intent) {
    }

    public static void onSaveInstanceState(XGSDKInterface of, Bundle outState) {
    }

    public static void onActivityResult(XGSDKInterface of, int requestCode, int resultCode, Intent data) {
    }

    public static void onRestoreInstanceState(XGSDKInterface of, Bundle savedInstanceState) {
    }

    public static void onRequestPermissionsResult(XGSDKInterface of, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public static void onConfigurationChanged(XGSDKInterface of, Configuration newConfig) {
    }

    public static void onRestart(XGSDKInterface of) {
    }
}
