/*
 * Holds a FAQ entry's title and content text; both fields are public, so callers can read or write
 * them without the getters and setters.
 */
package com.renraTro.app.models;

public class FaqItem {
    public String title;
    public String konten;

    public FaqItem(){}

    public FaqItem(String title,String konten) {
        this.title = title;
        this.konten = konten;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getKonten() {
        return konten;
    }

    public void setKonten(String konten) {
        this.konten = konten;
    }
}
