/*
 * Plain data holder for one comment row, filled through its setters, with no logic beyond field
 * access.
 */
package com.renraTro.app.models;

/**
 * One comment row. jeniskomentar 0 is a top-level comment and 1 a reply; totalkomentar counts the
 * replies of a top-level comment.
 */
public class Komentar {
    private int id;
    private int jeniskomentar;
    private String username;
    private String avatar;
    private String komentar;
    private String waktu;
    private int totalkomentar;

    /**
     * A fresh object has jeniskomentar 0 and totalkomentar 0, so it reads as a top-level comment
     * with no replies, and its strings stay null until set.
     */
    public Komentar() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJeniskomentar() {
        return jeniskomentar;
    }

    public void setJeniskomentar(int jeniskomentar) {
        this.jeniskomentar = jeniskomentar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getKomentar() {
        return komentar;
    }

    public void setKomentar(String komentar) {
        this.komentar = komentar;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public int getTotalkomentar() {
        return totalkomentar;
    }

    public void setTotalkomentar(int totalkomentar) {
        this.totalkomentar = totalkomentar;
    }
}
