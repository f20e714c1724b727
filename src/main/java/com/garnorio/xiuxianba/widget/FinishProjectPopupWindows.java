/*
 * Full-width popup that shows the given strings in a grid through SelectAdapter and forwards item
 * clicks to the caller's listener. All setup happens in the constructor, so the caller only has to
 * show the window.
 */
package com.garnorio.xiuxianba.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.SelectAdapter;

import java.util.List;

public class FinishProjectPopupWindows extends PopupWindow {

	public GridView gvSelect;
	private List<String> list;
	private SelectAdapter adapter;
	private static final String TAG = "FinishProjectPopupWindows";

	private View mView;

	public FinishProjectPopupWindows(Activity context,
			AdapterView.OnItemClickListener itemsOnClick, List<String> list) {
		super(context);
		this.list = list;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mView = inflater.inflate(R.layout.finish_project_popupwindow,
				null);

		gvSelect = (GridView) mView.findViewById(R.id.gv_select);

		adapter = new SelectAdapter(context, list);
		gvSelect.setAdapter(adapter);
		// A transparent selector hides the grid's default press highlight.
		gvSelect.setSelector(new ColorDrawable(0));

		// 设置按钮监听
		if (itemsOnClick != null) {
			// With a null listener, tapping the grid items does nothing.
			gvSelect.setOnItemClickListener(itemsOnClick);
		}

		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		// The ARGB value is black at about 69% opacity, giving the dimmed background named in the
		// comment above.
		this.setBackgroundDrawable(dw);
	}
}
