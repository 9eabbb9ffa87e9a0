/*
 * Builds a solvable deal for a card tableau by dealing random card ids into the layout, picking a
 * center card, and then playing the deal out in simulation. Deck cards that match go to the
 * center, and when none is left a new stash card one value away from a playable card is invented.
 * Each simulated play is logged in trail, which later calls read to turn chosen deck cards into
 * specials, locks and a key, or into a match sequence. setup runs reset, dealDeck, setupDeck,
 * setCenter and setStash in that order, and deals again whenever the shared failure flag comes
 * back set. Card ids are suit*13+value throughout, so they run from 0 to 51.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class ShuffleClass {
	private SharedVariables shared;
	/**
	 * Sum of simulated deck plays, scored in findMove; setStash zeroes it and setup rounds it down
	 * to whole hundreds.
	 */
	public int totalscore;
	public static final int startcardscore =100;
	public static final int deckmatch = 1;
	public static final int stashmatch = 2;
	private static final int ingamewildnum = 3;
	/**
	 * Marks an empty wild slot; it differs from each wild type this class assigns (-10, -11, -12).
	 */
	private static final int none = 999;
	private static final int cardscoreincrement = 10;
	
	/**
	 * Per card id, how many times it has been handed out; a nonzero entry makes dealDeck,
	 * createMatchFor and the stash shuffle skip that id.
	 */
	private int[] used = new int[52];
	
	/**
	 * Card id for each deck slot, in the z, y, x order that setupDeck walks the layout.
	 */
	public int[] deckint = new int[52];

	public int centerint = 0;
	
	public int[] stashint = new int[52];
	private boolean gameover = false;
	private boolean failure = false;
	
	private int stashindex = 0;
	
	public int layoutw, layouth;
	private int xlayout,ylayout;
	private int layoutminh,layoutminw;
	/**
	 * Points for the next deck play; reset to startcardscore at each stash card and raised by
	 * cardscoreincrement after each play.
	 */
	private int scorepercard = startcardscore;

	private int ingamewild[] = new int[ingamewildnum];
	
	/**
	 * Log of the simulated game: x is 1 for a deck card played to the center, 2 for a stash card
	 * drawn, and -1 for unused; y is the card id.
	 */
	public Vector2 trail[] = new Vector2[52];
    private int trailindex = 0;
	public int trailboardindex = -1;  // the board to trail 3 board is on
    private int trailstashindex = 0; // where are we in the stash index
	/**
	 * Ids of the cards that were playable when stash step trailboardindex was reached, ended by
	 * -1; locksKey turns these into locks.
	 */
	private int trailstashboard[] = new int[52];
	public boolean keyused = false;
		
	private Random rand;
	
	private static final boolean debug = false;

	public ShuffleClass(SharedVariables shared){
		this.shared = shared;
		rand = new Random();
		// initTrail must run first, because clearTrail writes into the Vector2 objects it
		// allocates.
		this.initTrail();
		this.clearTrail();
	}
	
	/**
	 * Picks this deal's wild types and flags them on the table; setup later places the ones kept
	 * in ingamewild into the deck.
	 */
	public void pickWilds(){
		int tracker = 0;
		for(int i=0;i<ingamewildnum;i++){
			ingamewild[i] = none;
		}
		
		// Above level 9 there are three independent rolls: nextInt(100) > 80 gives a 19% chance of
		// -12, and > 85 gives a 14% chance each of -10 and -11.
		if(shared.levelnumber > 9){
			if(rand.nextInt(100) > 80){
				// tracker packs the chosen types at the front of ingamewild, so unused slots stay
				// at none.
				ingamewild[tracker]= -12;
				tracker++;
			}
			if(rand.nextInt(100) > 85){
				ingamewild[tracker]= -10;
				tracker++;
			}
			if(rand.nextInt(100) > 85){
				ingamewild[tracker]= -11;
				tracker++;
				
			}
		}
		
		for(int i=0;i<ingamewildnum;i++){
			if(ingamewild[i] != none){
				shared.table.setWildUsed(ingamewild[i]);
			}
		}
		
		// tutorial puzzle overrides
		if(shared.tutorialmode){
			if(shared.BasicGame.tutorial.puzzleid==1){
				shared.table.setWildUsed(-12);
			}
		}
		
		if(shared.tutorialmode){
			if(shared.BasicGame.tutorial.puzzleid==2){

				shared.table.setWildUsed(-10);
				shared.table.setWildUsed(-11);
			}
		}
		
		
	}
	
	private void initTrail(){
		for(int i=0;i<52;i++){
			trail[i] = new Vector2(-1,-1);
		}
		
	}
	
	private void clearTrail(){
		trailindex = 0;
        trailstashindex = 0;
		for(int i=0;i<52;i++){
			trailstashboard[i] = -1;
			trail[i].x = -1;
			trail[i].y = -1;
		}
	}
	
	/**
	 * Deals and simulates until a deal succeeds; boardindex picks which stash step's playable
	 * cards are recorded for locksKey.
	 */
	public void setup(int boardindex){
		keyused = false;
		trailboardindex = boardindex; // which board is stashes showing
		failure = true;
		// Any step may set failure, including the calls inside createPlayableMatch and
		// createMatchFor, which sends the loop round for a fresh deal.
		while(failure){
			this.clearTrail();
			failure = false;
			shared.table.center.reset();
			shared.table.deck.reset();
			shared.table.stash.reset();
			// reset clears used, so dealDeck can draw all 52 ids again.
			this.reset();
			this.dealDeck();
			this.setupDeck();
			this.setCenter();
			if(!failure){
				
				// Levels under 6 play random matches and take their extra stash cards from matches
				// to the bottom layer; later levels play the greedy best move.
				if(shared.levelnumber < 6){
					this.setStash(-2,false,false);
				}else{
					this.setStash(0,true,false);
				}
				for(int i=0;i<ingamewildnum;i++){
					if(ingamewild[i] != none){
						this.addWildCard(ingamewild[i]);
					}
				}
				
				
				
			}
			
		}
		// Rounds down to whole hundreds, e.g. 1330 becomes 13 and then 1300.
		this.totalscore = (int) Math.floor(totalscore/100);
		this.totalscore = (this.totalscore*100);
		
	}
	
	/**
	 * Fills matchbox with the value and suit of up to howmany deck plays from the trail, and sets
	 * active only if all howmany were found.
	 */
	public void getMatchSequence(MatchBox matchbox, int howmany){
		Random r = new Random(shared.levelnumber);
		
		boolean doit = false;
		// Levels 9, 19, 29 and so on; above 750 these always qualify, and below that the odds rise
		// with the level.
		if((shared.levelnumber+1) % 10 == 0 && shared.levelnumber != 0){
			if(shared.levelnumber > 750){
				doit = true;
			}else{
				doit = shared.truerandom.nextInt(shared.levelnumber*6+shared.numpuzzles) > shared.numpuzzles/2;
			}
		}else if(shared.levelnumber > 50 && (shared.levelnumber+1)%5 == 0){
			doit = shared.truerandom.nextInt(shared.levelnumber*4+shared.numpuzzles) > shared.numpuzzles/2;
		}else{	
			// Ordinary levels qualify when nextInt(60) falls below the square root of the level,
			// e.g. level 25 gives 5 in 60.
			doit = (float)shared.truerandom.nextInt(60) < (float)Math.sqrt(shared.levelnumber);
		}
		
		
		int count = 0;
		
		// Counts the deck plays (x == 1) on the trail.
		for(int i=0;i<trailindex;i++){
			if(trail[i].x == 1){
				count++;
			}
		}
		
		int foundsector = 0;
		// Above level 9 the start is half the deck plays minus half of howmany, shifted by three
		// per 500 levels past 500 (e.g. count 20, howmany 4, level 1000 gives 8+3 = 11). It is
		// pulled back to fit, and the sequence is skipped if that leaves it below zero.
		if(shared.levelnumber > 9){
			// start the sequence around the middle of the deck matches on the trail
			foundsector = (count/2-(howmany/2)) + (int)(((shared.levelnumber-500)/500f)*3f);
			if(foundsector + howmany > count-1){
				foundsector = (count-1)-howmany;
			}
			if(foundsector < 0){
				doit = false;
			}
		}
		
		if(doit){			
			int hit = 0;
			int target = 0;
			for(int i=foundsector;i<this.trailindex;i++){
				// At most four entries are filled, so a howmany above 4 never makes the box
				// active.
				if(hit < howmany && hit < 4){
					if(trail[i].x == 1){
						String str = shared.table.makeCard((int)trail[i].y);
						// get the value 
						matchbox.data[target].val = (int)trail[i].y;
						
						// Reduces the id to its value 0..12 by removing whole suits.
						while(matchbox.data[target].val >= 13){
							matchbox.data[target].val -= 13;
						}
						
						int start = 0;
						
						// Reads the suit as the character after the second underscore in the
						// card's name string.
						while(str.charAt(start) != '_'){
							start++;
						}
						
						start++; // move past that _
						while(str.charAt(start) != '_'){
							start++;
						}
						// start is on the second '_', the suit is the next char
						matchbox.data[target].suit = Character.toUpperCase(str.charAt(start+1));
						hit++;
						target++;
					}
				}
			}
			
			if(hit == howmany){
				matchbox.active = true;
			}else{
				matchbox.active = false;
			}
			
			
		}else{
			matchbox.active = false;
		}
		
		
	}
	
	/**
	 * Turns one deck card into special 0 and adds one extra card; it needs more than five stash
	 * steps on the trail.
	 */
	public void addNewStash(){
		
		if(trailstashindex > 5){
			// Picks how many stash entries to pass, e.g. 8 stash steps gives 3 + nextInt(4), so 3
			// to 6.
			int stashamount = 3+rand.nextInt(Math.max(trailstashindex-4, 1));
			
			
			int trail_index = 0;

			int tracker2 = 0;
			// Stops one entry past the stash entry that reached stashamount.
			while(trail_index < trailindex && tracker2 < stashamount){
				if(trail[trail_index].x != 1){
					tracker2++;
				}
				trail_index++;
			}
			
			if(trail_index < trailindex){
				boolean breakout = false;
				// Walks back to the nearest deck play; index 0 is never tested, so reaching it
				// means no card is chosen.
				while(!breakout && trail_index > 0){
					if(trail[trail_index].x != 1){
						
						trail_index--;
					}else{
						// found a deck match
						breakout = true;
					}
				}
				if(trail_index != 0){
					
					boolean done = false;
					// add the card to the board
					int i = 0;
					while(!done && i < shared.table.deck.activecards){
						// Finds the deck card whose id equals that trail entry and changes it only
						// if it has no special yet.
						if(shared.table.deck.card[i].suit*13+shared.table.deck.card[i].value == trail[trail_index].y){
							// found the card
							if(shared.table.deck.card[i].specialid == -1){
								shared.table.deck.card[i].makeSpecial(0);
								shared.table.extracards++;
								done = true;
							}
						}
						i++;
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Same selection as addNewStash, but the card becomes special 1 and no extra card is added.
	 */
	public void addNoStash(){
			if(trailstashindex > 5){
				int stashamount = 3+rand.nextInt(Math.max(trailstashindex-4, 1));
				
				boolean done = false;
				int trail_index = 0;

				int tracker2 = 0;
				while(trail_index < trailindex && tracker2 < stashamount){
					if(trail[trail_index].x != 1){
						tracker2++;
					}
					trail_index++;
				}
				
				if(trail_index < trailindex){
					boolean breakout = false;
					while(!breakout && trail_index > 0){
						if(trail[trail_index].x != 1){
							
							trail_index--;
						}else{
							// found a deck match
							breakout = true;
						}
					}
					if(trail_index != 0){
						
						// add the card to the board
						int i = 0;
						while(!done && i < shared.table.deck.activecards){
							if(shared.table.deck.card[i].suit*13+shared.table.deck.card[i].value == trail[trail_index].y){
								// found the card
								if(shared.table.deck.card[i].specialid == -1){
									shared.table.deck.card[i].makeSpecial(1);
									done = true;
								}
							}
							i++;
						}
					}
				}
				
			}
		
	}
	
	/**
	 * Same selection as addNewStash with special 4, but the number of stash steps needed falls
	 * with the level: 6, then 5 above 50, 4 above 100, 3 above 200 and 2 above 250.
	 */
	public void addSpin(){
		int tmp = 6;
		if(shared.levelnumber > 50){
			tmp =5;
		}
		if(shared.levelnumber > 100){
			tmp =4;
		}
		if(shared.levelnumber > 200){
			tmp =3;
		}
		if(shared.levelnumber > 250){
			tmp =2;
		}
		if(trailstashindex > tmp){
				int stashamount = 3+rand.nextInt(Math.max(trailstashindex-4, 1));
				
				boolean done = false;
				int trail_index = 0;

				int tracker2 = 0;
				while(trail_index < trailindex && tracker2 < stashamount){
					if(trail[trail_index].x != 1){
						tracker2++;
					}
					trail_index++;
				}
				
				if(trail_index < trailindex){
					boolean breakout = false;
					while(!breakout && trail_index > 0){
						if(trail[trail_index].x != 1){
							
							trail_index--;
						}else{
							// found a deck match
							breakout = true;
						}
					}
					if(trail_index != 0){
						
						// add the card to the board
						int i = 0;
						while(!done && i < shared.table.deck.activecards){
							if(shared.table.deck.card[i].suit*13+shared.table.deck.card[i].value == trail[trail_index].y){
								// found the card
								if(shared.table.deck.card[i].specialid == -1){
									shared.table.deck.card[i].makeSpecial(4);
									shared.table.extracards++;
									done = true;
								}
							}
							i++;
						}
					}
				}
				
			}
		
	}
	
	/**
	 * Makes the deck play just before stash step trailboardindex into a key (special 3), and turns
	 * the cards recorded in trailstashboard into locks (special 2).
	 */
	public void locksKey(){
		keyused = false;
		int t = 0;
		// Each pass skips a run of deck plays and then one stash entry, so t ends one past stash
		// entry number trailboardindex.
		for(int i=0;i<trailboardindex+1;i++){
			if(t<50){
				while(trail[t].x == 1 && t<52){
					t++;
				}
			}
			t++;
		}
		
		// t now sits on that stash entry, and t-1 is the trail entry just before it.
		t--;
		
		if(trail[t-1].y == -1 || t-1 >= 48){
			return;
		}
		
		boolean breakout =false;
		boolean foundkey = false;
		int targetkeyid = 0;
		int removekey = 0; // number of locks placed for the key
		int i = 0;
		// The key is the deck card whose id matches trail[t-1]; a stash id is never in the deck,
		// so such an entry finds no key.
		while(!breakout && i < shared.table.deck.activecards){
			if(shared.table.deck.card[i].suit*13+shared.table.deck.card[i].value == trail[t-1].y){
				targetkeyid = i;
				breakout = true;
				foundkey = true;
			}
			i++;
		}
		
			if(foundkey == true){
				if(shared.table.deck.card[i] == null){
					return;
				}
				
				// we got a key :)
				// now lets go unlock stuff on the trail
				int tracker2 = 0; // trail board stashes
				// Each recorded id becomes a lock if its deck card has no special yet; the key is
				// set on the first lock.
				while(trailstashboard[tracker2] != -1){
					breakout = false;
					i = 0;
					while(!breakout && i < shared.table.deck.activecards){
						
						if(shared.table.deck.card[i].suit*13+shared.table.deck.card[i].value == trailstashboard[tracker2]){
							// found the card
							if(shared.table.deck.card[i].specialid == -1){
								shared.table.deck.card[i].makeSpecial(2);
								if(removekey == 0){
									shared.table.deck.card[targetkeyid].makeSpecial(3);
									keyused = true;
								}
								removekey ++;
							}
							breakout = true;
						}
						i++;
					}
					tracker2++;
				}
			}
		
		// undo the key if a key or lock is already face up or fewer than two locks were placed
		if(keyused){
			boolean lockfound = false;
			boolean keyfound = false;
			i = 0;
			while(i < shared.table.deck.activecards && !keyfound && !lockfound){
				if(shared.table.deck.card[i].flipped){
					if(shared.table.deck.card[i].specialid == 3){
						keyfound = true;
					}
					if(shared.table.deck.card[i].specialid == 2){
						lockfound = true;
					}
				}
				i++;
			}
			
			// Locks and key are cleared from every deck card if any of them is already face up or
			// fewer than two locks were placed.
			if(lockfound == true || keyfound == true || removekey < 2){
				keyused = false;
				i = 0;
				while(i < shared.table.deck.activecards){
					
					if(shared.table.deck.card[i].specialid == 3 || shared.table.deck.card[i].specialid == 2){
						shared.table.deck.card[i].image.removeSpecial();
						shared.table.deck.card[i].specialid = -1;
					}
					i++;
				}
			}
		}
	}
	
	/**
	 * Writes a wild type into a deckint slot and flags it used: with 60% odds in the last layer,
	 * otherwise (or if that layer has only one card) in any slot whose card has a non-negative
	 * value.
	 */
	private void addWildCard(int type){
		int random = rand.nextInt(100);
		
		boolean outside = false;
		int tracker = 0;
		if(random < 40){	
			outside = true;
		}
		
		if(!outside){
			//get the last layer
			int layerindex = shared.table.deck.activecards-1;
			// Walks back from the last card to the first card of its layer, e.g. cards 40..47 on
			// layer 3 give start 40 and tracker 7; layer 0 keeps start at 0.
			int layer = shared.table.deck.card[layerindex].layoutz;
			int start = 0;
			if(layer != 0){
				start = layerindex;
				while(shared.table.deck.card[start].layoutz == layer){
					start--;
				}
				
				if(start != layerindex){
					start++;
				}
			}
			
			// start is pointing to the first card of the layer
			tracker = layerindex-start;
			if(tracker > 0){
				shared.table.setWildUsed(type);
				random = rand.nextInt(Math.max(tracker, 1));
				random+=start;
				int special = shared.table.deck.card[random].value+shared.table.deck.card[random].suit*13;
				// get the index of the card
				random = 0;
				// Finds the deckint slot that holds the chosen card's id.
				while(deckint[random] != special && random < layerindex){
					random++;
				}
				deckint[random] = type;
			}else{
				tracker = 0;
				random = rand.nextInt(shared.table.deck.activecards);
				while(shared.table.deck.card[random].value < 0 && tracker < shared.table.deck.activecards){
					random = rand.nextInt(shared.table.deck.activecards);
					tracker++;
				}
				deckint[random] = type;
				shared.table.setWildUsed(type);
			}
			
		}else{
			// Retries random slots whose card value is negative, at most activecards times.
			random = rand.nextInt(shared.table.deck.activecards);
			while(shared.table.deck.card[random].value < 0 && tracker < shared.table.deck.activecards){
				random = rand.nextInt(shared.table.deck.activecards);
				tracker++;
			}
			deckint[random] = type;
			shared.table.setWildUsed(type);
			
		}
		
		
		
	}
	
	/**
	 * Plays out the deal to build the stash. A negative stashnumber appends that many bottom-layer
	 * matches, a positive one overwrites that many stash slots with leftover cards, and shuffle
	 * replaces the stash ids with random unused ones.
	 */
	private void setStash(int stashnumber, boolean best, boolean shuffle){
		int cardorder[] = new int[52];
		int uselefts[] = new int[52];
		stashindex = 0;
		this.totalscore = 0;
		boolean donestash = false;
		while(!donestash && !gameover){
			// Each round plays every possible deck match, then invents one stash card; the score
			// run restarts with each stash card.
			scorepercard = startcardscore;
			//find any moves from the deck to start the stash
			while(this.findMove(best)){
			}
			
			int getcard = this.createPlayableMatch();
			
			if(getcard != -1){
				// found a card
				stashint[stashindex++] = getcard;
				shared.table.center.setStarterCard(getcard);
				// Records the cards that are playable at the chosen step, for locksKey.
				if(this.trailboardindex == this.trailstashindex){
						// add all the playables to the trail stash board
						int index = 0;
						for(int i=0;i<shared.table.deck.activecards;i++){
							if(shared.table.isPlayable(shared.table.deck.card[i], true)){
								this.trailstashboard[index] = shared.table.deck.card[i].suit*13+shared.table.deck.card[i].value;
								index++;
							}
						}
				}
				
				trail[trailindex].x = 2;
				trail[trailindex].y = getcard;
				trailindex++;
				
				trailstashindex++;
				
			}else{
				// cant find a card
				this.checkFlips();
				// When no stash card can be made, an empty deck means success; otherwise the deal
				// fails and setup deals again.
				if(this.gameover){
					 // no moves left
					this.failure = false;
				}else{
					this.failure = true;
				}
				donestash = true;
				
			}
			
		}
		if(!this.failure){
			//place the rest of the cards
			int count = 0;
			// cardorder collects the ids never used, and count is how many there are; uselefts is
			// zeroed for reuse below.
			for(int i=0;i<52;i++){
				uselefts[i] = 0;
				if(used[i] == 0){
					
					cardorder[count] = i;
					count++;
				}
			}
			
			// shuffle all the remaining deck cards around
			if(shuffle){
				// Gives each stash slot a distinct random id, marking used afresh.
				for(int i=0;i<52;i++){
					used[i] = 0;
				}
				
				for(int i=0;i<stashindex;i++){
					int r = rand.nextInt(52);
					while(used[r] != 0){
						r = rand.nextInt(52);
					}
					stashint[i] = r;
					used[r]++;
				}
				
			}
			// For each bottom-layer card one neighbouring id is made; a miss clears the failure
			// that createMatchFor set, so the scan continues.
			if(stashnumber < 0){
				stashnumber = -stashnumber;
				if(count < stashnumber){
					stashnumber = count;
				}
				int matches = 0;
				for(int i=0;i<shared.table.deck.activecards;i++){
					if(shared.table.deck.card[i].layoutz == 0){
						int card = this.createMatchFor(shared.table.deck.card[i].value);
						if(card != -1){
							// found a card
							uselefts[matches] = card;
							matches++;
						}else{
							failure = false;
							
						}
					}
				}
				if(matches < 1){
					failure = true;
				}
				if(!failure){
					// grab some random cards
					
					int r = rand.nextInt(matches);
					int t = rand.nextInt(2);
					if(t == 0){
						t = -1;
					}else{
						t = 1;
					}
					int tracker = 0;
					// Takes up to stashnumber matches, walking from a random start in a random
					// direction with wrap, and stops at one already taken (-1).
					while(uselefts[r] != -1 && tracker < stashnumber){
						stashint[stashindex++] = uselefts[r];
						uselefts[r] = -1;
						tracker ++;
						r+=t;
						if(r < 0){
							r = matches-1;
						}
						if(r>=matches){
							r = 0;
						}
					
					}
					
					// Zeroing stashnumber skips the overwrite step below.
					stashnumber=0;
				}
			}
			
			// Overwrites stashnumber distinct stash slots with distinct leftover ids; both counts
			// are capped so the retry loops can finish.
			if(stashnumber > 0  && !failure){
				// cleanup the stash by adding more cards to it
				if(count < stashnumber){
					stashnumber = count;
				}
				
				if(stashnumber > stashindex){
					stashnumber = stashindex;
				}
				for(int i=0;i<stashnumber ;i++){
					int newcard = rand.nextInt(count);
					while(cardorder[newcard] == -1){
						newcard = rand.nextInt(count);
					}

					int r = rand.nextInt(stashindex);
					while(uselefts[r] != 0){
						r = rand.nextInt(stashindex);
					}
					
					// add the new card to the stash
					stashint[r] = cardorder[newcard];
					uselefts[r]++; // add 1 to the position
					cardorder[newcard] = -1; // delete from new cards
				}
			}
			
		}
		// The stash holds every card pushed above and is read from its start.
		shared.table.stash.activecards = stashindex;
		shared.table.stash.index = 0;
	}

	/**
	 * Plays one deck card that matches the center and logs it on the trail. Returns false when
	 * none matches.
	 */
	private boolean findMove(boolean best){

		int use[] = new int[52];
		int number[] = new int[52];
		int correct[] = new int[52];
		boolean found = false;
		// Random mode scans from a random card in a random direction for up to activecards+2 steps
		// and plays the first match.
		if(!best){
			// pick card out of deck
			int r = this.rand.nextInt(shared.table.deck.activecards);
			int t = this.rand.nextInt(2);
			boolean breakout = false;
			int index = -1;
			int tracker = 0;
			boolean breakloop = true;
			if(t == 0){
				t = -1;
			}else{
				t = 1;
			}
			while(!breakout && breakloop){
				if(shared.table.deck.card[r].indeck){
					if(shared.table.isMatch(shared.table.deck.card[r])){
						trail[trailindex].x = 1;
						trail[trailindex].y = shared.table.deck.card[r].suit*13+shared.table.deck.card[r].value;
						trailindex++;
						breakout = true;
						index = r;
						shared.table.deck.card[r].indeck = false;
						shared.table.center.value = shared.table.deck.card[r].value;
						shared.table.center.addCard(shared.table.deck.card[r]);
						this.checkFlips();	
						
						// Consecutive plays score 100, 110, 120, so three in a row add 330.
						this.totalscore += scorepercard;
						scorepercard+=cardscoreincrement;
					}
				}

				if(!breakout){
					r += t;
					if(r == shared.table.deck.activecards){
						r = 0;
					}
					if(r < 0){
						r = shared.table.deck.activecards-1;
					}
				}
				if(tracker > shared.table.deck.activecards){
					breakloop = false;
				}

				tracker++;
			}

			if(index != -1){
				found = true;
			}

		}else{
			
			// Greedy mode counts playable in-deck cards by value and collects every matching card
			// as a candidate.
			int tracker = 0;
			for(int i=0;i<shared.table.deck.activecards;i++){
				if(shared.table.deck.card[i].indeck){
					if(shared.table.isPlayable(shared.table.deck.card[i], true)){
						number[shared.table.deck.card[i].value]++;
					}
					if(shared.table.isMatch(shared.table.deck.card[i])){
						use[tracker] = i;
						tracker++;
					}
				}
			}



			if(tracker == 0){
				// cant find a match
				return false;
			}else{
				// got some playable cards
				for(int i=0;i<tracker;i++){

					// calculate the playable cards
					int value = shared.table.deck.card[use[i]].value; // the card we are trying to set
					// The score is the playable count of the candidate's value plus runs of
					// nonzero counts above and below it, with wrap. E.g. for value 5 with counts
					// 4:1, 5:1, 6:2, 7:1, 8:0, 3:0 the score is 5.
					correct[i] = number[value];
					value++;
					if(value > 12){
						value = 0;
					}

					if(true){	
						boolean keeplooping = true;
						// count up
						int index = 0;
						while(keeplooping && index < 13){
							if(number[value] == 0){
								keeplooping = false;
							}else{
								correct[i] += number[value];
							}
							value++;
							if(value > 12){
								value = 0;
							}
							
							index++;

						}
					}
					value = shared.table.deck.card[use[i]].value; // the card we are trying to set
					if(true){
						boolean keeplooping = true;
						// count down
						value--;
						if(value <0){
							value = 12;
						}

						int index = 0;
						while(keeplooping && index < 13){
							if(number[value] == 0){
								keeplooping = false;
							}else{
								correct[i]+=number[value];
							}
							value--;
							if(value < 0){
								value = 12;
							}
							index++;
						}
					}

				}

				// find cards on top of this one
				for(int i=0;i<tracker;i++){
					// Adds one for each card with a smaller layoutz whose polygon overlaps the
					// candidate.
					for(int x=0;x<shared.table.deck.activecards;x++){
						if(shared.table.deck.card[use[i]].indeck){
							if(shared.table.deck.card[use[i]].layoutz > shared.table.deck.card[x].layoutz){ 
								if (Intersector.overlapConvexPolygons(shared.table.deck.card[use[i]].polygon, shared.table.deck.card[x].polygon)) {
									correct[i]++;
								}
							}
						}
					}
				}
				
				int r = this.rand.nextInt(tracker);
				int t = this.rand.nextInt(2);
				if(t == 0){
					t = -1;
				}else{
					t = 1;
				}
				// find the highest number
				int highnumber = -1;
				int useindex = 0;
				// Takes the highest score, scanning from a random candidate in a random direction;
				// ties keep the first one seen.
				for(int i=0;i<13;i++){
					
					if(correct[r] > highnumber){
						highnumber = correct[r];
						useindex = r;
					}
					
					r+=t;
					if(r == shared.table.deck.activecards){
						r = 0;
					}
					if(r < 0){
						r = shared.table.deck.activecards-1;
					}
				}
				
				// add the card to the trail
				int id = use[useindex];
				trail[trailindex].x = 1;
				trail[trailindex].y = shared.table.deck.card[id].suit*13+shared.table.deck.card[id].value;
				trailindex++;
				shared.table.deck.card[id].indeck = false;
				shared.table.center.value = shared.table.deck.card[id].value;
				shared.table.center.addCard(shared.table.deck.card[id]);
				this.checkFlips();
				this.totalscore += scorepercard;
				scorepercard+=cardscoreincrement;
				
				found = true;
			}
		}
		return found;
	}

	/**
	 * Gives each active slot a distinct random id; it needs used cleared and at most 52 active
	 * cards, or the retry loop never finishes.
	 */
	private void dealDeck(){
		int index = 0;
		while(index < shared.table.deck.activecards){
			int t = rand.nextInt(52);
			while(used[t] != 0){
				t = rand.nextInt(52);
			}
			deckint[index] = t;
			used[t]++;
			index++;
		}
	}



	/**
	 * The center card is a fresh id one value away from a playable deck card.
	 */
	private void setCenter(){
		centerint = this.createPlayableMatch();
		if(centerint == -1){
			failure = true;
		}else{
			shared.table.center.setStarterCard(centerint);
		}
	}



	/**
	 * Returns an unused id whose value is one above or below card, wrapping between 0 and 12, and
	 * marks it used. After 53 misses it sets failure and returns -1.
	 */
	private int createMatchFor(int card){
		int i = rand.nextInt(52);
		int t = rand.nextInt(2);
		boolean found = false;
		int index = -1;
		int tracker = 0;
		if(t == 0){
			t = -1;
		}else{
			t = 1;
		}

		while(!found && !failure){
			
			int c = i%13;
			
			if(used[i] == 0){
				// E.g. for card 0 this accepts values 1 or 12, and for card 12 it accepts 11 or 0.
				if(	((card != 12 && card == c-1)
					|| (card != 0 && card == c+1))
					|| (card == 0 && c == 12)
					|| (card == 12 && c == 0)
				){
					// found a card
					index = i;
					used[i]++;
					found = true;
				}
			}

			if(!found){
				i+=t;
				if(i == 52){
					i = 0;
				}
				if(i < 0){
					i = 51;
				}
			}

			if(tracker > 52){
				failure = true;
			}

			tracker++;
		}
		return index;
	}

	/**
	 * Looks for a playable deck card, starting at a random one in a random direction, that has an
	 * unused neighbour. It returns that neighbour's id, or -1 with failure set after activecards+1
	 * tries.
	 */
	private int createPlayableMatch(){
		int r = this.rand.nextInt(shared.table.deck.activecards);
		int t = this.rand.nextInt(2);
		boolean breakout = false;
		int index = -1;
		int tracker = 0;
		if(t == 0){
			t = -1;
		}else{
			t = 1;
		}

		while(!breakout && !failure){
			if(shared.table.isPlayable(shared.table.deck.card[r], true)){
				// found a playable card
				int match = this.createMatchFor(shared.table.deck.card[r].value);
				if(match != -1){
					// found a match
					breakout = true;
					index = match;
				}
			}
			if(!breakout){
				r+=t;
				if(r == shared.table.deck.activecards){
					r = 0;
				}
				if(r < 0){
					r = shared.table.deck.activecards-1;
				}
			}

			tracker++;
			if(tracker > shared.table.deck.activecards){
				failure = true;
			}
		}
		
		if(failure){
			return -1;
		}else{
			return index;
		}
		
		
	}



	/**
	 * Places the dealt cards on the layout grid and measures the layout's size on screen.
	 */
	private void setupDeck(){

		int maxheight = -shared.height;
		int minheight = shared.height;
		int maxwidth = -shared.width;
		int minwidth = shared.width;

		// Centers the grid, e.g. width 800, mx 4, ow 100 and xspacer 10 give 400-200-15 = 185.
		xlayout = shared.width/2-(shared.table.layout.mx*shared.table.ow)/2-((shared.table.layout.mx-1)*shared.table.layout.xspacer)/2;
		ylayout = (shared.height-shared.table.center.centertop)/2-(shared.table.layout.my*shared.table.oh)/2-(((shared.table.layout.my-1)*shared.table.layout.yspacer/2)
				-shared.table.center.centertop);


		layoutminh = layoutminw = 0;
		int i=0;
		// Slots are filled in z, y, x order over non-blank cells; the two edge scans below rely on
		// the same order to map cells to card indexes.
		for(int z=0;z < shared.table.layout.mz+1;z++){
			for(int y=0;y< shared.table.layout.my;y++){
				for(int x=0;x < shared.table.layout.mx+1;x++){
					if(!shared.table.layout.data[x][y][z].blank){

						if(shared.table.deck.card[i] == null){
							shared.table.deck.card[i] = new Card(shared);
						}
						
						shared.table.deck.card[i].make(deckint[i]%13,deckint[i]/13,shared.table.makeCard(deckint[i])
								,shared.table.deck.layer[x][y][z],shared.table.layout.data[x][y][z].flipped,2);
						shared.table.deck.card[i].setX((int)(shared.table.layout.data[x][y][z].xoff + xlayout +
								(shared.table.ow+shared.table.layout.xspacer)*x),true);
						// Rows are flipped, so y = 0 is drawn highest.
						shared.table.deck.card[i].setY((int)(shared.table.layout.data[x][y][z].yoff + ylayout +
								(shared.table.layout.my-y-1)*(shared.table.oh+shared.table.layout.yspacer)),true);
						shared.table.deck.card[i].setRotation(shared.table.layout.data[x][y][z].rotation);

						shared.table.deck.card[i].setBounds();
						shared.table.deck.card[i].setLayoutXYZ(x,y,z);
						
						if(minheight > shared.table.deck.card[i].getY()){
							minheight = shared.table.deck.card[i].getY();
						}
						
						if(maxheight < shared.table.deck.card[i].getY()){
							maxheight = shared.table.deck.card[i].getY();
						}
						
						if(minwidth > shared.table.deck.card[i].getX()){
							minwidth = shared.table.deck.card[i].getX();
						}
						
						if(maxwidth < shared.table.deck.card[i].getX()){
							maxwidth = shared.table.deck.card[i].getX();
						}
						
						
						// layoutminh and layoutminw keep the largest distance any card lies below
						// or left of the grid origin.
						if(shared.table.deck.card[i].getY() < ylayout
								&& layoutminh < (ylayout - shared.table.deck.card[i].getY())){
							layoutminh = (ylayout - shared.table.deck.card[i].getY());
						}
						
						if(shared.table.deck.card[i].getX() < xlayout
								&& layoutminw < (xlayout - shared.table.deck.card[i].getX())){
							layoutminw = (xlayout - shared.table.deck.card[i].getX());
						}

						i++;
						
					}
					
				}
			}

		}
		
		// Sets the initial face-up state and playability now that the positions are known.
		this.checkFlips();
		

		// Above ylayout the lowest edge is pinned to ylayout; below it the gap is doubled, e.g.
		// ylayout 200 and minheight 180 give 160.
		if(minheight > ylayout){
			minheight = minheight+(ylayout-minheight);
		}
		if(minheight < ylayout){
			minheight = minheight-(ylayout-minheight);
		}
		
		layouth = maxheight-minheight;
		layouth += shared.table.oh;
		if(layoutminh != 0){
			layouth -= (layoutminh*2);
		}
		
		// Width spans the leftmost to the rightmost card edge, minus twice the leftward overhang.
		layoutw = (maxwidth+shared.table.ow)-minwidth;
		if(layoutminw != 0){
			layoutw -= (layoutminw*2);
		}
		
		// one pixel high strip across the screen used to find the top and bottom card edges
		float[] vertices = new float[8];
		vertices[0] = 0;
		vertices[1] = 0;
		
		vertices[2] = shared.width;
		vertices[3] = 0;
		
		vertices[4] = shared.width;
		vertices[5] = 1;
		
		vertices[6] = 0;
		vertices[7] = 1;
		
		Polygon clippoly = new Polygon(vertices);
		
		int move = 0;
		int starty = 0;
		boolean cartest = false;
		
		i = 0;
		// Moves the strip up from 0 until it touches a card; this needs some card polygon within
		// the screen height, or the scan never ends.
		while(!cartest){
			clippoly.setPosition(0, move);
			i = 0;
			for(int z=0;z < shared.table.layout.mz+1;z++){
				for(int y=0;y< shared.table.layout.my;y++){
					for(int x=0;x < shared.table.layout.mx+1;x++){
						if(!shared.table.layout.data[x][y][z].blank){

							if (Intersector.overlapConvexPolygons(clippoly, this.shared.table.deck.card[i].polygon)) {
								cartest = true;
								starty = move;
							}

							i++;
						}
					}
				}
			}
			move++;
		}
		move = shared.height;
		cartest = false;
		int starty2 = 0;
		// The same scan downward from the top edge finds the highest card edge.
		while(!cartest){
			clippoly.setPosition(0, move);
			i = 0;
			for(int z=0;z < shared.table.layout.mz+1;z++){
				for(int y=0;y< shared.table.layout.my;y++){
					for(int x=0;x < shared.table.layout.mx+1;x++){
						if(!shared.table.layout.data[x][y][z].blank){

							if (Intersector.overlapConvexPolygons(clippoly, this.shared.table.deck.card[i].polygon)) {
								cartest = true;
								starty2 = move;
							}

							i++;
						}
					}
				}
			}
			move--;
		}	
		

		// The final height is the scanned span minus twice the downward overhang, and it replaces
		// the estimate above.
		layouth = starty2-starty;
		if(layoutminh != 0){
			layouth -= (layoutminh*2);
		}
	}


	/**
	 * Sets gameover if no card is left in the deck, refreshes playable, and flips cards as cover
	 * changes; cards with oflipped set keep their face.
	 */
	private void checkFlips(){
		
		gameover = true; // assume the game is over until we find a card still in the deck
		
		for(int i=0;i<shared.table.deck.activecards;i++){
			shared.table.deck.card[i].playable = shared.table.isMatch(shared.table.deck.card[i]);
			if(shared.table.deck.card[i].indeck){
				gameover = false;
				// Turns a card face up when isPlayable(false) holds, and face down again when
				// isPlayable(true) fails.
				if(!shared.table.deck.card[i].flipped && !shared.table.deck.card[i].oflipped && shared.table.isPlayable(shared.table.deck.card[i],false)){
					shared.table.deck.card[i].flipped = true;
				}

				if(shared.table.deck.card[i].flipped && !shared.table.deck.card[i].oflipped && !shared.table.isPlayable(shared.table.deck.card[i],true)){
					shared.table.deck.card[i].flipped = false;
				}
				
				
			}else{
				shared.table.deck.card[i].playable = false;
			}
		}
	}

	/**
	 * Clears the per-deal id state; the trail is cleared separately by clearTrail.
	 */
	public void reset(){
		for(int i=0;i<52;i++){
			used[i] = 0;
		}
		for(int i=0;i<52;i++){
			deckint[i] = 0;
		}
		centerint = 0;
		for(int i=0;i<52;i++){
			stashint[i] = 0;
		}
	}
}
