/*
 * Game activity on the Cocos AppActivity that forwards each lifecycle, key, permission and result
 * callback to the XGSDKWrapper singleton. It also runs a storage-permission check:
 * checkAllPermission requests permissions, and onRequestPermissionsResult either notifies script
 * or shows a dialog. From the dialog the user goes to app settings or requests again, and
 * returning from settings re-enters checkAllPermission through onActivityResult. Foreground,
 * background and low-memory events are reported to JavaScript by evaluating script on the GL
 * thread.
 */
package com.game.xg.sanguo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.game.xg.lib.DeviceInfoHelper;
import com.game.xg.lib.XGAndroidHelper;
import com.game.xg.lib.XGBrightnessManager;
import com.game.xg.lib.XGLogger;
import com.game.xg.lib.XGPermissionHelper;
import com.game.xg.lib.XGResourceUtils;
import com.game.xg.lib.XGSDKHelper;
import com.game.xg.lib.core.XGSDKInterface;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import sdk.wrapper.XGSDKWrapper;

public class XGAppActivity extends AppActivity {

    /**
     * Both storage permissions are checked and requested together, and one denial counts as
     * failure for the whole set.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Launched with permissionRequestCode so that onActivityResult re-runs checkAllPermission when
     * the user comes back from the settings page.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, XGPermissionHelper.permissionRequestCode);
    }

    /**
     * Requests only when at least one permission is still missing; the answer returns through
     * onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {
        if (!XGPermissionHelper.getInstance().isAllGranted(storagePermissions))
            XGPermissionHelper.getInstance().requestPermissions(storagePermissions);
    }

    /**
     * String ids are resolved by resource name through XGResourceUtils. The dialog is not
     * cancelable, so it closes only through Settings or Cancel.
     */
    private void showPermissionDialog() {
        //直接前往应用权限设置页面
        final int title_check_missing_tip = XGResourceUtils.getStringId(this, "permission_check_missing_title");
        final int text_button_check_setting = XGResourceUtils.getStringId(this, "permission_check_guide_path");
        final int text_button_setting = XGResourceUtils.getStringId(this, "text_button_setting");
        final int text_button_cancel = XGResourceUtils.getStringId(this, "text_button_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title_check_missing_tip)
                .setMessage(text_button_check_setting)
                .setPositiveButton(text_button_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openAppSettings();
                    }
                })
                .setNegativeButton(text_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestStoragePermissions();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Script is evaluated inside runOnGLThread rather than directly on the thread that delivers
     * these Android callbacks; the script callback signals that the permission check is finished.
     */
    private void notifyPermissionChecked() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(XGLogger.Tag, "startUpdate");
                Cocos2dxJavascriptJavaBridge.evalString("XG.UpdateAPKCallback.instance.checkPermissionCallback()");
            }
        });
    }

    @Override
    public void checkAllPermission() {
        // Below API 23 permissions are granted at install time, so there is nothing to request and
        // script is notified at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!XGPermissionHelper.getInstance().isAllGranted(storagePermissions))
                XGPermissionHelper.getInstance().requestPermissions(storagePermissions);
            else
                notifyPermissionChecked();
        } else {
            notifyPermissionChecked();
        }
    }

    @Override
    public String getDownloadFileProviderPath() {
        return "";
    }

    @Override
    public XGSDKInterface getXGSDKWrapper() {
        // Hands the shared XGSDKWrapper singleton to the base class as its XGSDKInterface.
        return XGSDKWrapper.getInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The wrapper sees every result first. Only a return carrying permissionRequestCode, such
        // as coming back from settings, restarts the permission check.
        XGSDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XGPermissionHelper.permissionRequestCode)
            checkAllPermission();
    }

    @Override
    public void onBackPressed() {
        XGSDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
        Log.d(XGLogger.Tag, "onBackPressed()");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        XGSDKWrapper.getInstance().onConfigurationChanged(configuration);
        super.onConfigurationChanged(configuration);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(XGLogger.Tag, "XGAppActivity onCreate");

        // The helpers receive this activity before the SDK wrapper is initialized with it last.
        XGPermissionHelper.getInstance().init(this);
        DeviceInfoHelper.init(this);
        XGAndroidHelper.init(this);
        XGSDKHelper.init(this);
        XGBrightnessManager.getInstance().init(this);

        XGSDKWrapper.getInstance().initWithActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the task root tears down the shared wrapper, so destroying a non-root instance
        // leaves the SDK running.
        if (isTaskRoot()) {
            XGSDKWrapper.getInstance().onDestroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when the app targets P (28) or higher. For example, a target of
        // 33 shows the wrapper's exit confirmation and consumes the key. Lower targets, or a
        // failed package lookup, fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PackageManager pm = this.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
                int target = packageInfo.applicationInfo.targetSdkVersion;
                Log.d(XGLogger.Tag, "Target SDK Version: " + target);
                if (target >= Build.VERSION_CODES.P) {
                    Log.d(XGLogger.Tag, "onKeyDown() keyCode: KeyEvent.KEYCODE_BACK");
                    XGSDKWrapper.getInstance().showExitConfirmDialog();
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLowMemory() {
        // The wrapper handles low memory first, then script is told on the GL thread.
        XGSDKWrapper.getInstance().handleLowMemory();
        super.onLowMemory();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(XGLogger.Tag, "DeviceCallback.instance.deviceLowMemoryCallback()");
                Cocos2dxJavascriptJavaBridge.evalString(String.format("XG.DeviceCallback.instance.deviceLowMemoryCallback()"));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        XGSDKWrapper.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Only Error throwables are caught and logged. If the wrapper throws, super.onPause is not
        // reached.
        try {
            XGSDKWrapper.getInstance().onPause();
            super.onPause();
        } catch (Error error) {
            Log.d(XGLogger.Tag, error.getMessage());

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The wrapper gets results for every request code; only permissionRequestCode continues to
        // the analysis below.
        getXGSDKWrapper().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(XGLogger.Tag, "===>>> onRequestPermissionsResult()-length:" + permissions.length);

        if (requestCode != XGPermissionHelper.permissionRequestCode) return;

        // 分析结果，是否全部同意？
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result;
            boolean allGranted = true;
            // Stops at the first denial. For example, write granted and read denied makes
            // allGranted false and shows the dialog. Empty arrays, as from an interrupted request,
            // leave allGranted true and notify script.
            for (int i = 0; i < permissions.length; i++) {
                result = grantResults[i];
                Log.d(XGLogger.Tag, "===>>> onRequestPermissionsResult():" + permissions[i] + "：" + result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            Log.d(XGLogger.Tag, "===>>> onRequestPermissionsResult()-allGranted:" + allGranted);

            if (!allGranted) {
                Log.d(XGLogger.Tag, "===>>> onRequestPermissionsResult()-_showDialogTipUserGoToAppSetting");
                showPermissionDialog();
            } else {
                Log.d(XGLogger.Tag, "===>>> onRequestPermissionsResult()-sdkInit");
                notifyPermissionChecked();
            }
        }
    }

    @Override
    protected void onRestart() {
        // As in the other lifecycle methods, the wrapper is called before the superclass.
        XGSDKWrapper.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        XGSDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        try {
            XGSDKWrapper.getInstance().onResume();
            super.onResume();
        } catch (Error error) {
            Log.d(XGLogger.Tag, error.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        XGSDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // After the wrapper and superclass start, script is told the game is back in the
        // foreground, then focusResume runs. An Error anywhere in the block is logged, not
        // rethrown.
        try {
            XGSDKWrapper.getInstance().onStart();
            super.onStart();
            // 游戏切回前台
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(XGLogger.Tag, "DeviceShowCallback.instance.onDeviceEventShowCallback()");
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("XG.DeviceShowCallback.instance.onDeviceEventShowCallback()"));
                }
            });
            focusResume();
        } catch (Error e) {
            Log.e(XGLogger.Tag, e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        // super.onStop runs outside the try, so only the background notification to script and
        // forcePause are guarded against Error.
        XGSDKWrapper.getInstance().onStop();
        super.onStop();
        try {
            // 游戏退到后台
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(XGLogger.Tag, "DeviceHideCallback.instance.onDeviceEventHideCallback()");
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("XG.DeviceHideCallback.instance.onDeviceEventHideCallback()"));
                }
            });
            forcePause();
        } catch (Error e) {
            Log.e(XGLogger.Tag, e.getMessage());
        }
    }

}
