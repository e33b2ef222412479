/*
 * Lists Notifikasi entries, showing the title, timestamp and body text in each row and coloring
 * the row's container by the entry's status. Every row uses one layout. MyViewHolder finds the
 * views once, and onBindViewHolder fills them from the list at the same position. The list is held
 * by reference, so the count follows its current size.
 */
package com.renraTro.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.R;
import com.renraTro.app.models.Notifikasi;

import java.util.List;

public class AdapterNotifikasi extends RecyclerView.Adapter<AdapterNotifikasi.MyViewHolder> {
    private List<Notifikasi> list;
    private Context mContext;
    public AdapterNotifikasi(Context mContext, List<Notifikasi> list) {
        this.mContext = mContext;
        this.list = list;
    }
    @Override
    public int getItemCount() {
        // Counts entries only; there is no header or footer row.
        return list.size();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_notifikasi, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNotifikasi.MyViewHolder holder, int position) {
        Notifikasi notifikasi = list.get(position);

        holder.title.setText(notifikasi.getTitle());
        holder.timestamp.setText(notifikasi.getTimestamp());
        holder.txtbody.setText(notifikasi.getBodymsg());

        // Status 0 gets the fixed color #FFECB3 and any other value gets white. Because a color is
        // set in both branches, a recycled row never carries over the previous entry's background.
        if(notifikasi.getStatus()==0)
        {
            holder.container_item.setBackgroundColor(Color.parseColor("#FFECB3"));
        }else{
            holder.container_item.setBackgroundColor(Color.WHITE);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView title,timestamp,txtbody;
        public LinearLayout container_item;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txttitle);
            timestamp = itemView.findViewById(R.id.txttimestamp);
            txtbody = itemView.findViewById(R.id.txtbody);
            // The container must be a LinearLayout in the row layout, since the result is assigned
            // to that type.
            container_item = itemView.findViewById(R.id.container_item);
        }
    }
}
