/*
 * Checks the packet's case rules for header and field names, its status header, and the message
 * each exception code gives, all without Android.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;

import org.junit.Test;

public class SkillGamesPacketTest
{
	/**
	 * Header lookups match any case; field lookups need the exact name, so "balance" finds
	 * nothing.
	 */
	@Test
	public void headerNamesIgnoreCaseButFieldNamesDoNot()
	{
		SkillGamesPacket p = new SkillGamesPacket();
		p.setHeaderField("Content-Type", "text/plain");
		assertEquals("text/plain", p.getHeaderField("CONTENT-TYPE"));
		FieldData data = new FieldData();
		p.setMFortuneField("Balance", data);
		assertSame(data, p.getMFortuneField("Balance"));
		assertNull(p.getMFortuneField("balance"));
	}

	/**
	 * getStatusCode reads the x-skill-status header and gives -1 when it is missing or not a
	 * number; setStatusCode writes the code back as text.
	 */
	@Test
	public void statusCodeIsMinusOneWhenAbsentOrNotANumber()
	{
		SkillGamesPacket p = new SkillGamesPacket();
		assertEquals(-1, p.getStatusCode());
		p.setHeaderField("x-skill-status", "oops");
		assertEquals(-1, p.getStatusCode());
		p.setStatusCode(200);
		assertEquals(200, p.getStatusCode());
		assertEquals("200", p.getHeaderField("X-Skill-Status"));
	}

	/**
	 * A single code maps to its own message. Two codes or-ed together match none, so the message
	 * is null.
	 */
	@Test
	public void anExceptionCarriesTheMessageOfItsCode()
	{
		assertEquals("The session is not authenticated.", new SkillGamesException(SkillGamesException.NOT_AUTHENTICATED).getMessage());
		assertEquals("Black Jack game error.", new SkillGamesException(SkillGamesException.BLACKJACK_GAME_ERROR).getMessage());
		assertNull(new SkillGamesException(SkillGamesException.NOT_AUTHENTICATED | SkillGamesException.ALREADY_AUTHENTICATED).getMessage());
	}
}
