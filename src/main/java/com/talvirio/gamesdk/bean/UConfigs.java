/*
 * The user-centre endpoints, as paths appended to the SDK's domain, and the method name each
 * request carries.
 */
package com.talvirio.gamesdk.bean;

public class UConfigs {

    private static final String PREFIX = "/ucenter/";

    public static final String ACCOUNT_LOGIN = "/ucenter/login/account";
    public static final String REG = "/ucenter/reg/account";
    public static final String LOGIN_PHONE = "/ucenter/login/phone";
    public static final String LOGIN_PHONE_SMS = "/ucenter/sms/login";
    public static final String QUICK_LOGIN = "/ucenter/reg/random";
    public static final String TOKEN_VERIFY = "/ucenter/token/verify";
    public static final String SEND_VCODE = "/ucenter/sms/bind";
    public static final String VCODE_VERIFY = "/ucenter/mobile/bind";
    public static final String ID_VERIFY = "/ucenter/id/verify";

    /**
     * The path after "/ucenter/" with "/" turned into ".", e.g. "/ucenter/login/account" gives
     * "login.account".
     */
    public static String getMethodName(String endpoint) {
        String path = endpoint.startsWith(PREFIX) ? endpoint.substring(PREFIX.length()) : endpoint;
        return path.replace('/', '.');
    }
}
