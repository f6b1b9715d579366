/*
 * Builds the account screen. onCreate binds the views, reads stored settings and sets the update
 * and flower badges. onResume redraws the user area from the user record held in Config, so coming
 * back from the login or settings screens shows current data. One click listener class routes each
 * row to another screen or to a dialog. The update row chains a confirmation dialog, a download
 * dialog and a package signature check before handing the file to the system installer. Two
 * handlers run work on the main thread: one resets the hidden tap counter, the other shows the
 * download-failure dialog.
 */
package com.dalnetro.skradio.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.dialog.CustomDialog;
import com.dalnetro.skradio.extend.dialog.ProgressBarDialog;
import com.dalnetro.skradio.extend.imageview.SelectableRoundedImageView;
import com.dalnetro.skradio.global.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 我的界面，包括设置界面，反馈，喜欢我们等等
 */
public class MyActivity extends Activity {

	private SelectableRoundedImageView user_image;
	private TextView login;
	private Button my_about, my_click_like, my_collection, my_opinion,
			my_out_login, set_up2, my_update, my_huiyuan, my_flower_num;
	private RelativeLayout my_about_rl, my_huiyuan_rl, my_click_like_rl,
			my_collection_rl, my_opinion_rl, my_out_login_rl, set_up2_rl,
			my_update_rl, my_flower_rl;
	private TextView user_name;
	private ImageView my_new, my_flower_new;
	/**
	 * Created in onCreate. Every later read or write of stored user data, versions and flower
	 * state goes through it, so it must exist before initUserInfo runs.
	 */
	private Config config;
	/**
	 * flowerType 0 means the flower hint has never been opened, which shows the my_flower_new
	 * badge. flowerNum is reloaded on each initUserInfo.
	 */
	private int flowerType, flowerNum;
	/**
	 * oldV is the installed version and newV the version stored in Config. Both are read once in
	 * onCreate and reused by the update row.
	 */
	private String oldV, newV;
	/**
	 * Null while no user is logged in. Login, the logout flow and the member row depend on it.
	 */
	private MyUserInfo userInfo;
	/**
	 * This resets the tap counter used by countTapToRecord().
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			num = 1;
		};
	};

	/**
	 * Shows the download-failure dialog. Error() posts to it from a background thread, and this
	 * handler, created with the activity, builds the dialog on the main thread.
	 */
	Handler handler1 = new Handler() {
		private CustomDialog customDialog;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			customDialog = new CustomDialog(MyActivity.this,
					R.style.mystyle, R.layout.customdialog, "",
					"下载新版本失败，请去应用市场更新版本", "取消", "确定");
			customDialog.show();
			customDialog
					.setDialogClick(new CustomDialog.DialogClick() {

						@Override
						public void Confirm() {
							customDialog.dismiss();
						}

						@Override
						public void Cancel() {
							customDialog.dismiss();
						}
					});
		};
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initView();
		// Must come before the version and flower reads below, and before onResume calls
		// initUserInfo.
		config = new Config(getApplicationContext());
		flowerType = config.getOneFlowerType();
		oldV = Resolve.getVersion(getApplicationContext());
		newV = config.getVersionCode();
		// A strEQstr result of 0 is treated as "no newer version" and hides the new-version badge.
		// The update row repeats the same test.
		if (Resolve.strEQstr(newV, oldV) == 0) {
			my_new.setVisibility(View.GONE);
		} else {
			my_new.setVisibility(View.VISIBLE);
		}
		if (flowerType != 0) {
			my_flower_new.setVisibility(View.GONE);
		} else {
			my_flower_new.setVisibility(View.VISIBLE);
		}

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only once, so a login, a logout or a profile edit made on
		// another screen shows when the user returns.
		initUserInfo();

		MobclickAgent.onResume(getApplicationContext());
	}

	public void initUserInfo() {
		// The user is stored as a JSON string under the key userInfo. A null result from GsonUtils
		// is handled as logged out.
		userInfo = GsonUtils.getUserInfo(config.getUserInfo("userInfo"));
		if (userInfo != null) {
			my_out_login_rl.setVisibility(View.VISIBLE);
			set_up2_rl.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			user_name.setVisibility(View.VISIBLE);
			String user_name_str = userInfo.getName();
			String user_iamge_url = userInfo.getImage();
			if (Resolve.strIsNotEmpty(user_name_str)) {
				user_name.setText(user_name_str);
			} else {
				user_name.setText("点击设置相关信息");
			}

			if (Resolve.strIsNotEmpty(user_iamge_url)) {
				SkRadioApplication.getImageLoader().displayImage(user_iamge_url,
						user_image, SkRadioApplication.initDisplayImageOptions());
			} else {
				user_image.setImageDrawable(getResources().getDrawable(
						R.drawable.my_image2));
			}
			// The member row is shown only when the stored isPay flag is non-zero.
			if (userInfo.getIsPay() == 0) {
				my_huiyuan_rl.setVisibility(View.GONE);
			} else {
				my_huiyuan_rl.setVisibility(View.VISIBLE);
			}
			// Flower counts are kept per user id. The logged-out branch reads the count stored
			// under the id "0".
			flowerNum = config.getUserFlowerCount(userInfo.getUserid());
		} else {

			my_huiyuan_rl.setVisibility(View.GONE);
			my_out_login_rl.setVisibility(View.GONE);
			set_up2_rl.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			user_name.setVisibility(View.GONE);
			user_image.setImageDrawable(getResources().getDrawable(
					R.drawable.my_image2));
			flowerNum = config.getUserFlowerCount("0");
		}
		// Concatenating with an empty string turns the int into text. Passing a bare int to
		// setText would be read as a string resource id.
		my_flower_num.setText("" + flowerNum);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	/**
	 * Looks up every view, applies the shared light typeface and attaches its own
	 * MyOnClickListener to the back button and to each of the nine rows. my_flower and back are
	 * locals because nothing reads them later.
	 */
	private void initView() {
		my_about = (Button) findViewById(R.id.my_about);
		my_click_like = (Button) findViewById(R.id.my_click_like);
		my_collection = (Button) findViewById(R.id.my_collection);
		my_opinion = (Button) findViewById(R.id.my_opinion);
		my_out_login = (Button) findViewById(R.id.my_out_login);
		set_up2 = (Button) findViewById(R.id.set_up2);
		my_update = (Button) findViewById(R.id.my_update);
		user_image = (SelectableRoundedImageView) findViewById(R.id.my_user_image);

		login = (TextView) findViewById(R.id.my_user_login);
		user_name = (TextView) findViewById(R.id.my_user_name);
		my_huiyuan = (Button) findViewById(R.id.my_huiyuan);
		Button my_flower = (Button) findViewById(R.id.my_flower);
		my_flower_num = (Button) findViewById(R.id.my_flower_num);
		my_flower_new = (ImageView) findViewById(R.id.my_flower_new);
		ImageView back = (ImageView) findViewById(R.id.activity_title2_back);
		back.setOnClickListener(new MyOnClickListener());
		my_about.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_click_like.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_collection.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_opinion.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_out_login.setTypeface(SkRadioApplication.getXiTextTypeface());
		set_up2.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_update.setTypeface(SkRadioApplication.getXiTextTypeface());
		login.setTypeface(SkRadioApplication.getXiTextTypeface());
		user_name.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_huiyuan.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_flower.setTypeface(SkRadioApplication.getXiTextTypeface());
		my_flower_num.setTypeface(SkRadioApplication.getXiTextTypeface());

		my_about_rl = (RelativeLayout) findViewById(R.id.my_about_rl);
		my_huiyuan_rl = (RelativeLayout) findViewById(R.id.my_huiyuan_rl);
		my_click_like_rl = (RelativeLayout) findViewById(R.id.my_click_like_rl);
		my_collection_rl = (RelativeLayout) findViewById(R.id.my_collection_rl);
		my_opinion_rl = (RelativeLayout) findViewById(R.id.my_opinion_rl);
		my_out_login_rl = (RelativeLayout) findViewById(R.id.my_out_login_rl);
		set_up2_rl = (RelativeLayout) findViewById(R.id.set_up2_rl);
		my_update_rl = (RelativeLayout) findViewById(R.id.my_update_rl);
		my_flower_rl = (RelativeLayout) findViewById(R.id.my_flower_rl);
		my_new = (ImageView) findViewById(R.id.my_new);

		my_opinion_rl.setOnClickListener(new MyOnClickListener());
		my_about_rl.setOnClickListener(new MyOnClickListener());
		my_update_rl.setOnClickListener(new MyOnClickListener());
		my_collection_rl.setOnClickListener(new MyOnClickListener());
		my_out_login_rl.setOnClickListener(new MyOnClickListener());
		my_huiyuan_rl.setOnClickListener(new MyOnClickListener());
		set_up2_rl.setOnClickListener(new MyOnClickListener());
		my_flower_rl.setOnClickListener(new MyOnClickListener());
		my_click_like_rl.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * Handles the back button and all nine rows registered in initView, choosing the branch by
	 * view id.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Holds the current update dialog so the anonymous callbacks can dismiss it. It is
		 * replaced each time the update row is tapped.
		 */
		private CustomDialog customDialog;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_title2_back:
				MyActivity.this.finish();
				break;
			case R.id.my_collection_rl:
				Intent intent1 = new Intent(MyActivity.this,
						MyCollectionActivity.class);
				MyActivity.this.startActivity(intent1);
				break;
			case R.id.my_huiyuan_rl:

				// This row is made visible only by initUserInfo when userInfo is non-null, so
				// userInfo is read here without a null check. The id extra is the MD5 of userid_km
				// placed between two random strings. The userid extra is the raw userid_km behind
				// a random prefix.
				String user_km = MyActivity.this.userInfo.getUserid_km();
				user_km = Resolve.getMD5(user_km);
				String qian = Resolve.createRandom(false, 5);
				String hou = Resolve.createRandom(false, 5);
				String id = qian + user_km + hou;
				String num = Resolve.createRandom(false, 2);
				String userid = num + MyActivity.this.userInfo.getUserid_km();
				Intent intent = new Intent(MyActivity.this,
						MyHuiYuanActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("userid", userid);
				MyActivity.this.startActivity(intent);
				break;
			case R.id.my_opinion_rl:
				Intent intent2 = new Intent(MyActivity.this,
						OpinionActivity.class);
				MyActivity.this.startActivity(intent2);
				break;
			case R.id.my_about_rl:
				Intent intent3 = new Intent(MyActivity.this,
						AboutUsActivity.class);
				MyActivity.this.startActivity(intent3);
				break;
			case R.id.my_click_like_rl:
				Intent intent4 = new Intent(MyActivity.this,
						LikeMyAppActivity.class);
				MyActivity.this.startActivity(intent4);
				break;
			case R.id.set_up2_rl:
				Intent intent5 = new Intent(MyActivity.this,
						MySetUpActivity.class);
				MyActivity.this.startActivity(intent5);
				break;
			case R.id.my_update_rl:
				// 检查用户是否有新版本
				if (Resolve.strIsNotEmpty(newV)) {
					if (Resolve.strEQstr(newV, oldV) == 0) {
						customDialog = new CustomDialog(MyActivity.this,
								R.style.mystyle, R.layout.customdialog, "",
								"        已是最新版本              ", null, "确定");
						customDialog.show();
						customDialog
								.setDialogClick(new CustomDialog.DialogClick() {

									@Override
									public void Confirm() {
										customDialog.dismiss();
									}

									@Override
									public void Cancel() {
										customDialog.dismiss();
									}
								});
					} else {
						customDialog = new CustomDialog(MyActivity.this,
								R.style.mystyle, R.layout.customdialog, "",
								"发现新版本，是否下载？", "取消", "确定");
						customDialog.show();
						customDialog
								.setDialogClick(new CustomDialog.DialogClick() {
									private ProgressBarDialog barDialog;

									@Override
									public void Confirm() {
										customDialog.dismiss();
										barDialog = new ProgressBarDialog(
												MyActivity.this,
												R.style.mystyle);
										barDialog
												.setDialogClick(new ProgressBarDialog.AlertDialogClick() {

													@Override
													public void Cancel() {
														barDialog.dismiss();
													}

													@Override
													public void isOk(
															String filePath) {
														// The file goes to the system package installer only
														// when isSignedLikeThisApp accepts it. If it is
														// rejected, the download dialog closes and the
														// failure dialog opens instead.
														if (!isSignedLikeThisApp(filePath)) {
															barDialog.dismiss();
															MyActivity.this.handler1
																	.sendEmptyMessage(0);
															return;
														}
														Intent intent = new Intent(
																"android.intent.action.VIEW");
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent.setDataAndType(
																Uri.fromFile(new File(
																		filePath)),
																"application/vnd.android.package-archive");
														MyActivity.this
																.startActivity(intent);
														barDialog.dismiss();
													}

													@Override
													public void Error() {
														barDialog.dismiss();
														// Error posts to handler1 from a new thread. The
														// handler then shows the dialog on the main thread,
														// whatever thread called Error.
														new Thread(
																new Runnable() {
																	@Override
																	public void run() {
																		MyActivity.this.handler1
																				.sendEmptyMessage(0);
																	}
																}).start();
													}

												});
										barDialog.setCanceledOnTouchOutside(false);// 设置弹窗外点击不消失
										// Together with the line above, this also blocks the back
										// key. The dialog's own Cancel, isOk and Error callbacks
										// are then the only places it is dismissed.
										barDialog.setCancelable(false);
										barDialog.show();
										// The file name is "SmartKids" followed by the new version
										// string; for example, version 2.1 gives SmartKids2.1.
										barDialog.doDownload(config
												.getVersionUrl(), "SmartKids"
												+ newV);
										// 修改dialog的height和width
										WindowManager.LayoutParams layoutParams = barDialog
												.getWindow().getAttributes();
										// Applied after show(). WindowManager.LayoutParams sizes
										// are in raw pixels, so the dialog is 260 px high and 600
										// px wide on every screen density.
										layoutParams.height = 260;
										layoutParams.width = 600;
										barDialog.getWindow().setAttributes(
												layoutParams);
									}

									@Override
									public void Cancel() {
										customDialog.dismiss();
									}
								});
					}
				}
				break;
			case R.id.my_flower_rl:
				// Only the first tap writes 1 to Config and hides the badge. The hint toast shows
				// on every tap.
				if (flowerType == 0) {
					config.setOneFlowerType(1);
					my_flower_new.setVisibility(View.GONE);
				}
				Resolve.centerToast(
						getApplicationContext(),
						"小红花可以送给自己喜欢的主播，登录后每日可领取2朵哦");
				break;
			case R.id.my_out_login_rl:
				CustomDialog dialog = new CustomDialog(MyActivity.this,
						R.style.mystyle, R.layout.customdialog, "",
						"    确定要退出登录吗？    ", "取消", "确定");
				dialog.show();
				dialog.setDialogClick(new CustomDialog.DialogClick() {

					@Override
					public void Confirm() {
						// Clearing the stored user and rerunning initUserInfo switches the screen
						// to the logged-out layout and the guest flower count without leaving the
						// activity.
						config.deleteUserInfo();
						initUserInfo();
						dialog.dismiss();
					}

					@Override
					public void Cancel() {
						dialog.dismiss();
					}
				});
				break;
			}
		}

	}

	public void ToRecord(View view) {
		countTapToRecord();
	}

	/**
	 * Returns true only if the archive at filePath parses, carries at least one signature,
	 * declares this app's package name, and has the same signature set as the installed app. The
	 * signatures are compared as sets, so their order does not matter. A null path or a failed
	 * lookup of the installed package gives false.
	 */
	private boolean isSignedLikeThisApp(String filePath) {
		if (filePath == null) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void Login(View view) {
		// Logged-out users go to the login screen and logged-in users to settings. The choice uses
		// userInfo as it was at the last initUserInfo.
		if (userInfo == null) {
			intent = new Intent(this, LoginActivity.class);
		} else {
			intent = new Intent(this, MySetUpActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * 连续点击计数，每次点击6秒后计数重置，第6次点击进入录音界面
	 */
	private int num = 1;
	/**
	 * Reused by Login for whichever screen it starts.
	 */
	private Intent intent;

	/**
	 * Taps one to five raise num from 1 to 6, and each tap posts a reset six seconds later. The
	 * sixth tap finds num at 6, sets it back to 1 and opens the recording screen. Earlier reset
	 * messages are not removed, so all six taps must fall within six seconds of the first one.
	 */
	private void countTapToRecord() {
		if (num != 6) {
			num++;
			handler.sendEmptyMessageDelayed(0, 6000);
		} else {
			num = 1;
			Intent intent = new Intent(MyActivity.this, MyRecordActivity.class);
			startActivity(intent);
		}
	}
}
