/*
 * Shows the stored recovery question, or a default one, above a field for the answer. Saving from
 * the menu stores the question and answer in default shared preferences and closes the screen. The
 * up arrow appears only when the "enableBack" extra is true, and it closes the screen without
 * saving.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelverio.pipzipperlock.R;

/**
 * Sets the recovery answer that PatternByQuestionAnswerActivity checks before a forgotten pattern
 * can be drawn again. Both are kept in default shared preferences as "question" and "answer".
 */
public class PatternQuestionActivity extends ActionBarActivity {

	SharedPreferences prefs;
	EditText ans;
	TextView que;
	Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_by_question_answer);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// LockActivity passes this extra as true when it opens this screen after a main PIN is
		// set.
		if (getIntent().getBooleanExtra("enableBack", false)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		ans = (EditText) findViewById(R.id.answer);
		que = (TextView) findViewById(R.id.question);
		// The same default question as PatternByQuestionAnswerActivity shows.
		que.setText(prefs.getString("question", "what is your best friends name?"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_next, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save:
			String answer = ans.getText().toString();
			// An empty answer keeps the screen open and writes nothing.
			if (answer.equals("")) {
				Toast.makeText(getApplicationContext(), "Please Enter Answer First", Toast.LENGTH_LONG).show();
			} else {
				// The question is written back from the TextView, so a default question shown on
				// screen becomes the stored one.
				prefs.edit().putString("question", que.getText().toString())
						.putString("answer", answer).commit();
				finish();
			}
			return true;
		case android.R.id.home:
			finish();
			return true;
		}
		// Items not handled here go to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
