/*
 * Lets a user publish a new work or edit an existing one by filling text fields, making three
 * single-choice picks and adding cropped photos, then posting everything as a multipart request.
 * getData reads an intent flag that picks the mode. In edit mode the product detail is fetched and
 * fitUI fills the form and seeds the picture adapter with server URLs. Photos come from the
 * gallery or camera, pass through the system crop activity and land in onActivityResult, which
 * saves the bitmap as a JPEG and appends a WorksInfo to the adapter's list. The submit methods
 * read that list, plus the comma-joined mDeletePic string built by the adapter's delete buttons.
 */
package com.common.trade.activity.works;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.FileUtils;
import com.common.base.util.PreferenceUtil;
import com.common.base.view.HomePageListView;
import com.common.trade.R;
import com.common.trade.model.WorksDetailInfo;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PublishWorksActivity2 extends BaseActivity {

	public static final String TAG = "PublishWorksActivity";
	
	/**
	 * Set as the result before finishing after a successful publish or edit, and on a publish that
	 * returns "false".
	 */
	public static final int RESULT_CODE = 2000;
	
	private ScrollView mScrollView;
	
	private TextView mTvWorksType;//作品类型：可重复制作或不可重复制作
	
	private TextView mtvAddPic;//添加照片
	
	private TableRow mTrWorksTexture;//作品材质所在行
	
	private TableRow mtrWorksPurpose;
	
	private TableRow mTrWorksType;//作品类型：可重复制作或不可重复制作所在行
	
	private TextView mTvTexture;//作品材质：钻石、彩宝....
	
	private TextView mTvPurpose;//作品用于：项链、戒指....
	
	private HomePageListView mListView;
	
	private Button mBtnImmediately;//立即上架
	
	private EditText mEtTitle,mEtPrice,mEtNum,mEtFreight,mEtIdea,mEtCertificate,mEtDescription,mEtSpec,mEtFaHuoZhouQi;
	
	private PublishWorksPicAdapter mAdapter;
	
	private Button mBtnEditFinish;
	
	/**
	 * Number of server picture URLs split out in fitUI; assigned only there.
	 */
	int serverPicNum;
	
	/**
	 * Request codes for the gallery pick, camera capture and crop activities; onActivityResult
	 * dispatches on them.
	 */
	public static final int REQUEST_PRODUCTID = 1;
	
	public static final int REQUEST_TAKE_PHOTO = 2;
	
	public static final int CUT_PIC = 3;
	
	/**
	 * Equals Activity.RESULT_CANCELED (0), so onActivityResult returns early whenever a started
	 * activity is cancelled.
	 */
	public static final int NONE = 0;
	
	private LinearLayout mLinearPublishBottom;
	
	/**
	 * Bottom picture-source menu, built once in showMenuSelectPic and reused; its three entries
	 * send clicks back to onClick.
	 */
	private Dialog mMenuDialog;
	
	/**
	 * The chosen entry's text itself is shown in mTvTexture and later sent as the texture
	 * parameter.
	 */
	String[] strTexture = { "素金", "素银", "ｋ金", "钻石", "彩宝", "珍珠", "陶瓷",
			"镶嵌", "翡翠玉石", "其它" };
	
	String[] strPurpose = { "项链", "套链", "吊坠", "戒指", "手镯", "手链", "耳饰", "配饰",
			"宝宝系", "其它" };

	/**
	 * Main-thread handler used to defer scrolling until the list has been laid out again.
	 */
	Handler handler = new Handler();
	
	private boolean mIsEditWork = false;
	
	private WorksInfo mWorksDetailInfo;
	
	/**
	 * Id of the work being edited, read from the intent (0 when absent) and sent as productId and
	 * id.
	 */
	private int mWorksId = 0;
	
	/**
	 * Server picture URLs removed in edit mode, each followed by a comma, e.g. "a,b,";
	 * EditWroksFinish strips the trailing comma before sending del_pic.
	 */
	private String mDeletePic = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstaceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstaceState);
		setContentView(R.layout.activity_publish_works);
		// setupView runs first because fitUI and addListener use the views and mAdapter it
		// creates; addListener runs after getData because getData is where mBtnEditFinish is
		// looked up.
		setupView();
		getData();
		addListener();
	}
	

	private void setupView() {
		// Created before any picture exists so fitUI and onActivityResult can append to its list;
		// it is attached to the list view only there.
		mAdapter = new PublishWorksPicAdapter(this);
		
		mTrWorksTexture = (TableRow) findViewById(R.id.tableRow_publish_works_texture);//作品材质
		mtrWorksPurpose = (TableRow) findViewById(R.id.tableRow_publish_works_purpose);//作品用途
		mScrollView = (ScrollView) findViewById(R.id.scrollView_publish_works);
		mTrWorksType = (TableRow) findViewById(R.id.tableRow_publish_works_type);
		mTvWorksType = (TextView) findViewById(R.id.tv_publish_works_type);
		mtvAddPic = (TextView) findViewById(R.id.tv_publish_works_add_pic);
		mTvTexture = (TextView) findViewById(R.id.tv_publish_works_texture);//作品材质
		mTvPurpose = (TextView) findViewById(R.id.tv_publish_works_purpose);//作品用途
		mListView = (HomePageListView) findViewById(R.id.listView_publish_works);
		mBtnImmediately = (Button) findViewById(R.id.btn_publish_works_immediately_publish);
		mEtTitle = (EditText) findViewById(R.id.et_publish_works_name);
		mEtPrice = (EditText) findViewById(R.id.et_publish_works_price);
		mEtNum = (EditText) findViewById(R.id.et_publish_works_num);
		mEtFreight = (EditText) findViewById(R.id.et_publish_works_freight);
		mEtIdea = (EditText) findViewById(R.id.et_publish_works_idea);
		mEtCertificate = (EditText) findViewById(R.id.et_publish_works_certificate);
		mEtDescription = (EditText) findViewById(R.id.et_publish_works_description);
		mEtSpec = (EditText) findViewById(R.id.et_publish_works_spec);
		mEtFaHuoZhouQi = (EditText) findViewById(R.id.et_publish_works_zhou_qi);
	}

	
	private void getData() {
		mIsEditWork = getIntent().getBooleanExtra("www.weiwei.EDIT_WORK", false);
		mWorksId = getIntent().getIntExtra("www.weiwei.EDIT_WORK_ID", 0);
		// Looked up here rather than in setupView; the edit branch shows the finish button, the
		// publish branch shows this bottom layout.
		mLinearPublishBottom = (LinearLayout) findViewById(R.id.linearLayout_publish_works_bottom);
		mBtnEditFinish = (Button) findViewById(R.id.btn_publish_works_edit_finish);
		
		if (mIsEditWork) {
			setTitle("编辑作品");
			mBtnEditFinish.setVisibility(View.VISIBLE);
			getWorksDetail();
		}else{
			setTitle("发布作品");
			mLinearPublishBottom.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * GET of product/detail for mWorksId; the anonymous HttpGet is not kept, and fitUI runs from
	 * its callback only when the response code is "10000", otherwise the form stays empty.
	 */
	private void getWorksDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("productId", String.valueOf(mWorksId));
		new HttpGet<GsonObjModel<WorksDetailInfo>>(
				"product/detail", params, PublishWorksActivity2.this) {
			@Override
			public void onParseSuccess(GsonObjModel<WorksDetailInfo> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					WorksDetailInfo worksDetailInfo = response.resultCode;
					fitUI(worksDetailInfo);
				}
			}
		};
	}

	/**
	 * Copies the returned product into the form fields and adds one adapter entry per server
	 * picture URL.
	 */
	protected void fitUI(WorksDetailInfo worksDetailInfo) {//布局UI
		mWorksDetailInfo = worksDetailInfo.product;
		mEtTitle.setText(mWorksDetailInfo.title);//作品名字
		mEtPrice.setText(mWorksDetailInfo.price);//作品价格
		mEtNum.setText(mWorksDetailInfo.num);//作品库存
		mEtFreight.setText(mWorksDetailInfo.freight);//快递运费
		mTvTexture.setText(mWorksDetailInfo.texture);//作品材质
		mTvPurpose.setText(mWorksDetailInfo.purpose);//作品用途
		mEtSpec.setText(mWorksDetailInfo.spec);//作品规格
		// Concatenating with "" turns the value into text; if it is an int, setText(int) would
		// treat it as a string resource id.
		mEtFaHuoZhouQi.setText(""+mWorksDetailInfo.shipmentsCycle);//发货周期
		// Values other than 1 or 0 leave the type label unchanged.
		if (mWorksDetailInfo.isrepeat == 1) {
			mTvWorksType.setText("可重复制作");
		}else if (mWorksDetailInfo.isrepeat == 0) {
			mTvWorksType.setText("不可重复制作");
		}
		mEtDescription.setText(mWorksDetailInfo.description);//作品描述
		mEtCertificate.setText(mWorksDetailInfo.certificate);//证书号
		mEtIdea.setText(mWorksDetailInfo.idea);//作品设计理念
		// pic holds comma-separated URLs, so "u1,u2" gives two entries; an empty pic still yields
		// one entry holding an empty string.
		String[] strPic = mWorksDetailInfo.pic.split(",");
		serverPicNum = strPic.length;
		for (int i = 0; i < strPic.length; i++) {
			WorksInfo worksInfo = new WorksInfo();
			worksInfo.serverPic = strPic[i];
			mAdapter.worksInfoList.add(worksInfo);
		}
		// This is where the adapter is first attached in edit mode.
		mListView.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mListView);
	}
	
	private void addListener() {
		mTrWorksTexture.setOnClickListener(this);
		mtrWorksPurpose.setOnClickListener(this);
		mTrWorksType.setOnClickListener(this);
		mtvAddPic.setOnClickListener(this);
		mBtnEditFinish.setOnClickListener(this);
		mBtnImmediately.setOnClickListener(this);
	}

	
	/**
	 * One handler for the form rows, the menu entries and both submit buttons; the checks are
	 * separate ifs, so a menu entry both starts its activity and dismisses mMenuDialog.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.tableRow_publish_works_type == v.getId()) {
			singleDialog();
		}
		if (R.id.tableRow_publish_works_texture == v.getId()) {
			singleTexture();
		}
		if (R.id.tableRow_publish_works_purpose == v.getId()) {
			singlePurpose();
		}
		if (R.id.tv_publish_works_add_pic == v.getId()) {
			showMenuSelectPic();
		}
		if (R.id.tv_dlg_bottom_pic_select_mobile_get_pic == v.getId()) {
			// The gallery returns the picked image's content URI in data, handled under
			// REQUEST_PRODUCTID.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_PRODUCTID);
		}
		if (R.id.tv_dlg_bottom_pic_select_mobile_take_photo == v.getId()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to the fixed file wwworks.jpg under FileUtils.getPicPath(), which
			// onActivityResult reads back; each capture overwrites the last one.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(),"wwworks.jpg")));
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
		if (R.id.tv_dlg_bottom_pic_select_mobile_cancel == v.getId()) {
			mMenuDialog.dismiss();
		}
		if (R.id.tv_dlg_bottom_pic_select_mobile_get_pic == v.getId()) {
			mMenuDialog.dismiss();
		}
		if (R.id.tv_dlg_bottom_pic_select_mobile_take_photo == v.getId()) {
			mMenuDialog.dismiss();
		}
		if (R.id.tv_dlg_bottom_pic_select_mobile_cancel == v.getId()) {
			mMenuDialog.dismiss();
		}
		if (R.id.btn_publish_works_immediately_publish == v.getId()) {//立即上传
			publishWorks();
		}
		if (R.id.btn_publish_works_edit_finish == v.getId()) {//完成编辑
			EditWroksFinish();
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first empty one with a toast, then posts
	 * product/edit with the id, every field, the deleted server URLs and the locally added
	 * pictures.
	 */
	private void EditWroksFinish() {//完成编辑
		
		int isRepeat;
		
		String title = mEtTitle.getText().toString().trim();
		String price = mEtPrice.getText().toString().trim();
		String num = mEtNum.getText().toString().trim();
		String freight = mEtFreight.getText().toString().trim();
		String texture = mTvTexture.getText().toString().trim();
		String purpose = mTvPurpose.getText().toString().trim();
		String spec = mEtSpec.getText().toString().trim();
		String type = mTvWorksType.getText().toString().trim();
		String idea = mEtIdea.getText().toString().trim();
		String certificate = mEtCertificate.getText().toString().trim();
		String description = mEtDescription.getText().toString().trim();
		String fahuoZhouQi = mEtFaHuoZhouQi.getText().toString().trim();
		
		if (TextUtils.isEmpty(title)) {
			DlgUtil.showStringToast(this, "请输入作品名称");
			return;
		}
		if (TextUtils.isEmpty(price)) {
			DlgUtil.showStringToast(this, "请输入作品价格");
			return;
		}
		if (TextUtils.isEmpty(num)) {
			DlgUtil.showStringToast(this, "请输入作品库存");
			return;
		}
		if (TextUtils.isEmpty(freight)) {
			DlgUtil.showStringToast(this, "请输入快递");
			return;
		}
		if (TextUtils.isEmpty(fahuoZhouQi)) {
			DlgUtil.showStringToast(this, "请选择发货周期");
			return;
		}
		if (TextUtils.isEmpty(texture)) {
			DlgUtil.showStringToast(this, "请选择作品材质");
			return;
		}
		if (TextUtils.isEmpty(purpose)) {
			DlgUtil.showStringToast(this, "请选择作品用途");
			return;
		}
		if (TextUtils.isEmpty(type)) {
			DlgUtil.showStringToast(this, "请选择作品制作方式");
			return;
		}else {
			// Any non-empty label other than the repeatable one maps to 0.
			if ("可重复制作".equals(type)) {
				isRepeat = 1;
			}else{
				isRepeat = 0;
			}
		}
		if (TextUtils.isEmpty(spec)) {
			DlgUtil.showStringToast(this, "请输入作品规格");
			return;
		}
		if (TextUtils.isEmpty(description)) {
			DlgUtil.showStringToast(this, "请输入作品描述");
			return;
		}
		if (TextUtils.isEmpty(certificate)) {
			DlgUtil.showStringToast(this, "请输入作品证书号");
			return;
		}
		if (TextUtils.isEmpty(idea)) {
			DlgUtil.showStringToast(this, "请输入作品设计理念");
			return;
		}
		// Server and local entries both count, so an edit that keeps only server pictures passes
		// this check.
		if (mAdapter.worksInfoList == null || mAdapter.worksInfoList.isEmpty()) {
			DlgUtil.showStringToast(this, "请您选择作品图片");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("id", String.valueOf(mWorksId));
		params.addBodyParameter("title",title);
		params.addBodyParameter("price",price);
		params.addBodyParameter("num",num);
		params.addBodyParameter("spec",spec);
		params.addBodyParameter("freight",freight);
		params.addBodyParameter("texture",texture);
		params.addBodyParameter("purpose",purpose);
		params.addBodyParameter("idea",idea);
		params.addBodyParameter("certificate",certificate);
		params.addBodyParameter("description",description);
		params.addBodyParameter("isrepeat", String.valueOf(isRepeat));
		params.addBodyParameter("shipmentsCycle", fahuoZhouQi);
		// A non-empty mDeletePic always ends with a comma, so "a,b," is sent as "a,b"; with
		// nothing deleted an empty del_pic is sent.
		if (mDeletePic.endsWith(",")) {
			params.addBodyParameter("del_pic", mDeletePic.substring(0,mDeletePic.length()-1));
		}else{
			params.addBodyParameter("del_pic", "");
		}
		
		// Only entries with a local path are uploaded, and names use the list index, so for
		// [server, local, local] the files go as pic1 and pic2.
		for (int i = 0; i < mAdapter.worksInfoList.size(); i++) {
			if (mAdapter.worksInfoList.get(i).publishWorksPic != null) {
				params.addBodyParameter("pic"+i, new File(mAdapter.worksInfoList.get(i).publishWorksPic));
			}
		}
		new HttpPost<GsonObjModel<String>>("product/edit", params,PublishWorksActivity2.this){
			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				super.onParseSuccess(response,result);
				// On success the result is set and a broadcast tells other screens the works
				// changed; a "false" result keeps the screen open for another try, and other codes
				// show nothing here.
				if ("10000".equals(response.code)) {
					if ("success".equals(response.resultCode)) {
						DlgUtil.showStringToast(PublishWorksActivity2.this, "编辑作品成功");
						PublishWorksActivity2.this.setResult(RESULT_CODE);
						Intent intent = new Intent("www.sendBroadCast.UPDATE_WORKS");
						PublishWorksActivity2.this.sendBroadcast(intent);
						PublishWorksActivity2.this.finish();
					} else if ("false".equals(response.resultCode)){
						DlgUtil.showStringToast(PublishWorksActivity2.this, "编辑作品失败");
					}
				}
			}
		};
	}


	/**
	 * Reads the same fields as EditWroksFinish but only requires at least one picture; it sends
	 * the token plus every picture as pic0, pic1 and so on to the upload endpoint.
	 */
	@SuppressWarnings("unused")
	private void publishWorks() {//发布作品
		
		String title = mEtTitle.getText().toString().trim();
		String price = mEtPrice.getText().toString().trim();
		String num = mEtNum.getText().toString().trim();
		String freight = mEtFreight.getText().toString().trim();
		String texture = mTvTexture.getText().toString().trim();
		String purpose = mTvPurpose.getText().toString().trim();
		String spec = mEtSpec.getText().toString().trim();
		String type = mTvWorksType.getText().toString().trim();
		String idea = mEtIdea.getText().toString().trim();
		String certificate = mEtCertificate.getText().toString().trim();
		String description = mEtDescription.getText().toString().trim();
		String fahuoZhouQi = mEtFaHuoZhouQi.getText().toString().trim();
		
		if (mAdapter.worksInfoList ==null || mAdapter.worksInfoList.isEmpty()) {
			DlgUtil.showStringToast(this, "请您选择作品图片");
			return;
		}
		// Blocks a second submission while the upload runs; onParseError and onFailure make it
		// clickable again.
		mBtnImmediately.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
	 	for (int i = 0; i < mAdapter.worksInfoList.size(); i++) {
			// Requires publishWorksPic on every entry, which holds in publish mode where entries
			// come only from onActivityResult.
			params.addBodyParameter("pic"+i, new File(mAdapter.worksInfoList.get(i).publishWorksPic));
		}
		new HttpPost<GsonObjModel<String>>("/learnEasy/appAccess/member/appUploadPicToCloud?visitParameter=appFile", params,PublishWorksActivity2.this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				// Success and a "false" result both finish the screen; any other code leaves it
				// open with the button still disabled.
				if ("10000".equals(response.code)) {
					if ("success".equals(response.resultCode)) {
						DlgUtil.showStringToast(PublishWorksActivity2.this, "发布作品成功");
						PublishWorksActivity2.this.setResult(RESULT_CODE);
						PublishWorksActivity2.this.finish();
					} else if ("false".equals(response.resultCode)){
						DlgUtil.showStringToast(PublishWorksActivity2.this, "上传失败,请重新发布");
						PublishWorksActivity2.this.finish();
					}
				}
				
			}
			
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// A "server error" result keeps the screen open for another try; any other parse
				// error shows the server message for code "30000", or a generic toast, and then
				// finishes.
				super.onParseError(response, result);
				mBtnImmediately.setClickable(true);
				if ("server error".equals(result)) {
					DlgUtil.showStringToast(mContext, "上传失败,请重新上传");
				}else {
					if("30000".equals(response.code)){
						DlgUtil.showStringToast(mContext, response.message);
					}else{
						DlgUtil.showStringToast(mContext, "上传失败,请重新上传");
					}
					PublishWorksActivity2.this.finish();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure re-enables the button and then closes the screen.
				mBtnImmediately.setClickable(true);
				super.onFailure(error, msg);
				PublishWorksActivity2.this.finish();
			}
			
		};
	}

	
	/**
	 * Handles a chain of results: a gallery or camera result is passed to the crop activity, whose
	 * result comes back as CUT_PIC with the bitmap in its extras.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == NONE) return;
		if (REQUEST_TAKE_PHOTO == requestCode && resultCode == RESULT_OK) {
			// Reads the file the camera intent was told to write; the intent's data is not used
			// for a capture.
			File photoFile = new File(FileUtils.getPicPath()+"/wwworks.jpg");
			cropPhoto(Uri.fromFile(photoFile));
		}
		if (REQUEST_PRODUCTID == requestCode) {
			if (data == null || "".equals(data)) {
				return;
			}
			Uri uri = data.getData();
			cropPhoto(uri);
		}
		if (CUT_PIC == requestCode) {
			if (data == null || "".equals(data)) {
				return;
			}
			Bundle bundle = data.getExtras();
			// Because cropPhoto sets return-data, the 360x360 bitmap comes back inline under the
			// "data" extra.
			Bitmap myBitmap = bundle.getParcelable("data");
			
			if (myBitmap != null) {
				// Names are precise to the second, so two crops within one second share one file
				// name and the second overwrites the first.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String picName = format.format(new Date()) + ".jpg";
				savePic(FileUtils.getPicPath(), picName , myBitmap);
				WorksInfo worksInfo = new WorksInfo();
				// Must choose the same directory as savePic (internal files dir when external
				// storage is not mounted, else FileUtils.getPicPath()), or the exists check below
				// fails and the picture is dropped.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					worksInfo.publishWorksPic = getFilesDir().toString()
							+ "/jewelry/picture/" + picName; 
				} else {
				worksInfo.publishWorksPic = FileUtils.getPicPath() + "/" + picName;
				}
				// Only a picture that savePic wrote is listed.
				if (new File(worksInfo.publishWorksPic).exists()) {
					mAdapter.worksInfoList.add(worksInfo);
				}
				// At exactly eight pictures the add control hides; the adapter's delete handler
				// shows it again.
				if (mAdapter.worksInfoList.size() == 8) {
					mtvAddPic.setVisibility(View.GONE);
				}else{
					mtvAddPic.setVisibility(View.VISIBLE);
				}
				// Reattaching covers publish mode, where nothing has attached the adapter before
				// the first picture.
				mListView.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView);
				mAdapter.notifyDataSetChanged();
				// Posting defers the scroll until after the relayout this change triggers, so the
				// new picture comes into view.
				handler.post(new Runnable() {
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			// Runs even when the crop returned no bitmap.
			mMenuDialog.dismiss();
		}
		
	}
	

	@SuppressLint("DefaultLocale")
	private void savePic(String filePath, String pictureName, Bitmap bitmap) {
		FileOutputStream fos = null;
		String filepath;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String PathBase = getFilesDir().toString();
			filepath = PathBase + "/jewelry/picture";
		} else {
			filepath = filePath;
		}

		String pathfile = "";

		if (pictureName.toLowerCase().endsWith(".jpg")) {
			pathfile = filepath + "/" + pictureName;
		} else {
			pathfile = filepath + "/" + pictureName + ".jpg";
		}

		try {
			// If the directory does not exist this throws FileNotFoundException, which is only
			// logged; the caller then finds no file and skips the picture.
			fos = new FileOutputStream(pathfile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Asks the system crop activity for a square crop scaled to 360x360 and returned inline; the
	 * result arrives as CUT_PIC.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}
	
	/**
	 * Preselects index 0 on every open; the label chosen here is the text EditWroksFinish compares
	 * to decide isrepeat, so both strings must match.
	 */
	private void singleDialog() {
		new AlertDialog.Builder(this)
				.setTitle("作品类型")
				.setSingleChoiceItems(new String[] { "可重复制作", "不可重复制作" },
						0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (which == 0) {
									mTvWorksType.setText("可重复制作");
								} else if (1 == which) {
									mTvWorksType.setText("不可重复制作");
								}
							}
						}).setNegativeButton("取消", null).show();
	}
	
	private void singleTexture() {
		new AlertDialog.Builder(this)
				.setTitle("作品材质")
				.setSingleChoiceItems(
						strTexture,0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// which indexes strTexture directly, so the dialog items and the
								// array are one list.
								mTvTexture.setText(strTexture[which]);
							}
						}).setNegativeButton("取消", null).show();
	}
	
	private void singlePurpose() {
		new AlertDialog.Builder(this)
				.setTitle("作品用途")
				.setSingleChoiceItems(
						strPurpose,0,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Same pattern as the material dialog, indexing strPurpose.
								mTvPurpose.setText(strPurpose[which]);
							}
						}).setNegativeButton("取消", null).show();
	}
	
	@SuppressLint("NewApi")
	public void showMenuSelectPic() {
		// The menu is inflated once; later calls reshow the same dialog.
		if (mMenuDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.dlg_bottom_pic_select, null);
			TextView tvOne = (TextView) v.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic);
			TextView tvTwo = (TextView) v.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo);
			v.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel).setOnClickListener(this);
			tvOne.setOnClickListener(this);
			tvTwo.setOnClickListener(this);
			mMenuDialog = new AlertDialog.Builder(this, R.style.dialog_style).setView(v).show();
		} else {
			mMenuDialog.show();
		}

		// Outside-touch cancel, full display width and bottom gravity are applied after show on
		// every call.
		mMenuDialog.setCanceledOnTouchOutside(true);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = mMenuDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * The body is empty, so calls to it leave the list view's height to its own measuring.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
	}
	
	/**
	 * Backs the picture list. The activity mutates worksInfoList directly and then reattaches or
	 * calls notifyDataSetChanged. Each entry holds either a local file path (publishWorksPic) or a
	 * server URL (serverPic).
	 */
	class PublishWorksPicAdapter extends BaseAdapter{

		private Context mContext;
		
		List<WorksInfo> worksInfoList = new LinkedList<WorksInfo>();
		
		public PublishWorksPicAdapter(Context context) {
			this.mContext = context;
		}
		
		@Override
		public int getCount() {
			return worksInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return worksInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_publish_workspic, null);
				viewHolder.ivWorksPic = (ImageView) convertView.findViewById(R.id.iv_item_publish_workspic);
				viewHolder.ivPicDelete = (ImageView) convertView.findViewById(R.id.iv_item_publish_workspic_delete);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Decodes the local file once and caches the full-size bitmap on the entry so later
			// binds reuse it; server entries skip this.
			if(worksInfoList.get(position).mBitmap == null && worksInfoList.get(position).publishWorksPic != null){
				File file = new File(worksInfoList.get(position).publishWorksPic);
				FileInputStream is;
				try {
					is = new FileInputStream(file);
					worksInfoList.get(position).mBitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Set on every bind so a recycled row shows this entry's image; for a server entry
			// BitmapHelp then loads the URL, with the default drawable passed for both fallback
			// images.
			viewHolder.ivWorksPic.setImageBitmap(worksInfoList.get(position).mBitmap);
			if (worksInfoList.get(position).serverPic != null) {
				BitmapHelp.displayOnImageView(mContext, viewHolder.ivWorksPic, worksInfoList.get(position).serverPic, R.drawable.default_viewpager_works_detail, R.drawable.default_viewpager_works_detail);
			}
			// Each bind attaches a new listener holding this row's position; in edit mode a
			// removed server picture's URL is queued in mDeletePic, while a local picture is only
			// dropped from the list.
			viewHolder.ivPicDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mIsEditWork) {
						if (worksInfoList.get(position).serverPic != null) {//编辑作品，删除网络图片
							String deleteUrl = worksInfoList.get(position).serverPic;
							mDeletePic += deleteUrl;
							mDeletePic += ",";
						}
					}
					worksInfoList.remove(position);
					// Below eight pictures the add control shows again.
					mtvAddPic.setVisibility(View.VISIBLE);
					PublishWorksPicAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the two image views found in a row so recycled rows skip findViewById; it is
		 * stored with setTag.
		 */
		class ViewHolder{
			private ImageView ivWorksPic,ivPicDelete;
		}
		
	}
	
}
