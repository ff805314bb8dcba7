/*
 * Lists saved addresses, one row per MyAddressInfo showing name, mobile number and address text.
 * The constructor swaps a null list for an empty one, so getCount returns 0 rather than failing.
 * Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.velderel.jewelry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.model.MyAddressInfo;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
    private List<MyAddressInfo> mAddressInfoList;
    private Context mContext;

    public MyAddressAdapter(Context context, List<MyAddressInfo> addressInfoList) {
        if (addressInfoList == null) {
            mAddressInfoList = new ArrayList<>();
        } else {
            mAddressInfoList = addressInfoList;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAddressInfoList.size();
    }

    @Override
    public MyAddressInfo getItem(int position) {
        return mAddressInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything taken from the address entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its three TextViews found only the first time; recycled rows take
        // the holder back from getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_my_address_adapter, null);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_address_adapter_name);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_my_address_adapter_phone);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_my_address_adapter_detail_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyAddressInfo addressInfo = getItem(position);
        // All three fields are written on every call, so a recycled row never keeps text from
        // another entry.
        viewHolder.tvName.setText(addressInfo.name);
        viewHolder.tvPhone.setText(addressInfo.mobile);
        viewHolder.tvAddress.setText(addressInfo.address);
        return convertView;
    }

    /**
     * Cached TextViews for one row, stored on the row view through setTag.
     */
    class ViewHolder {
        private TextView tvName, tvPhone, tvAddress;
    }
}
