/*
 * Lets the user write a reason for a help request, attach up to eight cropped pictures, and post
 * them to the server. The help type in the launching intent picks the screen title. Each picture
 * comes from the gallery or the camera and goes through the system crop activity. It is then saved
 * as a JPEG in the picture folder and its path is added to the adapter's list, which the grid
 * shows as thumbnails plus an add tile. On submit, the reason and every listed file are posted
 * together, and a success popup appears only when both response codes match.
 */
package com.common.trade.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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
import com.common.login.model.RegisterPicEntity;
import com.common.trade.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 申请求助
 * 
 * @Title ApplyAidActivity.java
 * 
 */
public class ApplyAidActivity extends BaseActivity {
	public static final String TAG = ApplyAidActivity.class.getSimpleName();
    /* 用来标识请求照相功能的activity */
    public static final int REQUEST_PRODUCTID = 1;
    /**
     * Request codes route results in onActivityResult: 1 is a gallery pick, 2 a camera capture, 3
     * a crop. Both 1 and 2 lead on to a crop request.
     */
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int CUT_PIC = 3;
	/**
	 * Intent extra key for the help type; 1, 2 and 3 choose a title, and -1 is used when the extra
	 * is absent.
	 */
	public static final String to_APPLYID = "www.weiwei.to_APPLYID";
	private LinearLayout mLinearMax;// 申请求助view
	
	private EditText mEtApplyHint;	// 申请理由
	
	// 图片列表
	private GridView mGridView;
	/**
	 * The add tile that opened the picture menu; showMenuSelectPic sets it and the crop result
	 * draws the cropped bitmap on it.
	 */
	private ImageView mImageView;
	/**
	 * Built on first use in showMenuSelectPic and reused afterwards.
	 */
	private Dialog mMenuDialog;
	private PicSelectAdapter mPicSelectadapter;
	/**
	 * Last cropped bitmap; savePic compresses this field, so it must be set before savePic runs.
	 */
	private Bitmap myBitmap;

	private Button mBtnApplyAid;// 提交
	private Button mIvGoLogin;// 确定
	private int userType;
	// 悬浮view
	private PopupWindow mPopupWindow;
	private View mPopupWindowView;// 悬浮view
	private LinearLayout mLinearPopupSuccess;// 悬浮框
	private TextView tvPopupHint;// 提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply_aid);

		// getData must run before setupView, because setupView reads userType to choose the title.
		getData();
		setupView();
		addListener();
	}

	private void getData() {
		userType = getIntent().getIntExtra(to_APPLYID, -1);
	}

	private void setupView() {
		mLinearMax = (LinearLayout) findViewById(R.id.linearLayout_apply_aid_max);
		
		mGridView = (GridView) findViewById(R.id.gridView_apply_aid);
		mBtnApplyAid = (Button) findViewById(R.id.btn_apply_aid);
		mEtApplyHint = (EditText) findViewById(R.id.et_apply_aid_hint);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated once here and reused by initPopupWindow each time a submit succeeds.
		mPopupWindowView = inflater.inflate(R.layout.popupwindow_register_success, null);
		mLinearPopupSuccess = (LinearLayout) mPopupWindowView.findViewById(R.id.linearLayout_popupwindow_register_success_father);
		tvPopupHint = (TextView) mPopupWindowView.findViewById(R.id.tv_popupwindow_register_success_hint);
		mIvGoLogin = (Button) mPopupWindowView.findViewById(R.id.btn_popupwindow_register_success_login);
		
		// popview
		tvPopupHint.setText("您的申请已提交成功\n请耐心等待");
		mIvGoLogin.setText("确定");
		
		//图片
		mPicSelectadapter = new PicSelectAdapter(this);
		mGridView.setAdapter(mPicSelectadapter);
		
		
		// -1 means the extra was missing; in that case, and for any value other than 1 to 3, the
		// layout's default title stays.
		if( -1 != userType ) {
			//原因 1是设计师 2加工厂 3设计图（类型）
			if( 1 == userType ) {
				setTitle("求助设计师");
			} else if( 2 == userType ) {
				setTitle("求助加工厂");
			} else if( 3 == userType ) {
				setTitle("求助设计稿");
			}
			
		}
	}

	private void addListener() {
		// Both buttons report to onClick below; the three menu items are wired to this activity
		// later, when showMenuSelectPic builds the dialog.
		mBtnApplyAid.setOnClickListener( this );
		mIvGoLogin.setOnClickListener( this );// pop弹框
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (R.id.tv_dlg_bottom_pic_select_mobile_get_pic == v.getId()) {// 相册
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_PRODUCTID);
		}
		
		if (R.id.tv_dlg_bottom_pic_select_mobile_take_photo == v.getId()) {// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to the fixed file applyaidpt.jpg, which onActivityResult reads
			// back for cropping, so each capture overwrites the previous one.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(),"applyaidpt.jpg")));
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
		
		if (R.id.tv_dlg_bottom_pic_select_mobile_cancel == v.getId()) {// 取消
			// mMenuDialog is set here, since these three ids only exist inside the dialog built by
			// showMenuSelectPic.
			mMenuDialog.dismiss();
		}
		
		if( R.id.btn_popupwindow_register_success_login == v.getId() ) {// 跳转至主界面
			// Opens the main screen through an implicit action string; this activity is not
			// finished.
			startActivity( new Intent("com.velderel.jewelry.activity.MainActivity") );
		}
		
		if( R.id.btn_apply_aid == v.getId() ) {	// 提交
			commitApplyAid();
		}
	}

	/**
	 * 提交申请
	 * @Title commitApplyAid
	 * @return void
	 **/
	private void commitApplyAid() {
		// 申请理由
		final String applyHint = mEtApplyHint.getText().toString().trim();
		
		// 判断
		if( applyHint.isEmpty() ) {
			DlgUtil.showStringToast( this,"请您输入申请理由" );
			return;
		}
		// At least one picture is required; the list starts empty and grows only through crop
		// results.
		if( null == mPicSelectadapter.mRegisterPicList || mPicSelectadapter.mRegisterPicList.isEmpty() ) {
			DlgUtil.showStringToast( this,"请您选择珠宝图片或设计图纸" );
			return;
		}
		
		//请求服务器
        RequestParams params = new RequestParams();
        // The token is read from preferences and is null if none was stored.
        params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
        params.addBodyParameter("description", applyHint);
        for (int i = 0; i < mPicSelectadapter.mRegisterPicList.size(); i++) {
        	// Files are numbered in list order; with three pictures the fields are pic[0], pic[1]
        	// and pic[2].
        	params.addBodyParameter( "pic["+i+"]", new File(mPicSelectadapter.mRegisterPicList.get(i).pics) );
        	Log.i(TAG, "pic["+i+"]="+mPicSelectadapter.mRegisterPicList.get(i).pics+"boolean="+new File(mPicSelectadapter.mRegisterPicList.get(i).pics).exists());
		}
        
		// The reply is handled in the onParseSuccess override of this anonymous HttpPost.
		new HttpPost<GsonObjModel<String>>( "member/help", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);

				// The popup shows only for code "10000" with resultCode "success"; "10000" with
				// any other resultCode gives a retry toast, and any other code shows nothing here.
				if ("10000".equals(response.code)) {// 成功
					if( "success".equals(response.resultCode) ) {
						// 显示PopupWindow
						initPopupWindow();
					} else {
						DlgUtil.showStringToast( ApplyAidActivity.this,"申请失败,请重新提交" );
					}
					
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		
		/* 拍照后裁剪照片 */
		if ( REQUEST_TAKE_PHOTO == requestCode && resultCode == RESULT_OK ) {
		    File file = new File(FileUtils.getPicPath() + "/applyaidpt.jpg");
		    cropPhoto( Uri.fromFile( file ) );
		}
		/* 从相册中选取照片 */
		if ( REQUEST_PRODUCTID == requestCode && resultCode == RESULT_OK && data != null ) {
			Uri uri = data.getData();
			cropPhoto(uri);
		}
		
		// Unlike the other two branches, this one does not check resultCode; it relies on data
		// being non-null.
		if ( CUT_PIC == requestCode && data != null) {
            Bundle extras = data.getExtras();
            // The crop returns the bitmap inline, because cropPhoto sets return-data.
            myBitmap = extras.getParcelable("data");
            if (myBitmap != null) {
            	mImageView.setImageBitmap(myBitmap);
            	//保存图片
            	SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd_HHmmss" );
    	        String pic_name =  dateFormat.format( new Date() ) + ".jpg";
            	// savePic writes only when external storage is mounted; otherwise no file appears.
            	savePic( FileUtils.getPicPath(), pic_name );
            	RegisterPicEntity picEntity = new RegisterPicEntity();
            	// The path is built the same way savePic builds it (the name already ends in
            	// .jpg), so the existence check finds the written file.
            	picEntity.pics = FileUtils.getPicPath() + "/" + pic_name;
            	// Only a picture that savePic wrote is listed.
            	if (new File(picEntity.pics).exists()) {
            		mPicSelectadapter.mRegisterPicList.add(picEntity);
            	}
            	mPicSelectadapter.notifyDataSetChanged();
            }
            // The menu is dismissed even when the crop returned no bitmap.
            mMenuDialog.dismiss();
	    }
	}
	
	/**
	 * Asks the system crop action for a square region scaled to 150 by 150 pixels, returned inline
	 * as a bitmap extra. The result arrives under CUT_PIC.
	 */
	public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150); // 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }

	/**
	 * 用户选择图片的list
	 * 
	 * @Title PicSelectAdapter
	 * 
	 */
	@SuppressLint("InflateParams")
	class PicSelectAdapter extends BaseAdapter {
		/**
		 * Resource id of the theme's gallery item background, or 0 if the theme does not define
		 * one.
		 */
		int mGalleryItemBackground;
		/**
		 * Chosen pictures in grid order; the activity adds to it after a crop and reads it on
		 * submit.
		 */
		List<RegisterPicEntity> mRegisterPicList = new ArrayList<RegisterPicEntity>();
		private Context mContext;

		public PicSelectAdapter(Context context) {
			mContext = context;
			TypedArray typeArray = mContext.obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = typeArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			typeArray.recycle();
		}

		@Override
		public int getCount() {
			// One extra cell is added for the add tile while fewer than eight pictures exist. For
			// example, 3 pictures give 4 cells with the add tile last, while 8 pictures give 8
			// cells and no add tile, which caps the list at eight.
			int size = mRegisterPicList.size();
			if (size < 8) {
				size++;
			}
			return size;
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
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_register_pic, null);
				holder.ivAddPic = (ImageView) convertView.findViewById(R.id.imageView_adapter_register_pic_add);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.imageView_adatper_register_pic_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell at index size is the add tile; all earlier cells show pictures.
			if (position == mRegisterPicList.size()) {
				holder.ivDelete.setVisibility(View.GONE);
				holder.ivAddPic.setImageResource(R.drawable.img_add_img);
				holder.ivAddPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again at click time, because the captured position may no longer
						// be the add tile after the list has changed.
						if (position == mRegisterPicList.size()) {
							// 点击添加按钮弹出选择图片对话框
							showMenuSelectPic( holder.ivAddPic );
						}
					}
				});
			} else {
				holder.ivDelete.setVisibility(View.VISIBLE);
				// The bitmap is decoded from its file once and cached on the entity; if the file
				// cannot be opened, the tile is given a null bitmap.
				if (mRegisterPicList.get(position).mBitmap == null) {
					@SuppressWarnings("resource")
					File file = new File(mRegisterPicList.get(position).pics);
					try {
						FileInputStream is = new FileInputStream(file);
						mRegisterPicList.get(position).mBitmap = BitmapFactory.decodeStream(is);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				holder.ivAddPic.setImageBitmap(mRegisterPicList.get(position).mBitmap);
			}
			// Also set on the add tile, where the delete view is hidden.
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when the cell was bound, then rebinds the
					// grid so positions match the list again.
					mRegisterPicList.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * 显示选择图片对话框
		 * @Title showMenuSelectPic
		 * @param imageView
		 * @return void
		 **/
		public void showMenuSelectPic(ImageView imageView) {
			// The dialog's three items send clicks to the activity's onClick, which handles
			// gallery, camera and cancel.
			if( null == mMenuDialog ) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.dlg_bottom_pic_select, null);
				view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).setOnClickListener(ApplyAidActivity.this);
				view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo).setOnClickListener(ApplyAidActivity.this);
				view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel).setOnClickListener(ApplyAidActivity.this);
				
				mMenuDialog = new AlertDialog.Builder( mContext, R.style.dialog_style).setView(view).show();
			}else {
				mMenuDialog.show();
			}
			// On every show, the dialog is widened to the full screen width and pinned to the
			// bottom.
			mMenuDialog.setCanceledOnTouchOutside(true);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度  
			Window window = mMenuDialog.getWindow();//得到dialog的window.  
			WindowManager.LayoutParams p = window.getAttributes(); //得到dialog的window的参数值。  
			p.width = d.getWidth();  
			window.setAttributes(p);
			window.setGravity(Gravity.BOTTOM);
			// Stored so the crop result can draw on the tile that opened the menu.
			mImageView = imageView;
		}
		
		class ViewHolder {
			public ImageView ivAddPic;
			public ImageView ivDelete;
		}
	}
	
	/**
	 * @Description 将图片保存到SD卡内
	 * @param path 保存的路径
	 * @param picName 图片名称
	 */
	@SuppressLint("DefaultLocale")
	private void savePic( String path, String picName ) {
		// 如果手机上没有SD卡，则不保存
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// ".jpg" is appended unless the name already ends with it, ignoring case: "a.JPG"
			// stays as it is, and "a" becomes "a.jpg".
			String fileName = "";
			if (picName.toLowerCase().endsWith(".jpg")) {
				fileName = path + "/" + picName;
			} else {
				fileName = path + "/" + picName + ".jpg";
			}
			FileOutputStream imageOut = null;
			try {
				imageOut = new FileOutputStream( fileName );
				// Writes the cropped bitmap as a JPEG at quality 75.
				myBitmap.compress( Bitmap.CompressFormat.JPEG, 75, imageOut);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Runs whenever the stream was opened, so the file is flushed and closed even if
				// compressing fails.
				if (imageOut != null) {
					try {
						imageOut.flush();
						imageOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}
	
	/**
	 * 显示申请成功界面
	 * @Title initPopupWindow
	 * @return void
	 **/
	@SuppressLint("InlinedApi")
	private void initPopupWindow() {
		// 禁止页面响应
		mLinearPopupSuccess.getBackground().setAlpha(30);// 设置背景透明度
		
		// 创建并显示popWindow
		mPopupWindow = new PopupWindow( mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
		// Focusable, so the popup takes touch and key input away from the screen behind it.
		mPopupWindow.setFocusable( true );
		// Centered over the root layout; each success builds a new PopupWindow around the same
		// inflated view.
		mPopupWindow.showAtLocation( mLinearMax, Gravity.CENTER, 0, 0 );
    }
}
