/*
 * Binds a list of LayananItem objects to identical rows, each showing a title, a subtitle and a
 * center-cropped image. onCreateViewHolder inflates one layout, and MyViewHolder looks up its
 * views once. onBindViewHolder then fills them from the item at the same position. The list is
 * held by reference, so the row count follows its current size.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renraTro.app.R;
import com.renraTro.app.models.LayananItem;

import java.util.List;

public class AdapterLayanan extends RecyclerView.Adapter<AdapterLayanan.MyViewHolder> {

    private Context mContext;
    private int jenistampilan = 0;
    private List<LayananItem> layananItemList;
    public AdapterLayanan(Context mContext, List<LayananItem> layananItemList) {
        this.mContext = mContext;
        this.layananItemList = layananItemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_layanan, parent, false);
        return new MyViewHolder(itemView); // inflate your layout and pass it to view holder

    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        LayananItem items = layananItemList.get(position);

        holder.title.setText(items.getTitle());
        holder.subtitle.setText(items.getSubtitle());
        // The image source is whatever getImgresouce returns, passed straight to Glide's load. A
        // new load into the same view replaces any earlier request made for that recycled holder.
        RequestOptions requestOptions = new RequestOptions()

                .centerCrop();
        Glide.with(mContext)
                .load(items.getImgresouce())
                .apply(requestOptions)
                .into(holder.thumbnail);

    }
    @Override
    public int getItemCount() {
        return layananItemList.size();
    }
    /**
     * Views are found once per holder and exposed as public fields for onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title,subtitle;
        public AppCompatImageView thumbnail;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_item_profile);
            subtitle = itemView.findViewById(R.id.des_item_profile);
            thumbnail = itemView.findViewById(R.id.imgItem);

        }
    }
}
