package com.galtalor.model;

/**
 * One operator or setting entry: a drawable id and a name, plus the drawable's name for rows whose
 * icon is looked up by name.
 */
public class OperatorItem {
    public int icon;
    public String name;
    public String iconName;

    public OperatorItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
