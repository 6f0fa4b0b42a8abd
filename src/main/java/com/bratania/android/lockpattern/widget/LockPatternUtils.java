package com.bratania.android.lockpattern.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pattern helpers: the stored form of a pattern and captcha patterns.
 */
public class LockPatternUtils {

	/**
	 * The SHA-1 of the pattern as lower-case hex text. Each cell counts as one byte,
	 * row * 3 + column, in the order drawn.
	 */
	public static String patternToSha1(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A random pattern of {@code size} distinct cells that can be drawn: a cell is only joined
	 * straight across another cell that is already in the pattern.
	 */
	public static ArrayList<LockPatternView.Cell> genCaptchaPattern(int size) {
		Random random = new Random();
		ArrayList<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
		ArrayList<LockPatternView.Cell> candidates = new ArrayList<LockPatternView.Cell>();
		while (pattern.size() < size && pattern.size() < 9) {
			candidates.clear();
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					LockPatternView.Cell cell = new LockPatternView.Cell(row, column);
					if (pattern.contains(cell))
						continue;
					LockPatternView.Cell middle = pattern.isEmpty() ? null
							: LockPatternView.Cell.between(pattern.get(pattern.size() - 1), cell);
					if (middle == null || pattern.contains(middle))
						candidates.add(cell);
				}
			}
			pattern.add(candidates.get(random.nextInt(candidates.size())));
		}
		return pattern;
	}
}
