/*
 * A bean for one service entry holding a position, an int image resource, a title and a subtitle.
 */
package com.renraTro.app.models;

public class LayananItem {
    /**
     * Exposed only as getId and setId, so any id read from this class is this position value.
     */
    private int posisi;
    /**
     * An int, not a path or URL, stored exactly as given.
     */
    private int imgresouce;
    private String title;
    private String subtitle;

    public LayananItem(){}

    public LayananItem(int posisi, int imgresouce, String title, String subtitle) {
        this.posisi = posisi;
        this.imgresouce = imgresouce;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getId() {
        return posisi;
    }

    public void setId(int posisi) {
        this.posisi = posisi;
    }

    public int getImgresouce() {
        return imgresouce;
    }

    public void setImgresouce(int imgresouce) {
        this.imgresouce = imgresouce;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
