package com.app.helper;

import android.view.View;

/**
 * Row actions of the collection lists: edit, view detail, print, delete and share.
 */
public interface OnItemClickListener {
    void onEeditClick(String s, String intHcfUserID, String updateID);

    void onViewDetailClick(String s, String intHcfUserID);

    void onPrintClicK(View view, Object item);

    void onDeleteClick(String updateID);

    void onShareClicK(View view, Object item);
}
