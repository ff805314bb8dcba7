/*
 * Supplies rows for a list of matches, each row showing the match's title and sponsor. A null list
 * is replaced by an empty one. Rows are recycled through a ViewHolder kept in the view's tag, so
 * the two TextViews are looked up once for each inflated view.
 */
package com.velderel.jewelry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.model.MatchEntity;

import java.util.ArrayList;
import java.util.List;

public class FragmentMatchEndAdapter extends BaseAdapter {
    private List<MatchEntity> mMatchInfoList;
    private Context mContext;

    public FragmentMatchEndAdapter(Context context, List<MatchEntity> matchInfoList) {
        if (matchInfoList == null) {
            mMatchInfoList = new ArrayList<>();
        } else {
            mMatchInfoList = matchInfoList;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMatchInfoList.size();
    }

    @Override
    public MatchEntity getItem(int position) {
        return mMatchInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than the match.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and lookup happen only for a fresh row; a reused row gets its holder back from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_fragment_match_end, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_fragment_match_end_title);
            viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.tv_fragment_match_end_company);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MatchEntity matchEntity = getItem(position);
        // Both fields are written on every call, which overwrites whatever a recycled row showed
        // for another match.
        viewHolder.tvTitle.setText(matchEntity.title);
        viewHolder.tvCompany.setText(matchEntity.sponsor);
        return convertView;
    }

    class ViewHolder {
        private TextView tvTitle, tvCompany;
    }
}
