/*
 * Callback that receives the clicked View and an int position.
 */
package app.callbacks;

import android.view.View;

public interface ViewClickListener {
    void onItemClick(View view, int position);
}
