/*
 * Hosts the four-tab main screen (home page, works, information, self) and picks the opening tab
 * from launch extras. On every creation it asks the server whether a newer app version exists. A
 * "10000" reply opens an update dialog that hands the download path to UpdateVersionManager; the
 * other codes handled only show a toast. Back presses are timed through exitTime, so the app
 * closes only on a second press within two seconds.
 */
package com.velderel.jewelry.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.common.base.ctrl.MyTabActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.service.BaseApplication;
import com.common.base.util.ActivityStackControlutil;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.fragment.FragmentHomePage;
import com.velderel.jewelry.fragment.FragmentInformation;
import com.velderel.jewelry.fragment.FragmentMySelf;
import com.velderel.jewelry.fragment.FragmentWorks;
import com.velderel.jewelry.model.UpdateAppResult;
import com.velderel.jewelry.version.UpdateVersionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MyTabActivity {
	
	public final static String TAG = "MainActivity"; 
	
	/**
	 * Field initializers run before this constructor body, so the three arrays below are already
	 * filled when setFragments receives them; their entries pair up by index as tabs 0 to 3.
	 */
	public MainActivity() {
		setFragments(fragmentArray, iconArray, titleArray);
	}
	private Class<?> fragmentArray[] = new Class<?>[] { FragmentHomePage.class,
			FragmentWorks.class, FragmentInformation.class, FragmentMySelf.class };
	private int[] iconArray = new int[] { R.drawable.homepage, 
			R.drawable.works, R.drawable.information, R.drawable.myself };
	private String[] titleArray = new String[] { "首页", "作品", "资讯",
			"个人"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tab 3 is the FragmentMySelf tab. A TO_MAIN value of 0 to 3, read next, overrides it, so
		// with both extras set and TO_MAIN 1 the screen ends on tab 1.
		boolean isToFragmentMyself = getIntent().getBooleanExtra("www.weiwei.TO_MAIN_MYSELF",false); 
	
		
		if(isToFragmentMyself){
			setCurrentTab(3);
		}
		
		// -1 means the extra is absent; values outside 0 to 3 are ignored and leave the tab
		// unchanged.
		int to_main = getIntent().getIntExtra("www.weiwei.TO_MAIN", -1);
		if(-1 != to_main){
			if(0 == to_main){
				setCurrentTab(0);
			}else if(1 == to_main){
				setCurrentTab(1);
			}else if(2 == to_main){
				setCurrentTab(2);
			}else if(3 == to_main){
				setCurrentTab(3);
			}
		}
		
		getServerVersioin();
	}
	
	private void getServerVersioin() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString(
				"www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("source", "android");
		// The local version goes to the server as "v" followed by BaseApplication.localName.
		params.addQueryStringParameter("versionCode", "v"+ BaseApplication.localName);
		new HttpGet<GsonObjModel<UpdateAppResult>>(
				"appVersion/newAppVersion", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<UpdateAppResult> response,
					String result) {
				try {
					// The raw body is parsed again to read code and message. A "30000" or "20000"
					// code shows the message and returns. A JSONException, such as a missing key,
					// is only printed, and the typed response is still checked for "10000".
					JSONObject jsonObject = new JSONObject(result);
					String code=jsonObject.getString("code");
					String message=jsonObject.getString("message");
					if ("30000".equals(code)) {
						DlgUtil.showStringToast(mContext, message);
						return;
					}
					if ("20000".equals(code)) {
						DlgUtil.showStringToast(mContext, message);
						return;
					}	
				}catch (JSONException e) {
					e.printStackTrace();
				}
				if ("10000".equals(response.code)) {
				   createDialog(response.resultCode);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
			
			@Override
				public void onParseError(GsonObjModel<String> response,
						String result) {
					// The literal result "server error" gets a generic reload toast, code "30000"
					// shows the server message, and "20000" stays silent.
					if("server error".equals(result)){
						DlgUtil.showStringToast(mContext, "服务失败,请重新加载");
					}else if("30000".equals(response.code)){
						DlgUtil.showStringToast(mContext, response.message);
					}else if("20000".equals(response.code)){
					}
				}
			
		};
	}
	
	protected void createDialog(final UpdateAppResult updateData) {
        final AlertDialog.Builder alert = new AlertDialog.Builder( MainActivity.this);
        // Confirming dismisses this dialog before UpdateVersionManager shows its own download
        // dialog for updateData.path; declining only dismisses.
        alert.setTitle( "版本更新" ).setMessage( "优化:\n"+updateData.update_log)
            .setPositiveButton( "立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    dialog.dismiss();
                    UpdateVersionManager updateVersion = new UpdateVersionManager( MainActivity.this, updateData.path );
                    updateVersion.showDownLoadDialog();
                }
            } ).setNegativeButton( "稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    dialog.dismiss();
                }
            } );
        //创建AlertDialog对象
        AlertDialog ad = alert.create();
        ad.show();
    }

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast. Example: a press at
		// 10000 ms stores 10000; a second press at 11500 ms is 1500 ms later and exits, while one
		// at 12500 ms is 2500 ms later and only repeats the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			DlgUtil.showStringToast(this, "再按一次退出原创珠宝");
			exitTime = System.currentTimeMillis();
		} else {
			ActivityStackControlutil.finishProgram();
			finish();
		}
	}
	private long exitTime = 0;
	@Override
	public void fragmentClick(int idx) {
		super.fragmentClick( idx);

	}
}
