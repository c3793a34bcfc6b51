/*
 * Wraps device queries and contact writes: external storage state and free space, telephony and
 * Wi-Fi identifiers, default display size, and the contacts provider. Each method gets its system
 * service or resolver from the given Context on every call and keeps no state. getDeviceInfo
 * combines the identifier lookups into one JSON string, with fallbacks when a value is missing.
 */
package com.torsalia.develop.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

public class PhoneUtil {
	/**
	 *
	 * 描述： 判断sd卡是否存在
	 */
	public static boolean isSdCardExists() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 *
	 * 描述：sd卡路径
	 */
	public static  String getSdCardRootPath(){
		return  Environment.getExternalStorageDirectory().getPath();


	}
	/**
	 *
	 * 描述： sd卡容量是否足够
	 */
	public static boolean isSdCardAvailableSizeEnough(int sizeM){
		boolean result=false;
		if(isSdCardExists()){
			StatFs inStatFs = new StatFs(getSdCardRootPath());
			long blockSize  = inStatFs.getBlockSize(); // 每个block 占字节数
			long availaBlocks = inStatFs.getAvailableBlocks(); // 可使用的Block的数量
			// Free bytes are blocks times block size, cut to whole megabytes by integer division:
			// 262144 blocks of 4096 bytes give 1024.
			int availaSize =(int)(availaBlocks * blockSize/1024/1024);
			// The comparison is strict, so 1024 free megabytes with sizeM 1024 returns false.
			if(availaSize>sizeM)// 注意单位M
				result=true;

		}
		return  result;
	}
	/**
	 *
	 * 描述：获取imei标识
	 */
	public static String getImeiId(Context con) {

		TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	/**
	 *
	 * 描述：获取mac地址
	 */
	public static String getMacAddress(Context con) {
		WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return macAddress;
	}
	/**
	 *
	 * 描述：获取屏幕高度
	 */
	public static int getScreenHeight(Context con) {
		WindowManager mWindowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		return mWindowManager.getDefaultDisplay().getHeight();
	}
	/**
	 *
	 * 描述：获取屏幕宽度
	 */
	public static int getScreenWidth(Context con) {
		WindowManager mWindowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		return mWindowManager.getDefaultDisplay().getWidth();
	}
	/**
	 *
	 * 描述：添加联系人
	 *
	 * @param phone
	 * @param name
	 */
	public static void addContact(Context ctx,String name,String phone) {
		ContentValues values = new ContentValues();
		Uri rawContactUri = ctx.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
		// The empty insert creates a raw contact. Its new id, parsed from the returned URI, links
		// the name row and the phone row that follow.
		long rawContactsId = ContentUris.parseId(rawContactUri);
		// values is reused, so it is cleared before each row; otherwise columns from the previous
		// row would go into the next insert.
		values.clear();
		//存入联系人
		values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactsId);
		values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		ctx.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();
		//存入电话
		values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactsId);
		values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
 		ctx.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}
	/**
	 *
	 * 描述：是否已存在联系人
	 *
	 * @param phone
	 */
	public static boolean isContainsPhone(Context ctx,String phone) {
		String[] PHONES_PROJECTION = new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID
		};
		final int PHONES_NUMBER_INDEX = 1;
		ContentResolver resolver = ctx.getContentResolver();
		// Selects only rows whose stored number equals phone exactly, so the same number written
		// with other spacing or a prefix does not match.
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
				ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{phone}, null);
		if (phoneCursor != null) {
			String phoneNumber = null;
			while (phoneCursor.moveToNext()) {
				//得到手机号码
				phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
			}
			phoneCursor.close();
			// The result depends on the number in the last row visited. With no matching rows,
			// phoneNumber stays null and false is returned.
			if(!TextUtils.isEmpty(phoneNumber))
				return true;
		}
		return false;

	}

	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// The device id falls back first to the Wi-Fi MAC and then to
			// Settings.Secure.ANDROID_ID, each time when the earlier value is null or empty.
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}

			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
