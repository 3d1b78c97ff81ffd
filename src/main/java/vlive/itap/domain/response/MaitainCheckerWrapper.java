/*
 * Gson model of a server status response. It holds a maintenance flag and message, a list of FCM
 * topics, switches for three login providers and an optional required security level, on top of
 * DataWrapper. @Keep stops shrinking from removing or renaming the fields that @SerializedName
 * maps.
 */
package vlive.itap.domain.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MaitainCheckerWrapper extends DataWrapper {

    /**
     * Gson sets the fields directly, so any boolean key missing from the JSON stays false.
     */
    @SerializedName("isMaintained")
    private boolean isMaintained;

    @SerializedName("messageMaintain")
    private String messageMaintain;

    @SerializedName("fcmTopics")
    private List<String> fcmTopics;

    @SerializedName("enableGoogleLogin")
    private boolean enableGoogleLogin;

    @SerializedName("enableFacebookLogin")
    private boolean enableFacebookLogin;

    @SerializedName("enableAppleLogin")
    private boolean enableAppleLogin;

    /**
     * Boxed, so this is null when the key is absent, unlike the booleans; check before unboxing.
     */
    @SerializedName("requireSecurityLevel")
    private Integer requireSecurityLevel;

    public List<String> getFcmTopics() {
        return fcmTopics;
    }

    public String getMessageMaintain() {
        return messageMaintain;
    }

    public Integer getRequireSecurityLevel() { return requireSecurityLevel; }

    public boolean isEnableAppleLogin() {
        return enableAppleLogin;
    }

    public boolean isEnableFacebookLogin() {
        return enableFacebookLogin;
    }

    public boolean isEnableGoogleLogin() {
        return enableGoogleLogin;
    }

    public boolean isMaintained() {
        return isMaintained;
    }

    public void setEnableAppleLogin(boolean enableAppleLogin) {
        this.enableAppleLogin = enableAppleLogin;
    }

    public void setEnableFacebookLogin(boolean enableFacebookLogin) {
        this.enableFacebookLogin = enableFacebookLogin;
    }

    public void setEnableGoogleLogin(boolean enableGoogleLogin) {
        this.enableGoogleLogin = enableGoogleLogin;
    }

    public void setFcmTopics(List<String> fcmTopics) {
        this.fcmTopics = fcmTopics;
    }

    public void setMaintained(boolean maintained) {
        isMaintained = maintained;
    }

    public void setMessageMaintain(String messageMaintain) {
        this.messageMaintain = messageMaintain;
    }

    /**
     * Takes an int and autoboxes it, so this setter can never put the field back to null.
     */
    public void setRequireSecurityLevel(int requireSecurityLevel) { this.requireSecurityLevel = requireSecurityLevel;}
}
