/*
 * Tests LockPatternView touch handling and its listener calls, plus LockPatternUtils hashing and
 * captcha generation and Settingspattern's dot minimum. pad() builds a fresh laid-out view whose
 * listener logs each call into calls. The draw helper from PatternScreens moves a finger through
 * cell centres.
 */
package com.bratania.android.lockpattern.widget;

import static com.bratania.android.lockpattern.PatternScreens.cells;
import static com.bratania.android.lockpattern.PatternScreens.draw;
import static com.bratania.android.lockpattern.PatternScreens.ids;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.bratania.android.lockpattern.util.Settingspattern;
import com.bratania.android.lockpattern.widget.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

	private final List<String> calls = new ArrayList<String>();

	private LockPatternView pad() {
		LockPatternView v = new LockPatternView(RuntimeEnvironment.getApplication());
		// Laying the view out at 300 by 300 px gives 100 px cells, so draw touches cell 5 at (250,
		// 150).
		v.layout(0, 0, 300, 300);
		v.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
				calls.add("start");
			}

			public void onPatternCleared() {
				calls.add("cleared");
			}

			public void onPatternCellAdded(List<Cell> pattern) {
				calls.add("added");
			}

			public void onPatternDetected(List<Cell> pattern) {
				calls.add("detected " + pattern);
			}
		});
		return v;
	}

	@Test
	public void fingerSelectsCellsPassedOverInOrderEachOnce() {
		// The move from 0 to 2 crosses 1 and the move from 2 to 8 crosses 5. Those crossed cells
		// are added in passing, which gives five "added" calls and the pattern 0, 1, 2, 5, 8.
		draw(pad(), 0, 2, 1, 8);
		assertEquals(Arrays.asList("start", "added", "added", "added", "added", "added",
				"detected " + cells(0, 1, 2, 5, 8)), calls);
	}

	@Test
	public void sha1OfPatternKeepsOrderAndSurvivesParcel() {
		ArrayList<Cell> pattern = cells(0, 1, 2, 5);
		// The fixed digest pins the encoding, and the reversed list hashing differently shows that
		// cell order counts.
		assertEquals("101b2a675e9fb9546336d5b9ef70418b594184f4",
				LockPatternUtils.patternToSha1(pattern));
		assertFalse(LockPatternUtils.patternToSha1(pattern).equals(
				LockPatternUtils.patternToSha1(cells(5, 2, 1, 0))));

		Bundle extras = new Bundle();
		extras.putParcelableArrayList("pattern", pattern);
		// The Parcel round trip needs the Cell class loader on the read Bundle before
		// getParcelableArrayList can rebuild the cells.
		Parcel parcel = Parcel.obtain();
		extras.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle back = Bundle.CREATOR.createFromParcel(parcel);
		back.setClassLoader(Cell.class.getClassLoader());
		ArrayList<Cell> read = back.getParcelableArrayList("pattern");
		parcel.recycle();

		assertEquals(pattern, read);
		assertEquals(LockPatternUtils.patternToSha1(pattern), LockPatternUtils.patternToSha1(read));
	}

	@Test
	public void captchaPatternsHaveDistinctCellsAndCanBeDrawn() {
		// Sizes run from 1 to 9, up to every cell of the 3 by 3 pad. A HashSet of the same size
		// shows that no cell repeats.
		for (int size = 1; size <= 9; size++) {
			ArrayList<Cell> captcha = LockPatternUtils.genCaptchaPattern(size);
			assertEquals(size, captcha.size());
			assertEquals(size, new HashSet<Cell>(captcha).size());
			// Each pad() adds its own listener to the shared calls list, so only the last entry is
			// checked.
			draw(pad(), ids(captcha));
			assertEquals("detected " + captcha, calls.get(calls.size() - 1));
		}
	}

	@Test
	public void minimumDotsDefaultToFourWithinThePad() {
		Context c = RuntimeEnvironment.getApplication();
		// The default minimum is 4, and 6 is kept as given. 0 and 10 are both replaced by 4.
		assertEquals(4, Settingspattern.Display.getMinWiredDots(c));
		assertEquals(6, Settingspattern.Display.validateMinWiredDots(c, 6));
		assertEquals(4, Settingspattern.Display.validateMinWiredDots(c, 0));
		assertEquals(4, Settingspattern.Display.validateMinWiredDots(c, 10));
	}
}
