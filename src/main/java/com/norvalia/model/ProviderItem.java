package com.norvalia.model;

/**
 * One entry of a name list, such as a circle of GetMplanCircleList (CIRNM). The spinner's
 * "Select" prompt row carries id 0.
 */
public class ProviderItem {

    private Integer id;
    private String name = "";

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, so a spinner's selected item reads as the circle name.
     */
    @Override
    public String toString() {
        return name;
    }
}
