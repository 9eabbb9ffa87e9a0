package com.nornetra.steampunksolitaire.desktop;

import com.nornetra.steampunksolitaire.ActionResolver;
import com.nornetra.steampunksolitaire.GameLang;
import com.nornetra.steampunksolitaire.IActivityRequestHandler;
import com.nornetra.steampunksolitaire.IMultiNativeRequestHandler;
import com.nornetra.steampunksolitaire.INativeRequestHandler;

// Stand-in for the Google Play games, ad and billing services of the Android build, which the PC build does not have:
// never signed in, no interstitial or native ads, a reward video that plays at once when one was asked for, and
// billing that answers unpaid (only a test's own call delivers a purchase, by setting BuyApp.purchased).
public class PlayServicesStandIn implements ActionResolver, IActivityRequestHandler, INativeRequestHandler, IMultiNativeRequestHandler {

	private GameLang lang;
	private boolean rewardloaded = false;
	public boolean focus = true;//set by the window listener

	public PlayServicesStandIn(GameLang lang) {
		this.lang = lang;
	}

	//google play games: never signed in
	public void getLeaderboardGPGS() {}
	public void getAchievementsGPGS() {}
	public void submitScoreGPGS(long score) {}
	public void unlockAchievementGPGS(String achievementId) {}
	public void loginGPGS() {}
	public void logoutGPGS() {}
	public void incrementAchievementGPGS(String achievementId, int step) {}
	public boolean getSignedInGPGS() { return false; }

	public String loadGamedata() { return null; }
	public void loadCloudData() {}
	public void saveGame(String savagame) {}

	public void setScreenName(String name) {}

	//ads: only the reward video, ready once the game asked for one
	public boolean interStitialReady() { return false; }
	public boolean nativeReady() { return false; }
	public boolean multiNativeReady() { return false; }
	public boolean rewardReady() { return rewardloaded; }

	public void showVideo(float volume) {
		//the video plays to its end at once, then the ad network's callback reports it
		rewardloaded = false;
		lang.rewardearned = true;
		lang.stopreward = true;
	}

	public void loadNewAd(int index) {
		if (index == 0) rewardloaded = true;
	}

	public boolean haveFocus() { return focus; }

	//billing: unpaid
	public boolean isBillingAvailable() { return false; }
	public boolean isPlusAvailable() { return false; }
	public boolean hasPurchased(int id, int level) { return false; }
	public void buyItem(int id, int level) {}

	public void showAds(boolean show) {}
	public void showNative(boolean show) {}
	public void showMultiNative(boolean show) {}
}
