/*
 * Declares five callbacks: a user with three token strings, a user alone, an Error, two id
 * strings, or closure.
 */
package app.resid;

import model.data.UserInfo;

public interface ConnectionListener {
    void onConnected(UserInfo user, String accessToken, String refreshToken, String idToken);
    void onSession(UserInfo user);
    void onError(Error err);
    void onMessage(String orderId, String productId);
    void onClosed();
}
