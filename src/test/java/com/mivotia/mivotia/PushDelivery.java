package com.mivotia.mivotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: delivers one GCM message, built from the system properties message, title, type,
 * fileName and link, to the service as the host does, and prints what it shows and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDelivery {

	/** Starts the service with a GCM message of these keys and values; returns what it posted. */
	static Notification deliver(String... keysAndValues) throws InterruptedException {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Pairs are read two at a time, so an odd-length array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// A null value, such as an unset property, is left out, so the message lacks that key.
			if (keysAndValues[i + 1] != null) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		Robolectric.buildService(GCMPushReceiverService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for up to 10 seconds (500 rounds of 20 ms), running main-looper tasks each round,
		// so a late post is still seen. Returns null if nothing appears.
		for (int waited = 0; waited < 10000; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			StatusBarNotification[] posted = manager.getActiveNotifications();
			// Only the first posted notification is returned.
			if (posted.length > 0) return posted[0].getNotification();
			Thread.sleep(20);
		}
		return null;
	}

	static Intent tapIntent(Notification notification) {
		// The intent saved in the PendingIntent lets a tap be checked without sending it.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Opens MainActivity with this intent; returns the intent that it started, or null. */
	static Intent open(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void deliver() throws InterruptedException {
		String[] keys = {"message", "title", "type", "fileName", "link"};
		String[] keysAndValues = new String[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			keysAndValues[2 * i] = keys[i];
			keysAndValues[2 * i + 1] = System.getProperty(keys[i]);
		}
		Notification notification = deliver(keysAndValues);
		if (notification == null) {
			System.out.println("no notification");
			return;
		}
		Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
		Intent tap = tapIntent(notification);
		System.out.println("title: " + notification.extras.get(Notification.EXTRA_TITLE));
		System.out.println("text: " + notification.extras.get(Notification.EXTRA_TEXT));
		System.out.println("big text: " + notification.extras.get(Notification.EXTRA_BIG_TEXT));
		System.out.println("picture: " + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()));
		System.out.println("tap: " + tap + ", link " + tap.getStringExtra("link"));
		// Replays the tap to print what MainActivity starts for it.
		Intent started = open(tap);
		System.out.println("MainActivity started: " + (started == null ? "none" : started));
	}
}
