package com.nornetra.steampunksolitaire;

public class SaveVars {
	private SharedVariables shared;
	
	private String gstring;
	
	/*
	 *   List of saved variables
	 *   
	 *     - "leaderboardscore"
	 *     - firsttimenoads
	 *     - firstad
	 *     - showfish
	 *     - tutorialmode
	 *     - levelnumber
	 *     - maxlevel
	 *     - wildcount0-19
	 *     - tokencount0-19
	 *     - sessions
	 *     - rate30
	 *     - rated
	 *     - rate50
	 *     - showads
	 *     - lv-#
	 *     - w-#
	 *     
	 *   New save settings must be written in toGString and read back in fromGString
	 *     
	 *   IMPORTANT! do not change the strings of the variable names!  This will break ALL savedata
	 *   for ever profile stored or passed around
	 * */

	
	public void setVars( SharedVariables shared )
	{
		this.shared = shared;
	}
	
	
	
	public void fromGString( String gstring )
	{
		if( gstring != null )
		{
			this.gstring = new String( gstring );
			
			//get details on your current resources
			
				
				//process "leaderboardscore" - use the largest
				if( getLong( "leaderboardscore" ) > shared.leaderboardscore )
				{
					shared.leaderboardscore = getLong( "leaderboardscore" );
				}
				
				//process "firsttimenoads"
				if( getBoolean( "firsttimenoads" ) == false )
				{
					shared.firsttimenoads = false;
				}
				
				
				//process "firstad"
				if( getBoolean( "firstad" ) == false )
				{
					shared.firstad = false;
				}
				
				
				//process "showfish"
				if( getBoolean( "showfish" ) == false )
				{
					shared.showfish = false;
				}
				
				//process "tutorialmode"
				if( getBoolean( "tutorialmode" ) == false )
				{
					shared.tutorialmode = false;
				}
				
				//process "levelnumber"
				boolean update = false;
				if( getInteger("levelnumber") > shared.levelnumber )
				{
					shared.levelnumber = getInteger("levelnumber");
					update = true;
				}
				if( getInteger("maxlevel") > shared.maxlevel )
				{
					shared.maxlevel = getInteger("maxlevel");
				}
				
				
				for( int count = 0; count < 20; count++ )
				{
				
					//process "wildcount0" - "wildcount19"
					if( getInteger("wildcount" + count) > shared.table.wildcount[count] )
					{
						shared.table.wildcount[count] = getInteger("wildcount" + count);
					}
					
					
					//process "tokencount0" - "tokencount19"
					if( getInteger("tokencount" + count) > shared.table.tokencount[count] )
					{
						shared.table.tokencount[count] = getInteger("tokencount" + count);
					}
					
				}
				
				
				//process "sessions" - if its higher, use this 
				if( getInteger("sessions") > shared.sessions )
				{
					shared.sessions = getInteger("sessions");
				}
				
				
				//process "rate30"
				if( getBoolean("rate30") == true )
				{
					shared.rate30 = true;
				}
				
				
				//process "rated"
				if( getBoolean("rated") == true )
				{
					shared.rated = true;
				}
				
				
				//process "rate50"
				if( getBoolean("rate50") == true )
				{
					shared.rate50 = true;
				}
				
				
				//process "showads"
				if( getBoolean("showads") == false )
				{
					shared.showads = false;
				}
				
				
				//process "lv-1", "lv-2", ... - also "w-1", "w-2", ... until a level is missing
				boolean loop = true;
				int count = 1;
				while( loop == true )
				{
					int level = getInteger("lv-" + count);
					
					
					if( level != -1 ) //if gstring has the level
					{
						if( level > shared.prefs.getInteger( "lv-" + count, -1) )
						{
							shared.prefs.putInteger( "lv-" + count, level );
							update = true;
						}
						
						
						if( getBoolean("w-" + count) == true )
						{
							shared.prefs.putBoolean( "w-" + count, true );
							update = true;
						}
						
						
					}
					else
					{
						loop = false;  //exit loop since there are no more levels
					}
					
					count++;
				}
				
				
			shared.savePrefs( false );
				
				
			//UPDATE DISPLAY
			
			if( shared.tokenpage.onscreen )
			{
				shared.tokenpage.update();
				shared.tokenpage.setVisible( true );
			}
	
			//update wild counts
			if( shared.gamemode == 1 )
			{
				for( int q = 0; q < 20; q++ )
				{
					shared.table.wild.updateCount( -( 13 + q ), false );
				}
			}
			
			
			//update level selection screen when initial loaded
			if( shared.gamemode == 0 && update == true )
			{
				//force the menus to update new content
				shared.GameMenu.changeArrows();
				for( int i = 0; i < 2; i++ )
				{
					shared.GameMenu.levelscreen[i].setLevels( shared.levelnumber );
				}
			}
		}
	}
	
	
	
	public String toGString()
	{
		//all save data goes here
		
		gstring = new String( "|" );
		
		//add "leaderboardscore"
		addData( "leaderboardscore", "" + shared.leaderboardscore );
		
		//add firsttimenoads
		addData( "firsttimenoads", "" + shared.firsttimenoads );
		
		//add firstad
		addData( "firstad", "" + shared.firstad );
		
		//add showfish
		addData( "showfish", "" + shared.showfish );
		
		//add tutorialmode
		addData( "tutorialmode", "" + shared.tutorialmode );
		
		//add levelnumber
		addData( "levelnumber", "" + shared.levelnumber );
		
		//add maxlevel
		addData( "maxlevel", "" + shared.maxlevel );
		
		for( int counter = 0; counter < 20; counter++ )
		{
			//add wild counts
			addData( "wildcount" + counter, "" + shared.table.wildcount[counter] );
			
			//add token counts
			addData( "tokencount" + counter, "" + shared.table.tokencount[counter] );
		}
		
		//add sessions
		addData( "sessions", "" + shared.sessions );
		
		//add rate30
		addData( "rate30", "" + shared.rate30 );
		
		//add rated
		addData( "rated", "" + shared.rated );
		
		//add rate50
		addData( "rate50", "" + shared.rate50 );
		
		//add showads
		addData( "showads", "" + shared.showads );
		
		//loop through lv-1, lv-2, etc - include w-1, w-2, etc.
		
		boolean loop = true;
		int count = 1;
		while( loop == true )
		{
			int level = shared.prefs.getInteger("lv-" + count, -1);
			
			if( level != -1 )  //only add if something to add
			{
				addData( "lv-" + count, "" + level );
				addData( "w-" + count, "" + shared.prefs.getBoolean("w-" + count, false ) );
			}
			else
			{
				loop = false;
			}
			
			count++;
		}
		
		return gstring;
	}
	
	
	
	private void addData( String title, String data )
	{
		gstring += title + ":" + data + "|";
	}
	
	
	
	private boolean getBoolean( String varname )
	{
		if( getValue( varname ).equals("true") )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	
	private int getInteger( String varname )
	{
		
		String val = getValue( varname );
		if( validNumber( val, false ) )
		{
			return Integer.valueOf(val);
		}
		else
		{
			return -1;
		}
		
	}
	
	
	
	private long getLong( String varname )
	{
		
		String val = getValue( varname );
		if( validNumber( val, false ) )
		{
			return Long.valueOf(val);
		}
		else
		{
			return -1;
		}
		
	}
	
	
	
	public boolean validNumber( String text, boolean decimal )
	{
		boolean valid = true;
		int loop = 0;
		while( loop < text.length() && valid == true )
		{
			if(( text.charAt(loop) >= '0' && text.charAt(loop) <= '9' ) || ( decimal == true && text.charAt(loop) == '.' )) loop++;
			else valid = false;
		}
		return valid;
	}
	
	
	
	private String getValue( String varname )
	{
		
		String checkstring = new String( "|" + varname + ":" );
		String value = new String();
		int index = gstring.indexOf(checkstring);
		if( index != -1  )
		{
		
			int end = index + checkstring.length();
			boolean process = true;
			while( end < gstring.length() && process == true )
			{
				if( gstring.charAt(end) != '|' ) value += gstring.charAt(end);
				else process = false;
				
				end++;
			}
		}
		else
		{
			value = "-1";
		}
		
		return value;
	}
	
	
	
	public void printData()
	{
		System.out.println( gstring );
	}
	
	
	
}
