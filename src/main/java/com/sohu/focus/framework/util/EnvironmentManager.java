/*
 * Chooses the server addresses the app talks to from a shared, mutable environment setting, and
 * ties debug logging to that setting. initEnvironment sets curEnvironment and LogUtils.DEBUG, and
 * each getter then reads curEnvironment, so calls made before initEnvironment get the QA
 * addresses. When the focus.server system property is set, the chat socket, chat and new-house
 * getters build addresses from it instead, while getLoginUrl always follows the environment.
 */
package com.sohu.focus.framework.util;

public class EnvironmentManager {
    public static final int LOCAL_ENVIRONMENT = 1;
    public static final int QA_ENVIRONMENT = 2;
    public static final int OFFICIAL_ENVIRONMENT = 3;
    
    /**
     * Public and writable, so assigning it directly changes the URLs without updating
     * LogUtils.DEBUG.
     */
    public static int curEnvironment = QA_ENVIRONMENT;

    public static void initEnvironment(int environment) {
        curEnvironment = environment;
        // Only OFFICIAL_ENVIRONMENT turns logging off; any other value, including unknown ones,
        // turns it on.
        if (curEnvironment == OFFICIAL_ENVIRONMENT)
            LogUtils.DEBUG = false;
        else
            LogUtils.DEBUG = true;
    }

    public static String getKeepServiceWsUri() {
        if (localServer() != null)
            return "ws://" + localServer().replaceFirst(":(\\d+)$", "") + ":" + (localPort() + 1) + "/";
        String wsUri = "";
        switch (curEnvironment) {
            case LOCAL_ENVIRONMENT:
                wsUri = "ws://qa.chat.example/";
                break;
            case QA_ENVIRONMENT:
                wsUri = "ws://qa.chat.example/";
                break;
            case OFFICIAL_ENVIRONMENT:
                wsUri = "ws://chat.example/";
                break;
            // Values outside the three constants fall back to the QA address.
            default:
                wsUri = "ws://qa.chat.example/";
            break;
        }
        return wsUri;
    }
    
    public static String getChatBaseUrl() {
        if (localServer() != null)
            return "http://" + localServer() + "/chat/";
        String wsUri = "";
        switch (curEnvironment) {
        case LOCAL_ENVIRONMENT:
            wsUri = "http://qa.chat.example/";
            break;
        case QA_ENVIRONMENT:
            wsUri = "http://qa.chat.example/";
            break;
        case OFFICIAL_ENVIRONMENT:
            wsUri = "http://chat.example/";
            break;
        default:
            wsUri = "http://qa.chat.example/";
        break;
    }
    return wsUri;
    }
    
    public static String getNewHouseBaseUrl() {
        if (localServer() != null)
            return "http://" + localServer() + "/";
        String wsUri = "";
        switch (curEnvironment) {
            case LOCAL_ENVIRONMENT:
                wsUri = "http://newhouse-api.local.staging.example/";
                break;
            case QA_ENVIRONMENT:
                wsUri = "http://newhouse-api.staging.example/";
                break;
            case OFFICIAL_ENVIRONMENT:
                wsUri = "http://newhouse-api.example/";
                break;
            default:
                wsUri = "http://newhouse-api.staging.example/";
            break;
        }
        return wsUri;
    }
    
    public static String getLoginUrl() {
        // There is no focus.server override here; LOCAL and QA share the shown=1 address.
        String loginUrl = "";
        switch (curEnvironment) {
            case LOCAL_ENVIRONMENT:
            case QA_ENVIRONMENT:
                loginUrl = "http://login.example/signin?shown=1&ru=AppLoginSuceess";
                break;
            case OFFICIAL_ENVIRONMENT:
                loginUrl = "http://login.example/signin?shown=0&ru=AppLoginSuceess";
                break;
            default:
                loginUrl = "http://login.example/signin?shown=1&ru=AppLoginSuceess";
                break;
        }
        return loginUrl;
    }

    /**
     * The setting focus.server ("host:port", a system property) points every base URL at the
     * replacement servers on this machine: HTTP at port, the chat socket at port + 1.
     */
    private static String localServer() {
        return System.getProperty("focus.server");
    }

    private static int localPort() {
        // The greedy ".*:" removes everything up to the last colon, so "localhost:8080" yields
        // 8080; a value with no colon is parsed whole, and "localhost" throws
        // NumberFormatException.
        return Integer.parseInt(localServer().replaceFirst("^.*:", ""));
    }
}
