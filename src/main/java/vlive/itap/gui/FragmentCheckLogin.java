/*
 * Checks the stored session by requesting user info with the current access token as soon as the
 * views are initialised. On success, it rebuilds the user from SharedPrefs, reports the connection
 * to the session's listener and pops itself. It may then open a HostActivity screen when a
 * security level is required. A -1001 error triggers an inline token refresh: new tokens are
 * stored, the identity is decoded from the id token, the listener is told of the connection, and
 * the fragment is popped. Other errors show a message, and for four specific codes closing it
 * forces a logout.
 */
package vlive.itap.gui;

import app.resid.ConnectionListener;
import app.resid.LayoutIds;
import app.resid.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;

import app.callbacks.ResultCallback;

import app.request.UserInfoRequest;
import app.request.RefreshAuthTokenRequest;

import model.data.AppConfig;
import model.data.UserInfo;

import app.tracking.AppHelper;
import app.tracking.Logger;
import app.tracking.SharedPrefs;
import app.tracking.TrackingReporter;

import org.json.JSONObject;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;
import vlive.itap.domain.response.UserWrapper;
import vlive.itap.gui.core.BaseFragment;

/**
 * The fragment holds no state of its own. Its whole lifetime is one user-info check, followed by a
 * pop through the router.
 */
public class FragmentCheckLogin extends BaseFragment {
    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragmentCheckLogin, container, false);
    }

    /**
     * The check starts while the views are being initialised, so showing this fragment is enough
     * to run it.
     */
    @Override
    protected void initViews() {
        fetchUserInfo();
    }

    @Override
    protected void initData() {

    }

    private void fetchUserInfo() {
        String token = SessionManager.getInstance().getAccessToken();
        UserInfoRequest request = new UserInfoRequest(token);
        // The callback is passed explicitly, with UserWrapper.class as the type of the response
        // data.
        request.execute(new ResultCallback<BaseResponse<UserWrapper>>() {
            @Override
            public void onRequestStart() {
                showLoading();
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse<UserWrapper> response) {
                // Identity and tokens come from SharedPrefs rather than from the response, which
                // is only used later to check isUserUpdatedInfo.
                Long userId = SharedPrefs.getLong(getContext(), "ACCOUNT_ID");
                String userName = SharedPrefs.getString(getContext(), "ACCOUNT_NAME");
                String accessToken = SharedPrefs.getString(getContext(), "PREF_ACCESS_TOKEN");
                String refreshToken = SharedPrefs.getString(getContext(), "PREF_REFRESH_TOKEN");
                String idToken = SharedPrefs.getString(getContext(), "PREF_ID_TOKEN");

                ConnectionListener listener = SessionManager.getInstance().getLogoutListener();
                UserInfo info =  new UserInfo();
                info.setAccountId(userId);
                info.setAccountName(userName);
                // restartLevelTimer is called before onConnected, the same order the refresh path
                // uses.
                SessionManager.getInstance().restartLevelTimer();
                listener.onConnected(info, accessToken, refreshToken, idToken);
                SessionManager.getInstance().scheduleNotificationPermission();
                AppHelper.fetchAdvertisingId(getActivity());
                navigateBack();

                // The short-circuit means response.getData() is read only when
                // REQUIRE_SECURITY_LEVEL, which defaults to 0, is positive. The extra value 9 is
                // passed under KEY_ACTIVITY_EXTRA_DATA, and the activity starts after the fragment
                // has already been popped.
                if (SharedPrefs.getInt(activity, "REQUIRE_SECURITY_LEVEL", 0) > 0 && !response.getData().isUserUpdatedInfo()) {
                    Intent intent = new Intent(activity, HostActivity.class);
                    intent.putExtra("KEY_ACTIVITY_EXTRA_DATA", 9);
                    activity.startActivity(intent);
                }

            }

            @Override
            public void onRequestError(int errorCode, Throwable throwable) {
                // -1001 triggers a token refresh before retrying
                if (errorCode == -1001) {
                    Logger.log("TAG", "KHANG");
                    String refreshToken = SessionManager.getInstance().getRefreshToken();
                    AppConfig appInfo = SessionManager.getInstance().getAppInfo();
                    // Without a refresh token or a clientId there is nothing to refresh with: the
                    // error shows, then the fragment is popped as on any other error.
                    if (TextUtils.isEmpty(refreshToken) || appInfo == null || TextUtils.isEmpty(appInfo.clientId)) {
                        showErrorMessage(errorCode, throwable, v -> navigateBack());
                        return;
                    }
                    String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
                    String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
                    String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
                    // Uses the stored clientId and clientSecret with the grant type
                    // "refresh_token", plus the same device fields as the other requests.
                    RefreshAuthTokenRequest request = new RefreshAuthTokenRequest(appInfo.clientId, appInfo.clientSecret, "refresh_token", refreshToken, deviceId, "android", osVersion, ipv4);
                    request.execute(new ResultCallback<BaseResponse<DataWrapper>>() {
                        @Override
                        public void onRequestStart() {
                            showLoading();
                        }

                        @Override
                        public void onRequestFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(BaseResponse<DataWrapper> response) {
                            // A null response or null data returns before the try block, so
                            // neither the finally block's permission scheduling nor its pop runs.
                            if (response == null || response.getData() == null) return;
                            try {
                                if (getContext() != null) {
                                    // Each token is saved only when it is non-empty. An empty
                                    // refresh token in the response leaves the previously stored
                                    // one in place.
                                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getAccessToken())) {
                                        SharedPrefs.putString(getContext(), "PREF_ACCESS_TOKEN", response.getData().getAccessToken());
                                    }

                                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getRefreshToken())) {
                                        SharedPrefs.putString(getContext(), "PREF_REFRESH_TOKEN", response.getData().getRefreshToken());
                                    }

                                    if (!TextUtils.isEmpty(response.getData().getIdToken())) {
                                        SharedPrefs.putString(getContext(), "PREF_ID_TOKEN", response.getData().getIdToken());
                                    }

                                    SessionManager mgr = SessionManager.getInstance();
                                    if (mgr != null) {
                                        ConnectionListener listener = mgr.getLogoutListener();
                                        if (listener != null)  {
                                            UserInfo info = new UserInfo();
                                            try {
                                                // Both the account id and the name come from the id
                                                // token's payload. Any exception in decoding is
                                                // swallowed, and the UserInfo keeps whatever values
                                                // it had already been given.
                                                JSONObject payload = AppHelper.decodeJwtPayload(response.getData().getIdToken());
                                                long accountId = AppHelper.getAccountId(response.getData().getIdToken(), payload);
                                                String accountName = AppHelper.getAccountName(response.getData().getIdToken(), payload);
                                                // The id is sent to AppsFlyer as the customer user
                                                // id only when it is positive, so a failed or zero
                                                // decode is never sent.
                                                if (accountId > 0) {
                                                    AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(accountId));
                                                }
                                                info.setAccountId(accountId);
                                                info.setAccountName(accountName);
                                            } catch (Exception exception) {}
                                            SessionManager.getInstance().restartLevelTimer();
                                            listener.onConnected(info, response.getData().getAccessToken(),
                                                    response.getData().getRefreshToken(), response.getData().getIdToken());

                                            AppHelper.fetchAdvertisingId(getActivity());
                                            // Logs an af_login event with the method "Refresh" and
                                            // restarts the TrackingReporter.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("af_login_method", "Refresh");
                                            SessionManager.getInstance().logEvent("af_login", bundle);
                                            new TrackingReporter().restart();
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            } finally {
                                // Runs even after an exception, so that notification permission is
                                // still scheduled and the fragment is still popped.
                                SessionManager.getInstance().scheduleNotificationPermission();
                                navigateBack();
                            }
                        }

                        @Override
                        public void onRequestError(int errorCode, Throwable throwable) {
                            // The server's error is replaced with a fixed session-expired message
                            // before it is shown.
                            throwable = new Throwable("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
                            showErrorMessage(errorCode, throwable, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // these error codes end the session
                                    if (errorCode == 86 || errorCode == 85
                                            || errorCode == 98 || errorCode == -1008)
                                        SessionManager.getInstance().forceLogout();

                                    navigateBack();
                                }
                            });
                        }
                    }, DataWrapper.class);
                }
                else {
                    showErrorMessage(errorCode, throwable, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (errorCode == 86 || errorCode == 98
                                    || errorCode == 85 || errorCode == -1008)
                                SessionManager.getInstance().forceLogout();

                            navigateBack();
                        }
                    });
                }
            }
        }, UserWrapper.class);

    }

    /**
     * Pops through the router only when one is set. With no router, nothing happens.
     */
    @Override
    public void navigateBack() {
        if (router != null) router.popFragment();
    }

    @Override
    public void onRefreshFailed(int errorCode, Throwable throwable) {
        super.onRefreshFailed(errorCode, throwable);
        // Unlike the request-error handlers in fetchUserInfo, closing this message can force a
        // logout but does not pop the fragment.
        showErrorMessage(errorCode, throwable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorCode == 86 || errorCode == 85
                        || errorCode == 98 || errorCode == -1008)
                    SessionManager.getInstance().forceLogout();
            }
        });
    }

    /**
     * After the base class refreshes the token, the user-info check runs again from the start.
     */
    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        fetchUserInfo();
    }
}
