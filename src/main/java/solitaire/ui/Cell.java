/*
 * Plain holder pairing a letter with a count, with no behavior.
 */
package solitaire.ui;


public class Cell 
{
    
    
    char letter;
    int  count;

}
