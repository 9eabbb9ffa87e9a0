/*
 * A single-method callback that shows or hides the native view with one boolean.
 */
package com.nornetra.steampunksolitaire;

public interface INativeRequestHandler {
	public void showNative(boolean show);
}
