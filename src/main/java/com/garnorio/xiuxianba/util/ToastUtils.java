/*
 * Shows short or long toasts from a string resource or plain text, optionally placed with a
 * gravity and x/y offsets. Each call builds and shows a new Toast, so repeated calls queue up
 * rather than replace one another.
 */
package com.garnorio.xiuxianba.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示吐司
 * 
 */
public class ToastUtils {
	public static void toast(Context context, int stringResId) {
		Toast.makeText(context, context.getString(stringResId),
				Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int stringResId, int gravity,int xOffset,int yOffset) {
		Toast toast = Toast.makeText(context, context.getString(stringResId),
				Toast.LENGTH_SHORT);
		// The position is set before show() so the toast appears there.
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	public static void toastLong(Context context, int stringResId) {
		Toast.makeText(context, context.getString(stringResId),
				Toast.LENGTH_LONG).show();
	}

	public static void toastLong(Context context, int stringResId, int gravity,int xOffset,int yOffset) {
		Toast toast = Toast.makeText(context, context.getString(stringResId),
				Toast.LENGTH_LONG);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
