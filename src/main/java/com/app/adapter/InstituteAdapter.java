/*
 * Binds InstituteInfo rows from a caller-owned list. A row is greyed out and labelled when its
 * InstituteID appears in the uploaded list with today's date. The language is read once in the
 * constructor, so a language change needs a new adapter. Each bind scans the whole uploaded list.
 * Row and map clicks go, with the list and listener, to RecyclerItemClickSupport.click.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.collection.InstituteInfo;
import com.app.collection.UploadedInstituteDataInfo;
import com.app.helper.DateUtil;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import java.util.List;

/**
 * Rows of the institute list: name (Hindi when the language is not English and one is given) and
 * code, a label on the HCFs uploaded today, and a map button. Row and map clicks go to the listener.
 */
public class InstituteAdapter extends RecyclerView.Adapter<InstituteAdapter.ViewHolder> {

    private final Context context;
    private final RecyclerItemClickSupport.OnItemClickListener<InstituteInfo> listener;
    private final List<InstituteInfo> list;
    private final List<UploadedInstituteDataInfo> uploaded;
    private final boolean isEnglish;

    public InstituteAdapter(Context context, RecyclerItemClickSupport.OnItemClickListener<InstituteInfo> listener,
                            List<InstituteInfo> list, List<UploadedInstituteDataInfo> uploaded) {
        this.context = context;
        this.listener = listener;
        this.list = list;
        this.uploaded = uploaded;
        // Only the exact code "en" counts as English; any other stored language prefers the Hindi
        // name.
        this.isEnglish = new SettingPreferences(context).getLanguage().equals("en");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_institute, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstituteInfo info = list.get(position);
        // Falls back to InstituteName when the Hindi name is null or empty, even outside English.
        holder.tv_name.setText(isEnglish || info.InstituteNameInHindi == null || info.InstituteNameInHindi.equals("")
                ? info.InstituteName : info.InstituteNameInHindi);
        holder.tv_code.setText(info.InstituteCode);
        boolean isUploaded = isUploadedToday(info.InstituteID);
        // Visibility and background are both set either way because holders are recycled. A reused
        // row would otherwise keep the grey of an uploaded HCF.
        holder.tv_uploaded.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(context.getResources().getColor(isUploaded ? R.color.gray : R.color.white));
    }

    /**
     * Linear scan that is true only when one entry matches both the ID and today's date. For
     * example, an upload of the same HCF on another day does not count. A null list or ID gives
     * false.
     */
    private boolean isUploadedToday(String instituteID) {
        if (uploaded == null || instituteID == null)
            return false;
        // Today is read on each call, so after the date changes the next bind compares against the
        // new day.
        String today = DateUtil.getCurDate();
        for (UploadedInstituteDataInfo data : uploaded)
            if (instituteID.equals(data.InstituteID) && today.equals(data.Date))
                return true;
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_code, tv_uploaded;
        Button btn_map;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_code = itemView.findViewById(R.id.tv_code);
            tv_uploaded = itemView.findViewById(R.id.tv_uploaded);
            btn_map = itemView.findViewById(R.id.btn_map);
            itemView.setOnClickListener(this);
            // The map button and the row share the handler; the clicked view passed on tells them
            // apart.
            btn_map.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RecyclerItemClickSupport.click(this, v, list, listener);
        }
    }
}
