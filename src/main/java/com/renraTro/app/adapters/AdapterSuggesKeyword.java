/*
 * Shows search suggestions, each a title above the line "di " plus its category, and colors the
 * first case-insensitive match of the current query inside the title. setQueryText stores the
 * query and onBindViewHolder reads it, so new text shows only once rows are bound again. Tapping a
 * row passes the SuggestItem at the holder's current position to the SuggestKeywordListener given
 * to the constructor.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.R;
import com.renraTro.app.listeners.SuggestKeywordListener;
import com.renraTro.app.models.SuggestItem;

import java.util.List;

public class AdapterSuggesKeyword extends RecyclerView.Adapter<AdapterSuggesKeyword.MyViewHolder> {
    private List<SuggestItem> suggestlist;
    private Context mContext;
    /**
     * Starts empty, so until a query is set every row shows its title with no highlight.
     */
    private String searchText = "";
    private SuggestKeywordListener listener;
    public AdapterSuggesKeyword(Context mContext, List<SuggestItem> suggestlist, SuggestKeywordListener listener) {
        this.mContext = mContext;
        this.suggestlist = suggestlist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_suggest, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        SuggestItem items = suggestlist.get(position);

        String actualTitle = items.getTitle();
        String searchedTitile = items.getTitle();
        String titlekategori = items.getTitlekategori();
        String type = items.getTitlekategori();

        // Only a non-empty query is searched for inside the title.
        if(searchText.length()>0){//if search is not empty in case user has filled the appSearchBar


            // Both strings are lower-cased so the match ignores case, and the offsets found are
            // applied to the original title. For the title "Kopi Susu" and the query "susu",
            // startPos is 5 and endPos is 9, covering "Susu".
            int startPos = searchedTitile.toLowerCase().indexOf(searchText.toLowerCase());
            int endPos = startPos + searchText.length();
            if (startPos != -1){//if searched string exists in the actual string

                // The span goes on a new SpannableString built from the title, so the item's own
                // title string is left as it is.
                Spannable spannable = new SpannableString(actualTitle);
                // One empty state set matches any view state, so the matched text is red whatever
                // state the view is in.
                ColorStateList blueColor = new ColorStateList(new int[][]
                        {new int[]{}},new int[]{ Color.RED });



                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, blueColor,
                        null);

                // Exclusive-exclusive bounds color the characters from startPos up to, but not
                // including, endPos.
                spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(spannable);
                holder.subtitle.setText("di "+ titlekategori);

            }

            else{
                // With no match, or no query, the title is shown plain. On every path the subtitle
                // reads "di " followed by the category title.
                holder.title.setText(actualTitle);
                String catstring = "di "+ titlekategori;
                // SET KATEGORI
                holder.subtitle.setText(catstring);
            }

        } else{
            holder.title.setText(actualTitle);
            String catstring = "di "+ titlekategori;
            // SET KATEGORI
            holder.subtitle.setText(catstring);
        }


    }
    public void setQueryText(String searchtext){

        // Only stores and logs the text without refreshing the list, so the caller has to trigger
        // new binds for the highlight to change.
        this.searchText = searchtext ;
        Log.e("adapter", "keyword "+searchText);
    }


    @Override
    public int getItemCount() {
        return suggestlist.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title,subtitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item at the holder's adapter position at tap time, not the
                    // position it had when bound.
                    listener.onKeywordSelected(suggestlist.get(getAdapterPosition()));

                }
            });
        }
    }
}
