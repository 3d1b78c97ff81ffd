package app.callbacks;

import model.data.UserInfo;

/**
 * The headless login's result: an error's message and code, or the user with the tokens.
 */
public interface ClientCallback {
    void notifyStatus(String message, Integer code);

    void submit(UserInfo userInfo, String accessToken, String refreshToken, String idToken);
}
