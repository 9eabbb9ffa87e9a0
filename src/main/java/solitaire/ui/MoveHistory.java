/*
 * Keeps a growable stack of move records used for undo, each tagged with a shared stamp value.
 * push writes to the top slot, peek and peekType read it, and pop clears it and steps down. Slot
 * zero is both the bottom and the empty position, so whether the history is empty is read from
 * that slot being null, not from the index. advanceStamp cycles the stamp that later pushes
 * record, and clear empties the stack and resets the stamp.
 */
package solitaire.ui;

import java.util.Arrays;

public class MoveHistory
{
// private variables

   private HistoryEntry[] entries = new HistoryEntry[156];

   private int topIndex = 0;

   /**
    * Copied into each new entry; advanceStamp moves it through 0 to 65 before wrapping.
    */
   private byte stamp = 0;

// -----------------------------------------------------------------------------

   public void push(Card top, char from, char to)
   {
      // The first push into an empty history fills slot 0 without moving the index; later pushes
      // step up first, so three pushes fill slots 0, 1 and 2.
      if (this.topIndex != 0 || this.entries[topIndex] != null)
      {
         this.topIndex++;

         if (this.topIndex >= this.entries.length)
         {
            this.entries = Arrays.copyOf(this.entries, this.entries.length * 2);
         }
      }

      this.entries[topIndex] = new HistoryEntry(top,from,to,this.stamp);
   }

// -----------------------------------------------------------------------------

   public HistoryEntry peek()
   {
      return this.entries[topIndex];
   }

// -----------------------------------------------------------------------------

   public byte peekType()
   {
      if (this.entries[topIndex] != null)
      {
         return this.entries[topIndex].type;
      }

      // -99 stands for an empty history.
      return -99;
   }

// -----------------------------------------------------------------------------

   public boolean hasEntry()
   {
      return (this.entries[topIndex] != null);
   }

// -----------------------------------------------------------------------------

   public boolean containsFlag(byte flag)
   {
      // Reports whether any of the first 156 stored entries holds a card that is still animating;
      // setting i to 156 ends the scan at the first match.
      boolean result = false;

      for (int i = 0; i < 156; i++)
      {
	 if (this.entries[i] != null)
	 {
            if (this.entries[i].card.isAnimating())
	    {
	       result = true;

	       i = 156;
            }
	 }
      }

      return result;
   }

// -----------------------------------------------------------------------------

   public void advanceStamp()
   {
      // Counts up to 65, then the next call wraps to 0.
      if (this.stamp > 64)
      {
         this.stamp = 0;
      }
      else
      {
         this.stamp++;
      }
   }

// -----------------------------------------------------------------------------

   public void pop()
   {
      // Popping the last entry leaves topIndex at 0 with slot 0 null, so hasEntry turns false and
      // the next push reuses slot 0.
      this.entries[this.topIndex] = null;

      if (this.topIndex != 0)
      {
         this.topIndex--;
      }
   }

// -----------------------------------------------------------------------------

   public void clear()
   {
      // Empties the first 156 slots and returns the index and the stamp to their starting values.
      for (int i = 0; i < 156; i++)
      {
         this.entries[i] = null;
      }

      this.topIndex = 0;

      this.stamp = 0;
   }

}

// =============================================================================
