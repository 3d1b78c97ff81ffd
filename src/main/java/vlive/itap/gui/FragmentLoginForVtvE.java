/*
 * Runs one sign-in for the chosen login type and turns the server's token response into a stored
 * session before closing the host activity. initData dispatches on loginType: type 1 posts the
 * email and password, type 3 opens the Facebook login, and type 4 launches the Google sign-in
 * activity. The Facebook and Google results come back through onActivityResult and are exchanged
 * for tokens with an AuthTokenRequest. Every token request passes this fragment as its
 * ResultCallback, so onSuccess and onRequestError are the shared end points, and both finish the
 * activity. The setters for email, password and login type have to run before initData reads those
 * fields.
 */
package vlive.itap.gui;

import app.callbacks.ClientCallback;
import app.callbacks.ResultCallback;
import crypto.Crypto;
import app.request.AuthTokenRefreshRequest;
import app.request.AuthTokenRequest;
import app.resid.LayoutIds;
import app.resid.SessionManager;
import app.tracking.AppHelper;
import app.tracking.Logger;
import app.tracking.SharedPrefs;
import app.tracking.TrackingReporter;
import model.data.AppConfig;
import model.data.UserInfo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;
import vlive.itap.gui.core.BaseFragment;

public class FragmentLoginForVtvE extends BaseFragment implements ResultCallback<BaseResponse<DataWrapper>> {
    private String email = "";
    private String password = "";
    /**
     * Selects the sign-in path and the login method that gets reported: 1 password, 2 "Fast", 3
     * Facebook, 4 Google, 5 Apple. It is unboxed in switches and comparisons, so it must not be
     * set to null.
     */
    private Integer loginType = 1;
    /**
     * Created in onCreate. onActivityResult hands every result to it so the Facebook SDK can
     * deliver the login outcome to the callback registered there.
     */
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    /**
     * Built once in initViews from the app's Google web client id. While it is null,
     * startGoogleLogin launches nothing and only logs the click event.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Taken from the SessionManager in initViews. It receives the user info and tokens on success,
     * and a message with a status code on failure.
     */
    private ClientCallback loginCallback;

    @Override
    public void onSuccess(BaseResponse<DataWrapper> response) {
        // Any exception below is only printed. The finally block hides the loading state and
        // finishes the activity in every case, including the early return when the fragment has no
        // context.
        try {
            if (getContext() == null) {
                return;
            }
            // Each token is stored only when it is non-empty, so an empty field in the response
            // keeps the previously saved value.
            if (!TextUtils.isEmpty(response.getData().getAccessToken())) {
                SharedPrefs.putString(getContext(), "PREF_ACCESS_TOKEN", response.getData().getAccessToken());
            }
            if (!TextUtils.isEmpty(response.getData().getRefreshToken())) {
                SharedPrefs.putString(getContext(), "PREF_REFRESH_TOKEN", response.getData().getRefreshToken());
            }
            if (!TextUtils.isEmpty(response.getData().getIdToken())) {
                SharedPrefs.putString(getContext(), "PREF_ID_TOKEN", response.getData().getIdToken());
            }
            if (SessionManager.getInstance() != null) {
                UserInfo info = new UserInfo();
                // Decoding the id token may fail. The inner catch then leaves info with its
                // defaults, and the callback below still receives it together with the raw tokens.
                try {
                    JSONObject jwtObject = AppHelper.decodeJwtPayload(response.getData().getIdToken());
                    long accountId = AppHelper.getAccountId(response.getData().getIdToken(), jwtObject);
                    String accountName = AppHelper.getAccountName(response.getData().getIdToken(), jwtObject);
                    // The AppsFlyer customer id is set only for positive account ids, while the id
                    // and name are saved whatever their values.
                    if (accountId > 0) {
                        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(accountId));
                    }
                    SharedPrefs.putLong(getContext(), "ACCOUNT_ID", accountId);
                    SharedPrefs.putString(getContext(), "ACCOUNT_NAME", accountName);
                    info.setAccountId(accountId);
                    info.setAccountName(accountName);
                    // Only the password path saves credentials. It stores the account name as
                    // USERNAME and, when a password was set, passes the password to Crypto.encrypt
                    // together with the app scope joined to the account name; for example, scope
                    // "app" and name "bob" give "appbob".
                    if (loginType == 1) {
                        SharedPrefs.putString(getContext(), "USERNAME", accountName);
                        String tempPassword = password;
                        if (!TextUtils.isEmpty(tempPassword)) {
                            String encrypted = Crypto.encrypt(String.format("%s%s", SessionManager.getInstance().getAppInfo().scope, accountName), tempPassword);
                            SharedPrefs.putString(getContext(), "PASSWORD", encrypted);
                        }
                    }
                } catch (Exception e) {
                    // failures while reading the id token are ignored
                }
                if (loginCallback != null) {
                    loginCallback.submit(info, response.getData().getAccessToken(), response.getData().getRefreshToken(), response.getData().getIdToken());
                }
                // After the callback runs, the session timer, push id, advertising id and tracking
                // reporter are refreshed for the new login.
                SessionManager.getInstance().restartLevelTimer();
                AppHelper.updatePushId(getActivity(), null);
                AppHelper.fetchAdvertisingId(getActivity());
                new TrackingReporter().restart();
            }
            Bundle bundle = new Bundle();
            // Maps the login type to the method name logged with af_login. Type 1 and any unlisted
            // value keep "PhoneNumber"; for example, type 4 reports "Google".
            String loginName = "PhoneNumber";
            switch (loginType) {
                case 2:
                    loginName = "Fast";
                    break;
                case 3:
                    loginName = "Facebook";
                    break;
                case 4:
                    loginName = "Google";
                    break;
                case 5:
                    loginName = "Apple";
                    break;
            }
            bundle.putString("af_login_method", loginName);
            SessionManager.getInstance().logEvent("af_login", bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            hideLoading();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Holds the password for loginWithPassword; onSuccess also encrypts and stores it after a
     * password login.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Chooses the branch that initData takes and the method name that onSuccess reports.
     */
    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
    }

    /**
     * Forwards the error message and code to the main callback when one is set, then hides the
     * loading state and closes the activity, so a failed login never stays on this screen.
     */
    @Override
    public void onRequestError(int code, Throwable t) {
        if (loginCallback != null) {
            loginCallback.notifyStatus(t.getMessage(), code);
        }
        hideLoading();
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.layoutLogin, container, false);
    }

    @Override
    protected void initViews() {
        // Reads the session's main callback, which both onSuccess and the failure handlers notify.
        loginCallback = SessionManager.getInstance().getMainCallback();
        if (googleSignInClient == null) {
            AppConfig appInfo = SessionManager.getInstance().getAppInfo();

            // Requests the server auth code, an id token and the email for the configured web
            // client id; only the id token is later sent to the server.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(appInfo.googleWebClientId)
                    .requestIdToken(appInfo.googleWebClientId)
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
        }
    }

    @Override
    protected void initData() {
        // Starts the sign-in for the chosen type. Type 1 posts the credentials at once, while
        // types 3 and 4 open the provider's own login and continue from onActivityResult.
        switch (loginType) {
            case 1:
                loginWithPassword();
                break;
            case 3:
                startFacebookLogin();
                break;
            case 4:
                startGoogleLogin();
                break;
            case 5:
                UUID uuid = UUID.randomUUID();
                final String code = uuid.toString();
                final String redirect = app.tracking.AppConfig.appleRedirectUrl;
                if (!SessionManager.getInstance().isProductionMode()) {
                    final String devRedirect = app.tracking.AppConfig.appleDevRedirectUrl;
                }
                final AppConfig info = SessionManager.getInstance().getAppInfo();
                break;
        }
    }

    private void loginWithPassword() {
        // Device id, OS version and IPv4 address are read from shared preferences and sent with
        // each token request, along with the fixed platform "android".
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ip = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig info = SessionManager.getInstance().getAppInfo();
        // Uses the "password" grant with the client id, secret and scope from the app config, and
        // this fragment receives the result.
        new AuthTokenRefreshRequest(

                "password", email, password, info.clientId, info.clientSecret, info.scope,
                deviceId, "android", osVersion, ip).execute(this, DataWrapper.class);
        Bundle bundle = new Bundle();
        bundle.putString("af_click_button", "login");
        SessionManager.getInstance().logEvent("af_click_login", bundle);
    }

    /**
     * Called from the Facebook success callback, so AccessToken.getCurrentAccessToken() already
     * holds the new login's token. That token is exchanged for app tokens as a "social"/"facebook"
     * request.
     */
    private void onFacebookLogin() {
        Logger.log(tag, "facebook access token received");
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ip = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig info = SessionManager.getInstance().getAppInfo();
        new AuthTokenRequest(
                "social", "facebook", AccessToken.getCurrentAccessToken().getToken(),
                info.clientId, info.clientSecret, info.scope,
                deviceId, "android", osVersion, ip).execute(this, DataWrapper.class);
    }

    private void startFacebookLogin() {
        // Tries the native Facebook app first and falls back to the web. The outcome arrives in
        // onActivityResult and then in the callback registered in onCreate.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "email"));
        Logger.log(tag, "loginByFacebook");
        Bundle bundle = new Bundle();
        bundle.putString("af_click_button", "facebook");
        SessionManager.getInstance().logEvent("af_click_login", bundle);
    }

    private void startGoogleLogin() {
        if (googleSignInClient != null) {
            // Request code 101 is the value onActivityResult checks to route the result to
            // handleGoogleSignInResult.
            startActivityForResult(googleSignInClient.getSignInIntent(), 101);
        }
        Bundle bundle = new Bundle();
        bundle.putString("af_click_button", "google");
        SessionManager.getInstance().logEvent("af_click_login", bundle);
    }

    /**
     * Exchanges the Google id token for app tokens as a "social"/"google" request; the response
     * ends in onSuccess or onRequestError.
     */
    private void loginWithGoogle(String idToken) {
        Logger.log(tag, "google id token received");
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ip = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig info = SessionManager.getInstance().getAppInfo();
        new AuthTokenRequest(
                "social", "google", idToken, info.clientId, info.clientSecret, info.scope,
                deviceId,
                "android", osVersion, ip).execute(this, DataWrapper.class);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first; only request code 101 is then
        // read as a Google sign-in result.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        Logger.log("kailogin", " code: " + requestCode);
        if (requestCode == 101) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to portrait as soon as the fragment is created.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        callbackManager = CallbackManager.Factory.create();
        // The tracker only logs token changes, and onDestroy stops it.
        accessTokenTracker = new AccessTokenTracker() {
            // Called when the access token is available or changed
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                if (oldAccessToken != null) {
                    Log.d("TAG", "old access token present");
                }
                if (newAccessToken != null) {
                    Log.d("TAG", "new access token present");
                }
            }
        };
        // Registers the Facebook outcome handlers on the callback manager that onActivityResult
        // feeds. Success starts the token exchange, while cancel and error close the activity.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.log("kailogin", "onSuccess");
                        onFacebookLogin();
                    }

                    @Override
                    public void onCancel() {
                        Logger.log("kailogin", "onCancel");
                        if (getActivity() == null) {
                            return;
                        }
                        Logger.log("kailogin", "facebook");
                        getActivity().finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.log("kailogin", "onError: " + exception.getMessage());
                        if (getActivity() != null) {
                            Logger.log("kailogin", "facebook");
                            getActivity().finish();
                        }
                        // Reported with the fixed status code 1411, after the activity has been
                        // asked to finish.
                        loginCallback.notifyStatus(exception.getMessage(), 1411);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, and its status code decides
            // whether the failure is reported.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Logger.log("kailogin", account.toString());
            handleGoogleAccount(account);
        } catch (ApiException e) {
            // 12501: sign-in cancelled by the user
            if (e.getStatusCode() != 12501) {
                loginCallback.notifyStatus(e.getMessage(), e.getStatusCode());
            }
            // Every failed Google sign-in closes the activity, whether or not it was reported.
            if (getActivity() != null) {
                Logger.log("kailogin", "google");
                getActivity().finish();
            }
            Logger.log("kailogin", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * A null account is ignored, so the activity stays open and no request is sent.
     */
    void handleGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            Logger.log(tag, " check 4");
            loginWithGoogle(account.getIdToken());
        }
    }

}
