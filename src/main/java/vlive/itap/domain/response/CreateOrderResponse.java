package vlive.itap.domain.response;

import androidx.annotation.Keep;

/**
 * The order an IAP init call creates.
 */
@Keep
public class CreateOrderResponse {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
