/*
 * Collects view ids as static final int constants in two blocks: fixed literals first, then fields
 * that copy R.id entries. The literals are not tied to R, so the compiler neither checks nor
 * updates them when resources change. Each field in the second block names an R.id entry, so
 * removing that id from the resources stops this class from compiling. Nothing in the class links
 * the two blocks, and it holds no state beyond these constants.
 */
package app.resid;

import app.R;

/**
 * View id resource values.
 */
public final class ResourceIds {

    /**
     * The literal block runs from here through idLowerZ1, and none of its values refer to R.
     */
    public static final int idUpperA = 2131296487;

    public static final int idLowerA = 2131296318;

    public static final int idUpperA0 = 2131296748;

    public static final int idLowerA0 = 2131296581;

    public static final int idUpperA1 = 2131296942;

    public static final int idLowerA1 = 2131296903;

    /**
     * Members ending in 2 appear only for A through J, so those letters have seven members each.
     * From K onward, each letter has six.
     */
    public static final int idLowerA2 = 2131296970;

    public static final int idUpperB = 2131296488;

    public static final int idLowerB = 2131296329;

    public static final int idUpperB0 = 2131296749;

    public static final int idLowerB0 = 2131296582;

    public static final int idUpperB1 = 2131296943;

    public static final int idLowerB1 = 2131296904;

    public static final int idLowerB2 = 2131296972;

    public static final int idUpperC = 2131296489;

    public static final int idLowerC = 2131296346;

    public static final int idUpperC0 = 2131296750;

    public static final int idLowerC0 = 2131296583;

    public static final int idUpperC1 = 2131296944;

    public static final int idLowerC1 = 2131296905;

    public static final int idLowerC2 = 2131296973;

    public static final int idUpperD = 2131296490;

    public static final int idLowerD = 2131296347;

    public static final int idUpperD0 = 2131296760;

    public static final int idLowerD0 = 2131296584;

    public static final int idUpperD1 = 2131296945;

    public static final int idLowerD1 = 2131296906;

    public static final int idLowerD2 = 2131296977;

    public static final int idUpperE = 2131296491;

    public static final int idLowerE = 2131296361;

    public static final int idUpperE0 = 2131296761;

    public static final int idLowerE0 = 2131296587;

    public static final int idUpperE1 = 2131296946;

    public static final int idLowerE1 = 2131296907;

    public static final int idLowerE2 = 2131296984;

    public static final int idUpperF = 2131296493;

    public static final int idLowerF = 2131296362;

    public static final int idUpperF0 = 2131296770;

    public static final int idLowerF0 = 2131296588;

    public static final int idUpperF1 = 2131296947;

    public static final int idLowerF1 = 2131296908;

    public static final int idLowerF2 = 2131296985;

    public static final int idUpperG = 2131296512;

    public static final int idLowerG = 2131296365;

    public static final int idUpperG0 = 2131296787;

    public static final int idLowerG0 = 2131296603;

    public static final int idUpperG1 = 2131296948;

    public static final int idLowerG1 = 2131296909;

    public static final int idLowerG2 = 2131296989;

    public static final int idUpperH = 2131296515;

    public static final int idLowerH = 2131296379;

    public static final int idUpperH0 = 2131296795;

    public static final int idLowerH0 = 2131296604;

    public static final int idUpperH1 = 2131296949;

    public static final int idLowerH1 = 2131296910;

    public static final int idLowerH2 = 2131296990;

    public static final int idUpperI = 2131296529;

    public static final int idLowerI = 2131296381;

    public static final int idUpperI0 = 2131296796;

    public static final int idLowerI0 = 2131296605;

    public static final int idUpperI1 = 2131296950;

    public static final int idLowerI1 = 2131296911;

    public static final int idLowerI2 = 2131296999;

    public static final int idUpperJ = 2131296530;

    public static final int idLowerJ = 2131296382;

    public static final int idUpperJ0 = 2131296797;

    public static final int idLowerJ0 = 2131296612;

    public static final int idUpperJ1 = 2131296951;

    public static final int idLowerJ1 = 2131296914;

    public static final int idLowerJ2 = 2131297000;

    public static final int idUpperK = 2131296531;

    public static final int idLowerK = 2131296383;

    public static final int idUpperK0 = 2131296798;

    public static final int idLowerK0 = 2131296613;

    public static final int idUpperK1 = 2131296953;

    public static final int idLowerK1 = 2131296915;

    public static final int idUpperL = 2131296533;

    public static final int idLowerL = 2131296384;

    public static final int idUpperL0 = 2131296835;

    public static final int idLowerL0 = 2131296702;

    public static final int idUpperL1 = 2131296954;

    public static final int idLowerL1 = 2131296917;

    public static final int idUpperM = 2131296535;

    public static final int idLowerM = 2131296385;

    public static final int idUpperM0 = 2131296836;

    public static final int idLowerM0 = 2131296706;

    public static final int idUpperM1 = 2131296955;

    public static final int idLowerM1 = 2131296920;

    public static final int idUpperN = 2131296536;

    public static final int idLowerN = 2131296386;

    public static final int idUpperN0 = 2131296837;

    public static final int idLowerN0 = 2131296717;

    public static final int idUpperN1 = 2131296956;

    public static final int idLowerN1 = 2131296921;

    public static final int idUpperO = 2131296537;

    public static final int idLowerO = 2131296391;

    public static final int idUpperO0 = 2131296839;

    public static final int idLowerO0 = 2131296718;

    public static final int idUpperO1 = 2131296957;

    public static final int idLowerO1 = 2131296923;

    public static final int idUpperP = 2131296538;

    public static final int idLowerP = 2131296394;

    public static final int idUpperP0 = 2131296853;

    public static final int idLowerP0 = 2131296719;

    public static final int idUpperP1 = 2131296958;

    public static final int idLowerP1 = 2131296924;

    public static final int idUpperQ = 2131296539;

    public static final int idLowerQ = 2131296401;

    public static final int idUpperQ0 = 2131296854;

    public static final int idLowerQ0 = 2131296720;

    public static final int idUpperQ1 = 2131296959;

    public static final int idLowerQ1 = 2131296925;

    /**
     * The members for this letter are declared in a different order from the other letters. That
     * has no effect, because each field is an independent constant.
     */
    public static final int idUpperR = 2131296546;

    public static final int idUpperR0 = 2131296879;

    public static final int idLowerR = 2131296402;

    public static final int idUpperR1 = 2131296960;

    public static final int idLowerR0 = 2131296722;

    public static final int idLowerR1 = 2131296927;

    public static final int idUpperS = 2131296554;

    public static final int idLowerS = 2131296403;

    public static final int idUpperS0 = 2131296893;

    public static final int idLowerS0 = 2131296723;

    public static final int idUpperS1 = 2131296961;

    public static final int idLowerS1 = 2131296928;

    public static final int idUpperT = 2131296561;

    public static final int idLowerT = 2131296404;

    public static final int idUpperT0 = 2131296894;

    public static final int idLowerT0 = 2131296731;

    public static final int idUpperT1 = 2131296962;

    public static final int idLowerT1 = 2131296929;

    public static final int idUpperU = 2131296562;

    public static final int idLowerU = 2131296405;

    public static final int idUpperU0 = 2131296895;

    public static final int idLowerU0 = 2131296732;

    public static final int idUpperU1 = 2131296963;

    public static final int idLowerU1 = 2131296930;

    public static final int idUpperV = 2131296563;

    public static final int idLowerV = 2131296406;

    public static final int idUpperV0 = 2131296896;

    public static final int idLowerV0 = 2131296735;

    public static final int idUpperV1 = 2131296964;

    public static final int idLowerV1 = 2131296931;

    public static final int idUpperW = 2131296568;

    public static final int idLowerW = 2131296449;

    public static final int idUpperW0 = 2131296897;

    public static final int idLowerW0 = 2131296736;

    public static final int idUpperW1 = 2131296965;

    public static final int idLowerW1 = 2131296932;

    public static final int idUpperX = 2131296575;

    public static final int idLowerX = 2131296462;

    public static final int idUpperX0 = 2131296898;

    public static final int idLowerX0 = 2131296740;

    public static final int idUpperX1 = 2131296966;

    public static final int idLowerX1 = 2131296933;

    public static final int idUpperY = 2131296576;

    public static final int idLowerY = 2131296485;

    public static final int idUpperY0 = 2131296899;

    public static final int idLowerY0 = 2131296746;

    public static final int idUpperY1 = 2131296967;

    public static final int idLowerY1 = 2131296936;

    public static final int idUpperZ = 2131296578;

    public static final int idLowerZ = 2131296486;

    public static final int idUpperZ0 = 2131296902;

    public static final int idLowerZ0 = 2131296747;

    public static final int idUpperZ1 = 2131296968;

    public static final int idLowerZ1 = 2131296941;

    // View ids by the names the screens use.
    public static final int accountName = R.id.accountName;

    /**
     * Each alias from here on has the same name as the R.id entry it reads, except
     * fragmentContainer.
     */
    public static final int appFlyerSwitch = R.id.appFlyerSwitch;

    public static final int appFlyerSwitchSecond = R.id.appFlyerSwitchSecond;

    /**
     * backButton, btn_back, btnBack and btn_detail_back are separate R.id entries with different
     * values. findViewById with one of them returns null for a view that declares another.
     */
    public static final int backButton = R.id.backButton;

    /**
     * birthDate and birthday are two different ids, and the one a layout declares decides which
     * lookup finds the view.
     */
    public static final int birthDate = R.id.birthDate;

    public static final int birthday = R.id.birthday;

    public static final int btn_back = R.id.btn_back;

    public static final int btn_close = R.id.btn_close;

    public static final int btn_close_land = R.id.btn_close_land;

    public static final int btn_date_cancel = R.id.btn_date_cancel;

    public static final int btn_date_ok = R.id.btn_date_ok;

    public static final int btn_deactive = R.id.btn_deactive;

    public static final int btn_deactive_back = R.id.btn_deactive_back;

    public static final int btn_deactive_close = R.id.btn_deactive_close;

    public static final int btn_detail_back = R.id.btn_detail_back;

    public static final int btn_facebook = R.id.btn_facebook;

    public static final int btn_facebook_land = R.id.btn_facebook_land;

    public static final int btn_forgot_password = R.id.btn_forgot_password;

    public static final int btn_forgot_password_land = R.id.btn_forgot_password_land;

    public static final int btn_google = R.id.btn_google;

    public static final int btn_google_land = R.id.btn_google_land;

    public static final int btn_login = R.id.btn_login;

    public static final int btn_login_land = R.id.btn_login_land;

    public static final int btn_open_settings = R.id.btn_open_settings;

    /**
     * btn_submit, btnSubmit and submitButton are three distinct ids and do not stand in for one
     * another.
     */
    public static final int btn_submit = R.id.btn_submit;

    public static final int btnBack = R.id.btnBack;

    public static final int btnSubmit = R.id.btnSubmit;

    /**
     * cardLayout and layout_card resolve to different values.
     */
    public static final int cardLayout = R.id.cardLayout;

    /**
     * closeButton, btn_close, closeImage and fl_close each map to their own id.
     */
    public static final int closeButton = R.id.closeButton;

    public static final int closeImage = R.id.closeImage;

    public static final int code_layout = R.id.code_layout;

    public static final int codeInput = R.id.codeInput;

    public static final int confirmPasswordInput = R.id.confirmPasswordInput;

    public static final int confirmPasswordToggle = R.id.confirmPasswordToggle;

    /**
     * fragmentContainer below resolves to this same value, so both names reach one view.
     */
    public static final int container = R.id.container;

    public static final int containerLayout = R.id.containerLayout;

    public static final int contentCard = R.id.contentCard;

    public static final int dashboard_back = R.id.dashboard_back;

    public static final int dashboard_back_area = R.id.dashboard_back_area;

    public static final int dashboard_back_icon = R.id.dashboard_back_icon;

    public static final int dashboard_back_text = R.id.dashboard_back_text;

    public static final int dashboard_container = R.id.dashboard_container;

    public static final int dashboard_guideline_bottom = R.id.dashboard_guideline_bottom;

    public static final int dashboard_guideline_middle = R.id.dashboard_guideline_middle;

    public static final int dashboard_guideline_top = R.id.dashboard_guideline_top;

    public static final int date_picker = R.id.date_picker;

    public static final int deactive = R.id.deactive;

    public static final int deactive_guideline_bottom = R.id.deactive_guideline_bottom;

    public static final int deactive_guideline_end = R.id.deactive_guideline_end;

    public static final int deactive_guideline_start = R.id.deactive_guideline_start;

    public static final int deactive_guideline_top = R.id.deactive_guideline_top;

    public static final int dialogCancel = R.id.dialogCancel;

    public static final int dialogContainer = R.id.dialogContainer;

    public static final int dialogContent = R.id.dialogContent;

    public static final int dialogOk = R.id.dialogOk;

    public static final int dialogRoot = R.id.dialogRoot;

    public static final int dialogTitle = R.id.dialogTitle;

    /**
     * edit_password, edt_password and the old, new and confirm password fields are each distinct
     * ids.
     */
    public static final int edit_password = R.id.edit_password;

    public static final int edit_password_land = R.id.edit_password_land;

    public static final int edit_username = R.id.edit_username;

    public static final int edit_username_land = R.id.edit_username_land;

    public static final int edt_account = R.id.edt_account;

    public static final int edt_confirm_password = R.id.edt_confirm_password;

    public static final int edt_input = R.id.edt_input;

    public static final int edt_password = R.id.edt_password;

    /**
     * edtConfirmPassword, edt_confirm_password and confirmPasswordInput are three separate ids.
     */
    public static final int edtConfirmPassword = R.id.edtConfirmPassword;

    public static final int edtNewPassword = R.id.edtNewPassword;

    public static final int edtOldPassword = R.id.edtOldPassword;

    public static final int email = R.id.email;

    public static final int emailInput = R.id.emailInput;

    public static final int emailOrPhoneInput = R.id.emailOrPhoneInput;

    public static final int emailStatus = R.id.emailStatus;

    public static final int emailStepLayout = R.id.emailStepLayout;

    /**
     * error_text, errorText, text_error, txt_error and tvError are five distinct ids. A view is
     * found only under the one its layout declares.
     */
    public static final int error_text = R.id.error_text;

    public static final int errorText = R.id.errorText;

    public static final int fl_bg = R.id.fl_bg;

    public static final int fl_close = R.id.fl_close;

    public static final int fl_email = R.id.fl_email;

    public static final int fl_email_code = R.id.fl_email_code;

    public static final int fl_root = R.id.fl_root;

    public static final int formLayout = R.id.formLayout;

    /**
     * This is the only alias whose name differs from the R.id entry it reads. It equals container,
     * so a fragment transaction that targets it places fragments in the view whose id is
     * container.
     */
    public static final int fragmentContainer = R.id.container; // activity_host has one fragment container

    public static final int guideline_center_end = R.id.guideline_center_end;

    public static final int guideline_center_start = R.id.guideline_center_start;

    /**
     * guideline_end and guidelineEnd are different ids, and so are guideline_start and
     * guidelineStart.
     */
    public static final int guideline_end = R.id.guideline_end;

    public static final int guideline_start = R.id.guideline_start;

    public static final int guidelineEnd = R.id.guidelineEnd;

    public static final int guidelineStart = R.id.guidelineStart;

    public static final int icoNavBack = R.id.icoNavBack;

    public static final int id_content2 = R.id.id_content2;

    public static final int idNumberInput = R.id.idNumberInput;

    public static final int image_background = R.id.image_background;

    public static final int image_policy_check = R.id.image_policy_check;

    public static final int image_policy_check_land = R.id.image_policy_check_land;

    public static final int image_subscribe_check = R.id.image_subscribe_check;

    public static final int image_subscribe_check_land = R.id.image_subscribe_check_land;

    public static final int img_detail_thumbnail = R.id.img_detail_thumbnail;

    public static final int img_toggle = R.id.img_toggle;

    public static final int img_update_icon = R.id.img_update_icon;

    public static final int includeLayout = R.id.includeLayout;

    public static final int infoUserContainer = R.id.infoUserContainer;

    public static final int infoUserOverlay = R.id.infoUserOverlay;

    public static final int issueDate = R.id.issueDate;

    public static final int iv_icon = R.id.iv_icon;

    public static final int iv_thumb = R.id.iv_thumb;

    public static final int layout_card = R.id.layout_card;

    public static final int layout_card_land = R.id.layout_card_land;

    public static final int layout_root = R.id.layout_root;

    public static final int messageText = R.id.messageText;

    public static final int mobile = R.id.mobile;

    public static final int mobileStatus = R.id.mobileStatus;

    public static final int nameInput = R.id.nameInput;

    public static final int newPasswordInput = R.id.newPasswordInput;

    public static final int newPasswordToggle = R.id.newPasswordToggle;

    public static final int newsList = R.id.newsList;

    public static final int otpInput = R.id.otpInput;

    public static final int otpStepLayout = R.id.otpStepLayout;

    public static final int passport = R.id.passport;

    public static final int passwordStepLayout = R.id.passwordStepLayout;

    public static final int paymentSwitch = R.id.paymentSwitch;

    public static final int phoneInput = R.id.phoneInput;

    public static final int progress_bar = R.id.progress_bar;

    public static final int progress_detail = R.id.progress_detail;

    public static final int recyclerView = R.id.recyclerView;

    public static final int requestCodeButton = R.id.requestCodeButton;

    public static final int resendButton = R.id.resendButton;

    public static final int resetPasswordButton = R.id.resetPasswordButton;

    /**
     * rootLayout, layout_root and fl_root are three separate ids.
     */
    public static final int rootLayout = R.id.rootLayout;

    public static final int rowCall = R.id.rowCall;

    public static final int rowInfoBasic = R.id.rowInfoBasic;

    public static final int rowInfoMore = R.id.rowInfoMore;

    public static final int rowLinkFirst = R.id.rowLinkFirst;

    public static final int rowLinkFourth = R.id.rowLinkFourth;

    public static final int rowLinkSecond = R.id.rowLinkSecond;

    public static final int rowLinkThird = R.id.rowLinkThird;

    public static final int rowSettingLogout = R.id.rowSettingLogout;

    public static final int rowUpdatePwd = R.id.rowUpdatePwd;

    public static final int rowVerifyEmail = R.id.rowVerifyEmail;

    public static final int rowVerifyPhone = R.id.rowVerifyPhone;

    public static final int rvAppInfo = R.id.rvAppInfo;

    public static final int rvFacebook = R.id.rvFacebook;

    public static final int savePasswordButton = R.id.savePasswordButton;

    public static final int scrollContent = R.id.scrollContent;

    public static final int securityHint = R.id.securityHint;

    public static final int send_code_btn = R.id.send_code_btn;

    public static final int send_email_btn = R.id.send_email_btn;

    public static final int submitButton = R.id.submitButton;

    public static final int swAppleLogin = R.id.swAppleLogin;

    public static final int swFacebookLogin = R.id.swFacebookLogin;

    public static final int swGoogleLogin = R.id.swGoogleLogin;

    public static final int tab_layout = R.id.tab_layout;

    public static final int tab_news = R.id.tab_news;

    public static final int tab_user = R.id.tab_user;

    public static final int text_error = R.id.text_error;

    public static final int text_error_land = R.id.text_error_land;

    public static final int text_privacy_bottom = R.id.text_privacy_bottom;

    public static final int text_privacy_top = R.id.text_privacy_top;

    public static final int text_register = R.id.text_register;

    public static final int text_register_button = R.id.text_register_button;

    public static final int text_register_land = R.id.text_register_land;

    public static final int text_register_link = R.id.text_register_link;

    public static final int text_terms_bottom = R.id.text_terms_bottom;

    public static final int text_terms_top = R.id.text_terms_top;

    /**
     * text_title and tv_title are different ids.
     */
    public static final int text_title = R.id.text_title;

    public static final int text_title_land = R.id.text_title_land;

    public static final int tv_category = R.id.tv_category;

    public static final int tv_datetime = R.id.tv_datetime;

    public static final int tv_des = R.id.tv_des;

    public static final int tv_detail = R.id.tv_detail;

    public static final int tv_detail_date = R.id.tv_detail_date;

    public static final int tv_detail_hidden_title = R.id.tv_detail_hidden_title;

    public static final int tv_detail_title = R.id.tv_detail_title;

    public static final int tv_header_date_time = R.id.tv_header_date_time;

    public static final int tv_name = R.id.tv_name;

    public static final int tv_title = R.id.tv_title;

    public static final int tvError = R.id.tvError;

    public static final int txt_error = R.id.txt_error;

    public static final int txt_privacy = R.id.txt_privacy;

    public static final int txt_terms = R.id.txt_terms;

    public static final int txt_update_error = R.id.txt_update_error;

    public static final int txt_update_title = R.id.txt_update_title;

    public static final int verifyOtpButton = R.id.verifyOtpButton;

    /**
     * Any alias added here must name an id that exists in R.id, or the class fails to compile.
     */
    public static final int web_detail_content = R.id.web_detail_content;
}
