/*
 * Shows and edits the signed-in user's profile, which is kept as a LoginBean under "LoginInfo" in
 * shared preferences. The profile is loaded in onCreate and onResume and drawn by updateInfo,
 * which chooses the visible rows by userType. Tapping a text row opens its edit screen with the
 * current value, or an empty string when the row shows the 未设置 placeholder. Tapping the head image
 * opens a bottom dialog for camera or gallery. onActivityResult turns the result into a File for
 * upLoadHeadimg, and a successful reply updates the stored profile and the shown image.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.ChangeBirthdayActivity;
import com.dranemex.jy365.activity.ChangeGongSinameActivity;
import com.dranemex.jy365.activity.ChangeLXRnameActivity;
import com.dranemex.jy365.activity.ChangeNicknameActivity;
import com.dranemex.jy365.activity.ChangeSexActivity;
import com.dranemex.jy365.activity.ChangeTruenameActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.UploadHeadimgBean;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

public class ZlActivity extends Activity implements View.OnClickListener{

	/**
	 * Folder on external storage that holds camera captures; the camera click creates it if it is
	 * absent.
	 */
	protected String dic = Environment.getExternalStorageDirectory()+"/TestImage/";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	protected static final int TAKE_PHOTO 			= 101;
	protected static final int SELECT_PHOTO 		= 201;
	protected static final int CROP_PHOTO 			= 301;
	private AlertDialog 	mDialog;
	/**
	 * File name prefix: a capture is saved as dic + pic_name + captureTime + ".jpg", giving
	 * img_head<captureTime>.jpg.
	 */
	protected String 		pic_name = "img_head";
	/**
	 * Timestamp of the last camera capture. The camera result carries no path, so onActivityResult
	 * rebuilds the file name from this value. It is saved with the instance state, since the screen
	 * may be recreated while the camera is open.
	 */
	private long 			captureTime;
	private ImageButton 	back;
	private TextView 		title;
	private RelativeLayout 	rl_headimg;
	private RelativeLayout 	rl_nickname;
	private RelativeLayout 	rl_truename;
	private RelativeLayout 	rl_sex;
	private RelativeLayout 	rl_birthday;
	private ImageView 		iv_headimg;
	private TextView		tv_loginname;
	private TextView		tv_nickname;
	private TextView		tv_truename;
	private TextView		tv_sex;
	private TextView		tv_birthday;
	/**
	 * Image file last handed to upLoadHeadimg, whether from the camera or the gallery.
	 */
	private File 			f_head;
	private DisplayImageOptions options;
	private RelativeLayout 	rl_gongsiname;
	private TextView 		tv_gongsiname;
	private RelativeLayout 	rl_lianxirenname;
	private TextView 		tv_lianxirenname;
	/**
	 * Profile loaded from preferences. updateInfo and upLoadHeadimg both read it, and a successful
	 * upload writes it back.
	 */
	LoginBean 				user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zl);
		// Restore the capture time during recreation, before the camera result is delivered, so
		// TAKE_PHOTO rebuilds the same file name.
		if (savedInstanceState != null) {
			captureTime = savedInstanceState.getLong("ct");
		}
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// RGB_565 uses two bytes per pixel and EXACTLY scales the decoded image to the view. These
		// options are reused for every head image shown here.
		options = new DisplayImageOptions.Builder()  
				.cacheInMemory(true)                       //设置下载的图片是否缓存在内存中  
				.cacheOnDisk(true)                         //设置下载的图片是否缓存在SD卡中  
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build(); 
		initView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("ct", captureTime);
	}
	@Override
	protected void onResume() {
		// Reload before drawing, so values saved under LoginInfo while this screen was in the
		// background appear on return.
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		updateInfo();
		super.onResume();
	}

	private void initView() {
		title 				= 		(TextView) findViewById(R.id.tv_titlebar);
		title.setText("我的资料");
		back 				= 		(ImageButton) findViewById(R.id.ib_finish);
		back				.		setVisibility(View.VISIBLE);
		back				.		setOnClickListener(this);
		rl_headimg 			= 		(RelativeLayout) findViewById(R.id.rl_headimg);
		rl_nickname 		= 		(RelativeLayout) findViewById(R.id.rl_nickname);
		rl_truename 		= 		(RelativeLayout) findViewById(R.id.rl_truename);
		rl_sex 				= 		(RelativeLayout) findViewById(R.id.rl_sex);
		rl_birthday 		= 		(RelativeLayout) findViewById(R.id.rl_birthday);
		rl_gongsiname 		= 		(RelativeLayout) findViewById(R.id.rl_gongsiname);//公司名称
		rl_lianxirenname	= 		(RelativeLayout) findViewById(R.id.rl_lianxirenname);//联系人姓名
		iv_headimg 			= 		(ImageView) findViewById(R.id.iv_headimg);
		tv_loginname 		= 		(TextView) findViewById(R.id.tv_loginname);
		tv_nickname 		= 		(TextView) findViewById(R.id.tv_nickname);
		tv_truename 		= 		(TextView) findViewById(R.id.tv_truename);
		tv_sex 				= 		(TextView) findViewById(R.id.tv_sex);
		tv_birthday 		= 		(TextView) findViewById(R.id.tv_birthday);
		tv_gongsiname 		= 		(TextView) findViewById(R.id.tv_gongsiname);
		tv_lianxirenname 	= 		(TextView) findViewById(R.id.tv_lianxirenname);
		
		rl_headimg			.		setOnClickListener(this);
		rl_nickname			.		setOnClickListener(this);
		rl_truename			.		setOnClickListener(this);
		rl_sex				.		setOnClickListener(this);
		rl_birthday			.		setOnClickListener(this);
		rl_gongsiname		.		setOnClickListener(this);
		rl_lianxirenname	.		setOnClickListener(this);
		updateInfo();
	}
	/**
	 * 更新个人信息 
	 */
	public void updateInfo(){
		// Only a non-null URL is loaded; otherwise the image view is left as it is.
		if (user.user.headImg != null) 
			ImageLoader.getInstance().displayImage(user.user.headImg,iv_headimg, options);//下载图片并显示
		tv_loginname.setText(user.user.username);
		// userType "1" hides the personal rows and shows the company and contact rows, with the
		// contact row showing realName. "2" fills the nickname. Any other value, including null,
		// hides the nickname row.
		if ("1".equals(user.user.userType)) {
			rl_birthday		.			setVisibility(View.GONE);
			rl_nickname		.			setVisibility(View.GONE);
			rl_sex			.			setVisibility(View.GONE);
			rl_truename		.			setVisibility(View.GONE);
			rl_gongsiname	.			setVisibility(View.VISIBLE);
			rl_lianxirenname.			setVisibility(View.VISIBLE);
			tv_gongsiname	.			setText(user.user.gongSiMingCheng==null?"未设置":user.user.gongSiMingCheng);
			tv_lianxirenname.			setText(user.user.realName==null?"未设置":user.user.realName);
		}else if ("2".equals(user.user.userType)) {
			tv_nickname		.			setText(user.user.nickName==null?"未设置":user.user.nickName);
		}else {
			rl_nickname		.			setVisibility(View.GONE);
		}
		// These are set for every user type, even when the row is hidden. Sex uses isEmpty, so an
		// empty string also shows the placeholder, while the other fields show it only for null.
		tv_truename.setText(user.user.realName==null?"未设置":user.user.realName);
		tv_sex.setText(TextUtils.isEmpty(user.user.sex)?"未设置":user.user.sex);
		tv_birthday.setText(user.user.birthday==null?"未设置":user.user.birthday);
		
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_headimg:
			toGetPic();
			break;
		case R.id.rl_nickname:
			Bundle b1 = new Bundle();
			// The placeholder is turned back into an empty string, so an edit screen never
			// receives 未设置 as a value.
			if ("未设置".equals(tv_nickname.getText().toString())) {
				b1.putString("nickname",  "");
			}else{
				b1.putString("nickname", user.user.nickName);
			}
			ActivityTools.goNextActivity(this, ChangeNicknameActivity.class, b1);
			break;
		case R.id.rl_truename:
			Bundle b2 = new Bundle();
			if ("未设置".equals(tv_truename.getText().toString())) {
				b2.putString("truename",  "");
			} else {
				b2.putString("truename", user.user.realName);
			}
			ActivityTools.goNextActivity(this, ChangeTruenameActivity.class, b2);
			break;
		case R.id.rl_gongsiname:
			Bundle b6 = new Bundle();
			if ("未设置".equals(tv_gongsiname.getText().toString())) {
				b6.putString("gongsiname",  "");
			} else {
				b6.putString("gongsiname", user.user.gongSiMingCheng);
			}
			ActivityTools.goNextActivity(this, ChangeGongSinameActivity.class, b6);
			break;
		case R.id.rl_lianxirenname:
			Bundle b5 = new Bundle();
			if ("未设置".equals(tv_lianxirenname.getText().toString())) {
				// The contact row reuses the key "truename" and realName, the same data as the
				// true-name row.
				b5.putString("truename",  "");
			} else {
				b5.putString("truename", user.user.realName);
			}
			ActivityTools.goNextActivity(this, ChangeLXRnameActivity.class, b5);
			break;
		case R.id.rl_sex:
			Bundle b3 = new Bundle();
			if ("未设置".equals(tv_sex.getText().toString())) {
				b3.putString("sex",  "");
			} else {
				b3.putString("sex", user.user.sex);
			}
			ActivityTools.goNextActivity(this, ChangeSexActivity.class, b3);
			break;
		case R.id.rl_birthday:
			Bundle b4 = new Bundle();
			if ("未设置".equals(tv_birthday.getText().toString())) {
				b4.putString("birthday",  "");
			} else {
				// The birthday is taken from the label, which after updateInfo holds
				// user.user.birthday.
				b4.putString("birthday", tv_birthday.getText().toString());
			}
			ActivityTools.goNextActivity(this, ChangeBirthdayActivity.class, b4);
			break;
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 选择头像来源（拍照或相册）的对话框
	 */
	private void toGetPic(){
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(ZlActivity.this).inflate(R.layout.dialog_xuanzezhaopian, null);
		mDialog.show();
		// The content view is set after show(), and the window is then pinned to the bottom of the
		// screen.
		mDialog.setContentView(view);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		// Width is the display width minus 30 pixels, so 1080 becomes 1050; the height wraps the
		// content.
		mDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()-30, LayoutParams.WRAP_CONTENT);
		Button btn_cancel 			= 	(Button) view.findViewById(R.id.btn_cancel);
		TextView tv_take_photo 		= 	(TextView) view.findViewById(R.id.tv_take_photo);
		TextView tv_phone_photo 	= 	(TextView) view.findViewById(R.id.tv_phone_photo);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dic);
				if (!f.exists()) {
					f.mkdirs();// 创建文件夹
				}
				// captureTime must not change between here and the TAKE_PHOTO result, or the upload would
				// point at a different file.
				captureTime = System.currentTimeMillis();
				// Any old file with this name is deleted and an empty one is created, and its URI
				// goes to the camera as EXTRA_OUTPUT. A failure to create it is only printed.
				File f1 = new File(dic+pic_name+captureTime +".jpg");
				if (f1.exists()) {//检查文件是否存在

					f1.delete();
				}
				try {
					f1.createNewFile();//创建一个新文件
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.fromFile(f1);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// The camera writes into f1, so onActivityResult reads the photo from that path
				// and not from the returned data.
				startActivityForResult(camera, TAKE_PHOTO);
			}
		});
		tv_phone_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PHOTO);
			}
		});
	}
	/**
	 * 系统相机和相册的回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PHOTO://系统相机
			// Only RESULT_OK uploads, and data is not read because the photo is already in the
			// EXTRA_OUTPUT file.
			if (resultCode == RESULT_OK) {
				// Same name as built before launching the camera, using the saved captureTime.
				f_head = new File(dic+pic_name+captureTime +".jpg");
				upLoadHeadimg(f_head);
			}
			break;
		case SELECT_PHOTO://系统相册
			if (resultCode == RESULT_OK && data != null) {
				LogUtils.e("select_photo"+data.getData().toString());
				// The picked image is shown at once from its URI, before the upload and whatever
				// the upload's outcome.
				ImageLoader.getInstance().displayImage(data.getData().toString(),iv_headimg, options);//下载图片并显示
				iv_headimg.postInvalidate();//刷新iv_headimg
				Uri uri = data.getData(); 
				String path;
				// A URI with an authority is resolved to a file path through the DATA column; a
				// URI without one is used as a plain path. Only the first row of the result is
				// read. No row, no DATA column or no path in it is a picture not found.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver()
							.query(uri,new String[] { MediaStore.Images.Media.DATA }, null,null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					path = index != -1 && cursor.moveToFirst() ? cursor.getString(index) : null;
					cursor.close();
					if (null == path) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// For example, a file URI gives its path part directly.
					path = uri.getPath();
				}
				f_head = new File(path);
				LogUtils.e(path);
				upLoadHeadimg(f_head);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传头像
	 * @param file
	 */
	public void upLoadHeadimg(File file){
		String url = UrlStrings.getUrl(4005);
		// UTF-8 is the charset of the multipart body.
		RequestParams params = new RequestParams("UTF-8");
		// Sent as a multipart POST with the image under "file" and the session authcode, to the
		// URL that UrlStrings gives for code 4005.
		params.addBodyParameter("file", file);
		params.addBodyParameter("authcode", user.authInfo.authcode);  
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only printed; after a gallery pick the image view still shows the
				// picked image.
				System.out.println("d上传失败   "+msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("00000000000    "+responseInfo.result);
				String string = responseInfo.result;
				UploadHeadimgBean bean = new UploadHeadimgBean();
				Gson gson = new Gson();
				bean  = gson.fromJson(string, UploadHeadimgBean.class);
				// On status "200" the new URL replaces headImg and the whole profile is saved
				// under LoginInfo, so the reload in onResume keeps it. Any other status shows the
				// server message.
				if ("200".equals(bean.status)) {
					user.user.headImg = bean.headImg;
					SharedPreferencesUtils.saveObject(ZlActivity.this, "LoginInfo", user);
					ImageLoader.getInstance().displayImage(bean.headImg,iv_headimg,options);
					Toast.makeText(ZlActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				}else{
					LogUtils.e(bean.message);
					Toast.makeText(ZlActivity.this, "修改失败,"+bean.message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

}
