package app.tracking;

public class AppConfig {
    public static Boolean portrait;
    /**
     * The chained assignment sets both portrait and loggingEnabled to TRUE when the class loads.
     */
    public static Boolean loggingEnabled = portrait = Boolean.TRUE;
    /**
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes.
     */
    public static long sessionTimeoutMillis = 15 * 60 * 1000;
    public static String appleRedirectUrl = "https://id.example/api-core/v2/oidc-service/auth/apple/app/redirect";
    public static String appleDevRedirectUrl = "https://dev-id.example/api-core/v2/oidc-service/auth/apple/app/redirect";
    public static String appleScope = "name%20email";
    public static String apiKey = "";

}
