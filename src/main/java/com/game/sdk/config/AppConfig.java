/*
 * Holds the SDK's shared settings: a key string, host, scheme, domain and address pieces,
 * identifier codes, and KEY_ names whose values equal their own field names. Every field is
 * public, static and not final, so any code can reassign one at runtime, and all later readers see
 * the new value.
 */
package com.game.sdk.config;

public class AppConfig {
    public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcNzoa/CD6KUk9buKMFYRRwHo2CYZERn74QoTbQCMyHkVOc4axKtMYihByx5lwXdyktbWkXznxTeINZWM/SzqWOkQaBq2R/w9dzfQ9FMiVieRWpT4qzz3VSLsPIZANEfx9EK8PWT/rOFEpuB4URNQkIwtvtQQtsROxC+/s6jP7LQIDAQAB";

    public static String HOST_NAME = "console.sdkhost.example";

    public static String HTTPS_SCHEME = "https://";

    public static String API_PREFIX = "gateway.";

    public static String DOMAIN = "sdkhost.example";

    public static String PATH_SEPARATOR = "/";

    public static String SERVER_IP = "203.0.113.10";

    public static String PACKAGE_NAME = "com.example.hostapp";

    /**
     * SDK_CODE and SDK_FLAG are strings rather than numbers, so they must be compared with equals,
     * not parsed or compared with ==.
     */
    public static String SDK_CODE = "401";

    public static String SDK_FLAG = "1";

    public static String KEY_RSA_PUBLIC = "RSA_PUBLIC_KEY";
    public static String KEY_APP_ID = "APP_ID";
    public static String KEY_APP_KEY = "APP_KEY";
    public static String KEY_CLIENT_ID = "CLIENT_ID";
    public static String KEY_CLIENT_KEY = "CLIENT_KEY";
    public static String KEY_ALIYUN = "ALIYUN_KEY";
    public static String KEY_HS_AGENT = "HS_AGENT";
    public static String KEY_BASE_URL = "BASE_URL";
    public static String KEY_BASE_SUFFIX_URL = "BASE_SUFFIX_URL";
    public static String KEY_BASE_IP = "BASE_IP";
    public static String KEY_PROJECT_CODE = "PROJECT_CODE";
    public static String KEY_USE_URL_TYPE = "USE_URL_TYPE";
    public static String KEY_APP_PACKAGENAME = "APP_PACKAGENAME";
}
