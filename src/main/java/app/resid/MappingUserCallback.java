/*
 * Keeps the character and server values of one character-mapping request so that a rejected
 * request can be sent again. On error code -1001 it asks AppHelper to refresh the tokens and
 * passes a MappingUserRetryCallback that wraps this object. That callback reads these fields and
 * calls syncCharacterMapping again. Every other callback and error code does nothing.
 */
package app.resid;

import app.callbacks.ResultCallback;
import app.tracking.AppHelper;
import vlive.itap.domain.response.BaseResponse;

class MappingUserCallback implements ResultCallback<BaseResponse<String>> {
    final String characterName;
    final String characterId;
    final String characterLevel;
    final String serverName;
    final String server;
    final SessionManager sessionManager;
    MappingUserCallback(SessionManager sessionManager,
                        String characterName,
                        String characterId,
                        String characterLevel,
                        String serverName,
                        String server) {
        this.sessionManager = sessionManager;
        this.characterName = characterName;
        this.characterId = characterId;
        this.characterLevel = characterLevel;
        this.serverName = serverName;
        this.server = server;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(BaseResponse<String> data) {

    }

    @Override
    public void onRequestError(int code, Throwable throwable) {
        // Token rejected: refresh it, then retry the mapping
        if (code == -1001){
            // Passing this gives the retry the session manager and all five original values. The
            // static currentActivity is read when the error arrives, not when the callback is
            // built.
            AppHelper.refreshTokens(new MappingUserRetryCallback(this), SessionManager.currentActivity);
        }
    }

    @Override
    public void onRequestFinish() {

    }
}
