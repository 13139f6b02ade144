/*
 * Stand-in, not the real thing: on a phone these calls go to sign-in, leaderboard, achievement
 * and ad services, which can't be had on the desktop. It keeps what a player would see there,
 * computed from what the game sends, and prints it.
 */
package rating7.game.moneyz.desktop;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rating7.game.moneyz.GameDesk;
import rating7.game.moneyz.MoneyzListener;

public class DesktopListener implements MoneyzListener {
    private final Map<GameDesk.GM, Long> best = new EnumMap<>(GameDesk.GM.class);
    private final Set<String> unlocked = new HashSet<>();

    @Override public void inito() { System.out.println("inito"); }
    @Override public void login() { System.out.println("login"); }
    @Override public void logout() { System.out.println("logout"); }

    // The game repeats this call on every frame while a won or game-over overlay is up.
    @Override
    public void sendScore(GameDesk.GM gm, long sc) {
        Long old = best.get(gm);
        if (old == null || sc > old) {
            best.put(gm, sc);
            System.out.println("sendScore: new best " + gm + " " + sc);
        }
    }

    @Override
    public void showScores() {
        for (GameDesk.GM gm : GameDesk.GM.values())
            System.out.println("showScores: " + gm + " " + best.getOrDefault(gm, 0L));
    }

    @Override public void showBanner(boolean isOn) { System.out.println("showBanner " + isOn); }

    @Override
    public void unlockAchievment(String ach) {
        if (unlocked.add(ach))
            System.out.println("unlockAchievment: unlocked " + ach);
    }

    @Override public void showInter() { System.out.println("showInter"); }
}
