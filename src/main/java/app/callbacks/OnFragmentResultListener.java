/*
 * Callback that receives a request key and a Bundle of result data.
 */
package app.callbacks;

import android.os.Bundle;

public interface OnFragmentResultListener {
    void onFragmentResult(String requestKey, Bundle data);
}
