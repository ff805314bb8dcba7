/*
 * Shows companies in a pull-to-refresh list that loads pages of eight rows from the
 * "member/company" endpoint. Creating the view and pulling down both request page 1, which
 * replaces the adapter's rows. Pulling up requests the page after the last one received and
 * appends it. The pull listener and the response callback share the pageNumber and mPageFinish
 * fields: the callback records which page arrived and sets mPageFinish once a page comes back
 * short or empty, after which a pull up only shows a toast. Tapping a row opens
 * CompanyDetailActivity with that company's id.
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
import com.common.trade.model.CompanyEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.company.CompanyDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业列表
 */
public class FragmentCompanyList extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh wrapper around the ListView. Every response callback closes its refresh
     * indicator.
     */
    private PullToRefreshListView mListView;

    private CompanyAdapter mAdapter;
    /**
     * Holds the last page list received from the server. setupView hands it to each new adapter,
     * which uses it as its row list when it is not null.
     */
    private List<CompanyEntity> mCompanyList;
    /**
     * Intent extra key under which onItemClick sends the clicked company's id to
     * CompanyDetailActivity.
     */
    public static final String COMPANY_ID = "www.weiwei.COMPANY_ID";
    /**
     * Number of rows asked for per request. A page with fewer rows than this is taken as the last
     * one.
     */
    private int pageSize = 8;
    /**
     * Number of the last page the server answered with code "10000". A pull up asks for the page
     * after it.
     */
    private int pageNumber = 1;
    /**
     * Set once a page comes back short or empty. While it is set, a pull up sends no request, and
     * only a pull down or a new view clears it.
     */
    private boolean mPageFinish = false;

    public static final String TAG = "FragmentCompanyList";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_list, null);
        setupView(view);
        addListener();
        // Page 1 is requested every time the view is created, before any pull: the new adapter
        // starts without the pages loaded before.
        pageNumber = 1;
        mPageFinish = false;
        getServerData(pageSize, pageNumber);
        return view;
    }

    private void setupView(View view) {
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.listview_company_list);
        // BOTH enables pulling down at the top to reload and pulling up at the bottom to get the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new CompanyAdapter(getActivity(), mCompanyList);
        mListView.setAdapter(mAdapter);

    }

    private void addListener() {
        mListView.setOnItemClickListener(this);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull down restarts from page 1, and the response clears the current
                        // rows before adding the new ones.
                        pageNumber = 1;
                        mPageFinish = false;
                        getServerData(pageSize, pageNumber);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // With pageSize 8, a page of 8 rows followed by a page of 3 gives 11 rows
                        // and sets mPageFinish, so the next pull up takes this branch.
                        if (mPageFinish) {
                            // No request runs in this branch, so no callback will close the pull
                            // indicator. It is closed here one second later on the UI thread
                            // instead.
                            mListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                    mAdapter.notifyDataSetChanged();

                                }
                            }, 1000);
                            DlgUtil.showStringToast(getActivity(), "企业列表已全部加载");

                        } else {
                            // The counter advances when the next page arrives, so a failed pull
                            // asks for the same page again.
                            getServerData(pageSize, pageNumber + 1);
                        }

                    }
                });

    }

    /**
     * 企业列表
     *
     * @param pageSize
     * @param pageNumber
     */
    public void getServerData(final int pageSize, final int pageNumber) {
        // The parameters shadow the fields of the same names. The callback below reads these final
        // parameters, so it knows which page this request was for.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
        new HttpGet<GsonObjModel<List<CompanyEntity>>>("member/company",
                params, getActivity()) {
            @Override
            public void onParseSuccess(
                    GsonObjModel<List<CompanyEntity>> response, String result) {
                super.onParseSuccess(response, result);
                // The indicator is closed before the result code is checked, so it also closes
                // when the server answers with another code. In that case the rows and the page
                // counter stay unchanged.
                mListView.onRefreshComplete();
                if ("10000".equals(response.code)) {
                    // The qualified name writes the field; a bare pageNumber here would be the
                    // parameter.
                    FragmentCompanyList.this.pageNumber = pageNumber;
                    mCompanyList = response.resultCode;
                    if (mCompanyList != null) {
                        if (mCompanyList.size() == 0) {
                            // An empty page leaves the list as it is and ends the paging.
                            mPageFinish = true;
                            return;
                        } else {
                            // Page 1 replaces the rows, so a pull down does not add the first page
                            // a second time after the rows already shown.
                            if (pageNumber == 1) {
                                mAdapter.companyEntityList.clear();
                            }
                            mAdapter.companyEntityList.addAll(mCompanyList);
                            // For example, with pageSize 8 a page of 5 rows means no later page
                            // exists. A full page of 8 keeps paging on, and if the next page is
                            // then empty, the branch above ends it.
                            if (mCompanyList.size() < pageSize) {
                                mPageFinish = true;
                            }
                            mAdapter.notifyDataSetChanged();

                        }

                    } else {
                        // A null list only gets this toast. mPageFinish stays false, so a later
                        // pull up sends another request.
                        DlgUtil.showStringToast(getActivity(), "企业列表已全部加载");
                    }

                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // The indicator is closed before HttpGet's own failure handling runs, and
                // pageNumber is left as it was.
                mListView.onRefreshComplete();
                super.onFailure(exception, message);
            }

            @Override
            public void onParseError(GsonObjModel<String> response,
                                     String result) {
                // A response that could not be parsed is handled the same way: the indicator
                // closes and the rows stay as they are.
                mListView.onRefreshComplete();
                super.onParseError(response, result);
            }
        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions here run one ahead of the adapter index, so position 1 is row 0. With 8
        // rows, position 9 is past the last row and is ignored.
        if (position <= mAdapter.companyEntityList.size()) {// 减去外层
            CompanyEntity companyEntity = mAdapter.companyEntityList
                    .get(position - 1);
            Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
            intent.putExtra(COMPANY_ID, companyEntity.id);
            startActivity(intent);
        }

    }

    /**
     * The row list is public so that the response callback can clear and extend it directly before
     * calling notifyDataSetChanged.
     */
    private class CompanyAdapter extends BaseAdapter {
        public List<CompanyEntity> companyEntityList;

        private LayoutInflater inflater;
        private Context mContext;

        public CompanyAdapter(Context context,
                              List<CompanyEntity> companyEntityList) {
            // A null list, as before any response has arrived, is replaced by a new empty list, so
            // getCount and the callbacks never see null.
            if (companyEntityList == null) {
                this.companyEntityList = new ArrayList<CompanyEntity>();
            } else {
                this.companyEntityList = companyEntityList;
            }
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return companyEntityList.size();
        }

        @Override
        public CompanyEntity getItem(int position) {
            return companyEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up only when a row is first inflated and are kept in a
            // ViewHolder tag. Recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_company, null);
                holder.tvCompanyName = (TextView) convertView
                        .findViewById(R.id.tv_item_company_name);
                holder.tvCompanyAddress = (TextView) convertView
                        .findViewById(R.id.tv_item_company_address);
                holder.tvCompanyScore = (TextView) convertView
                        .findViewById(R.id.tv_item_company_score);
                holder.tvCompanyPrise = (TextView) convertView
                        .findViewById(R.id.tv_item_company_praise);
                holder.tvCompanyFlower = (TextView) convertView
                        .findViewById(R.id.tv_item_company_flower);
                holder.tvCompanyCrown = (TextView) convertView
                        .findViewById(R.id.tv_item_company_crown);
                holder.ivCompanyPic = (ImageView) convertView
                        .findViewById(R.id.item_company_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CompanyEntity companyEntity = getItem(position);
            holder.tvCompanyName.setText(companyEntity.company);
            holder.tvCompanyAddress.setText(companyEntity.address);
            // The numbers are joined with "" to turn them into text, because TextView.setText(int)
            // would read an int as a string resource id.
            holder.tvCompanyScore.setText(companyEntity.integral + "");
            holder.tvCompanyPrise.setText(companyEntity.praise + "");
            holder.tvCompanyFlower.setText(companyEntity.flower + "");
            holder.tvCompanyCrown.setText(companyEntity.crown + "");
            BitmapHelp.displayOnImageView(getActivity(), holder.ivCompanyPic,
                    companyEntity.headPic, R.drawable.user_default_icon,
                    R.drawable.user_default_icon);

            return convertView;
        }

    }

    /**
     * Caches the child views of one item_company row, so getView skips findViewById for recycled
     * rows.
     */
    class ViewHolder {
        private TextView tvCompanyName;
        private TextView tvCompanyAddress;
        private TextView tvCompanyScore;
        private TextView tvCompanyPrise;
        private TextView tvCompanyFlower;
        private TextView tvCompanyCrown;
        private ImageView ivCompanyPic;

    }

}
