/*
 * A search suggestion bean holding a product title, a product id and the id and title of its
 * category, stored and returned unchanged.
 */
package com.renraTro.app.models;

public class SuggestItem {
    private String title;
    /**
     * Filled from the constructor's idproduk parameter, so getId returns a product id.
     */
    private int id;
    private int idkategori;
    private String titlekategori;

    public SuggestItem(){}

    /**
     * Parameter order (id, title, category title, category id) differs from field order, so
     * positional calls must follow this signature.
     */
    public SuggestItem(int idproduk,String title, String titlekategori,int idkategori) {
        this.title = title;
        this.id = idproduk;
        this.idkategori = idkategori;
        this.titlekategori = titlekategori;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdkategori() {
        return idkategori;
    }

    public void setIdkategori(int idkategori) {
        this.idkategori = idkategori;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlekategori() {
        return titlekategori;
    }

    public void setTitlekategori(String titlekategori) {
        this.titlekategori = titlekategori;
    }
}
