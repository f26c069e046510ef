/*
 * Shows a string-array menu in a 140dp-wide popup below an anchor view. The constructor builds the
 * list and the popup once. setItems fills the list from resources, and show places the popup and
 * registers it with PopupManager. A tap on a row closes the popup and passes the row index to
 * whatever listener is set at that moment.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.util.DisplayUtil;
import com.elnoren.core.util.PopupManager;

/**
 * 下拉菜单: 在按钮下方列出各项, 点击一项后关闭并通知监听器
 */
public class MenuPopup {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private final Activity activity;
	private final ListView listView;
	private final PopupWindow popupWindow;
	private OnItemClickListener listener;

	public MenuPopup(Activity activity) {
		this.activity = activity;
		listView = new ListView(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means a listener that opens another window or popup does so
				// after this one has gone.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// The final true makes the popup focusable, so it takes key events such as back.
		popupWindow = new PopupWindow(listView, DisplayUtil.dp2px(activity, 140),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Each call replaces the adapter; if this is not called before show, the popup holds an empty
	 * list.
	 */
	public void setItems(int arrayRes) {
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getStringArray(arrayRes)));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
		// Registration lets PopupManager close this popup later, as TeacherCourseActivity does
		// with dismissAll on destroy.
		PopupManager.getInstance().add(popupWindow);
	}
}
