/*
 * Home screen with two tiles that open other screens, and an app update check that starts as soon
 * as the screen is created. The server's version reply comes back through onNetWorkResponse with
 * request id 1. If the server's version number is higher, a dialog lists the changes. Confirming
 * it downloads the APK on a background thread into external storage while a progress dialog runs.
 * Then install(), posted back to the main thread through m_mainHandler, starts the system
 * installer only if the APK has the same package name and signing certificates as the running app.
 * The back key asks for confirmation before the process exits.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.secondpart.XjggListActivity;
import com.dranemex.jy365.bean.AppVersionBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.utils.VersionUtils;
import com.dranemex.jy365.utils.dialog.ForVersionControlDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*****
 * 首页
 */
public class FirstActivity extends Activity implements INetWorkCallBack,
		View.OnClickListener {
	/**
	 * left opens MainActivity and right opens XjggListActivity; see onClick.
	 */
	private LinearLayout right, left;
	/**
	 * Created in appDownload on the UI thread; the download thread later posts install() to it, so
	 * appDownload must run before downFile.
	 */
	private Handler m_mainHandler;
	private ProgressDialog m_progressDlg;
	/**
	 * The same name is used when the download writes the file and when install() reopens it, so
	 * both always refer to one file.
	 */
	private String appName = "交易365.apk";
	/**
	 * Kept so that appDownload can dismiss the update dialog after the user confirms.
	 */
	private ForVersionControlDialog versionControlDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		left = (LinearLayout) findViewById(R.id.first_ll_left);
		right = (LinearLayout) findViewById(R.id.first_ll_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// Runs on every creation of this activity; the reply arrives in onNetWorkResponse under
		// request id 1.
		checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_ll_left:
			ActivityTools.goNextActivity(this, MainActivity.class);
			break;
		case R.id.first_ll_right:
			ActivityTools.goNextActivity(this, XjggListActivity.class);
			break;
		}

	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1:
			try {
				String json = response.toString();
				Log.e("版本控制 ", json);
				AppVersionBean bean = new AppVersionBean();
				Gson gson = new Gson();
				bean = gson.fromJson(json, AppVersionBean.class);
				// Only status "200" is acted on; a parse failure, missing data or a bad version
				// string is swallowed by the catch, and no dialog appears.
				if ("200".equals(bean.status)) {
					String serviceVersion = bean.data.versionNumber;
					String myVersion = VersionUtils.getAppVersionName(this);
					if (isNewer(serviceVersion, myVersion)) {
						showUpdateDialog(bean.data.content, bean.data.url);
					}
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	// 按点分段逐段比较数字:1.10 比 1.9 新,三段的版本号也能比
	private static boolean isNewer(String serviceVersion, String myVersion) {
		// Example: "1.10" vs "1.9" splits to [1,10] and [1,9]; index 0 is equal, index 1 gives 10
		// > 9, so the result is true. A segment that is not a number throws NumberFormatException,
		// which the caller's catch absorbs.
		String[] serviceParts = serviceVersion.split("\\."), myParts = myVersion.split("\\.");
		for (int i = 0; i < Math.max(serviceParts.length, myParts.length); i++) {
			// A missing segment counts as 0, so "2.0" vs "2" is equal at every index and returns
			// false.
			int servicePart = i < serviceParts.length ? Integer.parseInt(serviceParts[i]) : 0;
			int myPart = i < myParts.length ? Integer.parseInt(myParts[i]) : 0;
			if (servicePart != myPart) {
				return servicePart > myPart;
			}
		}
		return false;
	}

	private void checkVersion() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The sign is built from the key-sorted map plus a fixed suffix and then MD5-hashed;
		// signstr is added afterwards, so it is not part of its own input.
		map.put("appType", "1");
		String beforeStr = SortKeyUtils.getSign(map)
				+ "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(beforeStr);
		map.put("signstr", encoderPwdByMd5);

		new NetWorkTask(this, null).execute(1, map, 1);
	}

	private void showUpdateDialog(String content, final String appDownloadUrl) {
		// Entries separated by ";" become numbered lines, e.g. "a;b" becomes "1.a\n2.b\n".
		String[] array = content.split(";");
		String desc = "";
		int j = 1;
		for (int i = 0; i < array.length; i++) {
			desc += j++ + "." + array[i] + "\n";
		}
		versionControlDialog = DialogUtil.showForVersion(FirstActivity.this,
				"发现新版本，是否更新？", desc, "取消", "确定", true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appDownload(appDownloadUrl);
					}
				});
	}

	private void appDownload(String filepath) {
		// An empty or null URL only closes the dialog; nothing is downloaded.
		if (filepath == null || filepath.equals("")) {
			versionControlDialog.dismiss();
		} else {
			versionControlDialog.dismiss();
			m_mainHandler = new Handler();
			m_progressDlg = new ProgressDialog(FirstActivity.this);
			m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_progressDlg.setIndeterminate(false);
			m_progressDlg.setTitle("正在下载");
			m_progressDlg.setMessage("请稍候...");
			downFile(filepath);
		}
	}

	// 下载安装包
	private void downFile(final String url) {
		if (m_progressDlg != null) {
			m_progressDlg.show();
		}
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// Content length is -1 when unknown; the length > 0 check below then skips
					// progress updates.
					m_progressDlg.setMax((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						System.out.println("1");
						// Each download overwrites the same file in the external storage root.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								appName);

						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}

					}

					fileOutputStream.flush();

					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Called only after the stream is flushed and closed, so the signature check
					// reads a complete file.
					install();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	private void install() {
		// Dismissing the dialog and starting the installer both happen on the main thread through
		// the handler created in appDownload.
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.dismiss();
				File apk = new File(
						Environment.getExternalStorageDirectory(),
						appName);
				// An APK that fails the check is deleted, and the installer never starts.
				if (!isSignedLikeThisApp(apk)) {
					apk.delete();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
	}

	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that can't be parsed, has no signatures, or declares a different
			// package name.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order and duplicates are ignored; the two sets of certificates
			// must be exactly equal.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back is always consumed here, so the activity never closes by default; the process exits
		// only when the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			DialogUtil.showForTwoButton(FirstActivity.this, "您确定要退出程序吗?",
					"取消", "确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// "RBC" is saved before System.exit, because nothing after exit runs.
							SharedPreferencesUtils.saveString(FirstActivity.this, "RBC", "1");
							System.exit(0);
						}
					});
			flag = true;
		} 
		return flag;
	};

}
