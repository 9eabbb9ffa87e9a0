/*
 * A single-method callback that shows or hides the multi-native view with one boolean.
 */
package com.nornetra.steampunksolitaire;

public interface IMultiNativeRequestHandler {
	public void showMultiNative(boolean show);
}
