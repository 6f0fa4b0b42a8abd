package com.bratania.android.lockpattern.util;

import android.content.Context;

import com.bratania.android.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Turns a pattern into the chars that are stored, and back. The app names no encrypter class, so
 * patterns are stored as their SHA-1 instead.
 */
public interface IEncrypter {

	char[] encrypt(Context context, List<LockPatternView.Cell> pattern);

	List<LockPatternView.Cell> decrypt(Context context, char[] encryptedPattern);
}
