/*
 * Checks GameDesk's rules for shifting, merging, undo, restart, game over and winning, and checks
 * that SaveData writes its data and reads it back. The game is booted once by Harness and shared
 * by every test. Each case first stores a board for a mode through the game's SaveData, then
 * builds a new GameDesk and calls start, which picks that board up, so the order update,
 * construct, start matters. assertShift accepts a result only if it matches the expected board
 * apart from exactly one new smallest coin, and only if the score still equals the board's sum.
 */
package rating7.game.moneyz;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static rating7.game.moneyz.GameDesk.GM.*;
import static rating7.game.moneyz.GameDesk.ShiftD.*;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import rating7.game.moneyz.GameDesk.GM;
import rating7.game.moneyz.GameDesk.ShiftD;

/** The board rules the jobs rest on, on boards stored through the booted game's SaveData. */
class GameDeskTest {
    /**
     * Shared by every test in the class, so each call to desk() overwrites whatever that mode's
     * stored board held before.
     */
    static Harness h;

    /**
     * The game boots once with no GameData.json; stop ends the loop thread and waits for its file
     * writes.
     */
    @BeforeAll static void boot() throws Exception { h = new Harness(null); }
    @AfterAll static void stop() throws Exception { h.exit(); }

    /** A desk of the mode opened on a copy of board, with nothing to undo. */
    static GameDesk desk(GM mode, int[][] board) {
        // Copies are stored so the caller's board keeps its values even if the desk shifts the
        // stored arrays. The stored score is the board's sum, which is the rule assertShift checks
        // after a shift.
        h.game.sd.update(mode, copy(board), copy(board), false, JobsTest.sum(board));
        // Only after update can the new desk's start read the board just stored for mode.
        GameDesk d = new GameDesk(h.game);
        d.start(mode);
        return d;
    }

    /**
     * Builds an n x n board, with n taken from the number of values given, and only row 0 filled.
     * Here that means 5 for RUB and 4 for USD and EUR.
     */
    static int[][] line(int... row0) {
        int[][] m = new int[row0.length][row0.length];
        m[0] = row0.clone();
        return m;
    }

    /**
     * Copies each row, so changing the result leaves m untouched.
     */
    static int[][] copy(int[][] m) { return Arrays.stream(m).map(int[]::clone).toArray(int[][]::new); }

    /** Shifts and checks the result is expected plus one smallest coin in a cell left empty. */
    static void assertShift(GM mode, int[][] board, ShiftD dir, int row, int[][] expected) {
        GameDesk d = desk(mode, board);
        assertTrue(d.shift(dir, row));
        // The only coin a shift may add is 1 in RUB and 5 in the other modes.
        int min = mode == RUB ? 1 : 5, spawned = 0;
        // A cell that differs from expected passes only if expected leaves it empty and it now
        // holds min. Exactly one such cell is allowed.
        for (int i = 0; i < expected.length; i++)
            for (int j = 0; j < expected.length; j++)
                if (d.getMatrix()[i][j] != expected[i][j]) {
                    assertEquals(0, expected[i][j], "cell " + i + "," + j);
                    assertEquals(min, d.getMatrix()[i][j], "cell " + i + "," + j);
                    spawned++;
                }
        assertEquals(1, spawned);
        // The spawned coin counts as well, so score and board sum must still agree.
        assertEquals(JobsTest.sum(d.getMatrix()), d.getScore());
    }

    /**
     * As these cases show, a run of coins merges into one coin only where the mode has a coin of
     * that sum. In RUB, 5+2+2+1 becomes 10, and 2+1+2 across a gap becomes 5, but 2+2 only slides.
     * In USD, 10+10+5 becomes 25 while 10 and 10 stay apart; in EUR the same 10 and 10 give 20.
     */
    @Test void mergesTheLongestRunOfALineWhateverItsOrder() {
        assertShift(RUB, line(5, 2, 2, 1, 0), LEFT, -1, line(10, 0, 0, 0, 0));
        assertShift(RUB, line(2, 0, 1, 2, 0), LEFT, -1, line(5, 0, 0, 0, 0));
        assertShift(RUB, line(0, 2, 2, 0, 0), LEFT, -1, line(2, 2, 0, 0, 0));
        assertShift(USD, line(10, 10, 5, 0), LEFT, -1, line(25, 0, 0, 0));
        assertShift(USD, line(0, 10, 0, 10), LEFT, -1, line(10, 10, 0, 0));
        assertShift(EUR, line(0, 10, 0, 10), LEFT, -1, line(20, 0, 0, 0));
    }

    /**
     * A row argument of 1 limits LEFT and RIGHT to row 1, which moves the 10 at [1][2]. It limits
     * UP and DOWN to column 1, which moves the 50 at [2][1]. Every other cell stays put.
     */
    @Test void singleLineShiftsMoveOnlyThatLine() {
        int[][] b = new int[5][5];
        b[1][2] = 10;
        b[2][1] = 50;
        int[][] e = new int[5][5];
        e[1][0] = 10; e[2][1] = 50;
        assertShift(RUB, b, LEFT, 1, e);
        e = new int[5][5];
        e[1][4] = 10; e[2][1] = 50;
        assertShift(RUB, b, RIGHT, 1, e);
        e = new int[5][5];
        e[1][2] = 10; e[0][1] = 50;
        assertShift(RUB, b, UP, 1, e);
        e = new int[5][5];
        e[1][2] = 10; e[4][1] = 50;
        assertShift(RUB, b, DOWN, 1, e);
    }

    @Test void aShiftThatChangesNothingSpawnsNothingAndLeavesNoUndoStep() {
        // The stored previous board differs from the current one, and undo is allowed.
        h.game.sd.update(RUB, line(1, 0, 0, 0, 0), line(0, 1, 0, 0, 0), true, 1);
        GameDesk d = new GameDesk(h.game);
        d.start(RUB);
        // The coin already sits at the left edge, so the shift reports false, adds no coin and
        // keeps the score at 1.
        assertFalse(d.shift(LEFT, -1));
        assertArrayEquals(line(1, 0, 0, 0, 0), d.getMatrix());
        assertEquals(1, d.getScore());
        // Undo still brings back the stored previous board, so a shift that changed nothing did
        // not replace the undo step.
        d.popMatrix();
        assertArrayEquals(line(0, 1, 0, 0, 0), d.getMatrix());
    }

    @Test void detectsGameOverAndWinPerMode() {
        // STUCK is full and no shift can change it, so the game is over.
        int[][] stuck = JobsTest.parse(JobsTest.STUCK);
        assertTrue(desk(RUB, stuck).gameOver());
        int[][] movable = copy(stuck);
        // A 1 at [1][0] next to the 1 at [1][1] makes a merge possible, since 1+1 is a RUB coin.
        movable[1][0] = 1;
        assertFalse(desk(RUB, movable).gameOver());
        // With [1][0] set back to 2, the empty cell at [0][4] still allows a move.
        movable[0][4] = 0;
        movable[1][0] = 2;
        assertFalse(desk(RUB, movable).gameOver());
        // A win needs a coin of 5000 in RUB, 10000 in USD and 50000 in EUR; 5000 in USD and 20000
        // in EUR do not win.
        assertTrue(desk(RUB, line(5000, 0, 0, 0, 0)).won());
        assertFalse(desk(USD, line(5000, 0, 0, 0)).won());
        assertTrue(desk(USD, line(10000, 0, 0, 0)).won());
        assertFalse(desk(EUR, line(20000, 0, 0, 0)).won());
        assertTrue(desk(EUR, line(50000, 0, 0, 0)).won());
    }

    @Test void undoIsRefusedAfterOneStepAndWhenTheGameIsOver() {
        GameDesk d = desk(RUB, line(0, 1, 0, 0, 0));
        d.shift(LEFT, -1);
        // The first undo restores the board from before the shift, with score 1. A second undo
        // finds no further step and changes nothing.
        d.popMatrix();
        assertArrayEquals(line(0, 1, 0, 0, 0), d.getMatrix());
        assertEquals(1, d.getScore());
        d.popMatrix();
        assertEquals(1, d.getScore());

        int[][] stuck = JobsTest.parse(JobsTest.STUCK);
        int[][] pre = copy(stuck);
        // Row 0 is STUCK's row 0 moved one cell right. Shifting LEFT leaves [0][4] as the only
        // empty cell, so the spawned 1 lands there and the result is exactly STUCK.
        pre[0] = new int[] {0, 100, 2, 500, 100};
        d = desk(RUB, pre);
        d.shift(LEFT, -1);
        // The game is over at this point, so undo leaves the board as it is.
        d.popMatrix();
        assertArrayEquals(stuck, d.getMatrix());
    }

    @Test void restartLeavesNothingToUndo() {
        GameDesk d = desk(RUB, line(0, 1, 0, 0, 0));
        d.shift(LEFT, -1);
        // Restart gives a new board with a single coin. The undo that follows has nothing to go
        // back to, so board and score 1 stay.
        d.restart();
        int[][] fresh = copy(d.getMatrix());
        d.popMatrix();
        assertArrayEquals(fresh, d.getMatrix());
        assertEquals(1, d.getScore());
    }

    @Test void saveDataIsWrittenAndReadBack() throws Exception {
        SaveData sd = new SaveData();
        int[][] board = line(20, 5, 0, 0), prev = line(0, 20, 0, 0);
        // The first write is held back, so it would land over the newer second one if they raced.
        Files files = Gdx.files;
        AtomicBoolean first = new AtomicBoolean(true);
        // Every call passes through to the real Files object. Only the first local() call sleeps
        // 300 ms before it runs.
        Gdx.files = mock(Files.class, i -> {
            if (i.getMethod().getName().equals("local") && first.getAndSet(false)) Thread.sleep(300);
            return i.getMethod().invoke(files, i.getArguments());
        });
        try {
            sd.update(EUR, board, prev, true, 25);
            sd.updatePart(USD, true);
            sd.won(RUB);
            sd.save();
            // Waits for the background write threads before the real Files object is put back.
            Harness.quiet();
        } finally {
            Gdx.files = files;
        }
        // A new SaveData reads only from the file, so every value checked below must have been
        // saved.
        SaveData back = new SaveData();
        back.load();
        assertArrayEquals(board, back.getM(EUR));
        assertArrayEquals(prev, back.getPM(EUR));
        assertEquals(25, back.getS(EUR));
        assertTrue(back.getSv(EUR));
        assertTrue(back.getPart(USD));
        assertFalse(back.getPart(EUR));
        assertTrue(back.completed(RUB));
        // Nothing for RUB was stored here, yet its board loads with the 5-row size.
        assertEquals(5, back.getM(RUB).length);
    }
}
