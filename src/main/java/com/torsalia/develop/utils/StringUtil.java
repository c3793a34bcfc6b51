/*
 * Holds input patterns and format checks for phone numbers, postcodes and registration numbers,
 * plus a length count that weighs wide characters double and a password hash. The format checks
 * return false for null instead of throwing.
 */
package com.torsalia.develop.utils;

import android.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class StringUtil {

	/** 账号：字母、数字，长度8-20之间 */
	public static final String USER_ACCOUNT_REGULAR_EXPRESSION = "^[A-Za-z0-9]{8,20}$";
	/** 密码：字母、数字，长度8-16之间 */
	public static final String USER_PASSWORD_REGULAR_EXPRESSION = "^[A-Za-z0-9]{8,16}$";
	/** 昵称：字母、数字、中文，长度0-20之间 */
	public static final String USER_NAME_REGULAR_EXPRESSION = "^[A-Za-z0-9\u4e00-\u9fa5]{0,20}$";
	/** 手机号：1开头的11位数字，第二位3-9 */
	public static final String USER_PHONE_REGULAR_EXPRESSION = "^1[3-9]\\d{9}$";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 描述：手机号或固定电话（区号可带“-”，可省略）
	 */
	public static boolean isTelNO(String str) {
		// A landline is an optional 0 followed by 2 or 3 more digits and an optional hyphen, then
		// 7 or 8 digits. So a four-digit area code, a hyphen and seven digits passes, and so do
		// eight bare digits.
		return str != null && (str.matches(USER_PHONE_REGULAR_EXPRESSION) || str.matches("^(0\\d{2,3}-?)?\\d{7,8}$"));
	}

	/**
	 * 描述：邮政编码，6位数字
	 */
	public static boolean isZipNO(String str) {
		return str != null && str.matches("^\\d{6}$");
	}

	/**
	 * 描述：是否为注册号（13或15位数字）或18位统一社会信用代码，否则视为企业名称
	 */
	public static boolean isRegistrationMark(String str) {
		return str != null && str.matches("^(\\d{13}|\\d{15}|[0-9A-Z]{18})$");
	}

	/**
	 * 描述：字符串长度，中文等双字节字符计2
	 */
	public static int str2Length(String str) {
		// Every character outside 0x00-0xff becomes two asterisks before counting, so "ab中文"
		// measures 2 + 4 = 6.
		return str == null ? 0 : str.replaceAll("[^\\x00-\\xff]", "**").length();
	}

	/**
	 * 描述：密码的加盐散列（PBKDF2，以账号为盐）；本地只保存它，不保存密码本身
	 */
	public static String hashPassword(String account, String password) {
		try {
			// A null account is salted as the text "null". A null password fails inside the try
			// and surfaces as IllegalStateException.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), String.valueOf(account).getBytes("UTF-8"), 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(),
					Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
