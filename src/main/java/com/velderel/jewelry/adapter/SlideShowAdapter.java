/*
 * Pages a ViewPager through a caller-supplied list of ImageViews and can load a picture address
 * into each one. instantiateItem adds the view at a position to the container and returns that
 * same view as the page key, so isViewFromObject can compare by identity. destroyItem removes the
 * view again. With a null or empty picture list, every page shows the default drawable.
 */
package com.velderel.jewelry.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.base.util.BitmapHelp;
import com.velderel.jewelry.R;

import java.util.ArrayList;
import java.util.List;

public class SlideShowAdapter extends PagerAdapter {

    public static final String TAG = "SlideShowAdapter";
    private List<ImageView> mPicViewsList;
    private List<String> mPicList;
    private Context mContext;

    public SlideShowAdapter(Context context, List<ImageView> picViewsList,List<String> picList) {
        // A null picture list becomes empty here, while the two-argument constructor leaves
        // mPicList null. instantiateItem checks for both cases before loading.
        if (picList == null) {
            mPicList = new ArrayList<>();
        } else {
            mPicList = picList;
        }
        mContext = context;
        mPicViewsList = picViewsList;
    }

    public SlideShowAdapter(Context context, List<ImageView> picViewsList) {
        mContext = context;
        mPicViewsList = picViewsList;
    }

    @Override
    public int getCount() {
        // The page count follows the views list, not the picture list, and pictures are read at
        // the same index as their views.
        return mPicViewsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; it stays in mPicViewsList and is added again when the page
        // comes back.
        container.removeView(mPicViewsList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mPicViewsList.get(position));
        if (mPicList != null && !mPicList.isEmpty()) {
            BitmapHelp.displayOnImageView(mContext, mPicViewsList.get(position), mPicList
                .get(position), R.drawable.default_viewpager_works_detail,
                R.drawable.default_viewpager_works_detail);
        } else {
            mPicViewsList.get(position).setImageResource(R.drawable.default_viewpager_works_detail);
        }

        // Returning the view itself is what lets isViewFromObject match by reference.
        return mPicViewsList.get(position);
    }
}
