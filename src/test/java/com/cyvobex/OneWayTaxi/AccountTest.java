/*
 * Drives login, sign-up, forgotten password and the home screen end to end through AppTest's
 * helpers. Tests seed accounts with user and check toasts, started intents and saved preferences.
 * Each test starts from emptied tables, and login rows are seeded with password 1234 and answer
 * blue, which the assertions depend on.
 */
package com.cyvobex.OneWayTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

public class AccountTest extends AppTest {

	/**
	 * Types into the four Registration fields in screen order; an empty string leaves that field
	 * blank for the validation tests.
	 */
	static void fill(Registration form, String name, String mobile, String city, String answer) {
		type(form, R.id.edtname, name);
		type(form, R.id.edtmobile, mobile);
		type(form, R.id.edtcity, city);
		type(form, R.id.edtans, answer);
	}

	@Test
	public void loginSavesUserAndOpensHome() throws Exception {
		// Type 2 is a car owner; the login must pass that on as des and save it in MyPref.
		user("900", 2, "Ravi", "Pune");
		Login login = start(Login.class, "calltype", 0);
		type(login, R.id.edtuname, "900");
		click(login, R.id.btnlogin);
		assertEquals("Login Successfully", toast());
		Intent home = next(login);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("des", 0));
		assertEquals("900", home.getStringExtra("uid"));
		assertEquals("900", prefs().getString("key_user", null));
		assertEquals(2, prefs().getInt("key_type", 0));
	}

	@Test
	public void loginNeedsANameAndAKnownActiveUser() throws Exception {
		Login login = start(Login.class);
		click(login, R.id.btnlogin);
		assertEquals("Plaser Enter All Details", toast());
		// Status 0 marks the account inactive, so the login must neither move on nor save
		// anything.
		sql("insert into login values('901','1234',1,0,'blue')");
		type(login, R.id.edtuname, "901");
		click(login, R.id.btnlogin);
		assertNull(next(login));
		assertFalse(prefs().contains("key_user"));
	}

	@Test
	public void newCustomerSignsUpThenLogsIn() throws Exception {
		Login login = start(Login.class);
		// The txtlogin link is expected to start Registration, which is opened here from the
		// recorded intent.
		click(login, R.id.txtlogin);
		Registration form = open(next(login));
		fill(form, "Asha", "700", "Pune", "blue");
		click(form, R.id.btnreg);
		assertEquals("Registered Successfully", toast());
		// A self-registered customer (calltype 0) is sent to Login after the toast.
		Login again = open(next(form));
		type(again, R.id.edtuname, "700");
		click(again, R.id.btnlogin);
		// Registration stores type 1 for customers, which arrives here as des 1.
		assertEquals(1, next(again).getIntExtra("des", 0));
	}

	@Test
	public void agentRegistersCarOwnerWhoShowsInOwnerSearch() throws Exception {
		// Type 3 is an agent; the first home row opens Registration in car-owner mode with the
		// agent as uid.
		user("500", 3, "Agent", "Pune");
		MainActivity home = start(MainActivity.class, "des", 3, "uid", "500");
		tap(home, R.id.listj, 0);
		Registration form = open(next(home));
		fill(form, "Owner", "800", "Pune", "red");
		click(form, R.id.btnreg);
		assertTrue(form.isFinishing());
		// The JSON reply is checked as text: the new login row must hold type 2.
		assertTrue(sql("select type from login where uname='800'").contains("\"type\":\"2\""));
		tap(home, R.id.listj, 1);
		CarOwnSearch search = open(next(home));
		assertEquals(1, rows(search, R.id.listj));
		assertEquals("800", text(row(search, R.id.listj, 0), android.R.id.text1));
	}

	@Test
	public void registrationNeedsAllFieldsAndAFreeNumber() throws Exception {
		user("700", 1, "Asha", "Pune");
		Registration form = start(Registration.class, "calltype", 0);
		// City is left empty so the field check fires before any request is sent.
		fill(form, "Asha", "700", "", "blue");
		click(form, R.id.btnreg);
		assertEquals("Plaser Enter All Details", toast());
		type(form, R.id.edtcity, "Pune");
		click(form, R.id.btnreg);
		// Number 700 already exists, so the login insert fails and the form stays open.
		assertEquals("Unable to Access Data", toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void forgotPasswordShowsItForTheRightAnswer() throws Exception {
		user("900", 1, "Ravi", "Pune");
		ForgotPass wrong = start(ForgotPass.class);
		click(wrong, R.id.btnans);
		assertEquals("Plaser Enter All Details", toast());
		type(wrong, R.id.edtmonno, "900");
		// red does not match the seeded answer blue.
		type(wrong, R.id.edtsa, "red");
		click(wrong, R.id.btnans);
		assertEquals("Unable to Access data", toast());
		ForgotPass right = start(ForgotPass.class);
		type(right, R.id.edtmonno, "900");
		type(right, R.id.edtsa, "blue");
		click(right, R.id.btnans);
		assertEquals("1234", text(right, R.id.txtgetpass));
	}

	@Test
	public void quotesInNameOrAnswerAreTakenAsTyped() throws Exception {
		// Quotes must survive both the user helper's escaping and the app's bound parameters.
		user("d'souza", 1, "Dsouza", "Pune");
		Login login = start(Login.class);
		type(login, R.id.edtuname, "d'souza");
		click(login, R.id.btnlogin);
		MainActivity home = open(next(login));
		assertEquals("Welcome Dsouza", text(home, R.id.txttitle));

		// A doubled quote is SQL for one literal quote, so the stored answer reads mum's cat.
		sql("update login set ans='mum''s cat'");
		ForgotPass forgot = start(ForgotPass.class);
		type(forgot, R.id.edtmonno, "d'souza");
		type(forgot, R.id.edtsa, "mum's cat");
		click(forgot, R.id.btnans);
		assertEquals("1234", text(forgot, R.id.txtgetpass));
	}

	@Test
	public void homeWelcomesUserWithOwnerMenu() throws Exception {
		user("900", 2, "Ravi", "Pune");
		MainActivity home = start(MainActivity.class, "des", 2, "uid", "900");
		assertEquals("Welcome Ravi", text(home, R.id.txttitle));
		// Owners (des 2) get four menu rows, each checked against the screen it starts, in order.
		assertEquals(4, rows(home, R.id.listj));
		String[] screens = { "StatusAct", "Stsactfull", "ManageCarActivity", "PendingListCarAgnt" };
		for (int i = 0; i < 4; i++) {
			tap(home, R.id.listj, i);
			assertEquals("com.cyvobex.OneWayTaxi." + screens[i], next(home).getComponent().getClassName());
		}
	}

	@Test
	public void inactiveUserIsToldOnHome() throws Exception {
		// No user 404 exists, so home must show both the toast and the dialog.
		start(MainActivity.class, "des", 1, "uid", "404");
		assertEquals("Unable To access Data", toast());
		assertEquals("No Internet Connection", dialogText());
	}

	@Test
	public void logoutClearsSavedUser() throws Exception {
		user("900", 1, "Ravi", "Pune");
		savedUser("900", 1);
		MainActivity home = start(MainActivity.class, "des", 1, "uid", "900");
		click(home, R.id.txtlogout);
		// Confirms the logout dialog; the saved user must then be removed and home closed.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().contains("key_user"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void callLinkOpensAboutus() throws Exception {
		user("900", 1, "Ravi", "Pune");
		MainActivity home = start(MainActivity.class, "des", 1, "uid", "900");
		click(home, R.id.txtcall);
		Intent about = next(home);
		assertEquals(Aboutus.class.getName(), about.getComponent().getClassName());
		// Opening the started intent must leave Aboutus running.
		assertFalse(open(about).isFinishing());
	}
}
