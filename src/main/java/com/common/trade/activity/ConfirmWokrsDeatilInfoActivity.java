/*
 * Shows a purchase confirmation screen for one work passed in by the previous screen, lets the
 * user pick a quantity from 1 to 999, and on submit either adds it to the cart or hands it on to
 * ConfirmOrderActivity. onCreate must run getData before setupView, because setupView reads
 * worksInfo for the picture, stock and price. The buy count is kept only as the text of mTvBuyNum,
 * which onClick and changeInfoToBean parse back on each use. The "type" extra picks the submit
 * path: "0" posts to the cart, and "1" builds a one-item list and a total price for the order
 * screen.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.model.ShoppingCartResponse;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfirmWokrsDeatilInfoActivity extends BaseActivity{

	private Button submit;
	private TextView mTvWorksKuCun, mTvWorksPrice;
	private ImageView mIvWorksPic;
	private WorksInfo worksInfo;
	private ImageView iv_order_01, iv_order_02;
	TextView mTvBuyNum;
	private String type;
	/**
	 * Rebuilt by changeInfoToBean on each "1" submit and sent as the sureList extra; it holds
	 * exactly one item.
	 */
	private List<ShoppingCartResponse> list;
	private ShoppingCartResponse shop;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makesure_order_info);
		getData();
		setupView();
		addListener();
	}

	// 得到从上一个页面传过来的数据包
	private void getData(){
		Bundle bundle = getIntent().getExtras();
		worksInfo = (WorksInfo) bundle.getSerializable("workobject");
		type = bundle.getString("type");
	}

	// 把数据包转化成bean
	private void changeInfoToBean(){
		list = new ArrayList<ShoppingCartResponse>();
		shop = new ShoppingCartResponse();
		shop.color = "";
		shop.name = worksInfo.title;
		// The quantity is read back from the displayed text, so this needs setupView to have bound
		// mTvBuyNum first.
		shop.num = Integer.parseInt(mTvBuyNum.getText().toString());
		shop.pic = worksInfo.pic;
		shop.price = worksInfo.price;
		shop.productId = worksInfo.id + "";
		shop.uid = worksInfo.uid + "";
		list.add(shop);
	}

	private void setupView(){
		mTvWorksKuCun = (TextView) findViewById(R.id.tv_confirm_worksdetails_info_kucun);
		submit = (Button) findViewById(R.id.submit);

		mIvWorksPic = (ImageView) findViewById(R.id.iv_confirm_worksdetails_info_pic);
		mTvWorksPrice = (TextView) findViewById(R.id.tv_confirm_worksdetails_info_price);
		iv_order_01 = (ImageView) findViewById(R.id.iv_order_01);
		iv_order_02 = (ImageView) findViewById(R.id.iv_order_02);
		mTvBuyNum = (TextView) findViewById(R.id.tv_confirm_worksdetails_info_buyNum);
		// Only the first comma-separated entry of pic is loaded, and the same drawable serves as
		// both the loading and the error image.
		BitmapHelp.displayOnImageView(this, mIvWorksPic, worksInfo.pic.split(",")[0], R.drawable.common_default_pic,
				R.drawable.common_default_pic);
		String num = worksInfo.num;
		// num arrives as a string and must parse as an integer; zero or a negative value shows the
		// out-of-stock text instead of a count.
		int intNum = Integer.parseInt(num);
		if(intNum <= 0){
			mTvWorksKuCun.setText("存货不足");
		}else{
			mTvWorksKuCun.setText("库存: " + worksInfo.num);
		}

		mTvWorksPrice.setText("￥ " + worksInfo.price);
	}

	private void addListener(){
		iv_order_01.setOnClickListener(this);
		iv_order_02.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		// Plus button, with the count capped at 999: text "3" becomes buyNum 4, passes both
		// checks, and shows 4; text "999" gives 1000, fails the < 1000 check and stays 999.
		if(v.getId() == R.id.iv_order_01){
			int buyNum = Integer.parseInt(mTvBuyNum.getText().toString());
			if((++buyNum) > 1){
				if(buyNum < 1000){
					buyNum = buyNum - 1;
					mTvBuyNum.setText(String.valueOf(buyNum + 1));
				}
			}
		}

		// Minus button, with the count floored at 1: text "2" gives 1 and shows 1, while text "1"
		// gives 0, fails the check and is left as it is.
		if(v.getId() == R.id.iv_order_02){
			int buyNum = Integer.parseInt(mTvBuyNum.getText().toString());
			if((--buyNum) >= 1){
				buyNum = buyNum + 1;
				mTvBuyNum.setText(String.valueOf(buyNum - 1));
			}
		}

		if(v.getId() == R.id.submit){
			// 确认购买，购买数量不能超过库存
			int num = Integer.parseInt(mTvBuyNum.getText().toString().trim());
			int worksNum = Integer.parseInt(worksInfo.num);
			// The check uses the stock that came in with the intent extras, so a count above it
			// only shows a toast.
			if(num > worksNum){
				DlgUtil.showStringToast(this, "亲,购买数量不能大于库存量哦!!!");
			}else{
				// A type other than "0" or "1" passes the stock check and then does nothing.
				if(type.equals("0") == true){
					addOnGood(num);
				}

				if(type.equals("1") == true){
					changeInfoToBean();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位，会以0补足.
					// The total is count times unit price, formatted to two decimals: 3 × "12.5"
					// gives 37.5, which is sent as "37.50".
					double doubleSumPrices = (Double.parseDouble(mTvBuyNum.getText().toString()))
							* (Double.parseDouble(worksInfo.price)); // 购买总价
					String sumPrice = decimalFormat.format(doubleSumPrices);// format
																				// 返回的是字符串
					bundle.putString("SumPrice", sumPrice);
					bundle.putSerializable("sureList", (Serializable) list);
					bundle.putString("paytype", "1");
					intent.setClass(this, ConfirmOrderActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing here means that leaving the order screen does not come back to
					// this confirmation page.
					finish();
				}
			}
		}

	}

	private void addOnGood(int num){
		// 加入购物车
		RequestParams query = new RequestParams();
		query.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		query.addBodyParameter("productId", String.valueOf(worksInfo.id));
		query.addBodyParameter("num", String.valueOf(num));
		query.addBodyParameter("name", worksInfo.title);
		query.addBodyParameter("price", worksInfo.price);
		query.addBodyParameter("pic", worksInfo.pic.split(",")[0]);

		new HttpPost<GsonObjModel<String>>("cart/add", query, this){

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result){
				super.onParseSuccess(response, result);
				// Only code "10000" shows the success toast and closes the page; any other code
				// leaves the page open for another try.
				if("10000".equals(response.code)){
					DlgUtil.showStringToast(ConfirmWokrsDeatilInfoActivity.this, "加入购物车成功");
					ConfirmWokrsDeatilInfoActivity.this.finish();
				}
			}
		};
	}

}
