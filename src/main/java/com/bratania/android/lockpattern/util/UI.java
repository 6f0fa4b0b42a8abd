package com.bratania.android.lockpattern.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Window helpers.
 */
public class UI {

	/**
	 * Gives a floating (dialog-themed) window a width that suits a large screen. A full-screen
	 * window, or one on a smaller screen, is left as it is.
	 */
	public static void adjustDialogSizeForLargeScreens(Window dialogWindow) {
		if (!dialogWindow.isFloating())
			return;

		switch (dialogWindow.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			DisplayMetrics metrics = dialogWindow.getContext().getResources()
					.getDisplayMetrics();
			boolean portrait = metrics.widthPixels < metrics.heightPixels;
			int width = (int) (metrics.widthPixels * (portrait ? 0.7f : 0.5f));
			dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		}
	}
}
