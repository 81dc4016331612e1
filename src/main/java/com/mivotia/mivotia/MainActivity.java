package com.mivotia.mivotia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The app's main screen, opened by tapping a notification; a picture notification's "link" is
 * opened for viewing.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String link = getIntent().getStringExtra("link");
		// Without a link, as when a text notification is tapped, only this screen opens.
		if (link != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}
}
