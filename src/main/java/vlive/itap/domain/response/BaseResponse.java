/*
 * Gson fills the fields by the keys in @SerializedName, so a field can be renamed without changing
 * what is read.
 */
package vlive.itap.domain.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every API reply: {"code":int,"message":str,"data":T}; code 0 means success.
 */
@Keep
public class BaseResponse<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        // 0 when the reply has no code key.
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        // Null when the reply has no data key.
        return data;
    }
}
