/*
 * Shows FAQ entries as collapsible rows: the title is always visible, and the HTML content sits in
 * a layout that a tap on the button area shows or hides while rotating that area by 180 degrees.
 * The open state of each position lives in expandState. The click handler writes it, and
 * onBindViewHolder reads it back so that recycled holders show the state of their current row.
 */
package com.renraTro.app.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.R;
import com.renraTro.app.models.FaqItem;

import java.util.List;

public class AdapterFAQ extends RecyclerView.Adapter<AdapterFAQ.MyViewHolder> {

    private Context mContext;
    private List<FaqItem> faqItemList;
    /**
     * Keyed by adapter position, written on each toggle and read in onBindViewHolder.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title, txt_info;
        public RelativeLayout buttonLayout;
        public LinearLayout expandableLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (AppCompatTextView) view.findViewById(R.id.title);
            txt_info = (AppCompatTextView) view.findViewById(R.id.txt_info);
            buttonLayout = (RelativeLayout) view.findViewById(R.id.button);
            expandableLayout = (LinearLayout) view.findViewById(R.id.expandableLayout);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides from the layout's current visibility rather than from expandState,
                    // then stores the result under this holder's adapter position.
                    if (expandableLayout.getVisibility() == View.VISIBLE) {
                        createRotateAnimator(buttonLayout, 180f, 0f).start();
                        expandableLayout.setVisibility(View.GONE);
                    } else {
                        createRotateAnimator(buttonLayout, 0f, 180f).start();
                        expandableLayout.setVisibility(View.VISIBLE);
                    }
                    expandState.put(getAdapterPosition(), expandableLayout.getVisibility() == View.VISIBLE);
                }
            });
        }
    }

    public AdapterFAQ(Context mContext, List<FaqItem> faqItemList) {
        this.mContext = mContext;
        this.faqItemList = faqItemList;
        // Seeds one false entry per item so every row starts collapsed; positions added later have
        // no entry, and SparseBooleanArray.get returns false for them too.
        for (int i = 0; i < faqItemList.size(); i++) {
            expandState.append(i, false);
        }
    }

    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property between the two angles in 300 ms at constant
        // speed; the click handler uses 0 to 180 to open and 180 to 0 to close.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_faq, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FaqItem faqItem = faqItemList.get(position);
        holder.title.setText(faqItem.getTitle());
        // Content is parsed as HTML, so tags in getKonten() become formatting rather than literal
        // text.
        holder.txt_info.setText(Html.fromHtml(faqItem.getKonten()));

        // Visibility and rotation are both reset on every bind; without this, a recycled holder
        // would keep the open state of the row it showed before.
        boolean isExpanded = expandState.get(position);
        holder.expandableLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
    }

    @Override
    public int getItemCount() {
        return faqItemList.size();
    }
}
