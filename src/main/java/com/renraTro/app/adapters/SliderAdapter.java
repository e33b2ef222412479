/*
 * Feeds a ViewPager with one page per Slide; each page is an image loaded by URL with a fade-in
 * and a tappable overlay. instantiateItem inflates row_slider, starts the image load, wires the
 * overlay click, adds the page to the container and returns the page view as its key.
 * isViewFromObject therefore matches by identity, and destroyItem removes that same view. Taps are
 * reported through an AdapterView.OnItemClickListener that carries only the page position.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.renraTro.app.GlideApp;
import com.renraTro.app.R;
import com.renraTro.app.models.Slide;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty default with the caller's list, which is held by
     * reference.
     */
    private List<Slide> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public SliderAdapter(Context context, List<Slide> items, AdapterView.OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.row_slider, container, false);
        ImageView image = view.findViewById(R.id.sliderImage);
        View ripple = view.findViewById(R.id.ripple);
        loadImage(image, items.get(position).getImageUrl(),items.get(position).getImageCorner());
        // Clicks go to the ripple overlay, not the image. The listener receives the position
        // captured from this call, a null parent and view, and an id of 0.
        ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, null, position, 0);
            }
        });
        // The adapter adds the page itself. The returned view is the key later passed to
        // isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Any exception from removing the page is caught and dropped.
        try {
            container.removeView((View) object);
        } catch (Exception ex) {
        }
    }

    private void loadImage(ImageView image, String url, int corner) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so such slides start
        // no load.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions();
            // The URL becomes part of the cache key, and the images are kept on disk.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.signature(new ObjectKey(String.valueOf(url)));
            options.fitCenter();
             GlideApp.with(image.getContext())
                    .load(url)
                    .apply(options)
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .into(image);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }
}
