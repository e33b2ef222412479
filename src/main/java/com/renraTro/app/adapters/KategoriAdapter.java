/*
 * Shows Kategori entries as rows with a name and a thumbnail, in one of two layouts chosen by the
 * mode given to the constructor. onCreateViewHolder picks the layout from that mode, and
 * MyViewHolder finds the name and image views. onBindViewHolder fills them from the list at the
 * same position and loads the thumbnail from the gallery path.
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
import com.renraTro.app.models.Kategori;

import java.util.List;

public class KategoriAdapter extends RecyclerView.Adapter<KategoriAdapter.MyViewHolder> {


    /**
     * Set once in the constructor. A value of 1 selects the row_kategori layout; any other value
     * selects the horizontal layout. Both layouts must contain the tvtitle and imgthumb views that
     * the holder looks up.
     */
    private int jenistampilan = 0;
    private List<Kategori> kategoriList;
    private Context mContext;

    public KategoriAdapter(Context mContext, List<Kategori> kategoriList, int jenistampilan) {
        this.jenistampilan = jenistampilan;
        this.mContext = mContext;
        this.kategoriList = kategoriList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView ;
        if(jenistampilan==1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_kategori, parent, false);
        } else{
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_kategori_horizontal, parent, false);

        }
        return new MyViewHolder(itemView); // inflate your layout and pass it to view holder

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Kategori items = kategoriList.get(position);
        holder.title.setText(items.getNama());
        // An empty thumbnail name skips loading and clears the view. A non-empty name is appended
        // to the gallery path and cached on disk in both original and transformed form, with the
        // name added to the cache key.
        if(items.getThumbnail().length()>0){

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(String.valueOf(items.getThumbnail())))
                    .centerCrop();
            Glide.with(mContext).load("http://admin.store.example/assets/images/gallery/"+items.getThumbnail())
                    .apply(requestOptions).into(holder.thumbnail);

        } else {
            Glide.with(mContext).clear(holder.thumbnail);
        }


    }


    @Override
    public int getItemCount() {
        return kategoriList.size();
    }


    /**
     * The same holder serves both layouts, since it needs only a title and an image view from
     * each.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public AppCompatImageView thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvtitle);
            thumbnail = itemView.findViewById(R.id.imgthumb);

        }
    }
}
