/*
 * Keeps one lazily built client for the identity host, choosing the production or development URL
 * from SessionManager's mode at first construction.
 */
package app.api;

import app.resid.SessionManager;

public class IdApiClient extends ApiClient {
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) instance = new IdApiClient();
        return instance;
    }

    @Override
    public String baseUrl() {
        if (SessionManager.getInstance().isProductionMode())
            return "https://id.service.example/";
        return "https://dev-id.service.example/";
    }
}
