/*
 * Renders auction results. Each row shows a work's name and final price, two dates, the first
 * picture and a status text picked from tradeStatus. The list field is public and is the same
 * object the caller passed in, so changes made to it appear once the list view refreshes. Rows
 * reuse views through a ViewHolder tag.
 */
package com.velderel.jewelry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.common.trade.model.AuctionWorksInfo;
import com.velderel.jewelry.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAuctionAdapter extends BaseAdapter {

    /**
     * Public, so code outside the adapter can reach the displayed items directly. Null input is
     * replaced by a new empty list in the constructor.
     */
    public List<AuctionWorksInfo> mWorksInfoList;
    private Context mContext;

    public MyAuctionAdapter(Context context, List<AuctionWorksInfo> worksInfoList) {
        if (worksInfoList == null) {
            mWorksInfoList = new ArrayList<>();
        } else {
            mWorksInfoList = worksInfoList;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mWorksInfoList.size();
    }

    @Override
    public AuctionWorksInfo getItem(int position) {
        return mWorksInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_my_auction, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_auciton_name);
            viewHolder.tvFinalPrice = (TextView) convertView.findViewById(R.id.tv_item_my_auction_finalPrice);
            viewHolder.tvTradeStatus = (TextView) convertView.findViewById(R.id.tv_item_my_auction_tradeStatus);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_my_auciton_pic);
            viewHolder.tvPaiXiaTime = (TextView) convertView.findViewById(R.id.tv_item_my_auction_paixia);
            viewHolder.tvFuKuanTime = (TextView) convertView.findViewById(R.id.tv_item_my_auction_fukuan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AuctionWorksInfo worksInfo = getItem(position);
        viewHolder.tvName.setText(worksInfo.name);
        viewHolder.tvFinalPrice.setText(worksInfo.price);
        // A new formatter is built for every row and uses the device's default time zone. The "M"
        // and "d" fields have no zero padding, so single-digit months and days print as one digit.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");

        // A null time empties the field, so a recycled row shows no date of the lot it showed
        // before.
        if (worksInfo.auctionSnagTime != null) {
            // time is passed to Date(long), which reads it as milliseconds since the epoch.
            Date snagDate = new Date(worksInfo.auctionSnagTime.time);
            viewHolder.tvPaiXiaTime.setText(simpleDateFormat.format(snagDate));
        } else {
            viewHolder.tvPaiXiaTime.setText("");
        }
        if (worksInfo.auctionPayTime != null) {
            Date payDate = new Date(worksInfo.auctionPayTime.time);
            viewHolder.tvFuKuanTime.setText(simpleDateFormat.format(payDate));
        } else {
            viewHolder.tvFuKuanTime.setText("");
        }

        // Only the first address of the comma-separated pic string is shown; a string without
        // commas is used as a whole.
        BitmapHelp.displayOnImageView(mContext, viewHolder.ivPic,
                worksInfo.pic.split(",")[0], R.drawable.common_default_pic, R.drawable.common_default_pic);
        // Statuses 0 to 3 each map to a fixed label. Any other value sets no text, so the view
        // keeps what the layout or its earlier use left there.
        if (worksInfo.tradeStatus == 0) {
            viewHolder.tvTradeStatus.setText("未支付");
        } else if (1 == worksInfo.tradeStatus) {
            viewHolder.tvTradeStatus.setText("已交易成功");
        } else if (2 == worksInfo.tradeStatus) {
            viewHolder.tvTradeStatus.setText("需补交尾款");
        } else if (3 == worksInfo.tradeStatus) {
            viewHolder.tvTradeStatus.setText("已生成订单");
        }
        return convertView;
    }

    /**
     * Caches the row's five TextViews and its ImageView, stored as the row view's tag.
     */
    class ViewHolder {
        private TextView tvName, tvFinalPrice, tvTradeStatus, tvPaiXiaTime, tvFuKuanTime;
        private ImageView ivPic;
    }
}
