/*
 * Shows a ProgressDialog and returns it so the caller can dismiss it later.
 */
package com.lorraro.program.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;

public class DialogUtil {
	
	public static Dialog showProgressDialog(Context context, CharSequence title, CharSequence msg) {
        Dialog dialog = ProgressDialog.show(context, title, msg);
        return dialog;
    }
	
	/**
	 * A resource id of 0 means no title or no message, which is passed as null.
	 */
	public static Dialog showProgressDialog(Context context, int title, int msg) {
		Resources res = context.getResources();
	    Dialog dialog = ProgressDialog.show(context,
	        title != 0 ? res.getString(title) : null,
	        msg != 0 ? res.getString(msg) : null);
	    return dialog;
	  }

}
