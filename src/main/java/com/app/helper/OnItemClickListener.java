package com.app.helper;

import android.view.View;

/**
 * Row actions of the collection lists: edit, view detail, print, delete and share.
 */
public interface OnItemClickListener {
    void onEditClick(String color, String weight, String updateID);

    void onViewDetailClick(String name, String collectionID);

    void onPrintClick(View view, Object item);

    void onDeleteClick(String updateID);

    void onShareClick(View view, Object item);
}
