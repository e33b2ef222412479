/*
 * Binds Produk objects to rows of the row_produk_horizontal layout for a RecyclerView and
 * otherwise works like ProdukAdapter. MyViewHolder finds the title, category, price and image
 * views once per row. onBindViewHolder fills them from the product at that position and loads the
 * thumbnail through Glide. The constructor's list is kept by reference and read again on each bind
 * and count.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.renraTro.app.R;
import com.renraTro.app.models.Produk;

import java.util.List;

public class ProdukAdapterRelated extends RecyclerView.Adapter<ProdukAdapterRelated.MyViewHolder> {

    private List<Produk> produkList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
         public AppCompatTextView title, subtitle,tvharga;
        public AppCompatImageView thumbnail;
         public MyViewHolder(View view) {
            super(view);
            title = (AppCompatTextView) view.findViewById(R.id.tvtitle);
            subtitle = (AppCompatTextView) view.findViewById(R.id.tvsubtitle);
            tvharga=(AppCompatTextView) view.findViewById(R.id.tvprice);
            thumbnail = (AppCompatImageView) view.findViewById(R.id.produkimg);

        }
    }


    public ProdukAdapterRelated(Context context, List<Produk> objects) {
        this.mContext = context;
        this.produkList = objects;
    }

    @Override
    public ProdukAdapterRelated.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The horizontal row layout is inflated against the parent without attaching; RecyclerView
        // attaches it later.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_produk_horizontal, parent, false);

        return new ProdukAdapterRelated.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProdukAdapterRelated.MyViewHolder holder, int position) {

        Produk produk = produkList.get(position);
        holder.title.setText(produk.getNama());
        holder.subtitle.setText(produk.getNamakategori());
        // The price shows the regular price only, with locale grouping, for example Rp 15,000 for
        // 15000 under an English locale.
        holder.tvharga.setText("Rp "+String.format("%,d", produk.getHarga()));
        // An empty thumbnail path or the text null skips the network load.
        if (produk.getThumbnail().length() > 0 && !produk.getThumbnail().equals("null"))
        {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            // The path becomes part of the cache key, and the logo drawable replaces an image that
            // fails to load.
            options.signature(new ObjectKey(String.valueOf(produk.getThumbnail())));
            options.error(R.drawable.logo);
            options.fitCenter();
            Glide.with(mContext)
                    .load("http://admin.store.example/" + produk.getThumbnail())
                    .apply(options)
                    .into(holder.thumbnail);
        } else {
            // Clearing a recycled holder removes the previous product's image and cancels its
            // pending load.
            Glide.with(mContext).clear(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return produkList.size();
    }

}
