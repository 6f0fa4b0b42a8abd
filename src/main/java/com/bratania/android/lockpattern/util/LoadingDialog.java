package com.bratania.android.lockpattern.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that shows a progress dialog while it works. Subclasses that override
 * onPostExecute call super, which dismisses the dialog.
 */
public abstract class LoadingDialog<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private final ProgressDialog mDialog;

	public LoadingDialog(Context context, boolean cancelable) {
		mDialog = new ProgressDialog(context);
		mDialog.setCancelable(cancelable);
		mDialog.setIndeterminate(true);
	}

	@Override
	protected void onPreExecute() {
		mDialog.show();
	}

	@Override
	protected void onPostExecute(Result result) {
		mDialog.dismiss();
	}
}
