/*
 * Robolectric tests that push GCM messages through PushDelivery.deliver and inspect the
 * notification the service posts. A "type" of "0" or no type gives a big-text notification whose
 * tap opens MainActivity. A "type" of "1" loads the picture named by "fileName" into the
 * notification and carries "link" on the tap intent. A picture that cannot be read still yields a
 * notification, just without a picture.
 */
package com.mivotia.mivotia;

import static com.mivotia.mivotia.PushDelivery.deliver;
import static com.mivotia.mivotia.PushDelivery.tapIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GCMPushReceiverServiceTest {

	private static void assertTextNotification(Notification notification, String title, String message) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// assertSame requires that the notification deliver found is the very one the manager
		// holds under id 63162, so the service must post under that id.
		assertSame(notification, shadowOf(manager).getNotification(63162));
		assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
		// The expanded big-text form must repeat the message body unchanged.
		assertEquals(message, notification.extras.getString(Notification.EXTRA_BIG_TEXT));
		// tapIntent reads the intent saved inside the notification's PendingIntent, so this checks
		// which activity a tap would open.
		assertEquals(MainActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
	}

	@Test
	public void textMessageGivesTextNotification() throws Exception {
		// If nothing is posted within about ten seconds, deliver returns null and the helper fails
		// on a null notification.
		assertTextNotification(deliver("title", "Hi", "message", "Open now", "type", "0"), "Hi", "Open now");
	}

	@Test
	public void messageWithoutTypeGivesTextNotification() throws Exception {
		// With no "type" extra, the service must fall back to the text case.
		assertTextNotification(deliver("title", "Hi", "message", "No type"), "Hi", "No type");
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void smallIconFollowsDensity() throws Exception {
		// Under the xhdpi qualifier, the small icon must resolve to the xhdpi2 drawable.
		assertEquals(R.drawable.xhdpi2, deliver("message", "m", "type", "0").getSmallIcon().getResId());
	}

	@Test
	public void pictureMessageShowsDownloadedPictureAndCarriesLink() throws Exception {
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Width and height differ (7 by 5), so a swapped size would fail the checks below.
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// toURI gives a file: URL, which the service must load like any picture address.
		Notification notification = deliver("title", "Sale", "message", "Half price", "type", "1",
				"fileName", file.toURI().toString(), "link", "https://example.org/sale");
		Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
		assertEquals(7, picture.getWidth());
		assertEquals(5, picture.getHeight());
		assertEquals("https://example.org/sale", tapIntent(notification).getStringExtra("link"));
	}

	@Test
	public void unreadablePictureStillGivesNotification() throws Exception {
		// The path does not exist, yet a notification must still be posted, with a null picture
		// extra.
		Notification notification = deliver("title", "Sale", "message", "Half price", "type", "1",
				"fileName", "file:/no/such/picture.png", "link", "https://example.org/sale");
		assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
		assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
	}
}
