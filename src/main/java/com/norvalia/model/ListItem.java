/*
 * Mutable pair with no logic; name starts as an empty string and id as 0 until set.
 */
package com.norvalia.model;

/**
 * A home-grid tile: label and icon id.
 */
public class ListItem {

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
