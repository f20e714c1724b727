/*
 * Static helpers that configure a shared title bar by finding its child views by fixed ids, either
 * in an Activity's content or under a given root View, and then setting text, colour, size,
 * images, click listeners or visibility. Every public method first returns early on a null
 * Activity or View and then looks up the views it needs. Each enable method ends with its view
 * VISIBLE, so one call both updates and shows it. Most methods wrap their work in a try block that
 * swallows failures such as a missing view, a wrong view type or a colour string that
 * Color.parseColor rejects, so the bar is left as far as the steps got. No state is kept here; the
 * views hold it.
 */
package com.garnorio.xiuxianba.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

/**
 * 标题栏的包装类
 * 
 */
public class TitleBarWrap {

	/**
	 * 设置标题文字
	 * 
	 * @param act
	 * @param resId
	 */
	public static void setTitleBarText(Activity act, int resId) {
		if (act == null) {
			return;
		}
		try {
			// If the layout has no title_bar_title, tv is null and setText throws, which the empty
			// catch absorbs, so the call changes nothing.
			TextView tv = (TextView) act.findViewById(R.id.title_bar_title);
			tv.setText(resId);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置标题文字
	 * 
	 * @param v
	 * @param resId
	 */
	public static void setTitleBarText(View v, int resId) {
		if (v == null) {
			return;
		}
		try {
			// Only the subtree of v is searched, not the whole window, so v must contain the title
			// bar.
			TextView tv = (TextView) v.findViewById(R.id.title_bar_title);
			tv.setText(resId);
		} catch (Exception e) {
		}
	}

	/**
	 * @param act
	 * @param str
	 */
	public static void setTitleBarText(Activity act, String str) {
		if (act == null) {
			return;
		}
		try {
			TextView tv = (TextView) act.findViewById(R.id.title_bar_title);
			tv.setText(str);
		} catch (Exception e) {
		}
	}

	/**
	 * @param v
	 * @param str
	 */
	public static void setTitleBarText(View v, String str) {
		if (v == null) {
			return;
		}
		try {
			TextView tv = (TextView) v.findViewById(R.id.title_bar_title);
			tv.setText(str);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示标题栏左边返回区域
	 * 
	 * @param act
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableLeftImaegView(Activity act, OnClickListener listener) {

		if (act == null) {
			return;
		}
		try {
			// The Activity variant shows the back area ll_back, a RelativeLayout, while the View
			// variant below targets the ImageView backbtn, so the two overloads act on different
			// views.
			RelativeLayout rlback = (RelativeLayout) act
					.findViewById(R.id.ll_back);

			// The RelativeLayout overload ignores the drawable argument and only sets the listener
			// and visibility.
			enableImageView(rlback, null, listener);

		} catch (Exception e) {
		}
	}

	/**
	 * A null listener keeps whatever click handler the area already had; the area is shown either
	 * way.
	 */
	private static void enableImageView(RelativeLayout rlback, Drawable drawable,
			OnClickListener listener) {
		if (rlback == null) {
			return;
		}
		if (listener != null) {
			rlback.setOnClickListener(listener);
		}
		rlback.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示标题栏左边ImageView
	 * 
	 * @param v
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableLeftImaegView(View v, OnClickListener listener) {

		if (v == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) v.findViewById(R.id.backbtn);

			// null cannot be an int, so this resolves to the Drawable overload and the current
			// image is kept.
			enableImageView(iv, null, listener);

		} catch (Exception e) {
		}
	}

	/**
	 * 显示标题栏右边ImageView1
	 * 
	 * @param act
	 * @param drawable
	 *            非null才更新
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableRightImaegView1(Activity act, Drawable drawable,
			OnClickListener listener) {

		if (act == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) act
					.findViewById(R.id.title_bar_right_iv1);
			enableImageView(iv, drawable, listener);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示标题栏右边ImageView1
	 * 
	 * @param v
	 * @param drawable
	 *            非null才更新
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableRightImaegView1(View v, Drawable drawable,
			OnClickListener listener) {

		if (v == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) v
					.findViewById(R.id.title_bar_right_iv1);
			enableImageView(iv, drawable, listener);

		} catch (Exception e) {
		}
	}

	/**
	 * 显示标题栏右边ImageView2
	 * 
	 * @param v
	 * @param drawable
	 *            非null才更新
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableRightImaegView2(View v, Drawable drawable,
			OnClickListener listener) {

		if (v == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) v
					.findViewById(R.id.title_bar_right_iv2);
			enableImageView(iv, drawable, listener);
		} catch (Exception e) {
		}
	}

	/**
	 * Each argument is applied only when non-null, so callers can change just the listener, just
	 * the image, or only show the view.
	 */
	private static void enableImageView(ImageView iv, Drawable drawable,
			OnClickListener listener) {
		if (iv == null) {
			return;
		}
		if (drawable != null) {
			iv.setImageDrawable(drawable);
		}
		if (listener != null) {
			iv.setOnClickListener(listener);
		}
		iv.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置标题文字
	 * 
	 * @param act
	 * @param color
	 *            格式为#ffffff --改文字颜色
	 * @param textSize
	 *            大小 14f
	 * @param title
	 * @param listener
	 *            点击title处理事件
	 */
	public static void setTitleBarText(Activity act, String color,
			float textSize, String title, OnClickListener listener) {
		if (act == null) {
			return;
		}
		try {
			TextView tv = (TextView) act.findViewById(R.id.title_bar_title);
			// The colour is parsed before anything changes, so a string without the leading '#',
			// such as "ffffff", makes parseColor throw and leaves colour, size and text untouched.
			tv.setTextColor(Color.parseColor(color));
			// The float is taken in scaled pixels, the unit setTextSize(float) uses, e.g. 14f.
			tv.setTextSize(textSize);
			tv.setText(title);
			// A null listener leaves the title's existing click handler in place; a non-null one
			// is installed except on the three tab titles, where any handler is removed so those
			// titles are not clickable.
			if (listener != null) {
				// A null title only reaches this check with a listener and then throws inside the
				// try, after text, colour and size are already applied.
				if (title.equals("探索") || title.equals("消息")
						|| title.equals("我的")) {
					tv.setOnClickListener(null);
				} else {
					tv.setOnClickListener(listener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示标题栏Right Image View1
	 * 
	 * @param act
	 * @param iconId
	 *            传递resId > 0才更新图片
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableRightImageView1(Activity act, int iconId,
			OnClickListener listener) {

		if (act == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) act
					.findViewById(R.id.title_bar_right_iv1);
			enableImageView(iv, iconId, listener);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示标题栏Right Image View1
	 * 
	 * @param v
	 * @param iconId
	 *            传递resId > 0才更新图片
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableRightImageView1(View v, int iconId,
			OnClickListener listener) {

		if (v == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) v
					.findViewById(R.id.title_bar_right_iv1);
			enableImageView(iv, iconId, listener);

		} catch (Exception e) {
		}
	}

	/**
	 * 显示标题栏Right Image View2
	 * 
	 * @param v
	 * @param iconId
	 *            传递resId > 0才更新图片
	 * @param listener
	 *            可为null，即不处理点击事件
	 */
	public static void enableRightImageView2(View v, int iconId,
			OnClickListener listener) {

		if (v == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) v
					.findViewById(R.id.title_bar_right_iv2);
			enableImageView(iv, iconId, listener);
		} catch (Exception e) {
		}
	}

	private static void enableImageView(ImageView iv, int iconId,
			OnClickListener listener) {
		if (iv == null) {
			return;
		}
		// Only positive ids are applied, so 0 or -1 keeps the current image while still showing
		// the view.
		if (iconId > 0) {
			iv.setImageResource(iconId);
		}
		if (listener != null) {
			iv.setOnClickListener(listener);
		}
		iv.setVisibility(View.VISIBLE);

	}

	/**
	 * Accepts any View visibility constant, e.g. View.GONE to remove the icon that
	 * enableRightImageView1 showed.
	 */
	public static void setRightImageViewVisibility1(Activity act, int visibility) {
		if (act == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) act
					.findViewById(R.id.title_bar_right_iv1);
			iv.setVisibility(visibility);
		} catch (Exception e) {
		}
	}

	/**
	 * @param act
	 * @param color
	 *            格式为#ffffff --改文字颜色
	 * @param textSize
	 *            大小 14f
	 * @param resId
	 */
	public static void setTitleBarText(Activity act, String color,
			float textSize, int resId) {
		if (act == null) {
			return;
		}
		try {
			TextView tv = (TextView) act.findViewById(R.id.title_bar_title);
			tv.setTextColor(Color.parseColor(color));
			tv.setTextSize(textSize);
			tv.setText(resId);
		} catch (Exception e) {
			// Unlike the String variant below, failures here are printed.
			e.printStackTrace();
		}
	}

	/**
	 * @param act
	 * @param color
	 *            格式为#ffffff --改文字颜色
	 * @param textSize
	 *            大小 14f
	 * @param title
	 */
	public static void setTitleBarText(Activity act, String color,
			float textSize, String title) {
		if (act == null) {
			return;
		}
		try {
			TextView tv = (TextView) act.findViewById(R.id.title_bar_title);
			tv.setTextColor(Color.parseColor(color));
			tv.setTextSize(textSize);
			tv.setText(title);
		} catch (Exception e) {
		}
	}

	/**
	 * @param act
	 * @param strResId
	 * @param color
	 *            格式为#ffffff 改文字颜色
	 * @param textSize
	 * @param listener
	 */
	public static void enableRightButton(Activity act, int strResId,
			String color, float textSize, OnClickListener listener) {
		if (act == null) {
			return;
		}
		try {
			Button btn = (Button) act.findViewById(R.id.title_bar_right_btn);
			// Text is set before the colour is parsed, so a bad colour string leaves the new text
			// but skips size, listener and the VISIBLE step, keeping a hidden button hidden.
			btn.setText(act.getString(strResId));
			btn.setTextColor(Color.parseColor(color));
			btn.setTextSize(textSize);
			if (listener != null) {
				btn.setOnClickListener(listener);
			}
			btn.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public static void enableRightButton(Activity act, int resId,
			OnClickListener listener) {
		if (act == null) {
			return;
		}
		try {
			Button btn = (Button) act.findViewById(R.id.title_bar_right_btn);
			// resId becomes the button's background, not its text; any text the button already has
			// stays.
			btn.setBackgroundResource(resId);
			if (listener != null) {
				btn.setOnClickListener(listener);
			}
			btn.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the left label only when it is really on screen: "" for a null Activity, a layout
	 * without title_bar_left_ll, or a container that isShown reports hidden, which includes a
	 * hidden ancestor.
	 */
	public static String getLeftTitleBarLeftText(Activity act) {
		if (act == null) {
			return "";
		}
		LinearLayout titleBarLeftLl = (LinearLayout) act
				.findViewById(R.id.title_bar_left_ll);
		String str = "";
		if (titleBarLeftLl != null && titleBarLeftLl.isShown()) {
			TextView titleBarLeftTv = (TextView) titleBarLeftLl
					.findViewById(R.id.title_bar_left_tv);
			// This lookup sits outside any try block, so a shown container must contain
			// title_bar_left_tv.
			str = titleBarLeftTv.getText().toString();
		}
		return str;
	}

	public static void enableLeftLl(Activity act, int strResId, String color,
			float textSize, int iconId, OnClickListener listener) {
		if (act != null) {
			// getString throws for an unknown id, and this wrapper does not catch it.
			String str = act.getString(strResId);
			enableLeftLl(act, str, color, textSize, iconId, listener);
		}
	}

	/**
	 * setBackground needs API 16; the lint suppression covers its use below.
	 */
	@SuppressLint("NewApi")
	public static void enableLeftLl(Activity act, String str, String color,
			float textSize, int iconId, OnClickListener listener) {
		if (act == null) {
			return;
		}
		try {
			LinearLayout titleBarLeftLl = (LinearLayout) act
					.findViewById(R.id.title_bar_left_ll);
			// The container is made visible first, so it stays shown even if a later step throws.
			titleBarLeftLl.setVisibility(View.VISIBLE);
			ImageView titleBarLeftIv = (ImageView) titleBarLeftLl
					.findViewById(R.id.title_bar_left_iv);
			// -1 means no icon and clears the background; any other value, 0 included, goes to
			// setBackgroundResource. The icon is the view's background, not its image.
			if (-1 != iconId) {
				titleBarLeftIv.setBackgroundResource(iconId);
			} else {
				titleBarLeftIv.setBackground(null);
			}
			TextView titleBarLeftTv = (TextView) titleBarLeftLl
					.findViewById(R.id.title_bar_left_tv);
			titleBarLeftTv.setText(str);
			// Colour is parsed after the text is set, so a bad colour keeps the new text but skips
			// size and listener.
			titleBarLeftTv.setTextColor(Color.parseColor(color));
			titleBarLeftTv.setTextSize(textSize);
			if (listener != null) {
				titleBarLeftLl.setOnClickListener(listener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This and the three hide methods below have no try block, so the Activity's layout must
	 * contain the view or the null returned by findViewById is dereferenced.
	 */
	public static void showLeftLl(Activity act) {
		if (act != null) {
			LinearLayout titleBarLeftLl = (LinearLayout) act
					.findViewById(R.id.title_bar_left_ll);
			titleBarLeftLl.setVisibility(View.VISIBLE);
		}
	}

	public static void hideLeftLl(Activity act) {
		if (act != null) {
			LinearLayout titleBarLeftLl = (LinearLayout) act
					.findViewById(R.id.title_bar_left_ll);
			// GONE rather than INVISIBLE, so the container also gives up its space in the bar.
			titleBarLeftLl.setVisibility(View.GONE);
		}
	}

	public static void hideRightButton(Activity act) {
		if (act != null) {
			Button btn = (Button) act.findViewById(R.id.title_bar_right_btn);
			btn.setVisibility(View.GONE);
		}
	}

	public static void hideRightImageView(Activity act) {
		if (act != null) {
			// Hides right image 1 only, the same view that setRightImageViewVisibility1 and the
			// Activity enableRightImageView1 methods act on.
			ImageView iv = (ImageView) act.findViewById(R.id.title_bar_right_iv1);
			iv.setVisibility(View.GONE);
		}
	}
	
}
