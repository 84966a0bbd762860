package com.app.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
}
