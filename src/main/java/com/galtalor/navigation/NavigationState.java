package com.galtalor.navigation;

/**
 * Name of the screen that opened the current report screen.
 */
public class NavigationState {
    public static String activityName;
}
