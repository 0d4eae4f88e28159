/*
 * Exercises the owner screens: the one-way and full-day status lists with their bulk buttons and
 * per-row switches, the manage-car menu, adding a route from OneWay, picking a date, and removing
 * cars. Each test seeds rows through AppTest helpers, acts on a screen, confirms the resulting
 * dialog with answer(), then checks the database through count() as well as the views. Three
 * helpers keep the tests short: count() turns a count query into its number, busy() reads a row's
 * switch, and toggle() flips a switch and confirms. Ids containing an apostrophe and a server that
 * goes down are covered too.
 */
package com.cyvobex.OneWayTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OwnerTest extends AppTest {

	/**
	 * The argument follows "from", so callers pass a table plus an optional where clause. The
	 * regex keeps only the digits of the "n" field, so a result holding "n":"2" gives "2". If
	 * nothing matches, replaceAll returns the raw result unchanged and the assertion shows it.
	 */
	static String count(String where) throws Exception {
		return sql("select count(*) n from " + where).replaceAll(".*\"n\":\"(\\d+)\".*", "$1");
	}

	/**
	 * Reads whether the ToggleButton in the given row is checked. Tests compare two rows rather
	 * than asserting which state means busy.
	 */
	static boolean busy(Activity screen, int list, int position) {
		return ((ToggleButton) row(screen, list, position).findViewById(R.id.switchenbl)).isChecked();
	}

	/**
	 * Clicks a row's switch and confirms the dialog it raises, so a following count() sees the
	 * change.
	 */
	static void toggle(Activity screen, int list, int position) {
		row(screen, list, position).findViewById(R.id.switchenbl).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void oneWayStatusBusyAndFreeAll() throws Exception {
		// Both cars have a route today, one with status 1 and one with status 0, and both are
		// listed.
		int free = car("200", "Swift", "Pune"), taken = car("200", "Indica", "Pune");
		sql("insert into route values(" + free + ",'200','" + TODAY + "','Pune','Goa',1,1),(" + taken + ",'200','" + TODAY + "','Pune','Goa',1,0)");
		StatusAct status = start(StatusAct.class, "uid", "200", "tp", 0);
		assertEquals(2, rows(status, R.id.liststatuscar));
		// Once confirmed, the first bulk button leaves no route at status 1, and the second leaves
		// none at status 0.
		click(status, R.id.btnssu);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", count("route where status=1"));
		click(status, R.id.btndsbl);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", count("route where status=0"));
		// Flipping one row leaves exactly one route at status 0, and that row's switch now differs
		// from the other's.
		toggle(status, R.id.liststatuscar, 0);
		assertEquals("1", count("route where status=0"));
		assertTrue(busy(status, R.id.liststatuscar, 0) != busy(status, R.id.liststatuscar, 1));
	}

	@Test
	public void fullDayStatusBusyAndFreeAll() throws Exception {
		// Car a already has a dtcarst row for today, b has none, and onRoute has a route today.
		// Only a and b are listed, so a car with a route is kept off the full-day list.
		int a = car("200", "Swift", "Pune"), b = car("200", "Indica", "Pune"), onRoute = car("200", "Nano", "Pune");
		sql("insert into dtcarst values(NULL," + a + ",'200','" + TODAY + "',1)");
		sql("insert into route values(" + onRoute + ",'200','" + TODAY + "','Pune','Goa',1,1)");
		Stsactfull status = start(Stsactfull.class, "uid", "200", "tp", 1);
		assertEquals(2, rows(status, R.id.liststatuscarfull));
		click(status, R.id.btnssufull);
		answer(DialogInterface.BUTTON_POSITIVE);
		// A count of 2 shows that a and b each have one row for today and that a's existing row
		// was not doubled. The other button then empties dtcarst entirely.
		assertEquals("2", count("dtcarst where dt='" + TODAY + "' and vid in (" + a + "," + b + ")"));
		click(status, R.id.btndsblfull);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", count("dtcarst"));
		toggle(status, R.id.liststatuscarfull, 0);
		assertEquals("1", count("dtcarst"));
		assertTrue(busy(status, R.id.liststatuscarfull, 0) != busy(status, R.id.liststatuscarfull, 1));
	}

	@Test
	public void noCarOnDateIsSaid() throws Exception {
		StatusAct status = start(StatusAct.class, "uid", "200", "tp", 0);
		assertEquals("No Car Found", text(status, R.id.carlist_NoCar_sts));
		Stsactfull full = start(Stsactfull.class, "uid", "200", "tp", 1);
		assertEquals("No Car Found", text(full, R.id.carlist_NoCar_stsfull));
	}

	@Test
	public void manageCarLeadsToMyCarsAndRemoveCar() throws Exception {
		user("200", 2, "Owner", "Pune");
		// For an owner (des 2), the third home row opens the car menu. Its first row opens OneWay
		// with the uid passed on, and its second opens RemoveCar.
		MainActivity home = start(MainActivity.class, "des", 2, "uid", "200");
		tap(home, R.id.listj, 2);
		ManageCarActivity manage = open(next(home));
		tap(manage, R.id.listj, 0);
		Intent myCars = next(manage);
		assertEquals(OneWay.class.getName(), myCars.getComponent().getClassName());
		assertEquals("200", myCars.getStringExtra("uid"));
		tap(manage, R.id.listj, 1);
		assertEquals(RemoveCar.class.getName(), next(manage).getComponent().getClassName());
	}

	@Test
	public void carAddedToOneWayListsIsFreeAndComesOff() throws Exception {
		car("200", "Swift", "Pune");
		OneWay oneWay = start(OneWay.class, "uid", "200");
		assertEquals("Swift", text(row(oneWay, R.id.listj, 0), R.id.raw_CarList_tvModel));
		row(oneWay, R.id.listj, 0).findViewById(R.id.raw_CarList_ivAddToOneWay).performClick();
		Addcartoj add = open(next(oneWay));
		// With from and to empty, the click only toasts. With both filled, the add screen
		// finishes.
		click(add, R.id.btnadd);
		assertEquals("Plaser Enter All Details", toast());
		type(add, R.id.edtfrom, "Pune");
		type(add, R.id.edtto, "Goa");
		click(add, R.id.btnadd);
		assertTrue(add.isFinishing());

		// Choosing item 1 in the type dialog narrows the list to the car now on a route, and
		// tapping it shows that route.
		click(oneWay, R.id.tvType);
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals(1, rows(oneWay, R.id.listj));
		tap(oneWay, R.id.listj, 0);
		assertEquals("Pune - Goa", dialogText());
		// The newly added route shows as unchecked on the one-way status screen.
		StatusAct status = start(StatusAct.class, "uid", "200", "tp", 0);
		assertEquals(false, busy(status, R.id.liststatuscar, 0));

		// The same icon on a car with a route asks to remove it. Confirming deletes the route row
		// and brings up the empty label.
		row(oneWay, R.id.listj, 0).findViewById(R.id.raw_CarList_ivAddToOneWay).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, oneWay.findViewById(R.id.carlist_NoCar).getVisibility());
		assertEquals("0", count("route"));
	}

	@Test
	public void calendarIconPicksTheDate() throws Exception {
		int car = car("200", "Swift", "Pune");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The route is dated tomorrow, in the same yyyy-MM-dd form the SQL rows use.
		sql("insert into route values(" + car + ",'200','" + new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + "','Pune','Goa',1,1)");
		OneWay oneWay = start(OneWay.class, "uid", "200");
		// The calendar icon opens a DatePickerDialog. Setting tomorrow and pressing its positive
		// button writes the date into the label as dd-MM-yyyy, and the list is then empty.
		click(oneWay, R.id.rmvcrcloneway);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work so the label and list reflect the picked date before they
		// are read.
		idle();
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime()), text(oneWay, R.id.txtowdate));
		assertEquals(0, rows(oneWay, R.id.listj));
	}

	@Test
	public void ownerWithQuoteInIdSeesCarsOnEachScreen() throws Exception {
		// The id is passed raw as uid, and only the SQL literal doubles the quote. OneWay and
		// RemoveCar list both cars, StatusAct only Swift (which has a route), and Stsactfull only
		// Indica (which has none).
		String owner = "d'souza";
		int onRoute = car(owner, "Swift", "Pune");
		car(owner, "Indica", "Pune");
		sql("insert into route values(" + onRoute + ",'d''souza','" + TODAY + "','Pune','Goa',1,1)");
		assertEquals(2, rows(start(OneWay.class, "uid", owner), R.id.listj));
		assertEquals(2, rows(start(RemoveCar.class, "uid", owner), R.id.listj_rmcr));
		assertEquals(1, rows(start(StatusAct.class, "uid", owner, "tp", 0), R.id.liststatuscar));
		Stsactfull full = start(Stsactfull.class, "uid", owner, "tp", 1);
		assertEquals(1, rows(full, R.id.liststatuscarfull));
		toggle(full, R.id.liststatuscarfull, 0);
		// The dtcarst row written by the toggle must carry the owner id with its apostrophe.
		assertEquals("1", count("dtcarst where uname='d''souza'"));
	}

	@Test
	public void failedRemovalIsNotShownAsDone() throws Exception {
		car("200", "Swift", "Pune");
		RemoveCar remove = start(RemoveCar.class, "uid", "200");
		tap(remove, R.id.listj_rmcr, 0);
		// The server goes down after the confirm dialog opens but before it is answered, so the
		// delete request itself fails.
		serverDown();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(ShadowToast.showedToast("Car Remove Successfully"));
		// The server must be up again for count() to read the table, which must still hold the
		// car.
		serverUp();
		assertEquals("1", count("car"));
	}

	@Test
	public void removeCarDeletesIt() throws Exception {
		car("200", "Swift", "Pune");
		RemoveCar remove = start(RemoveCar.class, "uid", "200");
		// The row text is model and registration with a space on each side.
		assertEquals(" Swift-KA01 ", text(row(remove, R.id.listj_rmcr, 0), R.id.txtdtlall));
		tap(remove, R.id.listj_rmcr, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Car Remove Successfully", toast());
		// Removing the only car switches the screen to its empty label and empties the car table.
		assertEquals("No Car Found", text(remove, R.id.carlist_NoCar_rmcr));
		assertEquals("0", count("car"));
	}
}
