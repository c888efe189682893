/*
 * Holds one process-wide base URL in a static field, which is set to a built-in default when the
 * class loads and can be restored with resetBaseUrl.
 */
package app.http;

public final class ApiConfig {
    public static final ApiConfig instance = new ApiConfig();
    public static String baseUrl;

    static {
        instance.resetBaseUrl();
    }

    private ApiConfig() {
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }

    public final void resetBaseUrl() {
        setBaseUrl("https://update.app-backend.example/api/json");
    }
}
