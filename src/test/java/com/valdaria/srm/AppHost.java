/*
 * Drives the app under Robolectric. The constructor maps Play's billing bind intent to a local
 * MarketBillingService and builds CoronaActivity with the Lua file's path as its main extra.
 * work() then drains the main looper, started services, started activities, alarms and
 * dialog-closing threads until nothing is left. Along the way it prints each started activity and
 * posted notification. main runs the run test as a program, while test classes use start, lua,
 * answer and reset. The app's static state outlives a host, so reset must follow each test.
 */
package com.valdaria.srm;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.MarketBillingService;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gcm.GCMRegistrar;
import com.kakao.api.Kakao;
import com.naef.jnlua.LuaState;
import com.valdaria.srm.dialog.ProgressDialogStop;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app under Robolectric the way Android and the Corona runtime would, with a
 * Lua file as the game's main, and prints what the Lua prints and what the device shows.
 * The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	/**
	 * Null only in the instance JUnit creates; hosts made through the private constructor always
	 * set it.
	 */
	public final ActivityController<CoronaActivity> corona;
	/** The activities the app started, in order. */
	public final List<Intent> started = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One controller per service class, so later starts of a service reach the instance already
	 * created.
	 */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * This app's activities built from started intents, oldest first; opened searches the list
	 * from the end.
	 */
	private final List<Activity> opened = new ArrayList<>();
	/**
	 * How many of NotificationManager's notifications have been printed, so each one prints only
	 * once.
	 */
	private int notificationsShown;

	public static void main(String[] args) {
		// Set before JUnitCore starts, because run() reads lua.main from the system properties.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("lua.main", args[0]);
		// Prints each failure's trace; the exit code is 0 only when the run test passed.
		Result result = JUnitCore.runClasses(AppHost.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		// The device's IMEI and Google account, and the Kakao accounts the service holds.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		Kakao.signUp(100, "player");
		Kakao.addFriend(200, "friend");
		Kakao.addPlusFriend(300, "Game news");
		AppHost host = new AppHost(new File(System.getProperty("lua.main")));
		// With a push property, one GCM message is sent to the app's current registration id and
		// handled through work.
		if (System.getProperty("push") != null) {
			Bundle data = new Bundle();
			data.putString("msg", System.getProperty("push"));
			GCMRegistrar.send(app, GCMRegistrar.getRegistrationId(app), data);
			host.work();
		}
		// Pauses, resumes and destroys the activity, then runs whatever work those steps left
		// queued.
		host.corona.pause();
		host.corona.resume();
		host.corona.destroy();
		host.work();
	}

	/**
	 * JUnit needs a public no-argument constructor to create the test instance, and that instance
	 * has no activity.
	 */
	public AppHost() {
		corona = null;
	}

	/**
	 * The bind mapping is registered before anything runs, so the bindService in BillingService's
	 * onCreate connects to the local MarketBillingService.
	 */
	private AppHost(File main) {
		// Android binds the Play app's billing service for an app that asks for it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", MarketBillingService.class.getName()),
				new MarketBillingService(app));
		work();
		// setup creates, starts and resumes the activity. The work after it runs what that start
		// queued, such as services and alarms.
		corona = Robolectric.buildActivity(CoronaActivity.class,
				new Intent(app, CoronaActivity.class).putExtra("main", main.getPath())).setup();
		work();
	}

	/** Starts the app with the given Lua code as its main. */
	public static AppHost start(String luaMain) throws Exception {
		// Writes the Lua source to a temporary file that is deleted when the JVM exits; its path
		// becomes the main extra.
		File main = File.createTempFile("main", ".lua");
		main.deleteOnExit();
		Files.write(main.toPath(), luaMain.getBytes("UTF-8"));
		return new AppHost(main);
	}

	/** After the host's pending work, runs a Lua chunk in the game's VM, and then the work that
	 * follows; gives the chunk's first result as a string, or null. */
	public String lua(String chunk) {
		work();
		LuaState luaState = corona.get().getRuntime().getLuaState();
		// Calls the chunk with no arguments and keeps one result. toString gives null when that
		// result is nil, as for "return got" before any callback ran.
		luaState.load(chunk, "=test");
		luaState.call(0, 1);
		String result = luaState.toString(-1);
		// Pops the result so the stack is back as it was.
		luaState.pop(1);
		work();
		return result;
	}

	/** Runs a Lua call whose %s is a callback, then gives the callback's arguments joined by ",",
	 * or null when it was not called. */
	public String answer(String call) {
		// got is cleared first so an earlier answer cannot show through. For example,
		// "nativeCode.kakaoLogin(%s)" gets a callback that joins its arguments into got: ("-1",
		// "") gives "-1,". If the callback never ran, got stays nil and the answer is null.
		lua("got = nil " + String.format(call, "function(...) got = table.concat({...}, ',') end"));
		return lua("return got");
	}

	/** The activity of that class that the app opened last, or null. */
	public <T extends Activity> T opened(Class<T> type) {
		for (int i = opened.size() - 1; i >= 0; i--) if (type.isInstance(opened.get(i))) return type.cast(opened.get(i));
		return null;
	}

	/** Does the host's work until none is left: runs the main looper, started services and
	 * activities, and then alarms as their time comes. */
	@SuppressWarnings("unchecked")
	public void work() {
		ShadowApplication shadowApp = shadowOf(app);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		while (true) {
			// Idling first runs what the previous item posted before the next queued item is
			// taken.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			ShadowAlarmManager.ScheduledAlarm alarm;
			// Takes one item per pass, in the order services, activities, alarms, so anything an
			// item queues is handled on later passes.
			if ((intent = shadowApp.getNextStartedService()) != null) {
				// Robolectric lists bound services here too; it connects those itself.
				if (intent.getComponent() == null) continue;
				try {
					Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
					// Each service class is created once and afterwards only receives new start
					// commands.
					services.computeIfAbsent(type, t -> Robolectric.buildService(type).create())
							.withIntent(intent).startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			} else if ((intent = shadowApp.getNextStartedActivity()) != null) {
				show(intent);
			} else if ((alarm = alarms.peekNextScheduledAlarm()) != null) {
				// Fires the next alarm without waiting for its time, which is how delayed
				// notifications post during start.
				alarms.fireAlarm(alarm);
			} else if (!joinDialogStops()) {
				break;
			}
			// Notifications are printed after every item, so the output keeps the order in which
			// they were posted.
			showNotifications();
		}
		showNotifications();
	}

	/** Waits for the threads that close T store's progress dialog; false when none runs. */
	private static boolean joinDialogStops() {
		boolean joined = false;
		// Checks every live thread; join blocks until each ProgressDialogStop has ended.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ProgressDialogStop) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				joined = true;
			}
		}
		return joined;
	}

	@SuppressWarnings("unchecked")
	private void show(Intent intent) {
		started.add(intent);
		// Prints the component's class, or the action for an implicit intent, then each extra.
		// Byte arrays, such as the T store URI extra, print as text.
		StringBuilder line = new StringBuilder("[activity] ").append(intent.getComponent() == null
				? intent.getAction() : intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		if (extras != null) for (String key : extras.keySet()) {
			Object value = extras.get(key);
			line.append(' ').append(key).append('=').append(value instanceof byte[] ? new String((byte[]) value) : value);
		}
		System.out.println(line);
		// Only intents aimed at this app's own package are built as activities; other intents are
		// only recorded and printed.
		if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
			try {
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				opened.add(Robolectric.buildActivity(type, intent).setup().get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void showNotifications() {
		List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// With 2 already printed and 3 posted, for example, only the third is printed now.
		for (; notificationsShown < all.size(); notificationsShown++) {
			Notification n = all.get(notificationsShown);
			System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (" + n.number + ")");
		}
	}

	/** Clears what one test's app leaves in static fields, for the next test's app. */
	public static void reset() {
		// Each test's app leaves listeners and singletons that hold its own runtime and LuaState;
		// without clearing them, the next app would reach the old ones. The store type, the
		// billing double's payment choice, the next IAP result and the Kakao accounts go back to
		// their starting values too.
		ReflectionHelpers.setStaticField(CoronaEnvironment.class, "listeners", new ArrayList<>());
		ReflectionHelpers.setStaticField(CoronaApplication.class, "STORE_TYPE", "google");
		ReflectionHelpers.setStaticField(PurchaseRequestLuaFunction.class, "instance", null);
		ReflectionHelpers.setStaticField(com.valdaria.srm.web.WebViewLuaFunction.class, "instance", null);
		ReflectionHelpers.setStaticField(com.valdaria.srm.gcm.ReceiveMsgLuaFunction.class, "instance", null);
		ReflectionHelpers.setStaticField(com.valdaria.srm.kakao.KakaoLogin.class, "instance", null);
		ReflectionHelpers.setStaticField(com.valdaria.srm.kakao.KakaoManager.class, "kakao", null);
		MarketBillingService.userPays(false);
		com.feelingk.iap.IAPActivity.setNextPurchaseResult(null);
		Kakao.reset();
	}
}
