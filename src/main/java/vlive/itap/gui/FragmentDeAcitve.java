/*
 * Lets the user deactivate their account: after a confirmation alert, it sends a deactivate
 * request built from the session access token and the stored device id, OS version and IPv4
 * address, and this fragment receives the request's callbacks. Loading is shown when the request
 * starts and hidden when it finishes. Error code -1001 calls refreshToken, after which
 * onTokenRefreshed sends the request again with the new token; other errors and a failed refresh
 * show an error message. On success the server's message is shown, and once it is acknowledged the
 * screen navigates back and the session is logged out. Four guidelines are set by orientation.
 */
package vlive.itap.gui;

import app.request.DeactivateAccountRequest;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import app.callbacks.ResultCallback;
import app.tracking.AppConfig;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.gui.core.BaseFragment;

/**
 * Deactivate Account Fragment
 */

public class FragmentDeAcitve extends BaseFragment implements ResultCallback<BaseResponse<String>> {

    private Button deactivateButton, closeButton;
    private ImageView backButton;
    /**
     * Holds the request sent from the confirm action; the retry in onTokenRefreshed builds a
     * separate request and does not store it here.
     */
    private DeactivateAccountRequest request;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragment_deactive, container, false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        deactivateButton = rootView.findViewById(ResourceIds.btn_deactive);
        closeButton = rootView.findViewById(ResourceIds.btn_deactive_close);
        backButton = rootView.findViewById(ResourceIds.btn_deactive_back);

        // The back image and the close button both just leave the screen.
        backButton.setOnClickListener(view -> navigateBack());

        closeButton.setOnClickListener(view -> navigateBack());

        deactivateButton.setOnClickListener(view -> {
            // The request is sent only from the confirm action of the two-action alert; null is
            // passed for the title and for the other action's listener.
            showTwoActionAlert(null, getString(StringIds.deactive_confirm_message), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String token = SessionManager.getInstance().getAccessToken();
                    final String device = SharedPrefs.getString(activity, "DEVICE_ID");
                    // Platform is fixed to "android". The token and the three SharedPrefs values
                    // are read when the user confirms, not when the screen is built.
                    final String platform = "android";
                    final String version = SharedPrefs.getString(activity, "OS_VERSION");
                    final String address = SharedPrefs.getString(activity, "PREF_IPV4");
                    request = new DeactivateAccountRequest(token, device, platform, version, address);
                    // Passing this fragment as the callback routes start, finish, success and
                    // error to the overrides below; String.class names the type of the response
                    // data.
                    request.execute(FragmentDeAcitve.this, String.class);
                }
            }, null);
        });
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the guidelines as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Xử lý khi ở chế độ ngang
            applyLandscapeGuidelines();  // Hàm để thay đổi constraint cho landscape
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Xử lý khi ở chế độ dọc
            applyPortraitGuidelines();  // Hàm để thay đổi constraint cho portrait
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The initial guidelines follow AppConfig.portrait, not the orientation reported by the
        // configuration.
        super.onViewCreated(view, savedInstanceState);
        // The first guideline set follows AppConfig.portrait: landscape when it is false,
        // portrait when it is true.
        if (!AppConfig.portrait) {
            // Đang ở chế độ ngang
            Logger.log("VINH","register ngang create");
            applyLandscapeGuidelines();  // Thay đổi guideline cho chế độ ngang
        } else {
            // Đang ở chế độ dọc
            Logger.log("VINH","register doc create");
            applyPortraitGuidelines();  // Thay đổi guideline cho chế độ dọc
        }
    }

    /**
     * Portrait values: start at 20%, end at 70%, top at 10% and bottom at 90% of the parent along
     * each guideline's axis.
     */
    private void applyPortraitGuidelines() {
        Guideline guidelineStart = rootView.findViewById(ResourceIds.deactive_guideline_start);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams();
        params1.guidePercent = 0.2f;
        guidelineStart.setLayoutParams(params1);

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.deactive_guideline_end);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams();
        params2.guidePercent = 0.7f;
        guidelineEnd.setLayoutParams(params2);

        Guideline guidelineTop = rootView.findViewById(ResourceIds.deactive_guideline_top);
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        params3.guidePercent = 0.1f;
        guidelineTop.setLayoutParams(params3);

        Guideline guidelineBottom = rootView.findViewById(ResourceIds.deactive_guideline_bottom);
        ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
        params4.guidePercent = 0.9f;
        guidelineBottom.setLayoutParams(params4);
    }

    /**
     * Landscape widens the start-to-end span to 10%-90%, while top and bottom stay at 10% and 90%
     * as in portrait.
     */
    private void applyLandscapeGuidelines() {
        Guideline guidelineStart = rootView.findViewById(ResourceIds.deactive_guideline_start);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams();
        params1.guidePercent = 0.1f;
        guidelineStart.setLayoutParams(params1);

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.deactive_guideline_end);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams();
        params2.guidePercent = 0.9f;
        guidelineEnd.setLayoutParams(params2);

        Guideline guidelineTop = rootView.findViewById(ResourceIds.deactive_guideline_top);
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        params3.guidePercent = 0.1f;
        guidelineTop.setLayoutParams(params3);

        Guideline guidelineBottom = rootView.findViewById(ResourceIds.deactive_guideline_bottom);
        ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
        params4.guidePercent = 0.9f;
        guidelineBottom.setLayoutParams(params4);
    }

    @Override
    public void onSuccess(BaseResponse<String> response) {
        try {
            // The alert is shown only while the fragment still has a context. The try block
            // catches any exception raised while building it and only prints the stack trace.
            if (getContext() != null){
                showAlert(null, response.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Once the alert is acknowledged, navigateBack runs at once; 100 ms later
                        // the posted runnable calls navigateBack again and then forceLogout, so
                        // the logout comes after the screen has begun to leave.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigateBack();
                                SessionManager.getInstance().forceLogout();
                            }
                        }, 100);
                        navigateBack();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestFinish() {
        hideLoading();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestError(int errorCode, Throwable error) {
        // -1001 goes to refreshToken, whose outcome arrives in onTokenRefreshed or onRefreshFailed
        // below; every other code is shown to the user at once.
        if (errorCode == -1001) {
            refreshToken();
        } else {
            showErrorMessage(errorCode, error, null);
        }
    }

    @Override
    public void onRefreshFailed(int errorCode, Throwable error) {
        super.onRefreshFailed(errorCode, error);
        // A failed refresh shows its error after the base class has handled it.
        showErrorMessage(errorCode, error, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        // Values are read again after the refresh, so the retry carries the new access token.
        final String token = SessionManager.getInstance().getAccessToken();
        final String device = SharedPrefs.getString(activity, "DEVICE_ID");
        final String platform = "android";
        final String version = SharedPrefs.getString(activity, "OS_VERSION");
        final String address = SharedPrefs.getString(activity, "PREF_IPV4");
        new DeactivateAccountRequest(token, device, platform, version, address).execute(FragmentDeAcitve.this, String.class);
    }

}
