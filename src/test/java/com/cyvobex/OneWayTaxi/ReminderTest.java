/*
 * Checks the reminder service by calling MyService's handler directly under a default time zone
 * chosen so that the local hour equals a target hour, then reading the notifications posted to the
 * shadow NotificationManager. With a pending enquiry due in two days, a single count notification
 * is expected at hours 14 and 8. None is expected at hour 15, or at hour 17 once the enquiry is
 * deleted.
 */
package com.cyvobex.OneWayTaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReminderTest extends AppTest {
	/**
	 * Captured when each test instance is built, so restoreZone can undo remindAt's change.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// setDefault affects the whole JVM, so without this, later tests would run in the shifted
		// zone.
		TimeZone.setDefault(zone);
	}

	// runs the service in a zone where the hour of now is the given one
	static List<Notification> remindAt(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Adding 36 keeps the value positive before %, and subtracting 12 maps the result into
		// -12..11. For example, target 14 at 20 UTC gives (14-20+36)%24-12 = -6, and GMT-06:00
		// then makes the local hour 14.
		int offset = (hour - utcHour + 36) % 24 - 12;
		// %+03d prints a sign and two digits, so -6 becomes "GMT-06:00".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		// Calling onHandleIntent directly runs the work on the test thread, so it has finished
		// before the notifications are read.
		Robolectric.buildService(MyService.class).create().get().onHandleIntent(new Intent());
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void reminderCountsPendingEnquiriesAtItsHours() throws Exception {
		user("100", 1, "Cust", "Pune");
		user("200", 2, "Owner", "Pune");
		int car = car("200", "Swift", "Pune");
		// MySQL date_add puts the enquiry two days ahead of the database's current time.
		sql("insert into pending values('100','200'," + car + ",'Pune',date_add(now(), interval 2 day),1)");
		savedUser("100", 1);
		List<Notification> shown = remindAt(14);
		assertEquals(1, shown.size());
		assertEquals("You Have 1 Pending Cars In List", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void reminderCountsForCustomerWithQuoteInId() throws Exception {
		user("200", 2, "Owner", "Pune");
		int car = car("200", "Swift", "Pune");
		sql("insert into pending values('d''souza','200'," + car + ",'Pune',date_add(now(), interval 2 day),1)");
		// The customer is saved with the raw apostrophe, while the SQL literal above doubles it.
		savedUser("d'souza", 1);
		assertEquals(1, remindAt(8).size());
	}

	@Test
	public void noReminderBetweenItsHoursOrWithoutEnquiries() throws Exception {
		user("100", 1, "Cust", "Pune");
		int car = car("200", "Swift", "Pune");
		sql("insert into pending values('100','200'," + car + ",'Pune',date_add(now(), interval 2 day),1)");
		savedUser("200", 2);
		// At hour 15 nothing is shown even though an enquiry is pending. At hour 17 the table is
		// empty and nothing is shown either.
		assertEquals(0, remindAt(15).size());
		sql("delete from pending");
		assertEquals(0, remindAt(17).size());
	}
}
