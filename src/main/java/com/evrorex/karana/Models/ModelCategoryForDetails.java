/*
 * Pairs a category id with its name, as listed when choosing what kind of item to sell.
 */
package com.evrorex.karana.Models;

public class ModelCategoryForDetails {
    private final int id;
    private final String name;

    public ModelCategoryForDetails(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
