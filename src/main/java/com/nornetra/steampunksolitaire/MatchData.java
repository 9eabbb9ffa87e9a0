/*
 * Holds one target of the match sequence: a suit letter and a card value.
 */
package com.nornetra.steampunksolitaire;

public class MatchData
{
	char suit;
	int val;
}
