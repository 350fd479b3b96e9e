/*
 * Holds an item's fields as strings fixed at construction; only the name, short description,
 * selling price, picture and product id have getters. ListViewAdaptor parses the selling price as
 * a BigDecimal, so it must be decimal text. It also takes the name's first character for the
 * letter tile, so the name must not be empty.
 */
package com.evrorex.karana.Models;

/** An item as the item lists show it. */
public class ModelProducts {
    private final String itemName;
    private final String itemShortDesc;
    private final String itemLongDesc;
    private final String mrp;
    private final String discount;
    private final String sellMRP;
    private final String quantity;
    private final String image;
    private final String productId;

    public ModelProducts(String itemName, String itemShortDesc, String itemLongDesc, String mrp, String discount,
                         String sellMRP, String quantity, String image, String productId) {
        this.itemName = itemName;
        this.itemShortDesc = itemShortDesc;
        this.itemLongDesc = itemLongDesc;
        this.mrp = mrp;
        this.discount = discount;
        this.sellMRP = sellMRP;
        this.quantity = quantity;
        this.image = image;
        this.productId = productId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemShortDesc() {
        return itemShortDesc;
    }

    public String getSellMRP() {
        return sellMRP;
    }

    public String getImage() {
        return image;
    }

    public String getProductId() {
        return productId;
    }
}
