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
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.mail", "com.example.mail.Inbox");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		assertEquals("com.example.mail/com.example.mail.Inbox", Utils.getProcess(app));
	}
}
