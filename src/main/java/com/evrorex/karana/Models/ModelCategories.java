/*
 * Holds one category as HomeFragment hands it to CategoriesAdapter: its id, its name and a full
 * picture address already prefixed with the server base and uploads folder.
 */
package com.evrorex.karana.Models;

public class ModelCategories {
    private final int id;
    private final String name;
    private final String image;

    public ModelCategories(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
