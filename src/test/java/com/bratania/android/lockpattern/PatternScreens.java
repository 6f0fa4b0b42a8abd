package com.bratania.android.lockpattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bratania.android.lockpattern.widget.LockPatternView;

import lollipop.passphoto.ioslockscreen.pattern.PatternScreenReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Opens the pattern screen as the system does and moves a finger over the pad. */
public class PatternScreens {

	public static ActivityController<MainLockPatternActivity> open(Intent intent) {
		// the system always holds a sticky battery broadcast
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		ActivityController<MainLockPatternActivity> c = Robolectric.buildActivity(
				MainLockPatternActivity.class, intent).create();
		settle(); // the pattern page is set up by an AsyncTask
		c.start().resume().visible();
		settle();
		return c;
	}

	/** The compare screen that PatternScreenReceiver opens on screen off. */
	public static Intent screenOffIntent() {
		Application app = RuntimeEnvironment.getApplication();
		new PatternScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted. */
	public static void settle() {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			assertTrue(done.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the cells (row * 3 + column) in order, then lifts the finger. */
	public static void draw(LockPatternView v, int... cells) {
		long t = SystemClock.uptimeMillis();
		float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
		float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
		float x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			x = v.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w;
			y = v.getPaddingTop() + (cells[i] / 3 + 0.5f) * h;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Cells numbered row * 3 + column. */
	public static ArrayList<LockPatternView.Cell> cells(int... ids) {
		ArrayList<LockPatternView.Cell> cells = new ArrayList<LockPatternView.Cell>();
		for (int id : ids)
			cells.add(new LockPatternView.Cell(id / 3, id % 3));
		return cells;
	}

	public static int[] ids(List<LockPatternView.Cell> cells) {
		int[] ids = new int[cells.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = cells.get(i).row * 3 + cells.get(i).column;
		return ids;
	}
}
