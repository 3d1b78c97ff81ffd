/*
 * Lazily creates one shared client whose base URL is the production or development hub host, read
 * from SessionManager when that instance is first built.
 */
package app.api;

import app.resid.SessionManager;

public class HubApiClient extends ApiClient {
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) instance = new HubApiClient();
        return instance;
    }

    @Override
    public String baseUrl() {
        if (SessionManager.getInstance().isProductionMode())
            return "https://hub.service.example/";
        return "https://dev-hub.service.example/";
    }
}
