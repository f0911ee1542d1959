/*
 * The set of platform calls the game makes for sign-in, leaderboards, rating, sharing, banners and
 * ads; each implementation decides what they do.
 */
package com.raltedor.geometryx.utils;

public interface ActionResolver {
	boolean getSignedIn();
	void login();
	void signOut();
	void submitScore(int highScore, String leaderboardId);
	void getLeaderboard();
    void rateGame();
    void shareGame(int score, String text, int fontsizeS);
    void tryNewGame();
	void showBanner();
    boolean showAd();
    void removeAds();
}
