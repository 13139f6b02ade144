/*
 * Runs a sliding-coin board game in which the whole board, or a single row or column, is shifted.
 * Any run of two or more coins that adds up to a denomination of the current mode merges into one
 * coin. Each shift rotates a copy of the square board so the move becomes a shift to the left,
 * then slides and merges there and rotates back. If anything changed, it saves the old board for a
 * single undo and spawns the smallest coin on a random empty cell. The board, previous board, undo
 * flag and score are loaded from g.sd and handed back through g.sd.update. Transitions gathered
 * during a shift are exposed for drawing, and an automatic player scores legal moves by recursive
 * lookahead.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.utils.Array;

/** Описывает игровое поле, обеспечивает взаимодействие с пользователем */

public class GameDesk {
	private final Moneyz g;

	/**
	 * Ascending denomination tables per mode; isPrev and isNext look up neighbours here, while
	 * hasCombo keeps its own list of the values a merge may produce, which leaves out each table's
	 * smallest entry.
	 */
	static int[] rubs = {1,2,5,10,50,100,500,1000,5000};
	static int[] usds = {5,10,25,50,100,200,500,1000,2000,5000,10000};
	static int[] eurs = {5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000};

	/**
	 * Both lists are cleared at the start of every unlocked shift and again when a shift changes
	 * nothing, so they describe only the latest move or restart.
	 */
	private Array<Transition> shiftTs;
	private Array<Transition> appearTs;

	/**
	 * Set to true whenever a transition is added; in this class only the constructor sets them
	 * back to false.
	 */
	public boolean drawShift;
	public boolean drawAppear;

	public enum GM {
		USD, RUB, EUR;
	}

	public enum ShiftD {
		UP, DOWN, LEFT, RIGHT;
	}

	private GM mode;
	/**
	 * While locked is true, doShift returns false without touching the board, and robotMove goes
	 * through the same path.
	 */
	private boolean locked = false;

	/**
	 * The board must be square, since every loop uses matrix.length for both sides; zero marks an
	 * empty cell.
	 */
	private int[][] matrix;
	/**
	 * prevM holds the board before the last changing shift, and saved tells popMatrix whether it
	 * may still restore it; only one level of undo exists.
	 */
	private int[][] prevM;
	/**
	 * Merges keep the board total unchanged, so score rises only by each spawned coin and falls by
	 * one when undone; from a fresh restart it equals the sum of coins on the board.
	 */
	private int score = 0;
	private boolean saved = false;
	/**
	 * The show flags ask for a popup; the know flags record that the player acknowledged it, which
	 * stops won and gameOver from reporting again.
	 */
	private boolean showWon = false;
	private boolean showGO = false;
	private boolean knowWon = false;
	private boolean knowGO = false;

	public GameDesk(Moneyz game) {
		drawShift = false;
		drawAppear = false;
		g = game;
		shiftTs = new Array<Transition>();
		appearTs = new Array<Transition>();
		// Starts in RUB mode; start then loads that mode's state from g.sd.
		this.mode = GM.RUB;
		start(mode);
	}

	public void start(GM m) {
		showWon = false;
		showGO = false;
		knowWon = false;
		knowGO = false;

		this.mode = m;
		// The board, score, previous board and undo flag all come from g.sd for the chosen mode.
		matrix = g.sd.getM(m);
		score = g.sd.getS(m);
		prevM = g.sd.getPM(m);
		saved = g.sd.getSv(m);

		// An all-zero board gets its first coin here and is passed to g.sd.update straight away.
		boolean alright = false;
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				if (matrix[i][j] != 0) {
					alright = true;
				}
			}
		}
		if (!alright) {
			addElement();
			g.sd.update(mode, matrix, prevM, saved, score);
		}
		// knowGO was just reset, so on a stuck board gameOver raises showGO and reports the score
		// before knowGO is set.
		if (gameOver()) {
			knowGO = true;
		}
	}

	public void restart() {
		showWon = false;
		showGO = false;
		knowWon = false;
		knowGO = false;

		shiftTs.clear();
		appearTs.clear();
		score = 0;
		// The previous board belongs to the old game, so there is nothing to undo.
		saved = false;
		// RUB plays on 5x5, USD and EUR on 4x4; prevM is left in place but cannot be restored.
		switch (mode) {
		case USD:
			matrix = new int[4][4];
			break;
		case RUB:
			matrix = new int[5][5];
			break;
		case EUR:
			matrix = new int[4][4];
			break;
		}
		addElement();
		g.sd.update(mode, matrix, prevM, saved, score);
	}

	public void lock() {
		locked = true;
	}
	public void unlock() {
		locked = false;
	}
	public boolean isLocked() {
		return locked;
	}

	public GM getMode() {
		return mode;
	}

	/**
	 * Collects the empty cells as parallel row and column lists and places the mode's smallest
	 * coin on a random one, adding its value to score. When the board is full it changes nothing
	 * and returns false.
	 */
	public boolean addElement() {
		Array<Integer> pairsX = new Array<Integer>();
		Array<Integer> pairsY = new Array<Integer>();
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				if (matrix[i][j] == 0) {
					pairsX.add(i);
					pairsY.add(j);
				}
			}
		}

		boolean added = false;
		if (pairsX.size > 0) {
			// The modulo keeps the index in 0..size-1; for example, 7 empty cells and a random
			// 0.53 give 53 % 7 = 4.
			int in = (int) (((Math.random() * 100) % pairsX.size));
			int x = pairsX.get(in);
			int y = pairsY.get(in);
			added = true;
			int num = getMin();
			matrix[x][y] = num;
			score += num;
			// LEFT needs no rotation, so the left-shift frame used for doShift's transitions
			// matches the real board and real coordinates fit.
			addAppearTransition(ShiftD.LEFT, matrix.length, x, y, matrix[x][y]);
		}
		return added;
	}

	/**
	 * RUB starts from 1, USD and EUR from 5, the first entry of each table.
	 */
	private int getMin() {
		return (mode.equals(GM.RUB) ? 1 : 5);
	}

	/**
	 * row is a line index, mapped as described in doShift, or -1 for the whole board.
	 */
	public boolean shift(ShiftD dir, int row) {
		return doShift(dir, row, true);
	}
	public boolean shift(ShiftD dir, int row, boolean anim) {
		return doShift(dir, row, anim);
	}
	/**
	 * Copies m into a fresh array, so later changes to matrix do not alter the undo board.
	 */
	private void pushMatrix(int[][] m) {
		prevM = new int[m.length][m.length];
		for (int i = 0; i < m.length; i++) {
			for (int j = 0; j < m.length; j++) {
				prevM[i][j] = m[i][j];
			}
		}
		saved = true;
	}

	/**
	 * One undo step: the earlier board comes back, one smallest coin is taken off score for the
	 * coin that move spawned, and saved drops so a second call does nothing. Afterwards matrix and
	 * prevM are the same array until the next shift replaces prevM.
	 */
	public void popMatrix() {
		// gameOver may raise showGO and report the score as a side effect when no move is left.
		if (saved && !gameOver()) {
			matrix = prevM;
			score -= getMin();
			saved = false;
			g.sd.update(mode, matrix, prevM, saved, score);
		}
	}

	/**
	 * Performs one move on matrix and returns true only if the board changed. With anim false it
	 * adds no transitions, sounds or g.sd.update, but the undo board is still saved and a new coin
	 * is still spawned.
	 */
	private boolean doShift(ShiftD dir, int row, boolean anim) {
		if (!locked) {
			shiftTs.clear();
			appearTs.clear();
			int st = row;
			int end = row + 1;
			if (dir.equals(ShiftD.UP)) {
				// UP turns column j into rotated row n-1-j, so the index is mirrored; DOWN maps
				// column j to row j and needs no change. On 4x4, UP on column 1 works on rotated
				// row 2.
				st = matrix.length - row - 1;
				end = st + 1;
			}
			// A row of -1 overrides the UP mapping and selects every line.
			if (row == -1) {
				st = 0;
				end = matrix.length;
			}

			// old_matrix keeps the starting board, both to detect a change and to feed the undo
			// save; op_matrix is the working copy.
			int[][] old_matrix = new int[matrix.length][matrix.length];
			int[][] op_matrix = new int[matrix.length][matrix.length];

			int i,j;
			for (i = 0; i < matrix.length; i++) {
				for (j = 0; j < matrix.length; j++) {
					old_matrix[i][j] = matrix[i][j];
					op_matrix[i][j] = matrix[i][j];
				}
			}

			// rotate the field so that every shift is done as a shift to the left
			switch (dir) {
			// UP sends m[i][j] to row n-1-j, column i; DOWN sends it to row j, column n-1-i; RIGHT
			// mirrors each row, so the move always points toward column 0.
			case UP:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						op_matrix[matrix.length - j - 1][i] = matrix[i][j];
					}
				}
				break;
			case DOWN:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						op_matrix[j][matrix.length - i - 1] = matrix[i][j];
					}
				}
				break;
			case RIGHT:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						op_matrix[i][matrix.length - j - 1] = matrix[i][j];
					}
				}
				break;
			default:
				break;
			}

			// Each coin first gets a zero-length transition, which addShiftTransition then extends
			// as the coin slides, so every coin ends with one transition from its start cell to
			// its final cell.
			for (i = 0; i < op_matrix.length; i++) {
				for (j = 0; j < op_matrix.length; j++) {
					if (op_matrix[i][j] != 0 && anim) {
						addShiftTransition(dir, op_matrix.length, i, j, i, j, op_matrix[i][j]);
					}
				}
			}

			boolean coiny = false;
			boolean billy = false;
			int n,c,cmb;
			for (i = st; i < end; i++) {
				for (j = 0; j < op_matrix.length; j++) {
					if (j != op_matrix.length - 1) {
						n = op_matrix.length;
						// Pulls the rest of the line left until a coin reaches column j; n caps
						// the passes at the line length, so an all-zero remainder cannot loop
						// forever.
						while (op_matrix[i][j] == 0 && n > 0) {
							for (int k = j; k < op_matrix.length - 1; k++) {
								op_matrix[i][k] = op_matrix[i][k + 1];
								if (op_matrix[i][k+1] != 0 && anim) {
									addShiftTransition(dir, op_matrix.length, i, k+1, i, k, op_matrix[i][k+1]);
								}
							}
							// The vacated last cell is cleared.
							op_matrix[i][matrix.length - 1] = 0;
							n--;
						}
					}
					if (op_matrix[i][j] != 0) {
						for (c = op_matrix.length - j; c > 1; c--) {
							cmb = hasCombo(op_matrix, j, i, c);
							if (cmb != -1) {
								op_matrix[i][j] = cmb;
								// These flags only choose the sound after the move: a merged value
								// above the mode's higher threshold sets billy, and one above the
								// lower threshold sets coiny.
								switch (mode) {
									case USD:
										if (cmb > 100) {
											billy = true;
										} else if (cmb > 5) {
											coiny = true;
										}
										break;
									case RUB:
										if (cmb > 10) {
											billy = true;
										} else if (cmb > 1) {
											coiny = true;
										}
										break;
									case EUR:
										if (cmb > 200) {
											billy = true;
										} else if (cmb > 5) {
											coiny = true;
										}
										break;
								}
								if (anim) {
									addAppearTransition(dir, op_matrix.length, i, j, op_matrix[i][j]);
								}
								// The merged cells slide into j and are cleared; break limits j to
								// one merge, and the next j starts with compaction again.
								for (int k = j+1; k < j + c; k++) {
									if (anim) {
										addShiftTransition(dir, op_matrix.length, i, k, i, j, op_matrix[i][k]);
									}
									op_matrix[i][k] = 0;
								}
								break;
							}
						}
					}
				}
			}

			// rotate the field back
			switch (dir) {
			case UP:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						matrix[j][matrix.length - i - 1] = op_matrix[i][j];
					}
				}
				break;
			case DOWN:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						matrix[matrix.length - j - 1][i] = op_matrix[i][j];
					}
				}
				break;
			case LEFT:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						matrix[i][j] = op_matrix[i][j];
					}
				}
				break;
			case RIGHT:
				for (i = 0; i < matrix.length; i++) {
					for (j = 0; j < matrix.length; j++) {
						matrix[i][matrix.length - j - 1] = op_matrix[i][j];
					}
				}
				break;
			default:
				break;
			}

			// A move counts only if some cell differs, so a shift that neither slides nor merges
			// spawns no coin and leaves the undo board alone.
			boolean addElm = false;
			for (i = 0; i < matrix.length; i++) {
				for (j = 0; j < matrix.length; j++) {
					if (old_matrix[i][j] != matrix[i][j]) {
						addElm = true;
					}
				}
			}

			if (addElm) {
				// The undo board is saved before addElement, so undo also removes the new coin.
				pushMatrix(old_matrix);
				addElement();
				if (anim) {
					if (billy) {
						g.playBilly();
					}
					if (coiny) {
						g.playCoiny();
					}
					// Both merge sounds may play together; the flick sound plays only when nothing
					// merged.
					if (!billy && !coiny) {
						g.playFlick();
					}
					g.sd.update(mode, matrix, prevM, saved, score);
				}
				return true;
			}
			// A move that changed nothing leaves no animation behind.
			shiftTs.clear();
			appearTs.clear();
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Lists every legal move on m: the four whole-board shifts (row -1) and, for each line index
	 * k, each direction applied to that single line, each with its merged sum and resulting board.
	 */
	private Array<Move> getMoves(int[][] m) {
		boolean cml = canMove(ShiftD.LEFT, m);
		boolean cmr = canMove(ShiftD.RIGHT, m);
		boolean cmu = canMove(ShiftD.UP, m);
		boolean cmd = canMove(ShiftD.DOWN, m);
		int[][] opm = new int[m.length][m.length];
		for (int i = 0; i < m.length; i++) {
			for (int j = 0; j < m.length; j++) {
				opm[i][j] = m[i][j];
			}
		}
		Array<Move> moves = new Array<Move>();
		double maxS = -1;
		double sum;
		if (cml) {
			// moveSum leaves the shifted board in opm, which goes into the Move before restoreM
			// resets opm from m for the next candidate.
			sum = moveSum(ShiftD.LEFT, -1, opm);
			if (sum > maxS) {
				maxS = sum;
			}
			moves.add(new Move(ShiftD.LEFT, -1, sum, opm));
			restoreM(opm, m);
		}
		if (cmr) {
			sum = moveSum(ShiftD.RIGHT, -1, opm);
			if (sum > maxS) {
				maxS = sum;
			}
			moves.add(new Move(ShiftD.RIGHT, -1, sum, opm));
			restoreM(opm, m);
		}
		if (cmu) {
			sum = moveSum(ShiftD.UP, -1, opm);
			if (sum > maxS) {
				maxS = sum;
			}
			moves.add(new Move(ShiftD.UP, -1, sum, opm));
			restoreM(opm, m);
		}
		if (cmd) {
			sum = moveSum(ShiftD.DOWN, -1, opm);
			if (sum > maxS) {
				maxS = sum;
			}
			moves.add(new Move(ShiftD.DOWN, -1, sum, opm));
			restoreM(opm, m);
		}

		// Line moves run over matrix.length, so m must match the live board's size.
		for (int k = 0; k < matrix.length; k++) {
			if (canMove(ShiftD.LEFT, opm, k)) {
				sum = moveSum(ShiftD.LEFT, k, opm);
				if (sum > maxS) {
					maxS = sum;
				}
				moves.add(new Move(ShiftD.LEFT, k, sum, opm));
				restoreM(opm, m);
			}
			if (canMove(ShiftD.RIGHT, opm, k)) {
				sum = moveSum(ShiftD.RIGHT, k, opm);
				if (sum > maxS) {
					maxS = sum;
				}
				moves.add(new Move(ShiftD.RIGHT, k, sum, opm));
				restoreM(opm, m);
			}
			if (canMove(ShiftD.UP, opm, k)) {
				sum = moveSum(ShiftD.UP, k, opm);
				if (sum > maxS) {
					maxS = sum;
				}
				moves.add(new Move(ShiftD.UP, k, sum, opm));
				restoreM(opm, m);
			}
			if (canMove(ShiftD.DOWN, opm, k)) {
				sum = moveSum(ShiftD.DOWN, k, opm);
				if (sum > maxS) {
					maxS = sum;
				}
				moves.add(new Move(ShiftD.DOWN, k, sum, opm));
				restoreM(opm, m);
			}
		}

		return moves;
	}

	/**
	 * Copies s into t cell by cell; both must be square, with s no smaller than t.
	 */
	public void restoreM(int[][] t, int[][] s) {
		for (int i = 0; i < t.length; i++) {
			for (int j = 0; j < t.length; j++) {
				t[i][j] = s[i][j];
			}
		}
	}

	/**
	 * Scores a move as its merged sum divided by c+1, halved below the top level, plus the best
	 * score among the moves that follow on its board; no coins are spawned in this lookahead. A
	 * sum of 10 is worth 10 at c=0, 2.5 at c=1 and about 1.67 at c=2, and levels past 16 add 0.
	 */
	public double getSumFromMove(Move prev, int c) {
		int depth = 16;
		if (c <= depth) {
			double summ = 0;
			Array<Move> moves = getMoves(prev.m);

			summ += prev.sum / (c+1);
			if (c > 0) {
				summ = summ * 0.5;
			}

			double maxListSum = 0;
			for (int i = 0; i < moves.size; i++) {
				double sm = getSumFromMove(moves.get(i), c + 1);
				if (sm > maxListSum) {
					maxListSum = sm;
				}
			}
			return summ + maxListSum;
		}	else {
			return 0;
		}
	}

	/**
	 * Plays one move for the automatic player; shift is called with anim false, so no sound or
	 * g.sd.update follows.
	 */
	public void robotMove() {
		int[][] opm = new int[matrix.length][matrix.length];
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				opm[i][j] = matrix[i][j];
			}
		}
		Array<Move> moves = getMoves(opm);

		if (moves.size > 1) {
			double sm = -1;
			for (int i = 0; i < moves.size; i++) {
				double summ = getSumFromMove(moves.get(i), 0);
				// resSM is set only when a move raises the running best, so a later move that
				// merely ties does not get it; the move that set the final best always survives
				// the filter below.
				if (summ > sm) {
					sm = summ;
					moves.get(i).resSM = sm;
				}
			}
			for (int i = 0; i < moves.size; i++) {
				if (moves.get(i).resSM < sm) {
					// i-- rechecks the slot that the next move shifted into.
					moves.removeIndex(i--);
				}
			}

			// The modulo keeps the random index among the remaining moves.
			int ind = (int) Math.floor(Math.random() * 100 % moves.size);
			shift(moves.get(ind).dir, moves.get(ind).row, false);
		} else {
			if (moves.size > 0) {
				shift(moves.get(0).dir, moves.get(0).row, false);
			}
		}
	}

	/**
	 * True when no whole-board direction can move. Until knowGO() is called, each call on a stuck
	 * board sets showGO, sends the score through g.ml and unlocks "ff" again.
	 */
	public boolean gameOver() {
		boolean over = true;
		if (!canMove(ShiftD.UP, matrix) && !canMove(ShiftD.DOWN, matrix) && !canMove(ShiftD.LEFT, matrix) && !canMove(ShiftD.RIGHT, matrix)) {
			if (!knowGO) {
				showGO = true;
				g.ml.sendScore(mode, score);
				g.ml.unlockAchievment("ff");
			}
		} else {
			over = false;
		}
		return over;
	}

	public boolean won() {
		// Each threshold is the top entry of the mode's table, so a win means building the largest
		// denomination.
		int threshold = 0;
		switch (mode) {
			case USD:
				threshold = 10000;
				break;
			case RUB:
				threshold = 5000;
				break;
			case EUR:
				threshold = 50000;
				break;
		}
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				if (matrix[i][j] >= threshold) {
					// Until knowWon() is called, this raises showWon, sends the score, checks
					// achievements and calls g.sd.won; it returns true either way.
					if (!knowWon) {
						showWon = true;
						g.ml.sendScore(mode, score);
						achs();
						g.sd.won(mode);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlocks one achievement for each mode that g.sd reports completed, and a fourth when all
	 * three are.
	 */
	public void achs() {
		if (g.sd.completed(GM.RUB)) {
			g.ml.unlockAchievment("r5000");
		}
		if (g.sd.completed(GM.USD)) {
			g.ml.unlockAchievment("u100");
		}
		if (g.sd.completed(GM.EUR)) {
			g.ml.unlockAchievment("e500");
		}
		if (g.sd.completed(GM.RUB) && g.sd.completed(GM.USD) && g.sd.completed(GM.EUR)) {
			g.ml.unlockAchievment("all3");
		}
	}

	/**
	 * Runs the same slide-and-merge as doShift on m, without transitions, sounds or spawning,
	 * writes the result back into m, and returns the total value of the merges made.
	 */
	private double moveSum(ShiftD dir, int n, int[][] m) {
		int st = n;
		int end = n + 1;
		if (dir.equals(ShiftD.UP)) {
			st = matrix.length - n - 1;
			end = st + 1;
		}
		if (n == -1) {
			st = 0;
			end = matrix.length;
		}

		int[][] opm = new int[m.length][m.length];

		int i,j;
		for (i = 0; i < m.length; i++) {
			for (j = 0; j < m.length; j++) {
				opm[i][j] = m[i][j];
			}
		}

		switch (dir) {
			case UP:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[m.length - j - 1][i] = m[i][j];
					}
				}
				break;
			case DOWN:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[j][m.length - i - 1] = m[i][j];
					}
				}
				break;
			case RIGHT:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[i][m.length - j - 1] = m[i][j];
					}
				}
				break;
			default:
				break;
		}
		double sum = 0;
		int n1;
		int c;
		int cmb;
		for (i = st; i < end; i++) {
			for (j = 0; j < opm.length; j++) {
				if (j != opm.length - 1) {
					n1 = opm.length;
					while (opm[i][j] == 0 && n1 > 0) {
						for (int k = j; k < opm.length - 1; k++) {
							opm[i][k] = opm[i][k + 1];
						}
						opm[i][m.length - 1] = 0;
						n1--;
					}
				}
				if (opm[i][j] != 0) {
					for (c = opm.length - j; c > 1; c--) {
						cmb = hasCombo(opm, j, i, c);
						if (cmb != -1) {
							opm[i][j] = cmb;
							sum += cmb;
							for (int k = j+1; k < j + c; k++) {
								opm[i][k] = 0;
							}
							break;
						}
					}
				}
			}
		}
		switch (dir) {
			case UP:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						m[j][m.length - i - 1] = opm[i][j];
					}
				}
				break;
			case DOWN:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						m[m.length - j - 1][i] = opm[i][j];
					}
				}
				break;
			case LEFT:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						m[i][j] = opm[i][j];
					}
				}
				break;
			case RIGHT:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						m[i][m.length - j - 1] = opm[i][j];
					}
				}
				break;
			default:
				break;
		}
		return sum;
	}

	/**
	 * row must be a real row index, because there is no -1 whole-board case here. A line can move
	 * when a coin directly follows an empty cell, or when some run of two or more coins sums to a
	 * denomination.
	 */
	private boolean canMove(ShiftD dir, int[][] m, int row) {
		int st = row;
		int end = row + 1;
		if (dir.equals(ShiftD.UP)) {
			st = m.length - row - 1;
			end = st + 1;
		}

		int[][] opm = new int[m.length][m.length];

		int i,j;
		for (i = 0; i < m.length; i++) {
			for (j = 0; j < m.length; j++) {
				opm[i][j] = m[i][j];
			}
		}

		switch (dir) {
			case UP:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[m.length - j - 1][i] = m[i][j];
					}
				}
				break;
			case DOWN:
				for (i = 0;i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[j][m.length - i - 1] = m[i][j];
					}
				}
				break;
			case RIGHT:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[i][m.length - j - 1] = m[i][j];
					}
				}
				break;
			default:
				break;
		}
		int c;
		for (i = st; i < end; i++) {
			// leftElm holds the previous cell, so a coin right after an empty cell means the line
			// can slide; at j=0 this test cannot fire.
			int leftElm = opm[i][0];
			for (j = 0; j < opm.length; j++) {
				if (leftElm == 0 && opm[i][j] != 0) {
					return true;
				}
				leftElm = opm[i][j];
				// Any run of two or more coins from j that sums to a denomination allows a merge,
				// even across gaps.
				for (c = opm.length - j; c > 1; c--) {
					int cmb = hasCombo(opm, j, i, c);
					if (cmb != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same test as the line version, but over every line of the rotated board.
	 */
	private boolean canMove(ShiftD dir, int[][] m) {
		int[][] opm = new int[m.length][m.length];

		int i,j;
		for (i = 0; i < m.length; i++) {
			for (j = 0; j < m.length; j++) {
				opm[i][j] = m[i][j];
			}
		}
		switch (dir) {
			case UP:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[m.length - j - 1][i] = m[i][j];
					}
				}
				break;
			case DOWN:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[j][m.length - i - 1] = m[i][j];
					}
				}
				break;
			case RIGHT:
				for (i = 0; i < m.length; i++) {
					for (j = 0; j < m.length; j++) {
						opm[i][m.length - j - 1] = m[i][j];
					}
				}
				break;
			default:
				break;
		}
		int c;
		for (i = 0; i < opm.length; i++) {
			int leftElm = opm[i][0];
			for (j = 0; j < opm.length; j++) {
				if (leftElm == 0 && opm[i][j] != 0) {
					return true;
				}
				leftElm = opm[i][j];
				for (c = opm.length - j; c > 1; c--) {
					int cmb = hasCombo(opm, j, i, c);
					if (cmb != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Records a coin appearing at (i,j) and raises drawAppear.
	 */
	private void addAppearTransition(ShiftD dir, int len, int i, int j, int val) {
		Transition t = new Transition(dir, len, i, j, val);
		appearTs.add(t);
		drawAppear = true;
	}
	/**
	 * Coordinates are in the rotated left-shift frame, with dir passed along. When an existing
	 * transition without opacity ends where this one starts, its end moves to this one's end
	 * instead of a new step being added.
	 */
	private void addShiftTransition(ShiftD dir, int len, int i, int j, int ni, int nj, int val) {
		Transition t = new Transition(dir, len, i, j, ni, nj, val);
		boolean exist = false;
		for (int n = 0; n < shiftTs.size; n++) {
			if (shiftTs.get(n).ei == t.si && shiftTs.get(n).ej == t.sj && !shiftTs.get(n).opacity) {
				exist = true;
				shiftTs.get(n).ei = t.ei;
				shiftTs.get(n).ej = t.ej;
			}
		}
		if (!exist) {
			t.start();
			shiftTs.add(t);
			drawShift = true;
		}
	}


	/**
	 * True when n2 comes directly before n1 in the mode's table; for example, RUB isPrev(10, 5) is
	 * true.
	 */
	public boolean isPrev(int n1, int n2) {
		switch (mode) {
		case USD:
			for (int i = 1; i < usds.length; i++) {
				if (usds[i] == n1 && usds[i-1] == n2)
					return true;
			}
			break;
		case RUB:
			for (int i = 1; i < rubs.length; i++) {
				if (rubs[i] == n1 && rubs[i-1] == n2)
					return true;
			}
			break;
		case EUR:
			for (int i = 1; i < eurs.length; i++) {
				if (eurs[i] == n1 && eurs[i-1] == n2)
					return true;
			}
			break;
		}
		return false;
	}

	/**
	 * True when n2 comes directly after n1; for example, USD isNext(10, 25) is true.
	 */
	public boolean isNext(int n1, int n2) {
		switch (mode) {
		case USD:
			for (int i = 0; i < usds.length - 1; i++) {
				if (usds[i] == n1 && usds[i+1] == n2)
					return true;
			}
			break;
		case RUB:
			for (int i = 0; i < rubs.length - 1; i++) {
				if (rubs[i] == n1 && rubs[i+1] == n2)
					return true;
			}
			break;
		case EUR:
			for (int i = 0; i < eurs.length - 1; i++) {
				if (eurs[i] == n1 && eurs[i+1] == n2)
					return true;
			}
			break;
		}
		return false;
	}

	/** Returns the denomination formed by the cells of the row, or -1 if they form none. */
	public int hasCombo(int[][] m, int start, int row, int limit) {
		// Sums cells start..start+limit-1 of the row, zeros included, so the caller must keep
		// start+limit within the row; fewer than two coins never form a combo.
		int sum = 0;
		int elms = 0;
		for (int i = start; i < start + limit; i++) {
			sum += m[row][i];
			if (m[row][i] != 0) {
				elms++;
			}
		}
		if (elms < 2) {
			sum = -1;
		} else {
			// Each list omits the mode's smallest coin, since two coins always add up to more than
			// it. EUR 5,5 gives 10 and 5,5,10 gives 20, while USD 5,10 gives 15, which is not in
			// the list.
			switch (mode) {
			case USD:
				switch (sum) {
				case 10:
					return sum;
				case 25:
					return sum;
				case 50:
					return sum;
				case 100:
					return sum;
				case 200:
					return sum;
				case 500:
					return sum;
				case 1000:
					return sum;
				case 2000:
					return sum;
				case 5000:
					return sum;
				case 10000:
					return sum;
				}
				break;
			case RUB:
				switch (sum) {
				case 2:
					return sum;
				case 5:
					return sum;
				case 10:
					return sum;
				case 50:
					return sum;
				case 100:
					return sum;
				case 500:
					return sum;
				case 1000:
					return sum;
				case 5000:
					return sum;
				}
				break;
			case EUR:
				switch (sum) {
				case 10:
					return sum;
				case 20:
					return sum;
				case 50:
					return sum;
				case 100:
					return sum;
				case 200:
					return sum;
				case 500:
					return sum;
				case 1000:
					return sum;
				case 2000:
					return sum;
				case 5000:
					return sum;
				case 10000:
					return sum;
				case 20000:
					return sum;
				case 50000:
					return sum;
				}
				break;
			}
			sum = -1;
		}
		return sum;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Prints a square board to standard output, one row per line.
	 */
	public void printM(String ttl, int[][] m) {
		System.out.println(ttl);
		for (int i = 0; i < m.length; i++) {
			for (int j = 0; j < m.length; j++) {
				System.out.print("  " + m[i][j]);
			}
			System.out.println("  ");
		}
	}

	/**
	 * Returns the live array, so callers see, and can change, the board directly.
	 */
	public int[][] getMatrix() {
		return matrix;
	}

	public Array<Transition> getShiftTs() {
		return shiftTs;
	}
	public Array<Transition> getAppearTs() {
		return appearTs;
	}

	/**
	 * Acknowledges the win popup; won skips its side effects from then on.
	 */
	public void knowWon() {
		knowWon = true;
		showWon = false;
	}
	public void knowGO() {
		knowGO = true;
		showGO = false;
	}

	public boolean isShowWon() {
		return showWon;
	}
	public boolean isShowGO() {
		return showGO;
	}

	/**
	 * True when the board equals prevM, or when prevM is null. Right after popMatrix both refer to
	 * the same array, so this stays true until the next shift.
	 */
	public boolean samePrev() {
		if (prevM != null) {
			for (int i = 0; i < matrix.length; i++) {
				for (int j = 0; j < matrix.length; j++) {
					if (matrix[i][j] != prevM[i][j]) {
						return false;
					}
				}
			}
		}
		return true;
	}

}
