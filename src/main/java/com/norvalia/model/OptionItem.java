package com.norvalia.model;

/**
 * A menu entry's label and icon id, keyed by service id in LoginPage's maps.
 */
public class OptionItem {

    private String name = "";
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
