/*
 * Holds one public time value and has no logic.
 */
package com.melvevio.games.penaltychallenge;

public class LevelResultData 
{
	public LevelResultData() 
	{
	
	}
	
	public int time;
}
