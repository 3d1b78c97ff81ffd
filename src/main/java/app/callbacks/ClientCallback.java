package app.callbacks;

import model.data.UserInfo;

/**
 * Reports an action's status and submits user content with a title and tag.
 */
public interface ClientCallback {
    void notifyStatus(String action, Integer status);

    void submit(UserInfo userInfo, String content, String title, String tag);
}
