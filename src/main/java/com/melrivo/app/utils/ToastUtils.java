/*
 * Shows toasts from any code through the application instance. Most entry points funnel into
 * showToast(Context, int, String), which keeps one Toast in the toast field and reuses it with
 * setText, so a new message replaces the one on screen instead of queuing behind it. show(String)
 * instead builds a separate short Toast on each call.
 */
package com.melrivo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.melrivo.app.app.JlApplication;

/**
 * Toast统一管理类
 */
public class ToastUtils
{
	private static Toast toast;

	/** 短时间显示Toast **/
	public static void show(int message)
	{
		showToast(JlApplication.getInstance(),Toast.LENGTH_SHORT, message);
	}

	public static void show(String message)
	{
		Toast.makeText(JlApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	/** 长时间显示Toast **/
	public static void showLongToast(int message)
	{
		showToast(JlApplication.getInstance(),Toast.LENGTH_LONG, message);
	}
	public static void showLongToast(String message)
	{
		showToast(JlApplication.getInstance(),Toast.LENGTH_LONG, message);
	}

	private static void showToast(Context context, String message)
	{
		showToast(context, Toast.LENGTH_LONG, message);
	}

	/** 自定义显示Toast时间 **/
	private static void showToast(Context context, int duration, int message)
	{
		// The passed context only resolves the string resource; the Toast itself is always built
		// from JlApplication.
		showToast(context, duration, context.getString(message));
	}

	/** 自定义显示Toast时间 **/
	private static void showToast(Context context, int duration, String message)
	{
		// Null and empty messages are dropped without showing anything.
		if (message != null && !message.equals(""))
		{
			if (toast == null)
			{
				toast = Toast.makeText(JlApplication.getInstance(), message, duration);
			} else
			{
				toast.setText(message);
			}
			toast.show();
		}
	}

	public static void showToastOnUiThread(final Activity ctx,final String message) {
		// A null activity is ignored; otherwise a long toast is shown on that activity's UI
		// thread.
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, message);
				}
			});
		}
	}
}
