package com.dorrotix.news.utils;

import java.util.regex.Pattern;

public class Validation {

    /**
     * Chinese mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        // Pattern.matches already requires the whole string to match, and a null mobile throws.
        return Pattern.matches("^1\\d{10}$", mobile);
    }
}
