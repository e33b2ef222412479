/*
 * Binds Berita items to article rows, each with a title, a tag, the posting time, a short HTML
 * excerpt of the content and a thumbnail loaded from the gallery path. Every row uses one layout.
 * MyViewHolder looks up the views once, and onBindViewHolder fills them from the item at the same
 * position. The list is held by reference, so the row count follows its current size.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.renraTro.app.R;
import com.renraTro.app.models.Berita;

import java.util.List;

public class BeritaAdapter extends RecyclerView.Adapter<BeritaAdapter.MyViewHolder> {
    private List<Berita> beritaList;
    private Context mContext;

    public BeritaAdapter(Context mContext, List<Berita> beritaList) {
        this.mContext = mContext;
        this.beritaList = beritaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_berita_item, parent, false);
        return new MyViewHolder(itemView); // inflate your layout and pass it to view holder
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Berita berita = beritaList.get(position);

        holder.title.setText(berita.getJudulberita());
        holder.tvtagberita.setText(berita.getTagberita());
        holder.tvdatetime.setText(berita.getWaktuposting());

        if((berita.getKontenberita()!=null) && (berita.getKontenberita().length()>0)){
            // Takes at most the first 150 raw characters before HTML parsing, so markup counts
            // toward the limit. Content of 200 characters gives 150; content of 60 characters
            // gives all 60.
            String _konten = berita.getKontenberita().substring(0,Math.min(150, berita.getKontenberita().length()));
            holder.subkontent.setText(Html.fromHtml(_konten));
        } else {
            // Null or empty content leaves the excerpt blank, so a recycled row shows none of the
            // earlier item's text.
            holder.subkontent.setText("");
        }


        if(berita.getImagethumb()!=null) {
            // Caches both the original and the transformed image on disk, with the thumbnail name
            // added to the cache key as its signature, so binding the same name again can reuse
            // the stored copy.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(String.valueOf(berita.getImagethumb())))
                    .centerCrop();
            Glide.with(mContext).load("http://admin.store.example/assets/images/gallery/"+berita.getImagethumb())
                    .apply(requestOptions).into(holder.thumbnail);

        } else {
            // With no thumbnail name, any load still bound to the view is cancelled and its image
            // removed, so a recycled row does not show the earlier picture.
            Glide.with(mContext).clear(holder.thumbnail);
        }

    }


    @Override
    public int getItemCount() {
        return beritaList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView title,subkontent, tvtagberita, tvdatetime;
            public AppCompatImageView thumbnail;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvtitle);
            subkontent = itemView.findViewById(R.id.subkonten);
            tvtagberita = itemView.findViewById(R.id.tvtagberita);
            tvdatetime = itemView.findViewById(R.id.tvdatetime);
            thumbnail = itemView.findViewById(R.id.beritaimg);

        }
    }
}
