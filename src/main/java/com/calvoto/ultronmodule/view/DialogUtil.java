/*
 * Builds and shows dialogs through an activity's support FragmentManager, mainly a single-choice
 * list picker whose rows come from a supplied list or from an integer range written as text. The
 * build methods configure a SinglePickerFragment through its setters. The show methods do nothing
 * when the activity is finishing; otherwise they add the fragment under a tag key, replacing any
 * fragment already holding that tag. When the picker is created it turns its items into text
 * labels, and a tap hands the label, the original item, the fragment tag, the stored view and the
 * executor to a SinglePickerDialogListener. A separate method pops up a plain message alert.
 */
package com.calvoto.ultronmodule.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvoto.ultronmodule.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DialogUtil {
	private static final String TAG = "DialogUtil";
	
	public interface AlertDialogListener {
		void onClickConfirm(final Context context, final View v, final String key, final Object temp);

		void onClickCancel(final Context context, final View v, final String key, final Object temp);
	}
	
	/**
	 * Unlike show(), this does not remove an earlier fragment with the same tag, so repeated calls
	 * can stack dialogs under one key. Any exception from the transaction, such as a commit after
	 * the activity state is saved, is logged and swallowed, so the caller gets no signal.
	 */
	public static void add(final FragmentActivity activity, final DialogFragment dialog, final String key) {
		if (activity.isFinishing()) {
			Log.e("Ignore show dialog when finishing activity.");
			return;
		}
		
		try {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(dialog, key);
			ft.commit();
		} catch (final Throwable e) {
			Log.e("Failed to add fragment. ", e);
		}
	}
	
	/**
	 * keyName is only stored here and plays no part in the rows; the picker is built but not
	 * shown.
	 */
	public static SinglePickerFragment buildSinglePickerDialog(final View v, final SinglePickerDialogListener listener, final String title, final String keyName, final ArrayList items) {
		final SinglePickerFragment dialog = new SinglePickerFragment();
		dialog.setListener(listener);
		dialog.setTitle(title);
		dialog.setKeyName(keyName);
		dialog.setItems(items);
		dialog.setView(v);
		return dialog;
	}
	
	/**
	 * Title and view are set before parsing, so a bad range still returns a usable fragment.
	 */
	public static SinglePickerFragment buildSinglePickerDialog(final View v, final SinglePickerDialogListener listener, final String title, final String keyName) {
		final SinglePickerFragment dialog = new SinglePickerFragment();
		dialog.setListener(listener);
		dialog.setTitle(title);
		dialog.setView(v);
		
		try {
			// keyName holds an inclusive integer range such as "1~10".
			String[] words = keyName.split("~");
			
			// For "3~5" words is ["3","5"] and the loop adds 3, 4 and 5 as Integer values. If the
			// end is below the start the list is empty. Input with no "~" or with non-numbers
			// throws, and the exception is printed. setItems is then never called, so the picker
			// opens with no rows.
			final int s = Integer.parseInt(words[0]);
			final int e = Integer.parseInt(words[1]);
			final ArrayList<Object> items = new ArrayList<Object>();
			
			for(int i = s; i < e+1; i++) {
				items.add(i);
			}
			dialog.setItems(items);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return dialog;
	}
	
	/**
	 * Built directly with AlertDialog.Builder rather than as a DialogFragment, so the
	 * FragmentManager does not track it; the single button only dismisses.
	 */
	public static void setMessage(Context context, final String msg) {
		final String appName = context.getApplicationInfo().name;
		
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setTitle("GDR")
				.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
	
	public static void show(final FragmentActivity activity, final DialogFragment dialog, final String key) {
		if (activity.isFinishing()) {
			Log.e("Ignore replace dialog when finishing activity.");
			return;
		}
		
		try {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			// Remove existing dialog.
		    Fragment prev = fm.findFragmentByTag(key);
		    // Removal and add happen in one transaction, so at most one fragment holds this tag
		    // afterwards.
		    if (prev != null) ft.remove(prev);
		    
			ft.add(dialog, key);
			// commit() schedules the transaction rather than running it at once; failures,
			// including commits after state is saved, are logged by the catch below.
			ft.commit();
		} catch (final Throwable e) {
			Log.e("Failed to show fragment. ", e);
		}
	}
	
	/**
	 * Returns null only when the activity is finishing. Otherwise it returns the fragment even if
	 * show() logged a failure.
	 */
	public static SinglePickerFragment showSinglePickerDialog(final FragmentActivity activity, final String key, final View v, final SinglePickerDialogListener listener, final String title, final String keyName, final ArrayList items) {
		if (activity.isFinishing()) {
			Log.e("Ignore show dialog when finishing activity.");
			return null;
		}
		
		final SinglePickerFragment dialog = buildSinglePickerDialog(v, listener, title, keyName, items);
		show(activity, dialog, key);
		return dialog;
	}
	
	public static SinglePickerFragment showSinglePickerDialog(final FragmentActivity activity, final String key, final View v, final SinglePickerDialogListener listener, final String title, final String keyName) {
		if (activity.isFinishing()) {
			Log.e("Ignore show dialog when finishing activity.");
			return null;
		}
		
		final SinglePickerFragment dialog = buildSinglePickerDialog(v, listener, title, keyName);
		show(activity, dialog, key);
		return dialog;
	}
	
	/**
	 * All configuration sits in plain fields that the setters fill before the fragment is added;
	 * onCreateDialog reads them to build the list dialog.
	 */
	public static class SinglePickerFragment extends DialogFragment {
		private SinglePickerDialogListener mDialogListener;
		private String mTitle, mKeyName;
		private ArrayList mItems;
		private LinkedHashMap<String,Object> mItemsMap;
		private Object mItemSelectExecutor;
		private String mBlankText;
		private String[] mKeys;
		private View mView;
		
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (mTitle != null) {
				builder.setTitle(mTitle);
			}
			// HashMap items get an empty label, and empty labels become mBlankText when it is set.
			// Because rows are keyed by label, duplicates merge. For example, items ["A","B","A"]
			// give two rows, A then B, and A maps to the third element; LinkedHashMap keeps the
			// first insertion position.
			mItemsMap = new LinkedHashMap<String,Object>();
			if (mItems != null) {
				int n = mItems.size();
				for (int i = 0; i < n; i++) {
					Object obj = mItems.get(i);
					
					String k = "";
					if ( !(obj instanceof HashMap) ) {
						k = obj.toString();
					}
					
					if (k.length() == 0) {
						if (mBlankText != null) {
							k = mBlankText;
						}
					}
					mItemsMap.put(k, obj);
				}
			}
			// mKeys matches the dialog rows index for index, so the click index maps straight back
			// to a label and then to its item.
			mKeys = mItemsMap.keySet().toArray(new String[mItemsMap.keySet().size()]);
			builder.setItems(mKeys, new DialogInterface.OnClickListener() {
				@SuppressWarnings("unchecked")
				public void onClick(DialogInterface dialog, int which) {
					try {
						String k = mKeys[which];
						Object v = mItemsMap.get(k);
						
						if (mDialogListener != null) {
							// getTag() is the key the fragment was added under, which lets one
							// listener tell pickers apart.
							mDialogListener.onItemSelected(getActivity(),mView,getTag(),k,v,mItemSelectExecutor);
						}
					} catch (Throwable tw) {
						Log.e("Error on click item in single picker.", tw);
					}
				}
			});
			return builder.create();
		}
		
		/**
		 * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
		 * but the transaction can then be lost. Unlike show(), this neither removes an existing
		 * fragment with the tag nor catches errors.
		 */
		public void showAllowingStateLoss(final FragmentActivity activity, final String tag) {
			if (activity.isFinishing()) {
				Log.e("Ignore show single picker dialog when finishing activity.");
				return;
			}
			
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
		
		public void setBlankText(final String blankText) {
			mBlankText = blankText;
		}
		
		public void setItems(final ArrayList items) {
			mItems = items;
		}
		
		public void setKeyName(final String keyName) {
			mKeyName = keyName;
		}
		
		/**
		 * The executor is never read here; it is passed unchanged to onItemSelected.
		 */
		public void setItemSelectExecutor(final Object itemSelectExecutor) {
			mItemSelectExecutor = itemSelectExecutor;
		}
		
		public void setListener(final SinglePickerDialogListener listener) {
			mDialogListener = listener;
		}
		
		public void setTitle(final String title) {
			mTitle = title;
		}
		
		public void setView(final View v) {
			mView = v;
		}
	}
	
	public interface DatePickerDialogListener {
		void onDateSet(Context context, View view, String tag, Object object, int year, int month, int dayOfMonth, String type);
	}
	
	public interface SinglePickerDialogListener {
		/**
		 * key is the row label shown and item is the matching object from the item list.
		 */
		void onItemSelected(Context context, View view, String tag, String key, Object item, Object itemSelectExecutor);
	}
}
