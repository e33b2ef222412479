/*
 * Shows a list of Berita items with up to three row kinds. Position 0 is drawn as a heading row,
 * later positions as article rows, and, when the footer flag is set, one extra last position is a
 * loading row. getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder tells the holders apart by class and fills them from beritaList at
 * the same position. The footer flag is shared by getItemCount, getItemViewType and
 * isPositionFooter, so after setWithFooter the caller must refresh the list before the count and
 * row kinds change.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.renraTro.app.GlideApp;
import com.renraTro.app.R;
import com.renraTro.app.models.Berita;

import java.util.List;

public class AdapterInfo extends RecyclerView.Adapter {
    /**
     * Held by reference and not copied. Counts and binds read it directly, so changes to it show
     * once the list is told to refresh.
     */
    private List<Berita> beritaList;
    private Context mContext;
    private static final int TYPE_HEADING = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * When true, getItemCount reports one row more than beritaList holds, and that last row is the
     * loading footer.
     */
    private boolean mWithFooter = false;
    //initial Adapater
    public AdapterInfo(Context mContext, List<Berita> beritaList) {

        this.mContext = mContext;
        this.beritaList = beritaList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;

        if(viewType==TYPE_FOOTER){
            // The footer and heading layouts are inflated with no parent, while the article row is
            // inflated against parent without being attached to it.
            itemView = View.inflate(parent.getContext(), R.layout.row_loading_list, null);
            holder = new LoadMoreViewHolder(itemView);
        }else if(viewType == TYPE_HEADING){
            itemView = View.inflate(parent.getContext(), R.layout.row_item_header, null);
            holder = new headViewHolder(itemView);
        }else{
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_berita_item, parent, false);
            holder = new ElementsViewHolder(itemView);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // The holder's class was fixed by the view type in onCreateViewHolder and decides which
        // branch fills it. The footer has no data to fill.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // footer

        } else if (holder instanceof headViewHolder){
            // isi data pada heading

            headViewHolder mHolder = (headViewHolder) holder;
            // The heading shows beritaList at index 0, the same index an article row would use, so
            // the first item appears only as the heading.
            final Berita mItems = beritaList.get(position);
            mHolder.title.setText(mItems.getJudulberita());
            mHolder.tvdatetime.setText(mItems.getWaktuposting());

            // With no thumbnail name, no load starts and the image of an earlier item is cleared.
            if(mItems.getImagethumb()!=null) {
                // The heading image uses only center crop and keeps Glide's default caching,
                // unlike the article rows below.
                RequestOptions requestOptions = new RequestOptions()

                        .centerCrop();
                GlideApp.with(mContext)
                        .load("http://admin.store.example/assets/images/gallery/"+mItems.getImagethumb())
                        .apply(requestOptions)
                        .into(mHolder.thumbnail);

            } else {
                GlideApp.with(mContext).clear(mHolder.thumbnail);
            }


        } else{
            final ElementsViewHolder mHolder = (ElementsViewHolder) holder;
            final Berita mItems = beritaList.get(position);
            mHolder.title.setText(mItems.getJudulberita());
            /*sub konten artikel*/
            if((mItems.getKontenberita()!=null) && (mItems.getKontenberita().length()>0)){
                // Keeps at most the first 150 raw characters before HTML parsing, so markup counts
                // toward the limit. Content of 400 characters gives 150; content of 80 characters
                // gives all 80.
                String _konten = mItems.getKontenberita().substring(0,Math.min(150, mItems.getKontenberita().length()));
                mHolder.subkonten.setText(Html.fromHtml(_konten));
            } else {
                // Blank on null or empty content, so a recycled holder does not keep an earlier
                // item's excerpt.
                mHolder.subkonten.setText("");
            }


            mHolder.tvtagberita.setText(mItems.getTagberita());
            mHolder.tvdatetime.setText(mItems.getWaktuposting());

            if(mItems.getImagethumb()!=null) {
                // The signature is the current time in milliseconds, so the cache key differs on
                // each bind and a copy stored by an earlier bind is not matched.
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .centerCrop();
                GlideApp.with(mContext)
                        .load("http://admin.store.example/assets/images/gallery/"+mItems.getImagethumb())
                        .apply(requestOptions)
                        .into(mHolder.thumbnail);

            } else {
                GlideApp.with(mContext).clear(mHolder.thumbnail);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is tested first, so it is a heading even if it is also the last position
        // while the footer is on.
        if( position == 0){
            return TYPE_HEADING;
    }
        else  if (mWithFooter && isPositionFooter(position)) {
            return TYPE_FOOTER;
        }


        return TYPE_ITEM;
    }
    public boolean isPositionFooter(int position) {
        // With 3 items and the footer on, getItemCount is 4 and only position 3 is the footer.
        // With the flag off, no position is.
        return position == getItemCount() - 1 && mWithFooter;
    }
    public void setWithFooter(boolean withFooter) {
        this.mWithFooter = withFooter;
    }
    @Override
    public int getItemCount() {
        int totaldata = beritaList.size() ;

        if (mWithFooter) {// Add extra view to show the footer view
            ++totaldata;
        }

        return totaldata;
    }



    /**
     * Holder for the heading row. Its views are looked up once here and reused on every bind.
     */
    public class headViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title, tvdatetime;
        private AppCompatImageView thumbnail;

        public headViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvtitle_info);

            tvdatetime = itemView.findViewById(R.id.tvtime_info);
            thumbnail = itemView.findViewById(R.id.headerimage);
        }
    }
    public class ElementsViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView title, tvtagberita, tvdatetime,subkonten;
        private AppCompatImageView thumbnail;

        public ElementsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvtitle);
            subkonten = itemView.findViewById(R.id.subkonten);

            tvtagberita = itemView.findViewById(R.id.tvtagberita);
            tvdatetime = itemView.findViewById(R.id.tvdatetime);
            thumbnail = itemView.findViewById(R.id.beritaimg);
        }


    }

    /**
     * Holds the loading row, which has no views to fill.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
