/*
 * Lays a string out as up to eight stacked ShadowLabel lines no wider than maxwidth and can
 * animate them rolling on and off screen. findFit() breaks the text at '|' markers, and at the
 * last space when a line measures too wide, using a throwaway testlabel for width checks.
 * Position, scale, colour and z-order setters fan out to every created line, and setY stacks the
 * lines downward. The fill and shadow colours are cached so rollOn() can reapply them after
 * rebuilding the lines for a new message.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MultiShadowLabel 
{
	static public final int maxlines = 8;
	
	private TextureAtlas atlas;
	private Group group;
	private ShadowLabel[] line = new ShadowLabel[maxlines];
	private String[] text = new String[maxlines];
	private int[] maxlen = new int[maxlines];
	
	private ShadowLabel testlabel = null;
	private Image testchar;
	public int maxwidth;
	private int charw;
	
	private float colorRed;
	private float colorGreen;
	private float colorBlue;
	private float colorAlpha;
	private float shadowRed;
	private float shadowGreen;
	private float shadowBlue;
	private float shadowAlpha;
	
	private float scalex = 1.0f;
	private float scaley = 1.0f;
	
	public MultiShadowLabel(String s, TextureAtlas a, Group g, int w)
	{
		atlas = a;
		group = g;
		maxwidth = w;
		testchar = new Image(atlas.findRegion("2E"));
		// charw, the width of one reference character, caps how many characters findFit tries per
		// line.
		charw = (int)testchar.getWidth();
		testlabel = new ShadowLabel(" ",a,group);				// used to measure line widths
			
		findFit(s,a,group);
	
		scalex = 1.0f;
		scaley = 1.0f;
	}
		
	public void setText(String s, TextureAtlas a, Group g, int w)
	{
		atlas = a;
		group = g;
		// Scale is applied before fitting so charw and testlabel measure at the current scale, and
		// again after so newly created lines get it too.
		setScale(scalex,scaley);
		maxwidth = w;
		
		findFit(s,a,group);
		
		setScale(scalex,scaley);
	}
	
	private void findFit(String s, TextureAtlas a, Group g)
	{
		for (int n = 0; n < maxlines; n++)
		{
			maxlen[n] = 13*12+7;		// very large
			// Each line tries at most maxwidth/charw characters, e.g. 900/30 = 30.
			if ((maxwidth/charw) < maxlen[n]) maxlen[n] = maxwidth/charw;
			text[n] = null;
		}
		
		boolean done = false;
		int line = 0;
		int pos = 0;
		while (!done)
		{
			text[line] = "";
				
			for (int n = 0; n < maxlen[line]; n++)
			{
				if (pos+n < s.length())
				{
					if (s.charAt(pos+n) != '|')
					{
						text[line] += s.charAt(pos+n);
					}
					else
					{
						// A '|' at the start of a line yields a blank " " line; pos-- offsets the
						// length of 1 added below, so pos still points at the '|' and is then
						// stepped past it, and each extra '|' makes another blank line.
						if (text[line].length() == 0) { text[line] = " "; pos--; }
						n = maxlen[line];
					}
				}
			}

			testlabel.setText(text[line], a, group);
			
			if (testlabel.getWidth() < maxwidth)
			{
				if (this.line[line] == null) this.line[line] = new ShadowLabel(text[line], a, group);
				else this.line[line].setText(text[line], a, group);
				pos += text[line].length();
				// After a line that fits, a following '|' or space is skipped so the next line
				// does not start with it.
				if ((pos >= s.length()) || (s.charAt(pos) == '|') || (s.charAt(pos) == ' ')) pos++;
			}
			else
			{
				int charspace = 0;

				int spacepos = 0;
				int kerning = 0;
				int fitpos = 0;
				// Adds up scaled character widths until maxwidth is passed; fitpos counts the
				// characters that fit and spacepos remembers the last space seen.
				for (int n = 0; (charspace < maxwidth) && (testlabel.actor[n] != null); n++)
				{
					charspace += testlabel.actor[n].getWidth()*scalex;
					if (charspace < maxwidth) fitpos = n+1;
					if (s.charAt(pos+n) == ' ') spacepos = n;
				}
				// With no space to break at, the line is cut at fitpos, or at 1 character so pos
				// always advances.
				if (spacepos == 0) spacepos = (fitpos > 0) ? fitpos : 1;
					
				text[line] = "";
				for (int n = 0; (n < spacepos+kerning); n++)
				{
					if (pos+n < s.length()) text[line] += s.charAt(pos+n);
				}
					
				if (this.line[line] == null) this.line[line] = new ShadowLabel(text[line], a, group);
				else this.line[line].setText(text[line], a, group);
					
				pos += text[line].length();
				// The space at the break point is dropped rather than starting the next line.
				if ((pos+1 < s.length()) && (s.charAt(pos) == ' ')) pos++;
			}
			
			if (pos >= s.length()) done = true;
			line++;
			// Text beyond eight lines is dropped.
			if (line >= maxlines) done = true;

			
		}
		
		for (int n = 0; n < maxlines; n++)
		{
			// Lines left over from a longer earlier message are removed from the group.
			if ((text[n] == null) && (this.line[n] != null)) this.line[n].remove();
		}
		
		testlabel.remove();
	}
	
	public void setVisible(boolean state)
	{
		for (int n = 0; n < maxlines; n++)
		{
			// Text lines are shown or hidden one by one, without changing the group's own
			// visibility.
			if (line[n] != null) line[n].setVisible(state);
		}
	}

	public int getLines()
	{
		int lines = 0;
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) lines++;
		}
		
		return(lines);
	}
	
	public void setZIndex(int index)
	{
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) line[n].setZIndex(index);
		}
	}
	
	public void setScale(float sx, float sy)
	{
		scalex = sx;
		scaley = sy;
		
		charw = (int)(testchar.getWidth()*scalex);
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) line[n].setScale(scalex,scaley);
		}
		testlabel.setScale(scalex,scaley);
	}
	
	public void setX(float x)
	{
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) line[n].setX(x);
		}
	}
	
	public void setColor (float r, float g, float b, float a)
	{
		colorRed = r;
		colorBlue = b;
		colorGreen = g;
		colorAlpha = a;
		
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) line[n].setColor(r,g,b,a);
		}
	}
	
	public void setShadowColor (float r, float g, float b, float a)
	{
		shadowRed = r;
		shadowBlue = b;
		shadowGreen = g;
		shadowAlpha = a;
		
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) line[n].setShadowColor(r,g,b,a);
		}
	}
	
	public void setY(float y)
	{
		int adjust = 0;
		for (int n = 0; n < maxlines; n++)
		{
			if (line[n] != null) 
			{
				line[n].setY(y-adjust);
				// Each line sits 1.1 line heights below the previous one, e.g. y 500 with 40 px
				// lines gives 500, 456, 412.
				adjust += (int)(line[n].getHeight()*1.1);
			}
		}
	}
	
	public int getLineHeight()
	{
		if (line[0] != null) return((int)line[0].getHeight());
		else return(0);
	}
	
	public int getWidth()
	{
		int widest = 0;
		for (int l = 0; l < maxlines; l++)
		{
			if ((line[l] != null) && (widest < line[l].getWidth()))
			{
				widest = (int)(line[l].getWidth());
			}
		}
		
		return (widest);
	}
	
	public boolean isMoving()
	{
		boolean moving = false;
			
		for (int l = 0; l < maxlines; l++)
		{
			// Only lines of more than one character count, and their last character must still
			// have actions while the group is visible and also animating.
			if ((text[l] != null) && (text[l].length() > 1))
			{
				if ((line[l].actor[text[l].length()-1].getActions().size != 0) && (line[l].actor[text[l].length()-1].isVisible()) 
						&& (group.getActions().size != 0) && (group.isVisible())) moving = true;
			}
		}
		
		return(moving);
	}
	
	public int getHeight()
	{
		int top = 0;
		int bottom = 0;

		if (line[0] != null) 						// if lines, get top of line 0
		{
			setY(line[0].getY());
			top = (int)(line[0].getY()+line[0].getHeight());
		}
		
		for (int l = 0; l < maxlines; l++)
		{
			// Bottom is the y of the last line with more than one character, so blank " " lines
			// are not measured.
			if ((text[l] != null) && (text[l].length() > 1) && (line[l] != null)) bottom = (int)line[l].getY();							// scan for bottom of last line
		}
		
		return(top-bottom);
	}
	
	public int getY()
	{
		return((int)line[0].getY());
	}
	
	public int getX()
	{
		return((int)line[0].getX());
	}
	
	public void fadeOut(float seconds)
	{
		group.addAction(Actions.sequence(Actions.fadeOut(seconds),Actions.visible(false)));
	}

	public void clearActions()
	{
		group.clearActions();
		for (int l =  0; l < maxlines; l++)
		{
			if (line[l] != null)
			{
				for (int n = 0; n < line[l].getText().length(); n++)
				{
					line[l].actor[n].clearActions();
					line[l].sactor[n].clearActions();
				}
			}
		}
	}
	
	public void rollOn(String message, SharedVariables v)
	{
		// A message still in motion is not restarted.
		if (!isMoving())
		{
			group.setColor(1,1,1,1);
			group.clearActions();
			group.setVisible(true);
			setText(message,atlas,group,maxwidth);
		
			// Hold time is 2 seconds plus 0.75 per line, e.g. 2 lines hold for 3.5 seconds.
			float time = 2.0f;
			
			for (int l = 0; l < maxlines; l++)
			{
				if (line[l] != null) time += 0.75f;
			}
			
			setY(v.height);
			setX(0);
			// Every character starts at the same point, right of centre at the top edge, and flies
			// to its place.
			int left = (int)(v.width/2+v.height);
			int bottomx = (int)v.height;
			// Lines start at x (screen width minus widest line)/2, so the widest line is centred.
			int right = (int)(v.width-getWidth())/2;
			int bottom =  (int)(v.height-line[0].getHeight()*1.5f);
			float rate = 2.00f;
			int rollinc = 0;
			
			for (int l = 0; l < maxlines; l++)
			{
				if (line[l] != null)
				{
					float dx = right;
					for (int n = 0; n < line[l].getText().length(); n++)
					{
						line[l].actor[n].clearActions();
						line[l].sactor[n].clearActions();
						line[l].actor[n].setX(left);
						line[l].actor[n].setY(bottomx);
						line[l].sactor[n].setX(left);
						line[l].sactor[n].setY(bottomx);
						// Each character moves to its slot over rate seconds, waits, then moves
						// half as far back and up over 1 second before hiding; its shadow follows
						// the same path offset by shadowx and shadowy.
						line[l].actor[n].addAction(Actions.sequence(Actions.parallel(Actions.moveBy((int)(Math.ceil(dx-left)),0,rate,Interpolation.swingOut),Actions.moveBy(0,(int)(Math.ceil(bottom-bottomx))-rollinc,rate,Interpolation.sineOut)),Actions.delay(time),Actions.parallel(Actions.moveBy((int)(Math.ceil(dx-left)/2.0),0,1,Interpolation.swingIn),Actions.moveBy(0,-(int)(Math.ceil(bottom-bottomx))+rollinc,1.0f,Interpolation.sineIn)),Actions.visible(false)));
						line[l].sactor[n].addAction(Actions.sequence(Actions.parallel(Actions.moveBy((int)(Math.ceil(dx-left-line[l].shadowx)),0,rate,Interpolation.swingOut),Actions.moveBy(0,(int)(Math.ceil(bottom-bottomx))-line[l].shadowy-rollinc,rate,Interpolation.sineOut)),Actions.delay(time),Actions.parallel(Actions.moveBy((int)(Math.ceil(dx-left)-line[l].shadowx)/2,0,1,Interpolation.swingIn),Actions.moveBy(0,-(int)(Math.ceil(bottom-bottomx))-line[l].shadowy+rollinc,1.0f,Interpolation.sineIn)),Actions.visible(false)));
						dx += line[l].lw[n]*line[l].fontscalex + line[l].kerf;
						// Each later character takes 0.03 seconds longer, so the text arrives in a
						// ripple.
						rate += 0.03f;
					}
					// Each later line lands one line height lower.
					rollinc += (1.0 *line[l].getHeight());
				}
			}
			
			// Reapplies the cached colours, since setText may have created new lines.
			setColor(colorRed,colorGreen,colorBlue,colorAlpha);
			setShadowColor(shadowRed,shadowGreen,shadowBlue,shadowAlpha);
			setZIndex(5);
			setVisible(true);
		}
	}
}
