/*
 * Renders a caller-owned flat list that mixes header entries (isHeader) with collection entries.
 * getItemViewType picks the holder type per entry, so the order of the list decides which
 * collections sit under which date. The list is kept by reference, so the caller must notify the
 * adapter after changing it. Clicks on the row and on both icons go, with the list and listener,
 * to RecyclerItemClickSupport.click.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.collection.InsCollectionInfo;
import com.app.helper.RecyclerItemClickSupport;
import com.ecoliwaste.ep.R;

import java.util.List;

/**
 * The stored collections on Home: a header row per date, then one row per collection with the HCF
 * name, bag count and status, a delete icon and an info icon when a server message is stored.
 * Clicks on a row, delete and info_responce go to the listener.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Not copied, and may be null: getItemCount then reports 0, so no other method reads it.
     */
    private final List<InsCollectionInfo> list;
    private final Context context;
    private final RecyclerItemClickSupport.OnItemClickListener<InsCollectionInfo> listener;

    public HomeListAdapter(List<InsCollectionInfo> list, Context context, RecyclerItemClickSupport.OnItemClickListener<InsCollectionInfo> listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Header entries are InsCollectionInfo objects with isHeader set; only their currentDate
        // is shown.
        return list.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER)
            return new HeaderHolder(inflater.inflate(R.layout.item_home_header, parent, false));
        return new ItemHolder(inflater.inflate(R.layout.item_home_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InsCollectionInfo info = list.get(position);
        // Chosen by holder class rather than view type; both follow the same isHeader flag.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tv_date.setText(info.currentDate);
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        item.tv_name.setText(info.insName);
        // bagCount goes into the adapter_bag_count format string.
        item.tv_bag_count.setText(context.getString(R.string.adapter_bag_count, info.bagCount));
        // Status codes are 0 collected, 1 no BMW and 2 HCF closed. Any other value clears the
        // text, so a recycled row does not keep an old status.
        switch (info.CollectionStatus) {
            case 0:
                item.tv_status.setText(R.string.adapter_status_collected);
                break;
            case 1:
                item.tv_status.setText(R.string.adapter_status_no_bmw);
                break;
            case 2:
                item.tv_status.setText(R.string.adapter_status_hcf_closed);
                break;
            default:
                item.tv_status.setText("");
        }
        // The icon shows only for a non-null, non-empty stored message. It is set both ways on
        // every bind because holders are reused.
        boolean hasMessage = info.ResponseMessage != null && !info.ResponseMessage.equals("");
        item.info_responce.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Static and without a click listener, so header rows do not respond to taps.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tv_date;

        HeaderHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_bag_count, tv_status;
        ImageView delete, info_responce;

        ItemHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_bag_count = itemView.findViewById(R.id.tv_bag_count);
            tv_status = itemView.findViewById(R.id.tv_status);
            delete = itemView.findViewById(R.id.delete);
            info_responce = itemView.findViewById(R.id.info_responce);
            // The row, delete icon and info icon share one handler. The clicked view passed on
            // tells which was tapped.
            itemView.setOnClickListener(this);
            delete.setOnClickListener(this);
            info_responce.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RecyclerItemClickSupport.click(this, v, list, listener);
        }
    }
}
