/*
 * Records one undoable move: the moved card, source and destination codes, and its move group id.
 */
package com.nornetra.steampunksolitaire;

public class UndoData
{
    public Card card;
    public char source;
    public char dest;
    public byte id;

    public UndoData(Card cardi, char sourcei, char desti, byte idi)
    {
        card = cardi;
        source = sourcei;
        dest = desti;
        id = idi;
    }
}
