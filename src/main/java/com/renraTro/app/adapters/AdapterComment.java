/*
 * Binds a list of Komentar objects to a RecyclerView in two row styles chosen by
 * getJeniskomentar(): 0 gives a top-level comment row with a reply count and a reply control,
 * while any other value gives a reply row. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it, delegating top-level rows to
 * ElementsViewHolder.bind. Only top-level rows report clicks, through OnClickReplayListener. Both
 * styles show a relative time from TimeAgo and a circle-cropped avatar loaded with Glide.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.renraTro.app.GlideApp;
import com.renraTro.app.R;
import com.renraTro.app.models.Komentar;
import com.renraTro.app.utils.TimeAgo;

import java.util.List;

public class AdapterComment extends RecyclerView.Adapter{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_REPLAY = 1;

    private Context context;
    private OnClickReplayListener listener;
    private List<Komentar> komentarList;
    /**
     * Callback for the reply control on top-level rows; it receives the comment and the position
     * the row was bound at.
     */
    public interface OnClickReplayListener{
        void onReplayClick(Komentar obj, int position);
    }
    /**
     * Keeps the caller's list by reference, so changes to it show only after the caller calls the
     * adapter's notify methods.
     */
    public AdapterComment(Context context, List<Komentar> komentarList, OnClickReplayListener listener) {
        this.context = context;
        this.komentarList = komentarList ;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_REPLAY gets the top-level layout.
        if (viewType == TYPE_REPLAY) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_comment_replay_item, parent, false);
            return new ReplayViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_comment_item, parent, false);
            return new ElementsViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        // Dispatches on the holder class, which always matches the viewType because
        // onCreateViewHolder pairs each layout with its own holder.
        if (viewholder instanceof ElementsViewHolder){
            ((ElementsViewHolder) viewholder).bind(komentarList.get(i), listener, i);
        }else{
            Komentar komentar = komentarList.get(i);
            ReplayViewHolder rholder = (ReplayViewHolder) viewholder;
            // binding the data on layout
            rholder.txtusername.setText(komentar.getUsername());
            String mydate = komentar.getWaktu();
            TimeAgo timeAgo = new TimeAgo();
            // Passes the raw getWaktu() string to TimeAgo.covertTimeToText and shows whatever text
            // it returns.
            String timeago = timeAgo.covertTimeToText(mydate);
            rholder.txttgl.setText(timeago);
            rholder.txtcomment.setText(komentar.getKomentar());
            // load avatar
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.defaultimg);
            options.error(R.drawable.defaultimg);
            options.circleCrop();
            // The avatar file name is appended to a fixed image folder; the default image shows
            // while loading and replaces the avatar if loading fails.
            String urlImage = "http://admin.shop.example/assets/images/faces/" + komentar.getAvatar();
            GlideApp.with(context).load(urlImage).apply(options).into(rholder.avatarimg);
        }
    }

    @Override
    public int getItemCount() {
        return komentarList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A comment with jeniskomentar 0 is TYPE_ITEM; 1, 2 or any other value is TYPE_REPLAY.
        return komentarList.get(position).getJeniskomentar() == 0 ? TYPE_ITEM : TYPE_REPLAY;
    }


    /**
     * Holder for top-level rows; unlike ReplayViewHolder it also holds the reply count and the
     * reply control.
     */
    public class ElementsViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        private AppCompatTextView txtusername,txttgl,txtcomment, totalreplay, txtreplay;
        private AppCompatImageView avatarimg;

        public ElementsViewHolder(View itemView) {
            super(itemView);
            txtusername = (AppCompatTextView) itemView.findViewById(R.id.txtusername);
            txttgl = (AppCompatTextView) itemView.findViewById(R.id.txttgl);
            txtcomment = (AppCompatTextView) itemView.findViewById(R.id.txtcomment);
            totalreplay = (AppCompatTextView) itemView.findViewById(R.id.totalreplay);
            txtreplay = (AppCompatTextView) itemView.findViewById(R.id.txtreplay);
            avatarimg = (AppCompatImageView) itemView.findViewById(R.id.avatarimg);
        }

        public void bind(final Komentar komentar, final OnClickReplayListener listener, int posisi) {
            // binding the data on layout
            txtusername.setText(komentar.getUsername());
            String mydate = komentar.getWaktu();
            TimeAgo timeAgo = new TimeAgo();
            String timeago = timeAgo.covertTimeToText(mydate);
            txttgl.setText(timeago);
            // Concatenating with an empty string turns the count into text, so setText shows the
            // number instead of reading it as a resource id.
            totalreplay.setText(""+komentar.getTotalkomentar());
            txtcomment.setText(komentar.getKomentar());
            // A new listener is set on each bind, replacing the one from the row's previous item,
            // so a click reports the comment currently shown.
            txtreplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReplayClick(komentar, posisi);
                }
            });
            // load avatar
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.defaultimg);
            options.error(R.drawable.defaultimg);
            options.circleCrop();
            String urlImage = "http://admin.shop.example/assets/images/faces/" + komentar.getAvatar();
            GlideApp.with(context).load(urlImage).apply(options).into(avatarimg);
        }
    }

    /**
     * Holder for reply rows; onBindViewHolder fills its views directly, and it has no click
     * handling.
     */
    public class ReplayViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        private AppCompatTextView txtusername,txttgl,txtcomment;
        private AppCompatImageView avatarimg;

        public ReplayViewHolder(View itemView) {
            super(itemView);
            txtusername = (AppCompatTextView) itemView.findViewById(R.id.txtusername);
            txttgl = (AppCompatTextView) itemView.findViewById(R.id.txttgl);
            txtcomment = (AppCompatTextView) itemView.findViewById(R.id.txtcomment);
            avatarimg = (AppCompatImageView) itemView.findViewById(R.id.avatarimg);
        }
    }
}
