/*
 * Defines a shared swing-out easing curve with scale 0.85: it goes from 0 to 1, overshooting past
 * 1 before settling.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Interpolation;

public abstract class CWInterpolation extends Interpolation {

	static public final SwingOut swingOut = new SwingOut((float)0.85);

	static public class SwingOut extends Interpolation {
		private final float scale;

		public SwingOut (float scale) {
			this.scale = scale;
		}

		@Override
		public float apply (float a) {
			float r = a - 1;
			return r * r * ((scale + 1) * r + scale) + 1;
		}
	}
}
