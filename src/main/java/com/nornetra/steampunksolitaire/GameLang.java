/*
 * Holds one shared set of game settings: localized texts, tutorial lines, layout measurements, ad
 * timing limits and switches, reward and cloud-load flags, and the in-app purchase price table. It
 * has no behaviour beyond initial values; other classes read and write its public fields directly.
 */
package com.nornetra.steampunksolitaire;

public class GameLang 
{
	public static final int tutnum=17;
	public String noundo,nowildundo,newwildcardunlocked,tounlock,solvepuzzle,threestarsneeded,playmoregames,policy,disconnectgp,connectgp,rate;
	public String leaderboardpoints,alreadyopened,moregames,collect3,game,allpuzzles,collectstarfish,failed,select5,wildspecific,wildrightleft,wildupdown,wildmultiple,wildwildcard;
	public String select5cards,towinatreasure,selecttreasure,viewvideo,rewarded,reward;
	/**
	 * Sized by tutnum, so tutorial indices run 0 to 16.
	 */
	public String[] tutorial=new String[tutnum];
	public int recthc,recthi,recthm;
	public int rectwc,rectwi,rectwm;
	public String lang;
	public int standard,maxmulti;
	
	public boolean showingad=false;
	public boolean loadingcloud;
	
	public int interstitialdelaysecs=25;
	public int maxinterstitials=7;
	public int nativedelaysecs=25;
	public int replacenative=5;
	
	public String url="http://www.games.example";
	public String gameurl="https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER";

	public boolean disablenatives=false;
	public boolean disableinterstitials=false;
	
	public boolean focus=true;
	
	public boolean startreward=false;
	public boolean stopreward=false;
	public boolean rewardsound=true;
	public boolean rewardearned=false;
	public int rewardsolves=1;
	/**
	 * IAPClass.setValues picks the row by card number and the column by offer slot 0 to 2.
	 */
	public BuyApp[][]iap=new BuyApp[7][3];
	
	public int multiy;
	public int multih;
	
	public int nativetype;
	public boolean nativeclicked;
	public float inchh;
	

	
	public boolean cloudloaded=false;
	public boolean gotclouddata;
	public GameLang()
	{
		loadingcloud=false;
		gotclouddata=false;
	}
}
