/*
 * Shows the user's cart from the server, lets them tick items, change quantities and delete items,
 * and sends the ticked items on to order confirmation. The cart list from the server is one shared
 * list. The adapter holds it, the handler removes from it, and each tick, select-all or quantity
 * change writes into its items and then calls setSumPriceAndCount. That method recounts price and
 * count from the mCheck flags and resets the select-all box. Settling copies the items whose
 * ischeck flag is set into selectList and starts the confirm screen with request code 10001, and
 * the answers that come back can close this page.
 */
package com.common.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.model.ShoppingCartResponse;
import com.common.trade.util.UIPlayUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：购物车列表页面
 */
public class ShoppingCartActivity extends BaseActivity {

    /**
     * 传递activity参数：购物车数据
     */
    public static final String CART_DATA = "www.weiwei.CART_DATA";

    public static final String TAG = "TradeShoppingCartActivity";

    /**
     * Request code tested in onActivityResult; a RESULT_OK answer under it closes this page.
     */
    public static final int START_ACTIVITY_CODE = 0;

    private ListView mListView;
    private Button btnSettle;
    private CheckBox mAllCheckBox;
    private TextView tvTotalPrice;

    /**
     * Set to whichever list setSumPriceAndCount last summed.
     */
    private List<ShoppingCartResponse> goods;
    private Context mContext;

    private ShoppingListAdapter shoppingListAdapter;

	/* 结算的总价 */
    public static double sumPrice = 0;

	/* 结算的总件数 */
    public static int sumCount = 0;

    /**
     * Null until the cart request succeeds with code 10000. After that it is the same list object
     * the adapter shows, so removals and flag changes made through either side are seen by both.
     */
    private List<ShoppingCartResponse> shopCartList;
    /**
     * Refilled on each settle tap and passed in the bundle to the confirm screen.
     */
    private List<ShoppingCartResponse> selectList;

    /**
     * Runs on the main thread. msg.obj carries the deleted item itself, so the row removed is that
     * item's even when an earlier removal has shifted the positions. The adapter shares this same
     * list, so notifying it is enough to drop the row; the totals are counted again without it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            shopCartList.remove(msg.obj);
            shoppingListAdapter.notifyDataSetChanged();
            setSumPriceAndCount(shopCartList);
            DlgUtil.showStringToast(ShoppingCartActivity.this, "删除完成");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_shoppingcart_list);
        // Created before any click can reach onClick, which clears and refills it.
        selectList = new ArrayList<>();
        setupView();
        addListener();
        // Until this request answers, shopCartList is null, which both click branches test for
        // before touching it.
        getServerData();
    }

    /**
     * 初始化视图控件
     */
    private void setupView() {
        setTitle("购物车");
        mContext = this;
        mListView = (ListView) findViewById(R.id.listview_trade_shopping_list);
        mAllCheckBox = (CheckBox) findViewById(R.id.checkBox_trade_shoppingcart_list);
        tvTotalPrice = (TextView) findViewById(R.id.tv_trade_shoppingcart_list_totalprice);
        btnSettle = (Button) findViewById(R.id.btn_trade_shoppingcart_list_settle);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        mAllCheckBox.setOnClickListener(this);
        btnSettle.setOnClickListener(this);
    }

    /**
     * 获取服务器端数据
     */
    private void getServerData() {
        RequestParams params = new RequestParams();
        // The token is read from stored preferences, with null passed when none is stored.
        params.addQueryStringParameter("token", PreferenceUtil.getString(
                "www.weiwei.USER_TOKEN", null));
        new HttpGet<GsonObjModel<List<ShoppingCartResponse>>>(
                "cart/index", params, mContext) {
            @Override
            public void onParseSuccess(
                    GsonObjModel<List<ShoppingCartResponse>> response,
                    String result) {
                // Any other code leaves shopCartList null and sets no adapter.
                if ("10000".equals(response.code)) {
                    shopCartList = response.resultCode;
                    // An empty cart shows a notice and sets no adapter, so shoppingListAdapter
                    // stays null while shopCartList is an empty list. The size tests in onClick
                    // cover that case.
                    if (shopCartList.size() == 0) {
                        DlgUtil.showIntToast(mContext,
                                R.string.trade_cart_list_null);
                    } else {
                        shoppingListAdapter = new ShoppingListAdapter(mContext,
                                shopCartList);
                        mListView.setAdapter(shoppingListAdapter);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The select-all box has already toggled when this runs, so its new state decides whether
        // every item is ticked or cleared.
        if (v.getId() == R.id.checkBox_trade_shoppingcart_list) {
            if (shopCartList == null || shopCartList.size() == 0) {
                UIPlayUtil.showToast(mContext, R.string.trade_cart_list_null);
                return;
            }
            if (!mAllCheckBox.isChecked()) { // 复选择框未选中
                for (int i = 0; i < shopCartList.size(); i++) {
                    // Both flags are kept in step: mCheck feeds the totals and the row checkbox,
                    // while ischeck decides what settle sends.
                    shopCartList.get(i).mCheck = false;
                    shopCartList.get(i).ischeck = false;
                }
                shoppingListAdapter.notifyDataSetChanged();
            } else { // 选中复选框
                for (int i = 0; i < shopCartList.size(); i++) {
                    shopCartList.get(i).mCheck = true;
                    shopCartList.get(i).ischeck = true;
                }
                shoppingListAdapter.notifyDataSetChanged();
            }

            setSumPriceAndCount(shopCartList);
        }

        if (v.getId() == R.id.btn_trade_shoppingcart_list_settle) {
            if (shopCartList == null || shopCartList.size() == 0) {
                DlgUtil.showIntToast(mContext, R.string.trade_cart_list_null);
                return;
            }

            // Cleared first so that a repeated tap does not send items twice.
            selectList.clear();
            for (int i = 0; i < shopCartList.size(); i++) {
                if (shopCartList.get(i).ischeck) {
                    selectList.add(shopCartList.get(i));
                }
            }
            int totalNum = selectList.size();
            if (totalNum == 0) {
                UIPlayUtil.showToast(mContext, R.string.trade_cart_settle_null);
                return;
            }

            // The shown total text, trimmed, is compared with a fixed zero-price string, and a
            // match stops here with a notice.
            String total = tvTotalPrice.getText().toString().trim();
            if (total.equals("￥0.00")) {
                DlgUtil.showStringToast(
                        this, "结算物品为0请先选择结算物品."
                );
                return;
            }

            Intent it = new Intent();
            it.setClass(this, ConfirmOrderActivity.class);
            Bundle bundle = new Bundle();
            // The cast holds because selectList is an ArrayList, which implements Serializable.
            bundle.putSerializable("sureList", (Serializable) selectList);
            bundle.putString("paytype", "0");
            // Example: a sumPrice of 25.5 is sent as "25.50". sumPrice is the static total last
            // computed by setSumPriceAndCount.
            DecimalFormat df = new DecimalFormat(
                    "0.00");
            String sumPrice2 = df.format(sumPrice);

            bundle.putString("SumPrice", sumPrice2);
            it.putExtras(bundle);
            // onActivityResult matches this request code against
            // ConfirmOrderActivity.RESULT_CLOSE_CART.
            startActivityForResult(it, 10001);
        }
    }

    /**
     * 接收子Activity返回的结果，确认后关闭当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either matching pair closes the cart; any other result leaves it open.
        if (requestCode == START_ACTIVITY_CODE && resultCode == RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == 10001 && resultCode == ConfirmOrderActivity.RESULT_CLOSE_CART) {
            finish();
            return;
        }
    }

    /**
     * 设置选择商品的总价与总数量
     */
    private void setSumPriceAndCount(List<ShoppingCartResponse> pgoods_list) {

        // Totals restart from zero on each call and are rebuilt from every item, so they depend
        // only on the current flags and quantities.
        sumPrice = 0;
        sumCount = 0;
        for (int i = 0; i < pgoods_list.size(); i++) {
            if (pgoods_list.get(i).mCheck) {
                // Example: ticked items priced "12.5" with num 2 and "3" with num 1 give sumPrice
                // 28.0 and sumCount 3. A price that Double.parseDouble cannot read throws
                // NumberFormatException here.
                sumPrice += Double.parseDouble(pgoods_list.get(i).price)
                        * pgoods_list.get(i).num;
                sumCount += pgoods_list.get(i).num;
            }
        }

        btnSettle.setText("去结算" + "(" + sumCount + ")"); // 设置 "去结算"按钮
        // The double is shown without formatting, for example " ￥28.0".
        tvTotalPrice.setText(" ￥" + sumPrice);
        // The box ends checked only when no item has mCheck false, so an empty list leaves it
        // checked.
        boolean allSelect = true; // 全选

        for (int j = 0; j < pgoods_list.size(); j++) {
            if (pgoods_list.get(j).mCheck == false)
                allSelect = false;
        }
        mAllCheckBox.setChecked(allSelect);
        this.goods = pgoods_list;
    }

    /**
     * 功能：购物车列表适配器
     */
    class ShoppingListAdapter extends BaseAdapter implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Keeps the list passed in rather than a copy, so flag and quantity changes made here
         * reach the activity. A null list becomes a new empty one.
         */
        private List<ShoppingCartResponse> myShopLists;
        /**
         * Holds the row total last formatted by getView; each bound row overwrites it.
         */
        private String sumPrice;
        private Context mContext;

        public ShoppingListAdapter(Context context,
                                   List<ShoppingCartResponse> goods_list) {
            if (goods_list == null)
                myShopLists = new ArrayList<ShoppingCartResponse>();
            else {
                myShopLists = goods_list;
            }
            mContext = context;
        }

        @Override
        public int getCount() {
            return myShopLists.size();
        }

        @Override
        public Object getItem(int position) {
            return myShopLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // Rows are inflated and their views looked up only once. Recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.item_trade_shopping_adapter, null);
                viewholder.tvStoreName = (TextView) convertView
                        .findViewById(R.id.tv_item_trade_shopping_store_name);
                viewholder.cbSelect = (CheckBox) convertView
                        .findViewById(R.id.checkBox_item_trade_shopping_adapter);
                viewholder.tvSumProducts = (TextView) convertView
                        .findViewById(R.id.tv_item_trade_shopping_adapter_jianshu);
                viewholder.tvSumPrice = (TextView) convertView
                        .findViewById(R.id.tv_item_trade_shopping_adapter_jiaqian);
                viewholder.iv_trade_pic = (ImageView) convertView.findViewById(R.id.iv_trade_pic);
                viewholder.iv_down = (ImageView) convertView
                        .findViewById(R.id.iv_item_trade_shopping_adapter_jianhao);
                viewholder.tv_number = (TextView) convertView
                        .findViewById(R.id.tv_item_trade_shopping_adapter_productNum);
                viewholder.iv_up = (ImageView) convertView
                        .findViewById(R.id.iv_item_trade_shopping_adapter_plus);
                viewholder.tv_danjia = (TextView) convertView
                        .findViewById(R.id.tv_danjia);
                viewholder.iv_gooddel = (ImageView) convertView
                        .findViewById(R.id.iv_item_trade_shopping_del);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            // Each call rebinds every view and listener, because a recycled row may have shown
            // another item.
            final ShoppingCartResponse worksEntity = myShopLists.get(position);

            viewholder.cbSelect.setChecked(worksEntity.mCheck);
            viewholder.tvSumProducts.setText(worksEntity.num + "");
            DecimalFormat df = new DecimalFormat(
                    "0.00");
            // Example: num 3 and price "2.5" give 7.5, shown as " ￥7.50".
            double doubleSumPrices = worksEntity.num
                    * Double.parseDouble(worksEntity.price);
            sumPrice = df.format(doubleSumPrices);
            viewholder.tv_danjia.setText("单价:"
                    + Double.parseDouble(worksEntity.price));
            viewholder.tvSumPrice.setText(" ￥" + sumPrice);
            viewholder.tvStoreName.setText(worksEntity.name);
            viewholder.tv_number.setText(worksEntity.num + "");

            // Only the first comma-separated entry of pic is loaded.
            BitmapHelp.displayOnImageView(ShoppingCartActivity.this, viewholder.iv_trade_pic, worksEntity.pic.split(",")[0],
                    R.drawable.match_ongoing_default, R.drawable.match_ongoing_default);
            viewholder.cbSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The box has already toggled, so its new state is copied into both flags of
                    // this row's item.
                    if (!viewholder.cbSelect.isChecked()) { // 复选框未选中
                        myShopLists.get(position).mCheck = false;
                        myShopLists.get(position).ischeck = false;
                        setSumPriceAndCount(myShopLists);
                    } else { // 复选框选中
                        myShopLists.get(position).mCheck = true;
                        myShopLists.get(position).ischeck = true;
                        setSumPriceAndCount(myShopLists);
                    }
                }
            });

            viewholder.iv_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // At a quantity of 1 the tap does nothing, so num stays at 1 or more through
                    // this button.
                    if (worksEntity.num > 1) {
                        worksEntity.num--;
                        // Changing the quantity also ticks the item, so the new amount is counted
                        // in the totals.
                        myShopLists.get(position).mCheck = true;
                        myShopLists.get(position).ischeck = true;
                        shoppingListAdapter.notifyDataSetChanged();
                        setSumPriceAndCount(myShopLists);
                        shoppingListAdapter.notifyDataSetChanged();
                    }

                }
            });

            viewholder.iv_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No upper bound is applied; num grows by one on each tap.
                    worksEntity.num++;
                    myShopLists.get(position).mCheck = true;
                    myShopLists.get(position).ischeck = true;
                    shoppingListAdapter.notifyDataSetChanged();
                    setSumPriceAndCount(myShopLists);
                    shoppingListAdapter.notifyDataSetChanged();

                }
            });
            viewholder.iv_gooddel.setVisibility(View.VISIBLE);
            viewholder.iv_gooddel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server call names the item by its productId. The local row stays until
                    // the success path below passes the item to handler.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", PreferenceUtil.getString(
                            "www.weiwei.USER_TOKEN", null));
                    params.addBodyParameter("productId", worksEntity.productId);
                    new HttpPost<GsonObjModel<String>>("cart/del", params, ShoppingCartActivity.this) {

                        @Override
                        public void onParseSuccess(GsonObjModel<String> response, String result) {
                            // Only a deletion the server made removes the row; another code shows
                            // the server's message. The item is handed to the main-thread handler.
                            super.onParseSuccess(response, result);
                            if ("10000".equals(response.code)) {
                                Message amessage = Message.obtain();
                                amessage.obj = worksEntity;
                                handler.sendMessage(amessage);
                            }
                        }

                        @Override
                        public void onParseError(GsonObjModel<String> response, String result) {
                            super.onParseError(response, result);
                        }
                    };
                }
            });
            return convertView;
        }

        class ViewHolder {
            private CheckBox cbSelect;
            private TextView tvSumProducts;
            private TextView tvSumPrice;
            private TextView tvStoreName;
            private ImageView iv_down, iv_up;
            private TextView tv_number, tv_danjia;
            private ImageView iv_trade_pic;
            private ImageView iv_gooddel;
        }
    }
}
