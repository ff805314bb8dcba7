/*
 * Lets a user publish a new work or edit an existing one by filling form fields, choosing type,
 * texture and purpose in single-choice dialogs, and attaching pictures, then posting everything as
 * a multipart request. The launch intent picks the mode: edit mode fetches the product first and
 * fills the form from it, while publish mode starts blank. Pictures come from the gallery or the
 * camera, go through the system crop activity, are saved as JPEG files, and are added to the inner
 * adapter's list. The list view and both upload methods read that same list. In edit mode, server
 * pictures the user removes are gathered into a comma-joined string and sent with the newly added
 * local files.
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

/**
 * Acts as the click listener for its own rows, buttons and the picture menu, so every tap is
 * routed through onClick by view id.
 */
public class PublishWorksActivity extends BaseActivity {
    public static final String TAG = "PublishWorksActivity";

    /**
     * Returned to the caller through setResult after a successful publish or edit, so the
     * launching screen can tell that the list changed.
     */
    public static final int RESULT_CODE = 2000;
    /**
     * NONE is 0, the same value as Activity.RESULT_CANCELED, so onActivityResult uses it to drop
     * any cancelled gallery, camera or crop result before looking at the request code.
     */
    public static final int NONE = 0;
    /**
     * Gallery picks and camera captures both lead into cropPhoto, which starts the crop activity
     * under CUT_PIC; only the CUT_PIC result actually adds a picture.
     */
    public static final int REQUEST_PRODUCTID = 1;
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int CUT_PIC = 3;
    private TableRow mTrWorksType, mtrWorksPurpose;// 作品类型
    private TextView mtvAddPic, mTvWorksType;
    private EditText mEtTitle, mEtPrice, mEtNum, mEtFreight, mEtIdea, mEtCertificate, mEtDescription, mEtSpec;
    private TableRow mTrWorksTexture;
    private TextView mTvTexture;
    private TextView mTvPurpose;
    private Button mBtnImmediately, mBtnEditFinish; // 立即发布
    private HomePageListView mListView;
    private PublishWorksPicAdapter mAdapter;
    private ScrollView mScrollView;
    /**
     * Choices for the texture and purpose dialogs. The chosen string itself, not its index, is
     * shown in the row and later sent to the server.
     */
    String[] strTexture = new String[] { "素金", "素银", "ｋ金", "钻石", "彩宝", "珍珠", "陶瓷", "镶嵌", "翡翠玉石", "其它" };
    String[] strPurpose = new String[] { "项链", "套链", "吊坠", "戒指", "手镯", "手链", "耳饰", "配饰", "宝宝系", "其它" };
    /**
     * Created when the activity is constructed, so it posts to the thread the activity runs on;
     * onActivityResult uses it to defer the scroll to the bottom.
     */
    Handler handler = new Handler();
    /**
     * Built lazily by showMenuSelectPic and reused afterwards. onClick and onActivityResult
     * dismiss it, and they are only reached after the menu has been shown.
     */
    private Dialog mMenuDialog;
    /**
     * Read from the launch intent in getData. It decides which bottom control is visible, whether
     * product details are fetched, and whether deleted server pictures are recorded.
     */
    private boolean mIsEditWork = false;
    /**
     * Product id under edit; it stays 0 when the intent carries none. It is sent as productId when
     * fetching and as id when saving edits.
     */
    private int mWorksId = 0;
    /**
     * Server picture names removed in edit mode, each followed by a comma, for example
     * "a.jpg,b.jpg,". EditWroksFinish strips the last comma before sending.
     */
    private String mDeletePic = "";

    @Override
    protected void onCreate(Bundle savedInstaceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_publish_works);
        // setupView must run first because getData and fitUI write into the views it looks up.
        // addListener must run last because mBtnEditFinish is only assigned inside getData.
        setupView();
        getData();
        addListener();
    }

    private void setupView() {
        // The adapter exists before any picture arrives, so fitUI and onActivityResult can append
        // to its list; it is attached to the list view only once pictures are added.
        mAdapter = new PublishWorksPicAdapter(PublishWorksActivity.this);
        mTrWorksTexture = (TableRow) findViewById(R.id.tableRow_publish_works_texture);
        mtrWorksPurpose = (TableRow) findViewById(R.id.tableRow_publish_works_purpose);
        mScrollView = (ScrollView) findViewById(R.id.scrollView_publish_works);
        mTrWorksType = (TableRow) findViewById(R.id.tableRow_publish_works_type);
        mTvWorksType = (TextView) findViewById(R.id.tv_publish_works_type);
        mtvAddPic = (TextView) findViewById(R.id.tv_publish_works_add_pic);
        mTvTexture = (TextView) findViewById(R.id.tv_publish_works_texture);
        mTvPurpose = (TextView) findViewById(R.id.tv_publish_works_purpose);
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

    /**
     * Product part of the fetched detail, kept after fitUI copies its values into the form.
     */
    private WorksInfo mWorksDetailInfo;
    private LinearLayout mLinearPublishBottom;
    /**
     * Shipping-cycle field; both submit paths require it and send its text as shipmentsCycle.
     */
    private EditText mEtFaHuoZhouQi;

    private void getData() {
        // Without the extra, the activity runs in publish mode and mWorksId stays 0.
        mIsEditWork = getIntent().getBooleanExtra("www.weiwei.EDIT_WORK", false);
        mWorksId = getIntent().getIntExtra("www.weiwei.EDIT_WORK_ID", 0);
        mLinearPublishBottom = (LinearLayout) findViewById(R.id.linearLayout_publish_works_bottom);
        mBtnEditFinish = (Button) findViewById(R.id.btn_publish_works_edit_finish);
        // Edit mode shows only the finish button and loads the existing product; publish mode
        // shows the bottom layout holding the publish button.
        if (mIsEditWork) {
            setTitle("编辑作品");
            mBtnEditFinish.setVisibility(View.VISIBLE);
            getWorksDetail();
        } else {
            setTitle("发布作品");
            mLinearPublishBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET to product/detail with productId set to mWorksId. The form is filled
     * asynchronously when the parsed response comes back.
     */
    private void getWorksDetail() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productId", String.valueOf(mWorksId));
        new HttpGet<GsonObjModel<WorksDetailInfo>>("product/detail", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<WorksDetailInfo> response, String result) {
                super.onParseSuccess(response, result);
                // Only code "10000" fills the form; any other code leaves the fields empty, so
                // edit submission stops at the first required-field check.
                if ("10000".equals(response.code)) {
                    WorksDetailInfo worksDetailInfo = response.resultCode;
                    fitUI(worksDetailInfo);
                }
            }
        };
    }

    /**
     * Copies the product into the form fields and turns its comma-separated pic string into
     * adapter entries that hold only serverPic, so getView loads them from the server.
     */
    protected void fitUI(WorksDetailInfo worksDetailInfo) {
        mWorksDetailInfo = worksDetailInfo.product;
        mEtTitle.setText(mWorksDetailInfo.title);
        mEtPrice.setText(mWorksDetailInfo.price);
        mEtNum.setText(mWorksDetailInfo.num);
        mEtFreight.setText(mWorksDetailInfo.freight);
        mTvTexture.setText(mWorksDetailInfo.texture);
        mTvPurpose.setText(mWorksDetailInfo.purpose);
        mEtSpec.setText(mWorksDetailInfo.spec);
        // Appending an empty string turns the value into text, so setText always receives a
        // String.
        mEtFaHuoZhouQi.setText(mWorksDetailInfo.shipmentsCycle + "");

        // Maps isrepeat 1 and 0 to the same two labels singleDialog uses. Any other value leaves
        // the type row blank, and saving is blocked until the user picks a type.
        if (mWorksDetailInfo.isrepeat == 1) {
            mTvWorksType.setText("可重复制作");
        } else if (mWorksDetailInfo.isrepeat == 0) {
            mTvWorksType.setText("不可重复制作");
        }
        mEtDescription.setText(mWorksDetailInfo.description);
        mEtCertificate.setText(mWorksDetailInfo.certificate);
        mEtIdea.setText(mWorksDetailInfo.idea);

        // For example, "a.jpg,b.jpg" gives two entries. String.split drops trailing empty pieces,
        // but an empty pic string still gives one entry holding an empty name.
        String[] strPic = mWorksDetailInfo.pic.split(",");

        int i;
        // Records how many server pictures were loaded, counted from the split result.
        serverPicNum = strPic.length;
        for (i = 0; i < strPic.length; i++) {
            WorksInfo worksInfo = new WorksInfo();
            worksInfo.serverPic = strPic[i];
            mAdapter.worksInfoList.add(worksInfo);
        }
        // Setting the adapter here shows the server pictures; getView loads each one through
        // BitmapHelp.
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
     * Dispatches purely on view id. The menu items reach this method because showMenuSelectPic
     * registers the activity as their listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.tableRow_publish_works_type == v.getId()) {// 作品类型
            singleDialog();
        }
        if (R.id.tableRow_publish_works_texture == v.getId()) {// 作品材质
            singleTexture();
        }
        if (R.id.tableRow_publish_works_purpose == v.getId()) {
            singlePurpose();
        }
        if (R.id.tv_publish_works_add_pic == v.getId()) {// 添加图片
            showMenuSelectPic();
        }
        if (R.id.tv_dlg_bottom_pic_select_mobile_get_pic == v.getId()) {// 从手机获取图片
            // Opens the gallery; the chosen image URI comes back under REQUEST_PRODUCTID and is
            // passed on to cropPhoto.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_PRODUCTID);
        }
        if (R.id.tv_dlg_bottom_pic_select_mobile_take_photo == v.getId()) {// 拍照获取
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the fixed file wwworks.jpg under FileUtils.getPicPath(), and
            // each capture overwrites it. onActivityResult rebuilds the same path, so the two
            // names must stay identical.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(), "wwworks.jpg")));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
        if (R.id.tv_dlg_bottom_pic_select_mobile_cancel == v.getId()) {// 取消
            mMenuDialog.dismiss();
        }
        // Each menu choice also closes the menu dialog here, after any picker intent has already
        // been started above.
        if (R.id.tv_dlg_bottom_pic_select_mobile_get_pic == v.getId()) {
            mMenuDialog.dismiss();
        }
        if (R.id.tv_dlg_bottom_pic_select_mobile_take_photo == v.getId()) {
            mMenuDialog.dismiss();
        }
        if (R.id.tv_dlg_bottom_pic_select_mobile_cancel == v.getId()) {
            mMenuDialog.dismiss();
        }
        if (R.id.btn_publish_works_immediately_publish == v.getId()) {
            publishWorks();
        }
        if (R.id.btn_publish_works_edit_finish == v.getId()) {
            // 编辑作品完成
            EditWroksFinish();
        }
    }

    /**
     * Saves changes to an existing product. It checks the fields in the same order as publishWorks
     * and posts to product/edit with the product id, the deleted server pictures and only the
     * locally added files.
     */
    private void EditWroksFinish() {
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
        // The first empty field shows a toast and stops. The order is title, price, stock,
        // freight, shipping cycle, texture, purpose and type, then spec, description, certificate
        // and idea, and finally at least one picture.
        if (TextUtils.isEmpty(title)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品名称");
        } else if (TextUtils.isEmpty(price)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品价格");
        } else if (TextUtils.isEmpty(num)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品库存");
        } else if (TextUtils.isEmpty(freight)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入快递");
        } else if (TextUtils.isEmpty(fahuoZhouQi)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择发货周期");
        } else if (TextUtils.isEmpty(texture)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择作品材质");
        } else if (TextUtils.isEmpty(purpose)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择作品用途");
        } else if (TextUtils.isEmpty(type)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择作品制作方式");
        } else {
            // Turns the type label back into the isrepeat value: "可重复制作" becomes 1, and any other
            // non-empty label becomes 0.
            int intType = 0;
            if ("可重复制作".equals(type)) {
                intType = 1;
            } else {
                intType = 0;
            }
            if (TextUtils.isEmpty(spec)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品规格");
            } else if (TextUtils.isEmpty(description)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品描述");
            } else if (TextUtils.isEmpty(certificate)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品证书号");
            } else if (TextUtils.isEmpty(idea)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品设计理念");
            } else {
                // Server pictures count toward this check too, so an edit can be saved without
                // adding any new local file.
                if (mAdapter.worksInfoList != null && !mAdapter.worksInfoList.isEmpty()) {
                    RequestParams params = new RequestParams();
                    // The token is read from preferences with null as its default, so a missing
                    // login still sends the request.
                    params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
                    params.addBodyParameter("id", String.valueOf(mWorksId));
                    params.addBodyParameter("title", title);
                    params.addBodyParameter("price", price);
                    params.addBodyParameter("num", num);
                    params.addBodyParameter("spec", spec);
                    params.addBodyParameter("freight", freight);
                    params.addBodyParameter("texture", texture);
                    params.addBodyParameter("purpose", purpose);
                    params.addBodyParameter("idea", idea);
                    params.addBodyParameter("certificate", certificate);
                    params.addBodyParameter("description", description);
                    params.addBodyParameter("isrepeat", String.valueOf(intType));
                    params.addBodyParameter("shipmentsCycle", fahuoZhouQi);
                    // #,#,#,#,#,#,#,#,
                    if (mDeletePic.endsWith(",")) {
                        params.addBodyParameter("del_pic", mDeletePic.substring(0, mDeletePic.length() - 1));
                    } else {
                        params.addBodyParameter("del_pic", "");
                    }

                    // 只上传本地新添加的图片
                    for (int i = 0; i < mAdapter.worksInfoList.size(); i++) {
                        if (mAdapter.worksInfoList.get(i).publishWorksPic != null) {

                            params.addBodyParameter("pic" + i, new File(mAdapter.worksInfoList.get(i).publishWorksPic));
                        }
                    }

                    // The response arrives on the callback. Only code "10000" with resultCode
                    // "success" closes the screen, while "false" shows a failure toast and keeps
                    // the form open for another try.
                    new HttpPost<GsonObjModel<String>>("product/edit", params, this) {
                        @Override
                        public void onParseSuccess(GsonObjModel<String> response, String result) {
                            super.onParseSuccess(response, result);
                            if ("10000".equals(response.code)) {
                                if ("success".equals(response.resultCode)) {
                                    DlgUtil.showStringToast(PublishWorksActivity.this, "编辑作品成功");
                                    setResult(RESULT_CODE);
                                    // 发送广播
                                    Intent intent = new Intent("www.sendBroadCast.UPDATE_WORKS");
                                    sendBroadcast(intent);
                                    finish();
                                } else if ("false".equals(response.resultCode)) {
                                    DlgUtil.showStringToast(PublishWorksActivity.this, "编辑作品失败");
                                }
                            }
                        }
                    };
                } else {
                    DlgUtil.showStringToast(this, "请您选择作品图片");
                }
            }
        }
    }

    /**
     * Creates a new product. It validates the fields like EditWroksFinish, then posts every listed
     * picture as pic0, pic1 and so on to product/sub, with the publish button disabled while the
     * request is in flight.
     */
    private void publishWorks() {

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
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品名称");
        } else if (TextUtils.isEmpty(price)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品价格");
        } else if (TextUtils.isEmpty(num)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品库存");
        } else if (TextUtils.isEmpty(freight)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入快递");
        } else if (TextUtils.isEmpty(fahuoZhouQi)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请输入发货周期");
        } else if (TextUtils.isEmpty(texture)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择作品材质");
        } else if (TextUtils.isEmpty(purpose)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择作品用途");
        } else if (TextUtils.isEmpty(type)) {
            DlgUtil.showStringToast(PublishWorksActivity.this, "请选择作品制作方式");
        } else {
            int intType = 0;
            if ("可重复制作".equals(type)) {
                intType = 1;
            } else {
                intType = 0;
            }
            if (TextUtils.isEmpty(spec)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品规格");
            } else if (TextUtils.isEmpty(description)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品描述");
            } else if (TextUtils.isEmpty(certificate)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品证书号");
            } else if (TextUtils.isEmpty(idea)) {
                DlgUtil.showStringToast(PublishWorksActivity.this, "请输入作品设计理念");
            } else {
                if (mAdapter.worksInfoList != null && !mAdapter.worksInfoList.isEmpty()) {
                    // 禁止发布按钮
                    mBtnImmediately.setClickable(false);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
                    params.addBodyParameter("title", title);
                    params.addBodyParameter("price", price);
                    params.addBodyParameter("num", num);
                    params.addBodyParameter("spec", spec);
                    params.addBodyParameter("freight", freight);
                    params.addBodyParameter("texture", texture);
                    params.addBodyParameter("purpose", purpose);
                    params.addBodyParameter("idea", idea);
                    params.addBodyParameter("certificate", certificate);
                    params.addBodyParameter("description", description);
                    params.addBodyParameter("isrepeat", String.valueOf(intType));
                    params.addBodyParameter("shipmentsCycle", fahuoZhouQi);

                    // In publish mode, list entries come only from onActivityResult, where
                    // publishWorksPic is always set, so each index gets a file part.
                    for (int i = 0; i < mAdapter.worksInfoList.size(); i++) {
                        params.addBodyParameter("pic" + i, new File(mAdapter.worksInfoList.get(i).publishWorksPic));
                    }
                    new HttpPost<GsonObjModel<String>>("product/sub", params, this) {
                        @Override
                        public void onParseSuccess(GsonObjModel<String> response, String result) {
                            super.onParseSuccess(response, result);
                            // On code "10000", both "success" and "false" close the screen, and
                            // only success reports RESULT_CODE to the caller.
                            if ("10000".equals(response.code)) {
                                if ("success".equals(response.resultCode)) {
                                    DlgUtil.showStringToast(PublishWorksActivity.this, "发布作品成功");
                                    setResult(RESULT_CODE);
                                    finish();
                                } else if ("false".equals(response.resultCode)) {
                                    DlgUtil.showStringToast(PublishWorksActivity.this, "上传失败,请重新发布");
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onParseError(GsonObjModel<String> response, String result) {
                            super.onParseError(response, result);
                            // 上传失败,使发布按钮可点击
                            mBtnImmediately.setClickable(true);
                            if ("server error".equals(result)) {
                                DlgUtil.showStringToast(mContext, "上传失败,请重新上传");
                            } else {
                                if ("30000".equals(response.code)) {
                                    DlgUtil.showStringToast(mContext, response.message);
                                } else {
                                    DlgUtil.showStringToast(mContext, "上传失败,请重新上传");
                                }

                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            mBtnImmediately.setClickable(true);
                            super.onFailure(exception, message);
                            finish();
                        }
                    };
                } else {
                    DlgUtil.showStringToast(this, "请您选择作品图片");
                }

            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This early return covers every request code, so a cancelled crop adds nothing and leaves
        // the menu dialog as it is.
        if (resultCode == NONE) {
            return;
        }
        // 拍照
        if (REQUEST_TAKE_PHOTO == requestCode) {
            if (resultCode == RESULT_OK) {
                File photoFile = new File(FileUtils.getPicPath() + "/wwworks.jpg");

                cropPhoto(Uri.fromFile(photoFile));
            }
        }
        // 相册
        if (REQUEST_PRODUCTID == requestCode) {
            if (data != null && !"".equals(data)) {
                Uri uri = data.getData();
                cropPhoto(uri);
            }
        }
        // The crop activity returns a small bitmap under the "data" extra because cropPhoto asked
        // for return-data.
        if (CUT_PIC == requestCode) {
            if (data != null && !"".equals(data)) {
                Bitmap myBitmap = data.getExtras().getParcelable("data");
                if (myBitmap != null) {
                    // The file name comes from the current time to the second, for example a name
                    // ending in "_143005.jpg".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String fileName = simpleDateFormat.format(new Date()) + ".jpg";
                    savePic(FileUtils.getPicPath(), fileName, myBitmap);
                    WorksInfo info = new WorksInfo();
                    // This repeats savePic's choice of directory so the recorded path points where
                    // the file was written; if either method changes, both must change together.
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        // 如果SD卡不存在或无法使用，则使用内存
                        info.publishWorksPic = getFilesDir().toString() + "/jewelry/picture/" + fileName;
                    } else {
                        // 获取作品图片
                        info.publishWorksPic = FileUtils.getPicPath() + "/" + fileName;
                    }

                    // The path is recorded only if savePic wrote the file.
                    if (new File(info.publishWorksPic).exists()) {
                        mAdapter.worksInfoList.add(info);
                    }

                    // Eight pictures is the cap: reaching it hides the add control, and removing a
                    // picture in the adapter shows it again.
                    if (mAdapter.worksInfoList.size() == 8) {
                        mtvAddPic.setVisibility(View.GONE);
                    } else {
                        mtvAddPic.setVisibility(View.VISIBLE);
                    }
                    // 适配器
                    mListView.setAdapter(mAdapter);
                    setListViewHeightBasedOnChildren(mListView);
                    mAdapter.notifyDataSetChanged();

                    // Posting the scroll lets it run after the list update is applied, so the new
                    // picture is in view.
                    handler.post(new Runnable() {
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                // 关闭dialog
                mMenuDialog.dismiss();
            }

        }

    }

    @SuppressLint("DefaultLocale")
    private void savePic(String filepath, String filename, Bitmap pic) {
        FileOutputStream out = null;
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            // 如果SD卡不存在或无法使用，则使用内存
            String path = getFilesDir().toString();

            String FileDirString = path + "/jewelry/picture";
            filepath = FileDirString;
        }
        String picName = null;
        // ".jpg" is added only when missing, checked without case: "photo" becomes "photo.jpg",
        // while "A.JPG" is kept as it is.
        if (filename.toLowerCase().endsWith(".jpg")) {
            picName = filepath + "/" + filename;
        } else {
            picName = filepath + "/" + filename + ".jpg";
        }
        try {
            // If the file cannot be opened, the exception is only printed and no file exists
            // afterwards; the caller's exists() check keeps such a path out of the list.
            out = new FileOutputStream(picName);
            pic.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the system crop activity on the given image with a fixed 1:1 ratio and a 360 by 360
     * output. The result returns under CUT_PIC.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        // return-data asks for the cropped bitmap in the result intent instead of a file, which
        // onActivityResult reads from its extras.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, CUT_PIC);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
    }

    /**
     * The dialog always opens with the first option checked. Choosing an option writes its label
     * into the type row, and the submit methods map that label back to isrepeat 1 or 0.
     */
    private void singleDialog() {
        new AlertDialog.Builder(this).setTitle("作品类型").setSingleChoiceItems(new String[] { "可重复制作", "不可重复制作" }, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 取消弹出框
                if (which == 0) {
                    mTvWorksType.setText("可重复制作");
                } else if (1 == which) {
                    mTvWorksType.setText("不可重复制作");
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Shows the value of strTexture at the chosen index in the texture row; cancelling leaves the
     * earlier choice in place.
     */
    private void singleTexture() {
        new AlertDialog.Builder(this).setTitle("作品材质").setSingleChoiceItems(strTexture, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 取消弹出框
                mTvTexture.setText(strTexture[which]);
            }
        }).setNegativeButton("取消", null).show();

    }

    /**
     * Shows the value of strPurpose at the chosen index in the purpose row; cancelling leaves the
     * earlier choice in place.
     */
    private void singlePurpose() {
        new AlertDialog.Builder(this).setTitle("作品用途").setSingleChoiceItems(strPurpose, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 取消弹出框
                mTvPurpose.setText(strPurpose[which]);
            }
        }).setNegativeButton("取消", null).show();

    }

    /**
     * 添加照片方式菜单
     */
    @SuppressLint("NewApi")
    public void showMenuSelectPic() {
        // The menu view is inflated and its listeners are wired only once; later calls just show
        // the same dialog again.
        if (mMenuDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dlg_bottom_pic_select, null);
            TextView tvOne = (TextView) view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic);
            TextView tvTwo = (TextView) view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo);
            view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel).setOnClickListener(this);
            tvOne.setOnClickListener(this);
            tvTwo.setOnClickListener(this);
            mMenuDialog = new AlertDialog.Builder(this, R.style.dialog_style).setView(view).show();
        } else {
            mMenuDialog.show();
        }
        // The width and bottom gravity are set again on each show, making the menu a full-width
        // sheet at the bottom of the screen.
        mMenuDialog.setCanceledOnTouchOutside(true);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Window window = mMenuDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Display.getWidth gives the screen width in pixels, so the dialog spans the whole
        // display.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
    }

    /**
     * Backs the picture list. Each entry is either a server picture, identified by serverPic, or a
     * local file, identified by publishWorksPic. The delete control removes an entry and, in edit
     * mode, records removed server pictures for del_pic.
     */
    class PublishWorksPicAdapter extends BaseAdapter {
        /**
         * Shared with the activity: fitUI and onActivityResult add to it, and both upload methods
         * read it directly.
         */
        List<WorksInfo> worksInfoList = new LinkedList<WorksInfo>();

        public PublishWorksPicAdapter(Context context) {
            mContext = context;
        }

        private Context mContext;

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
            // Positions double as ids because entries have no stable identifier of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their looked-up image views in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_publish_workspic, null);
                viewHolder.ivWorksPic = (ImageView) convertView.findViewById(R.id.iv_item_publish_workspic);
                viewHolder.ivPicDelete = (ImageView) convertView.findViewById(R.id.iv_item_publish_workspic_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A local file is decoded once and cached in mBitmap, so later getView calls reuse the
            // cached bitmap instead of reading the file again.
            if (worksInfoList.get(position).mBitmap == null && worksInfoList.get(position).publishWorksPic != null) {
                File file = new File(worksInfoList.get(position).publishWorksPic);
                FileInputStream ins = null;
                try {
                    ins = new FileInputStream(file);
                    worksInfoList.get(position).mBitmap = BitmapFactory.decodeStream(ins);
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.ivWorksPic.setImageBitmap(worksInfoList.get(position).mBitmap);

            // Server pictures are loaded by BitmapHelp into the same image view, with the default
            // works drawable passed for both placeholder arguments.
            if (worksInfoList.get(position).serverPic != null) {
                BitmapHelp.displayOnImageView(mContext, viewHolder.ivWorksPic, worksInfoList.get(position).serverPic, R.drawable.default_viewpager_works_detail,
                        R.drawable.default_viewpager_works_detail);

            }

            viewHolder.ivPicDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 将删除的作品图片,用","分割,拼接在mDeletePic中
                    if (mIsEditWork) {
                        // Only server pictures need a delete request; local files were never
                        // uploaded, so removing them from the list is enough.
                        if (worksInfoList.get(position).serverPic != null) {
                            mDeletePic += worksInfoList.get(position).serverPic;
                            mDeletePic = mDeletePic + ",";
                        }
                    }
                    // Removing any entry leaves fewer than eight, which is why the add control is
                    // made visible again without checking the count.
                    worksInfoList.remove(position);
                    // Below eight pictures the add control shows again.
                    mtvAddPic.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView ivWorksPic, ivPicDelete;
        }

    }

    /**
     * Assigned in fitUI to the number of pieces in the server pic string.
     */
    int serverPicNum;

}
