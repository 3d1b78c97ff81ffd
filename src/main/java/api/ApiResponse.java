package api;

/**
 * The result type of app.network.RequestFactory.createRequest; nothing reads a member of it.
 */
public class ApiResponse {
}
