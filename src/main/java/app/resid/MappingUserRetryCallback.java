/*
 * Finishes the token-refresh step of a failed character mapping. On success it sends the mapping
 * again, using the values stored in the wrapped MappingUserCallback. On error code -1008 it opens
 * the status screen with the re-login message, and it ignores every other outcome.
 */
package app.resid;

import app.callbacks.ResultCallback;
import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;

class MappingUserRetryCallback implements ResultCallback<BaseResponse<DataWrapper>> {
    final MappingUserCallback mappingCallback;
    MappingUserRetryCallback(MappingUserCallback mappingCallback) {
        this.mappingCallback = mappingCallback;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(BaseResponse<DataWrapper> data) {
        // The replay goes through syncCharacterMapping, which builds a new MappingUserCallback, so
        // another -1001 starts another refresh round.
        this.mappingCallback.sessionManager.syncCharacterMapping(mappingCallback.characterName, mappingCallback.characterId, mappingCallback.characterLevel, mappingCallback.serverName, mappingCallback.server);

    }

    @Override
    public void onRequestError(int code, Throwable throwable) {
        // Session expired: show the re-login message
        if(code == -1008){
            SessionManager.openStatusScreenOf(mappingCallback.sessionManager, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        }
    }

    @Override
    public void onRequestFinish() {

    }
}
