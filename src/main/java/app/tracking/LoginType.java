package app.tracking;

/**
 * Login source carried by ConfigEntry; ordinal() values shift if the constants are reordered.
 */
public enum LoginType {
    PRODUCTION,
    APP_INFO,
    GOOGLE,
    FACEBOOK,
}
