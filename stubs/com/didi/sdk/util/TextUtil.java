package com.didi.sdk.util;

/**
 * Stand-in for the SDK's text helpers, which can't be had here.
 */
public class TextUtil {
    private TextUtil() {
    }

    /**
     * Whether text is null or has no characters.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
