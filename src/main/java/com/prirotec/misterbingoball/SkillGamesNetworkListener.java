/*
 * Callback reporting whether a login attempt succeeded, with the raw response text and response
 * code.
 */
package com.prirotec.misterbingoball;

public interface SkillGamesNetworkListener 
{
	public void loginResponse(boolean success,String readBuffer,int response);
}
