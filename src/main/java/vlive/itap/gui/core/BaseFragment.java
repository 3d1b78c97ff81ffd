/*
 * Base for screen fragments. createContentView builds the content view once per view lifecycle,
 * then onViewCreated runs initViews and initData in that order. Subclasses also get a loading
 * dialog created in onAttach, custom top-of-screen toasts, child fragment transactions and alert
 * dialogs that map error codes to string resources. There is also a 300 ms fast-click guard and a
 * token refresh that stores returned tokens in SharedPrefs and reports through overridable hooks.
 * The activity and router fields are set in onCreateView, so helpers that use them need the view
 * to exist.
 */
package vlive.itap.gui.core;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import app.resid.StyleIds;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.OnFragmentResultListener;
import app.callbacks.ResultCallback;

import app.request.RefreshAuthTokenRequest;

import app.tracking.AppHelper;
import app.tracking.DeviceUtils;
import app.tracking.FragmentNavigator;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import model.data.AppConfig;

import ui.input.LoadingDialog;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;
import vlive.itap.gui.FragmentMessage;
import vlive.itap.gui.FragmentMessageWith2Action;

public abstract class BaseFragment extends Fragment {

    /**
     * Set by loadDeviceId on each onCreateView; it stays null if the lookup throws.
     */
    protected String deviceId;
    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    public final String tag = getClass().getSimpleName();
    protected FragmentActivity activity;
    protected FragmentNavigator router;
    public OnFragmentResultListener callback;
    private LoadingDialog loadingDialog;

    /**
     * Time of the last accepted click in milliseconds. onAttach seeds it, so clicks within 300 ms
     * of attaching count as fast.
     */
    private long lastClickTime;
    /**
     * Kept until onDestroyView clears it, so createContentView runs once per view lifecycle.
     */
    protected View rootView;

    /**
     * color is a color resource id resolved through ContextCompat, not a raw ARGB value.
     */
    public void showToastWithColor(String message, Integer color) {
        if (getContext() == null || getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View customToastroot = layoutInflater.inflate(LayoutIds.custom_toast, getActivity().findViewById(ResourceIds.id_content2));
        TextView textView = customToastroot.findViewById(ResourceIds.id_content2);
        textView.setTextColor(ContextCompat.getColor(getContext(), color));
        // Size 12 is in scaled pixels, the TextView default unit.
        textView.setTextSize(12);
        textView.setText(message);

        // Built on the application context of the activity field set in onCreateView.
        final Toast customtoast = new Toast(activity.getApplicationContext());
        customtoast.setView(customToastroot);
        customtoast.setDuration(Toast.LENGTH_SHORT);
        customtoast.setGravity(Gravity.TOP, 0, 0);
        customtoast.show();
    }

    /**
     * Same top toast as showToastWithColor, but with a fixed literal message and the layout's
     * default text color.
     */
    public void showRegisterSuccess() {
        if (getContext() == null) {
            return;
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View customToastroot = layoutInflater.inflate(LayoutIds.custom_toast, getActivity().findViewById(ResourceIds.id_content2));
        TextView textView = customToastroot.findViewById(ResourceIds.id_content2);
        textView.setText("Đăng ký thành công");

        final Toast customtoast = new Toast(activity.getApplicationContext());
        customtoast.setView(customToastroot);
        customtoast.setDuration(Toast.LENGTH_SHORT);
        customtoast.setGravity(Gravity.TOP, 0, 0);
        customtoast.show();
    }

    /**
     * Joins title and message with a space, colors the title black and sizes the whole text at 20
     * dp. For example, "Q:" and "hi" give "Q: hi", black over indices 0 to 2 and sized over 0 to
     * 5.
     */
    private Spannable buildColoredMessage(String title, String message) {
        String finalDescription = String.format("%s %s", title, message);
        Spannable wordtoSpan = new SpannableString(finalDescription);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, finalDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    public void showToast(String message) {
        if (getContext() == null) {
            return;
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View customToastroot = layoutInflater.inflate(LayoutIds.custom_toast, getActivity().findViewById(ResourceIds.id_content2));
        TextView textView = customToastroot.findViewById(ResourceIds.id_content2);
        Spannable coloredMessage = buildColoredMessage(getString(StringIds.answer_label), message);
        textView.setText(coloredMessage);

        final Toast customtoast = new Toast(activity.getApplicationContext());
        customtoast.setView(customToastroot);
        customtoast.setDuration(Toast.LENGTH_SHORT);
        customtoast.setGravity(Gravity.TOP, 0, 0);
        customtoast.show();
    }

    /**
     * Adds on top of whatever the container holds and records the transaction under stackKey, so
     * back pops it. commitAllowingStateLoss also works after state is saved, but such a change is
     * not kept on restore.
     */
    public void addChildFragment(int containerViewId,
                                 BaseFragment fragment,
                                 String tag,
                                 String stackKey) {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(containerViewId, fragment, tag);
            ft.addToBackStack(stackKey);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Like addChildFragment, but first removes the fragments in the container; popping the back
     * stack brings them back.
     */
    public void replaceChildFragment(int containerViewId,
                                     BaseFragment fragment,
                                     String tag,
                                     String stackKey) {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerViewId, fragment, tag);
            ft.addToBackStack(stackKey);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * A click less than 300 ms after the last accepted one returns true without moving the
     * timestamp, so a burst is measured from its first click. With clicks at 0, 200 and 400 ms,
     * the click at 200 is fast and the one at 400 is accepted.
     */
    protected boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 300) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    protected void refreshToken() {
        String refreshToken = SessionManager.getInstance().getRefreshToken();
        AppConfig appInfo = SessionManager.getInstance().getAppInfo();

        // Nothing is sent unless a refresh token, an app config and its client id are all present.
        if (TextUtils.isEmpty(refreshToken)
                || appInfo == null
                || TextUtils.isEmpty(appInfo.clientId)) {
            return;
        }

        // These are read through the activity field, so onCreateView must have run.
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String publicIp = SharedPrefs.getString(activity, "PREF_IPV4");

        RefreshAuthTokenRequest request = new RefreshAuthTokenRequest(appInfo.clientId,
                appInfo.clientSecret,
                "refresh_token",
                refreshToken,
                deviceId,
                "android",
                osVersion,
                publicIp);
        // Start, finish and failure are forwarded to overridable hooks of this fragment.
        request.execute(new ResultCallback<BaseResponse<DataWrapper>>() {
            @Override
            public void onRequestStart() {
                BaseFragment.this.onRefreshStart();
            }

            @Override
            public void onRequestFinish() {
                BaseFragment.this.onRefreshEnd();
            }

            @Override
            public void onSuccess(BaseResponse<DataWrapper> result) {
                if (result == null || result.getData() == null) {
                    return;
                }
                // Each token is stored only if non-empty. Tokens missing from the response keep
                // their previously stored values. The activity field outlives a detach, so tokens
                // that arrive after the player left the screen are kept.
                if (!TextUtils.isEmpty(result.getData().getIdToken())) {
                    SharedPrefs.putString(activity,
                            "PREF_ID_TOKEN",
                            result.getData().getIdToken());
                }
                if (result.getData() != null
                        && !TextUtils.isEmpty(result.getData().getRefreshToken())) {
                    SharedPrefs.putString(activity,
                            "PREF_REFRESH_TOKEN",
                            result.getData().getRefreshToken());
                }
                if (!TextUtils.isEmpty(result.getData().getAccessToken())) {
                    SharedPrefs.putString(activity,
                            "PREF_ACCESS_TOKEN",
                            result.getData().getAccessToken());
                    // The hook fires only when an access token arrived, not for id or refresh
                    // tokens alone.
                    BaseFragment.this.onTokenRefreshed();
                }
            }

            @Override
            public void onRequestError(int errorCode, Throwable throwable) {
                // For code -1008 a fixed message is shown, and OK forces a logout through
                // SessionManager and pops this screen. Every other code goes to onRefreshFailed,
                // and no dialog is shown here.
                if (errorCode == -1008) {
                    Throwable expiredError = new Throwable("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
                    showErrorMessage(errorCode, expiredError, (view) -> {
                        SessionManager.getInstance().forceLogout();
                        navigateBack();
                    });
                } else {
                    BaseFragment.this.onRefreshFailed(errorCode, throwable);
                }
            }
        }, DataWrapper.class);
    }

    protected abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * Both loading helpers do nothing when detached or while the activity is finishing. The
     * isShowing checks stop repeated calls from showing or dismissing twice.
     */
    public void showLoading() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
            }
        }
    }

    public void hideLoading() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }
    }

    /**
     * onTokenRefreshed, onRefreshFailed, onRefreshStart and onRefreshEnd are empty hooks called
     * from refreshToken's callback; subclasses override the ones they need.
     */
    public void onTokenRefreshed() {
    }

    public void onRefreshFailed(int errorCode, Throwable throwable) {
    }

    public void onRefreshStart() {
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * The router is null until onCreateView has run with an attached activity.
     */
    public void navigateBack() {
        if (router == null) {
            return;
        }
        router.popFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("onAttach", "Screen =====> " + tag);
        lastClickTime = System.currentTimeMillis();
        // A new loading dialog is built on every attach from the attaching context.
        loadingDialog = new LoadingDialog(context);
    }

    public void onRefreshEnd() {
    }

    public void showTwoActionAlert(String title,
                                   String message,
                                   View.OnClickListener ok,
                                   View.OnClickListener cancel) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            // DialogFragment.show commits a transaction, which throws once state is saved, so the
            // alert is skipped instead.
            if (childFragmentManager.isStateSaved()) {
                return;
            }

            FragmentMessageWith2Action f = FragmentMessageWith2Action.newInstance(title, message);
            f.setOkListener(ok);
            f.setCancelListener(cancel);
            f.setStyle(DialogFragment.STYLE_NORMAL, StyleIds.message_dialog);
            f.show(childFragmentManager, "FRAGMENT_TAG_ALERT");
        }
    }

    public void showAlert(String title, String message, View.OnClickListener okClick) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            if (childFragmentManager.isStateSaved()) {
                return;
            }

            FragmentMessage f = FragmentMessage.newInstance(title, message);
            f.setClickListener(okClick);
            f.setStyle(DialogFragment.STYLE_NORMAL, StyleIds.message_dialog);
            f.show(childFragmentManager, "FRAGMENT_TAG_ALERT");
        }
    }

    /**
     * Looks up the string resource named E_CODE_ plus the code, so 12 gives E_CODE_12 and -5 gives
     * E_CODE_-5. Code -1008 replaces the result with a fixed message.
     */
    public void showErrorMessage(int errCode, Throwable throwable, View.OnClickListener okListener) {
        if (throwable != null) {
            Log.d(tag, "throwable = " + throwable.getMessage());
        }

        // The throwable is logged first, but no dialog is shown once the fragment is detached.
        if (getContext() == null || !isAdded()) {
            return;
        }

        String msg;
        try {
            msg = AppHelper.getStringResourceByName(getContext(), "E_CODE_" + errCode);
            if (errCode == -1008) {
                msg = "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại";
            }
            Logger.log("TAG", "msg:" + msg);

            showAlert(null, msg, okListener);
        } catch (Exception ex) {
            ex.printStackTrace();

            // When the lookup throws, a non-empty throwable message is shown. Otherwise a generic
            // string resource is used, or the network error string for code -99.
            String defaultError = getString(StringIds.system_maintenance_or_database_error);
            if (errCode == -99) {
                defaultError = getString(StringIds.network_error_msg);
            }

            showAlert(null, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : defaultError, okListener);

        }
    }

    public void showPaymentError(int errCode, Throwable throwable, View.OnClickListener okListener) {
        if (throwable != null) {
            Log.d(tag, "throwable = " + throwable.getMessage());
        }

        if (getContext() == null || !isAdded()) {
            return;
        }

        String msg;
        try {
            // The absolute code is used, so -7 and 7 both look up PAYMENT_CODE_7.
            msg = AppHelper.getStringResourceByName(getContext(), "PAYMENT_CODE_" + Math.abs(errCode));
            Logger.log("TAG", "msg:" + msg);

            showAlert(null, msg, okListener);
        } catch (Exception ex) {
            ex.printStackTrace();

            String defaultError = getString(StringIds.system_maintenance_or_database_error);
            if (errCode == -99) {
                defaultError = getString(StringIds.network_error_msg);
            }

            showAlert(null, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : defaultError, okListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onDestroyView clears rootView, so each new view lifecycle builds a fresh view.
        if (rootView == null) {
            rootView = createContentView(inflater, container);
        }

        if (getActivity() != null) {
            activity = getActivity();
            // A new router bound to the current activity is created on every onCreateView.
            router = new FragmentNavigator(activity);
        }

        loadDeviceId();
        return rootView;
    }

    private void loadDeviceId() {
        try {
            // Failures, including a null activity, are caught and logged, and deviceId keeps its
            // previous value.
            deviceId = DeviceUtils.getDeviceId(this.activity.getApplication());
            Log.d("TAGs", "deviceId = " + deviceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissed here so the dialog does not stay on screen after the view is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        rootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs before initData, and both run for every new view, including on return
        // from the back stack.
        initViews();
        initData();
    }
}
