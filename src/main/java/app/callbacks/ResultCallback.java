package app.callbacks;

/**
 * The execute methods call onStart2, then onSuccess or onError2, then onFinish2.
 */
public interface ResultCallback<T> {

    void onError2(int code, Throwable error);

    void onStart2();

    void onFinish2();

    void onSuccess(T response);
}
