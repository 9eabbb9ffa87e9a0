/*
 * Holds per-device build settings: feature flags, starting money, the preferences name and
 * controller button and axis codes. The constructor first fills defaults, then a switch on the
 * device id overrides some of them; an id matching no case keeps every default.
 */
package com.nornetra.steampunksolitaire;

public class GameBuild {
	
	/**
	 * The device id passed to the constructor, one of the constants below.
	 */
	public int mydevice;
	
	//DEVICES
	public static final int debugdevice = 99;
	public static final int PC = 0;
	public static final int genericAndroid = 1;
	public static final int fireTV = 2;
	public static final int OUYAdevice = 3;
	public static final int AmazonDevice = 4;
	public static final int SamsungDevice = 5;
	public static final int NookDevice = 6;
	
	public long startermoney;
	public boolean googleplus;
	public boolean gamecircle;
	public boolean moregames;
	public boolean forcecursor;
	public boolean overscan;
	public boolean freechips;
	public boolean ads;
	public String preferencesname; 
	
	//controls
	
	public int buttoncode;
	public int backbuttoncode;
	public int horaxis;
	public int veraxis;
	public int stickhoraxis;
	public int stickveraxis;
	
	public GameBuild(int device){
		mydevice = device;
		googleplus = true;
		gamecircle = false;
		moregames = true;
		forcecursor = false;
		overscan = false;
		freechips = true;
		ads = true;
		startermoney = 5000;
		buttoncode = 96;
		backbuttoncode = 97;
		horaxis = 6;
		veraxis = 7;
		stickhoraxis = 0;
		stickveraxis = 1;
		
		preferencesname = "steampunk";
		
		switch(mydevice){
			
			// Differs from the defaults only by turning googleplus off.
			case debugdevice:
				googleplus = false;
				gamecircle = false;
				moregames = true;
				forcecursor = false;
				overscan = false;
				ads = true;
				break;
			
			case PC:
				
				// The only case that changes the button codes, to 0 and 1; the axes stay the same.
				buttoncode = 0;
				backbuttoncode = 1;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
			break;
			
			// fireTV and OUYA both force the cursor, enable overscan and turn off ads and free
			// chips.
			case fireTV:
				googleplus = false;
				gamecircle = true;
				moregames = false;
				freechips = false;
				forcecursor = true;
				overscan = true;
				ads = false;
				buttoncode = 96;
				backbuttoncode = 97;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
				break;
			
			case OUYAdevice:
				// gamecircle is not set here, so it keeps its default of false.
				googleplus = false;
				moregames = false;
				forcecursor = true;
				overscan = true;
				ads = false;
				freechips = false;
				buttoncode = 96;
				backbuttoncode = 97;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
				
				break;
			// Samsung and Nook keep the default controller codes and turn off ads and free chips.
			case SamsungDevice:
				forcecursor = false;
				gamecircle = false;
				googleplus = true;
				moregames = true;
				freechips = false;
				overscan = false;
				ads = false;
				break;
			
			case NookDevice:
				forcecursor = false;
				gamecircle = false;
				googleplus = false;
				moregames = false;
				freechips = false;
				overscan = false;
				ads = false;
			break;
			
			// Amazon turns googleplus off and gamecircle on while keeping ads and more games.
			case AmazonDevice:
				googleplus = false;
				gamecircle = true;
				moregames = true;
				forcecursor = false;
				ads = true;
				buttoncode = 96;
				backbuttoncode = 97;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
				break;
			
			// Every value here equals the default.
			case genericAndroid:
				googleplus = true;
				gamecircle = false;
				moregames = true;
				forcecursor = false;
				overscan = false;
				ads = true;
				break;
		}
		
	}

}
