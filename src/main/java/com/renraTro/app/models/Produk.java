/*
 * A product bean that can travel between Android components as a Parcelable. Data enters through
 * the fifteen-argument constructor or the setters, and writeToParcel and the Parcel constructor
 * copy every field in one fixed order: five strings, eight ints, two more strings, then one byte.
 * CREATOR is the entry point Android uses to rebuild instances, including whole arrays of them.
 */
package com.renraTro.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Produk implements Parcelable {

    private int id;
    private int idkategori;
    private String thumbnail;
    private String namakategori;
    private String nama;
    private String deskrepsi;
    /**
     * Prices and the promo price are ints, stored without any conversion.
     */
    private int harga;
    private int dilihat;
    private String timeago;
    private String tglmulai;
    private String tglakhir;
    private int hargapromo;
    /**
     * Defaults to true, and the fifteen-argument constructor does not set it, so new products
     * count as having an expired promo until setExpiredpromo(false).
     */
    private boolean expiredpromo = true;
    private int statusproduk;
    private int idmedia;
    private int downloadedimg;

    public Produk() {
    }

    /**
     * Argument order differs from field order (deskrepsi comes after thumbnail, downloaded before
     * idmedia), so positional calls must follow this signature; expiredpromo keeps its default.
     */
    public Produk(int ids, int idkategori, String namakategori, String nama, String thumbnail, String deskrepsi, int harga, int dilihat, String timeago, int hargapromo, int statusproduk, String tglmulai, String tglakhir, int downloaded, int idmedia) {
        this.id = ids;
        this.idkategori = idkategori;
        this.namakategori = namakategori;
        this.nama = nama;
        this.thumbnail = thumbnail;
        this.harga = harga;
        this.dilihat = dilihat;
        this.timeago = timeago;
        this.hargapromo=hargapromo;
        this.statusproduk=statusproduk;
        this.tglmulai=tglmulai;
        this.tglakhir=tglakhir;
        this.deskrepsi=deskrepsi;
        this.downloadedimg = downloaded;
        this.idmedia = idmedia;

    }

    /**
     * Reads must mirror writeToParcel exactly; a new field has to be added at the same position in
     * both methods, or every later value shifts into the wrong field.
     */
    protected Produk(Parcel in) {
        nama = in.readString();
        thumbnail = in.readString();
        timeago = in.readString();
        namakategori = in.readString();
        deskrepsi = in.readString();
        id = in.readInt();
        harga = in.readInt();
        dilihat = in.readInt();
        idkategori = in.readInt();
        hargapromo = in.readInt();
        statusproduk = in.readInt();
        idmedia = in.readInt();
        downloadedimg = in.readInt();
        tglmulai = in.readString();
        tglakhir = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        expiredpromo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nama);
        dest.writeString(thumbnail);
        dest.writeString(timeago);
        dest.writeString(namakategori);
        dest.writeString(deskrepsi);
        dest.writeInt(id);
        dest.writeInt(harga);
        dest.writeInt(dilihat);
        dest.writeInt(idkategori);
        dest.writeInt(hargapromo);
        dest.writeInt(statusproduk);
        dest.writeInt(idmedia);
        dest.writeInt(downloadedimg);
        dest.writeString(tglmulai);
        dest.writeString(tglakhir);
        // Parcel has no boolean write in this code, so the flag is packed into one byte as 1 or 0.
        dest.writeByte((byte) (expiredpromo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android's unparceling looks up this public static field named CREATOR; renaming it breaks
     * rebuilding Produk objects.
     */
    public static final Creator<Produk> CREATOR = new Creator<Produk>() {
        @Override
        public Produk createFromParcel(Parcel in) {
            return new Produk(in);
        }

        @Override
        public Produk[] newArray(int size) {
            // Returns an array of nulls of the given size for Android to fill.
            return new Produk[size];
        }
    };

    public int getDownloadedimg() {
        return downloadedimg;
    }

    public void setDownloadedimg(int downloadedimg) {
        this.downloadedimg = downloadedimg;
    }

    public void setIdmedia(int idmedia) {
        this.idmedia = idmedia;
    }

    public int getIdmedia() {
        return idmedia;
    }

    public String getDeskrepsi() {
        return deskrepsi;
    }

    public void setDeskrepsi(String deskrepsi) {
        this.deskrepsi = deskrepsi;
    }

    public String getTglakhir() {
        return tglakhir;
    }

    public void setTglakhir(String tglakhir) {
        this.tglakhir = tglakhir;
    }

    public String getTglmulai() {
        return tglmulai;
    }

    public void setTglmulai(String tglmulai) {
        this.tglmulai = tglmulai;
    }

    public int getHargapromo() {
        return hargapromo;
    }

    public void setHargapromo(int hargapromo) {
        this.hargapromo = hargapromo;
    }

    public int getStatusproduk() {
        return statusproduk;
    }

    public void setStatusproduk(int statusproduk) {
        this.statusproduk = statusproduk;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setHarga(int harga) {
        this.harga = harga;
    }

    public int getHarga() {
        return harga;
    }

    public int getDilihat() {
        return dilihat;
    }

    public void setDilihat(int dilihat) {
        this.dilihat = dilihat;
    }

    public int getIdkategori() {
        return idkategori;
    }

    public void setIdkategori(int idkategori) {
        this.idkategori = idkategori;
    }

    public String getNamakategori() {
        return namakategori;
    }

    public void setNamakategori(String namakategori) {
        this.namakategori = namakategori;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setExpiredpromo(boolean expiredpromo) {
        this.expiredpromo = expiredpromo;
    }

    public boolean isExpiredpromo() {
        return expiredpromo;
    }
}
