/*
 * A single-method callback that switches ads on or off with one boolean flag.
 */
package com.nornetra.steampunksolitaire;

public interface IActivityRequestHandler {
    public void showAds(boolean show);
}
