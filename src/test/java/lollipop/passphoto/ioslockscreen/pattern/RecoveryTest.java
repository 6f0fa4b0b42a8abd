/*
 * Covers recovery through a security question. PatternQuestionActivity stores the answer, and
 * PatternByQuestionAnswerActivity compares typed text with the stored "answer" ignoring case. An
 * empty entry or a wrong answer shows a toast and keeps the screen open. A match finishes it and
 * starts MainLockPatternActivity with the create-pattern action.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import static com.bratania.android.lockpattern.PatternScreens.open;
import static com.bratania.android.lockpattern.PatternScreens.screenOffIntent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.android.lockpattern.MainLockPatternActivity;
import com.pelverio.pipzipperlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Types the answer, presses the save menu item, then idles the main looper so any toast or
	 * activity start it posts has happened before the caller asserts.
	 */
	private static void save(Activity a, String answer) {
		((EditText) a.findViewById(R.id.answer)).setText(answer);
		shadowOf(a).clickMenuItem(R.id.action_save);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void forgotPatternOpensCreateOnlyForTheSavedAnswer() {
		// An existing pattern plus the stored answer "Rex" puts the lock screen into a state that
		// offers recovery.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("patternchap", true).putString("answer", "Rex").commit();
		Activity lock = open(screenOffIntent()).get();
		// In this state the confirm button serves as the "Forgot pattern?" entry point.
		Button forgot = (Button) lock.findViewById(R.id.alp_42447968_button_confirm);
		assertEquals("Forgot pattern?", forgot.getText().toString());
		forgot.performClick();
		// Builds the question screen from the very intent the forgot button started.
		Activity q = Robolectric.buildActivity(PatternByQuestionAnswerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();

		// An empty answer is rejected before any comparison.
		save(q, "");
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		save(q, "Max");
		assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		// "rEX" matches the stored "Rex" because case is ignored.
		save(q, "rEX");
		assertTrue(q.isFinishing());
		Intent create = shadowOf(app).getNextStartedActivity();
		assertEquals(MainLockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
		assertEquals(MainLockPatternActivity.class.getName(), create.getComponent().getClassName());
	}

	@Test
	public void questionScreenSavesTheAnswerThatRecoveryAccepts() {
		// The "enableBack" extra is passed in this setup flow.
		Activity set = Robolectric.buildActivity(PatternQuestionActivity.class,
				new Intent(app, PatternQuestionActivity.class).putExtra("enableBack", true))
				.setup().get();
		save(set, "");
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		save(set, "Tokyo");
		assertTrue(set.isFinishing());

		// Built with no intent, this screen reads the answer just saved to preferences.
		Activity check = Robolectric.buildActivity(PatternByQuestionAnswerActivity.class).setup().get();
		// The lowercase "tokyo" matches the saved "Tokyo".
		save(check, "tokyo");
		assertTrue(check.isFinishing());
		assertEquals(MainLockPatternActivity.ACTION_CREATE_PATTERN,
				shadowOf(app).getNextStartedActivity().getAction());
	}
}
