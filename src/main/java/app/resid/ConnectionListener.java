package app.resid;

import model.data.UserInfo;

/**
 * Callback interface; implementers receive connection, session, message, error and close events.
 */
public interface ConnectionListener {
    void onConnected(UserInfo user, String token, String expiredDate, String refCode);
    void onSession(UserInfo user);
    void onError(Error err);
    void onMessage(String secret, String token);
    void onClosed();
}
