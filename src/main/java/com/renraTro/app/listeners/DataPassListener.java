/*
 * Callback carrying a product id, a position and an image string.
 */
package com.renraTro.app.listeners;

public interface DataPassListener {
    public void passData(final int id_produk, final int pos, final String image);
}
