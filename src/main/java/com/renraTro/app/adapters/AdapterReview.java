/*
 * Lists ReviewsItem entries in review rows and can add one loading row at the end. setWithFooter
 * sets a flag that getItemCount reads to add one row and that getItemViewType reads to mark the
 * last position as the footer. onCreateViewHolder inflates the loading or review layout for that
 * kind, and onBindViewHolder fills only review rows. After changing the flag the caller must
 * refresh the list for the extra row to appear or disappear.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.R;
import com.renraTro.app.models.ReviewsItem;

import java.util.List;

public class AdapterReview  extends RecyclerView.Adapter  {
    private Context context;
    private List<ReviewsItem> reviewsItemList;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Starts false, so a new adapter shows only the reviews.
     */
    private boolean mWithFooter = false;
    public AdapterReview(Context context, List<ReviewsItem> reviewsItemList) {
        this.context = context;
        this.reviewsItemList = reviewsItemList;
    }

    @NonNull

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;

        if(viewType==TYPE_FOOTER){
            itemView = View.inflate(parent.getContext(), R.layout.row_loading_list, null);
            holder = new LoadMoreViewHolder(itemView);
        }else{
            // Review rows are inflated with the adapter's own context against parent without
            // attaching; the loading row is inflated with no parent.
            itemView = LayoutInflater.from(context).inflate(R.layout.row_item_reviews, parent, false);

            // Returns here directly, so the shared return below is reached only from the footer
            // branch.
            return new MyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // footer


        } else {
            // Any holder other than the footer is a review row. Its position indexes
            // reviewsItemList directly because the footer, when present, is the last position.
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ReviewsItem reviewsItem = reviewsItemList.get(position);
            myViewHolder.tvusername.setText(reviewsItem.getUsername());
            myViewHolder.tvdate.setText(reviewsItem.getWaktureview());
            myViewHolder.txtcomment.setText(reviewsItem.getTextreviews());
            // The bar shows the value from getRatingvalue as given, with no scaling.
            myViewHolder.ratingBar.setRating(reviewsItem.getRatingvalue());

        }

    }


    @Override
    public int getItemViewType(int position) {
        if (mWithFooter && isPositionFooter(position)) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }
    public boolean isPositionFooter(int position) {
        // With 5 reviews and the flag on, getItemCount is 6 and only position 5 is the footer.
        // With the flag off, no position is.
        return position == getItemCount() - 1 && mWithFooter;
    }
    public void setWithFooter(boolean withFooter) {
        this.mWithFooter = withFooter;
    }
    @Override
    public int getItemCount() {
        int totaldata = reviewsItemList.size();

        if (mWithFooter) {// Add extra view to show the footer view
            ++totaldata;
        }

        return totaldata;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private AppCompatRatingBar ratingBar;
        private AppCompatTextView tvusername,tvdate,txtcomment;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.avgrating);
            tvusername = itemView.findViewById(R.id.tvusername);
            tvdate = itemView.findViewById(R.id.tvdate);
            txtcomment = itemView.findViewById(R.id.tvtext);

        }


    }
    /*
    footer row shown while more reviews load
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
