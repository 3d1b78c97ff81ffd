package sdk.wrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.game.xg.lib.XGLogger;
import com.game.xg.lib.core.XGSDKInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.List;

import app.R;
import app.callbacks.ClientCallback;
import app.resid.ConnectionListener;
import app.resid.ItemsListener;
import app.resid.SessionManager;
import model.data.AppConfig;
import model.data.PurchaseRecord;
import model.data.UserInfo;
import vlive.itap.gui.HostActivity;

/**
 * Joins the game to the SDK. Script requests (on the GL thread) run on the UI thread through
 * SessionManager; every SDK result goes back to the script on the GL thread as
 * XG.SDKCallback.instance.<callback>("<json>"), the json holding "code" (0 done, 1 failed, 2 closed)
 * and the result's values.
 */
public class XGSDKWrapper implements XGSDKInterface, ConnectionListener, ClientCallback {
    private static final XGSDKWrapper instance = new XGSDKWrapper();
    private Cocos2dxActivity activity;

    public static XGSDKWrapper getInstance() {
        return instance;
    }

    /** The values a script request carries, under SessionManager's parameter names. */
    private static class Params {
        String productId, characterId, characterName, characterLevel, serverId, serverName;
    }

    private static String result(int code, String... pairs) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        for (int i = 0; i < pairs.length; i += 2) json.addProperty(pairs[i], pairs[i + 1]);
        return json.toString();
    }

    private void tellScript(final String callback, final String resultStr) {
        activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(
                "XG.SDKCallback.instance." + callback + "(" + JSONObject.quote(resultStr) + ")"));
    }

    public void initWithActivity(Cocos2dxActivity activity) {
        this.activity = activity;
        SessionManager.getInstance().setLogoutListener(this);
        SessionManager.getInstance().setMainCallback(this);
    }

    @Override
    public void init(Context activity) {
        initWithActivity((Cocos2dxActivity) activity);
    }

    /** paramStr is the AppConfig as JSON, keyed by its field names. */
    @Override
    public void sdkInit(final String paramStr) {
        activity.runOnUiThread(() -> {
            SessionManager.getInstance().initSdk(activity, new Gson().fromJson(paramStr, AppConfig.class));
            sdkInitCallback(result(0));
        });
    }

    @Override
    public void sdkLogin(String paramStr) {
        activity.runOnUiThread(SessionManager.getInstance()::openLoginCheck);
    }

    @Override
    public void sdkLogout(String paramStr) {
        activity.runOnUiThread(SessionManager.getInstance()::logout);
    }

    /** paramStr: {"productId", "characterId", "serverId"}. */
    @Override
    public void sdkPay(String paramStr) {
        final Params p = new Gson().fromJson(paramStr, Params.class);
        activity.runOnUiThread(() -> SessionManager.getInstance().purchaseProduct(p.productId, p.characterId, p.serverId));
    }

    /** paramStr: {"characterName", "characterId", "characterLevel", "serverName", "serverId"}. */
    @Override
    public void sdkSubmitInfo(String paramStr) {
        final Params p = new Gson().fromJson(paramStr, Params.class);
        activity.runOnUiThread(() -> SessionManager.getInstance().syncCharacterMapping(
                p.characterName, p.characterId, p.characterLevel, p.serverName, p.serverId));
    }

    /**
     * The SDK buys from the server's product list for the app, so the ids given are not sent. The script has no
     * product callback: the list's result is only logged (SessionManager keeps the list for purchaseProduct).
     */
    @Override
    public void uploadProductIds(String paramStr) {
        activity.runOnUiThread(() -> SessionManager.getInstance().fetchProducts(new ItemsListener() {
            @Override
            public void onItems(List<PurchaseRecord> items) {
                Log.d(XGLogger.Tag, "products: " + items.size());
            }

            @Override
            public void onError(Error err) {
                Log.d(XGLogger.Tag, "products: " + err.getMessage());
            }
        }));
    }

    @Override
    public void googlePlayReview() {
        activity.runOnUiThread(SessionManager.getInstance()::requestInAppReview);
    }

    @Override
    public void showAccountCenter() {
        activity.runOnUiThread(() -> activity.startActivity(
                new Intent(activity, HostActivity.class).putExtra("KEY_ACTIVITY_EXTRA_DATA", 2)));
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    /** The support contacts are in the account center. */
    @Override
    public void showServiceDialog() {
        showAccountCenter();
    }

    public void showExitConfirmDialog() {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_game_confirm)
                .setPositiveButton(R.string.text_button_exit, (dialog, which) -> activity.finish())
                .setNegativeButton(R.string.text_button_cancel, null)
                .show());
    }

    @Override
    public void showExitGameDialog() {
        showExitConfirmDialog();
    }

    @Override
    public boolean isSupportExitDialog() {
        return true;
    }

    @Override
    public boolean jumpComments(String urlStr) {
        return jumpThridparty(urlStr);
    }

    @Override
    public boolean jumpThridparty(String urlStr) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
        return true;
    }

    // SDK results

    @Override
    public void onConnected(UserInfo user, String accessToken, String refreshToken, String idToken) {
        sdkLoginCallback(result(0, "accountId", String.valueOf(user.getAccountId()), "accessToken", accessToken, "idToken", idToken));
    }

    /** The headless login's success. */
    @Override
    public void submit(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
        onConnected(userInfo, accessToken, refreshToken, idToken);
    }

    /** The headless login's failure. */
    @Override
    public void notifyStatus(String message, Integer code) {
        sdkLoginCallback(result(1, "message", message, "status", String.valueOf(code)));
    }

    @Override
    public void onClosed() {
        sdkLoginCallback(result(2));
    }

    /** Every sign-out ends here with null, asked for or not. */
    @Override
    public void onSession(UserInfo user) {
        sdkLogoutCallback(result(0));
    }

    @Override
    public void onMessage(String orderId, String productId) {
        sdkPayCallback(result(0, "orderId", orderId, "productId", productId));
    }

    /** Payment failures. */
    @Override
    public void onError(Error err) {
        sdkPayCallback(result(1, "message", err.getMessage()));
    }

    @Override
    public void sdkInitCallback(String resultStr) {
        tellScript("sdkInitCallback", resultStr);
    }

    @Override
    public void sdkLoginCallback(String resultStr) {
        tellScript("sdkLoginCallback", resultStr);
    }

    @Override
    public void sdkLogoutCallback(String resultStr) {
        tellScript("sdkLogoutCallback", resultStr);
    }

    @Override
    public void sdkPayCallback(String resultStr) {
        tellScript("sdkPayCallback", resultStr);
    }

    @Override
    public void sdkSubmitInfoCallback(String resultStr) {
        tellScript("sdkSubmitInfoCallback", resultStr);
    }

    @Override
    public void showServiceDialogCallback(String resultStr) {
        tellScript("showServiceDialogCallback", resultStr);
    }

    // SessionManager follows the activity through its own lifecycle callbacks, and the SDK screens
    // get their own results, so the game activity's events need no work here.

    public void handleLowMemory() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRestart() {
    }
}
