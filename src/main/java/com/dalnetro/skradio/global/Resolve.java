/*
 * Static helpers shared across the app: they parse server JSON into bean lists (home modules,
 * flashes, categories, music, anchors), keep a user's collection through Config and GsonUtils,
 * compare version strings, format counts and durations, save and load images under the SD path,
 * send a verify code SMS on a worker thread and run a fly-to-target view animation. The list-level
 * parsers catch JSONException and return null instead of a partial list, while the per-item
 * parsers throw so that one bad item fails the whole list. The only state kept between calls is
 * what Config stores and the counter that judgeCanAppMarket keeps in preferences.
 */
package com.dalnetro.skradio.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.activity.my.LoginActivity;
import com.dalnetro.skradio.activity.my.SMSActivity;
import com.dalnetro.skradio.extend.imageview.SelectableRoundedImageView;
import com.dalnetro.skradio.bean.Anchor;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.Flashs;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Modules;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.DalneTroClass;
import com.dalnetro.skradio.bean.Type;
import com.dalnetro.skradio.utils.FileUtilsKt;
import com.dalnetro.skradio.utils.ResUtilsKt;
import com.dalnetro.skradio.utils.ToolsKt;
import com.dalnetro.skradio.utils.cloopen.CCPRestSmsSDK;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resolve {

	/** sd卡是否可用 **/
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or absent card gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/** 获取时间 yyyyMMddHHmmss 加三位随机数 **/
	public static String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		// Fourteen timestamp digits plus a value from 100 to 999, so the result is always 17
		// characters long.
		String currentTime = sdf.format(new Date()) + getNum(100, 999);
		return currentTime;
	}

	/** 获取随机数 **/
	public static String getNum(int min, int max) {
		// Math.random is in [0,1), so scaling by (max - min + 1) and truncating gives min to max
		// inclusive; for 100 and 999 that is 100 + floor(r * 900).
		int n = min + (int) (Math.random() * (max - min + 1));
		String number = n + "";
		return number;
	}

	/** 获取随机数 **/
	public static String createRandom(boolean numberFlag, int n) {

		// The digit table has 10 characters; the mixed table has 34, with 24 lowercase letters.
		String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
		int len = strTable.length();
		boolean retry = true;
		String retStr = "";
		// The whole string is drawn again from scratch until at least two of its characters are
		// digits.
		do {
			retStr = "";
			int count = 0;
			for (int i = 0; i < n; i++) {
				double dblR = Math.random() * len;
				int intR = (int) Math.floor(dblR);
				char c = strTable.charAt(intR);
				if (('0' <= c) && (c <= '9')) {
					count++;
				}
				retStr += strTable.charAt(intR);
			}
			if (count >= 2) {
				retry = false;
			}
		} while (retry);

		return retStr;
	}

	/**
	 * 把图片保存到录音文件夹中
	 */
	public static String saveMyBitmap(Bitmap mBitmap, String bitName,String userid) {
		// The directory is per user under RecordImage; mkdirs also creates missing parents.
		File mf = new File(Interface.getSDPath() + "RecordImage/"+userid+"/");
		if (!mf.exists()) {
			mf.mkdirs();
		}
		// A file already at this path is overwritten.
		File f = new File(Interface.getSDPath() + "RecordImage/"+userid+"/" + bitName + ".jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Every failure path returns an empty string instead of a path, so callers must check
			// for it.
			return "";
		}
		// Quality 100 is the highest JPEG setting.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// The stream is closed before giving up so the file handle is not left open.
			try {
				fOut.close();
			} catch (IOException ignored) {
			}
			return "";
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// Built the same way as the path on the file above and returned only after close
		// succeeded.
		return Interface.getSDPath() + "RecordImage/"+userid+"/" + bitName + ".jpg";
	}

	/** 判断字符是否非空（非null、非空串、非"null"时返回true） **/
	public static boolean strIsNotEmpty(String str) {
		if (str != null && !"".equals(str) && !"null".equals(str))
			return true;
		else
			return false;
	}

	/** 加载本地图片 **/
	public static Bitmap getLoacalBitmap(String filepath) {
		try {
			FileInputStream fis = new FileInputStream(filepath);
			try {
				// decodeStream gives null when the bytes are not an image; the finally block
				// closes the stream in both cases.
				return BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file gives null, the same as undecodable data.
			return null;
		}
	}

	/***********************************************
	 * 
	 * 居中toast
	 * 
	 ***********************************************/
	public static void centerToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/***********************************************
	 * 
	 * 解析首页typelist
	 * 
	 ***********************************************/
	public static List<Modules> getModuless(JSONObject jsonObject) {
		List<Modules> moduless = new ArrayList<Modules>();
		try {
			// A missing "modules" key or any bad item lands in the catch below, so the caller gets
			// null, not an empty or partial list.
			JSONArray array = jsonObject.getJSONArray("modules");
			for (int i = 0; i < array.length(); i++) {
				Modules modules = getModules(array.getJSONObject(i));
				moduless.add(modules);
			}
			return moduless;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws instead of catching, so a missing field fails the whole list in getModuless.
	 */
	public static Modules getModules(JSONObject jsonObject)
			throws JSONException {
		Modules modules = new Modules();
		modules.setMid(jsonObject.getString("mid"));
		modules.setMtitle(jsonObject.getString("mtitle"));
		// The nested "categorys" array is parsed item by item through getTypes and getType.
		modules.setCategorys(getTypes(jsonObject.getJSONArray("categorys")));
		return modules;
	}

	public static List<Type> getTypes(JSONArray array) throws JSONException {
		List<Type> types = new ArrayList<Type>();
		for (int i = 0; i < array.length(); i++) {
			Type type = getType(array.getJSONObject(i));
			types.add(type);
		}
		return types;
	}

	/**
	 * All four keys are required; a missing one throws JSONException to the caller.
	 */
	public static Type getType(JSONObject jsonObject) throws JSONException {
		Type type = new Type();
		type.setCid(jsonObject.getString("cid"));
		type.setCimage(jsonObject.getString("cimage"));
		type.setCtitle(jsonObject.getString("ctitle"));
		type.setCversion(jsonObject.getString("cversion"));
		return type;
	}

	/***********************************************
	 * 
	 * 解析TopFlash
	 * 
	 ***********************************************/

	public static List<Flashs> getFlashss(JSONObject jsonObject) {
		List<Flashs> flashss = new ArrayList<Flashs>();
		try {
			// Each item must carry image, type and wechat, or the whole list becomes null.
			JSONArray array = jsonObject.getJSONArray("flashs");
			for (int i = 0; i < array.length(); i++) {
				Flashs flashs = new Flashs();
				flashs.setImage(array.getJSONObject(i).getString("image"));
				flashs.setType(array.getJSONObject(i).getString("type"));
				flashs.setWechat(array.getJSONObject(i).getString("wechat"));
				flashss.add(flashs);
			}
			return flashss;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/***********************************************
	 * 
	 * 解析获取分类
	 * 
	 ***********************************************/

	public static List<DalneTroClass> getDalneTroClass(String json) {
		List<DalneTroClass> classes = new ArrayList<DalneTroClass>();
		try {
			// The input is a bare JSON array, not an object wrapping one.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				DalneTroClass dalneTroClass = new DalneTroClass();
				dalneTroClass.setCid(jsonArray.getJSONObject(i).getString(
						"cid"));
				dalneTroClass.setIcon(jsonArray.getJSONObject(i).getString(
						"icon"));
				dalneTroClass.setKey(jsonArray.getJSONObject(i).getString(
						"key"));
				dalneTroClass.setValue(jsonArray.getJSONObject(i).getString(
						"value"));
				classes.add(dalneTroClass);
			}
			return classes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/***********************************************
	 * 
	 * 解析Music
	 * 
	 ***********************************************/
	public static List<Music> getMusicList(String json, String key, int type) {
		List<Music> musics = new ArrayList<Music>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// key names the array inside the top-level object, so one method serves several
			// response shapes.
			JSONArray array = jsonObject.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				Music music = getMusic(array.getJSONObject(i), type);
				musics.add(music);
			}
			return musics;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Music getMusic(JSONObject jsonObject, int type)
			throws JSONException {
		Music music = new Music();
		music.setRid(jsonObject.getString("rid"));
		music.setTitle(jsonObject.getString("title"));
		music.setUrl(jsonObject.getString("url"));
		// type selects which extra fields each item must carry; for example type 1 reads only icon
		// and bdescription, and a type outside 0 to 4 fills only rid, title and url.
		if (type == 0) {
			music.setIcon(jsonObject.getString("icon"));
			music.setCount(jsonObject.getString("count"));
			music.setDuration(jsonObject.getString("duration"));
			music.setAudiotype(jsonObject.getString("audiotype"));
			music.setCategory(jsonObject.getString("category"));
			music.setCversion(jsonObject.getString("cversion"));
			// The JSON key is camel case "lrcUrl" while the setter is setLrcurl.
			music.setLrcurl(jsonObject.getString("lrcUrl"));
		} else if (type == 1) {
			music.setIcon(jsonObject.getString("icon"));
			music.setBdescription(jsonObject.getString("bdescription"));
		} else if (type == 2) {
			music.setIcon(jsonObject.getString("icon"));
			music.setCount(jsonObject.getString("count"));
			music.setDuration(jsonObject.getString("duration"));
			music.setAudiotype(jsonObject.getString("audiotype"));
			music.setPnum(jsonObject.getString("pnum"));
		} else if (type == 3) {
			music.setCount(jsonObject.getString("count"));
			music.setCversion(jsonObject.getString("cversion"));
			music.setDuration(jsonObject.getString("duration"));
			music.setLrcurl(jsonObject.getString("lrcUrl"));
			music.setAudiotype(jsonObject.getString("audiotype"));
		} else if(type ==4){
			music.setIcon(jsonObject.getString("icon"));
			music.setCount(jsonObject.getString("count"));
			music.setDuration(jsonObject.getString("duration"));
			music.setAudiotype(jsonObject.getString("audiotype"));
			music.setBdescription(jsonObject.getString("bdescription"));
		}

		return music;
	}

	/** 获取版本号 **/
	public static String getVersion(Context con) {
		try {
			PackageManager manager = con.getPackageManager();
			// Flag 0 asks for no extra package details; only versionName is read.
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回值 0 无需更新 1 需要提示 2 需要强制安装
	 */
	public static int strEQstr(String webVer, String benVer) {
		// If either version is empty the answer is 0, no update.
		if (!Resolve.strIsNotEmpty(benVer) || !Resolve.strIsNotEmpty(webVer))
			return 0;
		// Split on a literal dot and compared group by group: web "2.1.0" against local "2.0.5"
		// differs at index 1 and gives 1; "2.0.6" against "2.0.5" differs at index 2 and gives 2;
		// "2.0" against "2.0.1" compares only two groups and gives 0. Any difference counts, in
		// either direction, and a non-numeric group throws NumberFormatException.
		String[] webStr = webVer.split("\\.");
		String[] benStr = benVer.split("\\.");
		for (int i = 0; i < Math.min(benStr.length, webStr.length); i++) {
			if (Integer.parseInt(webStr[i]) != Integer.parseInt(benStr[i])) {
				if (i == 0 || i == 1) {// 前两组数不相等
					return 1;
				} else {
					return 2;
				}
			}
		}
		return 0;
	}

	public static String getNumToStr(String strNum) {
		if (strIsNotEmpty(strNum)) {
			int num = Integer.parseInt(strNum);
			// Divides by ten thousand and keeps one decimal: "12345" gives 1.2345, formatted
			// "1.2", returned "1.2万"; "9999" formats to "1.0" and becomes "1.0万"; "9000" formats
			// to "0.9", below 1, so the input is returned unchanged.
			float myriabit = num / 10000.0f;
			DecimalFormat df = new DecimalFormat("0.0");
			String s = df.format(myriabit);
			if (Float.parseFloat(s) >= 1.0) {
				strNum = s + "万";
			}

		} else {
			// Null, empty or "null" input becomes "0".
			strNum = "0";
		}
		return strNum;
	}

	/**
	 * Unlike the other list parsers this takes the array directly; one bad item discards the list,
	 * leaving null.
	 */
	public static List<Anchor> getAnchors(JSONArray array) {
		List<Anchor> anchors = new ArrayList<Anchor>();
		for (int i = 0; i < array.length(); i++) {
			try {
				Anchor anchor = getAnchor(array.getJSONObject(i));
				anchors.add(anchor);
			} catch (JSONException e) {
				e.printStackTrace();
				anchors = null;
				break;
			}
		}
		return anchors;
	}

	public static Anchor getAnchor(JSONObject object) throws JSONException {
		Anchor anchor = new Anchor();
		// The anchor's id, image, name and cversion are stored in a Type as cid, cimage, ctitle
		// and cversion.
		Type type = new Type();
		type.setCid(object.getString("announcerid"));
		type.setCimage(object.getString("image"));
		type.setCtitle(object.getString("name"));
		type.setCversion(object.getString("cversion"));
		anchor.setType(type);
		anchor.setIntroduce(object.getString("introduce"));
		anchor.setMusics(object.getString("musics"));
		anchor.setPlaycount(object.getString("playcount"));
		anchor.setStarcount(object.getString("starcount"));
		anchor.setFansCount(object.getString("fansCount"));
		return anchor;
	}

	/** 获取保存的收藏歌曲 **/
	public static List<CollectionMusic> getCollectionMusics(Context context,
			String userid) {
		// Stays null when nothing is stored for this user.
		List<CollectionMusic> musics = null;
		Config config = new Config(context);
		String musicStr = config.getCollection(userid);
		if (strIsNotEmpty(musicStr)) {
			musics = GsonUtils.getCollectionMusic(context, musicStr);
		}
		return musics;
	}

	/** 保存收藏歌曲到本地 **/
	public static void saveCollectionMusics(Context context,
			List<CollectionMusic> collectionMusics, String userid) {
		Config config = new Config(context);
		// The whole list is serialised and replaces any text stored before for this user.
		String str = GsonUtils.EntityToString(context, collectionMusics);
		config.setCollection(userid, str);
	}

	public static int getContainsIndex(List<CollectionMusic> collectionMusics,
			String title) {
		// Matches by title and returns the first index; a null list or no match gives -1, and
		// title itself must not be null.
		if (collectionMusics != null)
			for (int i = 0; i < collectionMusics.size(); i++) {
				if (title.equals(collectionMusics.get(i).getTitle()))
					return i;
			}
		return -1;
	}

	/**
	 * 获取收藏的专辑的Title
	 **/
	public static Set<String> getCollectionTitles(
			List<CollectionMusic> collectionMusics) {
		// Never returns null; a null list gives an empty set, and repeated titles collapse into
		// one entry.
		Set<String> collectionTitles = new HashSet<String>();
		if (collectionMusics != null) {
			for (int i = 0; i < collectionMusics.size(); i++) {
				collectionTitles.add(collectionMusics.get(i).getTitle());
			}
			return collectionTitles;
		} else {
			return collectionTitles;
		}

	}

	/************* 判断是否收藏 *******************************/
	public static boolean isCollectionMusic(
			List<CollectionMusic> collectionMusics, Music music) {
		if (collectionMusics != null) {
			for (int i = 0; i < collectionMusics.size(); i++) {
				// A track counts as collected when its rid is in any entry's cid set.
				Set<String> cids = collectionMusics.get(i).getCid();
				if (cids != null && cids.contains(music.getRid())) {
					return true;
				}
			}
		}
		return false;
	}

	/************* 取消收藏 *********************************/
	public static List<CollectionMusic> cancelCollectionMusic(
			List<CollectionMusic> collectionMusics, Music music) {
		// Changes the entries in place and returns the same list: the rid leaves every cid set and
		// every track with that rid leaves every entry's music list.
		for (int i = 0; i < collectionMusics.size(); i++) {
			Set<String> cids = collectionMusics.get(i).getCid();
			if (cids != null && cids.contains(music.getRid())) {
				cids.remove(music.getRid());
				collectionMusics.get(i).setCid(cids);
			}
			List<Music> mMusics = collectionMusics.get(i).getMusics();
			if (mMusics != null) {
				for (int j = 0; j < mMusics.size(); j++) {
					if (mMusics.get(j).getRid().equals(music.getRid())) {
						mMusics.remove(j);
						collectionMusics.get(i).setMusics(mMusics);
						// Stepping j back rechecks the element that shifted into index j after the
						// removal.
						j--;
					}
				}
			}

		}
		return collectionMusics;
	}

	public static boolean isPhone(String number) {
		Log.i("iii", number);
		// Matches eleven digits: a leading 1, then 3, 5 or 8 and any digit, or 45, 47, 70, 76, 77
		// or 78, then eight more digits.
		Pattern p = Pattern
				.compile("^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$");
		Matcher m = p.matcher(number);
		return m.matches();

	}

	/***************************************************************
	 * md5加密
	 * 
	 ***************************************************************/
	public static String getMD5(String val) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					val.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		// Bytes below 0x10 get a leading zero so each byte gives exactly two hex characters, 32
		// for an MD5 digest.
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/***************************************************************
	 * 初始化短信
	 * 
	 ***************************************************************/
	public static void initSMS(final String phone, final Context context,
			final int type, final String password, final String userid,
			String sms) {

		// The Handler binds to the calling thread's Looper, so this must be called from the main
		// thread; the toasts below are posted back through it.
		final Handler mHandler = new Handler();
		final String sms_str;
		if (sms == null) {
			// 四位验证码 1000-9999
			sms_str = String.valueOf(1000 + new SecureRandom().nextInt(9000));
		} else {
			sms_str = sms;
		}
		// The network request runs on a new thread; its results reach the UI through the Handler
		// or startActivity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CCPRestSmsSDK restAPI = new CCPRestSmsSDK();
				restAPI.init("app.cloopen.com", "8883");
				restAPI.setAccount("YOUR_ACCOUNT_SID",
						"YOUR_AUTH_TOKEN");
				restAPI.setAppId("YOUR_APP_ID");

				// The code travels as the first template parameter.
				HashMap<String, Object> result = restAPI.sendTemplateSMS(phone,
						"79702", new String[] { sms_str, "2" });
				if ("000000".equals(result.get("statusCode"))) {
					// Only type 0 opens the SMS screen, passing the sent code with phone, password
					// and userId; any other type only sends.
					if (type == 0) {
						Intent intent = new Intent(context, SMSActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("password", password);
						intent.putExtra("userId", userid);
						intent.putExtra("sms", sms_str);
						// NEW_TASK is required to start an activity from a context that may not be
						// an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						// Closes the login screen through its static instance when it is still
						// set.
						if (LoginActivity.instan != null) {
							LoginActivity.instan.finish();
						}
					}
				} else if (result.get("statusCode").equals("160040")) {
					mHandler.post(new Runnable() {
						public void run() {
							centerToast(context, "短信发送次数超过限额");
						}
					});
				} else if (result.get("statusCode").equals("160038")) {
					mHandler.post(new Runnable() {
						public void run() {
							centerToast(context, "请求过于频繁，请稍后重试");
						}
					});
				} else {
					mHandler.post(new Runnable() {
						public void run() {
							centerToast(context, context.getResources()
									.getString(R.string.intent_error));
						}
					});
				}
			}
		}).start();

	}

	public static String getDay(String day, int days) {
		// day must be in yyyy-MM-dd form; the lenient Calendar carries a day count past the month
		// end into the next month, and a negative days value goes back.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			date1 = simpleDateFormat.parse(day);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Calendar now = Calendar.getInstance();
		now.setTime(date1);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + days);
		return simpleDateFormat.format(now.getTime());
	}

	public static void setAnim(final View v, int[] start_location,
			ViewGroup viewGroup, SelectableRoundedImageView ss) {

		ViewGroup anim_mask_layout = viewGroup;
		// The moving view is added to the group first, then placed by margins at the start point.
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

		int[] end_location = new int[2];
		ss.getLocationInWindow(end_location);

		// The end point is the target's window position relative to the start, moved 40 pixels
		// right and down.
		int endX = end_location[0] - start_location[0] + 40;
		int endY = end_location[1] - start_location[1] + 40;

		// 动画
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// false lets each child keep its own interpolator; the 800 ms duration set below applies
		// to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Shown when the flight starts and set GONE when it ends, so the copy vanishes at
				// the target.
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}

	private static View addViewToAnimLayout(ViewGroup vg, View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins place the view at the start coordinates only when the group honours
		// LinearLayout margins.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	public static boolean IsToday(String day) throws ParseException {
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		// "MMdd" parses into year 1970, so only month and day of month are compared with today and
		// the year is ignored.
		Date date = new SimpleDateFormat("MMdd", Locale.CHINA).parse(day);
		cal.setTime(date);
		if (cal.get(Calendar.MONTH) == pre.get(Calendar.MONTH)) {
			int diffDay = cal.get(Calendar.DAY_OF_MONTH)
					- pre.get(Calendar.DAY_OF_MONTH);
			if (diffDay == 0) {
				return true;
			}
		}
		return false;
	}


	/** True when the text is neither null nor empty after trimming. */
	public static boolean strIsNotNull(String str) {
		// Whitespace only counts as empty here, unlike strIsNotEmpty, while the literal "null"
		// passes.
		return str != null && str.trim().length() > 0;
	}

	/** Short toast through the application context. */
	public static void shortToast(String msg) {
		ResUtilsKt.shortToast(msg);
	}

	/** A string resource through the application context. */
	public static String getString(int resId) {
		return ResUtilsKt.getTextRes(resId);
	}

	/** Milliseconds as "mm:ss". */
	public static String getStrTime(int time) {
		return ToolsKt.getStrTime(time);
	}

	/** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
	public static String formattedTime(long second) {
		// For example 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, "1:02:05"; 125
		// seconds gives "02:05".
		long hours = TimeUnit.SECONDS.toHours(second);
		long minutes = TimeUnit.SECONDS.toMinutes(second) % 60;
		long seconds = second % 60;
		if (hours > 0) {
			return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
	}

	public static boolean deleteFileByPath(String path) {
		return FileUtilsKt.deleteFilebyPath(path);
	}

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Paints the status bar (the bar above the title) in the given colour resource. */
	public static void setTagTitleColor(Activity activity, int colorRes) {
		// setStatusBarColor exists from API 21; on older systems nothing changes.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	/** How many detail screens are opened between two invitations to rate the app in a market. */
	private static final int APP_MARKET_INTERVAL = 10;

	/**
	 * Counts each call (a detail screen coming to the front); every APP_MARKET_INTERVAL-th call
	 * answers true, when the caller invites the user to rate the app in a market.
	 */
	public static boolean judgeCanAppMarket() {
		// The counter lives in its own preference file under the key "count".
		SharedPreferences sp = App.getAppContext().getSharedPreferences(com.dalnetro.skradio.app.Interface.APP_MARKET_SP, Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0) + 1;
		boolean show = count >= APP_MARKET_INTERVAL;
		// The counter resets to 0 when the answer is true: a stored 9 becomes 10, the call returns
		// true and 0 is stored.
		sp.edit().putInt("count", show ? 0 : count).apply();
		return show;
	}

	/**
	 * The anchor station's music as a playable Music: the fields both have under the same JSON
	 * name (id, title, icon, audio address ...) are carried over.
	 */
	public static com.dalnetro.skradio.data.dto.Music StationMusicToMusic(com.dalnetro.skradio.data.dto.StationMusic stationMusic) {
		Gson gson = new Gson();
		// A JSON round trip copies fields by their serialised names; fields with no match on the
		// other side keep Gson's defaults.
		return gson.fromJson(gson.toJson(stationMusic), com.dalnetro.skradio.data.dto.Music.class);
	}

	/** Told whether a verify code SMS went out. */
	public interface SendSMSCallback {
		void success();

		void fail(String msg);
	}

}
