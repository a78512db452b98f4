/*
 * Keeps the server base URL and a debug flag in volatile static fields shared by the whole
 * process. URL building reads the base URL, and the test check looks for a local host inside it.
 */
package com.quavafen.stepaward.business.environment;

/**
 * The server environment. The server URL is a setting: the system property "weather.server.url", or
 * whatever setServerUrl last stored; it always ends with "/".
 */
public final class EnvironmentUtil {

    private static volatile String serverUrl = System.getProperty("weather.server.url", "http://127.0.0.1:8080/");

    private static volatile boolean debugMode;

    private EnvironmentUtil() {
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * A server on this machine is the test environment.
     */
    public static boolean isTestEnvironment() {
        return serverUrl.contains("127.0.0.1") || serverUrl.contains("localhost");
    }
}
