/*
 * Checks how CarOwnSearch filters car-owner rows by agent and by its two check boxes.
 */
package com.cyvobex.OneWayTaxi;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import org.junit.Test;

public class AgentTest extends AppTest {

	/**
	 * Sets both boxes, then presses search so the list reloads with that filter.
	 */
	static void search(CarOwnSearch search, boolean appInstalled, boolean paid) {
		((CheckBox) search.findViewById(R.id.cbAppInstld)).setChecked(appInstalled);
		((CheckBox) search.findViewById(R.id.cbPaidFree)).setChecked(paid);
		click(search, R.id.btns);
	}

	@Test
	public void agentFindsOwnCarOwnersByCheckBoxes() throws Exception {
		// Columns are carownerid, agentid, app and membership; 804 belongs to another agent and
		// must never show.
		sql("insert into carowner values('801','500',1,1),('802','500',0,0),('803','500',0,1),('804','999',1,1)");
		CarOwnSearch search = start(CarOwnSearch.class, "uid", "500");
		assertEquals(3, rows(search, R.id.listj));
		// appInstalled matches app and paid matches membership: (1,1) gives 801, (0,1) gives 803
		// and (0,0) gives 802, while (1,0) has no row for agent 500.
		search(search, true, true);
		assertEquals("801", text(row(search, R.id.listj, 0), android.R.id.text1));
		search(search, false, true);
		assertEquals("803", text(row(search, R.id.listj, 0), android.R.id.text1));
		search(search, false, false);
		assertEquals("802", text(row(search, R.id.listj, 0), android.R.id.text1));
		search(search, true, false);
		assertEquals("No Car Owner Found", toast());
		assertEquals(0, rows(search, R.id.listj));
	}

	@Test
	public void agentWithQuoteInIdFindsOwners() throws Exception {
		// The doubled quote stores the agent id d'souza.
		sql("insert into carowner values('801','d''souza',1,1)");
		CarOwnSearch search = start(CarOwnSearch.class, "uid", "d'souza");
		assertEquals("801", text(row(search, R.id.listj, 0), android.R.id.text1));
	}
}
