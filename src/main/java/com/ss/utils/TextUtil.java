/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.ss.utils;

public class TextUtil {
	
	public static boolean isNullOrEmpty(String value) {
        if (value == null || value.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
