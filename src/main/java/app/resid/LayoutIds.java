/*
 * Maps screen-facing names to R.layout IDs for inflation. All thirty constants point to distinct
 * layouts, unlike DrawableIds, where several names share a resource.
 */
package app.resid;

import app.R;

/**
 * Layout resources, by the names the screens use.
 */
public final class LayoutIds {

    /**
     * Renaming a layout XML file changes its R.layout field, so the right-hand side here must
     * follow or this class stops compiling.
     */
    public static final int activity_host = R.layout.activity_host;

    public static final int activity_version = R.layout.activity_version;

    public static final int custom_toast = R.layout.custom_toast;

    public static final int f_profile = R.layout.f_profile;

    public static final int fragment_dashboard = R.layout.fragment_dashboard;

    public static final int fragment_date_picker_spinner = R.layout.fragment_date_picker_spinner;

    public static final int fragment_deactive = R.layout.fragment_deactive;

    public static final int fragment_detail_news = R.layout.fragment_detail_news;

    public static final int fragment_login = R.layout.fragment_login;

    public static final int fragment_payment = R.layout.fragment_payment;

    public static final int fragment_transfer_account = R.layout.fragment_transfer_account;

    public static final int fragment_update = R.layout.fragment_update;

    public static final int fragment_verify_email = R.layout.fragment_verify_email;

    /**
     * CamelCase names map to underscored files, as fragmentAppInfo does to fragment_app_info.xml.
     * The Java name can change freely without touching the resource.
     */
    public static final int fragmentAppInfo = R.layout.fragment_app_info;

    public static final int fragmentChangePwd = R.layout.fragment_change_pwd;

    public static final int fragmentCheckLogin = R.layout.fragment_check_login;

    public static final int fragmentFacebook = R.layout.fragment_facebook;

    public static final int fragmentForgotPassword = R.layout.fragment_forgot_password;

    public static final int fragmentGoogle = R.layout.fragment_google;

    public static final int fragmentInfoUser = R.layout.fragment_info_user;

    public static final int fragmentListNews = R.layout.fragment_list_news;

    public static final int fragmentLogSdk = R.layout.fragment_log_sdk;

    public static final int fragmentVerifyPhone = R.layout.fragment_verify_phone;

    public static final int item_app = R.layout.item_app;

    public static final int layoutLogin = R.layout.layout_login;

    public static final int layoutMessage = R.layout.layout_message;

    /**
     * The resource name keeps the digit as with2, matching layout_message_with2_action.xml
     * exactly.
     */
    public static final int layoutMessageWith2Action = R.layout.layout_message_with2_action;

    public static final int rectangle = R.layout.rectangle;

    public static final int view_ads_empty = R.layout.view_ads_empty;

    public static final int view_post_card = R.layout.view_post_card;
}
