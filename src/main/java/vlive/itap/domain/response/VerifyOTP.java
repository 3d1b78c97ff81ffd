/*
 * Gson model of an OTP verification result: whether the code was confirmed, an expiry timestamp
 * and a token. All three fields are boxed or references, so any key absent from the JSON reads
 * back as null.
 */
package vlive.itap.domain.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VerifyOTP {
    @SerializedName("confirmed")
    private Boolean confirmed;

    @SerializedName("expireTs")
    private Long expireTs;

    @SerializedName("token")
    private String token;

    /**
     * May return null as well as true or false; unbox only after a null check.
     */
    public Boolean getConfirmed() {
        return confirmed;
    }

    public Long getExpireTs() {
        return expireTs;
    }

    public String getToken() {
        return token;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setExpireTs(Long expireTs) {
        this.expireTs = expireTs;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
