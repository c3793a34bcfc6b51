/*
 * Builds a titleless, centred dialog around a caller's view; the caller still has to call show.
 */
package com.torsalia.develop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public class DialogUtil {

	/**
	 * 描述：屏幕居中、无标题的dialog，内容为view
	 */
	public static Dialog getCenterDialog(Activity act, View view, boolean cancelable) {
		Dialog dialog = new Dialog(act);
		// This has to come before setContentView, because Android rejects window features
		// requested after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
}
