package vlive.itap.domain.response;

import androidx.annotation.Keep;

/**
 * The hot links and hotline of the app, from the hub's hotlink call.
 */
@Keep
public class AppConfWrapper {
    private String hotLinkHomepage;
    private String hotLinkFanpage;
    private String hotLinkGroup;
    private String hotLinkChat;
    private String hotline;

    public String getHotLinkHomepage() {
        return hotLinkHomepage;
    }

    public String getHotLinkFanpage() {
        return hotLinkFanpage;
    }

    public String getHotLinkGroup() {
        return hotLinkGroup;
    }

    public String getHotLinkChat() {
        return hotLinkChat;
    }

    public String getHotline() {
        return hotline;
    }
}
