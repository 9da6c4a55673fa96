package com.example.carson_ho.webview_demo.utils;

/**
 * Values that Yssm splices into the privacy-policy text.
 */
public class Constants {
    /**
     * Yssm's policy text and the consent test both read these, so the test follows any change.
     */
    public static final String Company = "示例网络科技有限公司";
    public static final String Email = "privacy@example.com";
    public static final String Date = "2026年8月1日";
}
