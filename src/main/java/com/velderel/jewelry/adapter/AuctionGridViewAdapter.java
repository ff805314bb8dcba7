/*
 * Feeds a grid of auction works. Each cell shows the first picture from the entity's
 * comma-separated pic string, its default price, and a coloured label chosen by its type. The
 * constructor keeps the list it is given by reference and replaces a null list with an empty one,
 * so getCount returns 0 instead of failing. Cells reuse inflated views through a ViewHolder stored
 * as the view's tag.
 */
package com.velderel.jewelry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.velderel.jewelry.R;
import com.velderel.jewelry.model.AuctionOngoingWorkEntity;

import java.util.ArrayList;
import java.util.List;

public class AuctionGridViewAdapter extends BaseAdapter {
    private List<AuctionOngoingWorkEntity> mComingWorksList;
    private Context mContext;

    public AuctionGridViewAdapter(Context context, List<AuctionOngoingWorkEntity> worksList) {
        if (worksList == null) {
            mComingWorksList = new ArrayList<>();
        } else {
            mComingWorksList = worksList;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mComingWorksList.size();
    }

    @Override
    public AuctionOngoingWorkEntity getItem(int position) {
        return mComingWorksList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated and its child views looked up only when convertView is null. A
        // recycled view brings its holder back through getTag, which avoids repeating the
        // findViewById calls.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_auction_gridview_adapter, null);

            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_auction_gridview_adapter_pic);
            viewHolder.mTvDefaultPrice = (TextView) convertView.findViewById(R.id.tv_item_auction_gridview_adapter_defaultPrice);
            viewHolder.mTvType = (TextView) convertView.findViewById(R.id.btn_item_auction_gridview_adapter_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AuctionOngoingWorkEntity comingWorkEntity = getItem(position);
        if (comingWorkEntity != null) {
            // split(",")[0] takes the first address. For "a.jpg,b.jpg" it loads "a.jpg", and a
            // string without commas is used whole.
            BitmapHelp.displayOnImageView(mContext, viewHolder.ivPic,
                    comingWorkEntity.pic.split(",")[0], R.drawable.common_default_pic, R.drawable.common_default_pic);
            viewHolder.mTvDefaultPrice.setText("" + comingWorkEntity.defaultPrice);
            // Type 1 and type 2 each set both the background colour and the text. For any other
            // type neither is set, so the label keeps what the layout or the view's earlier use
            // gave it.
            if (1 == comingWorkEntity.type) {
                viewHolder.mTvType.setBackgroundColor(mContext.getResources().getColor(R.color.fan_pai));
                viewHolder.mTvType.setText("正拍");
            } else if (2 == comingWorkEntity.type) {
                viewHolder.mTvType.setBackgroundColor(mContext.getResources().getColor(R.color.zheng_pai));
                viewHolder.mTvType.setText("反拍");
            }
        }
        return convertView;
    }

    /**
     * Caches the three child views of one cell and is stored as that cell view's tag.
     */
    class ViewHolder {
        private TextView mTvDefaultPrice;
        private TextView mTvType;
        private ImageView ivPic;
    }
}
