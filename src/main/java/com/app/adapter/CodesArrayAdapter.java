/*
 * Shows InstituteInfo suggestions from its own two lists rather than ArrayAdapter's storage. The
 * constructor copies the input into allItems. getCount and getItem read only filtered, and the
 * lazily built Filter replaces filtered with each result. Until the first result is published,
 * filtered and allItems are the same list object.
 */
package com.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.app.collection.InstituteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of the HCF picker: each InstituteInfo shows as "Name (Code)"; the typed text is
 * matched, ignoring case, within its Search text (its name when it has none).
 */
public class CodesArrayAdapter extends ArrayAdapter<InstituteInfo> implements Filterable {

    private final List<InstituteInfo> allItems;
    private List<InstituteInfo> filtered;
    private Filter filter;

    public CodesArrayAdapter(Context context, int resource, List<InstituteInfo> items) {
        // The base adapter gets no objects. Every count and item comes from the overrides below,
        // which read filtered only.
        super(context, resource);
        // A copy, so later changes to the caller's list do not reach the suggestions.
        allItems = new ArrayList<>(items);
        filtered = allItems;
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public InstituteInfo getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Built once and reused, so every getFilter call returns the same instance.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<InstituteInfo> result;
                    // A null or empty constraint yields allItems itself, not a copy, so clearing
                    // the text brings back the full list.
                    if (constraint == null || constraint.length() == 0) {
                        result = allItems;
                    } else {
                        // Both sides are lowercased with Locale.ROOT, so matching does not depend
                        // on the device language.
                        String typed = constraint.toString().toLowerCase(Locale.ROOT);
                        result = new ArrayList<>();
                        for (InstituteInfo info : allItems) {
                            // Search wins whenever it is non-null; an item with neither Search nor
                            // a name never matches. Example: typed "Ab" becomes "ab" and matches
                            // Search "City Lab".
                            String text = info.Search != null ? info.Search : info.InstituteName;
                            if (text != null && text.toLowerCase(Locale.ROOT).contains(typed))
                                result.add(info);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filtered = (List<InstituteInfo>) results.values;
                    // An empty result invalidates the data set instead of reporting a change,
                    // telling the attached view there is nothing to show.
                    if (results.count > 0)
                        notifyDataSetChanged();
                    else
                        notifyDataSetInvalidated();
                }
            };
        }
        return filter;
    }
}
