/*
 * Plain holder for one push message as stored in and read from the local notification table.
 */
package com.renraTro.app.models;

/**
 * One received push message. status 0 is unread, 1 read.
 */
public class Notifikasi {
    private String title;
    private String timestamp;
    private String bodymsg;
    private int status;

    /**
     * Leaves status at 0, so an object built this way counts as unread.
     */
    public Notifikasi() {
    }

    /**
     * TableNotifikasi calls this with its columns in this order, and MessagingService passes
     * status 0 for each new message.
     */
    public Notifikasi(String title, String timestamp, String bodymsg, int status) {
        this.title = title;
        this.timestamp = timestamp;
        this.bodymsg = bodymsg;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBodymsg() {
        return bodymsg;
    }

    public void setBodymsg(String bodymsg) {
        this.bodymsg = bodymsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
