/*
 * Starts Splash in three situations, with no saved user, with a saved user and with no network,
 * and checks which screen it opens or which dialog it shows. The first test also checks that an
 * hourly repeating alarm is scheduled and that firing its operation starts MyService.
 */
package com.cyvobex.OneWayTaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class SplashTest extends AppTest {

	@Test
	public void startSchedulesReminderAndOpensLogin() throws Exception {
		Splash splash = start(Splash.class);
		// Sleeps 2.5 seconds of wall time before next() reads which activity the splash started.
		Thread.sleep(2500);
		Intent next = next(splash);
		System.out.println("Splash opened " + next.getComponent().getClassName());
		assertEquals(Login.class.getName(), next.getComponent().getClassName());

		Context app = RuntimeEnvironment.getApplication();
		// Takes the next alarm from the shadow AlarmManager, whose repeat interval must be one
		// hour.
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		// Firing the alarm's PendingIntent and running queued work must start MyService.
		alarm.operation.send();
		idle();
		assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void savedUserOpensMainActivity() throws Exception {
		// A saved user 900 with role 2 skips login, and the role and id reach MainActivity as des
		// and uid.
		savedUser("900", 2);
		Splash splash = start(Splash.class);
		Thread.sleep(2500);
		Intent next = next(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("des", 0));
		assertEquals("900", next.getStringExtra("uid"));
	}

	@Test
	public void noNetworkOffersRetry() {
		// Null active network info makes the shadow report no connection. The splash then shows a
		// dialog whose positive button reads Retry.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(Splash.class);
		assertEquals("No Internet Connection", dialogText());
		assertEquals("Retry", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
