/*
 * An AlertDialog builder that applies the app's AppCompatAlertDialogStyle by default. Its
 * protected constructor lets subclasses pass a different style resource.
 */
package com.calvoto.android.common.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.calvoto.android.R;

public class AlertDialogBuilder extends AlertDialog.Builder {

	public AlertDialogBuilder(Context con) {
		super(con, R.style.AppCompatAlertDialogStyle);
	}
	
	protected AlertDialogBuilder(@NonNull Context con, @StyleRes int tId)
	{
		super(con, tId);
	}
	
}
