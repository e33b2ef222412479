/*
 * Lists Produk rows like ProdukAdapter but styles the price by product status, and can append one
 * loading row at the end. While setWithFooter(true) is in effect, getItemCount reports one extra
 * position, isPositionFooter marks that last position, getItemViewType returns TYPE_FOOTER for it,
 * and onCreateViewHolder inflates the loading layout for it. Every other position maps to the same
 * index in produkList, because the footer only ever sits after the last product.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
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

public class ProdukAdapter2 extends RecyclerView.Adapter {

    private List<Produk> produkList;
    private Context mContext;
    /**
     * Off by default; while false, no footer position exists and every row is a product.
     */
    private boolean mWithFooter = false;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View v) {
            super(v);
        }
    }
    public class ElementsViewHolder extends RecyclerView.ViewHolder {
        private TextView title, subtitle,tvharga;
        private AppCompatImageView thumbnail;

        public ElementsViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvtitle);
            subtitle = (TextView) view.findViewById(R.id.tvsubtitle);
            tvharga= (TextView) view.findViewById(R.id.tvprice);
            thumbnail = (AppCompatImageView) view.findViewById(R.id.produkimg);

        }
    }

    public ProdukAdapter2(Context context, List<Produk> objects) {
        this.mContext = context;
        this.produkList = objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        if (viewType == TYPE_FOOTER) {
            // Both layouts are inflated with no parent, unlike ProdukAdapter, which inflates
            // against the parent without attaching.
            v = View.inflate(viewGroup.getContext(), R.layout.row_loading_item, null);
            return new LoadMoreViewHolder(v);
        }
        else {
            v = View.inflate(viewGroup.getContext(), R.layout.row_produk_item, null);
            return new ElementsViewHolder(v);
        }

    }

    @Override
    public int getItemViewType(int position) {
         if (mWithFooter && isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The loading row has nothing to bind and is shown as inflated.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loader=(LoadMoreViewHolder)holder;
        }
        else
            {
            ElementsViewHolder mHolder=(ElementsViewHolder)holder;

            Produk produk = produkList.get(position);
            mHolder.title.setText(produk.getNama());
            mHolder.subtitle.setText(produk.getNamakategori());

             // harga is the regular price, for example Rp 15,000 (9 characters) for 15000 under an
             // English locale; its length marks where the styled part ends.
             String harga="Rp "+String.format("%,d", produk.getHarga());
             SpannableString spannable;
             StyleSpan boldSpan;
             StrikethroughSpan boldStriketrough;
            // Status 2 wins over any promo. Status 1 with a positive, unexpired promo price takes
            // the promo branch. Anything else shows the plain price.
            if(produk.getStatusproduk() ==2)
            {
                // unavailable: normal price struck through, followed by a notice
                String s=harga+" \n"+"Tidak tersedia";
                spannable = new SpannableString(s);
                boldSpan = new StyleSpan(Typeface.ITALIC);
                boldStriketrough = new StrikethroughSpan();
                // With a 9-character harga, italics and strikethrough cover indexes 0 to 8 and
                // index 9 is the space. The 1.1x size runs from index 10 to the end, so the
                // newline and the notice are enlarged but the old price is not.
                spannable.setSpan(boldSpan, 0, harga.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.1f), harga.length() + 1, s.length(), 0);
                spannable.setSpan(boldStriketrough, 0, harga.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tvharga.setText(spannable);
            }
            else if(produk.getHargapromo() > 0 && produk.isExpiredpromo() == false && produk.getStatusproduk() ==1)
            {
                // active promo: normal price struck through, followed by the promo price
                String s=harga+" "+String.format("%,d", produk.getHargapromo())+"\n"+"Harga Special";
                spannable = new SpannableString(s);
                boldSpan = new StyleSpan(Typeface.ITALIC);
                boldStriketrough = new StrikethroughSpan();
                spannable.setSpan(boldSpan, 0, harga.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Here index harga.length() + 1 is the first digit of the promo price. That
                // enlarges the promo amount and the Harga Special label; the promo amount has no
                // Rp prefix.
                spannable.setSpan(new RelativeSizeSpan(1.1f), harga.length() + 1, s.length(), 0);
                spannable.setSpan(boldStriketrough, 0, harga.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tvharga.setText(spannable);
            }
            else {
                mHolder.tvharga.setText(harga);
             }

            // Thumbnails follow the same rule as in ProdukAdapter. Empty paths and paths holding
            // the text null are cleared; any other path loads from the fixed base address, with
            // the logo as the error image.
            if (produk.getThumbnail().length() > 0 && !produk.getThumbnail().equals("null"))
            {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.signature(new ObjectKey(String.valueOf(produk.getThumbnail())));
                options.fitCenter();
                options.error(R.drawable.logo);
                Glide.with(mContext)
                        .load("http://admin.store.example/" + produk.getThumbnail())
                        .apply(options)
                        .into(mHolder.thumbnail);
            } else {
                Glide.with(mContext).clear(mHolder.thumbnail);
            }

        }
    }

    /**
     * True only for the last position and only while the footer is on. With 5 products and the
     * footer on, the count is 6 and position 5 is the footer.
     */
    public boolean isPositionFooter (int position) {
        return position == (getItemCount() - 1) && mWithFooter;
    }

    /**
     * This only flips the flag and sends no change notification. The RecyclerView has to be
     * notified separately before the extra row appears or disappears.
     */
    public void setWithFooter (boolean withFooter ) {
        mWithFooter = withFooter;
    }

    @Override
    public int getItemCount() {
       int size=produkList.size();
       return mWithFooter ? size+1:size;
    }

}
