/*
 * Declares the platform services the game reaches through one object: GPGS leaderboard,
 * achievement, score and sign-in calls, game data loading and saving, screen naming, ad readiness
 * and video playback, window focus, billing and purchase checks, and ad loading by index.
 */
package com.nornetra.steampunksolitaire;

public interface ActionResolver {
	public void getLeaderboardGPGS();
	public void getAchievementsGPGS();
	public void submitScoreGPGS(long score);
	public void unlockAchievementGPGS(String achievementId);
	public void loginGPGS();
	public void logoutGPGS();
	public void incrementAchievementGPGS(String achievementId,int step);
	public boolean getSignedInGPGS();

	public String loadGamedata();
	public void loadCloudData();
	public void saveGame(String savagame);

	public void setScreenName(String name);
	
	public boolean interStitialReady();
	public boolean nativeReady();
	public boolean multiNativeReady();
	public boolean rewardReady();
	public void showVideo(float volume);
	public boolean haveFocus();
	
	public boolean isBillingAvailable();
	public boolean isPlusAvailable();
	public boolean hasPurchased(int id,int level);
	public void buyItem(int id, int level);
	
	public void loadNewAd(int index);

}
