/*
 * Wraps SharedPreferences: each setter/getter pair uses its own named preference file, opened in
 * mode 0 (Context.MODE_PRIVATE). Every write uses commit, which is synchronous; its boolean result
 * is not checked. Defaults for missing keys differ by method: "0" for user info, null for
 * versions, collection and flower time, "" for anchor fans, and 0 for the integer values.
 */
package com.dalnetro.skradio.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Config {
	private Context context;

	public Config(Context context) {
		this.context = context;
	}

	/**
	 * 存取用户登陆信息配置
	 */
	public void setUserInfo(String userinfo, String userType) {
		SharedPreferences info = context.getSharedPreferences("user_info", 0);
		Editor editor = info.edit();
		// The type string is the key, so each user-info type keeps one value and a new write
		// replaces it.
		editor.putString(userType, userinfo);
		editor.commit();
	}

	public String getUserInfo(String userType) {
		SharedPreferences infoP = context.getSharedPreferences("user_info", 0);
		// A stored "0" cannot be told apart from a missing entry.
		return infoP.getString(userType, "0");
	}

	public void deleteUserInfo() {
		SharedPreferences info = context.getSharedPreferences("user_info", 0);
		Editor editor = info.edit();
		// Clears every key in user_info, whatever its type; the other preference files are left
		// untouched.
		editor.clear();
		editor.commit();
	}

	/**
	 * 存取软件版本号信息配置
	 */
	public void setVersionCode(String versionCode) {
		SharedPreferences info = context
				.getSharedPreferences("version_info", 0);
		Editor editor = info.edit();
		// VersionCode and VersionUrl share the version_info file under separate keys.
		editor.putString("VersionCode", versionCode);
		editor.commit();
	}

	public String getVersionCode() {
		SharedPreferences infoP = context.getSharedPreferences("version_info",
				0);
		return infoP.getString("VersionCode", null);
	}

	/**
	 * 存取版本地址信息配置
	 */
	public void setVersionUrl(String versionUrl) {
		SharedPreferences info = context
				.getSharedPreferences("version_info", 0);
		Editor editor = info.edit();
		editor.putString("VersionUrl", versionUrl);
		editor.commit();
	}

	public String getVersionUrl() {
		SharedPreferences infoP = context.getSharedPreferences("version_info",
				0);
		return infoP.getString("VersionUrl", null);
	}

	/**
	 * 存取主播粉丝信息配置
	 */
	public void setAnchorFans(String anchorFans, String userid) {
		SharedPreferences info = context.getSharedPreferences("anchorfans_info",
				0);
		Editor editor = info.edit();
		// One fans string per user id; writing again replaces it.
		editor.putString(userid, anchorFans);
		editor.commit();
	}

	public String getAnchorFans(String userid) {
		SharedPreferences infoP = context.getSharedPreferences(
				"anchorfans_info", 0);
		// Returns an empty string rather than null when nothing is stored for this user.
		return infoP.getString(userid, "");
	}

	/**
	 * 存取收藏节目组信息配置
	 */
	public void setCollection(String userid, String collection) {
		SharedPreferences info = context.getSharedPreferences(
				"collection_info", 0);
		Editor editor = info.edit();
		editor.putString(userid, collection);
		editor.commit();
	}

	public String getCollection(String userid) {
		SharedPreferences infoP = context.getSharedPreferences(
				"collection_info", 0);
		// Returns null when no collection string is stored for this user.
		return infoP.getString(userid, null);
	}

	/**
	 * 存取用户鲜花数量信息配置
	 */
	public void setUserFlowerCount(String userid, int num) {
		SharedPreferences info = context.getSharedPreferences(
				"user_flower_info", 0);
		Editor editor = info.edit();
		// Stored as an int per user id; the getter returns 0 when the user has no entry.
		editor.putInt(userid, num);
		editor.commit();
	}

	public int getUserFlowerCount(String userid) {
		SharedPreferences info = context.getSharedPreferences(
				"user_flower_info", 0);
		return info.getInt(userid, 0);
	}

	/**
	 * 记录上次赠送鲜花时间信息配置
	 */
	public void setGiveFlowerTime(String time) {
		SharedPreferences info = context.getSharedPreferences(
				"flower_time_info", 0);
		Editor editor = info.edit();
		// Stored as a string in whatever format the caller passes; the getter returns null until
		// the first write.
		editor.putString("time", time);
		editor.commit();
	}

	public String getGiveFlowerTime() {
		SharedPreferences info = context.getSharedPreferences(
				"flower_time_info", 0);
		return info.getString("time", null);
	}
	
	/**
	 * 添加鲜花方式
	 */
	public void setOneFlowerType(int type){
		SharedPreferences info = context.getSharedPreferences(
				"flower_type_info", 0);
		Editor editor = info.edit();
		// Single shared int under key "type"; the getter returns 0 when unset.
		editor.putInt("type", type);
		editor.commit();
	}
	
	public int getOneFlowerType(){
		SharedPreferences info = context.getSharedPreferences(
				"flower_type_info", 0);
		return info.getInt("type", 0);
	}
}
