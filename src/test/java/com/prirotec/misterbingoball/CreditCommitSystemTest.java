/*
 * Checks that CreditCommitSystem sums registered bets and wins separately. A fresh instance must
 * read the same totals back after a save through the running game. Clearing the stored data must
 * leave a later load with nothing in either total.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreditCommitSystemTest
{
	@Test
	public void betsAndWinsAreSummedAndKeptOnTheDevice()
	{
		GameHost host = new GameHost();
		// The host is brought to the login screen first so that a running game is in place to be
		// handed to save, load and clear.
		host.waitForState(MrBingoBallGame.STATE_LOGIN);
		CreditCommitSystem credit = new CreditCommitSystem();
		credit.RegisterNewBet(3);
		credit.RegisterNewBet(2);
		credit.RegisterNewWin(10);
		// The two bets, 3 and 2, add up to 5, while the single win stays apart at 10.
		assertEquals(5, credit.GetBetsValue());
		assertEquals(10, credit.GetWinsValue());
		credit.SaveDataOnDevice(host.game());

		CreditCommitSystem loaded = new CreditCommitSystem();
		loaded.LoadDataFromDevice(host.game());
		assertEquals(5, loaded.GetBetsValue());
		assertEquals(10, loaded.GetWinsValue());

		// A new instance is loaded here, so the zero shows what the device still holds, not what
		// the cleared object holds in memory.
		loaded.ClearData(host.game());
		CreditCommitSystem cleared = new CreditCommitSystem();
		cleared.LoadDataFromDevice(host.game());
		assertEquals(0, cleared.GetBetsValue() + cleared.GetWinsValue());
	}
}
