/*
 * Runs a background service that refreshes the launcher badge with the stored notification count
 * about once a minute. When a network connection is up, it also pulls notifications from the
 * server and starts order-status and item syncs through a SplashActivity instance. A static Timer
 * posts a message on each tick to syncHandler, and syncHandler runs the cycle on the main thread.
 * Fetched notifications go to SyncNotification, an AsyncTask that keeps those for the current
 * user, or broadcast ones for level "4" users. It raises system notifications for unnotified
 * entries, reports flag changes to the server through postRequest, and inserts rows that are not
 * yet stored locally.
 */
package com.evrorex.karana.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.activities.SplashActivity;
import com.evrorex.karana.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbService extends Service {
    /**
     * Set in onCreate before the timer is scheduled, because the first tick fires with zero delay
     * and the handler reads this field.
     */
    private Context ctx;
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		ctx = this;
		startService();
	}

	private void startService() {
		// The first run is immediate, then one runs every 60000 ms (one minute). The Timer thread
		// only posts a message, so the work runs in syncHandler.
		timer.scheduleAtFixedRate(new mainTask(), 0, 60000);
	}

	/**
	 * Both activities are built with new, not launched by the system; this service uses them only
	 * for their getItems, getGps, getSupplystatus and getUserID calls.
	 */
	SplashActivity splashActivity = new SplashActivity();
	public MainActivity mainActivity = new MainActivity();
	/**
	 * Each run only enqueues message 0; handleMessage ignores the message's what value, so any
	 * message starts a full cycle.
	 */
	private class mainTask extends TimerTask {
		public void run() {
			syncHandler.sendEmptyMessage(0);
		}

	}

	public void onDestroy() {
		super.onDestroy();
		// A cancelled Timer cannot schedule tasks again, so a fresh one replaces it for the next
		// onCreate, which calls startService.
		timer.cancel();
		timer = new Timer();
	}

	/**
	 * These timers are static, so they are shared by all instances of this service. onDestroy
	 * cancels the schedule and leaves a fresh timer for the next onCreate.
	 */
	private static Timer timer = new Timer();
	private static Timer timer2 = new Timer();

	/**
	 * Sends the count with this package name and the launcher class name; if no launcher activity
	 * of this package is found, nothing is sent.
	 */
	public static void setBadge(Context context, int count) {
		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}

	/**
	 * Asks for every activity answering MAIN with the LAUNCHER category and returns the first
	 * whose package matches this app, ignoring case, or null when none match.
	 */
	public static String getLauncherClassName(Context context) {
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;
			}
		}
		return null;
	}


	int timecount = 0;
	/**
	 * The no-argument Handler binds to the looper of the creating thread; a Service is built on
	 * the main thread, so each cycle runs there. The badge is updated on every tick even when
	 * offline, while the three sync calls only start asynchronous work and return at once.
	 */
	private final Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setBadge(ctx, getNotificationCount(ctx));
			if(isNetworkAvailable(getBaseContext())) {
				getNotifications(ctx);
				syncOrderStatus(ctx);
				syncItems(ctx);
			}
		}
	};

	/**
	 * A null active network counts as offline, as does one that exists but is not connected.
	 */
	public static boolean  isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();

		if (netinfo != null && netinfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Fetches asynchronously; only a 200 response is parsed. The body is decoded with the platform
	 * default charset and must be a JSON array, and the parsed array is handed to SyncNotification
	 * on a background thread. Errors end this attempt, and the next tick fetches again.
	 */
	public void getNotifications( final Context ctx){
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Utils.server() + "vnotifications?access-token=YOUR_ACCESS_TOKEN", new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// called before request is started
				}

				@Override
				public void onSuccess(int statusCode, Header[] headerF, byte[] res) {

					if (statusCode == 200) {
						try {
							String s = new String(res);


							new SyncNotification(new JSONArray(s)).execute(ctx);

						} catch (Exception e) {

						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				}

				@Override
				public void onRetry(int retryNo) {
					// called when request is retried
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * The id doubles as the notification id, so a later call with the same id replaces the shown
	 * notification. Tapping opens MainActivity and clears the notification.
	 */
	public void sendNotification(String message,String title,int id) {
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.shoppingcart)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notificationBuilder.build());
	}

	/**
	 * Keeps the level of the last row returned by getUser. With no rows, getString throws on the
	 * unmoved cursor and the default "0" is returned.
	 */
	public String getUserLevel(){
		String level = "0";
		DbHelper dbHelper = new DbHelper(ctx);
		try {
			Cursor crs = dbHelper.getUser(dbHelper);
			crs.moveToFirst();
			do {
				level = crs.getString(crs.getColumnIndex("level"));
			} while (crs.moveToNext());
			crs.close();
			dbHelper.close();
		} catch (Exception e) {
		}
		return level;
	}

	/**
	 * Builds a body such as {"read":"1","seen":"0","notified":"1"} and sends it with PUT to
	 * notifications/{id}; only failures are logged.
	 */
	public void postRequest(String read,String seen,String notified,String id) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			try {
				json.put("read", read);
				json.put("seen", seen);
			    json.put("notified",notified);
			} catch (JSONException e) {

			}


			try {
				entity = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) {

			}

			AsyncHttpClient client = new AsyncHttpClient();
			client.put(ctx, Utils.server() + "notifications/"+id+"?access-token=YOUR_ACCESS_TOKEN", entity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
											  Header[] headers, JSONObject response) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String res, Throwable t) {
							Log.d("JSON ERROR:",String.valueOf(res));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable t, JSONArray response) {
							Log.d("JSON ERROR:",String.valueOf(response));
						}

						@Override
						public void onRetry(int retryNo) {

							// called when request is retried
						}
					});
		} catch (Exception e) {

		}


	}

	/** Shows a toast from the background task: toasts need the main thread. */
	private void toast(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void syncItems(Context con){
		splashActivity.getItems(con);

	}

	/**
	 * Runs getGps and then getSupplystatus; both receive the same context.
	 */
	public void syncOrderStatus(Context con){

		splashActivity.getGps(con);
		splashActivity.getSupplystatus(con);
	}


	/**
	 * Parses the current user id as an int for getUser, so a non-numeric id throws and the method
	 * returns 0. Otherwise the first column of the last row from the count query is used, for
	 * example a single row holding 3 gives a badge of 3.
	 */
	public int getNotificationCount(Context con){
		int count = 0;
		try {
			DbHelper dbHelper = new DbHelper(con);
			Cursor crs = dbHelper.getUser(dbHelper, Integer.parseInt(mainActivity.getUserID(con)));
			crs.moveToFirst();

			Cursor crs2 = dbHelper.getNotificationCount(dbHelper, mainActivity.getUserID(con));
			crs2.moveToFirst();

			do {
				count = crs2.getInt(0);
			} while (crs2.moveToNext());
			crs.close();
			crs2.close();
			dbHelper.close();

		} catch (Exception e) {
		}
		return count;
	}

	private class SyncNotification extends AsyncTask<Context, Void, Void> {
		JSONArray jResultsArray;
		SyncNotification(JSONArray jJsonArray){
			this.jResultsArray = jJsonArray;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Context... params) {
			Context con = params[0];
			try {
				DbHelper dbHelper = new DbHelper(con);

				// Each element needs all fourteen keys; a missing key makes getString throw
				// outside the per-element try, which ends the loop for that element and every
				// later one.
				for (int i = 0; i < jResultsArray.length(); i++) {
					JSONObject notification = jResultsArray.getJSONObject(i);
					final String title = notification.getString("title");
					final String description = notification.getString("DESCRIPTION");
					final String price = notification.getString("PRICE");
					final String phone = notification.getString("phoneno");
					final String email = notification.getString("email");
					final String username = notification.getString("username");
					final String id = notification.getString("id");
					final String read = notification.getString("read");
					final String notified = notification.getString("notified");
					final String seen = notification.getString("seen");
					final String userid = notification.getString("userid");
					final String user_id = notification.getString("user_id");
					final String created_at = notification.getString("created_at");
					final String transactionid = notification.getString("transactionid");



					try {
					// The first branch handles notifications addressed to the logged-in user;
					// getUserID is called again for each element.
					if(user_id.equalsIgnoreCase(mainActivity.getUserID(ctx))){



						// An id that is not numeric makes parseInt throw, and the per-element
						// catch then skips the seen check and the storing of this element, while
						// the loop goes on.
						if (notified.equalsIgnoreCase("0")){

								// This code will always run on the UI thread, therefore is safe to modify UI elements.


							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// Sends the current read and seen values with notified set to
									// "1".
									postRequest(read,seen,"1",id);
								}
							});

							sendNotification(description+" by "+phone,title,Integer.parseInt(id));
						}


						try {
							// When both flags are "0", two PUTs go out: the first keeps seen at
							// "0" and the second sets seen and notified to "1".
							if (seen.equalsIgnoreCase("0")) {
								// This code will always run on the UI thread, therefore is safe to modify UI elements.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										postRequest(read,"1","1",id);
									}
								});
							}

					// A row is inserted only when no stored notification has this id, so the
					// per-minute refetch adds no duplicates. The stored flags are the values
					// received from the server, for example notified "0", not those just sent by
					// PUT.
					DbHelper db = new DbHelper(ctx);
							try {
								Cursor crs = db.getNotificationByid(db, id);
								crs.moveToFirst();
								if (crs.getCount() == 0) {
									db.setNotifications(db, title, description, notified, seen, read, username, phone, price, id, user_id, userid, transactionid);
								}
								crs.close();
								db.close();
							} catch (Exception er) {
								// toast posts to the main looper, so the message is shown even
								// though this runs on the background thread.
								toast(er.getMessage());
							}
						} catch (Exception e) {
						}


					}
					else if (getUserLevel().equalsIgnoreCase("4") && user_id.equalsIgnoreCase("0")) {
						if (notified.equalsIgnoreCase("0")) {
							// AsyncHttpClient takes requests from a looper thread only.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
							postRequest(read,seen,"1",id);
								}
							});
							sendNotification(description+" by "+phone,title,Integer.parseInt(id));
						}


						try {
							if (seen.equalsIgnoreCase("0")) {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
								postRequest(read,"1","1",id);
									}
								});
							}

							DbHelper db = new DbHelper(ctx);

							try {
								Cursor crs = db.getNotificationByid(db, id);
								crs.moveToFirst();
								if (crs.getCount() == 0) {
									db.setNotifications(db, title, description, notified, seen, read, username, phone, price, id, user_id, userid, transactionid);
								}
								crs.close();
								db.close();
							} catch (Exception er) {
								toast(er.getMessage());
							}
						} catch (Exception e) {
						}


					}
				}catch (Exception e){
				}
			}
			} catch (Exception e) {
			}

			// onPostExecute is empty, so the task's only results are the notifications, PUT
			// requests and stored rows above.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs right after the base context is attached, so classes in secondary
		// dex files can be loaded before onCreate runs.
		MultiDex.install(this);

	}
}
