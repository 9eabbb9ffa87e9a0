/*
 * Applies the effect of a card carrying a special id when it is played, and answers whether such a
 * card may be removed or played. handle first resets undo, marks the handler active and passes the
 * card to the matchbox, then branches on the id: scoring and removing the card, also bringing a
 * fresh card from the stash into the centre, unlocking every locked deck card, or turning the card
 * into a different card where it lies. findUnused supplies a card number not held in the deck,
 * stash or centre, and two of these branches draw on it.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;

public class Special 
{
	public static final int removenocenter = 1;
	public static final int newcenter = 0;
	public static final int locked = 2;
	public static final int key = 3;
	public static final int spin = 4;

	public static final int none = -1;

	/**
	 * Shared game state; every table, deck, file and flag lookup below goes through it.
	 */
	private SharedVariables vars;
	public boolean active = false;
	
	public Special(SharedVariables s)
	{
		vars = s;
	}
	
	public void handle(Card c)
	{
		vars.table.undo.reset();
		active = true; 
		vars.table.matchbox.evaluate(c.value, c.suit); 
		
		// The removenocenter and newcenter branches bank the current per-card score and then raise
		// it by 10, so doScore gets the raised value.
		switch(c.specialid)
		{
		case removenocenter:
		{	
			vars.table.addToScore(vars.table.scorepercard); 	
			vars.table.scorepercard = vars.table.scorepercard + 10;
			c.doScore(vars.table.scorepercard);
			c.moveOffScreen();
		}
		break;
		
		case newcenter:
		{
			vars.table.addToScore(vars.table.scorepercard); 	
			vars.table.scorepercard = vars.table.scorepercard + 10;
			c.doScore(vars.table.scorepercard);
			
			c.moveOffScreen();
			// A new card is drawn for the centre: it is added to the stash, placed at x = width, y
			// = 0 with no rotation, and sent to the centre.
			vars.table.center.prepForAddCards();
			vars.table.stash.addCard(findUnused());
			vars.table.stash.getActiveCard().setX(vars.width, true);
			vars.table.stash.getActiveCard().setY(0, true);
			vars.table.stash.getActiveCard().setRotation(0);
			vars.table.stash.getActiveCard().fromspecial = true;	
			vars.table.stash.getActiveCard().moveToCenter(false);
			vars.table.stash.index--;
			
		}
		break;
		
		case key:
		{
			// Unlike the branches above, doScore here gets the per-card score from before the
			// raise by 10.
			vars.table.addToScore(vars.table.scorepercard); 
			vars.table.undo.add(c,'D','C');
			vars.table.undo.nextID();
			c.doScore(vars.table.scorepercard);
			vars.table.scorepercard = vars.table.scorepercard + 10;
			c.moveToCenter(false);
			if(c.layouty == 0)
			{
				vars.table.score.checkOverCard();
			}
			c.fadeOutSpecial();
			c.specialid = -1;
			vars.file.playSound("keyunlock");
			// Clears the locked id on every active deck card, so canPlay and canRemove accept them
			// from now on.
			for(int x = 0; x < vars.table.deck.activecards; x++)
			{
				if(vars.table.deck.card[x].specialid == locked)
				{
					vars.table.deck.card[x].fadeOutSpecial();
					vars.table.deck.card[x].specialid = -1;
				}
			}
			
		}
		break;
		
		case spin:
		{			
			// The text, group, position and rotation are copied before remove so the remade card
			// keeps its place and the spin can start from the old text.
			String a = new String(c.tstring);
				
			Group g = c.group;
			int x = c.x;
			int y = c.y;
			int r = c.rotation;
			c.remove();
			
			int value = findUnused();

			if(vars.tutorialmode)
			{
				value = 20;
			}

			// A card number splits into value and suit: 30 gives value 4 and suit 2, and the
			// tutorial's 20 gives value 7 and suit 1.
			c.make(value % 13, value / 13, vars.table.makeCard(value), g, true, 2);
			c.setX(x, true);
			c.setY(y, true);
			c.setRotation(r);
			vars.table.cardspin.start(c, a);
		}
		break;
		}
		
		
	}
	
	
	/**
	 * Returns a card number 0 to 51 built as value + suit * 13, so value 4 of suit 2 is 30; cards
	 * whose value is below 0 are skipped.
	 */
	public int findUnused()
	{
		int[] used = new int[53]; //-1 for jokers
		int totalused = 0;

		
		for(int x = 0;x < vars.table.deck.activecards; x++)
		{
			
			if(vars.table.deck.card[x].indeck)
			{
				if(vars.table.deck.card[x].value > -1)
				{
					used[vars.table.deck.card[x].value + (vars.table.deck.card[x].suit * 13)] = 1;
					totalused++;
				}
			}
		}

		for(int x = 0;x < vars.table.stash.activecards; x++)
		{
			
			if(vars.table.stash.card[x].indeck)
			{
				if(vars.table.stash.card[x].value > -1)
				{
					used[vars.table.stash.card[x].value + (vars.table.stash.card[x].suit * 13)] = 1;
					totalused++;
				}
			}
		}
		
		for(int x = 0;x < vars.table.center.index; x++)
		{
			if(vars.table.center.card[x].value > -1)
			{
				used[vars.table.center.card[x].value + (vars.table.center.card[x].suit * 13)] = 1;
				totalused++;
			}
		}
		
		int rval = -1;
		
		// totalused counts every card seen, so once it passes 51 the pick is any random number
		// with no check; otherwise the loop redraws until it hits a free slot.
		if(totalused > 51)
		{
			rval = vars.truerandom.nextInt(52);
		}
		else
		{
			rval = vars.truerandom.nextInt(52);
			while(used[rval] != 0) rval = vars.truerandom.nextInt(52);
		}

		if(vars.tutorialmode)
		{
			rval = 8;
		}

		return rval;

	}
	
	/**
	 * Locked and key cards cannot be removed; a key card can still be played, but a locked card
	 * cannot.
	 */
	public boolean canRemove(Card c)
	{
		if(c.specialid == Special.locked)
		{
			return false;
		}
		
		if(c.specialid == Special.key)
		{
			return false;
		}
		
		return true;
	}
	
	public boolean canPlay(Card c)
	{
		if(c.specialid == Special.locked)
		{
			return false;
		}

		return true;
	}
}
