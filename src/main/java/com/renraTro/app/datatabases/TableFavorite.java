/*
 * Stores favourite products in a local SQLite table and reads them back as Produk objects for the
 * favourites screen. addWishlist writes every product field, CekProdukId tells whether a product
 * id is already saved, deleteWishlist removes one row and getAllWishlist lists them newest first.
 * Ordering comes from the autoincrement column no, while the product id is unique, so saving the
 * same product twice keeps a single row that moves to the top. Every public method closes the
 * helper before returning, so an instance holds no open connection between calls.
 */
package com.renraTro.app.datatabases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renraTro.app.models.Produk;

import java.util.ArrayList;
import java.util.List;

/**
 * The reseller's favourite products, kept on the device.
 * Each call opens the database and closes it again, since screens create a table object per use.
 */
public class TableFavorite extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorite.db";
    /**
     * Raising this runs onUpgrade, which drops the table, so every saved favourite is lost on that
     * upgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "favorite";

    public TableFavorite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // no records insertion order for sorting; UNIQUE on id is what lets the replace conflict
        // rule in addWishlist swap out an existing row.
        db.execSQL("CREATE TABLE " + TABLE + " (no INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, idkategori INTEGER, namakategori TEXT,"
                + " nama TEXT, thumbnail TEXT, deskrepsi TEXT, harga INTEGER, dilihat INTEGER, timeago TEXT,"
                + " hargapromo INTEGER, statusproduk INTEGER, tglmulai TEXT, tglakhir TEXT, downloaded INTEGER,"
                + " idmedia INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean CekProdukId(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE + " WHERE id = ?",
                new String[]{String.valueOf(id)});
        // True when a row has this product id; the UNIQUE constraint keeps the count at 0 or 1.
        boolean ada = cursor.getCount() > 0;
        cursor.close();
        close();
        return ada;
    }

    public void addWishlist(Produk produk) {
        ContentValues values = new ContentValues();
        values.put("id", produk.getId());
        values.put("idkategori", produk.getIdkategori());
        values.put("namakategori", produk.getNamakategori());
        values.put("nama", produk.getNama());
        values.put("thumbnail", produk.getThumbnail());
        values.put("deskrepsi", produk.getDeskrepsi());
        values.put("harga", produk.getHarga());
        values.put("dilihat", produk.getDilihat());
        values.put("timeago", produk.getTimeago());
        values.put("hargapromo", produk.getHargapromo());
        values.put("statusproduk", produk.getStatusproduk());
        values.put("tglmulai", produk.getTglmulai());
        values.put("tglakhir", produk.getTglakhir());
        values.put("downloaded", produk.getDownloadedimg());
        values.put("idmedia", produk.getIdmedia());
        // Example: saving product 7, already stored as no 2 when the highest no is 5, deletes that
        // row and inserts a new one as no 6, refreshing its fields and putting it first in
        // getAllWishlist.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public void deleteWishlist(int id) {
        // Deleting an id that is not saved changes nothing and throws nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Newest favourite first.
     */
    public List<Produk> getAllWishlist() {
        List<Produk> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " ORDER BY no DESC", null);
        while (c.moveToNext()) {
            // The 15 values go in the Produk constructor's parameter order, and
            // getColumnIndexOrThrow fails at once if a column name is missing; an empty table
            // gives an empty list.
            list.add(new Produk(c.getInt(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("idkategori")),
                    c.getString(c.getColumnIndexOrThrow("namakategori")), c.getString(c.getColumnIndexOrThrow("nama")),
                    c.getString(c.getColumnIndexOrThrow("thumbnail")), c.getString(c.getColumnIndexOrThrow("deskrepsi")),
                    c.getInt(c.getColumnIndexOrThrow("harga")), c.getInt(c.getColumnIndexOrThrow("dilihat")),
                    c.getString(c.getColumnIndexOrThrow("timeago")), c.getInt(c.getColumnIndexOrThrow("hargapromo")),
                    c.getInt(c.getColumnIndexOrThrow("statusproduk")), c.getString(c.getColumnIndexOrThrow("tglmulai")),
                    c.getString(c.getColumnIndexOrThrow("tglakhir")), c.getInt(c.getColumnIndexOrThrow("downloaded")),
                    c.getInt(c.getColumnIndexOrThrow("idmedia"))));
        }
        c.close();
        close();
        return list;
    }
}
