/*
 * Holds a movable hit point for drag and touch checks and tests whether that point lies strictly
 * inside a target image. attachImage creates a hidden image in a group and records its size;
 * setPosition places the area; the two hit tests then compare the point at the horizontal centre
 * of the area's top edge with the target's bounds. Call attachImage first, because until then the
 * width and height fields are zero and the test point is just the position.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class HitArea
{
// public variables

   public boolean active, hovered, pressed, dragged, selected, locked, enabled;

   /**
    * Bottom-left corner of the hit area in the same coordinates as the target images, set through
    * setPosition.
    */
   public int hitX, hitY;

// private variables

   private Image hitImage;

   private float alpha;

   /**
    * imageHeight and imageFullHeight both take the full image height in attachImage.
    */
   private int imageHeight;

   private int imageFullHeight;

   private int imageWidth;

   /**
    * Half the image width, truncated to int, so the test point sits at the horizontal centre.
    */
   private int halfWidth;

   private int offsetY;

   private int offsetX;

   /**
    * Set to zero in the constructor.
    */
   private long lastTouchTime;

// -----------------------------------------------------------------------------

   public HitArea(boolean active)
   {
      this.hovered = false;

      this.pressed = false;

      this.dragged = false;

      this.selected = false;

      this.locked = false;

      this.enabled = false;

      this.active = active;

      this.lastTouchTime = 0;
   }

// -----------------------------------------------------------------------------

   public boolean hitsImage(Image image)
   {
      // Target bounds come from the image's own position plus its parent's position, when it has a
      // parent.
      int x1, y1, x, y;

      x1 = (int)image.getX();
      y1 = (int)image.getY();

      Actor parent = image.getParent();

      if (parent != null)
      {
         // The x offset is added whatever its sign, so a parent at x = -30 moves x1 left by 30.
         int dx = (int)parent.getX();
         if (dx > 0)
         {
            x1 += dx;
         }
         else
         {
            x1 += dx;
         }

         // The y offset is added when positive and subtracted when zero or negative, so a parent
         // at y = -20 raises y1 by 20.
         int dy = (int)parent.getY();
         if (dy > 0)
         {
            y1 += dy;
         }
         else
         {
            y1 -= dy;
         }
      }

      // the hit point is the horizontal centre at the top of the hit image
      x = this.hitX + this.halfWidth;
      y = this.hitY + this.imageHeight;

      // Bounds are strict, so a point on an edge is a miss; with hitX 100 and halfWidth 40 the
      // point x is 140, which hits an image at x1 = 120 of width 50 because 120 < 140 < 170.
      if (x > x1 && x < x1 + image.getWidth())
      {
         if (y > y1 && y < y1 + image.getHeight())
         {
            return true;
         }
      }

      return false;
   }

// -----------------------------------------------------------------------------

   public boolean hitsImageInGroup(Image image, Group group)
   {
      // Same test as hitsImage, but the offset comes from the given group instead of the image's
      // parent; with a null group only the image's own position is used.
      int x1, y1, x, y;

      x1 = (int)image.getX();
      y1 = (int)image.getY();

      if (group != null)
      {
         int dx = (int)group.getX();
         if (dx > 0)
         {
            x1 += dx;
         }
         else
         {
            x1 += dx;
         }

         int dy = (int)group.getY();
         if (dy > 0)
         {
            y1 += dy;
         }
         else
         {
            y1 -= dy;
         }
      }

      // Same hit point as hitsImage: the horizontal centre of the top edge of the hit area.
      x = this.hitX + this.halfWidth;
      y = this.hitY + this.imageHeight;

      if (x > x1 && x < x1 + image.getWidth())
      {
         if (y > y1 && y < y1 + image.getHeight())
         {
            return true;
         }
      }

      return false;
   }

// -----------------------------------------------------------------------------

   public void setPosition(int x, int y)
   {
      this.hitX = x;

      this.hitY = y;
   }

// -----------------------------------------------------------------------------

   public void attachImage(m_2 region, Group group)
   {
      // The image is hidden and drawn at z index 5 in the group; only its size feeds the hit
      // tests.
      this.hitImage = new Image(region);

      this.hitImage.setVisible(false);

      this.hitImage.setZIndex(5);

      group.addActor(this.hitImage);

      this.imageHeight = (int)this.hitImage.getHeight();

      this.halfWidth = (int)(this.hitImage.getWidth() / 2.0f);

      this.imageWidth = (int)this.hitImage.getWidth();

      this.imageFullHeight = (int)this.hitImage.getHeight();
   }

// -----------------------------------------------------------------------------

   public void setOffset(int x, int y)
   {
      // Offset and alpha are stored here and read by none of this class's own methods.
      this.offsetX = x;

      this.offsetY = y;
   }

// -----------------------------------------------------------------------------

   public void setAlpha(float a)
   {
      this.alpha = a;
   }
}

// =============================================================================
