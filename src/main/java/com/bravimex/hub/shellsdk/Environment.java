/*
 * Holds the app's service urls as static fields, chosen once, when the class is initialized, from
 * the develop mode then current in the ShellSDK singleton. The static block fills the
 * mode-specific fields, then passes every public non-final String field through local() so a
 * bravimex.server system property can redirect them, and last builds the two service API urls from
 * SERVER_AND_PORT. Because this runs only once, changing the develop mode afterwards leaves these
 * values as they were.
 */
package com.bravimex.hub.shellsdk;

/**
 * The initialize environment configuration.
 */
public class Environment  {

    public static final String DEBUG_LABEL = "HUB_DEBUG.SHELLSDK";

    public static final String PARTNER_IDENTIFIER = "YOUR_PARTNER_ID";

    public static final String SECRET_KEY_SUBFIX = "YOUR_SECRET_KEY_SUFFIX";

    /**
     * the service url path.
     */
    public static final String SERVICE_API_URL_PATH = "/service/mobile/service";


    /**
     * the service url path for crm type.
     */
    public static final String SERVICE_API_URL_PATH_CRM = "/service/mobile/crmService";

    /**
     * the url for upload image.
     */
    public static String IMAGE_UPLOAD_URL = null;

    /**
     * Scheme, host and optional port with no path; every mode assigns it, and the service API urls
     * append a path that begins with a slash.
     */
    public static String SERVER_AND_PORT;

    /**
     * Blank final, so the language requires its single assignment in the static block; the
     * override loop skips it as final, but it is built from the already rewritten SERVER_AND_PORT.
     */
    public static final String SERVICE_API_CRM_URL;
    /**
     * 含有系统维护提示的URL地址
     */
    public static String SYSTEM_MAINTENANCE_URL = "";

    /**
     * Assigned in every mode except Develop.
     */
    public static String SR_TEST_URL;

    public static String MESSAGE_SERVER_AND_PORT;

    public static String MESSAGE_CENTER_URL;

    public static String REQUEST_URL_SYNC;

    public static String REQUEST_URL_SUBMIT;

    public static String REQUEST_URL_PUSH;

    public static String REQUEST_URL_CRM_COMMIT;

    public static String REQUEST_URL_CRM_COMMIT_ALL;

    /**
     * Still null while the override loop runs and assigned only after it, so it takes any override
     * through SERVER_AND_PORT rather than through local().
     */
    public static String SERVICE_API_URL;

    public static String FORGET_ADA_URL;

    public static String MESSAGE_RING_REMIND;

    public static String MESSAGE_SERVER;

    public static String MESSAGE_MAIN_PAGE_URL;

    /**
     * Format pattern with one %d placeholder for the message id, so it needs an integral argument.
     */
    public static String MESSAGE_DETAIL_URL;

    public static final String IMAGE_UPLOAD_AES_KEY = "YOUR_AES_KEY";

    /**
     * When the system property bravimex.server (e.g. http://127.0.0.1:8080) is set, returns the url with
     * its scheme and host replaced by it.
     */
    public static String local(String url) {
        // Read on every call; the static block calls this during initialization, so the property
        // must be set before then for the stored urls to change.
        String server = System.getProperty("bravimex.server");
        return server == null || url == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    static {
        // A null develop mode makes this switch throw NullPointerException, which surfaces as a
        // failure to initialize the class.
        switch (ShellSDK.getInstance().getCurrentDevelopMode()) {
            // Develop sets only SERVER_AND_PORT; every other mode-specific field keeps its initial
            // value, null, or the empty string for SYSTEM_MAINTENANCE_URL.
            case Develop:
                SERVER_AND_PORT = "http://10.140.165.78:8080";
                break;

            // QaIn sets only the image upload, server and SR test urls, so the sync, message, CRM
            // and forgotten-password urls stay null.
            case QaIn:
                IMAGE_UPLOAD_URL = "http://qa.hub.example:4080/hub/idcardupload";
                SERVER_AND_PORT = "http://10.140.165.162:8080";
                SR_TEST_URL = "http://10.143.60.21/onlineTESys/login.jsp";
                break;

            // UAT leaves REQUEST_URL_CRM_COMMIT_ALL null.
            case UAT:
                SERVER_AND_PORT = "http://uat.hub.example:4081";
                IMAGE_UPLOAD_URL = "http://uat.hub.example/hub/idcardupload";
                SR_TEST_URL = "http://203.0.113.197/onlineTESys/login.jsp";
                SYSTEM_MAINTENANCE_URL
                        = "http://tips-qa.example/content/tips/pad/tips.html";
                MESSAGE_SERVER_AND_PORT = "http://uat.hub.example:4081";
                MESSAGE_CENTER_URL = "http://uat.hub.example:4081/message/WebSite/InfoCenter.html";
                REQUEST_URL_SYNC = "http://uat.hub.example:4081/sync/synchronize/syncData.json";
                REQUEST_URL_SUBMIT = "http://uat.hub.example:4081/sync/synchronize/submitData.json";
                REQUEST_URL_PUSH = "http://uat.hub.example:4081/sync/synchronize/syncPushCalendar.json";
                REQUEST_URL_CRM_COMMIT = "http://uat.hub.example:4081/crm/customer/submitCrmNoSyncData.do";
                FORGET_ADA_URL = "https://account-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
                MESSAGE_RING_REMIND = "http://uat.hub.example:4081/message/service/msg/updateMessageRingState.json";
                MESSAGE_RING_REMIND = "http://uat.hub.example:4081/message/service/msg/updateMessageRingState.json";
                MESSAGE_SERVER = "http://message-ft.example/termgateway/";
                MESSAGE_MAIN_PAGE_URL = "https://message-ft.example/index";
                MESSAGE_DETAIL_URL = "https://message-ft.example/msgDetail?id=%d";
                break;

            // QaOut assigns every mode-specific field, but its message and sync urls use a
            // different host from its SERVER_AND_PORT, so they do not follow it.
            case QaOut:
                IMAGE_UPLOAD_URL = "http://qa.hub.example:4080/hub/idcardupload";
                SERVER_AND_PORT = "http://qa.hub.example:4080";
                SR_TEST_URL = "http://203.0.113.197/onlineTESys/login.jsp";
                SYSTEM_MAINTENANCE_URL
                        = "http://tips-qa.example/content/tips/pad/tips.html";
                MESSAGE_SERVER_AND_PORT = "http://uat.hub.example:4081";
                MESSAGE_CENTER_URL = "http://uat.hub.example:4081/message/WebSite/InfoCenter.html";
                REQUEST_URL_SYNC = "http://uat.hub.example:4081/sync/synchronize/syncData.json";
                REQUEST_URL_SUBMIT = "http://uat.hub.example:4081/sync/synchronize/submitData.json";
                REQUEST_URL_PUSH = "http://uat.hub.example:4081/sync/synchronize/syncPushCalendar.json";
                REQUEST_URL_CRM_COMMIT = "http://qa.hub.example:4080/crm/customer/submitCrmNoSyncData.do";
                REQUEST_URL_CRM_COMMIT_ALL
                        = "http://qa.hub.example:4080/crm/customer/submitCrmOldData.do";
                FORGET_ADA_URL = "https://account-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
                MESSAGE_RING_REMIND
                        = "http://qa.hub.example:4081/message/service/msg/updateMessageRingState.json";
                MESSAGE_SERVER = "http://message-ft.example/termgateway/";
                MESSAGE_MAIN_PAGE_URL = "https://message-ft.example/index";
                MESSAGE_DETAIL_URL = "https://message-ft.example/msgDetail?id=%d";
                break;

            // FT2 also assigns every mode-specific field, with its CRM commit urls on the UAT host
            // rather than its own server.
            case FT2:
                IMAGE_UPLOAD_URL = "http://qa2.hub.example/hub/idcardupload";
                SERVER_AND_PORT = "http://qa2.hub.example";
                SR_TEST_URL = "http://203.0.113.197/onlineTESys/login.jsp";
                SYSTEM_MAINTENANCE_URL
                        = "http://tips-qa.example/content/tips/pad/tips.html";
                MESSAGE_SERVER_AND_PORT = "http://qa2.hub.example";
                MESSAGE_CENTER_URL = "http://qa2.hub.example/message/WebSite/InfoCenter.html";
                REQUEST_URL_SYNC = "http://qa2.hub.example/sync/synchronize/syncData.json";
                REQUEST_URL_SUBMIT = "http://qa2.hub.example/sync/synchronize/submitData.json";
                REQUEST_URL_PUSH = "http://qa2.hub.example/sync/synchronize/syncPushCalendar.json";
                REQUEST_URL_CRM_COMMIT = "http://uat.hub.example:4081/crm/customer/submitCrmNoSyncData.do";
                REQUEST_URL_CRM_COMMIT_ALL = "http://uat.hub.example:4081/crm/customer/submitCrmOldData.do";
                FORGET_ADA_URL = "https://account-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
                MESSAGE_RING_REMIND
                        = "http://qa2.hub.example/message/service/msg/updateMessageRingState.json";
                MESSAGE_SERVER = "http://message-ft.example/termgateway/";
                MESSAGE_MAIN_PAGE_URL = "https://message-ft.example/index";
                MESSAGE_DETAIL_URL = "https://message-ft.example/msgDetail?id=%d";
                break;

            case Publish:
                IMAGE_UPLOAD_URL = "http://hub.example/hub/idcardupload";
                SERVER_AND_PORT = "http://hub.example";
                SR_TEST_URL = "http://203.0.113.197/onlineTESys/login.jsp";
                SYSTEM_MAINTENANCE_URL
                        = "http://tips.example/content/tips/pad/tips" +
                        ".html";
                // Copied before the override loop; both fields are then rewritten separately from
                // the same value, so they stay equal.
                MESSAGE_SERVER_AND_PORT = SERVER_AND_PORT;
                MESSAGE_CENTER_URL = "http://hub.example" +
                        "/message/WebSite/InfoCenter.html";
                REQUEST_URL_SYNC = "http://hub.example/sync/synchronize/syncData.json";
                REQUEST_URL_SUBMIT = "http://hub.example/sync/synchronize/submitData.json";
                REQUEST_URL_PUSH = "http://hub.example/sync/synchronize/syncPushCalendar.json";
                REQUEST_URL_CRM_COMMIT = "http://hub.example/crm/customer/submitCrmNoSyncData.do";
                REQUEST_URL_CRM_COMMIT_ALL = "http://hub.example/crm/customer/submitCrmOldData.do";
                FORGET_ADA_URL = "https://account.example" +
                        "/NEWEBIZ/member/password.do?method=toForgetAda";
                MESSAGE_RING_REMIND
                        = "http://hub.example" +
                        "/message/service/msg/updateMessageRingState.json";
                MESSAGE_SERVER = "https://message.example/termgateway/";
                MESSAGE_MAIN_PAGE_URL = "https://message.example/index";
                MESSAGE_DETAIL_URL = "https://message.example/msgDetail?id=%d";
                break;
            // DR1 and DR2 leave REQUEST_URL_CRM_COMMIT, MESSAGE_SERVER, MESSAGE_MAIN_PAGE_URL and
            // MESSAGE_DETAIL_URL null.
            case DR1:
                IMAGE_UPLOAD_URL = "http://203.0.113.30/hub/idcardupload";
                SERVER_AND_PORT = "http://203.0.113.30";
                SR_TEST_URL = "http://203.0.113.197/onlineTESys/login.jsp";
                SYSTEM_MAINTENANCE_URL
                        = "http://tips.example/content/tips/pad/tips" +
                        ".html";
                MESSAGE_SERVER_AND_PORT = SERVER_AND_PORT;
                MESSAGE_CENTER_URL = "http://203.0.113.30" +
                        "/message/WebSite/InfoCenter.html";
                REQUEST_URL_SYNC = "http://203.0.113.30/sync/synchronize/syncData.json";
                REQUEST_URL_SUBMIT = "http://203.0.113.30/sync/synchronize/submitData.json";
                REQUEST_URL_PUSH = "http://203.0.113.30/sync/synchronize/syncPushCalendar.json";
                REQUEST_URL_CRM_COMMIT_ALL = "http://203.0.113.30/crm/customer/submitCrmOldData.do";
                FORGET_ADA_URL = "https://account.example" +
                        "/NEWEBIZ/member/password.do?method=toForgetAda";
                MESSAGE_RING_REMIND
                        = "http://203.0.113.30" +
                        "/message/service/msg/updateMessageRingState.json";
                break;
            // Fills the same fields as DR1, on its own host.
            case DR2:
                IMAGE_UPLOAD_URL = "http://203.0.113.31/hub/idcardupload";
                SERVER_AND_PORT = "http://203.0.113.31";
                SR_TEST_URL = "http://203.0.113.197/onlineTESys/login.jsp";
                SYSTEM_MAINTENANCE_URL
                        = "http://tips.example/content/tips/pad/tips" +
                        ".html";
                MESSAGE_SERVER_AND_PORT = SERVER_AND_PORT;
                MESSAGE_CENTER_URL = "http://203.0.113.31" +
                        "/message/WebSite/InfoCenter.html";
                REQUEST_URL_SYNC = "http://203.0.113.31/sync/synchronize/syncData.json";
                REQUEST_URL_SUBMIT = "http://203.0.113.31/sync/synchronize/submitData.json";
                REQUEST_URL_PUSH = "http://203.0.113.31/sync/synchronize/syncPushCalendar.json";
                REQUEST_URL_CRM_COMMIT_ALL
                        = "http://203.0.113.31/crm/customer/submitCrmOldData.do";
                FORGET_ADA_URL = "https://account.example" +
                        "/NEWEBIZ/member/password.do?method=toForgetAda";
                MESSAGE_RING_REMIND
                        = "http://203.0.113.31" +
                        "/message/service/msg/updateMessageRingState.json";
                break;
            // Reached only by a mode with no case above; each of the eight current modes has one.
            default:
                throw new RuntimeException("Unknown develop mode.");
        }

        // When the system property bravimex.server is set, every service url points there.
        for (java.lang.reflect.Field field : Environment.class.getFields()) {
            try {
                // Final fields, meaning the constants and SERVICE_API_CRM_URL, are skipped, as is
                // any non-String field; a null value passes through local() unchanged, so fields a
                // mode left unset stay null.
                if (!java.lang.reflect.Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
                    // Static fields take a null target; with the property unset, local() returns
                    // each value as is, so this loop then changes nothing.
                    field.set(null, local((String) field.get(null)));
                }
            } catch (IllegalAccessException e) {
                // Wrapped so a reflection failure aborts class initialization instead of leaving
                // some fields rewritten and others not.
                throw new RuntimeException(e);
            }
        }

        SERVICE_API_URL = String.format("%s%s", SERVER_AND_PORT, SERVICE_API_URL_PATH);

        SERVICE_API_CRM_URL = String.format("%s%s", SERVER_AND_PORT, SERVICE_API_URL_PATH_CRM);
    }
}
