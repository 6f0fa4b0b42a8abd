/*
 * Checks that Utils.getProcess returns null while the Robolectric ActivityManager has no task.
 * Once a task is in front, it returns the package and the top activity's class, joined by "/".
 * setForeground is shared with the other lock tests to put a chosen package in front.
 */
package b.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void getProcessNamesFrontTaskTopActivityOrNull() {
		Application app = RuntimeEnvironment.getApplication();
		assertNull(Utils.getProcess(app));
		setForeground("com.example.mail");
		// Expected value is the package, a slash and the class name that setForeground builds,
		// "com.example.mail.Main".
		assertEquals("com.example.mail/com.example.mail.Main", Utils.getProcess(app));
	}

	/** Puts a task of the given package in front, as the lock services read it. */
	public static void setForeground(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// setTasks replaces the whole list, so after each call only the given package is in front.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}
}
