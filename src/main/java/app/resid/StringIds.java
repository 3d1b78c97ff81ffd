/*
 * Maps screen-facing names to R.string IDs. Each constant is an ID, so the text is read with
 * getString or passed to an API that takes a string resource, and resource qualifiers can give it
 * per-locale values.
 */
package app.resid;

import app.R;

/**
 * String resources, by the names the screens use.
 */
public final class StringIds {

    public static final int answer_label = R.string.answer_label;

    public static final int big = R.string.big;

    public static final int billing_not_ready = R.string.billing_not_ready;

    public static final int billing_setup_failed = R.string.billing_setup_failed;

    public static final int button_send = R.string.button_send;

    public static final int button_update = R.string.button_update;

    public static final int changePassword = R.string.changePassword;

    public static final int codeSentMessage = R.string.codeSentMessage;

    public static final int consume_purchase_failed = R.string.consume_purchase_failed;

    public static final int date_picker_title = R.string.date_picker_title;

    public static final int deactive_confirm_message = R.string.deactive_confirm_message;

    /**
     * default_web_client_id matches the resource the Google Services Gradle plugin generates from
     * google-services.json; it is the OAuth web client ID that Google Sign-In's requestIdToken
     * takes.
     */
    public static final int default_web_client_id = R.string.default_web_client_id;

    public static final int defaultOkText = R.string.defaultOkText;

    public static final int defaultTitle = R.string.defaultTitle;

    public static final int emptyCodeError = R.string.emptyCodeError;

    public static final int emptyPhoneError = R.string.emptyPhoneError;

    public static final int error_account_empty = R.string.error_account_empty;

    public static final int error_account_invalid = R.string.error_account_invalid;

    public static final int error_account_too_short = R.string.error_account_too_short;

    public static final int error_birthday_invalid = R.string.error_birthday_invalid;

    public static final int error_email_invalid = R.string.error_email_invalid;

    public static final int error_email_must_not_empty = R.string.error_email_must_not_empty;

    public static final int error_no_network = R.string.error_no_network;

    public static final int error_otp_must_not_empty = R.string.error_otp_must_not_empty;

    public static final int error_passport_invalid = R.string.error_passport_invalid;

    public static final int error_password_empty = R.string.error_password_empty;

    public static final int error_password_invalid = R.string.error_password_invalid;

    public static final int error_password_mismatch = R.string.error_password_mismatch;

    public static final int error_password_too_short = R.string.error_password_too_short;

    public static final int error_policy_not_accepted = R.string.error_policy_not_accepted;

    public static final int error_terms_not_accepted = R.string.error_terms_not_accepted;

    public static final int error_username_empty = R.string.error_username_empty;

    public static final int error_username_invalid = R.string.error_username_invalid;

    public static final int error_username_too_short = R.string.error_username_too_short;

    /**
     * Validation messages come in two families, snake_case error_* and camelCase errorX, for
     * example error_account_empty beside errorRequired. They are separate resources, so rewording
     * one leaves the other unchanged.
     */
    public static final int errorInvalidFormat = R.string.errorInvalidFormat;

    public static final int errorMismatch = R.string.errorMismatch;

    public static final int errorRequired = R.string.errorRequired;

    public static final int errorSameAsOld = R.string.errorSameAsOld;

    public static final int errorTooShort = R.string.errorTooShort;

    /**
     * gcm_defaultSenderId through google_storage_bucket, together with project_id, match the names
     * the Google Services Gradle plugin generates from google-services.json, so any edit must
     * agree with that configuration.
     */
    public static final int gcm_defaultSenderId = R.string.gcm_defaultSenderId;

    public static final int google_api_key = R.string.google_api_key;

    public static final int google_app_id = R.string.google_app_id;

    public static final int google_crash_reporting_api_key = R.string.google_crash_reporting_api_key;

    public static final int google_storage_bucket = R.string.google_storage_bucket;

    public static final int hint_birthday = R.string.hint_birthday;

    public static final int hint_email = R.string.hint_email;

    public static final int hint_passport = R.string.hint_passport;

    public static final int invalidEmail = R.string.invalidEmail;

    /**
     * invalidPhone and invalidPhoneError are separate resources, as are invalidEmail and
     * error_email_invalid. A wording change must be made in each one a screen actually uses.
     */
    public static final int invalidPhone = R.string.invalidPhone;

    public static final int invalidPhoneError = R.string.invalidPhoneError;

    public static final int login_required = R.string.login_required;

    public static final int logoutConfirm = R.string.logoutConfirm;

    public static final int message_update_success = R.string.message_update_success;

    public static final int network_error_msg = R.string.network_error_msg;

    public static final int next = R.string.next;

    /**
     * If this text serves as a NotificationChannel ID, changing it makes Android create a new
     * channel instead of renaming the old one, and the settings the user chose for the old channel
     * do not carry over.
     */
    public static final int notificationChannelId = R.string.notificationChannelId;

    public static final int notProvided = R.string.notProvided;

    public static final int notVerified = R.string.notVerified;

    public static final int passwordChangedSuccess = R.string.passwordChangedSuccess;

    public static final int payment_confirm_retry = R.string.payment_confirm_retry;

    public static final int product_not_found = R.string.product_not_found;

    public static final int project_id = R.string.project_id;

    public static final int resendCodeLabel = R.string.resendCodeLabel;

    public static final int system_maintenance_or_database_error = R.string.system_maintenance_or_database_error;

    /**
     * title_birthday, title_email and title_passport pair with hint_birthday, hint_email and
     * hint_passport, and with DrawableIds' ic_birthday, ic_email and ic_passport, which share the
     * same stems.
     */
    public static final int title_birthday = R.string.title_birthday;

    public static final int title_email = R.string.title_email;

    public static final int title_passport = R.string.title_passport;

    public static final int title_select_birthday = R.string.title_select_birthday;

    public static final int transfer_account_message = R.string.transfer_account_message;

    public static final int transferAccount = R.string.transferAccount;

    /**
     * transferAccountMessage and transfer_account_message are two resources; neither follows from
     * the other.
     */
    public static final int transferAccountMessage = R.string.transferAccountMessage;

    public static final int underageError = R.string.underageError;

    public static final int updateInfoFailed = R.string.updateInfoFailed;

    public static final int updateInfoSuccess = R.string.updateInfoSuccess;

    public static final int verify_email_success = R.string.verify_email_success;

    public static final int verify_phone_message = R.string.verify_phone_message;

    public static final int verify_resend = R.string.verify_resend;
}
