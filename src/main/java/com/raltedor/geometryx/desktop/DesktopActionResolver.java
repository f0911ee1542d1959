/*
 * Desktop implementation of the ActionResolver platform hooks. Every action method does nothing,
 * and both boolean queries return false, so on desktop the game sees a player who is never signed
 * in and never shown an ad.
 */
package com.raltedor.geometryx.desktop;

import com.raltedor.geometryx.utils.ActionResolver;

public class DesktopActionResolver implements ActionResolver {

    @Override
    public boolean getSignedIn() {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void submitScore(int highScore, String leaderboardId) {
    }

    @Override
    public void getLeaderboard() {
    }

    @Override
    public void rateGame() {
    }

    @Override
    public void shareGame(int score, String text, int fontsizeS) {
    }

    @Override
    public void tryNewGame() {
    }

    @Override
    public void showBanner() {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void removeAds() {
    }

    @Override
    public boolean showAd() {
        return false;
    }
}
