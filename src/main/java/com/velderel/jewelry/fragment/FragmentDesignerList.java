/*
 * Shows designers in a pull-to-refresh list that fetches pages of eight rows from
 * "member/designer". Page 1 is requested when the view is created and on each pull down, and it
 * replaces the rows. Each pull up requests the page after the last one received and appends it,
 * until a short or empty page sets mPageFinish. The pull listener and the response callback share
 * pageNumber and mPageFinish, and the static designerInfoList keeps the last page received across
 * instances and views. A tapped row opens DesignerDetailsActivity with the whole DesignerEntity as
 * an extra.
 */
package com.velderel.jewelry.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.trade.model.DesignerEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.designer.DesignerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师列表
 */
public class FragmentDesignerList extends Fragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;

    private DesignerAdapter mAdapter;
    /**
     * Static, so it is shared by every instance of this fragment and outlives them. It keeps the
     * last page the server sent, and setupView gives it to each new adapter as that adapter's
     * starting row list.
     */
    private static List<DesignerEntity> designerInfoList;
    /**
     * Intent extra key for the DesignerEntity that onItemClick sends to DesignerDetailsActivity.
     */
    public static final String TO_DESIGNER_DETAIL = "www.weiwei.TO_DESIGNER_DETAIL";

    /**
     * Rows per request. A page shorter than this marks the end of the list.
     */
    private int pageSize = 8;
    /**
     * Page the server last answered with "10000". A pull up requests pageNumber + 1.
     */
    private int pageNumber = 1;
    /**
     * True after a short or empty page. It blocks requests from a pull up until a pull down or a
     * new view resets it.
     */
    private boolean mPageFinish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_designer_list, null);
        setupView(view);
        addListener();
        // Page 1 is requested every time the view is created: the new adapter starts without the
        // pages loaded before.
        pageNumber = 1;
        mPageFinish = false;
        getServerData(pageSize, pageNumber);
        return view;
    }

    private void setupView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview_disigner_list);
        // BOTH allows a pull down at the top to reload and a pull up at the bottom to load more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new DesignerAdapter(getActivity(), designerInfoList);
        mListView.setAdapter(mAdapter);
    }

    private void addListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down starts over at page 1 and clears the end-of-list flag, so paging can
                // continue afterwards.
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageSize, pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, pages of 8 and then 3 rows leave 11 rows with mPageFinish set, so
                // every later pull up comes here.
                if (mPageFinish) {
                    // No request is sent in this branch, so nothing else would close the
                    // indicator. It is closed one second later on the UI thread.
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();

                        }
                    }, 1000);
                    DlgUtil.showStringToast(getActivity(), "设计师列表已全部加载");

                } else {
                    // The counter advances when the next page arrives, so a failed pull asks for
                    // the same page again.
                    getServerData(pageSize, pageNumber + 1);
                }

            }
        });

    }

    /**
     * 设计师列表
     *
     * @param pageSize
     * @param pageNumber
     */
    public void getServerData(final int pageSize, final int pageNumber) {
        // The final parameters shadow the fields and are captured by the callback, which uses them
        // to tell which page answered.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
        new HttpGet<GsonObjModel<List<DesignerEntity>>>("member/designer", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<List<DesignerEntity>> response, String result) {
                super.onParseSuccess(response, result);
                // The indicator closes before the code check, so a reply with a code other than
                // "10000" closes it too, without touching the rows or pageNumber.
                mListView.onRefreshComplete();
                if ("10000".equals(response.code)) {
                    // Qualified so that the field, not the parameter, records the page that
                    // arrived.
                    FragmentDesignerList.this.pageNumber = pageNumber;
                    // Overwrites the static field, which then becomes the starting list for any
                    // adapter created later.
                    designerInfoList = response.resultCode;
                    if (designerInfoList != null) {
                        if (designerInfoList.size() == 0) {
                            // An empty page leaves the list as it is and ends the paging.
                            mPageFinish = true;
                            return;
                        } else {
                            // Page 1 clears the rows first, so a reload replaces the list instead
                            // of appending to it.
                            if (pageNumber == 1) {
                                mAdapter.designerList.clear();
                            }
                            mAdapter.designerList.addAll(designerInfoList);
                            // With pages of 8, 8 and then 0 rows, the first two pages keep paging
                            // on, and the empty third page takes the branch above, which sets
                            // mPageFinish without changing the rows.
                            if (designerInfoList.size() < pageSize) {
                                mPageFinish = true;
                            }
                            mAdapter.notifyDataSetChanged();

                        }

                    } else {
                        // A null list only shows this toast and leaves mPageFinish false, so the
                        // next pull up requests again.
                        DlgUtil.showStringToast(getActivity(), "设计师列表已全部加载");
                    }

                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // The indicator closes before HttpGet's default failure handling, and pageNumber
                // keeps its last value.
                mListView.onRefreshComplete();
                super.onFailure(exception, message);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                // An unparseable reply closes the indicator and leaves the rows unchanged.
                mListView.onRefreshComplete();
                super.onParseError(response, result);
            }
        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one ahead of the adapter index, so position 1 maps to getItem(0). With 8
        // rows, position 9 is beyond the rows and is skipped.
        if (position <= mAdapter.designerList.size()) {// 减去外层
            DesignerEntity designer = mAdapter.getItem(position - 1);
            Intent intent = new Intent();
            // The whole entity goes into the Intent, rather than an id as the company list sends.
            intent.putExtra(TO_DESIGNER_DETAIL, designer);
            intent.setClass(getActivity(), DesignerDetailsActivity.class);
            startActivity(intent);
        }

    }

    private class DesignerAdapter extends BaseAdapter {
        /**
         * Public so that the response callback can clear and extend it directly and then call
         * notifyDataSetChanged.
         */
        public List<DesignerEntity> designerList;

        private LayoutInflater inflater;
        private Context mContext;

        public DesignerAdapter(Context context, List<DesignerEntity> designerEntityList) {
            super();
            // The list is null only before any response has set the static field; then the adapter
            // gets its own empty list.
            if (designerEntityList == null) {
                this.designerList = new ArrayList<DesignerEntity>();
            } else {
                this.designerList = designerEntityList;
            }
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return designerList.size();
        }

        @Override
        public DesignerEntity getItem(int position) {
            return designerList != null ? designerList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. onItemClick goes by position and ignores the id.
            return 0;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are found once per inflated row and stored in its tag. Recycled rows
            // take the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_designer, null);
                holder.tv_sjs = (TextView) convertView.findViewById(R.id.item_designer_sjs);
                holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_item_designer_praise);
                holder.tvFlower = (TextView) convertView.findViewById(R.id.tv_item_designer_flower);
                holder.tvDesignerCrown = (TextView) convertView.findViewById(R.id.tv_item_designer_flower_crown);
                holder.tvDesignerIntegral = (TextView) convertView.findViewById(R.id.tv_item_designer_integral);
                holder.tvMainWorks = (TextView) convertView.findViewById(R.id.tv_item_designer_main_works);
                holder.tvDesignerStyle = (TextView) convertView.findViewById(R.id.tv_item_designer_designerStyle);
                holder.tvStartPrice = (TextView) convertView.findViewById(R.id.tv_item_designer_startprice);
                holder.ivDesignerPic = (ImageView) convertView.findViewById(R.id.item_designer_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the row list directly by position, the same entry getItem returns.
            DesignerEntity designerEntity = designerList.get(position);
            holder.tv_sjs.setText(designerEntity.nickname);
            // The counts are joined with "" so they become text; setText(int) would treat an int
            // as a string resource id.
            holder.tvPraise.setText(designerEntity.praise + "");
            holder.tvFlower.setText(designerEntity.flower + "");
            holder.tvDesignerCrown.setText(designerEntity.crown + "");
            holder.tvDesignerIntegral.setText(designerEntity.integral + "");
            holder.tvMainWorks.setText(designerEntity.mainWorks);
            holder.tvDesignerStyle.setText(designerEntity.designStyle);
            // startPrice is passed as it is, without the "" join used for the counts above.
            holder.tvStartPrice.setText(designerEntity.startPrice);
            BitmapHelp.displayOnImageView(getActivity(), holder.ivDesignerPic,
                    designerEntity.headPic, R.drawable.user_default_icon,
                    R.drawable.user_default_icon);
            return convertView;
        }

    }

    /**
     * Holds the child views of one item_designer row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_sjs;// 设计师昵称
        private TextView tvPraise;// 获赞数
        private TextView tvFlower;// 获花数
        private ImageView ivDesignerPic;// 设计师头像
        private TextView tvDesignerCrown;// 皇冠数
        private TextView tvDesignerIntegral;// 积分
        private TextView tvMainWorks;// 主要作品
        private TextView tvDesignerStyle;// 设计风格
        private TextView tvStartPrice;// 起价

    }

}
