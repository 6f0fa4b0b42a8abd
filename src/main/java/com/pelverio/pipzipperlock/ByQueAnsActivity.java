package com.pelverio.pipzipperlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Recovery screen for a forgotten PIN: the saved answer must match before a new PIN can be
 * chosen.
 */
public class ByQueAnsActivity extends ActionBarActivity {

	SharedPreferences prefs;
	EditText ans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_by_question_answer);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ans = (EditText) findViewById(R.id.answer);
		TextView que = (TextView) findViewById(R.id.question);
		que.setText(prefs.getString("question", "what is your best friends name?"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_next, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_save)
			return super.onOptionsItemSelected(item);
		String answer = ans.getText().toString();
		if (answer.equalsIgnoreCase("")) {
			Toast.makeText(getApplicationContext(), "Please Enter Answer First", Toast.LENGTH_LONG).show();
		} else if (answer.equalsIgnoreCase(prefs.getString("answer", "default"))) {
			finish();
			Intent it = new Intent(this, LockActivity.class);
			it.putExtra("isAnswered", true);
			startActivity(it);
		} else {
			Toast.makeText(getApplicationContext(), "Wrong Answer!", Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
