/*
 * Backs the home page product grid, where each cell shows a product's title, a price line and its
 * picture. A null product list becomes an empty one. Cells are reused through a ViewHolder set as
 * the view's tag, so child views are looked up only when a cell is first inflated.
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
import com.velderel.jewelry.model.HomePageProduces;

import java.util.ArrayList;
import java.util.List;

public class HomePageGridViewAdapter extends BaseAdapter {
    private List<HomePageProduces> mProductList;
    private Context mContext;

    public HomePageGridViewAdapter(Context context, List<HomePageProduces> productList) {
        if (productList == null) {
            mProductList = new ArrayList<>();
        } else {
            mProductList = productList;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public HomePageProduces getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView leads to inflation and findViewById calls; otherwise the holder
        // saved on the view is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_homepage_gridview, null);

            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_homepage_gridview);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_homepage_gridview_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_homepage_gridview_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomePageProduces product = getItem(position);
        viewHolder.tvTitle.setText(product.title);
        // The price is appended to a fixed "售价: ￥" prefix by string concatenation, so a price of
        // 99 shows as "售价: ￥99".
        viewHolder.tvPrice.setText("售价: ￥" + product.price);


        // Unlike the auction adapters, pic is passed whole rather than split on commas. The same
        // default drawable is given for both placeholder arguments.
        BitmapHelp.displayOnImageView(mContext, viewHolder.ivPic,
                product.pic, R.drawable.common_default_pic, R.drawable.common_default_pic);
        return convertView;
    }

    /**
     * Holds the cell's two TextViews and its ImageView, attached to the cell through setTag.
     */
    class ViewHolder {
        private TextView tvTitle, tvPrice;
        private ImageView ivPic;
    }
}
