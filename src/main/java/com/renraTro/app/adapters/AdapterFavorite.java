/*
 * Binds Produk items to the product row layout, showing the name, the category name, a price with
 * thousands grouping and a thumbnail fetched with Glide. The holder looks up its views when
 * created. onBindViewHolder fills them for each position and either loads or clears the image, so
 * recycled rows do not keep an old picture.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.renraTro.app.R;
import com.renraTro.app.models.Produk;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class AdapterFavorite extends RecyclerView.Adapter<AdapterFavorite.MyViewHolder> {

    private List<Produk> produkList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle, tvharga;
        public AppCompatImageView thumbnail;
        public FancyButton favoritebtn;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) itemView.findViewById(R.id.tvtitle);
            subtitle = (TextView) itemView.findViewById(R.id.tvsubtitle);
            tvharga = (TextView) itemView.findViewById(R.id.tvprice);
            thumbnail = (AppCompatImageView) view.findViewById(R.id.produkimg);
        }
    }

    /**
     * Holds the caller's list by reference; getItemCount reads its current size on each call.
     */
    public AdapterFavorite(Context mContext, List<Produk> produkList) {
        this.mContext = mContext;
        this.produkList = produkList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_produk_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Produk produk = produkList.get(position);
        holder.title.setText(produk.getNama());
        holder.subtitle.setText(produk.getNamakategori());
        // %,d groups digits by the default locale, which is why the price goes through
        // Integer.valueOf first; under an English locale a price of 150000 shows as Rp 150,000.
        holder.tvharga.setText("Rp " + String.format("%,d", Integer.valueOf(produk.getHarga())));

        //load thumbnail
        if (produk.getThumbnail().length() > 0 && !produk.getThumbnail().equals("null")) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            // The signature is the current time, so every bind produces a new cache key and
            // fetches the image again instead of reusing a cached copy.
            options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
            options.fitCenter();
            Glide.with(mContext).load("http://admin.shop.example/" + produk.getThumbnail()).apply(options).into(holder.thumbnail);
        } else {
            // Clearing cancels any pending load for this recycled view and empties it, so it does
            // not keep the previous product's image.
            Glide.with(mContext).clear(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return produkList.size();
    }
}
