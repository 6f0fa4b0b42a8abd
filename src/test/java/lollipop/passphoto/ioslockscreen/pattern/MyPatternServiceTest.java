/*
 * Creates MyPatternService and checks that it enters the foreground with notification id 11259186
 * and posts that notification. It then checks that the service starts HelperService, and that
 * running HelperService removes the notification with that same id. Throughout, the pattern
 * service is never taken out of the foreground.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelverio.pipzipperlock.HelperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPatternServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void runsInForegroundWithoutItsNotificationLeftShowing() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MyPatternService service = Robolectric.buildService(MyPatternService.class).create().get();
		assertEquals(11259186, shadowOf(service).getLastForegroundNotificationId());
		assertNotNull(shadowOf(nm).getNotification(11259186));

		// Creating the pattern service is what queues the HelperService start, so it is the next
		// started service here.
		Intent helper = shadowOf(app).getNextStartedService();
		assertEquals(HelperService.class.getName(), helper.getComponent().getClassName());
		// Running the helper's start command is what cancels the shared-id notification.
		Robolectric.buildService(HelperService.class, helper).create().startCommand(0, 1);
		assertNull(shadowOf(nm).getNotification(11259186));
		// The notification is gone, yet the pattern service has not left the foreground.
		assertFalse(shadowOf(service).isForegroundStopped());
	}
}
