package com.kochava.consent;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.kochava.consent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.kochava.consent";
    public static final long SDK_BUILD_TIME = 1579115579;
    public static final String URL_CONFIG = "https://icm.exampleco.example/v1/config";
    public static final String SDK_COMPANY = "ExampleCo/";
    public static final String SDK_NAME = "AndroidConsent";
    public static final String SDK_MODULE_NAME = "Consent";
    public static final int SDK_TRUNCATE_LENGTH = 128;
    public static final int SDK_MAX_IDENTITIES = 100;
    public static final String SDK_VERSION_DECLARATION = "!SDK-VERSION-STRING!:com.kochava.consent:consent:release:1.0.0";

    public static final int PROFILE_AUDIT_QUEUE_MAX_COUNT = 100;

    public static final String PROFILE_NAME = "com.kochava.consent.consent.profile";
    public static final String PROFILE_AUDIT_QUEUE_NAME = "com.kochava.consent.consent.profile.auditqueue";
}
