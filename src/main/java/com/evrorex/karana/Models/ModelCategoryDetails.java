/*
 * Holds the name of one detail field that items of a category ask for.
 */
package com.evrorex.karana.Models;

public class ModelCategoryDetails {
    private final String name;

    public ModelCategoryDetails(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
