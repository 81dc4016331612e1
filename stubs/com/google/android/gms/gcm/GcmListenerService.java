// Stand-in for Google Play services' GcmListenerService, which no registry here serves: it hands
// each delivered GCM message to onMessageReceived, as Play services does, and nothing more.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		// Runs directly here; Play services uses a worker thread.
		onMessageReceived(data.getString("from"), data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
