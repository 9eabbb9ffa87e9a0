/*
 * Breaks a text into up to eight lines of glyph labels and animates them in and out as a bubble.
 * layoutText wraps the text at '|' markers, at a per-line character limit from the marker glyph's
 * width, and at the pixel width maxWidth, creating or reusing one NumberLabel per line. show lays
 * out new text and flies each glyph from a point off the screen to its place, holds, then sends it
 * away and hides it. slideOut pushes the current glyphs sideways. The style setters store their
 * values and apply them to every existing line, and show and setText apply them again to lines
 * that were just created.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import motion.Easing;

public class TextBubble
{
// public variables

   public int breakCount;

   /**
    * Pixel width a line must stay under; it also limits how many characters a line can take,
    * through markerWidth.
    */
   public int maxWidth;

// private variables

   private TextureAtlas font;

   /**
    * Text of each laid-out line; null past the last line produced by the most recent layout.
    */
   private String lineTexts[] = new String[8];

   private Group group;

   private Image marker;

   /**
    * Width of the marker glyph, scaled by setScale; maxWidth divided by it gives the per-line
    * character limit.
    */
   private int markerWidth;

   private float padLeft, padTop, padRight, padBottom;

   private float scaleX = 1.0f, scaleY = 1.0f;

   private float shadowLeft, shadowTop, shadowRight, shadowBottom;

   private int lineWidths[] = new int[8];

   /**
    * One label per line. Each layout fills lineTexts and lines together, so any non-null lineTexts
    * entry has a label.
    */
   private NumberLabel lines[] = new NumberLabel[8];

   /**
    * Scratch label that layoutText uses to measure a candidate line before committing it.
    */
   private NumberLabel measureLine = null;

   private float lineAlpha, lineSpeed;

// ---------------------------------------------------------------------------

   public TextBubble(String text, TextureAtlas font, Group group, int maxWidth)
   {
      this.font = font;
      this.group = group;
      this.maxWidth = maxWidth;

      this.marker = new Image(this.font.F("2E"));
      this.markerWidth = (int)this.marker.getWidth();

      this.measureLine = new NumberLabel(" ",this.font,this.group);

      // Layout runs at scale 1 here, because scaleX and scaleY start at 1.
      layoutText(text, this.font, this.group);

      this.scaleX = this.scaleY = 1.0f;
   }

// ---------------------------------------------------------------------------

   private void layoutText(String text, TextureAtlas font, Group group)
   {
      int b = 0;
      int charCount = 0;

      for (int i = 0; i < 8; i++)
      {
         // Character limit per line is maxWidth / markerWidth, capped at 255; maxWidth 400 and a
         // 20-pixel marker give 20 characters.
         lineWidths[i] = 255;

         if ((maxWidth / markerWidth) < 255)
         {
            lineWidths[i] = maxWidth / markerWidth;
         }

         lineTexts[i] = null;
      }

      int x = 0;

      // Builds lines until the text is used up or eight lines exist; any text beyond that is
      // dropped.
      while (b == 0 && x < 8)
      {
         lineTexts[x] = "";

         for (int i = 0; i < lineWidths[x]; i++)
         {
            if (i + charCount < text.length())
            {
               // A '|' ends the current line. If it comes first on an empty line, the line becomes
               // one space and charCount steps back one, so that adding the length and the skip
               // below land just past the '|', giving a blank line.
               if (text.charAt(i + charCount) != '|')
               {
                  lineTexts[x] += text.charAt(i + charCount);
               }
               else
               {
                  if (lineTexts[x].length() == 0)
                  {
                     lineTexts[x] = " ";
                     charCount--;
                  }

                  i = lineWidths[x];
               }
            }
         }

         measureLine.setText(lineTexts[x],font,group);

	 // If the candidate fits in maxWidth it is kept as is; otherwise the branch below cuts it
	 // shorter.
	 if (measureLine.getTextWidth() < maxWidth)
	 {
	    if (lines[x] == null)
	    {
	       lines[x] = new NumberLabel(lineTexts[x],font,group);
	    }
            else
	    {
	       lines[x].setText(lineTexts[x],font,group);
	    }

	    charCount += lineTexts[x].length();

	    if (lineTexts[x].length() < lineWidths[x] || charCount >= text.length() ||
	        text.charAt(charCount) == '|' || text.charAt(charCount) == ' ')
	    {
	       charCount++;
	    }
         }
	 else
	 {
	    // line too wide: cut it at the last space that still fits
	    int w = 0;
	    int v = 0;
	    int lastSpace = 0;

	    // Adds the scaled widths of the measured glyphs until maxWidth is reached or the labels
	    // run out, noting the index of the last space seen.
	    while (w < maxWidth)
	    {
	       Actor a = measureLine.labels[v];

	       if (a == null)
	       {
	          break;
	       }

	       w += a.getWidth() * this.scaleX;

	       if (text.charAt(charCount + v) == ' ')
	       {
	          lastSpace = v;
	       }

	       v++;
	    }

	    // With no space to cut at, the cut falls one glyph before the point where the width ran
	    // out, and keeps at least one character.
	    if (lastSpace == 0)
	    {
	       lastSpace = Math.max(1, v - 1);
	    }

	    lineTexts[x] = "";

            for (int i = 0; i < lastSpace; i++)
	    {
	       if (i + charCount < text.length())
	       {
	          lineTexts[x] += text.charAt(i + charCount);
               }
	    }

	    if (lines[x] == null)
	    {
	       lines[x] = new NumberLabel(lineTexts[x],font,group);
	    }
	    else
	    {
	       lines[x].setText(lineTexts[x],font,group);
	    }

	    charCount += lineTexts[x].length();

	    int next = charCount + 1;

	    if (next < text.length())
	    {
	       // A space at the cut is skipped so the next line does not start with it, as long as at
	       // least one character follows it.
	       if (text.charAt(charCount) == ' ')
	       {
	          charCount = next;
               }
	    }
         }

	 if (charCount >= text.length())
	 {
	    b = 1;
	 }

	 x++;
      }

      // Lines kept from a longer earlier text whose slots this layout left empty are cleared.
      for (int i = 0; i < 8; i++)
      {
         if (lineTexts[i] == null && lines[i] != null)
	 {
	    lines[i].clear();
         }
      }

      measureLine.clear();
   }

// ---------------------------------------------------------------------------

   private int countBreaks(String text)
   {
      int breaks = 0;

      for (int i = 0; i < text.length(); i++)
      {
	 if (text.charAt(i) == '|')
	 {
	    breaks++;
	 }
      }

      return breaks;
   }

// ---------------------------------------------------------------------------

   public void clearAnimations()
   {
      // Stops the group's actions and every glyph and shadow action, without changing visibility
      // or position.
      this.group.clearActions();

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    for (int n = 0; n < this.lines[i].getText().length(); n++)
	    {
	       this.lines[i].labels[n].clearActions();
	       this.lines[i].shadows[n].clearActions();
	    }
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void fadeOut(float time)
   {
      // Fades the whole group, then hides it so that it stops drawing.
      this.group.addAction(Actions.sequence(Actions.fadeOut(time),Actions.visible(false)));
   }

// ---------------------------------------------------------------------------

   public int getLayoutWidth()
   {
      int w1 = 0;

      if (lines[0] != null)
      {
         this.setLineOffset(lines[0].getX());

         w1 = (int)(lines[0].getX() + lines[0].getWidth());
      }

      int w2 = 0;

      for (int i = 0; i < 8; i++)
      {
	 if (lineTexts[i] != null && lineTexts[i].length() > 1)
	 {
	    if (lines[i] != null)
	    {
	       w2 = (int)(lines[i].getX());
	    }
         }
      }

      return w1 - w2;
   }

// ---------------------------------------------------------------------------

   public int getFirstLineWidth()
   {
      if (lines[0] != null)
      {
         return (int)(lines[0].getWidth());
      }

      return 0;
   }

// ---------------------------------------------------------------------------

   public int getLineCount()
   {
      int lineCount = 0;

      for (int i = 0; i < 8; i++)
      {
	 if (lines[i] != null)
	 {
	    lineCount++;
	 }
      }

      return lineCount;
   }

// ---------------------------------------------------------------------------

   public int getMaxLineWidth()
   {
      int width = 0;

      for (int i = 0; i < 8; i++)
      {
         if (lines[i] != null)
	 {
            if (width < lines[i].getTextWidth())
	    {
	       width = (int)(lines[i].getTextWidth());
            }
         }
      }

      return width;
   }

// ---------------------------------------------------------------------------

   public boolean isTextVisible()
   {
      // True while any line longer than one character still has actions running on its last glyph
      // and that glyph is visible, and the group too has actions and is visible; show and slideOut
      // do nothing while it holds.
      boolean visible = false;

      for (int i = 0; i < 8; i++)
      {
         if (lineTexts[i] != null && lineTexts[i].length() > 1)
         {
            if (lines[i].labels[lineTexts[i].length() - 1].getActions().size != 0 &&
		lines[i].labels[lineTexts[i].length() - 1].isVisible())
            {
               if (this.group.getActions().size != 0 && this.group.isVisible())
               {
                  visible = true;
               }
            }
         }
      }

      return visible;
   }

// ---------------------------------------------------------------------------

   public boolean isFirstLetterVisible()
   {
      return (lines[0].labels[0].getActions().size != 0);
   }

// ---------------------------------------------------------------------------

   public void show(String text, GameController game)
   {
      if (this.isTextVisible() == false)
      {
         this.group.setColor(1.0f,1.0f,1.0f,1.0f);
         this.group.clearActions();
         this.group.setVisible(true);

         setText(text,this.font,this.group,this.maxWidth);

         // Setting alpha and speed again applies the stored values to the labels setText just
         // created.
         setLineAlpha(lineAlpha);
         setLineSpeed(lineSpeed);

         // Hold time before glyphs leave: 2 seconds plus 0.75 per line, so three lines hold 4.25
         // seconds.
         float k = 2.0f;

         for (int i = 0; i < 8; i++)
         {
	    if (lines[i] != null)
	    {
	       k += 0.75f;
            }
         }

         int dh = game.screenHeight;

         setLineOffset(dh);
	 setLineDelay(0.0f);

         // Every glyph starts at (screenWidth / 2 + screenHeight, screenHeight) and moves by
         // relative amounts from there.
         int dx = game.screenWidth / 2 + dh;

         int x = (game.screenWidth - getMaxLineWidth()) / 2;

         int y = (int)(game.screenHeight - (lines[0].getWidth() * 1.5f));

         float d = 2.0f;

         int xx = 0;

         for (int i = 0; i < 8; i++)
         {
	    if (lines[i] != null)
            {
               float h = (float)x;

               for (int c = 0; c < lines[i].getText().length(); c++)
	       {
		  if (lines[i].labels[c] != null)
		  {
		     lines[i].labels[c].clearActions();
		     lines[i].shadows[c].clearActions();

                     lines[i].labels[c].setX(dx);
		     lines[i].labels[c].setY(dh);
                     lines[i].shadows[c].setX(dx);
		     lines[i].shadows[c].setY(dh);

                     // Shadow x is shifted left by half of how much wider the shadow is than the
                     // glyph, so both share a centre.
                     int groupX = (int)Math.ceil(h - (lines[i].shadows[c].getWidth() - lines[i].labels[c].getWidth()) / 2.0f);

                     // fly in from the start point, wait, then drift away and hide
                     lines[i].labels[c].addAction(Actions.sequence(Actions.parallel(Actions.moveBy(h - dx,0.0f,d,Easing.smoothOut),
                                                                    Actions.moveBy(0.0f,(int)Math.ceil(y - dh) - xx,d,Easing.bounce)),
                                                                    Actions.delay(k),
                                                   Actions.parallel(Actions.moveBy((h - dx) / 2.0f,0.0f,1.0f,Easing.smoothIn),
                                                            Actions.moveBy(0.0f,-(int)Math.ceil(y - dh) + xx,1.0f,Easing.linear)),
                                                                    Actions.visible(false)));

                     lines[i].shadows[c].addAction(Actions.sequence(Actions.parallel(Actions.moveBy(groupX + lines[i].baseX - dx,0.0f,d,Easing.smoothOut),
                                                                      Actions.moveBy(0.0f,(int)Math.ceil(y - dh) + lines[i].baseY - xx,d,Easing.bounce)),
                                                                      Actions.delay(k),
                                                     Actions.parallel(Actions.moveBy((groupX + lines[i].baseX - dx) / 2.0f,0.0f,1.0f,Easing.smoothIn),
                                                              Actions.moveBy(0.0f,-(int)Math.ceil(y - dh) + lines[i].baseY + xx,1.0f,Easing.linear)),
                                                                      Actions.visible(false)));

		     // h moves to the next glyph's x by its scaled width plus the gap between glyphs.
		     h += lines[i].widths[c] * lines[i].widthScale + lines[i].gap;

	             // Each glyph's arrival takes 0.03 seconds longer, so ten glyphs end at 2.27
	             // seconds and the text lands in a ripple.
	             d += 0.03f;
	          }
	       }

               // Each next line's target is lowered by this line's getWidth.
               xx += lines[i].getWidth() * 1.0;
            }
         }

         // Padding, shadow, layer and visibility are applied again so the new labels match the
         // stored style.
         this.setPadding(this.padLeft,this.padTop,this.padRight,this.padBottom);
         this.setShadow(this.shadowLeft,this.shadowTop,this.shadowRight,this.shadowBottom);

         this.setLineIndex(5);
         this.setLinesVisible(true);
      }
   }

// ---------------------------------------------------------------------------

   public void slideOut(GameController game, boolean dirRight)
   {
      if (this.isTextVisible() == false)
      {
         this.group.setColor(1.0f,1.0f,1.0f,1.0f);
         this.group.clearActions();
         this.group.setVisible(true);

         this.setLineAlpha(this.lineAlpha);
         this.setLineSpeed(this.lineSpeed);

         float l = 2.0f;

         for (int i = 0; i < 8; i++)
         {
            if (this.lines[i] != null)
            {
	       for (int c = 0; c < this.lines[i].getText().length(); c++)
	       {
	          if (this.lines[i].labels[c] != null)
		  {
		     this.lines[i].labels[c].clearActions();
		     this.lines[i].shadows[c].clearActions();

		     // Every glyph moves the full screen width: to the right when dirRight is false, to
		     // the left when it is true.
		     int w = game.screenWidth;

                     if (dirRight)
		     {
                        w = -w;
		     }

		     this.lines[i].labels[c].addAction(Actions.moveBy(w,0,l,Easing.smoothOut));
		     this.lines[i].shadows[c].addAction(Actions.moveBy(w,0,l,Easing.smoothOut));

		     // Glyphs in one line take 0.03 seconds longer each; line i starts at 2 + 0.25 × i
		     // seconds.
		     l += 0.03f;
		  }
	       }

               l = 2.0f + ((i + 1) * 0.25f);

	       this.lines[i].getWidth();
	    }
         }

         this.setPadding(this.padLeft,this.padTop,this.padRight,this.padBottom);
         this.setShadow(this.shadowLeft,this.shadowTop,this.shadowRight,this.shadowBottom);

         this.setLineIndex(5);
         this.setLinesVisible(true);
      }
   }

// ---------------------------------------------------------------------------

   public void setLineAlpha(float a)
   {
      // Stored so that show and slideOut can apply it again to labels created later.
      this.lineAlpha = a;

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].setAlpha(a);
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void setLineSpeed(float s)
   {
      this.lineSpeed = s;

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].setSpeed(s);
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void setPadding(float left, float top, float right, float bottom)
   {
      this.padLeft = left;
      this.padRight = right;
      this.padTop = top;
      this.padBottom = bottom;

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].setPadding(left,top,right,bottom);
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void setScale(float sx, float sy)
   {
      this.scaleX = sx;
      this.scaleY = sy;

      // markerWidth follows the scale, so the next layout's character limit uses the scaled marker
      // width.
      this.markerWidth = (int)(this.marker.getWidth() * this.scaleX);

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].setScale(this.scaleX,this.scaleY);
	 }
      }

      // The measuring label gets the scale too, so layout measures widths the way the lines will
      // draw them.
      this.measureLine.setScale(this.scaleX,this.scaleY);
   }

// ---------------------------------------------------------------------------

   public void setShadow(float left, float top, float right, float bottom)
   {
      this.shadowLeft = left;
      this.shadowRight = right;
      this.shadowTop = top;
      this.shadowBottom = bottom;

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].setShadow(left,top,right,bottom);
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void setText(String text, TextureAtlas font, Group group, int maxWidth)
   {
      // Counts the '|' markers in the text before layout.
      this.breakCount = countBreaks(text);

      // Old labels are cleared and dropped, so layoutText creates new labels for every line.
      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].clear();
	 }

         this.lines[i] = null;
      }

      this.group = group;
      this.font = font;

      // Scale is applied before layout so markerWidth and the measuring label are scaled, and
      // again afterward so the new lines get it.
      this.setScale(this.scaleX,this.scaleY);

      this.maxWidth = maxWidth;

      layoutText(text,this.font,this.group);

      this.setScale(this.scaleX,this.scaleY);
   }

// ---------------------------------------------------------------------------

   public void setLinesVisible(boolean visible)
   {
      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
	    this.lines[i].setLinesVisible(visible);
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void setLineDelay(float delay)
   {
      for (int i = 0; i < 8; i++)
      {
         if (this.lines[i] != null)
	 {
	    this.lines[i].setLineDelay(delay);
         }
      }
   }

// ---------------------------------------------------------------------------

   public void setLineOffset(float y)
   {
      // Each line is offset lower than the one before by 1.1 times that line's getWidth; two lines
      // with getWidth 30 get y and y - 33.
      int xx = 0;

      for (int i = 0; i < 8; i++)
      {
	 if (this.lines[i] != null)
	 {
            this.lines[i].setOffset(y - xx);

	    xx += this.lines[i].getWidth() * 1.1;
	 }
      }
   }

// ---------------------------------------------------------------------------

   public void setLineIndex(int index)
   {
      for (int i = 0; i < 8; i++)
      {
         if (this.lines[i] != null)
	 {
	    // The same index goes to every existing line.
	    this.lines[i].setLineIndex(index);
         }
      }
   }

}

// =============================================================================
