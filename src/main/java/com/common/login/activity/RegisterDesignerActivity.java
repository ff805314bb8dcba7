/*
 * Collects verification photos for an upgrade to designer or company status and uploads them. The
 * flow starts in onCreate, which reads stored login flags and intent extras, builds the views and
 * shows a hint dialog. The pick buttons and the grid's add tile start gallery, camera and crop
 * activities. onActivityResult scales and saves each result under FileUtils.getPicPath(), then
 * records the path in picEntity or in the adapter's list. The finish button checks that the
 * required photos are present. When intBack is 23 it posts member/register and then member/sub
 * with the returned id; otherwise it posts one upgrade request that carries the stored token.
 * Either path ends in a success popup.
 */
package com.common.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.FileUtils;
import com.common.base.util.PreferenceUtil;
import com.common.login.R;
import com.common.login.model.RegisterPicEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RegisterDesignerActivity extends BaseActivity {

	public static final String TAG = "RegisterDesignerActivity";

	public static final int REQUEST_PRODUCTID = 1;
	public static final int REQUEST_TAKE_PHOTO = 2;
	public static final int CUT_PIC = 3;
	public static final int Request_ID = 4;
	public static final int REQUEST_COMPANY_ID = 5;
	/**
	 * Equal to the platform's RESULT_CANCELED value of 0, so onActivityResult ignores picks the
	 * user backed out of.
	 */
	public static final int NONE = 0;

	private Button mBtnId;
	private Button mBtnCompanyId;
	private ImageView mImageViewId;
	private ImageView mImageViewCompanyId;
	private ImageView mImageView;
	private GridView mGridView;

	private Dialog mMenuDialog;
	private PopupWindow mPopupWindow;
	private Button mbtnFinish;

	/**
	 * Holds the saved file path of the identity photo in id and of the licence photo in companyId.
	 * Both stay null until a pick succeeds, and the finish button checks them for null.
	 */
	private RegisterPicEntity picEntity = new RegisterPicEntity();
	private LinearLayout mLinearCompanyPic;
	private TextView mTvHint;
	private PicSelectAdapter mPicSelectadapter;
	private View mPopupWindowView;
	private LinearLayout mLinearPopupSuccess;
	private TextView tvPopupHint;
	private Button mBtnGoLogin;
	/**
	 * Filled from resultCode of a successful member/register reply and sent as memberId by
	 * commitPic, so commitPic depends on that reply arriving first.
	 */
	private String userDefaultId;
	
	private boolean isCompany;
	private String mUserPhone;
	private String mUserEmail;
	private String mUserPwd;
	private String mUserBankCard;
	private LinearLayout mLinearMax;
	private Dialog mExitHint;
	private Dialog mRegisterHint;
	private String code;
	/**
	 * When this is 23, finish runs the two-step register, back asks for confirmation and the popup
	 * button opens LoginActivity. Any other value uses the single upgrade request and closes the
	 * screen directly on back.
	 */
	private int intBack;
	private boolean otherLogin = false;//是否是第三方登陆
	/**
	 * Zero means no stored user id; CommitUserRegisterInfo then omits the id for third-party
	 * logins.
	 */
	private long userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_designer);
		setData();
		setupView();
		// addListener uses mBtnGoLogin from setData and mBtnId from setupView, so both must run
		// first.
		addListener();
		showRegisterHint();
	}

	@SuppressLint("InflateParams")
	private void setData() {
		//获取id和bool是否是第三方登陆的
        otherLogin = PreferenceUtil.getBool("www.weiwei.OTHER_LOGIN", false);
        userId = PreferenceUtil.getLong("www.weiwei.USER_ID", 0);
        
		isCompany = getIntent().getBooleanExtra(
				"www.weiwei.TO_REGISTER_DESIGNER", false);
		intBack = getIntent().getIntExtra("www.weiwei.TO_REGISTER_DESIGNER_BACK", 0);
		mUserPhone = getIntent().getStringExtra("www.weiwei.REGISTER_USER_PHONE");
		mUserEmail = getIntent().getStringExtra("www.weiwei.REGISTER_USER_EMAIL");
		mUserPwd = getIntent().getStringExtra("www.weiwei.REGISTER_USER_PASSWORD");
		mUserBankCard = getIntent().getStringExtra(
				"www.weiwei.REGISTER_USER_BANK_CARD");
		code = getIntent().getStringExtra("www.weiwei.TO_REGISTER_DESIGNER_CODE");
		
		mLinearCompanyPic = (LinearLayout) findViewById(R.id.linearLayout_register_designer_company_pic);
		mTvHint = (TextView) findViewById(R.id.tv_register_designer_hint);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent because it is later used as the content of a PopupWindow rather
		// than added to the layout.
		mPopupWindowView = inflater.inflate(R.layout.popupwindow_register_success, null);
		mLinearPopupSuccess = (LinearLayout) mPopupWindowView.findViewById(R.id.linearLayout_popupwindow_register_success_father);
		tvPopupHint = (TextView) mPopupWindowView.findViewById(R.id.tv_popupwindow_register_success_hint);
		mBtnGoLogin = (Button) mPopupWindowView.findViewById(R.id.btn_popupwindow_register_success_login);
		// onClick compares this button text with "确定" to choose where the popup button leads, so
		// the default text kept for intBack 23 means LoginActivity.
		if(23 != intBack){
			mBtnGoLogin.setText("确定");
		}
		if (isCompany) {
			setTitle("企业认证");
			mLinearCompanyPic.setVisibility(View.VISIBLE); // 显示公司相关信息
			mBtnCompanyId = (Button) findViewById(R.id.btn_register_designer_company_pic);
			mImageViewCompanyId = (ImageView) findViewById(R.id.imageView_register_designer_company_pic);
			// Only wired in company mode; in designer mode mBtnCompanyId and mImageViewCompanyId
			// stay null and the licence section is hidden.
			mBtnCompanyId.setOnClickListener(this);
			// The limit of 8 in this hint matches the cap in PicSelectAdapter.getCount.
			mTvHint.setText("生产环境照片,最多上传8张"); // 显示公司信息
			if(23 == intBack){
				tvPopupHint.setText("亲,您的资质作品,已提交审核\n审核期限为2天,审核通过后,自动升级为\n企业用户");
			}else{
				tvPopupHint.setText("您提交的资质资料已提交审核");
			}
			
		} else {
			setTitle("设计师认证");
			mLinearCompanyPic.setVisibility(View.GONE); // 影藏公司相关信息
			if(23 == intBack){
				tvPopupHint.setText("亲,您的作品,已提交审核\n审核期限为2天,审核通过后,自动升级为\n设计师用户");
			}else{
				tvPopupHint.setText("您提交的资料已提交审核");
			}
		}
	}

	@SuppressLint("InflateParams")
	private void setupView() {
		mLinearMax = (LinearLayout) findViewById(R.id.linearLayout_register_designer_max);
		mImageViewId = (ImageView) findViewById(R.id.imageView_register_designer_id);
		mBtnId = (Button) findViewById(R.id.btn_register_designer_id);
		mbtnFinish = (Button) findViewById(R.id.btn_register_designer_finish);
		mGridView = (GridView) findViewById(R.id.gridView_register_designer);
		mPicSelectadapter = new PicSelectAdapter(this);
		mGridView.setAdapter(mPicSelectadapter);
	}

	private void addListener() {
		mBtnId.setOnClickListener(this);
		mbtnFinish.setOnClickListener(this);
		mBtnGoLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.imageView_widget_title_bar_left == v.getId()) {
			// Same choice as the back key in onKeyDown.
			if(23 == intBack){
				showExitHint();
			}else{
				finish();
			}
		}
		if (R.id.btn_register_designer_id == v.getId()) {
			startPhoto(Request_ID);// 身份证
		}
		if (R.id.btn_register_designer_company_pic == v.getId()) {
			startPhoto(REQUEST_COMPANY_ID); // 企业执照
		}
		// PopupWindow进入系统相册
		if (R.id.tv_dlg_bottom_pic_select_mobile_get_pic == v.getId()) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUEST_PRODUCTID);
		}
		// PopupWindow进入相机拍照
		if (R.id.tv_dlg_bottom_pic_select_mobile_take_photo == v.getId()) {
			// 启动系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to the fixed file wwworks.jpg, which the
			// REQUEST_TAKE_PHOTO result reopens for cropping. Each new photo overwrites the
			// previous one.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(FileUtils.getPicPath(), "wwworks.jpg")));
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
		// PopupWindow取消按钮
		if (R.id.tv_dlg_bottom_pic_select_mobile_cancel == v.getId()) {
			mMenuDialog.dismiss();
		}
		if(R.id.btn_popupWindow_register_hint_confirm == v.getId()){
			mRegisterHint.dismiss();
		}
		if (R.id.btn_popupwindow_register_success_login == v.getId()) {
			// Branches on the text set in setData rather than on intBack directly, so changing
			// that text changes the destination.
			if ("确定".equals(mBtnGoLogin.getText().toString().trim())) {
				startActivity(new Intent(
						"com.velderel.jewelry.activity.MainActivity"));
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		if(R.id.btn_dialog_back_register_designer_confirm == v.getId()){
			startActivity(new Intent(this, LoginActivity.class));
		}
		if(R.id.btn_dialog_back_register_designer_cancel == v.getId()){
			mExitHint.dismiss();
		}
		// Company mode checks the licence, then identity, then at least one environment photo.
		// Designer mode checks identity, then at least one drawing. Example: a company user with
		// only an identity photo sees the licence toast and nothing is sent.
		if (R.id.btn_register_designer_finish == v.getId()) {
			if (isCompany) { // 如果选择成为 企业
				if (picEntity.companyId == null) {
					DlgUtil.showStringToast(this, "请您选择企业执照");
					return;
				}
				if (picEntity.id == null) {
					DlgUtil.showStringToast(this, "请您选择身份证照片");
					return;
				}
				if (mPicSelectadapter.mRegisterPicList == null
						|| mPicSelectadapter.mRegisterPicList.isEmpty()) {
					DlgUtil.showStringToast(this, "请您选择生产环境照片");
					return;
				}
			} else { // 如果选择成为 设计师
				if (picEntity.id == null) {
					DlgUtil.showStringToast(this, "请您选择身份证照片");
					return;
				}
				if (mPicSelectadapter.mRegisterPicList == null
						|| mPicSelectadapter.mRegisterPicList.isEmpty()) {
					DlgUtil.showStringToast(this, "请您选择设计图纸");
					return;
				}
			}
			// The type sent to member/register is 3 for company and 2 for designer.
			if(23 == intBack){
				if(isCompany){
					CommitUserRegisterInfo(3);
				} else {
					CommitUserRegisterInfo(2);
				}
			}else{
				commitUserType();
			}
		}
	}

	/**注册步骤一*/
	private void CommitUserRegisterInfo(int type) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("mobile", mUserPhone);
		params.addBodyParameter("email", mUserEmail);
		params.addBodyParameter("passwd", mUserPwd);
		params.addBodyParameter("bankCard", mUserBankCard);
		params.addBodyParameter("code", code);
		params.addBodyParameter("type", String.valueOf(type));
		// For a third-party login the stored userId is sent only if non-zero, so an id of 0 adds
		// no id part. For a normal login the id is always "0".
		if(otherLogin){
			if(userId != 0){
				params.addBodyParameter("id",String.valueOf(userId));
			}
		}else{
			params.addBodyParameter("id", String.valueOf(0));
		}
		// 调用http 请求服务器 提交注册
		new HttpPost<GsonObjModel<String>>("member/register",
				params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				// Only code 10000 proceeds to the photo upload with the returned id. Code 30000
				// shows the server message, and any other code gets only the base class handling.
				if ("10000".equals(response.code)) {
					userDefaultId = response.resultCode;
					// 第二步提交资料和照片。
					commitPic(true);
				} else if("30000".equals(response.code)){
					DlgUtil.showStringToast(RegisterDesignerActivity.this, response.message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				super.onParseError(response, result);
			}

		};
	}

	//注册第二部：提交资料信息
	private void commitPic(boolean isRegister) {
		RequestParams params = new RequestParams();
		 // 普通用户的id	
		params.addBodyParameter("memberId", String.valueOf(userDefaultId));

		// 提交企业的照片资料
		if (isCompany) { // 成为企业会员
			// No existence check here; the finish validation only guarantees that both paths are
			// non-null.
			File file = new File(picEntity.id);
			File businessFile = new File(picEntity.companyId);
			params.addBodyParameter("card", file);
			params.addBodyParameter("business", businessFile);
		} else { // 成为设计师 会员
			File file = new File(picEntity.id);
			if (file.exists()) {
				params.addBodyParameter("card", file);
			}
		}

		// Pictures go out as indexed parts in grid order; for example three pictures become
		// pic[0], pic[1] and pic[2]. The log line records each path and whether its file exists.
		for (int i = 0; i < mPicSelectadapter.mRegisterPicList.size(); i++) {
			params.addBodyParameter("pic[" + i + "]", new File(
					mPicSelectadapter.mRegisterPicList.get(i).pics));
			Log.i(TAG, "pic[" + i + "]="
					+ mPicSelectadapter.mRegisterPicList.get(i).pics
					+ "boolean="
					+ new File(mPicSelectadapter.mRegisterPicList.get(i).pics)
							.exists());
		}

		new HttpPost<GsonObjModel<String>>("member/sub", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					// The popup opens only when the code is 10000 and resultCode is "success".
					// Code 10000 with any other resultCode shows the retry toast.
					if ("success".equals(response.resultCode)) {
						initPopupWindow();
					} else {
						DlgUtil.showStringToast(RegisterDesignerActivity.this, "提交作品失败,请重新提交");
					}
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		};
	}
	
	//用户设计师申请
	private void commitUserType() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null)); // 登陆用户token
		
		// 提交企业的照片资料
		if (isCompany) { // 成为企业会员
			File file = new File(picEntity.id);
			File businessFile = new File(picEntity.companyId);
			params.addBodyParameter("card", file);
			params.addBodyParameter("business", businessFile);
		} else { // 成为设计师 会员
			File file = new File(picEntity.id);
			if (file.exists()) {
				params.addBodyParameter("card", file);
			}
		}

		for (int i = 0; i < mPicSelectadapter.mRegisterPicList.size(); i++) {
			params.addBodyParameter("pic[" + i + "]", new File(
					mPicSelectadapter.mRegisterPicList.get(i).pics));
			Log.i(TAG, "pic[" + i + "]="
					+ mPicSelectadapter.mRegisterPicList.get(i).pics
					+ "boolean="
					+ new File(mPicSelectadapter.mRegisterPicList.get(i).pics)
							.exists());
		}
		params.addBodyParameter("isCrossRank", String.valueOf(0)); 

		new HttpPost<GsonObjModel<String>>("member/memberUpgradeApplicationLetter", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					if ("success".equals(response.resultCode)) {
						initPopupWindow();
					} else {
						DlgUtil.showStringToast(RegisterDesignerActivity.this, "提交作品失败,请重新提交");
					}
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		};
	}
	
	
	/**
	 * Gallery pick for the identity or licence photo; these results are scaled to a fixed size in
	 * onActivityResult without going through the crop step.
	 */
	private void startPhoto(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		if (resultCode != NONE) {
			if (Request_ID == requestCode) {
				try {
					// The picked image is read fully into memory, decoded, stretched to 450 by 720
					// with independent axis scaling, shown, then saved as a timestamped JPEG.
					Uri originalUri = data.getData();
					byte[] mContent = readStream(resolver.openInputStream(Uri
							.parse(originalUri.toString())));
					Bitmap bitmap = getPicFromBytes(mContent, null);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(null,
							bitmap);
					BitmapDrawable idDrawable = idDrawable(bitmapDrawable, 450,
							720, false);
					Bitmap bitmapId = idDrawable.getBitmap();
					mImageViewId.setImageBitmap(bitmapId);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String fileName = dateFormat.format(new java.util.Date())
							+ ".jpg";
					savePic(FileUtils.getPicPath(), fileName, bitmapId);
					// The path is recorded only after every earlier step succeeds. If any step
					// throws, a toast shows the exception message and the previously stored path
					// is kept.
					picEntity.id = FileUtils.getPicPath() + "/" + fileName;
				} catch (Exception e) {
					DlgUtil.showStringToast(this, e.getMessage());
				}
			}

			// 提交企业的信息照片
			if (REQUEST_COMPANY_ID == requestCode) {
				try {
					byte[] mContent = readStream(resolver.openInputStream(Uri
							.parse(data.getData().toString())));
					Bitmap bitmap = getPicFromBytes(mContent, null);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(null,
							bitmap);
					BitmapDrawable idDrawable = idDrawable(bitmapDrawable, 450,
							720, false);
					Bitmap bitmapId = idDrawable.getBitmap();
					mImageViewCompanyId.setImageBitmap(bitmapId); // 设置选择的图片上
					SimpleDateFormat dataFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String fileName = dataFormat.format(new java.util.Date())
							+ ".jpg";
					savePic(FileUtils.getPicPath(), fileName, bitmapId);
					picEntity.companyId = FileUtils.getPicPath() + "/" + fileName;
				} catch (Exception e) {
					DlgUtil.showStringToast(this, e.getMessage());
				}

			}

			if (REQUEST_TAKE_PHOTO == requestCode) {
				// Only a confirmed capture is cropped; the photo is read back from the file the
				// camera wrote.
				if (resultCode == RESULT_OK) {
					File sdcardTempFile = new File(FileUtils.getPicPath() + "/wwworks.jpg");
					cropPhoto(Uri.fromFile(sdcardTempFile), sdcardTempFile);
				}
			}
			if (REQUEST_PRODUCTID == requestCode) {
				File sdcardTempFile = null;
				// The gallery URI goes straight to the crop activity, and the result comes back
				// under CUT_PIC.
				Uri uri = data.getData();
				cropPhoto(uri, sdcardTempFile);
			}
			if (CUT_PIC == requestCode) {
				if (data != null) {
					Bundle extras = data.getExtras();
					// The crop returns the bitmap inline under "data" because cropPhoto sets
					// return-data to true.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// mImageView is the tile last tapped in showMenuSelectPic.
						mImageView.setImageBitmap(photo);
						SimpleDateFormat dataFormat = new SimpleDateFormat(
								"yyyyMMdd_HHmmss");
						String fileName = dataFormat
								.format(new java.util.Date()) + ".jpg";
						savePic(FileUtils.getPicPath(), fileName, photo);
						RegisterPicEntity picEntity = new RegisterPicEntity();
						picEntity.pics = FileUtils.getPicPath() + "/" + fileName;
						// Appending and then refreshing moves the add tile one position right; it
						// disappears once the count reaches 8.
						mPicSelectadapter.mRegisterPicList.add(picEntity);
						mPicSelectadapter.notifyDataSetChanged();
					}
					// The picker menu closes for any crop result carrying an intent, even one
					// without a bitmap.
					mMenuDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 150 by 150 and returned inline in the
	 * result intent.
	 */
	public void cropPhoto(Uri uri, File sdcardTempFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}
	
	@SuppressLint("DefaultLocale")
	private void savePic(String path,String picName,Bitmap bitmap){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			FileOutputStream out = null;
			String fileName;
			if (picName.toLowerCase().endsWith(".jpg")) {
				fileName = path + "/" + picName;
			}else {
				fileName = path + "/" + picName + ".jpg";
			}
			try {
				out = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. For
	 * example, a 2500-byte image takes reads of 1024, 1024 and 452 bytes. Read errors propagate to
	 * the caller.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while((len=inStream.read(buffer))!=-1){
            outStream.write(buffer,0,len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }
	
	/**
	 * Returns null for null input; BitmapFactory also yields null when the bytes are not a
	 * decodable image.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory
						.decodeByteArray(bytes, 0, bytes.length, opts);
			}
		return null;
	}
	
	/**
	 * Rescales the drawable with a matrix. With IfwH true both axes use w / width, which keeps the
	 * aspect ratio; with false each axis scales independently. Example with 450 and 720: 900 by
	 * 1440 scales 0.5 on both axes to 450 by 720, while 1000 by 1000 scales 0.45 and 0.72 and is
	 * stretched to the same size.
	 */
	private BitmapDrawable idDrawable(Drawable drawable, int w, int h,
			Boolean IfwH) {
		// 图片原始尺寸
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
		float scaleWidth;
		float scaleHeight;
		if (IfwH) {
			// 计算缩放比例
			scaleWidth = ((float) w / width);
			scaleHeight = ((float) w / width);
		} else {
			// 计算缩放比例
			scaleWidth = ((float) w / width);
			scaleHeight = ((float) h / height);
		}
		matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(null, newbmp); // 把bitmap转换成drawable并返回
	}
	
	/**
	 * Draws the drawable onto a bitmap of its intrinsic size, using ARGB_8888 unless it reports
	 * opaque, in which case it uses RGB_565. On an exception it shows a toast and returns whatever
	 * bitmap exists, possibly null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			bitmap = Bitmap.createBitmap(width, height,
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}catch (Exception e) {
			DlgUtil.showStringToast(this, "error:"+e.getMessage());
		}
		return bitmap;
	}
	
	//注册提示
	@SuppressLint({ "InflateParams", "NewApi" })
	public void showRegisterHint(){
		if(mRegisterHint == null){
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_member_hint, null);
			view.findViewById(R.id.btn_popupWindow_register_hint_confirm).setOnClickListener(this);
			mRegisterHint = new AlertDialog.Builder(this,R.style.dialog_style).setView(view).show();
		}else{
			mRegisterHint.show();
		}
		Window window = mRegisterHint.getWindow();
		window.setGravity(Gravity.CENTER);
	}

	//退出提示
	@SuppressLint("NewApi")
	public void showExitHint() {
		if (mExitHint == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_back_register_designer, null);
			view.findViewById(R.id.btn_dialog_back_register_designer_confirm).setOnClickListener(this);
			view.findViewById(R.id.btn_dialog_back_register_designer_cancel).setOnClickListener(this);
			mExitHint = new AlertDialog.Builder(this,R.style.dialog_style).setView(view).show();
		} else {
			mExitHint.show();
		}
		mExitHint.setCanceledOnTouchOutside(true);
		Window window = mExitHint.getWindow();
		window.setGravity(Gravity.CENTER);
	}
	
	// PopupWindow提交审核
	@SuppressLint("InlinedApi")
	private void initPopupWindow() {
		// An alpha of 30 on the 0 to 255 scale leaves the popup background mostly transparent.
		mLinearPopupSuccess.getBackground().setAlpha(30);
		mPopupWindow = new PopupWindow(mPopupWindowView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true); // 获取焦点
		// Anchored to the root layout and centered; the popup is focusable so it takes key input
		// while shown.
		mPopupWindow.showAtLocation(mLinearMax, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back arrow in onClick.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(23 == intBack){
				showExitHint();
			}else{
				finish();
			}
			// handled here: the base class would finish the screen behind the exit hint
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// adapter
	@SuppressLint("InflateParams")
	class PicSelectAdapter extends BaseAdapter {
		/**
		 * Chosen pictures in display order; this list is what the finish validation and both
		 * upload methods read.
		 */
		List<RegisterPicEntity> mRegisterPicList = new ArrayList<RegisterPicEntity>();
		private Context mContext;
		int mGalleryItemBackground;

		public PicSelectAdapter(Context context) {
			mContext = context;
			// Reads the theme's gallery item background resource, or 0 if it is absent, then
			// recycles the typed array as the API requires.
			TypedArray typeArray = mContext.obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = typeArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			typeArray.recycle();
		}

		@Override
		public int getCount() {
			int count = mRegisterPicList.size();
			if (count < 8) {
				count++;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mRegisterPicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.adapter_register_pic, null);
				viewHolder.ivAddPic = (ImageView) convertView.findViewById(R.id.imageView_adapter_register_pic_add);
				viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.imageView_adatper_register_pic_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final ViewHolder holder = viewHolder;
			
			// The position just past the last picture is the add tile, which shows the add icon
			// with its delete icon hidden.
			if (position == mRegisterPicList.size()) {
				viewHolder.ivDelete.setVisibility(View.GONE);
				viewHolder.ivAddPic.setImageResource(R.drawable.img_add_img);
				viewHolder.ivAddPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-checked at click time because the list may have changed since this
						// cell was bound.
						if (position == mRegisterPicList.size()) {
							showMenuSelectPic(holder.ivAddPic);
						}
					}
				});
			} else {
				viewHolder.ivDelete.setVisibility(View.VISIBLE);
				// 将文件转换成Bitmap 再解析
				if (mRegisterPicList.get(position).mBitmap == null) {
					File file = new File(mRegisterPicList.get(position).pics);
					try {
						FileInputStream is = new FileInputStream(file);
						mRegisterPicList.get(position).mBitmap = BitmapFactory.decodeStream(is);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				viewHolder.ivAddPic.setImageBitmap(mRegisterPicList.get(position).mBitmap);
			}
			// Removes the picture at the position this cell was bound to; the refresh then rebinds
			// every cell, so later positions shift down by one.
			viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRegisterPicList.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@SuppressLint("NewApi")
		public void showMenuSelectPic(ImageView imageView) {
			if (mMenuDialog == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.dlg_bottom_pic_select,null);
				view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).setOnClickListener(RegisterDesignerActivity.this);
				view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo).setOnClickListener(RegisterDesignerActivity.this);
				view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel).setOnClickListener(RegisterDesignerActivity.this);
				mMenuDialog = new AlertDialog.Builder(mContext,R.style.dialog_style).setView(view).show();
			}else {
				mMenuDialog.show();
			}
			mMenuDialog.setCanceledOnTouchOutside(true);
			WindowManager windowManager = RegisterDesignerActivity.this.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			Window window = mMenuDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			window.setAttributes(lp);
			window.setGravity(Gravity.BOTTOM);
			mImageView = imageView;
		}

		/**
		 * Stored as the convertView tag so recycled cells skip the findViewById lookups.
		 */
		class ViewHolder {
			public ImageView ivAddPic;
			public ImageView ivDelete;
		}
	}

}
