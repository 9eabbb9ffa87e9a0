/*
 * Keeps up to 156 UndoData entries in a fixed array used as a stack, with index on the newest
 * entry. add pushes, remove pops, and haveData, getData and getFirstID read the top. Each new
 * entry takes the current id, so entries added between two nextID calls share one id. reset
 * empties the stack and restarts the id at 0.
 */
package com.nornetra.steampunksolitaire;

public class UndoList
{
    private UndoData[] data = new UndoData[maxundo]; // 52 cards * 3
    private static final int maxundo = 156;
    /**
     * Top of the stack; 0 means either empty or one entry, and the two are told apart by whether
     * data[0] is null.
     */
    private int index = 0;
    private byte id = 0;

    public UndoList()
    {

    }

    /**
     * True as soon as any stored card is moving; setting d to maxundo ends the scan early.
     */
    public boolean isMoving(byte id)
    {
        boolean returnval = false;
        for (int d=0; d < maxundo; d++)
        {
            if (data[d] != null)
            {
                if (data[d].card.isMoving())
                {
                    d = maxundo;
                    returnval = true;
                }
            }
        }
        return returnval;
    }

    public void add(Card cardi, char sourcei, char desti)
    {
        // go to the next null spot
        if (index != 0 || data[index] != null)
        {
            index++;
        }
        data[index] = new UndoData(cardi, sourcei, desti, id);
    }

    public void remove()
    {
        data[index] = null;
        // At slot 0 the index stays put, so removing the last entry leaves an empty list with
        // index 0.
        if (index != 0)
        {
            index--;
        }
    }

    public boolean haveData()
    {
        boolean returnval = false;
        if (data[index] != null)
        {
            returnval = true;
        }
        return returnval;
    }

    public UndoData getData()
    {
        return data[index];
    }

    public byte getFirstID()
    {
        // -99 signals an empty list; real ids are never negative.
        byte id = -99; // no card found
        if (data[index] != null)
        {
            id = data[index].id;
        }

        return id;
    }

    public void nextID()
    {
        // Ids cycle through 0 to 65: a call at 64 gives 65, and the next call wraps to 0.
        if (id > 64)
        {
            id = 0;
        }
        else
        {
            id++;
        }
    }

    public void reset()
    {
        for (int d=0; d < maxundo; d++)
        {
            data[d] = null;
        }
        index = 0;
        id = 0;
    }

}
