package com.prirotec.misterbingoball;

import java.lang.reflect.Array;
import java.util.Random;

/**
 * A 3 by 9 bingo ticket; every per-tile array is indexed [row][column] with rows 0-2 and columns
 * 0-8.
 */
public class Ticket		
{
	byte[ ] [ ] numbers; // If -1 then no number, else number
	byte[ ] [ ] type; // -1 for a gem, 0 if empty, else the checking color + 1
	
	byte[ ] [ ] checked; // 1 if the tile is checked, else 0
	public int checkedNo;
	
	String[ ] [ ] szNumbers; // String representation of numbers[ ]
	public String serial; 
	
	public short x;
	public short y;
	
	public Ticket()						
	{
		numbers = new byte[ 3 ] [ 9 ];
		type = new byte[ 3 ] [ 9 ];
		checked = new byte[ 3 ] [ 9 ];
		szNumbers = new String[ 3 ] [ 9 ];
		serial = "";
		checkedNo = 0;
		x = 0;
		y = 0;
		byte i, j;
		for(i = 0; i < 3 ; i++)
		{
			for(j = 0; j < 9; j++)
			{
				numbers[ i ][ j ] = -1;
				type[ i ][ j ] = 0;
				checked[ i ][ j ] = 0;
			}
		}
		serial = "";
	}
	
	/**
	 * Copies numbers, type, checked and serial, but resets checkedNo to 0 and leaves szNumbers
	 * null, so CreateTicketStrings must run again before the strings are read.
	 */
	public Ticket(Ticket ticAlias ) // Works as a copy constructor
	{
		numbers = new byte[ 3 ] [ 9 ];
		type = new byte[ 3 ] [ 9 ];
		checked = new byte[ 3 ] [ 9 ];
		x = 0;
		y = 0;
		checkedNo = 0;
		byte i, j;
		for(i = 0; i < 3 ; i++)
		{
			for(j = 0; j < 9; j++)
			{
				numbers[ i ][ j ] = ticAlias.numbers[ i ][ j ];
				type[ i ][ j ] = ticAlias.type[ i ][ j ];
				checked[ i ][ j ] = ticAlias.checked[ i ][ j ];
			}
		}
		
		checkedNo = 0;
		
		serial = ticAlias.serial;
	}
	

	// Checks if the ticket is a fullhouse i.e. if all 15 numbers are checked
	public boolean HasFullhouse() 
	{
		int no = 0;
		for(byte i = 0; i < 3 ; i++)
		{
			for(byte j = 0; j < 9; j++)
			{
				if( checked[ i ][ j ] > 0 ) 
					no++;
			}
		}
		// Counts checked tiles rather than trusting checkedNo, which CheckNumber can push past 15
		// if the same number is checked twice.
		return( no == 15 );
	}
	
	public void GenerateTicket(final Random randomizer)
	{
		
		final byte[ ]  [ ] allNumbers = {
										{	1, 2, 3, 4, 5, 6, 7, 8, 9 }, 
										{ 	10, 11, 12, 13, 14, 15, 16, 17, 18, 19 },  
										{	20, 21, 22, 23, 24, 25, 26, 27, 28, 29 },  
										{	30, 31, 32, 33, 34, 35, 36, 37, 38, 39 },  
										{	40, 41, 42, 43, 44, 45, 46, 47, 48, 49 },  
										{	50, 51, 52, 53, 54, 55, 56, 57, 58, 59 },  
										{	60, 61, 62, 63, 64, 65, 66, 67, 68, 69 },  
										{	70, 71, 72, 73, 74, 75, 76, 77, 78, 79 },
										{	80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90 }
									};
		// Per-column count of picked numbers; the loop below picks exactly three per column, 27 in
		// all, before holes are punched.
		final byte[ ] numbersInIntervalUsed = new byte[ 9 ];
		// Each row has five 1s and each column at least one, so after masking the ticket keeps 15
		// numbers, five per row. Swapping whole columns keeps both counts.
		final byte[ ] [ ] holesTicket = {
			{ 1, 0, 1, 0, 1, 1, 0, 0, 1 },
			{ 0, 1, 1, 1, 0, 1, 0, 1, 0 },
			{ 0, 1, 0, 1, 1, 0, 1, 0, 1 }
		};
			
		byte i, j;
		
		// Clean
		for(i = 0; i < 3 ; i++)
		{
			for(j = 0; j < 9; j++)
			{
				numbers[ i ][ j ] = -1;
				type[ i ][ j ] = 0;
				checked[ i ][ j ] = 0;
			}
		}
		
		// Nine intervals, one per column: 1-9, the tens
		// and 80-90 for the last column
		for(j = 0; j < 9; j++)
		{	
			for( i = 0; i < 3 ; i++ )
			{			
				boolean found = false;
				// Repeat until an unused number of the
				// column's interval has been picked
				while( !found )
				{
					// Each column of the ticket should not have more
					// than three numbers
					if( numbersInIntervalUsed[ j ] < 3 )
					{
						byte idx = (byte) randomizer.nextInt(allNumbers[ j ].length);
						if( allNumbers[ j ][ idx ] != -1 )
						{	
							numbers[ i ][ j ] = allNumbers[ j ][ idx ];
							allNumbers[ j ][ idx ] = -1; // Mark as used
							numbersInIntervalUsed[ j ]++; // Increment the interval
							found = true;
						}
					}
				}
			}
		}
						
		// Shuffle the columns of the holes pattern
    	for( int shuffleIndex = 0; shuffleIndex < 9; shuffleIndex++ )
		{
    		byte idx;
    		// Never swaps a column with itself.
    		do
    		{
    			idx = (byte) randomizer.nextInt(9);
	    	}while( idx == shuffleIndex );

    		// Shuffle rows at each index
    		for( int rowIndex = 0; rowIndex < 3; rowIndex++ )
			{
    			byte tmp = holesTicket[ rowIndex ][ idx ];
    			holesTicket[ rowIndex ][ idx ] = holesTicket[ rowIndex ][ shuffleIndex ];
    			holesTicket[ rowIndex ][ shuffleIndex ] = tmp;
			}
		}
		
    	// Write out by using the holesticket 
    	for(i = 0; i < 3; i++)
		{	
			for(byte j1 = 0; j1 < 9; j1++)
			{
				// Holes ticket says we should have a hole here
				if( holesTicket[ i ][ j1 ] == 0)
				{
					// Mark hole
					numbers[ i ][ j1 ] = -1;
				}
			}
		}
    	
    	// Append a random seven digit serial
    	for( i = 7; i > 0; i-- )
    	{
    		// nextInt(9) yields digits 0-8 only. The serial is appended to, so calling
    		// GenerateTicket twice doubles its length.
    		serial += "" + randomizer.nextInt( 9 );
    	}
    					
    	checkedNo = 0;
	}

	
	// Marks gemsNo empty ticket numbers, hit by randomly picked balls, as gems
	public void AddGems(final Random randomizer, int[ ] ballArray, int gemsNo )
	{
		if( ballArray == null ) return;
		int gemPlaced = 0;
		
		if(gemsNo > 0) 
		{
			do
			{
				int ballIdx = randomizer.nextInt( 89 ) + 1;
				int ballNumber = ballArray[ ballIdx ];
				
				if( IsOnTicket( ballNumber ) )
				{					
					for(byte i = 0; i < 3 ; i++)
					{
						for(byte j = 0; j < 9; j++)
						{
							if( numbers[ i ][ j ] == ballNumber ) 
							{
								if( type[ i ][ j ] == 0 ) // Still empty
								{
									type[ i ][ j ] = -1; // gem
									gemPlaced++;
								}
							}
						}
					}					
				}
				
			}while( gemPlaced < gemsNo );
		}	
			
	}
	
	public void CreateTicketStrings()
	{
		for(byte i = 0; i < 3; i++)
		{
			for(byte j = 0; j < 9; j++)
			{
				// Holes are -1, so they keep whatever string was there before (null on a new
				// ticket).
				if( numbers[ i ][ j ] > 0 )
				{
					szNumbers[ i ][ j ] = "" + numbers[ i ][ j ];
				}
			}
		}
	}
	
	/**
	 * Returns a random ticket number not found in alreadyPickedNumbers, or 0 when all 15 have been
	 * picked. The buffer of 15 relies on the ticket holding at most 15 numbers.
	 */
	public int GetNewNumber(final int[ ] alreadyPickedNumbers, final Random rand)
	{
		int no = 0;
		
		final int[ ] availableNumbers = new int[ 15 ];
		int availableNumbersNo = 0;
		
		int currNo;
		boolean bFound;
		for(byte i = 0; i < 3 ; i++)
		{
			for(byte j = 0; j < 9; j++)
			{
				currNo = numbers[ i ][ j ];
				if( currNo > 0 ) // If is valid number
				{
					bFound = false;
					for(int k = 0; k < alreadyPickedNumbers.length; k++)
					{
						if(currNo == alreadyPickedNumbers[ k ]) // If number already picked
						{
							bFound = true;
							break;
						}
					}
					// The number was not found and thus eligible
					if(!bFound)
					{
						availableNumbers[ availableNumbersNo ] = currNo;
						availableNumbersNo++;
					}
				}
				
			}
		}
		
		if( availableNumbersNo > 0 )
		{
			no = availableNumbers[ rand.nextInt( availableNumbersNo ) ];
		}
		
		return no; // Return the available number	
			 			
	}
	
	/**
	 * Increments checkedNo again for a number that is already checked. Passing -1 would mark every
	 * hole.
	 */
	public void CheckNumber(int no)
	{
		for(byte i = 0; i < 3 ; i++)
		{
			for(byte j = 0; j < 9; j++)
			{
				if( numbers[ i ][ j ] == no ) 
				{
					checked[ i ][ j ] = 1;
					checkedNo++;
				}
			}
		}
	}
	
	public boolean IsOnTicket(int no)
	{
		for(byte i = 0; i < 3; i++)
		{
			for(byte j = 0; j < 9; j++)
			{
				if(numbers[ i ][ j ] == no) return true;
			}
		}
		return false;
	}
	
	// returns type
	public int CheckNumber(int no, int color)
	{
		for(byte i = 0; i < 3 ; i++)
		{
			for(byte j = 0; j < 9; j++)
			{
				if( numbers[ i ][ j ] == no ) 
				{
					checked[ i ][ j ] = 1;
					checkedNo++;
					byte oldType = type[ i ][ j ];
					type[ i ][ j ] = (byte) ( color + 1 );
					return oldType;
				}
			}
		}
		return 0;
	}
	
}
