package vlive.itap.domain.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The tokens a token call returns; id_token is a JWT whose payload holds AccountID and AccountName.
 */
@Keep
public class DataWrapper {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
