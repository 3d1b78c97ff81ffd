/*
 * Shows the signed-in user's profile. It fetches the user with the session access token and fills
 * in the masked email, phone, passport and birthday fields. Taps open child fragments for editing,
 * verifying, changing the password, deactivating or transferring the account. initData binds every
 * view and listener and then starts the first load; the user field holds the loaded UserWrapper
 * that every click handler reads, and it stays null until a load succeeds. Child fragments get
 * this fragment as their callback and report back through onFragmentResult, where a success key
 * reloads the profile and a logout key ends the session. Accounts in status 21, 31, 51 or 61 are
 * sent to the transfer-account screen before the deactivate, verify and edit actions.
 */
package vlive.itap.gui;

import app.resid.ColorIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.callbacks.OnFragmentResultListener;
import app.callbacks.ResultCallback;

import app.request.UserInfoRequest;

import java.util.Date;

import app.tracking.AppHelper;
import app.tracking.Logger;

import model.data.AppConfig;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.UserWrapper;
import vlive.itap.gui.core.BaseFragment;

/**
 * Implements OnFragmentResultListener so it can be set as the callback of the child fragments it
 * opens.
 */
public class FragmentProfile extends BaseFragment implements OnFragmentResultListener {

    private View rowCall;
    private ProgressBar progressBar;
    private NestedScrollView scrollContent;
    private TextView textAccountName;
    private TextView textEmail;
    private TextView textEmailStatus;
    private TextView textMobileStatus;
    private TextView textMobile;
    private TextView textPassport;
    private TextView textBirthday;
    private TextView textChangePassword;
    private TextView textDeactivate;
    private View rowVerifyEmail;
    private View rowVerifyPhone;
    private View rowEditExtra;
    private View rowEditBasic;
    private View rowLogout;
    private View rowLinkFirst;
    private View rowLinkSecond;
    private View rowLinkThird;
    private View rowLinkFourth;
    /**
     * Latest profile from a successful load. It is null before that, so each click handler and
     * update method checks it before use.
     */
    private UserWrapper user = null;
    private Integer pageLimit = 10;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the inflated view is returned to the caller rather than
        // added to container here.
        return inflater.inflate(LayoutIds.f_profile, container, false);
    }

    /**
     * Left empty; views are looked up and wired in initData instead.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        this.progressBar = rootView.findViewById(ResourceIds.progress_bar);
        this.scrollContent = rootView.findViewById(ResourceIds.scrollContent);
        // Hidden so the empty fields stay out of sight while the first request runs; loadProfile's
        // finish callback shows the content again.
        this.scrollContent.setVisibility(View.GONE);
        this.textAccountName = rootView.findViewById(ResourceIds.accountName);
        this.textEmail = rootView.findViewById(ResourceIds.email);
        this.textPassport = rootView.findViewById(ResourceIds.passport);
        this.textBirthday = rootView.findViewById(ResourceIds.birthday);
        this.textMobile = rootView.findViewById(ResourceIds.mobile);
        this.textChangePassword = rootView.findViewById(ResourceIds.rowUpdatePwd);
        this.textEmailStatus = rootView.findViewById(ResourceIds.emailStatus);
        this.textMobileStatus = rootView.findViewById(ResourceIds.mobileStatus);
        this.textDeactivate = rootView.findViewById(ResourceIds.deactive);
        this.textDeactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accounts that need a transfer get the prompt instead of the deactivate screen.
                if (FragmentProfile.this.showTransferPrompt()) {
                    return;
                }
                // Without a router no screen can be pushed, so the tap is ignored.
                if (FragmentProfile.this.router != null) {
                    FragmentDeAcitve deactivateFragment = new FragmentDeAcitve();
                    // Every edit, verify, password and deactivate screen is added with the tag
                    // FRAGMENT_TAG_UPDATE; only the transfer screen uses its own tag.
                    FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, deactivateFragment, "FRAGMENT_TAG_UPDATE", "FRAGMENT_TAG_UPDATE");
                }
            }
        });
        this.textChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a profile has loaded.
                if (user == null) {
                    return;
                }
                // Status 1 goes on to the change-password screen. Status 21, 31, 51 or 61 opens
                // the transfer screen directly, without the confirmation alert the other rows
                // show. Any other status does nothing. The four statuses match
                // updatePasswordLabel, which shows the transfer label for them.
                if (user.getStatus() != 1) {
                    if (user.getStatus() == 21 || user.getStatus() == 31 || user.getStatus() == 51 || user.getStatus() == 61) {
                        if (FragmentProfile.this.router != null) {
                            BaseFragment transferFragment = new FragmentTransferAccount();
                            app.tracking.AppConfig.loggingEnabled = Boolean.TRUE;
                            // Set as the callback so the transfer screen can report success or
                            // logout through onFragmentResult.
                            transferFragment.callback = FragmentProfile.this;
                            FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, transferFragment, "FRAGMENT_TAG_TRANSFER_ACCOUNT", "FRAGMENT_TAG_TRANSFER_ACCOUNT");
                        }
                    }
                    return;
                }
                if (FragmentProfile.this.router != null) {
                    BaseFragment updatePwdFragment = new FragmentChangePwd();
                    FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, updatePwdFragment, "FRAGMENT_TAG_UPDATE", "FRAGMENT_TAG_UPDATE");
                }
            }
        });
        this.rowVerifyEmail = rootView.findViewById(ResourceIds.rowVerifyEmail);
        this.rowVerifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentProfile.this.showTransferPrompt()) {
                    return;
                }
                // An email that is already verified leaves nothing to do; updateEmail makes the
                // arrow icon invisible in that case.
                if (user != null && user.getEmailVerified()) {
                    return;
                }
                if (FragmentProfile.this.router != null && user != null) {
                    FragmentVerifyEmail fragmentVerifyEmail = new FragmentVerifyEmail();
                    // Hands over the email stored in the loaded profile, the same address this
                    // screen shows masked.
                    fragmentVerifyEmail.email = user.getEmail();
                    fragmentVerifyEmail.callback = FragmentProfile.this;
                    FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, fragmentVerifyEmail, "FRAGMENT_TAG_UPDATE", "FRAGMENT_TAG_UPDATE");
                }
            }
        });
        this.rowVerifyPhone = rootView.findViewById(ResourceIds.rowVerifyPhone);
        this.rowVerifyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order of checks as the email row: transfer prompt first, then a loaded
                // user, then the verified flag.
                if (!FragmentProfile.this.showTransferPrompt() && user != null) {
                    if (user.getPhoneVerified()) {
                        return;
                    }
                    if (FragmentProfile.this.router != null) {
                        FragmentVerifyPhone fragmentVerifyPhone = new FragmentVerifyPhone();
                        fragmentVerifyPhone.verifiedPhone = user.getMobile();
                        fragmentVerifyPhone.callback = FragmentProfile.this;
                        FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, fragmentVerifyPhone, "FRAGMENT_TAG_UPDATE", "FRAGMENT_TAG_UPDATE");
                    }
                }
            }
        });
        this.rowEditBasic = rootView.findViewById(ResourceIds.rowInfoBasic);
        this.rowEditBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentProfile.this.showTransferPrompt()) {
                    return;
                }
                if (FragmentProfile.this.router != null) {
                    // The two edit rows differ only in the value passed to newInstance: 100 here
                    // and 102 below. setUser receives the current user even when it is still null
                    // before the first successful load.
                    FragmentUpdate fragment = FragmentUpdate.newInstance(100);
                    fragment.setUser(user);
                    fragment.callback = FragmentProfile.this;
                    FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, fragment, "FRAGMENT_TAG_UPDATE", "FRAGMENT_TAG_UPDATE");
                }
            }
        });
        this.rowEditExtra = rootView.findViewById(ResourceIds.rowInfoMore);
        this.rowEditExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentProfile.this.showTransferPrompt()) {
                    return;
                }
                if (FragmentProfile.this.router != null) {
                    FragmentUpdate fragment = FragmentUpdate.newInstance(102);
                    fragment.setUser(user);
                    fragment.callback = FragmentProfile.this;
                    FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, fragment, "FRAGMENT_TAG_UPDATE", "FRAGMENT_TAG_UPDATE");
                }
            }
        });
        this.rowLogout = rootView.findViewById(ResourceIds.rowSettingLogout);
        this.rowLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm listener runs logout; the other action gets a null listener.
                showTwoActionAlert(null, getString(StringIds.logoutConfirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logout();
                    }
                }, null);
            }
        });
        this.rowLinkFirst = rootView.findViewById(ResourceIds.rowLinkFirst);
        this.rowLinkFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Config is read from SessionManager at tap time rather than cached, so the link
                // follows the config it holds at that moment. With no config the tap does nothing.
                AppConfig config = SessionManager.getInstance().getAppInfo();
                if (config != null) {
                    openUrl(config.hotLinkHomepage);
                }
            }
        });
        this.rowLinkSecond = rootView.findViewById(ResourceIds.rowLinkSecond);
        this.rowLinkSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig config = SessionManager.getInstance().getAppInfo();
                if (config != null) {
                    FragmentProfile.this.openUrl(config.hotLinkFanpage);
                }
            }
        });
        this.rowLinkThird = rootView.findViewById(ResourceIds.rowLinkThird);
        this.rowLinkThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig config = SessionManager.getInstance().getAppInfo();
                if (config != null) {
                    FragmentProfile.this.openUrl(config.hotLinkGroup);
                }
            }
        });
        this.rowLinkFourth = rootView.findViewById(ResourceIds.rowLinkFourth);
        this.rowLinkFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig config = SessionManager.getInstance().getAppInfo();
                if (config != null) {
                    FragmentProfile.this.openUrl(config.hotLinkChat);
                }
            }
        });
        this.rowCall = rootView.findViewById(ResourceIds.rowCall);
        this.rowCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig config = SessionManager.getInstance().getAppInfo();
                if (config != null) {
                    // Opens the dialer with the configured hotline.
                    FragmentProfile.this.dialNumber(config.hotline);
                }
            }
        });
        // Runs last, so the progress bar, the content view and every field used by the update
        // methods are bound before the request's callbacks touch them.
        reloadProfile();
    }

    /**
     * ACTION_DIAL only fills in the number in the dialer app and does not place the call. Any
     * failure to start the activity is swallowed, so the tap then has no effect.
     */
    private void dialNumber(String phone) {
        try {
            startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", phone, null)));
        } catch (Exception e) {
        }
    }

    /**
     * For accounts in status 21, 31, 51 or 61, asks the user to transfer the account first.
     * Returns true when the prompt was shown.
     */
    private boolean showTransferPrompt() {
        // A missing user counts as no prompt, so callers fall through to their own null checks.
        if (this.user == null || !(this.user.getStatus() == 21 || this.user.getStatus() == 61 || this.user.getStatus() == 31 || this.user.getStatus() == 51)) {
            return false;
        }
        // The confirm action opens the transfer screen with this fragment as the callback. True is
        // returned as soon as the alert is shown, whether or not the user confirms.
        showTwoActionAlert(null, getString(StringIds.transferAccountMessage), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentProfile.this.router != null) {
                    BaseFragment transferFragment = new FragmentTransferAccount();
                    transferFragment.callback = FragmentProfile.this;
                    FragmentProfile.this.router.addFragment(ResourceIds.fragmentContainer, transferFragment, "FRAGMENT_TAG_TRANSFER_ACCOUNT", "FRAGMENT_TAG_TRANSFER_ACCOUNT");
                }
            }
        }, null);
        return true;
    }

    /**
     * Relabels the password row for the same four statuses that make its click handler open the
     * transfer screen. With no user loaded, the label is left as it is.
     */
    private void updatePasswordLabel() {
        if (this.user != null) {
            if (this.user.getStatus() == 21 || this.user.getStatus() == 31 || this.user.getStatus() == 51 || this.user.getStatus() == 61) {
                this.textChangePassword.setText(StringIds.transferAccount);
            } else {
                this.textChangePassword.setText(StringIds.changePassword);
            }
        }
    }

    private void handleLogoutCallback() {
        // Waits 100 ms, then pops this screen before calling forceLogout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentProfile.this.navigateBack();
                SessionManager.getInstance().forceLogout();
            }
        }, 100L);
    }

    /**
     * Fetches the user with the access token SessionManager holds at call time. onRequestStart
     * swaps the content for the progress bar, onSuccess stores the data and redraws, and
     * onRequestFinish restores the content after a delay.
     */
    private void loadProfile() {
        new UserInfoRequest(SessionManager.getInstance().getAccessToken()).execute(new ResultCallback<BaseResponse<UserWrapper>>() {
            @Override
            public void onRequestFinish() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Applied 300 ms after each finish call, including the one made from
                        // onSuccess below.
                        FragmentProfile.this.progressBar.setVisibility(View.INVISIBLE);
                        FragmentProfile.this.scrollContent.setVisibility(View.VISIBLE);
                    }
                }, 300L);
            }

            @Override
            public void onRequestStart() {
                FragmentProfile.this.progressBar.setVisibility(View.VISIBLE);
                FragmentProfile.this.scrollContent.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseResponse<UserWrapper> response) {
                try {
                    // A null context means the fragment is detached, so no view is touched. A
                    // response without data keeps the previous user and the fields already shown.
                    if (getContext() != null && response != null && response.getData() != null) {
                        user = response.getData();
                        updateProfileViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Called in finally so the content is shown again even when filling the views
                    // throws.
                    onRequestFinish();
                }
            }

            @Override
            public void onRequestError(int code, Throwable error) {
                // For -1001 no error is shown and refreshToken is called instead; onTokenRefreshed
                // below sends the request again, and onRefreshFailed reports a failed refresh.
                if (code == -1001) {
                    Logger.log("TAG", "ALEX");
                    refreshToken();
                    return;
                }
                // Every other error code is shown through showErrorMessage with no extra action.
                showErrorMessage(code, error, null);
            }
        }, UserWrapper.class);
    }

    /**
     * Single entry point for reloads, used by initData and refresh.
     */
    private void reloadProfile() {
        loadProfile();
    }

    /**
     * Any exception from parsing the link or starting the view intent, such as no app able to open
     * it, is caught, so the tap just has no effect.
     */
    private void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    private void updateBirthday() {
        if (this.textBirthday != null && this.user != null) {
            // TextUtils.isEmpty treats null and "" alike, so both show the not-provided text in
            // brackets.
            if (TextUtils.isEmpty(this.user.getBirthday())) {
                this.textBirthday.setText(String.format("(%s)", getString(StringIds.notProvided)));
            } else {
                // The stored value is parsed as yyyy-MM-dd'T'HH:mm:ss and moved forward 86400000
                // ms (24 × 60 × 60 × 1000, one day). It is then formatted as dd/MM/yyyy and passed
                // with 2 to maskLastChars. For 1990-05-20T17:00:00 the shifted date is 1990-05-21,
                // formatted as 21/05/1990 before masking.
                this.textBirthday.setText(AppHelper.maskLastChars(AppHelper.formatDate("dd/MM/yyyy", new Date(AppHelper.parseDate(this.user.getBirthday(), "yyyy-MM-dd'T'HH:mm:ss").getTime() + 86400000L)), 2));
            }
        }
    }

    /**
     * Called only after user is set from a successful response; each helper also checks for a null
     * view or user itself.
     */
    private void updateProfileViews() {
        updateAccountName();
        updateEmail();
        updateBirthday();
        updateMobile();
        updateAccountName();
        updatePassport();
        updatePasswordLabel();
    }

    private void updateAccountName() {
        if (this.textAccountName != null && this.user != null) {
            // The account name is shown as is, while email, mobile, passport and birthday all pass
            // through a masking helper.
            this.textAccountName.setText(this.user.getAccountName());
        }
    }

    private void updateEmail() {
        if (this.textEmail != null && this.user != null) {
            // The status text is cleared first, so a reload never keeps a label from an earlier
            // profile.
            this.textEmailStatus.setText("");
            // Three cases. No email shows the not-provided text. An unverified email shows the
            // masked address, a red status and the arrow icon. A verified email shows the masked
            // address in the money color, hides the status and makes the arrow invisible.
            if (TextUtils.isEmpty(this.user.getEmail())) {
                this.textEmail.setText(String.format("(%s)", getString(StringIds.notProvided)));
            } else if (!this.user.getEmailVerified()) {
                this.textEmail.setText(AppHelper.maskEmail(this.user.getEmail()));
                this.textEmailStatus.setText(getString(StringIds.notVerified));
                this.textEmailStatus.setTextColor(ContextCompat.getColor(getContext(), ColorIds.red));
                // An email no longer verified undoes what the verified branch below set.
                this.textEmailStatus.setVisibility(View.VISIBLE);
                this.textEmail.setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_dark));
                this.rowVerifyEmail.findViewById(ResourceIds.icoNavBack).setVisibility(View.VISIBLE);
            } else {
                this.textEmail.setText(AppHelper.maskEmail(this.user.getEmail()));
                this.textEmailStatus.setVisibility(View.GONE);
                this.textEmail.setTextColor(ContextCompat.getColor(getContext(), ColorIds.money));
                this.rowVerifyEmail.findViewById(ResourceIds.icoNavBack).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updatePassport() {
        if (this.textPassport != null && this.user != null) {
            if (TextUtils.isEmpty(this.user.getPassport())) {
                this.textPassport.setText(String.format("(%s)", getString(StringIds.notProvided)));
            } else {
                // maskMiddleChars is given 3, the same count used for the mobile number.
                this.textPassport.setText(AppHelper.maskMiddleChars(this.user.getPassport(), 3));
            }
        }
    }

    private void updateMobile() {
        if (this.textMobile != null && this.user != null) {
            // Cleared on every reload, as the email status is, so a number verified since the
            // last load loses its "not verified" text.
            this.textMobileStatus.setText("");
            // Only the verified branch changes the text color and the arrow icon; the unverified
            // branch sets just the number and the red status.
            if (TextUtils.isEmpty(this.user.getMobile())) {
                this.textMobile.setText(String.format("(%s)", getString(StringIds.notProvided)));
            } else if (!this.user.getPhoneVerified()) {
                this.textMobile.setText(AppHelper.maskMiddleChars(this.user.getMobile(), 3));
                this.textMobileStatus.setText(getString(StringIds.notVerified));
                this.textMobileStatus.setTextColor(ContextCompat.getColor(getContext(), ColorIds.red));
            } else {
                this.textMobile.setText(AppHelper.maskMiddleChars(this.user.getMobile(), 3));
                this.textMobile.setTextColor(ContextCompat.getColor(getContext(), ColorIds.money));
                this.rowVerifyPhone.findViewById(ResourceIds.icoNavBack).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Closes this screen, then calls SessionManager.logout. This is the user-confirmed path;
     * handleLogoutCallback and onRefreshFailed use forceLogout instead.
     */
    private void logout() {
        navigateBack();
        SessionManager.getInstance().logout();
    }

    /**
     * Public hook to reload the profile, also used when a child reports callback_success.
     */
    public void refresh() {
        reloadProfile();
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // The two keys are checked separately; any other key does nothing.
        if (requestKey.equals("callback_success")) {
            refresh();
        }
        if (requestKey.equals("callback_logout")) {
            handleLogoutCallback();
        }
    }

    @Override
    public void onRefreshFailed(int code, Throwable error) {
        super.onRefreshFailed(code, error);
        // The listener given to showErrorMessage forces a logout and closes the screen only for
        // codes 86, 85, 98 and -1008; for any other code it does nothing.
        showErrorMessage(code, error, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code == 86 || code == 85 || code == 98 || code == -1008) {
                    SessionManager.getInstance().forceLogout();
                    FragmentProfile.this.navigateBack();
                }
            }
        });
    }

    @Override
    public void onTokenRefreshed() {
        // After the base class handles the new token, the profile request is sent again;
        // loadProfile reads the access token anew, so the request uses the refreshed one.
        super.onTokenRefreshed();
        loadProfile();
    }
}
