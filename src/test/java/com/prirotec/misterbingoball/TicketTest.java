/*
 * Checks generated tickets over seeded generators: their shape and column ranges, reaching a full
 * house by drawing only ticket numbers, and checking a number with a colour.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Test;

public class TicketTest
{
	@Test
	public void generatedTicketHasFifteenNumbersFiveARowInColumnRanges()
	{
		// Fifty fixed seeds cover many layouts and repeat on every run.
		for (int seed = 0; seed < 50; seed++)
		{
			Ticket t = new Ticket();
			t.GenerateTicket(new Random(seed));
			int total = 0;
			for (int i = 0; i < 3; i++)
			{
				int inRow = 0;
				for (int j = 0; j < 9; j++)
				{
					int n = t.numbers[i][j];
					if (n == -1) continue;
					inRow++;
					// Column j holds j*10 to j*10+9, except that column 0 starts at 1 and column 8
					// ends at 90; column 3 is 30 to 39.
					int low = j == 0 ? 1 : j * 10, high = j == 8 ? 90 : j * 10 + 9;
					assertTrue(n + " in column " + j, n >= low && n <= high);
				}
				assertEquals(5, inRow);
				total += inRow;
			}
			assertEquals(15, total);
			assertEquals(7, t.serial.length());
		}
	}

	@Test
	public void checkingAllFifteenNumbersIsAFullHouse()
	{
		Ticket t = new Ticket();
		t.GenerateTicket(new Random(7));
		int[] picked = new int[15];
		for (int k = 0; k < 15; k++)
		{
			assertFalse(t.HasFullhouse());
			// Each call is expected to give an unpicked number on the ticket; once all 15 are
			// picked it gives 0.
			int n = t.GetNewNumber(picked, new Random(k));
			assertTrue(t.IsOnTicket(n));
			picked[k] = n;
			t.CheckNumber(n);
		}
		assertTrue(t.HasFullhouse());
		assertEquals(0, t.GetNewNumber(picked, new Random(1)));
		assertFalse(t.IsOnTicket(91));
	}

	@Test
	public void checkingWithAColourReturnsTheOldTypeAndKeepsTheColour()
	{
		Ticket t = new Ticket();
		t.GenerateTicket(new Random(3));
		int n = t.GetNewNumber(new int[0], new Random(3));
		int[] balls = new int[90];
		// Every ball is n, so AddGems has only n to work with.
		for (int b = 0; b < 90; b++) balls[b] = n;
		t.AddGems(new Random(3), balls, 1);
		// The first coloured check of n gives -1 and the repeat gives 5; a number off the ticket
		// gives 0, and checkedNo counts only the two checks of n.
		assertEquals(-1, t.CheckNumber(n, 4));
		assertEquals(5, t.CheckNumber(n, 2));
		assertEquals(0, t.CheckNumber(95, 2));
		assertEquals(2, t.checkedNo);
	}
}
