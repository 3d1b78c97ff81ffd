package com.game.xg.lib.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * SDK服务接口
 */

public interface XGSDKInterface {

    /**
     * 初始化
     *
     * @param activity
     */
    void init(Context activity);

    /**
     * sdk初始化
     *
     * @param paramStr
     */
    void sdkInit(String paramStr);

    /**
     * sdk 初始化回调
     *
     * @param resultStr
     */
    void sdkInitCallback(String resultStr);

    /**
     * sdk 登陆
     *
     * @param paramStr
     */
    void sdkLogin(String paramStr);

    /**
     * sdk 登陆回调
     *
     * @param resultStr
     */
    void sdkLoginCallback(String resultStr);

    /**
     * sdk 登出
     *
     * @param paramStr
     */
    void sdkLogout(String paramStr);

    /**
     * sdk 登出回调
     *
     * @param resultStr
     */
    void sdkLogoutCallback(String resultStr);

    /**
     * sdk 支付
     *
     * @param paramStr
     */
    void sdkPay(String paramStr);

    /**
     * sdk 支付结果
     *
     * @param resultStr
     */
    void sdkPayCallback(String resultStr);

    /**
     * 上传游戏数据
     *
     * @param paramStr
     */
    void sdkSubmitInfo(String paramStr);

    /**
     * 上传游戏数据回调
     *
     * @param resultStr
     */
    void sdkSubmitInfoCallback(String resultStr);

    /**
     * 客服系统
     */
    void showServiceDialog();

    /**
     * 客服系统回调
     *
     * @param resultStr
     */
    void showServiceDialogCallback(String resultStr);

    /**
     * 退出SDK
     */
    void showExitGameDialog();

    /**
     * 是否支持退出SDK
     *
     * @return true or false
     */
    boolean isSupportExitDialog();

    /**
     * 是否支持账号中心
     *
     * @return true or false
     */
    boolean isSupportAccountCenter();

    /**
     * 账号中心
     */
    void showAccountCenter();

    /////////////////////扩展接口/////////////////////////

    /**
     * 跳转好评
     *
     * @param urlStr 商店
     * @return Boolean
     */
    boolean jumpComments(String urlStr);

    /**
     * 跳转第三方
     *
     * @param urlStr
     * @return Boolean
     */
    boolean jumpThridparty(String urlStr);

    /**
     * 商品id
     *
     * @param paramStr
     */
    void uploadProductIds(String paramStr);

    /** 自定义商店评论 */
    void googlePlayReview();

    /////////////////////生命周期接口////////////////////////
    void onStart();

    /**
     * The activity calls the lifecycle methods before its own super call, so they run ahead of the
     * base activity's handling; onDestroy is the exception and runs after it.
     */
    void onResume();

    void onPause();

    void onStop();

    /**
     * The activity forwards this only when it is the task root, so it is not called for every
     * destroyed activity instance.
     */
    void onDestroy();

    /**
     * 返回键
     */
    void onBackPressed();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    /**
     * Receives every result before the activity's own handling, including the request code used
     * for the app-settings screen.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Called for every request code; the activity filters for its own permission code only after
     * this call.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onRestart();
}
