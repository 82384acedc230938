package com.norvalia;

import com.norvalia.model.ListItem;

import java.util.ArrayList;

/**
 * App-wide state shared by the login, home and report screens: the member's level against the
 * retailer level, the home menus built by LoginPage.loadMenus, and request settings.
 */
public class GlobalData {

    public static int userLevel;
    public static int levelLimit;

    public static ArrayList<ListItem> homeMenu;
    public static ArrayList<ListItem> bankingMenu;
    public static ArrayList<ListItem> utilityMenu;
    public static ArrayList<ListItem> travelMenu;

    // form field that carries the request of the form posts
    public static String paramKey = "sRequest";
    public static int requestTimeout = 60000;
    // request code of the AEPS screen; HomePage.onActivityResult tests it
    public static int npRequestCode = 1236;
}
