package app.tracking;

/**
 * Login source carried by LoginResult2; ordinal() values shift if the constants are reordered.
 */
public enum LoginType {
    PRODUCTION,
    APP_INFO,
    GOOGLE,
    FACEBOOK,
}
