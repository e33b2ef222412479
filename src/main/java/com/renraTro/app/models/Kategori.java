/*
 * A category bean holding an int id, a name, a thumbnail string and an int iconthumb; the values
 * are stored and returned unchanged.
 */
package com.renraTro.app.models;

public class Kategori {
    private int id;
    private String nama;
    private String thumbnail;
    /**
     * An int kept apart from the thumbnail string, so a category carries both.
     */
    private int iconthumb;

    public Kategori() {
    }

    /**
     * The last argument, named icon, fills iconthumb, and ids fills id.
     */
    public Kategori(int ids, String nama, String thumbnail,int icon) {
        this.id = ids;
        this.nama = nama;
        this.thumbnail = thumbnail;
        this.iconthumb=icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int ids) {
        this.id = ids;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setIconthumb(int iconthumb) {
        this.iconthumb = iconthumb;
    }

    public int getIconthumb() {
        return iconthumb;
    }
}
