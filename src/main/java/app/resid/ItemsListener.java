/*
 * Callback that receives either a list of purchase records or an Error.
 */
package app.resid;

import java.util.List;

import model.data.PurchaseRecord;

public interface ItemsListener {
    void onItems(List<PurchaseRecord> items);
    void onError(Error err);
}
