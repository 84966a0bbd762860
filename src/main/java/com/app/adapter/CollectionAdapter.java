/*
 * Keeps its own list of CollectionDetailInfo, replaced whole by updateAll, and binds each row
 * through setColour plus a formatted weight string. setColour is package-level static, so
 * CollectionDetailAdapter colours its rows the same way. Row clicks pass the holder, clicked view,
 * this list and the listener to RecyclerItemClickSupport.click.
 */
package com.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.collection.CollectionDetailInfo;
import com.app.helper.RecyclerItemClickSupport;
import com.ecoliwaste.ep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bags of the collection being recorded: colour, weight and barcode; a row click goes to the
 * listener.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    private final Context context;
    private final RecyclerItemClickSupport.OnItemClickListener<CollectionDetailInfo> listener;
    /**
     * Owned by the adapter: updateAll copies into it, so the caller's list is never held.
     */
    private final List<CollectionDetailInfo> list = new ArrayList<>();

    public CollectionAdapter(Context context, RecyclerItemClickSupport.OnItemClickListener<CollectionDetailInfo> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void updateAll(List<CollectionDetailInfo> items) {
        // A null argument just empties the list.
        list.clear();
        if (items != null)
            list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Shows a bag colour ("Yellow", "Red", "White", "Blue", "YellowC") as a coloured label.
     */
    static void setColour(Context context, TextView view, String color) {
        Resources res = context.getResources();
        // Defaults are a white background, primary text colour and no string resource. An unknown
        // or null colour keeps all three.
        int background = R.color.white, text = R.color.primary_text, name = 0;
        // A null colour becomes an empty key so the string switch cannot throw.
        switch (color == null ? "" : color) {
            case "Yellow":
                background = R.color.yellow;
                name = R.string.yellow;
                break;
            case "Red":
                background = R.color.red;
                text = R.color.white;
                name = R.string.red;
                break;
            // White keeps the default background and text colour; only the label changes.
            case "White":
                name = R.string.white;
                break;
            case "Blue":
                background = R.color.blue;
                text = R.color.white;
                name = R.string.blue;
                break;
            // YellowC is drawn on the gray colour resource with primary text.
            case "YellowC":
                background = R.color.gray;
                name = R.string.yellow_c;
                break;
        }
        view.setBackgroundColor(res.getColor(background));
        view.setTextColor(res.getColor(text));
        // Without a known colour the raw value is shown as given. For example, "Green" shows
        // "Green" on white.
        if (name != 0)
            view.setText(name);
        else
            view.setText(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CollectionDetailInfo info = list.get(position);
        setColour(context, holder.tv_color, info.color);
        // The stored weight text goes into the adapter_weight format string unchanged.
        holder.tv_weight.setText(context.getString(R.string.adapter_weight, info.weight));
        holder.tv_barcode.setText(info.barCode);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_color, tv_weight, tv_barcode;

        ViewHolder(View itemView) {
            super(itemView);
            tv_color = itemView.findViewById(R.id.tv_color);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_barcode = itemView.findViewById(R.id.tv_barcode);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RecyclerItemClickSupport.click(this, v, list, listener);
        }
    }
}
