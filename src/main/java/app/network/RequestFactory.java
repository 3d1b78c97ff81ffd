/*
 * Declares one factory method that turns a URL, a tag, a timeout, a set of header-style strings,
 * an optional byte payload, a parameter map and two flags into an ApiResponse.
 */
package app.network;

import api.ApiResponse;

import java.util.Map;

public interface RequestFactory {
    /**
     * Nothing here fixes the timeout's unit, whether arguments may be null, or what the two
     * boolean flags change; each implementation decides.
     */
    ApiResponse createRequest(
            final String url,
            final String tag,
            final long requestTimeout,
            final String token,
            final String appId,
            final String deviceId,
            final String resolution,
            final String density,
            final String version,
            final String lang,
            final String channel,
            final String distribution,
            final String extraHeader,
            final byte[] payload,
            final Map<String, String> params,
            final boolean indirectReq,
            final boolean isOmoteUrl);
}
