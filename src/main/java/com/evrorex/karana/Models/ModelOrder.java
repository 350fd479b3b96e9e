/*
 * Holds one row of the orders screen as strings read from the local database. Every field is fixed
 * at construction except read, which setRead can change after the row is built. OrderFragment
 * fills read from the seen column and passes null for image.
 */
package com.evrorex.karana.Models;

/** A row of the orders screen: one of the user's orders ("myorder") or a request to the user. */
public class ModelOrder {
    private final String id;
    private final String title;
    private final String price;
    private final String image;
    private final String ordertype;
    private final String transactionid;
    /**
     * This is the only mutable field, so a row's seen state can change without building a new
     * ModelOrder.
     */
    private String read;
    private final String username;

    public ModelOrder(String id, String title, String price, String image, String ordertype, String transactionid,
                      String read, String username) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.image = image;
        this.ordertype = ordertype;
        this.transactionid = transactionid;
        this.read = read;
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getUsername() {
        return username;
    }
}
