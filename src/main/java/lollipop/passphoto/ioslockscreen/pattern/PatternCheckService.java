/*
 * Polls the foreground process every 100 ms on its own thread, from creation until destruction.
 * Whenever that process belongs neither to this app nor to anotherPath, it launches the pattern
 * comparison screen in a new task. The launch names PatternByQuestionAnswerActivity as the
 * forgot-pattern target and sets enableBack and topBg to false. onDestroy clears run, so the loop
 * ends after its current pass.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import b.b.Utils;

import com.bratania.android.lockpattern.MainLockPatternActivity;

public class PatternCheckService extends Service {
	boolean run = true;
	Thread th;
	/**
	 * Static, so other classes can set a second package name that the loop treats as allowed.
	 */
	public static String anotherPath = "";

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("main", "Service Oncreate");
		th = new Thread(new Runnable() {
			@Override
			public void run() {
				while (run) {
					String rpack = "";
					try {
						rpack = Utils.getProcess(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d("check", "current pack: " + rpack);
					// A failed lookup leaves rpack as an empty string, not null, so the check
					// below still runs.
					if (rpack != null) {
						if (!rpack.contains(getPackageName()) && !rpack.contains(anotherPath)) {
							Intent it = new Intent(MainLockPatternActivity.ACTION_COMPARE_PATTERN, null,getApplicationContext(),
									MainLockPatternActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.putExtra(MainLockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN,new Intent(getApplicationContext(),
									PatternByQuestionAnswerActivity.class));
							it.putExtra("enableBack", false);
							it.putExtra("topBg", false);
							getApplicationContext().startActivity(it);
							
						}	

					}
					try {
						// With a 100 ms pause, the screen can be launched up to ten times a second
						// while the condition holds.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		});
		th.start();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent i, int startFlags, int startId) {
		return START_STICKY;
	}
	

	@Override
	public void onDestroy() {
		Log.d("main", "Service Ondestroy");
		run = false;
		th = null;
		super.onDestroy();
	}

}
