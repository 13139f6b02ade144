/*
 * Callbacks the game makes into its host: setup, sign-in, score submission and display,
 * achievements, banner.
 */
package rating7.game.moneyz;

public interface MoneyzListener {
    void inito();
    void login();
    void logout();
    void sendScore(GameDesk.GM gm, long sc);
    void showScores();
    void showBanner(boolean isOn);
    void unlockAchievment(String ach);
    void showInter();
}
