/*
 * Posts a user's comment on a product from an order. The product id, order id and order-detail id
 * come from the launching intent, and the nickname comes from preferences. The title bar's right
 * text view becomes the send control. Tapping it with non-empty text posts all these fields; a
 * parsed success shows a toast, sets result code 20000 and closes the screen.
 */
package com.common.trade.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 评论
 * 
 * @Title CommentWorkActivity.java
 * 
 */
public class CommentWorkActivity extends BaseActivity {
	public static final String TAG = CommentWorkActivity.class.getSimpleName();
	/**
	 * Defaults to 0 when the intent has no such extra, as does orderDetailId.
	 */
	private int productId;
	/**
	 * Null when the intent carries no order id.
	 */
	private String orderId;
	private int orderDetailId;
	private EditText mEtContent;	// 评论
	/**
	 * Null when no nickname is stored; it is posted as is.
	 */
	private String nickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_work);

		getData();
		setupView();
		addListener();
	}

	private void getData() {
		productId = getIntent().getIntExtra( "www.weiwei.PRODUCTID", 0 );
		orderId = getIntent().getStringExtra( "www.weiwei.ORDERID" );
		orderDetailId = getIntent().getIntExtra( "www.weiwei.ORDERDETAILID", 0 );
		nickName = PreferenceUtil.getString( "www.weiwei.USER_DEFAULT_NICKNAME", null );
	}

	private void setupView() {
		setTitle( "评论" );
		((TextView)mRightEditText).setText("发表");
		mEtContent = (EditText) findViewById(R.id.et_comment_work);
		
	}

	private void addListener() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The title bar's right view, renamed "发表" in setupView, acts as the send button.
		if ( R.id.tv_widget_title_bar_edit == v.getId() ) {	// 发表 
			final String comment = mEtContent.getText().toString().trim();
			// The text is trimmed first, so input that is only spaces counts as empty.
			if (TextUtils.isEmpty(comment)) {
				DlgUtil.showStringToast(this, "请输入评论内容");
			} else {
				RequestParams params = new RequestParams();
		        params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		        // The integer ids are posted as strings.
		        params.addBodyParameter("productId", String.valueOf(productId));
		        params.addBodyParameter("orderId", orderId);
		        params.addBodyParameter("orderDetailId", String.valueOf(orderDetailId));
		        params.addBodyParameter("nickname", nickName);
		        params.addBodyParameter("content", comment );
		        
		        new HttpPost<GsonObjModel<String>>("comment/add", params, this) {
					@Override
					public void onParseSuccess(GsonObjModel<String> response, String result) {
						super.onParseSuccess(response, result);
						DlgUtil.showStringToast( CommentWorkActivity.this, "评论发表成功" );
						// Result code 20000 tells the launching screen that a comment was posted.
						setResult( 20000 );
						finish();
					}

					@Override
					public void onParseError(GsonObjModel<String> response, String result) {
						// Adds nothing beyond the base handling; the screen stays open so the user
						// can retry.
						super.onParseError(response, result);
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures are left to the base handler, and the typed comment is
						// kept.
						super.onFailure(error, msg);
						
					}
				};
			}
		}
	}
}
