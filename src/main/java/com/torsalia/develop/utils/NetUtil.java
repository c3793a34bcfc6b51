/*
 * Reads the active network from ConnectivityManager to tell whether the device is online or on
 * Wi-Fi, and offers a dialog that leads to the system wireless settings. With no active network,
 * both checks return false.
 */
package com.torsalia.develop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.torsalia.sdjh.gov.cdgs.R;

public class NetUtil {

	/**
	 * 描述：是否有可用网络连接
	 */
	public static boolean isAccessNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 描述：当前连接是否为Wi-Fi
	 */
	public static boolean isWifiEnabled(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A connected mobile network returns false; only an active Wi-Fi connection counts.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 描述：提示网络不可用，“设置”打开系统网络设置，“取消”关闭提示
	 */
	public static void setNetworkMethod(final Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_network, null);
		// context must be an Activity, because the dialog helper needs one; any other Context
		// fails this cast with ClassCastException.
		final Dialog dialog = DialogUtil.getCenterDialog((Activity) context, view, true);
		view.findViewById(R.id.btn_NetworkUtil_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the settings screen opens, so it is gone when the
				// user comes back.
				dialog.dismiss();
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		view.findViewById(R.id.btn_NetworkUtil_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
