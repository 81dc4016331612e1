/*
 * Receives GCM push messages and turns each into a status-bar notification that opens
 * MainActivity. Messages whose type is "1" go to DownloadImageTask, which fetches the image named
 * by fileName on a background thread and then posts a big-picture notification whose intent
 * carries the link extra. Other messages post a big-text notification at once. Both paths choose
 * icons by screen density and post under the same notification id, so a newer notification
 * replaces one still shown.
 */
package com.mivotia.mivotia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.InputStream;

public class GCMPushReceiverService extends GcmListenerService {


	//This method will be called on every new message received
	@Override
	public void onMessageReceived(String from, Bundle data) {
		//Getting the message from the bundle
		String message = data.getString("message");
		// Each value is null when the sender left that key out of the bundle.
		String title = data.getString("title");
		String filename = data.getString("fileName");
		String type = data.getString("type");
		String link = data.getString("link");
		//Displaying a notiffication with the message
		sendNotification(message,title,filename,type,link);
	}

	//This method is generating a notification and displaying the notification
	private void sendNotification(String message, String title, String filename,String type,String link) {
		// Calling "1".equals(type) means a missing type cannot throw, and it goes to the text
		// branch like any other value; the image branch returns at once and posts later from
		// onPostExecute.
		if("1".equals(type)) {
			Log.w("Per", "Prefect Step 1");
			Log.w("Files", String.valueOf(filename));

		    // The task reads its inputs from the constructor, so execute() passes no arguments and
		    // the urls parameter of doInBackground stays empty.
		    new DownloadImageTask(this,title,message,filename,link)
					.execute();


		}else{
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT makes both branches share one PendingIntent,
			// and its extras are overwritten by the latest notification posted; this branch adds
			// no link extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(message);

			// Picks density-specific small and large icons. Any density not listed, such as
			// DENSITY_LOW (120 dpi), falls to default and gets the xxxhdpi pair.
			switch (getResources().getDisplayMetrics().densityDpi){
				case DisplayMetrics.DENSITY_MEDIUM:
					notificationBuilder.setSmallIcon(R.drawable.mdpi2);
					Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.mdpi);
					notificationBuilder.setLargeIcon(bmp1);
					break;

				case DisplayMetrics.DENSITY_HIGH:
					notificationBuilder.setSmallIcon(R.drawable.hdpi2);
					Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
					notificationBuilder.setLargeIcon(bmp2);
					break;

				case DisplayMetrics.DENSITY_XHIGH:
					notificationBuilder.setSmallIcon(R.drawable.xhdpi2);
					Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.xhdpi);
					notificationBuilder.setLargeIcon(bmp3);
					break;

				case DisplayMetrics.DENSITY_XXHIGH:
					notificationBuilder.setSmallIcon(R.drawable.xxhdpi2);
					Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), R.drawable.xxhdpi);
					notificationBuilder.setLargeIcon(bmp4);
					break;

				case DisplayMetrics.DENSITY_XXXHIGH:
					notificationBuilder.setSmallIcon(R.drawable.xxxhdpi2);
					Bitmap bmp5 = BitmapFactory.decodeResource(getResources(), R.drawable.xxxhdpi);
					notificationBuilder.setLargeIcon(bmp5);
					break;
				default:
					notificationBuilder.setSmallIcon(R.drawable.xxxhdpi2);
					Bitmap bmp6 = BitmapFactory.decodeResource(getResources(), R.drawable.xxxhdpi);
					notificationBuilder.setLargeIcon(bmp6);
					break;
			}

			notificationBuilder.setTicker("1 New Notification");

			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(title);
			bigTextStyle.bigText(message);

			// When expanded, BigTextStyle shows the full message instead of the single truncated
			// content line.
			notificationBuilder.setStyle(bigTextStyle);

			notificationBuilder.setSound(defaultSoundUri);
			notificationBuilder.setContentIntent(pendingIntent);
			Notification notification = notificationBuilder.build();

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id means this notify replaces any notification from either branch still
			// shown, instead of adding a second one.
			notificationManager.notify(63162, notification);
		}
	}



	/***
	 * Get the iamge from the link and show the notifications.*
	 *
	 */

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {


		/**
		 * The service is the Context used after the download to build the intent and notification;
		 * the string fields carry the message values into onPostExecute.
		 */
		private Context mContext;
		private String message,title,imageURL,link;

		public DownloadImageTask(Context context,String title, String message, String imageURL,String link) {

			mContext = context;
			this.title=title;
			this.message=message;
			this.imageURL=imageURL;
			this.link=link;
		}

		/**
		 * Runs on a background thread so the network read stays off the main thread; it opens
		 * imageURL and decodes the stream.
		 */
		protected Bitmap doInBackground(String... urls) {



			Bitmap picture = null;
			try {
// Open a stream from the URL
				InputStream in = new java.net.URL(imageURL).openStream();

// Decode this stream into a Bitmap
				picture = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e));
				e.printStackTrace();

			}
			// This is also null when BitmapFactory.decodeStream cannot decode the data;
			// onPostExecute posts the notification either way.
			return picture;
		}





		/**
		 * Runs on the main thread after doInBackground and receives the downloaded bitmap as
		 * result.
		 */
		protected void onPostExecute(Bitmap result) {
			Log.w("Per", "Prefect Step 2");
			Intent intent = new Intent(mContext, MainActivity.class);
			// The link travels as an extra so MainActivity can read it when the notification is
			// tapped.
			intent.putExtra("link",link);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
			notificationBuilder.setAutoCancel(true);

			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(message);


			// Uses the same density-to-icon table as the text branch, default case included.
			switch (getResources().getDisplayMetrics().densityDpi){
				case DisplayMetrics.DENSITY_MEDIUM:
					notificationBuilder.setSmallIcon(R.drawable.mdpi2);
					Bitmap bmp1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mdpi);
					notificationBuilder.setLargeIcon(bmp1);
					break;

				case DisplayMetrics.DENSITY_HIGH:
					notificationBuilder.setSmallIcon(R.drawable.hdpi2);
					Bitmap bmp2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hdpi);
					notificationBuilder.setLargeIcon(bmp2);
					break;

				case DisplayMetrics.DENSITY_XHIGH:
					notificationBuilder.setSmallIcon(R.drawable.xhdpi2);
					Bitmap bmp3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xhdpi);
					notificationBuilder.setLargeIcon(bmp3);
					break;

				case DisplayMetrics.DENSITY_XXHIGH:
					notificationBuilder.setSmallIcon(R.drawable.xxhdpi2);
					Bitmap bmp4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xxhdpi);
					notificationBuilder.setLargeIcon(bmp4);
					break;

				case DisplayMetrics.DENSITY_XXXHIGH:
					notificationBuilder.setSmallIcon(R.drawable.xxxhdpi2);
					Bitmap bmp5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xxxhdpi);
					notificationBuilder.setLargeIcon(bmp5);
					break;
				default:
					notificationBuilder.setSmallIcon(R.drawable.xxxhdpi2);
					Bitmap bmp6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xxxhdpi);
					notificationBuilder.setLargeIcon(bmp6);
					break;
			}

			notificationBuilder.setTicker("1 New Notification");

			// When expanded, BigPictureStyle shows result at full width; the message remains as
			// the collapsed content text.
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(title);
			bigPictureStyle.setBigContentTitle(title);
			bigPictureStyle.bigPicture(result);
			notificationBuilder.setStyle(bigPictureStyle);

			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(title);
			bigTextStyle.bigText(message);

			notificationBuilder.setSound(defaultSoundUri);
			notificationBuilder.setContentIntent(pendingIntent);
			Notification notification = notificationBuilder.build();

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the same id as the text branch, so image and text notifications replace each
			// other.
			notificationManager.notify(63162, notification);
		}



	}



}
