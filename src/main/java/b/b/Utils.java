package b.b;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Reads the app that is in front, as the lock services poll it.
 */
public class Utils {

	/**
	 * Returns the top activity of the front task as "package/class", or null when no task is
	 * known.
	 */
	public static String getProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top == null ? null : top.flattenToString();
	}
}
