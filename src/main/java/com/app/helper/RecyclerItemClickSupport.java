package com.app.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Click support for list rows: adapters report a tap on a row, or on one of its views, with the
 * row's item.
 */
public class RecyclerItemClickSupport {

    /**
     * v is the view tapped, so a screen can tell a row's buttons apart by id.
     */
    public interface OnItemClickListener<T> {
        void onItemClicked(RecyclerView recyclerView, int position, View v, T item);
    }

    /**
     * Hands a tap on v, in the row that holder shows, to the listener with that row's item from
     * items; a tap on a row that is leaving the list is dropped.
     */
    public static <T> void click(RecyclerView.ViewHolder holder, View v, List<T> items, OnItemClickListener<T> listener) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION)
            listener.onItemClicked((RecyclerView) holder.itemView.getParent(), position, v, items.get(position));
    }
}
