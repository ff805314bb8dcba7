/*
 * Binds a list of WorksInfo entries to match rows and lets the user like a work or give it
 * flowers, bunches or crowns. getView fills each row from its WorksInfo and wires the like icon,
 * the flower area and the crown area. The flower and crown areas open dialogs where plus and minus
 * counters pick a quantity, which is checked against balances cached from preferences. Every path
 * ends in addPraise, which reads the chosen work from the shared mWorksInfo field, so callers set
 * that field first. On a successful reply addPraise updates the work's counters and score, lowers
 * the stored balance and redraws the rows.
 */
package com.velderel.jewelry.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.activity.user.BuyFlowersActivity;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentMatchOngoingAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Backing list. The constructor keeps the caller's list by reference, so the WorksInfo objects
	 * changed in addPraise are the same ones the rows read.
	 */
	public List<WorksInfo> mWorksInfoList;

	private Context mAdapterContext;

	private TextView tvHint;

	private Button btnBuyFlower;

	private Button btnSongHua;

	/**
	 * Flower dialog, built on first use and shown again on later calls.
	 */
	private Dialog mDialogAddFlower;

	/**
	 * Crown dialog. A new one is built whenever this one is not currently showing.
	 */
	private Dialog mDialogAddCrown;

	/**
	 * Set by each click handler just before addPraise runs or a dialog opens. addPraise reads it
	 * both when building the query and when the reply arrives.
	 */
	private WorksInfo mWorksInfo; // 用来获取新被选中的作品

	public FragmentMatchOngoingAdapter(Context context,
			List<WorksInfo> worksInfoList) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (worksInfoList == null) {
			mWorksInfoList = new ArrayList<WorksInfo>();
		} else {
			mWorksInfoList = worksInfoList;
		}
		this.mAdapterContext = context;
		// Caches the flower, bunch and crown balances. The dialog paths reload them from
		// preferences each time a dialog is built or shown again.
		getData();
	}

	/**
	 * Reads the three balances, each defaulting to 0 when nothing was stored.
	 */
	private void getData() {
		userFlowerNum = PreferenceUtil.getInt("www.weiwei.USER_Flower", 0);// 鲜花
		userBunchFlowerNum = PreferenceUtil.getInt("www.weiwei.USER_BUNCHFLOWERS",
				0);// 花束
		userCrownNum = PreferenceUtil.getInt("www.weiwei.USER_CROWN", 0);// 皇冠
	}

	@Override
	public int getCount() {
		return this.mWorksInfoList.size();
	}

	@Override
	public WorksInfo getItem(int position) {
		return this.mWorksInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;

		// Views are looked up once per inflated row and kept in a ViewHolder stored as the row's
		// tag, so a recycled row skips findViewById.
		if (view == null) {

			viewHolder = new ViewHolder();

			view = View.inflate(mAdapterContext,
					R.layout.item_fragment_match_ongoing, null);

			viewHolder.tvDesigner = (TextView) view
					.findViewById(R.id.tv_item_fragment_march_ongoing_designer);

			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.tv_item_fragment_march_ongoing_title);

			viewHolder.tvSaleNum = (TextView) view
					.findViewById(R.id.tv_item_fragment_match_ongoing_saleNum);

			viewHolder.tvFlower = (TextView) view
					.findViewById(R.id.tv_item_fragment_match_ongoing_flowerNum);

			viewHolder.ivPic = (ImageView) view
					.findViewById(R.id.iv_item_fragment_match_ongoing_pic);

			viewHolder.tvPraise = (TextView) view
					.findViewById(R.id.tv_item_fragment_match_ongoing_praise);// 点赞数

			viewHolder.tvCrown = (TextView) view
					.findViewById(R.id.tv_item_fragmetn_match_ongoing_huangguan);// 皇冠

			viewHolder.linearPraise = (LinearLayout) view
					.findViewById(R.id.linearLayout_item_fragment_match_ongoing_praise);

			viewHolder.linearFlower = (LinearLayout) view
					.findViewById(R.id.linearLayout_item_fragment_match_ongoing_flower);

			viewHolder.linearCrown = (LinearLayout) view
					.findViewById(R.id.linearLayout_item_fragment_match_ongoing_huangguan);

			viewHolder.ivPraise = (ImageView) view
					.findViewById(R.id.iv_item_fragment_match_ongoing_praise);

			viewHolder.tvJiFen = (TextView) view
					.findViewById(R.id.tv_item_fragment_match_ongoing_score);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Every text field is written on each bind, so no value from the work a recycled row
		// showed before stays visible.
		viewHolder.tvDesigner.setText(mWorksInfoList.get(position).designer);
		viewHolder.tvTitle.setText(mWorksInfoList.get(position).title);
		viewHolder.tvSaleNum.setText(""
				+ mWorksInfoList.get(position).saleNum);
		viewHolder.tvFlower.setText(""
				+ mWorksInfoList.get(position).flower);

		viewHolder.tvPraise.setText(""
				+ mWorksInfoList.get(position).praise);

		viewHolder.tvJiFen.setText(""
				+ mWorksInfoList.get(position).score);

		viewHolder.tvCrown.setText(""
				+ mWorksInfoList.get(position).crown);

		// pic holds comma-separated entries, and only the first one is displayed.
		String[] strPic = mWorksInfoList.get(position).pic.split(",");

		// The same default picture is passed for both drawable arguments of the loader.
		BitmapHelp.displayOnImageView(mAdapterContext, viewHolder.ivPic,
				strPic[0], R.drawable.common_default_pic,
				R.drawable.common_default_pic);

		// A recycled row keeps the grey, disabled like icon only for the work that was liked on it.
		if (viewHolder.ivPraise.getTag() != mWorksInfoList.get(position)) {
			// The tag is compared by reference with the WorksInfo that addPraise stored after a
			// successful like. Any other work gets the active icon back and the icon is clickable
			// again.
			viewHolder.ivPraise.setImageResource(R.drawable.works_praise);
			viewHolder.ivPraise.setEnabled(true);
		}

		// A new listener is attached on every bind so that it captures this row's position.
		viewHolder.ivPraise.setOnClickListener(new OnClickListener() {// 点赞数

					@Override
					public void onClick(View v) {

						mWorksInfo = mWorksInfoList.get(position);

						// Type 1 with a count of 1: on success a like adds 1 to praise and 1 to
						// score.
						addPraise(1, 1, v);// 点赞-----------------------------------------

					}
				});

		viewHolder.linearFlower.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 送一朵鲜花-------------------------------------------

				// The flower and crown areas only open dialogs. The request is sent from the
				// dialog's give button.
				showFlowerNum(mWorksInfoList.get(position));

			}
		});

		viewHolder.linearCrown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 送皇冠--------------------------------------------

				showCrownNum(mWorksInfoList.get(position));
			}
		});

		return view;
	}

	/**
	 * Cached crown balance. It is compared with the chosen count before a crown request and used
	 * to compute the new stored balance after success.
	 */
	private int userCrownNum;

	/**
	 * 送皇冠弹出框
	 */
	protected void showCrownNum(WorksInfo worksInfo) {

		mWorksInfo = worksInfo;

		// A dialog still on screen is reused with a refreshed balance. Otherwise a new view and
		// dialog are built, so the counter starts again from the layout's initial text.
		if (mDialogAddCrown != null && mDialogAddCrown.isShowing()) {

			//更新数据
			userFlowerNum = PreferenceUtil.getInt("www.weiwei.USER_Flower", 0);// 鲜花
			userBunchFlowerNum = PreferenceUtil.getInt(
					"www.weiwei.USER_BUNCHFLOWERS", 0);// 花束
			userCrownNum = PreferenceUtil.getInt("www.weiwei.USER_CROWN", 0);//皇冠
			
			tvCrownYiGou.setText("" + userCrownNum);

			mDialogAddCrown.show();

		} else {

			View view = LayoutInflater.from(mAdapterContext).inflate(
					R.layout.dialog_match_add_crown, null);

			tvCrownYiGou = (TextView) view
					.findViewById(R.id.tv_dialog_match_add_crown);

			ImageView ivPlusCrown = (ImageView) view
					.findViewById(R.id.iv_crown_plus);

			ImageView ivSubtractionCrown = (ImageView) view
					.findViewById(R.id.iv_crown_subtraction);

			final TextView tvCrownNum = (TextView) view
					.findViewById(R.id.tv_crown_number);

			TextView tvCrownHint = (TextView) view
					.findViewById(R.id.tv_dialog_match_add_crown_hint);

			Button btnSongCrown = (Button) view
					.findViewById(R.id.btn_dialog_match_add_crown_songhuangguan);// 送皇冠

			Button btnBuyCrown = (Button) view
					.findViewById(R.id.btn_dialog_match_add_crown_buy);// 购买皇冠

			userCrownNum = PreferenceUtil.getInt("www.weiwei.USER_CROWN", 0);//皇冠
			tvCrownYiGou.setText("" + userCrownNum);

			ivPlusCrown.setOnClickListener(new OnClickListener() {// 加号

						@Override
						public void onClick(View v) {

							// The counter text is the only place the chosen count is kept, so it
							// is parsed on every press.
							int intNum = Integer.parseInt(tvCrownNum.getText()
									.toString().trim());

							tvCrownNum.setText("" + (intNum + 1));
						}
					});

			ivSubtractionCrown.setOnClickListener(new OnClickListener() {// 减号

						@Override
						public void onClick(View v) {

							int intNum = Integer.parseInt(tvCrownNum.getText()
									.toString().trim());

							// The count stops at 0. Pressing minus at 0 shows a toast instead of
							// lowering it.
							if (intNum > 0) {

								tvCrownNum.setText("" + (--intNum));

							} else {
								DlgUtil.showStringToast(mAdapterContext,
										"送皇冠数量不能小于0");
							}
						}
					});

			btnSongCrown.setOnClickListener(new OnClickListener() {// 送皇冠

						@Override
						public void onClick(View v) {

							int intNum = Integer.parseInt(tvCrownNum.getText()
									.toString().trim());

							// Checks run in order: a nonzero balance, then a positive count, then
							// a count no larger than the balance. For example, with 2 crowns,
							// choosing 3 shows the too-many toast and sends nothing, while
							// choosing 2 sends type 4 with num 2.
							if (userCrownNum != 0) {// 查看玩家的皇冠数

								if (intNum > 0) {

									if (intNum <= userCrownNum) {

										addPraise(4, intNum, v);// 送皇冠

									} else {
										DlgUtil.showStringToast(mAdapterContext,
												"皇冠数量超出,请减少");
									}

								} else {
									if (mDialogAddCrown != null
											|| mDialogAddCrown.isShowing()) {
										DlgUtil.showStringToast(
												mAdapterContext, "请您选择送皇冠数量");
									}
								}

							} else {
								if (mDialogAddCrown != null
										|| mDialogAddCrown.isShowing()) {
									DlgUtil.showStringToast(mAdapterContext,
											"亲,您的皇冠数不足,请购买");
								}

							}

						}
					});

			btnBuyCrown.setOnClickListener(new OnClickListener() {
				// 购买皇冠

						@Override
						public void onClick(View v) {

							// The dialog is dismissed before the purchase screen opens. The
							// balance is reloaded from preferences the next time a dialog is
							// shown.
							mDialogAddCrown.dismiss();

							mAdapterContext.startActivity(new Intent(
									mAdapterContext, BuyFlowersActivity.class));
						}
					});

			// show() both creates and displays the dialog, so the window changes below apply to a
			// visible dialog.
			mDialogAddCrown = new AlertDialog.Builder(mAdapterContext,
					R.style.dialog_style).setView(view).show();

		}

		// Runs on both paths: the dialog window is widened to the full display width and centred.
		// The cast requires the adapter's context to be an Activity.
		Window window = mDialogAddCrown.getWindow();

		WindowManager m = ((Activity) mAdapterContext).getWindowManager();

		Display d = m.getDefaultDisplay();

		android.view.WindowManager.LayoutParams p = window.getAttributes();

		p.width = d.getWidth();

		window.setAttributes(p);

		window.setGravity(Gravity.CENTER);

	}

	/**
	 * Cached flower and bunch balances, loaded by getData and reloaded when the flower dialog is
	 * shown again.
	 */
	private int userFlowerNum;
	private int userBunchFlowerNum;
	/**
	 * Balance label of the current crown dialog, kept as a field so the reuse path can update it.
	 */
	private TextView tvCrownYiGou;

	/**
	 * 送一朵鲜花弹出框
	 */
	protected void showFlowerNum(WorksInfo worksInfo) {

		mWorksInfo = worksInfo;

		// Unlike the crown dialog, this one is built only once. Later calls just refresh the
		// balance labels and show it, so the chosen counts carry over between opens.
		if (mDialogAddFlower == null) {

			View view = LayoutInflater.from(mAdapterContext).inflate(
					R.layout.dialog_match_add_flower, null);

			tvFlowerNum = (TextView) view
					.findViewById(R.id.tv_dialog_match_add_flower);

			tvBunchFlowerNum = (TextView) view
					.findViewById(R.id.tv_dialog_match_add_flower_bunchFlowers);

			ImageView ivPlusBluch = (ImageView) view
					.findViewById(R.id.iv_bunchPlus);
			final TextView tvBunchNum = (TextView) view
					.findViewById(R.id.tv_bunch_number);

			ImageView ivSubtractionBluch = (ImageView) view
					.findViewById(R.id.iv_bunchSubtraction);

			ImageView ivPlusSingle = (ImageView) view.findViewById(R.id.iv_plus);
			final TextView tvsingleNum = (TextView) view
					.findViewById(R.id.tv_single_number);
			ImageView ivSubtractionSingle = (ImageView) view
					.findViewById(R.id.iv_subtraction);

			tvHint = (TextView) view
					.findViewById(R.id.tv_dialog_match_add_flower_hint);

			btnSongHua = (Button) view
					.findViewById(R.id.btn_dialog_match_add_flower_songhua);

			btnBuyFlower = (Button) view
					.findViewById(R.id.btn_dialog_match_add_flower_buy);

			// Reloads the balances so the first showing reflects purchases made since the adapter
			// was constructed.
			getData();
			tvFlowerNum.setText("" + userFlowerNum);
			tvBunchFlowerNum.setText("" + userBunchFlowerNum);

			ivPlusBluch.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							int intNum = Integer.parseInt(tvBunchNum.getText()
									.toString().trim());

							tvBunchNum.setText("" + (intNum + 1));
						}
					});

			ivSubtractionBluch.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							int intNum = Integer.parseInt(tvBunchNum.getText()
									.toString().trim());

							if (intNum > 0) {

								tvBunchNum.setText("" + (--intNum));

							} else {
								DlgUtil.showStringToast(mAdapterContext,
										"送花束数量不能小于0");
							}
						}
					});

			ivPlusSingle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							int intNum = Integer.parseInt(tvsingleNum.getText()
									.toString().trim());

							tvsingleNum.setText("" + (intNum + 1));
						}
					});

			ivSubtractionSingle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							int intNum = Integer.parseInt(tvsingleNum.getText()
									.toString().trim());

							if (intNum > 0) {

								tvsingleNum.setText("" + (--intNum));

							} else {
								DlgUtil.showStringToast(mAdapterContext,
										"送花数量不能小于0");
							}
						}
					});

			btnBuyFlower.setOnClickListener(new OnClickListener() {// 购买鲜花

						@Override
						public void onClick(View v) {

							mDialogAddFlower.dismiss();

							mAdapterContext.startActivity(new Intent(
									mAdapterContext, BuyFlowersActivity.class));
						}
					});

			btnSongHua.setOnClickListener(new OnClickListener() {// 送花

				@Override
				public void onClick(View v) {// 送花

					int intBunchNum = Integer.parseInt(tvBunchNum.getText()
							.toString().trim());

					int intSingleNum = Integer.parseInt(tvsingleNum.getText()
							.toString().trim());

					// With no flowers and no bunches nothing is sent. Otherwise singles and
					// bunches are checked separately, so one press can send two requests. For
					// example, with 5 flowers, 1 bunch and counts of 2 and 1, both type 2 and type
					// 3 go out.
					if (userFlowerNum == 0 && userBunchFlowerNum == 0) {
						if (mDialogAddFlower != null
								|| mDialogAddFlower.isShowing()) {
							DlgUtil.showStringToast(mAdapterContext,
									"亲,您的鲜花数不足,请购买");
						}

					} else {
						// The single-flower check is skipped when the flower balance is 0, so in
						// that case only bunches can be sent.
						if (userFlowerNum != 0) {// 鲜花
							if (intSingleNum > 0) {

								if (intSingleNum <= userFlowerNum) {

									addPraise(2, intSingleNum, v);// 送单只鲜花------------------->>

								} else {
									DlgUtil.showStringToast(mAdapterContext,
											"送花数量超出,请减少");
								}

							} else {
								if (mDialogAddFlower != null
										|| mDialogAddFlower.isShowing()) {
									DlgUtil.showStringToast(mAdapterContext,
											"亲,选择鲜花赠送吧");
								}
							}
						}

						if (userBunchFlowerNum != 0) {// 花束
							if (intBunchNum > 0) {

								if (intBunchNum <= userBunchFlowerNum) {

									addPraise(3, intBunchNum, v);// 送花束--------------------------->>

								} else {
									DlgUtil.showStringToast(mAdapterContext,
											"花束数量超出,请减少");

								}

							} else {
								if (mDialogAddFlower != null
										|| mDialogAddFlower.isShowing()) {
									DlgUtil.showStringToast(mAdapterContext,
											"亲,可以送花束哦");
								}
							}
						}

					}

				}
			});

			mDialogAddFlower = new AlertDialog.Builder(mAdapterContext,
					R.style.dialog_style).setView(view).show();
		} else {
			userFlowerNum = PreferenceUtil
					.getInt("www.weiwei.USER_Flower", 0);
			userBunchFlowerNum = PreferenceUtil.getInt(
					"www.weiwei.USER_BUNCHFLOWERS", 0);
			userCrownNum = PreferenceUtil.getInt("www.weiwei.USER_CROWN", 0);

			tvFlowerNum.setText("" + userFlowerNum);
			tvBunchFlowerNum.setText("" + userBunchFlowerNum);

			mDialogAddFlower.show();
		}

		// As in the crown dialog, the window is stretched to the display width and centred on
		// every call. The cast needs an Activity context.
		Window dialogWindow = mDialogAddFlower.getWindow();

		WindowManager m = ((Activity) mAdapterContext).getWindowManager();

		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();

		p.width = d.getWidth(); // 宽度设置为屏幕宽度

		dialogWindow.setAttributes(p);

		dialogWindow.setGravity(Gravity.CENTER);

	}

	/**
	 * 点赞 --送花 , --送皇冠
	 * 
	 * @param type	状态     1--点赞, 2--送花, 3--送花束, 4--送皇冠,
	 * @param num	工具数量
	 */
	protected void addPraise(final int type, final int num, final View v) {

		// The query carries the stored token, the action type, the productId of the targeted work
		// and the count.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(
				"token",
				PreferenceUtil.getString("www.weiwei.USER_TOKEN",
						null));

		params.addQueryStringParameter("type", String.valueOf(type));
		params.addQueryStringParameter("productId",
				String.valueOf(mWorksInfo.productId));
		params.addQueryStringParameter("num", String.valueOf(num));

		Log.i(TAG, "作品id-->" + String.valueOf(mWorksInfo.productId));

		// Constructing the anonymous HttpGet against the praise endpoint issues the request, and
		// the reply is handled in onParseSuccess.
		new HttpGet<GsonObjModel<String>>("product/praise", params,
				mAdapterContext) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				// Only code 10000 is handled. Any open dialog is then closed, and after that
				// resultCode decides the toast and the updates.
				if ("10000".equals(response.code)) {

					if (mDialogAddFlower != null
							&& mDialogAddFlower.isShowing()) {
						mDialogAddFlower.dismiss();
					}

					if (mDialogAddCrown != null && mDialogAddCrown.isShowing()) {
						mDialogAddCrown.dismiss();
					}

					if ("success".equals(response.resultCode)) {

						// Score added per item: 1 per like, 5 per flower, 60 per bunch (a bunch
						// also adds 12 to flower), and 99 per crown. For example, 3 bunches add 36
						// to flower and 180 to score.
						if (type == 1) {

							DlgUtil.showStringToast(mAdapterContext,
									"亲,点赞成功啦!!!");
							mWorksInfo.praise += num; // 点赞加
							mWorksInfo.score += num;

							((ImageView) v).setImageDrawable(mAdapterContext
									.getResources().getDrawable(
											R.drawable.match_zan_gray));
							v.setEnabled(false);
							// Tagging the icon with the work lets getView keep it grey only while
							// the row still shows this work.
							v.setTag(mWorksInfo);

						} else if (type == 2) {

							DlgUtil.showStringToast(mAdapterContext,
									"亲,送花成功啦!!!");
							mWorksInfo.flower += num; // 送花加
							mWorksInfo.score += num * 5;

							// The new stored balance is the cached balance minus the count sent.
							// For example, 10 cached and 3 sent stores 7.
							PreferenceUtil.putInt("www.weiwei.USER_Flower",
									userFlowerNum - num); // 用户鲜花数 -

						} else if (type == 3) {

							DlgUtil.showStringToast(mAdapterContext,
									"亲,送花束成功啦!!!");
							mWorksInfo.flower += (num * 12);
							mWorksInfo.score += (num * 60); // 送花束加

							PreferenceUtil.putInt("www.weiwei.USER_BUNCHFLOWERS",
									userBunchFlowerNum - num); // 用户花束数 -

						} else if (type == 4) {

							DlgUtil.showStringToast(mAdapterContext,
									"亲,送皇冠成功啦!!!");
							mWorksInfo.crown += num;
							mWorksInfo.score += (num * 99); // 送皇冠加

							PreferenceUtil.putInt("www.weiwei.USER_CROWN",
									userCrownNum - num); // 用户皇冠数 -

						}

						// Redraws the rows so the new counters on the shared WorksInfo objects
						// appear.
						notifyDataSetChanged();
					} else if ("false".equals(response.resultCode)) {
						DlgUtil.showStringToast(mAdapterContext,
								"亲,点赞失败,重新点赞吧!!!");
					} else if ("亲,您已经点过赞了"
							.equals(response.resultCode)) {
						DlgUtil.showIntToast(mAdapterContext,
								R.string.praise_hint);
					}

				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Holds the looked-up views of one row. getView stores it as the row's tag.
	 */
	class ViewHolder {

		private TextView tvDesigner;
		private TextView tvTitle;
		private TextView tvSaleNum;
		private TextView tvFlower;
		private ImageView ivPic;
		private TextView tvPraise;
		private LinearLayout linearPraise;
		private LinearLayout linearFlower;
		private LinearLayout linearCrown;
		private TextView tvCrown;// 皇冠
		private ImageView ivPraise;
		private TextView tvJiFen;
	}

	/**
	 * Flower and bunch balance labels of the flower dialog, set when the dialog is built and
	 * refreshed on each later show.
	 */
	TextView tvFlowerNum;
	TextView tvBunchFlowerNum;

	/**
	 * Log tag used when addPraise logs the product id.
	 */
	public static final String TAG = "FragmentMatchOngoingAdapter";

}
