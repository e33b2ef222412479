/*
 * Shows a list of Produk objects as RecyclerView rows built from the row_produk_item layout.
 * MyViewHolder looks up the title, category, price and image views once per row, and
 * onBindViewHolder fills them from the product at that position. The list given to the constructor
 * is kept by reference, so getItemCount reports its current size.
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

public class ProdukAdapter extends RecyclerView.Adapter<ProdukAdapter.MyViewHolder> {

    private List<Produk> produkList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle,tvharga;
        public AppCompatImageView thumbnail;
        public FancyButton favoritebtn;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvtitle);
            subtitle = (TextView) view.findViewById(R.id.tvsubtitle);
            tvharga= (TextView) view.findViewById(R.id.tvprice);
            thumbnail = (AppCompatImageView) view.findViewById(R.id.produkimg);

        }
    }


    public ProdukAdapter(Context context, List<Produk> objects) {
        this.mContext = context;
        this.produkList = objects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // while leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_produk_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Produk produk = produkList.get(position);
        holder.title.setText(produk.getNama());
        holder.subtitle.setText(produk.getNamakategori());
        // Grouping follows the default locale, so a price of 15000 shows as Rp 15,000 under an
        // English locale.
        holder.tvharga.setText("Rp "+String.format("%,d", produk.getHarga()));
        // Thumbnails that are empty or hold the text null start no network load.
        if (produk.getThumbnail().length() > 0 && !produk.getThumbnail().equals("null"))
        {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            // The signature adds the thumbnail path to Glide's cache key, and the ALL strategy
            // keeps the images on disk.
            options.signature(new ObjectKey(String.valueOf(produk.getThumbnail())));
            options.error(R.drawable.logo);
            options.fitCenter();
            // The image comes from a fixed base address plus the thumbnail path, and the logo
            // drawable is shown if loading fails.
            Glide.with(mContext)
                    .load("http://admin.store.example/" + produk.getThumbnail())
                    .apply(options)
                    .into(holder.thumbnail);
        } else {
            // Rows are recycled, so clearing drops any image or pending request left from the
            // product previously bound to this holder.
            Glide.with(mContext).clear(holder.thumbnail);
        }

    }

    @Override
    public int getItemCount() {
        return produkList.size();
    }

}
