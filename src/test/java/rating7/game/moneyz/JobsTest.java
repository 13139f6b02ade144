/*
 * Drives the booted program the way a player does, one job per test. Most tests boot their own
 * Harness from a GameData.json string, with keys such as rm and rs holding a mode's board and
 * score. Each test taps, drags or presses keys, then checks the board, the score, the current
 * screen, the saved data, the sound mocks or the listener calls. stop exits after every test so
 * the next one boots clean. sum, coins, parse and STUCK are also used by GameDeskTest.
 */
package rating7.game.moneyz;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.*;
import static rating7.game.moneyz.GameDesk.GM.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * One test per job of the game, driven through the booted program as a player drives it. Places
 * on the 480x800 screen, from the top-left: menu coins RUB (240, 300), USD (105, 300), EUR
 * (375, 300); LEADERBOARDS (240, 400), SOUND (240, 467), INFO (240, 533), EXIT (240, 600). In a
 * game: back to menu (446, 34), RESTART (73, 138), UNDO (428, 138), SWIPE (356, 672); the board
 * spans y 160..640, RUB rows 96 px apart.
 */
class JobsTest {
    /**
     * A full 5x5 RUB board that no shift can change.
     */
    static final String STUCK = "[[100,2,500,100,1],[2,1,50,100,500],[50,100,100,50,100],[1,2,5,100,100],[100,2,1000,50,1000]]";
    Harness h;

    /**
     * h stays null if a test fails before booting, so there is nothing to stop.
     */
    @AfterEach void stop() throws Exception { if (h != null) h.exit(); }

    int[][] board() { return h.desk().getMatrix(); }

    /**
     * Same as the score for any board whose stored score matches it.
     */
    static int sum(int[][] m) { return Arrays.stream(m).flatMapToInt(Arrays::stream).sum(); }

    /**
     * Counts the non-empty cells.
     */
    static int coins(int[][] m) { return (int) Arrays.stream(m).flatMapToInt(Arrays::stream).filter(v -> v != 0).count(); }

    /**
     * Reads a board written in the save file's array form, using libGDX's Json.
     */
    static int[][] parse(String json) { return new com.badlogic.gdx.utils.Json().fromJson(int[][].class, json); }

    @Test void startShowsSplashThenMenu() throws Exception {
        h = new Harness(null);
        assertTrue(h.first instanceof SplashScreen);
        assertEquals(h.game.ms, h.game.getScreen());
        assertEquals("inito", h.calls.get(0));
        Harness.quiet();
        // Even without a save file, the program writes one at start.
        assertTrue(Files.size(Path.of("GameData.json")) > 0);
    }

    @Test void coinButtonsOpenTheirModesSavedBoard() throws Exception {
        h = new Harness("{um:[[5,0,0,0],[0,0,0,0],[0,0,0,0],[0,0,0,10]],us:15,em:[[0,0,0,0],[0,20,0,0],[0,0,0,0],[0,0,0,0]],es:20}");
        h.tap(105, 300);
        assertEquals(h.game.gs, h.game.getScreen());
        assertEquals(USD, h.desk().getMode());
        // The USD board and score are exactly as saved.
        assertArrayEquals(new int[][] {{5, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 10}}, board());
        assertEquals(15, h.desk().getScore());
        // Goes back to the menu before the next coin, since those buttons are on the menu.
        h.tap(446, 34);
        h.tap(375, 300);
        assertEquals(EUR, h.desk().getMode());
        assertEquals(20, board()[1][1]);
        assertEquals(20, h.desk().getScore());
        h.tap(446, 34);
        h.tap(240, 300);
        assertEquals(RUB, h.desk().getMode());
        // No RUB board was saved, yet RUB opens on a 5x5 board.
        assertEquals(5, board().length);
    }

    @Test void soundButtonSwitchesSoundsOffAndOn() throws Exception {
        h = new Harness(null);
        h.tap(240, 467);
        assertFalse(h.game.sd.sound);
        h.run(h.game::playFlick);
        // With sound off the flick mock is never played; once sound is back on it plays at 0.8.
        verify(h.game.flick, never()).play(anyFloat());
        h.tap(240, 467);
        assertTrue(h.game.sd.sound);
        h.run(h.game::playFlick);
        verify(h.game.flick).play(0.8f);
    }

    @Test void infoOpensTheRulesAndAnyTapClosesIt() throws Exception {
        h = new Harness(null);
        h.calls.clear();
        h.tap(240, 533);
        h.frames(3);
        assertEquals(List.of("showBanner false"), h.calls);
        // The tap lands where EXIT is, but it only closes the rules and brings the banner back.
        // Had the program exited, frames(3) would have timed out.
        h.tap(240, 600);
        h.frames(3);
        assertEquals(List.of("showBanner false", "showBanner true"), h.calls);
    }

    @Test void leaderboardsShowsScoresOnlyForAPressReleasedOnIt() throws Exception {
        h = new Harness(null);
        // Pressed on the button but released 300 px below it, so the button is disarmed and no
        // press counts.
        h.drag(240, 400, 240, 700);
        assertFalse(h.calls.contains("showScores"));
        h.tap(240, 400);
        assertEquals(1, Collections.frequency(h.calls, "showScores"));
    }

    @Test void exitEndsTheProgramAndSaves() throws Exception {
        h = new Harness(null);
        h.tap(240, 300);
        // SWIPE turns RUB's single-line mode on. The saved file still lacks partr:true after going
        // back to the menu.
        h.tap(356, 672);
        h.tap(446, 34);
        assertFalse(Files.readString(Path.of("GameData.json")).contains("partr:true"));
        // Sent with run rather than tap, because settle would wait on frames that end once the
        // program exits.
        h.run(() -> { h.processor.touchDown(240, 600, 0, 0); h.processor.touchUp(240, 600, 0, 0); });
        Harness.ended();
        assertTrue(Files.readString(Path.of("GameData.json")).contains("partr:true"));
    }

    @Test void swipeShiftsTheWholeBoardMergingRuns() throws Exception {
        h = new Harness("{rm:[[1,1,0,0,0],[0,0,0,0,5],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0]],rs:7}");
        h.tap(240, 300);
        // A 200 px drag to the left shifts every row. Row 0 turns 1+1 into 2 at [0][0], and row 1
        // slides 5 to [1][0]. One 1 is spawned, so 3 coins and a score of 7+1 = 8.
        h.drag(300, 300, 100, 300);
        assertEquals(2, board()[0][0]);
        assertEquals(5, board()[1][0]);
        assertEquals(3, coins(board()));
        assertEquals(8, h.desk().getScore());
        assertEquals(8, h.game.sd.getS(RUB));
        // The merge plays coiny at 0.5, and flick is not played.
        verify(h.game.coiny).play(0.5f);
        verify(h.game.flick, never()).play(anyFloat());
    }

    @Test void swipeX1AndNumberKeysShiftOneLine() throws Exception {
        h = new Harness("{partr:true,rm:[[0,0,0,0,50],[0,0,0,0,0],[0,0,0,0,10],[0,0,0,0,0],[0,0,0,0,0]],rs:60}");
        h.tap(240, 300);
        // partr is true, so a drag at y 400 moves only the row it crosses. Board rows start at y
        // 160 and are 96 px apart, giving (400-160)/96 = 2.5, which is row 2. Its 10 moves left
        // while row 0's 50 stays.
        h.drag(400, 400, 100, 400);
        assertEquals(10, board()[2][0]);
        assertEquals(50, board()[0][4]);
        // Holding 5 shifts only column 4 down. The coin spawned by the drag may already sit at
        // [4][4], in which case 50 stops at [3][4].
        h.key(Keys.DOWN, Keys.NUM_5);
        assertTrue(board()[4][4] == 50 || board()[3][4] == 50);
        assertEquals(10, board()[2][0]);
        h.tap(446, 34);
        h.tap(105, 300);
        int[][] usd = GameDeskTest.copy(board());
        // The same held-number shift leaves the USD board unchanged.
        h.key(Keys.LEFT, Keys.NUM_5);
        assertArrayEquals(usd, board());
    }

    @Test void swipeModeIsKeptPerCurrency() throws Exception {
        h = new Harness(null);
        h.tap(240, 300);
        // SWIPE switches the mode per currency: RUB turns on, USD stays off, and a second press
        // turns RUB back off.
        h.tap(356, 672);
        assertTrue(h.game.sd.getPart(RUB));
        h.tap(446, 34);
        h.tap(105, 300);
        assertFalse(h.game.sd.getPart(USD));
        h.tap(446, 34);
        h.tap(240, 300);
        h.tap(356, 672);
        assertFalse(h.game.sd.getPart(RUB));
    }

    @Test void undoPutsBackTheBoardBeforeTheLastShiftOnce() throws Exception {
        String b = "[[0,0,0,0,1],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0]]";
        // The board and the previous board are the same, with score 1.
        h = new Harness("{rm:" + b + ",rpm:" + b + ",rs:1}");
        h.tap(240, 300);
        // The 1 moves to [0][0] and a 1 is spawned, giving score 2.
        h.key(Keys.LEFT);
        assertEquals(2, h.desk().getScore());
        h.tap(428, 138);
        assertArrayEquals(new int[][] {{0, 0, 0, 0, 1}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}}, board());
        assertEquals(1, h.desk().getScore());
        // A second undo has no earlier step, so the score stays 1.
        h.tap(428, 138);
        assertEquals(1, h.desk().getScore());
    }

    @Test void restartStartsANewBoardWithOneCoin() throws Exception {
        h = new Harness("{rm:[[5,2,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0]],rs:7}");
        h.tap(240, 300);
        // RESTART leaves one coin of 1 and saves score 1.
        h.tap(73, 138);
        assertEquals(1, coins(board()));
        assertEquals(1, sum(board()));
        assertEquals(1, h.game.sd.getS(RUB));
        h.key(Keys.LEFT);
        h.key(Keys.RIGHT);
        // After two shifts, the R key restarts as well and brings back a single coin.
        h.key(Keys.R);
        assertEquals(1, coins(board()));
        assertEquals(1, h.desk().getScore());
    }

    @Test void topRightButtonGoesBackToTheMenu() throws Exception {
        h = new Harness(null);
        h.tap(240, 300);
        h.calls.clear();
        h.tap(446, 34);
        assertEquals(h.game.ms, h.game.getScreen());
        // Going back to the menu also asks for showInter.
        assertTrue(h.calls.contains("showInter"));
    }

    @Test void topCoinWinsSendsTheScoreAndUnlocks() throws Exception {
        // Five 1000s merge into RUB's 5000 coin and a 1 is spawned, so the score sent is 5001. USD
        // and EUR are saved as completed, so winning RUB unlocks all3 as well.
        h = new Harness("{completedu:true,completede:true,rm:[[1000,1000,1000,1000,1000],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0]],rs:5000}");
        h.tap(240, 300);
        h.key(Keys.LEFT);
        h.frames(2);
        assertTrue(h.desk().isShowWon());
        assertTrue(h.game.sd.completed(RUB));
        assertTrue(h.calls.containsAll(List.of("sendScore RUB 5001", "unlock r5000", "unlock all3")));
        // The tap closes the won overlay but leaves the game screen showing.
        h.tap(240, 400);
        assertFalse(h.desk().isShowWon());
        assertEquals(h.game.gs, h.game.getScreen());
    }

    @Test void stuckBoardIsGameOver() throws Exception {
        // STUCK's first row moved one cell right, with a score one below STUCK's sum. LEFT leaves
        // [0][4] as the only empty cell, the spawned 1 fills it, and STUCK's score is sent.
        String pre = STUCK.replaceFirst("\\[\\[100,2,500,100,1\\]", "[[0,100,2,500,100]");
        h = new Harness("{rm:" + pre + ",rs:" + (sum(parse(STUCK)) - 1) + "}");
        h.tap(240, 300);
        h.key(Keys.LEFT);
        h.frames(2);
        assertArrayEquals(parse(STUCK), board());
        assertTrue(h.desk().isShowGO());
        assertTrue(h.calls.containsAll(List.of("sendScore RUB " + sum(parse(STUCK)), "unlock ff")));
        h.tap(240, 400);
        assertFalse(h.desk().isShowGO());
    }

    @Test void progressSurvivesARestartOfTheProgram() throws Exception {
        h = new Harness(null);
        // Sound off. A new USD board starts with one 5 coin, and reopening USD shows the same
        // board.
        h.tap(240, 467);
        h.tap(105, 300);
        assertEquals(5, h.desk().getScore());
        h.tap(446, 34);
        h.tap(105, 300);
        assertEquals(5, h.desk().getScore());
        h.key(Keys.LEFT);
        h.key(Keys.RIGHT);
        int[][] before = GameDeskTest.copy(board());
        int score = h.desk().getScore();
        // Each shift adds one smallest coin and a merge keeps the sum, so the score still equals
        // the board's sum.
        assertEquals(sum(before), score);
        h.tap(356, 672);
        h.exit();
        // Boots again from the file the first run wrote on exit.
        h = new Harness(Files.readString(Path.of("GameData.json")));
        h.tap(105, 300);
        assertArrayEquals(before, board());
        assertEquals(score, h.desk().getScore());
        assertTrue(h.game.sd.getPart(USD));
        assertFalse(h.game.sd.sound);
        // Undo survives the reboot. It goes back to the board before RIGHT, whose sum was lower by
        // the 5 that RIGHT spawned.
        h.tap(428, 138);
        assertEquals(score - 5, h.desk().getScore());
    }

    @Test void scoreShowsInTheModesCurrency() throws Exception {
        h = new Harness("{rm:[[10,2,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0]],rs:12,"
                + "um:[[5,0,0,0],[0,0,0,0],[0,0,0,0],[0,0,0,0]],us:5,em:[[1000,200,5,0],[0,0,0,0],[0,0,0,0],[0,0,0,0]],es:1205}");
        List<String> texts = Collections.synchronizedList(new ArrayList<>());
        // Replaced on the loop thread, so every text the game lays out is recorded.
        h.run(() -> h.game.gLay = new GlyphLayout() {
            @Override public void setText(BitmapFont f, CharSequence s, int start, int end, Color c, float w, int a, boolean wrap, String t) {
                texts.add(s.subSequence(start, end).toString());
                super.setText(f, s, start, end, c, w, a, wrap, t);
            }
        });
        h.tap(240, 300);
        // RUB shows its score as 12 with the ruble sign.
        assertTrue(texts.contains("12\u20BD"));
        h.tap(446, 34);
        h.tap(105, 300);
        // USD and EUR divide the score by 100 and show two decimals: 5 becomes 0.05$ and 1205
        // becomes 12.05 with the euro sign.
        assertTrue(texts.contains("0.05$"));
        h.tap(446, 34);
        h.tap(375, 300);
        assertTrue(texts.contains("12.05\u20AC"));
    }
}
