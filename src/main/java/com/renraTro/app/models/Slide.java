package com.renraTro.app.models;

import java.io.Serializable;

/**
 * A banner or slide bean that implements Serializable, so it can go through Java serialization;
 * every field is an int or a String, and both types can be serialized. A slide carries separate
 * product and posting ids beside its image URL, corner value and link target.
 */
public class Slide implements Serializable {
    private int id;
    /**
     * Both idproduk and idposting are kept; the class itself does not say which one a slide uses.
     */
    private int idproduk;
    private int idposting;
    private String judul;
    private String imageUrl;
    /**
     * An int, stored as given, with no range checks.
     */
    private int imageCorner;
    /**
     * A string kept unchanged, not parsed into a URI.
     */
    private String link_to;
    //{@link #imageCorner} curve border image thumbnail

    public Slide() {
    }

    /**
     * idproduk and idposting come last, in that order, after link_to; they are assigned in the
     * reverse order, which does not matter.
     */
    public Slide(int id, String judul, String imageUrl,int imageCorner, String link_to,int idproduk,int idposting) {
        this.id = id;
        this.judul = judul;
        this.imageUrl = imageUrl;
        this.imageCorner=imageCorner;
        this.link_to=link_to;
        this.idposting=idposting;
        this.idproduk=idproduk;
    }

    public int getIdposting() {
        return idposting;
    }

    public void setIdposting(int idposting) {
        this.idposting = idposting;
    }

    public int getIdproduk() {
        return idproduk;
    }

    public void setIdproduk(int idproduk) {
        this.idproduk = idproduk;
    }

    public String getLink_to() {
        return link_to;
    }

    public void setLink_to(String link_to) {
        this.link_to = link_to;
    }

    /**
     * The slide's own id, separate from idproduk and idposting.
     */
    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageCorner() {
        return imageCorner;
    }

    public void setImageCorner(int imageCorner) {
        this.imageCorner = imageCorner;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }
}
