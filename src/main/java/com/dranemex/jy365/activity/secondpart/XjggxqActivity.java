/*
 * Shows one announcement page from a URL passed in the launching Intent, and lets the user share
 * it to QQ, QZone, WeChat, WeChat Moments or Sina Weibo through the UMeng social SDK. onCreate
 * reads the extras, sets up the WebView and fills the platform map. It then builds all the share
 * content once, so mController holds each platform's content before the share button can open the
 * dialog. Each dialog row looks up its platform in mPlatformsMap by name and posts the share.
 * onActivityResult passes SSO login results back to the handler that asked for them.
 */
package com.dranemex.jy365.activity.secondpart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dranemex.jy365.R;

import java.util.HashMap;
import java.util.Map;

public class XjggxqActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private Intent intent;
	private WebView webview;
	private String url,ggTypeName,ggName;
	private ImageView share;
	private TextView title;
	private AlertDialog mDialog;
	/**
	 * Obtained under a fixed descriptor string; setShareContent writes content into this field,
	 * and both the dialog listeners and onActivityResult read from it.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.dranemex.jy365");
	/**
	 * Keyed by platform display name. The dialog listeners look up these exact strings, so if a
	 * key is changed here but not in the listener, get returns null for that row.
	 */
	Map<String,SHARE_MEDIA> mPlatformsMap= new HashMap<String,SHARE_MEDIA>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xjgg_xq);
		title=(TextView) findViewById(R.id.second_xjggxq_tv_title);
		back=(ImageButton) findViewById(R.id.second_xjggxq_ib_back);
		back.setOnClickListener(this);
		share=(ImageView) findViewById(R.id.second_xjggxq_iv_share);
		share.setOnClickListener(this);
		webview=(WebView) findViewById(R.id.second_xjggxq_webview);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL); 
		webview.getSettings().setJavaScriptEnabled(true);
		// Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
		// keeps their on-screen buttons hidden.
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		// Together with overview mode below, a wide viewport makes the page open zoomed out to fit
		// the screen width.
		webview.getSettings().setUseWideViewPort(true); 
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true); 
		
		intent=getIntent();
		// All three extras are read without a null check, so the title and the share content are
		// built from whatever values arrive here, null included.
		url=intent.getStringExtra("ggurl");
		ggTypeName=intent.getStringExtra("ggtype");
		ggName=intent.getStringExtra("ggname");
		title.setText(ggTypeName);
		// Fills mPlatformsMap, which the dialog's row listeners read. It runs in onCreate so the
		// map is full before the share button can be reached.
		initUMeng();
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.loadUrl(url);
		// Runs after url, ggTypeName and ggName are set, because every share content copies them
		// now. Later changes to these fields are not picked up.
		setShareContent();
	}
	/**
	 * Turns off the controller's toast messages and maps each share-row name to its SHARE_MEDIA
	 * constant; a second call would only overwrite the same five entries.
	 */
	private void initUMeng(){
		mController.getConfig().closeToast();
		mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA);
		mPlatformsMap.put("QQ", SHARE_MEDIA.QQ);
		mPlatformsMap.put("QQ空间", SHARE_MEDIA.QZONE);
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		mPlatformsMap.put("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
	}
	/**
	 * Passed to every postShare call; both callbacks are empty, so the platform and eCode of a
	 * finished share are not examined.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.second_xjggxq_ib_back:
			finish();
			// Called right after finish so the closing screen slides out to the right instead of
			// using the default transition.
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;
		case R.id.second_xjggxq_iv_share:
			showShareDialog();
			break;

		default:
			break;
		}
	}
	//设置分享内容
	private void setShareContent(){
		// Every platform gets the same title (the announcement type), text (the announcement
		// name), target link and logo image; only the content class differs.
		String title=ggTypeName;
		String con=ggName;

		// Each platform pairs an SSO handler, registered through addToSocialSDK, with a
		// platform-specific content object passed to mController.setShareMedia.
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.addToSocialSDK();
		QQShareContent qqcontent=new QQShareContent();
		qqcontent.setTitle(title);
		qqcontent.setShareContent(con);
		qqcontent.setTargetUrl(url);
		qqcontent.setShareImage(new UMImage(this, R.drawable.logo365));
		mController.setShareMedia(qqcontent); 

		// 设置微信好友分享内容
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.setTitle(ggTypeName);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(con);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(new UMImage(this, R.drawable.logo365));
		mController.setShareMedia(weixinContent); 

		// 设置微信朋友圈分享内容
		UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(con);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(new UMImage(this, R.drawable.logo365));
		mController.setShareMedia(circleMedia);

		// 新浪微博分享
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		sinaHandler.addToSocialSDK();
		SinaShareContent sinacontent = new SinaShareContent();
		sinacontent.setTitle(title);
		sinacontent.setShareContent(con);
		sinacontent.setTargetUrl(url);
		sinacontent.setShareImage(new UMImage(this, R.drawable.logo365));
		mController.setShareMedia(sinacontent); 

		// 设置qq空间分享内容
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qZoneShareContent= new QZoneShareContent();
		qZoneShareContent.setTitle(title);
		qZoneShareContent.setShareContent(con);
		qZoneShareContent.setTargetUrl(url);
		qZoneShareContent.setShareImage(new UMImage(this, R.drawable.logo365));
		mController.setShareMedia(qZoneShareContent);

		// After the five platform-specific contents, the controller also gets a plain text and
		// image.
		mController.setShareContent(ggName);
		mController.setShareMedia(new UMImage(this, R.drawable.logo365));

	}
	//分享dailog
	private void showShareDialog(){

		// A new dialog is built on every tap of the share icon, and mDialog keeps only the latest
		// one.
		mDialog= new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);
		// setContentView and the window layout come after show(), because AlertDialog installs its
		// own content when first shown and would replace a view set earlier.
		mDialog.show();
		mDialog.setContentView(view);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		// Uses the full display width, anchored to the bottom by the gravity above, with the
		// height fitted to the share rows.
		mDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		//qq
		LinearLayout lin_share_qq=(LinearLayout) view.findViewById(R.id.lin_share_qq);
		//qq空间
		LinearLayout lin_share_kj=(LinearLayout) view.findViewById(R.id.lin_share_kj);
		//微信
		LinearLayout lin_share_wx=(LinearLayout) view.findViewById(R.id.lin_share_wx);
		//朋友圈
		LinearLayout lin_share_py=(LinearLayout) view.findViewById(R.id.lin_share_py);
		//微博
		LinearLayout lin_share_wb=(LinearLayout) view.findViewById(R.id.lin_share_wb);

		lin_share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts with the content setShareContent registered; the platform comes from
				// mPlatformsMap by the exact key put in initUMeng.
				mController.postShare(XjggxqActivity.this, mPlatformsMap.get("QQ"), mShareListener);
			}
		});
		lin_share_kj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.postShare(XjggxqActivity.this, mPlatformsMap.get("QQ空间"), mShareListener);
			}
		});
		lin_share_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.postShare(XjggxqActivity.this, mPlatformsMap.get("微信"), mShareListener);
			}
		});
		lin_share_py.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.postShare(XjggxqActivity.this, mPlatformsMap.get("微信朋友圈"), mShareListener);
			}
		});
		lin_share_wb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.postShare(XjggxqActivity.this, mPlatformsMap.get("新浪微博"), mShareListener);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// QQ, QZone or Sina authorization returns here as an activity result. The handler is found
		// by requestCode, and a code that belongs to no handler gives null and is skipped.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
