/*
 * Holds a packet as two maps. String header fields have their names lower-cased on both read and
 * write, so header lookups ignore case. FieldData fields are keyed by the exact name. The status
 * code is stored as one of the headers.
 */
package com.prirotec.misterbingoball;

import java.util.Enumeration;
import java.util.Hashtable;

public class SkillGamesPacket
{
	private Hashtable<String, String> headerFields 				= null;
	private Hashtable<String, FieldData> mfortuneFields 		= null;
	

	public SkillGamesPacket()
	{
		super();
		headerFields = new java.util.Hashtable<String, String>();
		mfortuneFields = new java.util.Hashtable<String, FieldData>();
	}

	public Enumeration<String> getHeaders() 
	{
		return headerFields.keys();
	}

	public String getHeaderField(String name)
	{
		if (name == null) 
		{
			throw new NullPointerException("Field name is null.");
		}
		String s = name.toLowerCase();
		return headerFields.get(s);
	}

	public void setHeaderField(String name, String value)
	{
		if (name == null) 
		{
			throw new NullPointerException("Field name is null.");
		}
		String s = name.toLowerCase();
		// Hashtable rejects null values, so a null value also throws NullPointerException.
		headerFields.put(s, value);
	}

	public Enumeration<String> getMFortuneFields()
	{
		return mfortuneFields.keys();
	}

	public FieldData getMFortuneField(String name)
	{
		if (name == null) 
		{
			throw new NullPointerException("Field name is null.");
		}
		return mfortuneFields.get(name);
	}

	public void setMFortuneField(String name, FieldData value)
	{
		if (name == null) 
		{
			throw new NullPointerException("Field name is null.");
		}
		mfortuneFields.put(name, value);
	}

	public int getStatusCode()
	{
		// The name is lower-cased like any header, so it matches however setStatusCode or a sender
		// spelled it; a missing or non-numeric value yields -1.
		String codeStr = getHeaderField("X-SKILL-Status");
		int result = -1;

		if (codeStr != null) 
		{
			try
			{
				result = Integer.parseInt(codeStr);
			}
			catch(NumberFormatException nfe)
			{
			}
		}
		return result;
	}

	public void setStatusCode(int value)
	{
		setHeaderField("X-SKILL-Status", Integer.toString(value));
	}

}
