/*
 * Lets the member pick how many of one gift to buy, shows the running total, and starts payment.
 * The tab index from the arguments selects the name, unit price and pay type at the same position
 * in the three arrays. mNum starts at 1, and showNum refreshes the count and total after each
 * change. Payment goes through PayUtils with mHandler, which passes the Alipay message on to
 * PayUtils.result while the fragment is attached.
 */
package com.common.trade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.pay.PayUtils;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;

/**
 * 购买鲜花: one tab of BuyFlowersActivity (0 一朵鲜花, 1 一束花, 2 皇冠). The member picks a count
 * and pays through Alipay (PayUtils.buyFlowerPay); the result comes back to mHandler.
 */
public class FragmentBuyFlower extends Fragment implements View.OnClickListener {

	private static final String INDEX = "www.weiwei.BUY_FLOWER_INDEX";
	/**
	 * NAMES, PRICES and PAY_TYPES are parallel, and any index outside 0 to 2 throws.
	 */
	private static final String[] NAMES = {"鲜花", "花束", "皇冠"};
	/** 单价(元) */
	private static final float[] PRICES = {1f, 10f, 100f};
	/** PayUtils 支付类型 2:鲜花 3:一捧花 4:皇冠 */
	private static final int[] PAY_TYPES = {2, 3, 4};

	private int mIndex;
	private int mNum = 1;
	private TextView mTvNum;
	private TextView mTvSum;

	/**
	 * Checking getActivity keeps a late payment result from being handled after the fragment has
	 * been detached.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PayUtils.MSG_ID_ZHIFUBAO && getActivity() != null) {
				PayUtils.result(getActivity(), msg);
			}
		}
	};

	/**
	 * The system uses the empty constructor when it recreates the fragment, which is why the index
	 * lives in the arguments Bundle and not in a field.
	 */
	public FragmentBuyFlower() {
	}

	public FragmentBuyFlower(int index) {
		Bundle args = new Bundle();
		args.putInt(INDEX, index);
		// Arguments must be set before the fragment is attached, as they are here at construction.
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no arguments the index falls back to 0, the single flower.
		mIndex = getArguments() == null ? 0 : getArguments().getInt(INDEX, 0);
		View view = inflater.inflate(R.layout.fragment_buy_flower, container, false);
		((TextView) view.findViewById(R.id.tv_fragment_buy_flower_price))
				.setText(NAMES[mIndex] + "单价: ￥" + DlgUtil.ShowPrice(PRICES[mIndex]));
		mTvNum = (TextView) view.findViewById(R.id.tv_fragment_buy_flower_num);
		mTvSum = (TextView) view.findViewById(R.id.tv_fragment_buy_flower_sum);
		view.findViewById(R.id.btn_fragment_buy_flower_minus).setOnClickListener(this);
		view.findViewById(R.id.btn_fragment_buy_flower_plus).setOnClickListener(this);
		view.findViewById(R.id.btn_fragment_buy_flower_pay).setOnClickListener(this);
		showNum();
		return view;
	}

	@Override
	public void onClick(View v) {
		// The count never drops below 1, so a minus tap at 1 does nothing; plus has no upper
		// limit.
		if (R.id.btn_fragment_buy_flower_minus == v.getId() && mNum > 1) {
			mNum--;
			showNum();
		}
		if (R.id.btn_fragment_buy_flower_plus == v.getId()) {
			mNum++;
			showNum();
		}
		if (R.id.btn_fragment_buy_flower_pay == v.getId()) {
			// Sends the same amount that showNum displays; for example index 1 with mNum 3 sends
			// ShowPrice(30f) with pay type 3 and count 3.
			PayUtils.buyFlowerPay(getActivity(), mHandler,
					PreferenceUtil.getString("www.weiwei.USER_TOKEN", null),
					DlgUtil.ShowPrice(PRICES[mIndex] * mNum), PAY_TYPES[mIndex], mNum);
		}
	}

	private void showNum() {
		mTvNum.setText(String.valueOf(mNum));
		// The total is the unit price times the count, for example 100 × 2 = 200 for the crown.
		mTvSum.setText("合计: ￥" + DlgUtil.ShowPrice(PRICES[mIndex] * mNum));
	}
}
