/*
 * Shows the stored security question. When the typed answer matches the stored one, ignoring case,
 * it closes and opens the pattern creation screen so a new pattern can be set. The check runs from
 * the save menu item, and empty input or a wrong answer only shows a toast. A REQ_CREATE_PATTERN
 * result clears the passcode flag and opens PatternQuestionActivity.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelverio.pipzipperlock.R;
import com.bratania.android.lockpattern.MainLockPatternActivity;
import com.bratania.android.lockpattern.util.Settingspattern;

public class PatternByQuestionAnswerActivity extends ActionBarActivity {

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	EditText ans;
	private static final int REQ_CREATE_PATTERN = 1;
	
	Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_by_question_answer);
		
		// Opens the soft keyboard as soon as the window appears, so the answer can be typed at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		
		Settingspattern.Security.setAutoSavePattern(this, true);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		ans = (EditText) findViewById(R.id.answer);
		TextView que = (TextView) findViewById(R.id.question);
		// Falls back to a built-in question when none has been stored.
		que.setText(prefs.getString("question", "what is your best friends name?"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_next, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_save:
			String answer = ans.getText().toString();
			// Comparing with "" ignoring case is just an empty check, so an answer of only spaces
			// still goes on to the comparison.
			if (!answer.equalsIgnoreCase("")) {
				// Case is ignored, so a stored "Alex" matches a typed "alex". When no answer is
				// stored, the default "default" is compared instead.
				if (answer.equalsIgnoreCase(prefs.getString("answer", "default"))) {
					
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard so it closes before the next screen appears.
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					
					// finish only marks this activity to close, so the start below still runs.
					// Afterwards Back does not return to the question.
					finish();
					Intent it = new Intent(MainLockPatternActivity.ACTION_CREATE_PATTERN, null, this,
							MainLockPatternActivity.class);
					startActivity(it);
				} else {
					Toast.makeText(getApplicationContext(), "Wrong Answer!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please Enter Answer First", Toast.LENGTH_LONG).show();
			}
			// Save counts as handled whatever the outcome, and every other item is passed to the
			// superclass.
			handled = true;
			break;
		
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {

		case REQ_CREATE_PATTERN:
			// Only a successful creation changes the stored flag, and a cancelled one leaves
			// everything as it was.
			if (resultCode == RESULT_OK) {
				edit.putBoolean("passcode", false);
				edit.commit();
				Intent it_more = new Intent(this, PatternQuestionActivity.class);
				startActivity(it_more);
				overridePendingTransition(0, 0);
			}
			break;
		}
	}

}
