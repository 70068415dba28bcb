/*
 * Reads a string-array resource and builds a second ListPopupWindow, held in listPopupWindow, with
 * wrap-content width and height. Its adapter shows each string in a platform single-line row. The
 * adapter is set on that inner popup, not on this instance. Only the two-argument constructor
 * loads the items and builds the popup.
 */
package com.calvoto.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.calvoto.android.R;

import java.util.Arrays;
import java.util.List;

public class CommonListPopupWindow extends ListPopupWindow{

	Context context;
	ListPopupWindow listPopupWindow;
	String[] items;
	List<String> itemList;

	public CommonListPopupWindow(Context context) {
		super(context);
	}

	public CommonListPopupWindow(Context context, int listId) {
		super(context);
		this.context = context;
		items = context.getResources().getStringArray(listId);
		itemList = Arrays.asList(items);

		setCommonListPopupWindow();
	}

	/**
	 * Each call creates a new popup and replaces the one held in listPopupWindow.
	 */
	public void setCommonListPopupWindow(){
		listPopupWindow = new ListPopupWindow(context);
		listPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		listPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// The platform's single-line list item layout is inflated for each row in getView.
		listPopupWindow.setAdapter(new TextArrayAdapter(context, android.R.layout.simple_list_item_1, items));

	}

	public class TextArrayAdapter extends ArrayAdapter<String> {
		private int layoutRes;
		private List<String> itemList;


		public TextArrayAdapter(Context context, int rId, String[] string) {
			super(context, rId, string);
			this.layoutRes = rId;
			itemList = Arrays.asList(string);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as it is. Otherwise the row layout is inflated with no
			// parent.
			if(convertView==null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView=inflater.inflate(layoutRes, null);
			}

			// The row layout must contain a TextView with id text1, as simple_list_item_1 does.
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(itemList.get(position));


			return convertView;
		}


	}

}
