/*
 * Wraps a formatted string across up to eight StrokeLabel rows that sit in a shared scene2d Group.
 * It breaks rows on '|' markers, and on spaces when a row would be wider than maxwidth. findFit
 * does the wrapping and measures each candidate row with the scratch testlabel, while the setters
 * pass position, scale, color and z-order on to every row that exists. rollOn rebuilds the text
 * and gives each glyph and its stroke glyph a fly-in, hold and fly-out sequence; scrollOn slides
 * the existing glyphs sideways. isMoving guards both so a running animation is not restarted, and
 * cached colors and adjust offsets are reapplied after rows are rebuilt.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MultiStrokeLabel {
    /**
     * Row labels indexed by row number; a null entry means the row is unused, and every fan-out
     * loop below skips nulls.
     */
    private StrokeLabel[] line = new StrokeLabel[8];
    private String[] text = new String[8];
    /**
     * Per-row character cap, set in findFit to maxwidth / charw with an upper limit of 255.
     */
    private int[] maxlen = new int[8];
    public static final int maxlines = 8;
    private StrokeLabel testlabel = null;
    private float scalex = 1.0f;
    private float scaley = 1.0f;
    private TextureAtlas atlas;
    private Group group;
    private Image testchar;
    /**
     * Width of the "2E" atlas glyph times scalex, used to estimate characters per row: maxwidth
     * 400 with charw 20 allows 20 characters.
     */
    private int charw;
    public int maxwidth;
    public int pipecount;
    private float adjustx, adjusty;
    private float colorRed, colorGreen, colorBlue, colorAlpha;
    private float strokeRed, strokeGreen, strokeBlue, strokeAlpha;

    public MultiStrokeLabel(String format, TextureAtlas atlas, Group group, int maxwidth) {
        this.atlas = atlas;
        this.group = group;
        this.maxwidth = maxwidth;
        // charw and testlabel must exist before findFit runs, because findFit divides by charw and
        // measures each row with testlabel.
        testchar = new Image(atlas.findRegion("2E"));
        charw = (int) testchar.getWidth();
        testlabel = new StrokeLabel(" ", atlas, this.group);
        findFit(format, atlas, this.group);
        scalex = 1.0f;
        scaley = 1.0f;
    }

    /**
     * Detaches and nulls every row so findFit builds fresh StrokeLabels. Scale is applied before
     * findFit so charw and testlabel match it, and again afterwards so the new rows receive it.
     */
    public void setText(String format, TextureAtlas atlas, Group group, int maxwidth) {
        pipecount = pipeCount(format);
        for(int i=0; i < maxlines; i++) {
            if(line[i] != null) {
              line[i].remove();
            }
            line[i] = null;
        }
        this.group = group;
        this.atlas = atlas;
        setScale(scalex, scaley);
        this.maxwidth = maxwidth;
        findFit(format, atlas, this.group);
        setScale(scalex, scaley);
    }
    private int pipeCount(String format) {
        int total = 0;
        for(int i=0; i<format.length(); i++) {
            if (format.charAt(i) == '|') total++;
        }
        return total;
    }
    /**
     * Fills text[] and line[] row by row, where start is the index in format of the next unread
     * character. The loop ends once start passes the end of format or all eight rows are used.
     */
    private void findFit(String format, TextureAtlas atlas, Group group) {
        //split text into lines that fit maxwidth
        for(int i=0; i < maxlines; i++) {
            maxlen[i] = 255;
            if(maxwidth / charw < maxlen[i]) { maxlen[i] = maxwidth / charw;}
            text[i] = null;
        }
        int line = 0;
        boolean finished = false;
        int pos = 0;
        int start = 0;
        while(!finished) {
            text[line]="";
            // Copies up to maxlen characters; a '|' ends the row early by pushing pos to maxlen.
            for(pos=0; pos < maxlen[line]; pos++) {
                if(pos+start < format.length()){
                    if(format.charAt(pos+start) != '|'){
                       text[line] = text[line]+format.charAt(pos+start);
                    } else {
                        if(text[line].length() == 0) {
                          text[line] = " ";
                          start--;
                        }
                        pos = maxlen[line];
                    }
                }
            }
            testlabel.setText(text[line], atlas, group);
            if(testlabel.getWidth() < maxwidth) {
              if(this.line[line] == null) {
                this.line[line] = new StrokeLabel(text[line], atlas, group);
              } else {
                this.line[line].setText(text[line], atlas, group);
              }
              start += text[line].length();
              // Skips one delimiter ('|' or space) after the row; the length check comes first so
              // charAt is never read past the end.
              if((start >= format.length())||(format.charAt(start)== '|')||(format.charAt(start)== ' ')) start++;
            } else {
                // The row is too wide, so the loop adds up the measured glyph widths until
                // maxwidth is reached, remembering the last space seen as breakpos.
                pos = 0;
                int width=0;
                int breakpos=0;
                //find break whitespace
                while((width < maxwidth)&&(testlabel.actor[pos] != null)) {
                    width += testlabel.actor[pos].getWidth() * scalex;
                    if(format.charAt(pos+start)== ' ') breakpos = pos;
                    pos++;
                }
                //take only what fits, break on whitespace if possible
                if(breakpos == 0) breakpos = Math.max(pos - 1, 1);
                text[line]="";
                for(pos=0; pos < breakpos; pos++) {
                    if(pos+start < format.length()) text[line] = text[line]+format.charAt(pos+start);
                }
                if(this.line[line] == null) {
                  this.line[line] = new StrokeLabel(text[line], atlas, group);
                } else {
                  this.line[line].setText(text[line], atlas, group);
                }
                start += (text[line].length());
                // Skips a single space at the break, unless it is the final character.
                if((start+1 < format.length())&&(format.charAt(start)== ' ')) start++;
            }
            if(start >= format.length()) finished = true;
            line++;
            if(line >= maxlines) finished = true;
        }
        // Rows whose text stayed null are detached from the group.
        for(int l=0; l < maxlines; l++) {
          if(text[l]==null) {
            if(this.line[l] != null) this.line[l].remove();
          }
        }
        // The scratch label is only for measuring, so it is detached once wrapping is done.
        testlabel.remove();
    }
    public void setVisible(boolean visible) {
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setVisible(visible);
        }
    }
    public int getLines() {
        int lines = 0;
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) lines++;
        }
        return lines;
    }
    public void setAdjustX(float adjustx) {
        this.adjustx = adjustx;
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setAdjustX(adjustx);
        }
    }
    public void setAdjustY(float adjusty) {
        this.adjusty = adjusty;
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setAdjustY(adjusty);
        }
    }
    public void setZIndex(int zIndex) {
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setZIndex(zIndex);
        }
    }
    public void setScale(float scalex, float scaley) {
        this.scalex = scalex;
        this.scaley = scaley;
        // charw follows the scale, so the next findFit allows more or fewer characters per row.
        charw = (int) (testchar.getWidth() * this.scalex);
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setScale(this.scalex, this.scaley);
        }
        testlabel.setScale(this.scalex, this.scaley);
    }
    public void setX(float value) {
        for(int l=0; l < maxlines; l++)
            if(line[l] != null) line[l].setX(value);
    }

    public void setColor(float red, float green, float blue, float alpha) {
        colorRed = red;
        colorBlue = blue;
        colorGreen = green;
        colorAlpha = alpha;
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setColor(red, green, blue, alpha);
        }
    }
    public void setStrokeColor(float red, float green, float blue, float alpha) {
        strokeRed = red;
        strokeBlue = blue;
        strokeGreen = green;
        strokeAlpha = alpha;
        for(int l=0; l < maxlines; l++) {
            if(line[l] != null) line[l].setStrokeColor(red, green, blue, alpha);
        }
    }
    /**
     * Stacks rows downward from value, each one 1.1 times the previous row's height lower; with
     * height 40, rows land at 500, 456, 412.
     */
    public void setY(float value) {
        int y=0;
        for(int l=0; l < maxlines; l++)
            if(line[l] != null) {
              line[l].setY(value-y);
              y+=line[l].getHeight()*1.1;
            }
    }
    public int getLineHeight() {
        int y = 0;
        if(line[0] != null) y = (int) line[0].getHeight();
        return y;
    }
    public int getWidth() {
        int x=0;
        for(int l=0; l < maxlines; l++) {
           if(line[l] != null)
               if(x < line[l].getWidth()) {
                 x = (int) line[l].getWidth();
               }
        }
        return x;
    }
    /**
     * Re-stacks rows from row 0's y, then measures from the top of row 0 to the bottom of the last
     * row with more than one character, so single-space placeholder rows are not counted.
     */
    public int getHeight() {
        int y1 = 0, y2 = 0;
        if(line[0] != null) {
            setY(line[0].getY());
            y1 = (int) (line[0].getY() + line[0].getHeight()) ;
        }
        for(int l=0; l < maxlines; l++) {
            if(text[l] != null)
                if(text[l].length() > 1)
                   if(line[l] != null) {
                       y2 = (int) line[l].getY();
                   }
        }
        return y1-y2;
    }
    public int getY() {
        // Requires row 0 to exist.
        return (int) line[0].getY();
    }
    public int getX() {
        return (int) line[0].getX();
    }
    public void fadeOut(float duration) {
        group.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.visible(false)));
    }
    /**
     * Reports motion only when the group is visible with actions and some multi-character row's
     * last glyph is visible with actions; in rollOn and scrollOn the last glyph of a row gets the
     * longest move time in that row.
     */
    public boolean isMoving() {
        boolean moving=false;
        for(int l=0; l < maxlines; l++)
            if(text[l] != null) {
                if(text[l].length() > 1) {
                    if((line[l].actor[text[l].length() - 1].getActions().size != 0)
                        &&(line[l].actor[text[l].length() - 1].isVisible())
                        &&(group.getActions().size != 0)
                        &&(group.isVisible())) {
                        moving = true;
                    }
                }
            }
        return moving;
    }
    public boolean isRolling() {
        return (line[0].actor[0].getActions().size != 0);
    }

    public void clearActions() {
        group.clearActions();
        for(int l=0; l < maxlines; l++)
            if(line[l] != null) {
                for(int i=0; i< line[l].getText().length(); i++) {
                    line[l].actor[i].clearActions();
                    line[l].sactor[i].clearActions();
                }
            }
    }

    /**
     * Does nothing while isMoving is true. The group is reset to opaque, with its actions cleared
     * and made visible, because fadeOut leaves it transparent and hidden.
     */
    public void rollOn(String format, SharedVariables var) {
        int xval, yval, startx, starty, c;
        float time;
        float delay;
        boolean moving = isMoving();
        if(!moving) {
          group.setColor(1.0f, 1.0f, 1.0f, 1.0f);
          group.clearActions();
          group.setVisible(true);
          setText(format, atlas, group, maxwidth);
          setAdjustX(adjustx);
          setAdjustY(adjusty);
          // pause before rolling off grows with the number of lines
          delay = 2.0f;
          for (int l = 0; l < maxlines; l++) {
              if (line[l] != null) delay += 0.75f;
          }
          setY(var.height);
          setX(0);
          // Every glyph starts from the one point (xval, yval) and flies to its own slot.
          xval = (var.width/2)+ var.height;
          yval = var.height;
          // startx centres the widest row; starty puts row 0 one and a half line heights below the
          // top.
          startx = (var.width - getWidth()) / 2;
          starty = (int) (var.height - (line[0].getHeight()*1.5f));
          time = 2.0f;
          c = 0;
          for(int l=0; l < maxlines; l++) {
            if (line[l] != null) {
              float px = startx;
              for (int i = 0; i < line[l].getText().length(); i++) {
                if (line[l].actor[i] != null) {
                  line[l].actor[i].clearActions();
                  line[l].sactor[i].clearActions();
                  line[l].actor[i].setX(xval);
                  line[l].actor[i].setY(yval);
                  line[l].sactor[i].setX(xval);
                  line[l].sactor[i].setY(yval);
                  // The stroke glyph's horizontal move centres it on the fill glyph's slot, plus
                  // the row's adjustx, relative to xval: px 100, stroke 24, fill 20 gives 98 −
                  // xval.
                  float destx = (int) Math.ceil(px - (line[l].sactor[i].getWidth() - line[l].actor[i].getWidth()) / 2) + line[l].adjustx - xval;
                  MoveByAction moveActor = Actions.moveBy(px - line[l].actor[i].getX(), 0, time, Interpolation.swingOut);
                  // The glyph swings into place while easing down by c for its row, holds for
                  // delay, moves half the horizontal distance back while rising to its start
                  // height, then hides.
                  line[l].actor[i].addAction(Actions.sequence(Actions.parallel(moveActor,
                      Actions.moveBy(0, (int)Math.ceil(starty-yval)-c, time, Interpolation.sineOut)), Actions.delay(delay),
                      Actions.parallel(Actions.moveBy((px - xval)/2, 0, 1.0f, Interpolation.swingIn),
                      Actions.moveBy(0, -(int) Math.ceil(starty-yval)+c, 1.0f, Interpolation.sineIn)), Actions.visible(false)));
                  line[l].sactor[i].addAction(Actions.sequence(Actions.parallel(Actions.moveBy(destx, 0, time, Interpolation.swingOut),
                      Actions.moveBy(0, ((float) Math.ceil(starty - yval))+line[l].adjusty-c, time, Interpolation.sineOut)), Actions.delay(delay),
                      Actions.parallel(Actions.moveBy(destx / 2, 0, 1.0f, Interpolation.swingIn),
                      Actions.moveBy(0, -((float) Math.ceil(starty - yval))+line[l].adjusty+c, 1.0f, Interpolation.sineIn)), Actions.visible(false)));
                  // Advances by the glyph's layout width times fontscalex plus kerf; the extra
                  // 0.03 seconds per glyph staggers the arrivals.
                  px += (line[l].lw[i] * line[l].fontscalex) + line[l].kerf;
                  time += 0.03f;
                }
              }
              // c grows by one row height, so each row lands one full height below the row before
              // it.
              c+=line[l].getHeight()*1.0f;
            }
          }
          // Colors are reapplied from the cached values because setText rebuilt the rows.
          setColor(colorRed, colorGreen, colorBlue, colorAlpha);
          setStrokeColor(strokeRed, strokeGreen, strokeBlue, strokeAlpha);
          setZIndex(5);
          setVisible(true);
        }
    }
    /**
     * Does not rebuild text. It moves every glyph one screen width left or right, staggered 0.03
     * seconds per glyph, and resets the base time per row to 2 + 0.25 × (row + 1).
     */
    public void scrollOn(SharedVariables var, boolean left) {
        int xval;
        boolean moving = false;
        float time = 2.0f;
        moving = isMoving();
        if(!moving) {
            group.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            group.clearActions();
            group.setVisible(true);
            setAdjustX(adjustx);
            setAdjustY(adjusty);
            for(int l=0; l < maxlines; l++) {
                if (line[l] != null) {
                  for (int i = 0; i < line[l].getText().length(); i++) {
                    if (line[l].actor[i] != null) {
                        line[l].actor[i].clearActions();
                        line[l].sactor[i].clearActions();
                        xval = (left) ? -var.width : var.width;
                        line[l].actor[i].addAction(Actions.moveBy(xval, 0, time, Interpolation.swingOut));
                        line[l].sactor[i].addAction(Actions.moveBy(xval, 0, time, Interpolation.swingOut));
                        time += 0.03f;
                    }
                  }
                  time = 2.0f + (l + 1) * 0.25f;
                  line[l].getHeight();
                }
            }
            setColor(colorRed, colorGreen, colorBlue, colorAlpha);
            setStrokeColor(strokeRed, strokeGreen, strokeBlue, strokeAlpha);
            setZIndex(5);
            setVisible(true);
        }
    }
}
