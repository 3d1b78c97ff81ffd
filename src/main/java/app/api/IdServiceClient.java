/*
 * Lazily builds its own shared client for the same identity hosts as IdApiClient, picking
 * production or development from SessionManager when first created.
 */
package app.api;

import app.resid.SessionManager;

public class IdServiceClient extends ApiClient {
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) instance = new IdServiceClient();
        return instance;
    }

    @Override
    public String baseUrl() {
        if (SessionManager.getInstance().isProductionMode()) return "https://id.service.example/";
        return "https://dev-id.service.example/";
    }
}
