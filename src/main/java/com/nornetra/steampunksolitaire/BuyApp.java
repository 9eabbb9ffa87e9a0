/*
 * Plain data for one purchase offer, filled in field by field.
 */
package com.nornetra.steampunksolitaire;

public class BuyApp {
    public String levelId;
    public boolean purchased = false;
    public float price = 0f;
    public int quantity = 0;
    public int percentage = 0;
}
