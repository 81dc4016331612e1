/*
 * Checks that MainActivity opens an ACTION_VIEW intent whose data is the "link" extra, and starts
 * nothing when that extra is absent.
 */
package com.mivotia.mivotia;

import static com.mivotia.mivotia.PushDelivery.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void linkIsOpenedForViewing() {
		Intent started = open(new Intent().putExtra("link", "https://example.org/sale"));
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.org/sale", started.getDataString());
	}

	@Test
	public void withoutLinkNothingIsStarted() {
		// open returns the next started activity, which is null when onCreate started none.
		assertNull(open(new Intent()));
	}
}
