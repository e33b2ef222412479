/*
 * A bean for one product review holding its own id, the product and user ids, an int rating, the
 * user name, the review text and the review time as a string. The values are stored and returned
 * unchanged, and nothing links idproduk or iduser to other objects.
 */
package com.renraTro.app.models;

public class ReviewsItem {
    private int id;
    private int idproduk;
    /**
     * No range is enforced, so any int set here is returned as is.
     */
    private int ratingvalue;
    private int iduser;
    private String username;
    private String textreviews;
    /**
     * A string, not a parsed date, so any format the caller supplies is kept.
     */
    private String waktureview;

    public ReviewsItem(){}

    /**
     * Argument order is id, product, rating, user id, user name, text, time; the ints and the
     * strings are each easy to swap by position.
     */
    public ReviewsItem(int id, int idproduk, int ratingvalue, int iduser, String username,String textreviews,String waktureview) {
        this.id = id;
        this.idproduk = idproduk;
        this.ratingvalue = ratingvalue;
        this.iduser = iduser;
        this.username = username;
        this.textreviews = textreviews;
        this.waktureview=waktureview;
    }

    public int getId() {
        return id;
    }

    public int getIdproduk() {
        return idproduk;
    }

    public void setIdproduk(int idproduk) {
        this.idproduk = idproduk;
    }

    public int getRatingvalue() {
        return ratingvalue;
    }

    public String getUsername() {
        return username;
    }

    public int getIduser() {
        return iduser;
    }

    public String getTextreviews() {
        return textreviews;
    }

    public void setRatingvalue(int ratingvalue) {
        this.ratingvalue = ratingvalue;
    }

    public void setIduser(int iduser) {
        this.iduser = iduser;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTextreviews(String textreviews) {
        this.textreviews = textreviews;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWaktureview() {
        return waktureview;
    }

    public void setWaktureview(String waktureview) {
        this.waktureview = waktureview;
    }
}
