/*
 * Shows one announcement, identified by the GUID extra, in a WebView. Request 1010 fetches it; the
 * reply either loads its url or renders its HTML content, sets the title to the type name and
 * fills the share content. The more button opens a popup whose items either send 1011 or 1012 for
 * the same guid or open a bottom dialog of share targets. Sharing goes through one
 * UMSocialService: setShareContent registers a handler and content for each platform, share maps
 * the tapped row's label to a SHARE_MEDIA through mPlatformsMap, and onActivityResult hands
 * sign-on results back to the matching handler.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.dranemex.jy365.bean.GongGaoXQBean;
import com.dranemex.jy365.bean.GongGaoXQMoreBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情：读取 GUID，请求1010显示公告（标题为公告类型，正文为url或content）；
 * 更多菜单可收藏(1011)、关注(1012)、分享
 */
public class GongGaoXQActivity extends Activity implements View.OnClickListener, INetWorkCallBack {

	private TextView back, title;
	private LinearLayout more;
	private WebView webview;
	private PopupWindow mPopupWindow;
	private AlertDialog mDialog;
	private String guid, authcode;
	private String url, ggTypeName, ggName;
	/**
	 * A single controller holds all the share content set for this page; share() and
	 * onActivityResult use it too.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.dranemex.jy365");
	/**
	 * Maps dialog labels to platforms. The keys must match the strings that showShareDialog passes
	 * to share().
	 */
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao_xq);
		back = (TextView) findViewById(R.id.gonggao_xq_tv_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.gonggao_xq_tv_title);
		more = (LinearLayout) findViewById(R.id.gonggao_xq_ll_more);
		more.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.gonggao_xq_webview);
		// JavaScript is on, and the wide viewport with overview mode fits remote pages to the
		// screen width. Pinch zoom works without on-screen controls. The encoding applies to HTML
		// content loaded without a charset.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");

		guid = getIntent().getStringExtra("GUID");
		// 登录后保存的 LoginInfo 带 authcode，收藏、关注都算在该用户名下
		LoginBean loginBean = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// A missing login falls back to an empty authcode, so the detail still loads.
		authcode = loginBean == null || loginBean.authInfo == null ? "" : loginBean.authInfo.authcode;
		initUMeng();
		// The load dialog is dismissed only in the 1010 reply branch.
		DialogUtil.showLoadDialog(this);
		request(1010);
	}

	private void initUMeng() {
		mController.getConfig().closeToast();
		// A label passed to share() that is missing here yields a null platform for postShare.
		mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA);
		mPlatformsMap.put("QQ", SHARE_MEDIA.QQ);
		mPlatformsMap.put("QQ空间", SHARE_MEDIA.QZONE);
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		mPlatformsMap.put("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/** 1010 详情、1011 收藏、1012 关注：都只带公告 guid 和 authcode */
	private void request(int requestId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The sign covers only guid. authcode is added after signing, so it is not part of
		// signstr.
		map.put("guid", guid);
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		map.put("signstr", MD5Utiles.MD5(sign));
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(requestId, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// 1010 fills the page; 1011 and 1012 only show the server's message.
		switch (requestId) {
		case 1010:
			DialogUtil.dismissLoadDialog();
			try {
				GongGaoXQBean bean = new Gson().fromJson(response.toString(), GongGaoXQBean.class);
				if ("200".equals(bean.status) && bean.data != null) {
					ggTypeName = bean.data.ggTypeName;
					ggName = bean.data.ggName;
					url = bean.data.url;
					title.setText(ggTypeName);
					// An empty or null url falls back to the inline HTML content, loaded with no
					// base URL.
					if (!TextUtils.isEmpty(url)) {
						webview.loadUrl(url);
					} else {
						webview.loadDataWithBaseURL(null, bean.data.content, "text/html", "utf-8", null);
					}
					// Share content is built only after a successful 1010 because it uses the url
					// and names just read. Until then the controller holds no share content for
					// this page.
					setShareContent();
				} else {
					Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Bad JSON or a null response also lands here, after the load dialog has already
				// been dismissed.
				Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1011:
		case 1012:
			try {
				GongGaoXQMoreBean bean = new Gson().fromJson(response.toString(), GongGaoXQMoreBean.class);
				Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gonggao_xq_tv_back:
			goBack();
			break;
		case R.id.gonggao_xq_ll_more:
			showMore();
			break;
		case R.id.lin_ggdetail_collect:
			// The popup items are only reachable once showMore has created mPopupWindow, so it is
			// non-null here. Each item dismisses the popup before acting.
			mPopupWindow.dismiss();
			request(1011);
			break;
		case R.id.lin_ggdetail_care:
			mPopupWindow.dismiss();
			request(1012);
			break;
		case R.id.lin_ggdetail_share:
			mPopupWindow.dismiss();
			showShareDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	// 更多：收藏、关注、分享
	private void showMore() {
		// A new popup is inflated on every tap, and mPopupWindow always points at the latest one,
		// which the item handlers dismiss.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_ggdetial_pupop, null);
		view.findViewById(R.id.lin_ggdetail_collect).setOnClickListener(this);
		view.findViewById(R.id.lin_ggdetail_care).setOnClickListener(this);
		view.findViewById(R.id.lin_ggdetail_share).setOnClickListener(this);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so that outside touches can dismiss the focusable popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(more);
	}

	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// eCode 200 counts as success; any other code is reported as a failure.
			Toast.makeText(GongGaoXQActivity.this, eCode == 200 ? "分享成功" : "分享失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	// 设置分享内容：标题为公告类型，内容为公告名称，链接为公告地址
	private void setShareContent() {
		// Each platform gets its handler registered with the SDK and its own media carrying the
		// same title, text, link and logo. The final two calls set the controller's general text
		// and image.
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.addToSocialSDK();
		QQShareContent qqcontent = new QQShareContent();
		qqcontent.setTitle(ggTypeName);
		qqcontent.setShareContent(ggName);
		qqcontent.setTargetUrl(url);
		qqcontent.setShareImage(new UMImage(this, R.drawable.logo));
		mController.setShareMedia(qqcontent);

		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.setTitle(ggTypeName);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(ggTypeName);
		weixinContent.setShareContent(ggName);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(new UMImage(this, R.drawable.logo));
		mController.setShareMedia(weixinContent);

		// A second UMWXHandler with setToCircle(true) serves the circle target, and the
		// compression toast is turned off for it.
		UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(ggTypeName);
		circleMedia.setShareContent(ggName);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(new UMImage(this, R.drawable.logo));
		mController.setShareMedia(circleMedia);

		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		sinaHandler.addToSocialSDK();
		SinaShareContent sinacontent = new SinaShareContent();
		sinacontent.setTitle(ggTypeName);
		sinacontent.setShareContent(ggName);
		sinacontent.setTargetUrl(url);
		sinacontent.setShareImage(new UMImage(this, R.drawable.logo));
		mController.setShareMedia(sinacontent);

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setTitle(ggTypeName);
		qZoneShareContent.setShareContent(ggName);
		qZoneShareContent.setTargetUrl(url);
		qZoneShareContent.setShareImage(new UMImage(this, R.drawable.logo));
		mController.setShareMedia(qZoneShareContent);

		mController.setShareContent(ggName);
		mController.setShareMedia(new UMImage(this, R.drawable.logo));
	}

	// 分享dialog
	private void showShareDialog() {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);
		// show() runs before setContentView so the dialog's own layout exists before being
		// replaced by the share grid. The window is then pinned to the bottom at full screen
		// width.
		mDialog.show();
		mDialog.setContentView(view);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		share(view, R.id.lin_share_qq, "QQ");
		share(view, R.id.lin_share_kj, "QQ空间");
		share(view, R.id.lin_share_wx, "微信");
		share(view, R.id.lin_share_py, "微信朋友圈");
		share(view, R.id.lin_share_wb, "新浪微博");
	}

	/**
	 * Binds one dialog row to its platform label. The mPlatformsMap lookup happens at tap time,
	 * and the dialog closes before the post starts.
	 */
	private void share(View dialogView, int id, final String platform) {
		LinearLayout lin = (LinearLayout) dialogView.findViewById(id);
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mController.postShare(GongGaoXQActivity.this, mPlatformsMap.get(platform), mShareListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-on screens launched by a share return here. The request code selects the handler
		// that started them; other results pass through untouched.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
