/*
 * Lists Berita items as rows that show only the title and reports taps to an OnItemClickListener
 * supplied by the caller. onBindViewHolder passes the item at a position, together with that
 * listener, to MyViewHolder.bind, which sets the text and puts a click handler on the whole row.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.R;
import com.renraTro.app.models.Berita;

import java.util.List;

public class RelatedPostingAdapter extends RecyclerView.Adapter<RelatedPostingAdapter.MyViewHolder> {

     private List<Berita> beritaList;
    private Context mContext;
    private OnItemClickListener listener;

     /**
      * The caller implements this to receive the Berita whose row was tapped.
      */
     public interface OnItemClickListener {
        void onItemClick(Berita item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView title;

        public MyViewHolder(View view) {
            super(view);

            title = (AppCompatTextView) view.findViewById(R.id.title);


        }

        /**
         * Each bind replaces the row's click handler, so a recycled holder reports the item it now
         * shows, not the one it showed before.
         */
        public void bind(final Berita item, final OnItemClickListener listener) {
            title.setText(item.getJudulberita());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }


    /**
     * The same listener instance is handed to every row at bind time.
     */
    public RelatedPostingAdapter(Context context, List<Berita> objects,OnItemClickListener listener) {

        this.mContext = context;
        this.beritaList = objects;
        this.listener = listener;

    }

    @Override
    public RelatedPostingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_related_info_item, parent, false);

        return new RelatedPostingAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

         holder.bind(beritaList.get(position), listener);

    }

    @Override
    public int getItemCount() {
        return beritaList.size();
    }

}
