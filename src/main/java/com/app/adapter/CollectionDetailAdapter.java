/*
 * Binds server-side CollectionDetail rows the way CollectionAdapter binds local ones. updateAll
 * replaces the owned list, and rows reuse CollectionAdapter.setColour and the same weight format.
 * Only the edit and delete buttons respond, not the row itself. Each click reads the holder's
 * current position, so it reports the bag now bound there.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.collection.CollectionDetail;
import com.app.helper.OnItemClickListener;
import com.ecoliwaste.ep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bags of an uploaded collection: colour, weight and barcode, with edit (colour, weight, id)
 * and delete (id) buttons.
 */
public class CollectionDetailAdapter extends RecyclerView.Adapter<CollectionDetailAdapter.ViewHolder> {

    private final Context context;
    private final OnItemClickListener listener;
    private final List<CollectionDetail> list = new ArrayList<>();

    public CollectionDetailAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies into the owned list; a null argument leaves it empty.
     */
    public void updateAll(List<CollectionDetail> items) {
        list.clear();
        if (items != null)
            list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CollectionDetail detail = list.get(position);
        // Shared colouring keeps both bag lists alike.
        CollectionAdapter.setColour(context, holder.tv_color, detail.color);
        holder.tv_weight.setText(context.getString(R.string.adapter_weight, detail.weight));
        holder.tv_barcode.setText(detail.barCode);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_color, tv_weight, tv_barcode;
        Button btn_edit, btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_color = itemView.findViewById(R.id.tv_color);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_barcode = itemView.findViewById(R.id.tv_barcode);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            // One listener serves both buttons; onClick tells them apart by view id.
            btn_edit.setOnClickListener(this);
            btn_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the holder is not tied to a row, for
            // example after removal. Such clicks are dropped rather than reading a wrong index.
            if (position == RecyclerView.NO_POSITION)
                return;
            CollectionDetail detail = list.get(position);
            // Any view other than btn_edit is treated as delete; only the two buttons carry this
            // listener.
            if (v.getId() == R.id.btn_edit)
                listener.onEditClick(detail.color, detail.weight, detail.id);
            else
                listener.onDeleteClick(detail.id);
        }
    }
}
