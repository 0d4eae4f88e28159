/*
 * Drives the customer-side screens against seeded users, cars, routes and enquiries through
 * helpers inherited from AppTest, then checks what each screen lists, shows in a dialog, toasts or
 * starts. The main path begins at MainActivity, whose list rows open SearchCar and
 * PendingListCarAgnt, and an enquiry sent from the search is read back on the pending list by both
 * the customer and the owner. The last column of a pending row is 1 for a one-way enquiry and 2
 * for a full-day one. Error paths cover an empty location, no match, no enquiries and a server
 * that is down.
 */
package com.cyvobex.OneWayTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CustomerTest extends AppTest {

	/**
	 * Customer (des 1) and owner (des 2) are both in Pune. Swift is located in Mumbai but has a
	 * route today starting in Pune, Indica is in Pune with no route, and Nano is in Goa.
	 */
	@Test
	public void customerFindsCarsAndSendsEnquiry() throws Exception {
		user("100", 1, "Cust", "Pune");
		user("200", 2, "Owner", "Pune");
		int oneWay = car("200", "Swift", "Mumbai");
		car("200", "Indica", "Pune");
		car("200", "Nano", "Goa");
		sql("insert into route values(" + oneWay + ",'200','" + TODAY + "','Pune','Goa',1,1)");
		savedUser("100", 1);
		MainActivity home = start(MainActivity.class, "des", 1, "uid", "100");
		tap(home, R.id.listj, 0);
		SearchCar search = open(next(home));
		type(search, R.id.edtloc, "Pune");
		click(search, R.id.btnsearch);
		// A Pune search gives exactly two rows: Swift offered as its route "Pune - Goa" and Indica
		// as "Full Day". Nano is left out because it is located in Goa.
		assertEquals(2, rows(search, R.id.listj));
		// Row order is not fixed, so both second-line texts are collected and the full-day row is
		// found by index rather than by assumed position.
		List<String> found = Arrays.asList(text(row(search, R.id.listj, 0), R.id.txtxt2), text(row(search, R.id.listj, 1), R.id.txtxt2));
		assertTrue(found.contains("Pune - Goa"));
		int fullDay = found.indexOf("Full Day");
		// The first line joins model and registration, here "Indica-KA01".
		assertEquals("Indica-KA01", text(row(search, R.id.listj, fullDay), R.id.txtxt));
		tap(search, R.id.listj, fullDay);
		// Confirming the dialog sends the enquiry, and the toast reports that it went through.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Enquiry Sent", toast());

		// The second home row lists the customer's own pending enquiries, which must now hold the
		// single Indica enquiry.
		tap(home, R.id.listj, 1);
		PendingListCarAgnt mine = open(next(home));
		assertEquals(1, rows(mine, R.id.listpending));
		assertEquals("Indica", text(row(mine, R.id.listpending, 0), R.id.txtpl2));
		// Switching the saved user to the owner and using calltype 0 shows the same enquiry from
		// the owner's side, where the third text names the customer.
		savedUser("200", 2);
		PendingListCarAgnt waiting = start(PendingListCarAgnt.class, "uid", "200", "calltype", 0);
		assertEquals("Cust", text(row(waiting, R.id.listpending, 0), R.id.txtpl3));
	}

	/**
	 * No users are seeded. Each Pune car is excluded for a different reason: Indica's route starts
	 * in Mumbai, Nano has a dtcarst row for today, and Swift's route has status 0.
	 */
	@Test
	public void searchNeedsALocationAndSkipsBusyOrBookedCars() throws Exception {
		int booked = car("200", "Indica", "Pune");
		int busy = car("200", "Nano", "Pune");
		int full = car("200", "Swift", "Pune");
		sql("insert into route values(" + booked + ",'200','" + TODAY + "','Mumbai','Goa',1,1)");
		sql("insert into route values(" + full + ",'200','" + TODAY + "','Pune','Goa',1,0)");
		sql("insert into dtcarst values(NULL," + busy + ",'200','" + TODAY + "',1)");
		SearchCar search = start(SearchCar.class, "uid", "100");
		// The first click has an empty location and must give this exact toast, spelling included.
		click(search, R.id.btnsearch);
		assertEquals("Plaser Enter All Details", toast());
		type(search, R.id.edtloc, "Pune");
		click(search, R.id.btnsearch);
		assertEquals("No Car Found", toast());
	}

	@Test
	public void oneWayEnquiryShowsRouteThenCallsOwner() throws Exception {
		user("100", 1, "Cust", "Pune");
		user("200", 2, "Owner", "Pune");
		int car = car("200", "Swift", "Pune");
		sql("insert into route values(" + car + ",'200','" + TODAY + "','Pune','Goa',1,1)");
		sql("insert into pending values('100','200'," + car + ",'Pune','" + TODAY + " 23:59:59',1)");
		savedUser("100", 1);
		// Customer view (calltype 1) of a one-way enquiry, marked by 1 in the pending row's last
		// column.
		PendingListCarAgnt pending = start(PendingListCarAgnt.class, "uid", "100", "calltype", 1);
		// Tapping the row first shows the route; confirming that shows the owner's name and id,
		// and a second confirm places the call.
		tap(pending, R.id.listpending, 0);
		assertEquals("Pune - Goa", dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Owner 200", dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent call = next(pending);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the owner's id, 200.
		assertEquals("tel:200", call.getDataString());
	}

	@Test
	public void quotedIdsListAndCallAndAFailedLookupIsTold() throws Exception {
		// Ids containing apostrophes: SQL literals double the quote ('o''neil'), while Java
		// strings and displayed text keep a single one.
		user("d'souza", 1, "Cust", "Pune");
		user("o'neil", 2, "Owner", "Pune");
		int oneWay = car("o'neil", "Swift", "Pune"), fullDay = car("o'neil", "Indica", "Pune");
		sql("insert into route values(" + oneWay + ",'o''neil','" + TODAY + "','Pune','Goa',1,1)");
		sql("insert into pending values('d''souza','o''neil'," + oneWay + ",'Pune','" + TODAY + " 23:59:59',1),"
				+ "('d''souza','o''neil'," + fullDay + ",'Pune','" + TODAY + " 23:59:59',2)");
		savedUser("d'souza", 1);
		// No extras are passed, so the screen must take the uid and role from the saved user
		// alone.
		PendingListCarAgnt pending = start(PendingListCarAgnt.class);
		// Rows come back in no fixed order, so full is Indica's index and 1 - full is the one-way
		// Swift row.
		int full = text(row(pending, R.id.listpending, 0), R.id.txtpl2).equals("Indica") ? 0 : 1;
		tap(pending, R.id.listpending, 1 - full);
		assertEquals("Pune - Goa", dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Owner o'neil", dialogText());
		// The negative answer dismisses the dialog without calling.
		answer(DialogInterface.BUTTON_NEGATIVE);
		// With the server down, tapping the full-day row must report the failed lookup as a toast.
		serverDown();
		tap(pending, R.id.listpending, full);
		assertEquals("Unable to Access Data", toast());
	}

	@Test
	public void fullDayEnquiryOffersToCallCustomer() throws Exception {
		user("100", 1, "Cust", "Pune");
		int car = car("200", "Swift", "Pune");
		// Only the customer is seeded as a user. In the owner's view, a full-day enquiry (type 2)
		// shows the customer's name and id.
		sql("insert into pending values('100','200'," + car + ",'Pune','" + TODAY + " 23:59:59',2)");
		savedUser("200", 2);
		PendingListCarAgnt pending = start(PendingListCarAgnt.class, "uid", "200", "calltype", 0);
		tap(pending, R.id.listpending, 0);
		assertEquals("Cust 100", dialogText());
	}

	@Test
	public void noPendingEnquiryIsSaid() throws Exception {
		// The customer has no pending rows, so the toast appears as soon as the screen starts.
		savedUser("100", 1);
		start(PendingListCarAgnt.class, "uid", "100", "calltype", 1);
		assertEquals("No Pending Enquiry Found!!!", toast());
	}
}
