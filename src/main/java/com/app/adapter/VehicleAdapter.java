/*
 * Shows a caller-owned Vehicle list by VehicleNo. A fresh click listener is set on each bind. It
 * captures the holder rather than the position and passes the holder, view, list and listener to
 * RecyclerItemClickSupport.click.
 */
package com.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.collection.Vehicle;
import com.app.helper.RecyclerItemClickSupport;
import com.ecoliwaste.ep.R;

import java.util.List;

/**
 * One row per vehicle number; a tap hands the vehicle to the listener.
 */
public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {

    private final List<Vehicle> list;
    private final RecyclerItemClickSupport.OnItemClickListener<Vehicle> listener;

    public VehicleAdapter(List<Vehicle> list, RecyclerItemClickSupport.OnItemClickListener<Vehicle> listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the number is shown; no other Vehicle field is read here.
        holder.tv_vehicle_no.setText(list.get(position).VehicleNo);
        // Replaced on every bind, so a recycled holder never keeps an older listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position argument is not captured; the holder is handed over instead.
                RecyclerItemClickSupport.click(holder, v, list, listener);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vehicle_no;

        ViewHolder(View itemView) {
            super(itemView);
            tv_vehicle_no = itemView.findViewById(R.id.tv_vehicle_no);
        }
    }
}
