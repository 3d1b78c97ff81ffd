package app.callbacks;

/**
 * The execute methods call onRequestStart, then onSuccess or onRequestError, then onRequestFinish.
 */
public interface ResultCallback<T> {

    void onRequestError(int code, Throwable error);

    void onRequestStart();

    void onRequestFinish();

    void onSuccess(T response);
}
