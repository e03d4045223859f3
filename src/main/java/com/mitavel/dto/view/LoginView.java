/*
 * Builds the login screen, sizing its widgets from Constant values, and posts the entered account
 * and password to the server; on success it stores the returned user id, type and name in static
 * Constant fields and switches to the map view. Setting the listeners also starts a background
 * version check that compares the installed versionCode with a number read from the update server.
 * If the server's number is higher, a dialog on the UI thread offers the update. The download
 * thread then saves the archive to external storage while driving a progress dialog, and
 * installApp opens it only when its package name and signatures match this app. The download
 * fields are shared by the dialog callback, the download thread and installApp.
 */
package com.mitavel.dto.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitavel.dto.R;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.model.gson.LoginResult;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.viewmanager.MiddleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginView extends BaseView implements View.OnClickListener {
	private ImageView logoIV;
	private ImageView bottomIV;
	private EditText accountET;
	private EditText pswET;
	private Button loginBTN;

	/**
	 * Byte count reported by the download response, used as the divisor for the progress
	 * percentage.
	 */
	private int appLength;
	private ProgressDialog downloadDialog;
	/**
	 * The copy loop and the install step both run only while this is true.
	 */
	private boolean isRun = true;
	private String fileName;
	/**
	 * Running total of bytes written, added to after each read.
	 */
	private int downloadedLength;

	public LoginView(Context context) {
		super(context);
	}

	@Override
	protected void initMiddle() {
		findViews();
		setListeners();
	}

	private void findViews() {
		middle_view = (ViewGroup) View.inflate(context, R.layout.view_login,
				null);
		logoIV = (ImageView) findViewById(R.id.login_logo);
		bottomIV = (ImageView) findViewById(R.id.login_bottomIV);
		accountET = (EditText) findViewById(R.id.login_accountET);
		pswET = (EditText) findViewById(R.id.login_pswET);
		loginBTN = (Button) findViewById(R.id.login_loginBtn);
		setViewMargins(logoIV, 0, Constant.LOGINLOGOMARGINTOP, 0, 0);
		bottomIV.getLayoutParams().height = Constant.LOGINBOTTOMHEIGHT;
		setWH(accountET, Constant.LOGINCOMMONWIDTH, Constant.LOGINCOMMONHEIGHT);
		setWH(pswET, Constant.LOGINCOMMONWIDTH, Constant.LOGINCOMMONHEIGHT);
		setWH(loginBTN, Constant.LOGINCOMMONWIDTH, Constant.LOGINCOMMONHEIGHT);
		accountET.setTextSize(Constant.LOGINTEXTSIZE);
		pswET.setTextSize(Constant.LOGINTEXTSIZE);
		loginBTN.setTextSize(Constant.LOGINTEXTSIZE);
	}

	@Override
	protected void setListeners() {
		loginBTN.setOnClickListener(this);
		// The update check is started here, so it runs whenever the listeners are set.
		checkUpdate();
	}

	private void checkUpdate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both version lookups return 0 on failure, so a failed server read gives 0 and no
				// dialog appears. For example, local 5 and server 6 shows the dialog, while 6 and
				// 6 does not. The check runs off the UI thread because it does network I/O, and
				// the dialog is posted back through runOnUiThread.
				if (getLocalAppVersion() < getServerAppVersion()) {
					((MainActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUpdateSystem(context);
						}
					});
				}
			}
		}).start();
	}

	// Local app version
	private int getLocalAppVersion() {
		int version = 0;
		try {
			// versionCode of the installed package; stays 0 if the lookup throws.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	// Ask the user whether to download the newer version
	public void showUpdateSystem(Context context) {
		new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.app_name)
				.setMessage(getResString(R.string.dialog_update))
				.setPositiveButton(getResString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadDialog = new ProgressDialog(context);
						downloadDialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						downloadDialog.setCanceledOnTouchOutside(false);
						// A maximum of 100 makes the progress value a percentage.
						downloadDialog.setMax(100);
						downloadDialog.show();
						// The transfer runs on its own thread so the dialog keeps updating.
						new DownLoadAppTask().start();
					}
				}).setNegativeButton(getResString(R.string.dialog_cancel), null).show();
	}

	// Download
	private class DownLoadAppTask extends Thread {
		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(Constant.UPDATE_ADDR + "dtu.apk");
			fileName = "dtu.apk";

			try {
				HttpResponse res = client.execute(get);
				HttpEntity entity = res.getEntity();
				appLength = (int) entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fs = null;

				if (is != null) {
					// If external storage is not mounted, nothing is written and fs stays null.
					// installApp then finds no readable archive, and its signature check rejects
					// it.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								fileName);
						fs = new FileOutputStream(file);
						byte[] bt = new byte[1024];
						int len;
						while ((len = is.read(bt)) != -1 && isRun) {
							downloadedLength += len;
							fs.write(bt, 0, len);
							// The float cast avoids integer division. For example, 512000 of
							// 1024000 bytes gives 0.5 × 100 = 50.
							downloadDialog
									.setProgress((int) ((float) downloadedLength
											/ appLength * 100));
						}
					}
				}
				if (fs != null) {
					fs.flush();
					fs.close();
				}
				if (isRun) {
					installApp();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the progress dialog is closed and a connection-failure toast is
				// posted to the UI thread.
				downloadDialog.dismiss();
				((MainActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToastString(getResString(R.string.toast_connfail));
					}
				});
			}
		}
	}

	// Serverside app version
	private int getServerAppVersion() {
		int version = 0;
		try {
			// The lines of the version file are joined and parsed as one integer, so "12" gives
			// 12. Non-numeric text throws NumberFormatException, which is caught and leaves 0.
			URL url = new URL(Constant.UPDATE_ADDR + "dtuversion.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read each wait up to 60 seconds before throwing.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			InputStream input = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			conn.disconnect();
			version = Integer.parseInt(sb.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	// Install app
	private void installApp() {
		downloadDialog.dismiss();
		File apkFile = new File(Environment.getExternalStorageDirectory(), fileName);
		// An archive that fails the package and signature check is deleted instead of being
		// offered for install.
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type lets the system package installer handle the intent.
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// The downloaded archive must be this package, signed with the same certificates
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			String pkName = context.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, names another package or carries no
			// signatures.
			if (archive == null || !pkName.equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(pkName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so the archive must carry the
			// same certificates in the same order as the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int getViewId() {
		return Constant.ID_VIEW_LOGIN;
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_loginBtn:
			String accountStr = accountET.getEditableText().toString();
			String pswStr = pswET.getEditableText().toString();

			// Only empty fields are rejected here; whitespace-only input still goes to the server.
			if (accountStr.length() == 0 || pswStr.length() == 0) {
				showToastString(getResString(R.string.toast_cannot_be_null));
				return;
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", accountStr);
			params.put("userPwd", pswStr);

			startPostRequest(params, Constant.SERVER_ADDR + Constant.ADDR_POSTLOGININFO, LoginResult.class,
					new Response.Listener<LoginResult>() {
						@Override
						public void onResponse(LoginResult loginResult) {
							// A non-null result field is treated as failure even when pukId is
							// set. Login succeeds only when result is null and pukId is present.
							if (loginResult != null
									&& loginResult.getResult() != null) {
								showToastString(getResString(R.string.toast_login_fail));
							} else if (loginResult != null
									&& loginResult.getPukId() != null) {
								// Static fields make the logged-in user visible to the views
								// opened afterwards.
								Constant.USER_ID = loginResult.getPukId();
								Constant.USER_TYPE = loginResult
										.getJurisdiction();
								Constant.USER_NAME = loginResult.getUserName();
								MiddleManager.getInstance().changeView(
										MainMapView.class);
							} else {
								showToastString(getResString(R.string.toast_login_fail));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network and response-parsing errors show the same toast as a
							// rejected login.
							showToastString(getResString(R.string.toast_login_fail));
						}
					});

			break;

		default:
			break;
		}
	}

}
