/*
 * Stores the user's name, a password hash and a first-launch flag in the private preferences file
 * "UserInfo", and holds the parsed login data in memory, all reached through the shared instance.
 * savePasswordInfo reads the saved username to build its hash, so saveUserNameInfo must run first.
 */
package com.torsalia.develop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsalia.gov.cdgs.entity.Entity_Login;

/**
 * 用户信息保存
 * 
 */
public class InfoUtils {
	private Entity_Login loginEntity;
	public static InfoUtils instance = new InfoUtils();

	/** 保存用户  */
	public void saveUserNameInfo(Context context, String userName) {
		SharedPreferences shared = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		SharedPreferences.Editor editer = shared.edit();
		editer.putString("msg_username", userName);
		editer.commit();
	}

	/** 获取用户  */
	public String getUserNameInfo(Context context) {
		SharedPreferences shared = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		// Returns null when no username has been saved.
		String userName = shared.getString("msg_username", null);
		return userName;
	}

	/** 获取密码的加盐散列（不保存密码本身） */
	public String getPasswordInfo(Context context) {
		SharedPreferences shared = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		String password = shared.getString("msg_password", null);
		return password;
	}
	
	/** 保存密码的加盐散列，不保存密码本身  */
	public void savePasswordInfo(Context context, String password) {
		SharedPreferences shared = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		SharedPreferences.Editor editer = shared.edit();
		// Stores what StringUtil.hashPassword returns for the saved username and the given
		// password; before any username is saved, null goes in as the first argument.
		editer.putString("msg_password", StringUtil.hashPassword(getUserNameInfo(context), password));
		editer.commit();
	}
	
	/** 首次进入应用 */
	public Boolean getFirstLoginInfo(Context context) {
		SharedPreferences shared = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		// Returns false when the flag has never been written.
		boolean isFirst = shared.getBoolean("isFirst", false);
		return isFirst;
	}
	
	public void saveFirstLoginInfo(Context context, boolean isFirst) {
		SharedPreferences shared = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		SharedPreferences.Editor editer = shared.edit();
		editer.putBoolean("isFirst", isFirst);
		editer.commit();
	}

	public void setUserData(String json){
		// getLoginEntity returns null until this runs, and the entity is never written to
		// preferences.
		loginEntity= JsonUtil.jsonToObject(json, Entity_Login.class);
	}
	public Entity_Login getLoginEntity(){
		return loginEntity;

	}
}
