/*
 * Exception for the game server client; its int constructor turns a numeric error code into a
 * fixed user-facing message from a static table.
 */
package com.prirotec.misterbingoball;

import java.util.Hashtable;

public class SkillGamesException extends Exception
{
	private static final long serialVersionUID 		= 4081704535917314582L;
	
	/**
	 * Codes are distinct powers of two, but the constructor uses each one as a single lookup key,
	 * not as combined flags.
	 */
	public static final int NOT_AUTHENTICATED 		= 1;
	public static final int MALFORMED_RESPONSE_BODY	= 2;
	public static final int MALFORMED_RESPONSE_HEADER  	= 4;
	public static final int ALREADY_AUTHENTICATED 		= 8;
	public static final int INVALID_STATE_INFORMATION	= 16;
	public static final int POKER_GAME_ERROR			= 32;
	public static final int BLACKJACK_GAME_ERROR		= 64;

	private static Hashtable<Integer, String> errorCodes = new Hashtable<Integer, String>();


	static
	{
		errorCodes.put(new Integer(NOT_AUTHENTICATED), "The session is not authenticated.");
		errorCodes.put(new Integer(MALFORMED_RESPONSE_BODY),"Sorry, could not reach the game server.");
		errorCodes.put(new Integer(MALFORMED_RESPONSE_HEADER),"Sorry, could not reach the game server.");
		errorCodes.put(new Integer(ALREADY_AUTHENTICATED),"Already authenticated.");
		errorCodes.put(new Integer(INVALID_STATE_INFORMATION),"Invalid graph information.");
		errorCodes.put(new Integer(POKER_GAME_ERROR),"Poker game error.");
		errorCodes.put(new Integer(BLACKJACK_GAME_ERROR),"Black Jack game error.");
	}

	public SkillGamesException()
	{
		super();
	}

	public SkillGamesException(String s)
	{
		super(s);
	}

	public SkillGamesException(int code)
	{
		// A code with no table entry gets a null message, because Hashtable.get returns null for
		// unknown keys.
		super(errorCodes.get(new Integer(code)));
	}
}
