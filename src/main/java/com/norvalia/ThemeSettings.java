package com.norvalia;

/**
 * Theme name read from the local theme table at login.
 */
public class ThemeSettings {
    public static String themeName = "";
}
