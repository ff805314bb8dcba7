/*
 * Builds the account screen: it reads the user type, nickname, company name and avatar link from
 * PreferenceUtil, shows or hides menu rows by user type, and opens a separate activity for each
 * tapped row. Changing the avatar is a chain of activity results: the bottom dialog offers the
 * gallery or the camera, either image goes to the system crop activity, and the cropped bitmap is
 * shown, saved as a JPEG under FileUtils.getPicPath() and posted to the server. The inflated root
 * view is cached, so view setup and listener binding run once per fragment instance. Logout posts
 * the token, clears the local login state and opens the login screen.
 */
package com.velderel.jewelry.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.CircleImageView;
import com.common.base.util.DlgUtil;
import com.common.base.util.FileUtils;
import com.common.base.util.PreferenceUtil;
import com.common.login.activity.ChangeUserInfoActivity;
import com.common.login.activity.CompanyAptitudeActivity;
import com.common.login.activity.LoginActivity;
import com.common.login.activity.RegisterDesignerActivity;
import com.common.login.model.LoginInfoEntity;
import com.common.trade.activity.ApplyAidActivity;
import com.common.trade.activity.GoodsOrderActivity;
import com.common.trade.activity.MyOrderActivity;
import com.common.trade.activity.ShoppingCartActivity;
import com.common.trade.activity.user.AbountOurActivity;
import com.common.trade.activity.user.MyCollectingActivity;
import com.common.trade.activity.user.MyCouponFragmentActivity;
import com.common.trade.activity.user.MyFlowersActivity;
import com.common.trade.activity.user.MyScoreActivity;
import com.common.trade.activity.user.MyWorksActivity;
import com.common.trade.activity.user.SafeCenterActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.address.MyAddressManagerActivity;
import com.velderel.jewelry.activity.auction.CashMoneyManagerActivity;
import com.velderel.jewelry.activity.auction.MyAuctionActivity;
import com.velderel.jewelry.activity.match.MyMatchListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @ClassName: FragmentMySelf
 * @Description: 我的 主界面
 * 
 */
public class FragmentMySelf extends Fragment implements View.OnClickListener {

	public static final String TAG = "FragmentMySelf";

	public static final String BEN_DI_NICK_NAME = "www.weiwei.BEN_DI_NICK_NAME";
	/**
	 * Intent extra key under which onClick sends userType to ChangeUserInfoActivity.
	 */
	public static final String MYSELF_USER_TYPE = "www.weiwei.MYSELF_USER_TYPE";

	public static final int NONE = 0;

	/**
	 * Created on first use in showMenuSelectPic and reused after that. It is dismissed by the
	 * cancel item or once a crop result with data arrives.
	 */
	private Dialog mMenuDialog;// >>>>>>菜单对话框
	/**
	 * REQUEST_PHOTO_LIBRARY, REQUEST_TAKE_PHONT and CUT_PIC (1, 2, 3) must stay distinct, because
	 * onActivityResult tells the avatar steps apart by these codes alone.
	 */
	public static final int REQUEST_PHOTO_LIBRARY = 1;// 请求获取图库
	public static final int REQUEST_TAKE_PHONT = 2;// 请求拍照

	private View mRootView;// >>>>>>根视图
	/**
	 * Set from the crop result before savePic runs, because savePic compresses this field rather
	 * than taking a parameter.
	 */
	private Bitmap mBitmap;// >>>>>>裁剪图片
	public static final int CUT_PIC = 3;// 裁剪图片

	private CircleImageView mCircleImageView;// >>>>>>我的 头像
	private TextView mTvNickName;// >>>>>>用户昵称
	private LinearLayout mMyCollect;// >>>>>>我的 收藏
	private LinearLayout mMyOrder;// >>>>>>我的 订单
	private TableRow myMatch;// >>>>>>我的比赛
	private TableRow mTbCart;// >>>>>>我的 购物车

	private TableRow mTrBaozhengjin;// >>>>>>保证金
	private TableRow mTbSetting;// >>>>>>我的 设置
	private TableRow mTbCoupon;// >>>>>>我的 优惠券

	private TableRow mTbWorks;// >>>>>>我的 作品
	private TableRow mTbIntegration;// >>>>>>我的 积分
	private TableRow mTbApply;// >>>>>>我的 申请
	// >>设计师可能升级
	private TableRow mTbUpgradeDesigner;
	// >>加工厂可能需要升级一下
	private TableRow mTbUpgradeCompany;
	// >>公司资质认证
	private TableRow mTbCompanyAptitude;
	private Button btnExitLogin;// 退出登录
	private TableRow mTbAboutOur;// >>>>>>关于我们

	// ：用户TYPE
	private int userType = -1;

	// 登录信息和用户信息
	private LoginInfoEntity mLoginInfoEntity = new LoginInfoEntity();

	// >申请列表标题
	private TextView mTvApplyId;
	/**
	 * Extra key that carries userType to ApplyAidActivity.
	 */
	public static final String to_APPLYID = "www.weiwei.to_APPLYID";

	private TableRow mTbMyAuction;// 我的拍卖

	private TableRow mTbMyFlower;// 我的鲜花
	private LinearLayout mDeliverGoods;
	private LinearLayout mMyAddress; // 收获地址

	public static final String TO_MYSELF_NICKNAME = "www.weiwei.TO_MYSELF_NICKNAME";

	/**
	 * The nickname result is applied only when the request code is TO_CHANGE_UESERINFO (123) and
	 * the result code is this value (321). The new name arrives under TO_MYSELF_NICKNAME.
	 */
	public static final int TO_MYSELF_RESULTCODE = 321;
	public static final int TO_CHANGE_UESERINFO = 123;
	/**
	 * Sent as true to MyAddressManagerActivity when the address entry is tapped.
	 */
	public static final String TO_MY_ADDRESS = "www.weiwei.TO_MY_ADDRESS";
	public static final String TO_MYSELF = "www.weiwei.TO_MYSELF";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView can run again for the same fragment. The cached root view is then still
		// attached to its old container, and Android refuses to add a view that already has a
		// parent, so it is detached before being returned.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_myself, null);
			// setupView must come first: it fills the view fields and userType, which setNickName,
			// setUIData and addListener all read.
			setupView(mRootView);
			setNickName();
			setUIData();
			addListener();
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null)
				parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void setupView(View view) {
		// When no type is stored, the -1 default makes setUIData leave the layout as inflated.
		userType = PreferenceUtil.getInt("www.weiwei.USER_TYPE", -1);

		mTvApplyId = (TextView) view
				.findViewById(R.id.tv_fragment_myself_applyid);

		mCircleImageView = (CircleImageView) view
				.findViewById(R.id.iv_myself_head);

		mTvNickName = (TextView) view.findViewById(R.id.tv_myself_nickName);
		mMyCollect = (LinearLayout) view
				.findViewById(R.id.linearLayout_myself_collect);
		mMyOrder = (LinearLayout) view
				.findViewById(R.id.linearLayout_myself_order);
		mMyAddress = (LinearLayout) view
				.findViewById(R.id.linearLayout_fragment_myself_address);
		myMatch = (TableRow) view.findViewById(R.id.tableRow_mySelf_match);
		mTbCart = (TableRow) view.findViewById(R.id.tableRow_mySelf_cart);
		// >>保证金
		mTrBaozhengjin = (TableRow) view.findViewById(R.id.tr_baozhengji);
		mTbSetting = (TableRow) view.findViewById(R.id.tableRow_myself_setting);
		mTbCoupon = (TableRow) view.findViewById(R.id.tableRow_myself_coupon);
		mTbWorks = (TableRow) view.findViewById(R.id.tableRow_myself_works);
		mTbIntegration = (TableRow) view
				.findViewById(R.id.tablrRow_myself_integration);
		mTbApply = (TableRow) view.findViewById(R.id.tableRow_myself_apply);

		mTbUpgradeDesigner = (TableRow) view
				.findViewById(R.id.tableRow_myself_upgrade_designer);

		mTbUpgradeCompany = (TableRow) view
				.findViewById(R.id.tableRow_myself_upgrade_company);

		mTbCompanyAptitude = (TableRow) view
				.findViewById(R.id.tableRow_myself_company_aptitude);

		btnExitLogin = (Button) view.findViewById(R.id.btn_myself_exit_login);
		mTbAboutOur = (TableRow) view
				.findViewById(R.id.tableRow_myself_abount_our);
		//我的拍卖
		mTbMyAuction = (TableRow) view.findViewById(R.id.tableRow_myself_auction);
		mTbMyFlower = (TableRow) view.findViewById(R.id.tableRow_mySelf_flower);
		mDeliverGoods = (LinearLayout) view
				.findViewById(R.id.ll_deliver_goods);
	}

	private void setNickName() {
		// 用户昵称
		String nickName = PreferenceUtil.getString(
				"www.weiwei.USER_DEFAULT_NICKNAME", null);
		// 公司名称
		String companyName = PreferenceUtil.getString(
				"www.weiwei.COMPANY_NAME", null);
		// 头像链接
		String pic = PreferenceUtil.getString("www.weiwei.USER_PIC", null);

		// Only type 3 considers the company name. For example, type 3 with company "A" and
		// nickname "B" shows "A"; type 3 with neither stored shows "ZB"; type 1 with nickname "B"
		// shows "B" whatever company is stored.
		if (3 == userType) {
			// 优先显示公司名称,没有用昵称
			if (null == companyName) {
				// 没有昵称用ZB
				if (null == nickName) {
					// ZB
					mTvNickName.setText("ZB");
				} else {
					mTvNickName.setText(nickName);
				}
			} else {
				mTvNickName.setText(companyName);
			}
		} else {
			if (null == nickName) {
				// ZB
				mTvNickName.setText("ZB");

			} else {
				mTvNickName.setText(nickName);
			}
		}
		// The avatar link may be null when nothing is stored. The same default icon resource is
		// passed for both drawable arguments.
		BitmapHelp.displayOnImageView(getActivity(), mCircleImageView, pic,
				R.drawable.user_default_icon, R.drawable.user_default_icon);
	}

	private void setUIData() {
		// Type 1 shows the designer upgrade row and hides the match and works rows. Type 2 shows
		// the company upgrade row, and type 3 shows the aptitude row. Each of these types sets its
		// own title on the apply row.
		if (-1 != userType) {
			if (1 == userType) {
				mTbUpgradeDesigner.setVisibility(View.VISIBLE);
				mTvApplyId.setText("求助设计师");
				// 隐藏我的比赛
				myMatch.setVisibility(View.GONE);
				// 隐藏我的作品
				mTbWorks.setVisibility(View.GONE);
			} else if (2 == userType) {
				mTbUpgradeCompany.setVisibility(View.VISIBLE);
				mTvApplyId.setText("求助加工厂");
			} else if (3 == userType) {
				mTbCompanyAptitude.setVisibility(View.VISIBLE);
				mTvApplyId.setText("求助设计稿");
			}
		}
	}

	private void addListener() {
		// Every row shares this fragment as its listener, and onClick dispatches by view id. New
		// rows therefore need both a listener here and a case there.
		mCircleImageView.setOnClickListener(this);
		mMyOrder.setOnClickListener(this);

		mMyAddress.setOnClickListener(this);
		myMatch.setOnClickListener(this);
		mTbCart.setOnClickListener(this);
		mTrBaozhengjin.setOnClickListener(this);

		mTbSetting.setOnClickListener(this);
		mTvNickName.setOnClickListener(this);
		mMyCollect.setOnClickListener(this);
		mTbCoupon.setOnClickListener(this);

		mTbWorks.setOnClickListener(this);
		mTbIntegration.setOnClickListener(this);
		mTbApply.setOnClickListener(this);
		mTbUpgradeDesigner.setOnClickListener(this);
		mTbUpgradeCompany.setOnClickListener(this);

		mTbCompanyAptitude.setOnClickListener(this);
		btnExitLogin.setOnClickListener(this);
		mTbAboutOur.setOnClickListener(this);
		mTbMyAuction.setOnClickListener(this);
		mTbMyFlower.setOnClickListener(this);
		mDeliverGoods.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Besides the screen rows, this also handles the three items of the picture dialog,
		// because showMenuSelectPic registers this fragment on them.
		switch (v.getId()) {
		// >>>从图库选择图片
		case R.id.tv_dlg_bottom_pic_select_mobile_get_pic:
			Intent intentPic = new Intent(Intent.ACTION_PICK, null);
			intentPic.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentPic, REQUEST_PHOTO_LIBRARY);
			break;
		// >>>选择手机自带相机拍照
		case R.id.tv_dlg_bottom_pic_select_mobile_take_photo:
			// EXTRA_OUTPUT makes the camera write its image to userpt.jpg. onActivityResult then
			// reads that file instead of the returned intent.
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(FileUtils.getPicPath(), "userpt.jpg")));
			startActivityForResult(getImageByCamera, REQUEST_TAKE_PHONT);
			break;
		// >>>选择取消
		case R.id.tv_dlg_bottom_pic_select_mobile_cancel:
			// mMenuDialog is set by the time this runs, since the cancel item exists only inside
			// the dialog built by showMenuSelectPic.
			mMenuDialog.dismiss();
			break;
		// >>>选择头像
		case R.id.iv_myself_head:
			showMenuSelectPic();
			break;
		// >>>选择用户昵称
		case R.id.tv_myself_nickName:
			Intent intentTv = new Intent(getActivity(),
					ChangeUserInfoActivity.class);
			// >>>把type也传过去
			intentTv.putExtra(MYSELF_USER_TYPE, userType);
			// Started for a result so the changed nickname can be shown at once, without reading
			// preferences again.
			startActivityForResult(intentTv, TO_CHANGE_UESERINFO);
			break;
		// >>>选择我的订单
		case R.id.linearLayout_myself_order:
			startActivity(new Intent(getActivity(), MyOrderActivity.class));
			break;
		case R.id.linearLayout_fragment_myself_address:

			Intent intentAddressManagerActivity = new Intent(getActivity(),
					MyAddressManagerActivity.class);
			intentAddressManagerActivity.putExtra(TO_MY_ADDRESS, true);
			startActivity(intentAddressManagerActivity);
			break;
		// >跳转到订货单
		case R.id.ll_deliver_goods:
			startActivity(new Intent(getActivity(), GoodsOrderActivity.class));
			break;
		// >>>选择我的收藏
		case R.id.linearLayout_myself_collect:
			startActivity(new Intent(getActivity(), MyCollectingActivity.class));
			break;
		// >>>选择保证金
		case R.id.tr_baozhengji:
			startActivity(new Intent(getActivity(),
					CashMoneyManagerActivity.class));
			break;
		// >>>选择我的购物车
		case R.id.tableRow_mySelf_cart:
			startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
			break;
		// 期望升级为设计师
		case R.id.tableRow_myself_upgrade_designer:
			Intent indentDesiner = new Intent(getActivity(),
					RegisterDesignerActivity.class);
			// The designer and company upgrades open the same activity. This flag selects which
			// one: false here for a designer, true in the next case for a company.
			indentDesiner.putExtra("www.weiwei.TO_REGISTER_DESIGNER", false);
			startActivity(indentDesiner);
			break;
		// 厂商点击升级界面
		case R.id.tableRow_myself_upgrade_company:
			
			Intent indentCompany = new Intent(getActivity(),
					RegisterDesignerActivity.class);
			indentCompany.putExtra("www.weiwei.TO_REGISTER_DESIGNER", true);
			startActivity(indentCompany);
			break;
		// 公司资质认证 进去
		case R.id.tableRow_myself_company_aptitude:
			startActivity(new Intent(getActivity(), CompanyAptitudeActivity.class));
			break;
		// >>>选择我的拍卖
		case R.id.tableRow_myself_auction:
			startActivity(new Intent(getActivity(), MyAuctionActivity.class));
			break;
		// >>>选择我的优惠券
		case R.id.tableRow_myself_coupon:
			startActivity(new Intent(getActivity(), MyCouponFragmentActivity.class));
			break;
		// >>>选择我的作品
		case R.id.tableRow_myself_works:
			startActivity(new Intent(getActivity(), MyWorksActivity.class));
			break;
		// >>>选择我的积分
		case R.id.tablrRow_myself_integration:
			startActivity(new Intent(getActivity(), MyScoreActivity.class));
			break;
		// >>>选择我的申请
		case R.id.tableRow_myself_apply:
			Intent intentApply = new Intent(getActivity(),
					ApplyAidActivity.class);
			// userType is forwarded under to_APPLYID, the same value that chose the apply row
			// title in setUIData.
			intentApply.putExtra(to_APPLYID, userType);
			startActivity(intentApply);
			break;
		// >选择我的比赛
		case R.id.tableRow_mySelf_match:
			startActivity(new Intent(getActivity(), MyMatchListActivity.class));
			break;
		// >>>选择我的鲜花
		case R.id.tableRow_mySelf_flower:
			startActivity(new Intent(getActivity(), MyFlowersActivity.class));
			break;
		// >>>选择设置
		case R.id.tableRow_myself_setting:
			startActivity(new Intent(getActivity(), SafeCenterActivity.class));
			break;
		// >>>选择关于我们
		case R.id.tableRow_myself_abount_our:

			startActivity(new Intent(getActivity(), AbountOurActivity.class));
			break;
		case R.id.btn_myself_exit_login:
			// Logout is handled in exitLogin, which clears local state only after the server reply
			// is parsed.
			exitLogin();

			break;

		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step ends the avatar chain. For example, backing out of the crop screen
		// leaves the old avatar showing and the dialog open.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// The gallery returns the picked image as a Uri in data, which is passed straight to the
		// crop step.
		if (requestCode == REQUEST_PHOTO_LIBRARY) {// 照片
			if (data != null)
				cropPhoto(data.getData());
		}
		// The camera was told in onClick to write into FileUtils.getPicPath()/userpt.jpg. This path
		// has to name the same file, so the two names must change together.
		if (requestCode == REQUEST_TAKE_PHONT) {// 拍照
			// No null check on data here, since the image was written to a known file rather than
			// returned in the intent.
			File temp = new File(FileUtils.getPicPath() + "/userpt.jpg");
			cropPhoto(Uri.fromFile(temp));
		}
		if (requestCode == CUT_PIC) {// 小图片
			if (data != null) {
				// 得到裁剪后的图片
				mBitmap = data.getExtras().getParcelable("data");
				if (mBitmap != null) {
					mCircleImageView.setImageBitmap(mBitmap);
					// H is the 0 to 23 hour and h the 1 to 12 hour, so a time of 14:05:09 formats
					// as "1420509" after the underscore.
					SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_Hhmmss");
					String fileName = s.format(new Date()) + ".jpg";
					// The name already ends in ".jpg", so savePic adds no suffix. The file is
					// written before benDiPic is set and the upload starts, because
					// savePicToServer uploads whatever file sits at benDiPic.
					savePic(FileUtils.getPicPath(), fileName);
					mLoginInfoEntity.benDiPic = FileUtils.getPicPath() + "/"
							+ fileName;
					savePicToServer();
				}
				// Runs on every crop result that has data, whether or not a bitmap came back.
				mMenuDialog.dismiss();
			}
		}

		// The nickname from ChangeUserInfoActivity is shown directly; the preferences are not read
		// here.
		if (requestCode == TO_CHANGE_UESERINFO
				&& resultCode == TO_MYSELF_RESULTCODE) {
			String bendiNickName = data.getStringExtra(TO_MYSELF_NICKNAME);
			mTvNickName.setText(bendiNickName);
		}
	}

	private void savePicToServer() {
		// The body holds the stored token and the saved avatar file under headPic.
		RequestParams rParams = new RequestParams();
		rParams.addBodyParameter("token",
				PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		rParams.addBodyParameter("headPic", new File(mLoginInfoEntity.benDiPic));

		// Building this anonymous HttpPost is the only call made for the upload; the result comes
		// back through onParseSuccess.
		new HttpPost<GsonObjModel<String>>("member/head",
				rParams, getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<String> rt, String result) {
				super.onParseSuccess(rt, result);
				// A toast appears only when code is "10000" and resultCode is either "success" or
				// "false". Any other combination shows nothing.
				if ("10000".equals(rt.code)) {
					if ("success".equals(rt.resultCode)) {
						DlgUtil.showStringToast(getActivity(), "亲,上传头像成功");
					} else if ("false".equals(rt.resultCode)) {
						DlgUtil.showStringToast(getActivity(),
								"上传头像失败,请重新选择上传");
					}
				}
			}
		};

	}

	@SuppressLint("DefaultLocale")
	private void savePic(String fileAdd, String fileName) {
		FileOutputStream fos = null;
		// The file is written only when external storage is mounted; otherwise the method returns
		// without writing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 处理完整的文件名字
			String addFileName = "";
			// The check ignores case. For example, "a.JPG" is kept as it is, while "a" becomes
			// "a.jpg".
			if (fileName.toLowerCase().endsWith(".jpg")) {
				addFileName = fileAdd + "/" + fileName;
			} else {
				addFileName = fileAdd + "/" + fileName + ".jpg";
			}
			try {
				fos = new FileOutputStream(addFileName);

				// JPEG quality 75 on the 0 to 100 scale.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void cropPhoto(Uri uri) {
		// Asks the crop activity for a square crop (aspect 1:1) scaled to 150 by 150 pixels, which
		// keeps the avatar upload small.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data set, the bitmap comes back inside the result intent, where the CUT_PIC
		// branch reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	@SuppressLint("InflateParams")
	private void showMenuSelectPic() {
		// The dialog view is inflated once, and its three items are wired to this fragment's
		// onClick. Later calls only show the same dialog again.
		if (mMenuDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dlg_bottom_pic_select, null);
			view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic)
					.setOnClickListener(this);
			view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo)
					.setOnClickListener(this);
			view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel)
					.setOnClickListener(this);

			mMenuDialog = new AlertDialog.Builder(getActivity(),
					R.style.dialog_style).setView(view).show();
		} else
			mMenuDialog.show();
		// These steps run on every show. The window is stretched to the full display width and
		// pinned to the bottom, so the dialog sits as a strip along the lower edge.
		mMenuDialog.setCanceledOnTouchOutside(true);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		Window w = mMenuDialog.getWindow();
		android.view.WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值

		p.width = d.getWidth(); // 设置dialog宽度为屏幕的宽度
		w.setAttributes(p); // 设置生效
		w.setGravity(Gravity.BOTTOM);
	}

	private void exitLogin() {
		String token = PreferenceUtil.getString(
				"www.weiwei.USER_TOKEN", null);
		RequestParams rParams = new RequestParams();
		rParams.addBodyParameter("token", token);

		new HttpPost<GsonObjModel<String>>("member/logout", rParams,
				getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<String> rt, String result) {
				// Only code "30000" shows the server message. A "10000" reply, successful or not,
				// adds nothing before the shared cleanup below.
				if ("10000".equals(rt.code)) {
					if ("success".equals(rt.resultCode)) {

					}
					
				} else if ("30000".equals(rt.code)) {
					DlgUtil.showStringToast(getActivity(), rt.message);

				}
				// These lines run for every parsed reply, whatever its code. They clear the stored
				// token and the OTHER_LOGIN flag, then open LoginActivity.
				PreferenceUtil.putString(
						"www.weiwei.USER_TOKEN", null);
				PreferenceUtil.putBool("www.weiwei.OTHER_LOGIN", false);
				startActivity(new Intent(getActivity(), LoginActivity.class));
			  
			}
		};

	}

}
