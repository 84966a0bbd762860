/*
 * Binds SyncedData rows from a caller-owned list. Every colour line uses the same data_qty_weight
 * format with the localized colour name, quantity and weight. Listeners are created in
 * onBindViewHolder, each capturing its row's item. They are replaced on every bind, so a recycled
 * holder reports the item it currently shows. The row and view button share one listener that
 * passes the name and BMWCollectionID; print and share pass the clicked view and the whole item.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.collection.SyncedData;
import com.app.helper.OnItemClickListener;
import com.ecoliwaste.ep.R;

import java.util.List;

/**
 * Rows of the collected BMW data: HCF, date, challan no., quantity and weight per colour and the
 * totals. Tapping a row or its view button opens its bags; print and share hand the row on.
 */
public class SyncedDataAdapter extends RecyclerView.Adapter<SyncedDataAdapter.ViewHolder> {

    private final Context context;
    private final List<SyncedData> list;
    private final OnItemClickListener listener;

    public SyncedDataAdapter(Context context, List<SyncedData> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_synced_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous listeners below can capture this row's item.
        final SyncedData item = list.get(position);
        holder.tv_ins_name.setText(item.InstituteName);
        holder.tv_date.setText(item.EntryDate);
        // The challan number is set into the data_challan_no format string.
        holder.tv_challan_no.setText(context.getString(R.string.data_challan_no, item.ChallanNo));
        // The format takes three arguments: colour name, quantity and weight, here the yellow
        // name, Yellow_Qty and Yellow_Weight. The four lines below repeat this for the other
        // colours.
        holder.tv_yellow.setText(context.getString(R.string.data_qty_weight, context.getString(R.string.yellow), item.Yellow_Qty, item.Yellow_Weight));
        holder.tv_red.setText(context.getString(R.string.data_qty_weight, context.getString(R.string.red), item.Red_Qty, item.Red_Weight));
        holder.tv_yellow_c.setText(context.getString(R.string.data_qty_weight, context.getString(R.string.yellow_c), item.YellowC_Qty, item.YellowC_Weight));
        holder.tv_blue.setText(context.getString(R.string.data_qty_weight, context.getString(R.string.blue), item.Blue_Qty, item.Blue_Weight));
        holder.tv_white.setText(context.getString(R.string.data_qty_weight, context.getString(R.string.white), item.White_Qty, item.White_Weight));
        // Totals come from the item's own Total fields and are not summed here.
        holder.tv_total.setText(context.getString(R.string.data_total, item.Total_Qty, item.Total_Weight));

        // One instance serves both the whole row and btn_view, so both open the same bags.
        View.OnClickListener viewDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewDetailClick(item.InstituteName, item.BMWCollectionID);
            }
        };
        holder.itemView.setOnClickListener(viewDetail);
        holder.btn_view.setOnClickListener(viewDetail);
        // Print hands the tapped view and the full item to the listener.
        holder.btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrintClick(v, item);
            }
        });
        // Share does the same with its own listener method.
        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return list == null ? 0 : list.size();
    }

    /**
     * Static holder with no click logic; all listeners are attached in onBindViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ins_name, tv_date, tv_challan_no, tv_yellow, tv_red, tv_yellow_c, tv_blue, tv_white, tv_total;
        /**
         * Only setOnClickListener is called on these, so the plain View type is enough.
         */
        View btn_view, btn_print, btn_share;

        ViewHolder(View itemView) {
            super(itemView);
            tv_ins_name = itemView.findViewById(R.id.tv_ins_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_challan_no = itemView.findViewById(R.id.tv_challan_no);
            tv_yellow = itemView.findViewById(R.id.tv_yellow);
            tv_red = itemView.findViewById(R.id.tv_red);
            tv_yellow_c = itemView.findViewById(R.id.tv_yellow_c);
            tv_blue = itemView.findViewById(R.id.tv_blue);
            tv_white = itemView.findViewById(R.id.tv_white);
            tv_total = itemView.findViewById(R.id.tv_total);
            btn_view = itemView.findViewById(R.id.btn_view);
            btn_print = itemView.findViewById(R.id.btn_print);
            btn_share = itemView.findViewById(R.id.btn_share);
        }
    }
}
