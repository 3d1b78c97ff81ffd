package vlive.itap.domain.response;

import androidx.annotation.Keep;

/**
 * The tracking event the retention-day call names; an empty name means no event to send.
 */
@Keep
public class TrackingEventWrapper {
    private String eventName;

    public String getEventName() {
        return eventName;
    }
}
