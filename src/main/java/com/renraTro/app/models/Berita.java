/*
 * A mutable bean for one news item, filled field by field through its setters or partly through
 * the six-argument constructor. That constructor sets only id, title, tags, thumbnail, posting
 * time and content, and leaves username, view count, category, post type, comment flag and video
 * URL at 0 or null until their setters run. No method checks or converts any value; each getter
 * returns exactly what was last stored.
 */
package com.renraTro.app.models;

public class Berita {

    private int id;
    private String judulberita;
    private String tagberita;
    private String kontenberita;
    private String imagethumb;
    private String username;
    private String waktuposting;
    /**
     * Written through setTotal_views, whose name differs from this field and from getTotalviews.
     */
    private int totalviews;
    private int idkategori;
    /**
     * A plain int; the class puts no limit on which values are used.
     */
    private int typeposting;
    /**
     * Kept as an int rather than a boolean, so any value a caller sets is stored unchanged.
     */
    private int enablekomentar;
    /**
     * Stays null unless setVideourl is called, since neither constructor sets it.
     */
    private String videourl;
    /**
     * {@linkplain #id} id berita
     * {@linkplain #judulberita} judul berita
     * {@linkplain #tagberita} tag OR keyword of news
     * {@linkplain #imagethumb} thumbnail news
     * {@linkplain #waktuposting} time ago post news of current time device
     * {@linkplain #kontenberita} conten news
     */
    public Berita() {
    }

    /**
     * The parameter order (thumbnail, then time, then content) differs from the field order, so
     * positional calls must follow this signature.
     */
    public Berita(int id, String judulberita, String tagberita, String imagethumb, String waktuposting, String kontenberita) {
        this.id = id;
        this.judulberita = judulberita;
        this.tagberita = tagberita;
        this.imagethumb = imagethumb;
        this.waktuposting = waktuposting;
        this.kontenberita = kontenberita;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIdkategori(int idkategori) {
        this.idkategori = idkategori;
    }

    public int getIdkategori() {
        return idkategori;
    }

    public int getTypeposting() {
        return typeposting;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setTypeposting(int typeposting) {
        this.typeposting = typeposting;
    }

    public int getEnablekomentar() {
        return enablekomentar;
    }

    public void setEnablekomentar(int enablekomentar) {
        this.enablekomentar = enablekomentar;
    }

    public int getTotalviews() {
        return totalviews;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Same field as getTotalviews despite the underscore name.
     */
    public void setTotal_views(int total_views) {
        this.totalviews = total_views;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImagethumb() {
        return imagethumb;
    }

    public void setImagethumb(String imagethumb) {
        this.imagethumb = imagethumb;
    }

    public String getJudulberita() {
        return judulberita;
    }

    public void setJudulberita(String judulberita) {
        this.judulberita = judulberita;
    }

    public String getKontenberita() {
        return kontenberita;
    }

    public void setKontenberita(String kontenberita) {
        this.kontenberita = kontenberita;
    }

    public String getTagberita() {
        return tagberita;
    }

    public void setTagberita(String tagberita) {
        this.tagberita = tagberita;
    }

    public String getWaktuposting() {
        return waktuposting;
    }

    public void setWaktuposting(String waktuposting) {
        this.waktuposting = waktuposting;
    }
}
