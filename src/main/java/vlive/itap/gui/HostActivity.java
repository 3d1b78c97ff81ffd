/*
 * Chooses what this activity shows from an integer extra in the launching intent: it either adds a
 * fragment to the container through router, shows a one- or two-button dialog, or, for type 1,
 * fetches the remote app config before picking a login screen. The config fetch saves the three
 * login-provider flags and a security level to SharedPrefs. Every failed or rejected fetch saves
 * all three flags as false. Every path except the maintenance dialog ends in showAuthFragment,
 * which picks the plain login or the check-login fragment by whether an access token exists. The
 * static app.tracking.AppConfig.portrait flag follows the screen orientation, set first in
 * onCreate and then on every configuration change. Back presses go to the visible fragment when
 * there is one, otherwise the session's logout listener is told and the activity finishes.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.api.HubApiClient;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import model.data.AppConfig;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.MaitainCheckerWrapper;
import vlive.itap.gui.core.BaseActivity;
import vlive.itap.gui.core.BaseFragment;

public class HostActivity extends BaseActivity {

    /**
     * Uses the runtime class, so a subclass instance reports its own simple name.
     */
    public final String className = this.getClass().getSimpleName();

    /**
     * Takes a View only so it fits View.OnClickListener as a method reference in the type 101
     * dialog; the view itself is not read.
     */
    private void openAppNotificationSettings(View view) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent();

            // The app notification settings screen exists from API 26, so this branch names the
            // package through the extra rather than a URI.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            //for Android 8 and above
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else {
            // Older versions fall back to the general app details screen, addressed by a package:
            // URI.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
        }

        startActivity(intent);
        // The activity closes right after launching settings, so returning from settings does not
        // land back on the dialog.
        finish();

    }

    /**
     * Shaped like an OnClickListener so it can serve as the type 101 dialog's second action.
     */
    private void finishActivity(View view) {
        this.finish();
    }

    /**
     * When the session has no app info this returns before any request, so no flags are saved and
     * no fragment is added.
     */
    private void fetchAppConfig(){
        ApiClient apiClient = HubApiClient.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();
        if(appConfig == null){
            return;
        }
        params.put("appPackage", appConfig.packageId);
        // A null call is handled synchronously below with the same all-false fallback as a failed
        // request.
        Call<ResponseBody> call = apiClient.get("sdk-api/service/app-config", params, null);
        if(call != null ){
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Any exception from here on, such as reading the body or parsing it,
                            // is caught below, which saves all-false flags and still shows the
                            // auth fragment.
                            String dataRes = new String(response.body().bytes());
                            Logger.log("TAG", dataRes);
                            // The anonymous TypeToken keeps the generic argument, so Gson builds
                            // the data field as MaitainCheckerWrapper rather than a map; only code
                            // 0 counts as success.
                            BaseResponse<MaitainCheckerWrapper> baseResponse = new Gson().fromJson(dataRes, new TypeToken<BaseResponse<MaitainCheckerWrapper>>(){}.getType());
                            if(baseResponse.getCode() == 0) {
                                MaitainCheckerWrapper appHubConfig = baseResponse.getData();
                                if (appHubConfig != null) {
                                    boolean enableGoogleLogin = appHubConfig.isEnableGoogleLogin();
                                    boolean enableFacebookLogin = appHubConfig.isEnableFacebookLogin();
                                    boolean enableAppleLogin = appHubConfig.isEnableAppleLogin();
                                    // The server may omit this value; it is defaulted to 0 so
                                    // saveSecurityLevel always receives a number.
                                    Integer securityLevel = appHubConfig.getRequireSecurityLevel();
                                    if(securityLevel == null){
                                        securityLevel = 0;
                                    }
                                    // Argument order is Facebook, Google, Apple, which differs
                                    // from the order of the locals above; keep it when editing.
                                    SharedPrefs.saveLoginStates(getApplicationContext(),
                                            enableFacebookLogin,
                                            enableGoogleLogin,
                                            enableAppleLogin);
                                    SharedPrefs.saveSecurityLevel(getApplicationContext(), securityLevel);

                                    // The login flags and security level are already saved at this
                                    // point. The early return skips showAuthFragment, so the
                                    // maintenance dialog replaces the auth screen, and tapping it
                                    // closes the activity.
                                    if(appHubConfig.isMaintained()){
                                        String message = appHubConfig.getMessageMaintain();
                                        showMessageDialog(null, message, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                        return;
                                    }

                                }else{
                                    // A success code with no data disables all three logins.
                                    SharedPrefs.saveLoginStates(getApplicationContext(),false, false, false);
                                }
                            }else{
                                SharedPrefs.saveLoginStates(getApplicationContext(),false, false, false);
                            }
                        }else{
                            // The error body is logged before the fallback flags are saved.
                            Logger.log("TAG", response.errorBody().string());
                            SharedPrefs.saveLoginStates(getApplicationContext(),false, false, false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        SharedPrefs.saveLoginStates(getApplicationContext(),false, false, false);
                    }
                    // Reached after every onResponse path except the maintenance return, including
                    // the catch.
                    showAuthFragment();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the auth screen still opens with all logins disabled,
                    // and an analytics event records which API failed.
                    Logger.log("TAG", t.getMessage());
                    SharedPrefs.saveLoginStates(getApplicationContext(),false, false, false);
                    showAuthFragment();

                    Bundle eventParams = new Bundle();
                    eventParams.putString("af_api", "hub_app_config_api");
                    SessionManager.getInstance().logEvent("af_error_api", eventParams);
                }
            });
        }else{
            SharedPrefs.saveLoginStates(getApplicationContext(),false, false, false);
            showAuthFragment();
        }
    }

    /**
     * TextUtils.isEmpty treats a null token and an empty one alike, so both open the login
     * fragment and log the open-login event; any other token opens the check-login fragment.
     */
    private void showAuthFragment() {
        String token = SessionManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            FragmentLogin fragment = new FragmentLogin();
            router.addFragment(ResourceIds.container
                    , fragment
                    , "FRAGMENT_TAG_LOGIN"
                    , "FRAGMENT_TAG_LOGIN");
            SessionManager.getInstance().logEvent("af_open_login", new Bundle());
        }else{
            FragmentCheckLogin fragment = new FragmentCheckLogin();
            router.addFragment(ResourceIds.container
                    , fragment
                    , "FRAGMENT_TAG_CHECKLOGIN"
                    , "FRAGMENT_TAG_CHECKLOGIN");
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_host;
    }

    @Override
    public void onBackPressed() {
        // getCurrentFragment is called again in the condition; the check requires the fragment to
        // be a visible BaseFragment.
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment && getCurrentFragment().isVisible()) {
            // Back is swallowed entirely while the user info fragment is current.
            if (fragment instanceof FragmentInfoUser) {
                return;
            }
            ((BaseFragment) fragment).navigateBack();
            return;
        }
        // The logout listener is optional; when it is absent the activity simply finishes.
        if (SessionManager.getInstance().getLogoutListener() != null) {
            SessionManager.getInstance().getLogoutListener().onClosed();
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        // The super call comes first so the base class sees the change before the flag is updated.
        super.onConfigurationChanged(newConfig);
        // Portrait turns AppConfig.portrait on and landscape turns it off. Any other orientation
        // value leaves the flag unchanged.
        switch(newConfig.orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.log("VINH", "register ngang");
                app.tracking.AppConfig.portrait = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.log("VINH", "register doc");
                app.tracking.AppConfig.portrait = true;
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the system choose the orientation instead of a fixed one.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Runs before the orientation flag is set below, so code it calls synchronously still sees
        // the previous value of AppConfig.portrait.
        openFragmentFromIntent();

        // Any orientation other than landscape or portrait leaves the flag unchanged.
        switch (getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                app.tracking.AppConfig.portrait = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                app.tracking.AppConfig.portrait = true;
                break;
        }
    }

    /**
     * A missing extra reads as 0, which matches no case and shows nothing. Cases that break leave
     * a fragment and tag to be added at the end; cases that return show a dialog or add their
     * fragment themselves. Type 1 adds nothing here, because the fetch callback adds the auth
     * fragment later.
     */
    void openFragmentFromIntent() {
        int type = getIntent().getIntExtra("KEY_ACTIVITY_EXTRA_DATA", 0);
        String message = "";
        BaseFragment fragment = null;
        String tag = "";
        switch (type) {
            case 1:
                fetchAppConfig();
                break;
            case 2:
                fragment = new FragmentDashboard();
                tag = "FRAGMENT_TAG_DASHBOARD";
                break;
            case 3:
                fragment = new FragmentPayment();
                tag = "FRAGMENT_TAG_PAYMENT";
                // A missing extra leaves the matching payment field null.
                String productId = getIntent().getStringExtra("LastProductId");
                String characterId = getIntent().getStringExtra("LastCharacterId");
                String serverId = getIntent().getStringExtra("LastServerId");
                Logger.log("Vinh", productId);
                ((FragmentPayment)fragment).productCode = productId;
                ((FragmentPayment)fragment).characterId = characterId;
                ((FragmentPayment)fragment).serverId = serverId;
                break;
            case 9:
                fragment = new FragmentInfoUser();
                tag = "FRAGMENT_TAG_USER_INFO";
                break;
            case 101:
                // Both actions end the activity: the first after opening notification settings,
                // the second at once.
                showTwoActionDialogWithTitle("Thông báo"
                        , getString(StringIds.big)
                        , getString(StringIds.next)
                        , this::openAppNotificationSettings
                        , this::finishActivity);
                return;
            case 4:
                // Confirming adds the transfer fragment over the container; cancelling closes the
                // activity.
                message = getString(StringIds.transfer_account_message);
                showTwoActionDialog(null
                        , message
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no router the tap does nothing.
                                if (router == null) {
                                    return;
                                }
                                FragmentTransferAccount transferFragment = new FragmentTransferAccount();
                                router.addFragment(ResourceIds.container, transferFragment, "FRAGMENT_TAG_TRANSFER_ACCOUNT", "FRAGMENT_TAG_TRANSFER_ACCOUNT");
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                return;
            case 5:
                // Same two-button shape as type 4, leading to phone verification.
                message = getString(StringIds.verify_phone_message);
                showTwoActionDialog(null
                        , message
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentVerifyPhone fragment = new FragmentVerifyPhone();
                                router.addFragment(ResourceIds.container, fragment, "FRAGMENT_TAG_VERIFY_PHONE", "FRAGMENT_TAG_VERIFY_PHONE");
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                return;
            case 6:
                // Types 6 and 8 add their fragment directly and return, both under the same
                // FRAGMENT_TAG_UPDATE tag.
                FragmentChangePwd changePwdFragment = new FragmentChangePwd();
                tag = "FRAGMENT_TAG_UPDATE";
                router.addFragment(ResourceIds.container, changePwdFragment, tag, tag);
                return;
            case 7:
                showTwoActionDialog(null,
                        "Bạn cần liên kết tài khoản",
                        v -> {
                            FragmentTransferAccount transferFragment = new FragmentTransferAccount();
                            // loggingEnabled is static, so turning it off here outlasts this
                            // activity.
                            app.tracking.AppConfig.loggingEnabled = false;
                            router.addFragment(ResourceIds.container, transferFragment, "FRAGMENT_TAG_TRANSFER_ACCOUNT", "FRAGMENT_TAG_TRANSFER_ACCOUNT");
                        },
                        v -> finish());

                return;

            case 8:
                FragmentDeAcitve deactivateFragment = new FragmentDeAcitve();
                tag = "FRAGMENT_TAG_UPDATE";
                router.addFragment(ResourceIds.container, deactivateFragment, tag, tag);
                return;
            case 14:
                fragment = new FragmentLoginForVtvE();
                tag = "FRAGMENT_TAG_LOGIN_VTVE";
                // A missing login type reads as 0; the phone number extra is passed to setEmail.
                int loginType = getIntent().getIntExtra("FRAGMENT_TAG_LOGIN_VTVE_TYPE", 0);
                String phoneNumber = getIntent().getStringExtra("FRAGMENT_TAG_LOGIN_VTVE_PHONE_NUMBER");
                String password = getIntent().getStringExtra("FRAGMENT_TAG_LOGIN_VTVE_PASSWORD");
                ((FragmentLoginForVtvE)fragment).setLoginType(loginType);
                ((FragmentLoginForVtvE)fragment).setEmail(phoneNumber);
                ((FragmentLoginForVtvE)fragment).setPassword(password);
                break;
            case 99:
                // A null or empty extra becomes an empty message; the tap only closes the
                // activity.
                message = getIntent().getStringExtra("KEY_ACTIVITY_STRING_DATA");
                if (TextUtils.isEmpty(message)) {
                    message = "";
                }
                View.OnClickListener listenerMessage = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
                showMessageDialog(null, message, listenerMessage);
                return;
            case 100:
                // Same defaulting as type 99, but the tap forces a logout and then runs
                // onBackPressed, which either hands back to a visible fragment or tells the logout
                // listener and finishes.
                message = getIntent().getStringExtra("KEY_ACTIVITY_STRING_DATA_2");
                if (TextUtils.isEmpty(message)) {
                    message = "";
                }
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SessionManager.getInstance().forceLogout();
                        onBackPressed();
                    }
                };
                showMessageDialog(null, message, listener);
                return;
        }
        // Only break cases reach here with a fragment set; types 1 and 0 leave it null and add
        // nothing.
        if (fragment != null) {
            router.addFragment(ResourceIds.container, fragment, tag, tag);
        }
    }
}
