/*
 * Input rules for the built-in login, register and bind views (the toasts there state them):
 * user name 6-16 of letters, digits and _.@; password 6-30 of letters, digits and ~!@#$%^*?;
 * mobile 11 digits starting with 1; SMS code 4-6 digits. Null never passes.
 */
package com.talvirio.gamesdk.utils;

import java.util.regex.Pattern;

public class ValidateUtils {

    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_.@]{6,16}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9~!@#$%^*?]{6,30}$");
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern CODE = Pattern.compile("^[0-9]{4,6}$");

    private ValidateUtils() {
    }

    public static boolean checkUserName(String value) {
        return value != null && USER_NAME.matcher(value).matches();
    }

    public static boolean checkPassword(String value) {
        return value != null && PASSWORD.matcher(value).matches();
    }

    public static boolean checkMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }

    public static boolean checkCode(String value) {
        return value != null && CODE.matcher(value).matches();
    }
}
