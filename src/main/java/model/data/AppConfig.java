package model.data;

/**
 * The SDK's data config: initSdk stores the given fields in prefs and loadAppInfoFromPrefs restores
 * them; the hot link fields are filled by AppHelper.fetchAppConfig and are not stored.
 */
public class AppConfig {
    public String version;
    public String clientId;
    public String clientSecret;
    public String platformOS;
    public String locale;
    public String afDevKey;
    public String appleClientId;
    public String siteKey;
    public String scope;
    public String googleWebClientId;
    public String packageId;
    public String[] achievedLevels;
    public String[] achievedVips;

    public String hotLinkHomepage;
    public String hotLinkFanpage;
    public String hotLinkGroup;
    public String hotLinkChat;
    public String hotline;

    public String debugTag;
}
