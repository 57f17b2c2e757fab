/*
 * Shows an invitation link passed in the launching intent and lets the user share it to one of
 * five social platforms through the Umeng social SDK. onCreate reads the link and activity
 * details, binds the five platform icons and the back button to onClick, then fills mPlatformsMap
 * and registers each platform handler with its share content on mController. onClick looks up the
 * platform by a Chinese label key and posts the share, so the labels in onClick and initUMeng must
 * stay identical. Single sign-on results come back through onActivityResult and go to the handler
 * that owns the request code.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 邀请友链
 */
public class YqylActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private TextView title;
	private String url;
	private String activityname;
	private String starttime;
	private String endtime;
	private TextView tv_url;

	/**
	 * Holds the handlers and share content that setShareContent registers; onClick posts through
	 * it and onActivityResult looks up handlers in its config.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.dranemex.jy365");
	/**
	 * Maps the Chinese platform labels to SDK platform constants; filled by initUMeng and read by
	 * onClick, where a label not stored here makes get return null.
	 */
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();

	/**
	 * Passed to every postShare call; both callbacks are empty, so a share's start and result code
	 * are not acted on.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
		}
	};

	private ImageView iv_wx;
	private ImageView iv_wb;
	private ImageView iv_py;
	private ImageView iv_kj;
	private ImageView iv_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yqyl);
		// getExtras() must be non-null, so this screen has to be started with extras; any of these
		// four keys that is absent leaves its field null.
		url = getIntent().getExtras().getString("url");
		activityname = getIntent().getExtras().getString("activityname");
		starttime = getIntent().getExtras().getString("starttime");
		endtime = getIntent().getExtras().getString("endtime");

		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setVisibility(View.VISIBLE);
		tv_url = (TextView) findViewById(R.id.tv_yqyl_url);
		title.setText("分享邀请");
		tv_url.setText(url);
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		iv_wx = (ImageView) findViewById(R.id.iv_yqyl_wx);
		iv_wb = (ImageView) findViewById(R.id.iv_yqyl_wb);
		iv_py = (ImageView) findViewById(R.id.iv_yqyl_py);
		iv_kj = (ImageView) findViewById(R.id.iv_yqyl_kj);
		iv_qq = (ImageView) findViewById(R.id.iv_yqyl_qq);
		iv_wx.setOnClickListener(this);
		iv_wb.setOnClickListener(this);
		iv_py.setOnClickListener(this);
		iv_kj.setOnClickListener(this);
		iv_qq.setOnClickListener(this);

		// initUMeng runs first so the label map is filled and toasts are off before handlers and
		// content are registered; both finish inside onCreate, before any click can reach onClick.
		initUMeng();
		setShareContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yqyl_wx:

			// Looks up the platform by the same label initUMeng stored and shares the content
			// registered for it in setShareContent.
			mController.postShare(YqylActivity.this,
					mPlatformsMap.get("微信"), mShareListener);
			break;
		case R.id.iv_yqyl_wb:

			mController.postShare(YqylActivity.this,
					mPlatformsMap.get("新浪微博"), mShareListener);
			break;
		case R.id.iv_yqyl_py:
			mController.postShare(YqylActivity.this,
					mPlatformsMap.get("微信朋友圈"), mShareListener);
			break;
		case R.id.iv_yqyl_kj:
			mController.postShare(YqylActivity.this,
					mPlatformsMap.get("QQ空间"), mShareListener);
			break;
		case R.id.iv_yqyl_qq:
			mController.postShare(YqylActivity.this,
					mPlatformsMap.get("QQ"), mShareListener);
			break;
		case R.id.ib_finish:
			// Finishes first, then overrides the exit animation so the screen slides out to the
			// right instead of using the default transition.
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置分享的内容
	 */
	private void setShareContent() {
		// Every platform gets the same title, text, target link and logo image; the text appends
		// the start and end times, joined by a hyphen, to the fixed invitation message.
		String title = activityname;
		String con = "邀请有礼，注册即送20元代金券，活动时间：" + starttime + "-"
				+ endtime;

		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		// Each platform follows the same pattern: register the handler with the SDK, then set a
		// platform-specific content object on mController so that platform's share uses it.
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(con);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareImage(new UMImage(YqylActivity.this,
				R.drawable.logo365));
		mController.setShareMedia(qqShareContent);

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.setTitle(title);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(con);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(new UMImage(YqylActivity.this,
				R.drawable.logo365));
		mController.setShareMedia(weixinContent);

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		wxCircleHandler.showCompressToast(false);
		// setToCircle(true) is what separates this handler, used for WEIXIN_CIRCLE, from the plain
		// WeChat one above.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置文字
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(con);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(new UMImage(YqylActivity.this,
				R.drawable.logo365));
		mController.setShareMedia(circleMedia);

		// 添加新浪微博
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		sinaHandler.addToSocialSDK();
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(title);
		sinaContent.setShareContent(con);
		sinaContent.setTargetUrl(url);
		sinaContent.setShareImage(new UMImage(YqylActivity.this,
				R.drawable.logo365));
		mController.setShareMedia(sinaContent);

		// 添加qq空间
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qzoneHandler.addToSocialSDK();
		QZoneShareContent qzoneContent = new QZoneShareContent();
		qzoneContent.setTitle(title);
		qzoneContent.setShareContent(con);
		qzoneContent.setTargetUrl(url);
		qzoneContent.setShareImage(new UMImage(YqylActivity.this,
				R.drawable.logo365));
		mController.setShareMedia(qzoneContent);
		// 设置分享内容
		mController.setShareContent(con);
		// After the per-platform objects, the plain text and logo are also set as general content
		// on the controller.
		mController.setShareMedia(new UMImage(YqylActivity.this,
				R.drawable.logo365));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO login screens return their result to this activity; the request code selects the
		// registered handler, and a null handler means the result is simply ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 关闭Toast提示
	 */
	private void initUMeng() {
		// Turns off the SDK's own toast messages before any share is posted.
		mController.getConfig().closeToast();
		mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA);
		mPlatformsMap.put("QQ", SHARE_MEDIA.QQ);

		/* QQ空间 */
		mPlatformsMap.put("QQ空间", SHARE_MEDIA.QZONE);
		/* 微信 */
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);

		/* 微信朋友圈 */
		mPlatformsMap.put("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
	}

}
