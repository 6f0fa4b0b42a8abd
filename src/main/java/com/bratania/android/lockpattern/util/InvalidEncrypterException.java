package com.bratania.android.lockpattern.util;

/**
 * Thrown when the encrypter class that is set can't be loaded as an {@link IEncrypter}.
 */
public class InvalidEncrypterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidEncrypterException() {
		super();
	}
}
