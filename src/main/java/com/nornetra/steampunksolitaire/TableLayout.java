package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;

/**
 * Holds a tx by ty by tz grid of slots, indexed as column, row and layer. It is built from a
 * puzzle string: two spacer fields, then 'X' for a blank and '{...}' for a card, with '|' ending a
 * row and '^' starting a new layer.
 */
public class TableLayout {
	private static final boolean debug = false;
	
	public static final int tx = 9;
	public static final int ty = 5;
	public static final int tz = 4;
	
	public int totalcards;
	public int mx,my,mz;
	
	public int xspacer, yspacer;
	
	public LayoutData data[][][] = new LayoutData[tx][ty][tz];
	
	private SharedVariables var;
	public String puzzle;
	
	private String filetext;

	
	public TableLayout(SharedVariables in) {
		int x,y,z;
		
		totalcards = 0;
		var = in;
		
		for (x=0; x<tx; x++) {
			for (y=0; y<ty; y++) {
				for (z=0; z<tz; z++) {
					// Slots are allocated once here; load reuses them through reset.
					data[x][y][z] = new LayoutData();
				}
			}
		}
		
		// default puzzle
		puzzle = "W8|W8|{V}{V}{V}{V}|{V}{V}{V}{V}|^{V}{V}{V}{V}|{V}{V}{V}{V}|^{V}{V}{V}{V}|{V}{V}{V}{V}|";
		
		// read the global file
		filetext = Gdx.files.internal("data/data/data.txt").readString();
		// count the number of puzzles
		var.numpuzzles = (filetext.length()-filetext.replace("W", "").length())/2;
		
	}
	
	public void load() {
		String filestring = new String();
		
		reset();
		
		//grab offset amounts based on curent table size
		xspacer = (int)(var.table.ow/12);
		yspacer = xspacer;
		
		int level = var.levelnumber;

		int m = 0;
		int done = 0;
		int index = 0;
		// Level n selects the (n+1)th non-empty line, counting from 0. Levels past the end give
		// the last line.
		while(m <= level && done == 0) {
			// walk to the end of the current line
			while( index < filetext.length() && filetext.charAt(index) != '\n' && filetext.charAt(index) != '\r' && filetext.charAt(index) != '\0') {
				index++;
			}

			// walk through extra empties
			while( index < filetext.length()-1 && (filetext.charAt(index) == '\n' || filetext.charAt(index) == '\r' || filetext.charAt(index) == '\0') ) {
				index++;
			}
			
			// increment puzzlecount
			m++;
			
			if (index > filetext.length()-1) done = 1;
			
		}
		
		// walk to end of puzzle
		filestring = new String();
		index--;
		while( filetext.charAt(index) == '\n' || filetext.charAt(index) == '\r' || filetext.charAt(index) == '\0') {
			index--;
		}
		
		// back up till we hit cr
		while( index != 0 && (filetext.charAt(index) != '\n' && filetext.charAt(index) != '\r' && filetext.charAt(index) != '\0') ) {
			index--;
		}
		// Moves off the line break onto the first character of the line.
		if (index != 0) index++;

		
		// grab the puzzle
		while( index < filetext.length() && filetext.charAt(index) != '\n' && filetext.charAt(index) != '\r' && filetext.charAt(index) != '\0') {
			filestring += filetext.charAt(index);
			index++;
		}
		
		// set it
		puzzle = new String(filestring);
		
		//tutorial mode replaces the puzzle
		if (var.tutorialmode) {
			if (var.BasicGame.tutorial.puzzleid == 0) {
				puzzle = "W8|W8|{VX=-50;}X{VX=50;}|^{VF}X{VF}|";
			}
			if (var.BasicGame.tutorial.puzzleid == 1) {
				puzzle = "W8|W8|X{VF}{VF}|{V}XX{V}|^X|{VFX=+50}{VFX=50}{VFX=50}|";
			}
			if (var.BasicGame.tutorial.puzzleid == 2) {
				puzzle = "W8|W8|X|XXX{VX=-50;Y=-50;}{VX=50;}|^{VF}{VFY=-50;}{VFY=-50;}{VFY=-50;}{VFY=-50;}{VFY=-50;}|{VF}|^X|XXX{VFY=-50}|";
			}
			if (var.BasicGame.tutorial.puzzleid == 3) {
				puzzle = "W8|W8|{VF}{VF}{VF}{VF}{VF}|";
			}
			if (var.BasicGame.tutorial.puzzleid == 4) {
				puzzle = "W8|W8|{VF}{VF}{VF}{VF}|";
			}
		}
		
		// parse it
		parse(puzzle);	
		
		//safety in case we get all 0 values from the offset
		if (xspacer == 0) xspacer = 1;
		if (yspacer == 0) yspacer = 1;
		
	}
	
	private void parse(String input) {
		int x,y,z;
		int i,e;
		int pass;
		String value;
		String error = new String();
		
		totalcards = 0;
		x=0; y=0; z=0;
		mx=0; my=0; mz=0;
		
		// grab spacer x
		i = 0;
		error = new String();
		while (input.charAt(i) != '|') {
			error += input.charAt(i);
			i++;
		}
		// check if % of width or height
		value = error.substring(1);  // remove W,H
		if (error.contains("W")) {
			// Percent of the table width. For example, W8 with ow 1000 gives 80.
			xspacer = (int)(var.table.ow*Integer.parseInt(value)/100);
		} else {
			// h
			xspacer = (int)(var.table.oh*Integer.parseInt(value)/100);
		}		
		
		// grab spacer y
		i++;  // on the '|' so up one to go past it
		error = new String();
		while (input.charAt(i) != '|') {
			error += input.charAt(i);
			i++;
		}
		// check if % of width or height
		value = error.substring(1);  // remove W,H
		if (error.contains("W")) {
			yspacer = (int)(var.table.ow*Integer.parseInt(value)/100);
		} else {
			// h
			yspacer = (int)(var.table.oh*Integer.parseInt(value)/100);
		}
		
		// start from here
		i++;  //should be at '|'
		error = new String();
		
		// get the length of the string
		e = input.length();
		x=0;
		y=0;
		z=0;
		// pass only bounds the number of rounds, i is the read position
		for (pass=i; pass<e; pass++) {
			// check for blank
			if (i != e) {
				if ( input.charAt(i) == 'X' ) {
					//blank space
					data[x][y][z].setBlank(true);
					// increment x - not +=1 because we want this to ALWAYS increment
					x += 1;
					// increment i
					i += 1;
				}
			}
			// check if card
			if (i != e) {
				if ( input.charAt(i) == '{' ) {
					// card, find settings
					// continue to get chars up to }, a missing } runs past the end of the string
					error = new String();
					i++;
					while( input.charAt(i) != '}' ) {
						error += input.charAt(i);
						//counter
						i++;
					}
					
					//now check flags
					error = error.toUpperCase();
					data[x][y][z].setBlank(false);
					data[x][y][z].setHorizontal(error.contains("H"));
					data[x][y][z].setFlipped(error.contains("F"));
					
					//x card offset override
					if (findValue( error, 'X' ) != 0) {
						// findValue returns the offset multiplied by a table size, so dividing by
						// 100 turns a percentage into pixels. For example, X=50 with ow 1000 gives
						// 500.
						data[x][y][z].setXOff(findValue( error, 'X' )/100);
					} else{
						data[x][y][z].setXOff(0);
					}
					
					//y card offset override
					if (findValue( error, 'Y' ) != 0) {
						data[x][y][z].setYOff(findValue( error, 'Y' )/100);
					} else{
						data[x][y][z].setYOff(0);
					}
					
					// set rotation
					data[x][y][z].setRotation(findValue( error, 'R' ));
					
					//increment x
					x += 1;
					// increment i
					i += 1;
					// get total cards
					totalcards += 1;
				}
			}
			//check for new row
			if (i != e) {
				if ( input.charAt(i) == '|' ) {
					//next row
					i += 1;
					//update mx
					if (x > mx) mx = x;
					//increment y
					y += 1;
					//max y check
					if (y > my) my = y;
					//reset x
					x = 0;
				}
			}
			// check for new layer
			if (i != e) {
				if ( input.charAt(i) == '^' ) {
					//next layer
					i += 1;
					//update mx
					if (x > mx) mx = x;
					//update my
					if (y > my) my = y;
					//increment z
					z += 1;
					//reset x and y
					x = 0;
					y = 0;
				}
			}
		}
		// update max values
		mz = z;
	}
	
	/**
	 * Returns 0 when the letter is absent. Otherwise it reads after an optional '=' up to ';', '}'
	 * or the end. A non-numeric value throws NumberFormatException.
	 */
	public int findValue( String input, char value ) {
		int y = 0;
		int retval = 0;
		int isimact = 0;
		
		if (input.contains( ""+value )) {
			y = 0;
			while (input.charAt(y) != value) {
				y++;
			}
			// go up one to get to actual value
			y += 1;
			// if =, up 1 more
			if (input.charAt(y) == '=') y += 1;
			
			String error = new String();
			while ((y < input.length())&&(input.charAt(y) != ';')&&(input.charAt(y) != '}')) {
				error += input.charAt(y);
				y++;
			}
			
			if ((value == 'X')||(value == 'Y')) {
				int offs = 0;
				
				//check for I flag
				if (value == 'X') {
					if (error.contains("I")) {
						// With I, the value is ignored and the offset is half the height minus
						// width difference.
						offs = (var.table.oh - var.table.ow)/2;
						isimact = 1;
					}
				}
				if (value == 'Y') {
					if ((isimact == 0)&&(error.contains("I"))) {
						offs = -(var.table.oh - var.table.ow)/2;
						isimact = 1;
					}
				}
				
				//O flag for x
				if (value == 'X') {
					// O, checked after I, overrides it and scales by the other dimension. For
					// example, O25 with oh 800 gives 20000, or 200 px after the division by 100.
					if (error.contains("O")) {
						error = error.substring(1);
						isimact = 1;
						offs = Integer.parseInt(error)*var.table.oh;
					}
				}
				
				//O flag for y
				if (value == 'Y') {
					if (error.contains("O")) {
						error = error.substring(1);
						isimact = 1;
						offs = Integer.parseInt(error)*var.table.ow;
					}
				}

				// if no flag was found
				if (isimact == 0) {
					//standard x,y
					if (value == 'X') {
						// ow
						offs = Integer.parseInt(error)*var.table.ow;
					}
					if (value == 'Y') {
						// oh
						offs = Integer.parseInt(error)*var.table.oh;
					}
				}
				//set final offset value
				retval = offs;
			} else {
				//regular value
				retval = Integer.parseInt(error);
			}
			
		}
		
		return retval;
	}
		
	
	/**
	 * load calls this before parsing, so slots absent from the new puzzle do not keep old
	 * settings.
	 */
	public void reset() {
		int x,y,z;
		
		for (x=0; x<tx; x++) {
			for (y=0; y<ty; y++) {
				for (z=0; z<tz; z++) {
					data[x][y][z].reset();
				}
			}
		}
		
	}
	
}
