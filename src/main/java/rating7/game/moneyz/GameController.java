/*
 * Turns arrow keys, taps and swipes into moves and button actions on a GameDesk, and owns the five
 * buttons that GameScreen draws through getButtons. Keys and swipes call GameDesk.shift with a
 * direction and a row or column index, where -1 means the whole board. A successful shift reveals
 * the undo button. Touches are flipped to a bottom-up y for button hit tests, while swipe geometry
 * uses raw touch coordinates. The touched flag links touchDown, touchDragged and touchUp, so one
 * gesture makes at most one shift, and a touch that ends without a shift dismisses a won or
 * game-over overlay.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import rating7.game.moneyz.GameDesk.ShiftD;

public class GameController implements InputProcessor {
	private GameDesk gameDesk;
	private final Moneyz game;

	private boolean touched = false;
	private float startX = 0;
	private float startY = 0;

	private float offsetX;
	private float offsetY;
	private float cellSize;
	private int lineCount;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Height of the top bar and side of the square menu button; GameScreen reads it to draw the
	 * bar. When width/height exceeds 0.75 it is half of offsetY, otherwise a seventh of the screen
	 * width by integer division.
	 */
	float mSize;

	private GameButton menu;
	private GameButton shiftPart;
	private GameButton shiftFull;
	private GameButton undo;
	private GameButton restart;

	/**
	 * Order in which GameScreen draws the buttons; shiftFull and shiftPart share one rectangle and
	 * only one of them is visible at a time.
	 */
	private Array<GameButton> buttons;

	public GameController(Moneyz game, GameDesk gameDesk, float ofX, float ofY,
			float gap, float cell, int lines) {
		this.game = game;
		this.gameDesk = gameDesk;
		this.offsetX = ofX;
		this.offsetY = ofY;
		this.cellSize = cell;
		this.lineCount = lines;
		this.screenHeight = Gdx.graphics.getHeight();
		this.screenWidth = Gdx.graphics.getWidth();

		if ((float) screenWidth / screenHeight > 0.75f)
			this.mSize = offsetY / 2f;
		else
			this.mSize = screenWidth / 7;

		Vector2 size = new Vector2(mSize, mSize);
		Vector2 pos = new Vector2(screenWidth - size.x, screenHeight - size.y);
		String[] texs = new String[] { "rounded2", "menu" };
		Vector2[] scs = new Vector2[] { new Vector2(1f, 1f),
				new Vector2(0.65f, 0.65f) };
		String txt = "";
		this.menu = new GameButton(pos, size, texs, scs, txt);
		
		size = new Vector2(cellSize * lineCount / 2, cellSize * lineCount / 7);
		pos = new Vector2(screenWidth - offsetX - cellSize / lineCount / 4f
				- size.x, offsetY - size.y);
		texs = new String[] { "rounded3" };
		scs = new Vector2[] { new Vector2(1f, 1f) };
		txt = "SWIPE X1";
		this.shiftPart = new GameButton(pos, size, texs, scs, txt);
		// The stored per-mode setting picks the visible toggle: true shows shiftPart, and swipes
		// then move one line; false shows shiftFull.
		if (!game.sd.getPart(gameDesk.getMode()))
			this.shiftPart.hide();
		
		texs = new String[] { "rounded3" };
		txt = "SWIPE ALL";
		this.shiftFull = new GameButton(pos, size, texs, scs, txt);
		if (game.sd.getPart(gameDesk.getMode()))
			this.shiftFull.hide();
		
		// The label's layout width sizes the text-only undo button, which sits at the board's
		// right edge just above its top; restart mirrors it at the left edge.
		this.game.gLay.setText(game.smf, "UNDO");
		size = new Vector2(this.game.gLay.width, cellSize * lineCount / 10);
		pos = new Vector2(offsetX + cellSize * lineCount - size.x
				- this.game.smf.getSpaceXadvance(), offsetY + cellSize * lineCount);
		texs = new String[] {};
		scs = new Vector2[] {};
		txt = "UNDO";
		this.undo = new GameButton(pos, size, texs, scs, txt);

		this.game.gLay.setText(game.smf, "RESTART");
		size = new Vector2(this.game.gLay.width, cellSize * lineCount / 10);
		pos = new Vector2(offsetX + this.game.smf.getSpaceXadvance(), offsetY
				+ cellSize * lineCount);
		texs = new String[] {};
		scs = new Vector2[] {};
		txt = "RESTART";
		this.restart = new GameButton(pos, size, texs, scs, txt);

		this.buttons = new Array<GameButton>();
		this.buttons.add(menu);
		this.buttons.add(shiftFull);
		this.buttons.add(shiftPart);
		this.buttons.add(undo);
		this.buttons.add(restart);

	}

	/**
	 * Stores the geometry that touchDragged uses for line hit tests and re-syncs the toggle
	 * buttons with the saved setting for the current mode.
	 */
	public void updateData(float ofX, float ofY, float gap, float cell,
			int lines) {
		this.offsetX = ofX;
		this.offsetY = ofY;
		this.cellSize = cell;
		this.lineCount = lines;
		if(game.sd.getPart(gameDesk.getMode())){
			shiftPart.show();
			shiftFull.hide();
		}
		else{
			shiftFull.show();
			shiftPart.hide();
		}
			
	}

	@Override
	public boolean keyDown(int keycode) {

		ShiftD dir = null;

		switch (keycode) {
		case Keys.DOWN:
			dir = GameDesk.ShiftD.DOWN;
			break;
		case Keys.UP:
			dir = GameDesk.ShiftD.UP;
			break;
		case Keys.RIGHT:
			dir = GameDesk.ShiftD.RIGHT;
			break;
		case Keys.LEFT:
			dir = GameDesk.ShiftD.LEFT;
			break;
		}
		if (dir != null) {
			// n is the row or column for a partial shift, and -1 shifts the whole board. Holding 1
			// to 5 selects index 0 to 4, and later checks win, so holding 2 and 4 gives 3. An index
			// past the board (5 on a 4x4 board) shifts nothing. The visible button follows, but the
			// setting is not stored.
			int n = -1;
			if (Gdx.input.isKeyPressed(Keys.NUM_1))
				n = 0;
			if (Gdx.input.isKeyPressed(Keys.NUM_2))
				n = 1;
			if (Gdx.input.isKeyPressed(Keys.NUM_3))
				n = 2;
			if (Gdx.input.isKeyPressed(Keys.NUM_4))
				n = 3;
			if (Gdx.input.isKeyPressed(Keys.NUM_5))
				n = 4;

			if (n == -1){
				shiftFull.show();
				shiftPart.hide();
			}
			else{
				shiftPart.show();
				shiftFull.hide();
			}
			if (n < gameDesk.getMatrix().length && gameDesk.shift(dir, n))
				undo.show();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {

		switch (keycode) {
		case Keys.R:
			gameDesk.restart();
			break;
		}

		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		this.touched = true;
		this.startX = screenX;
		this.startY = screenY;

		// While an overlay is up, buttons get no press state, and the touch only serves to dismiss
		// the overlay on release.
		if (!gameDesk.isShowGO() && !gameDesk.isShowWon()) {
			int sX = screenX;
			// libGDX touch y grows downward, but buttons use y-up coordinates.
			int sY = screenHeight - screenY;
			
			for (int i = 0; i < buttons.size; i++) {
				if(!buttons.get(i).hidden)
					buttons.get(i).touchedDown(sX, sY);
			}
		
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		int sX = screenX;
		int sY = screenHeight - screenY;


		if (shiftPart.pressed(sX, sY) && !shiftPart.hidden){
			this.shiftFull.show();
			this.shiftPart.hide();
			game.sd.updatePart(gameDesk.getMode(), false);
		}
		if (shiftFull.pressed(sX, sY) && !shiftFull.hidden){
			this.shiftPart.show();
			this.shiftFull.hide();
			game.sd.updatePart(gameDesk.getMode(), true);
		}
		if (undo.pressed(sX, sY)) {
			gameDesk.popMatrix();
			undo.hide();
		}
		if (restart.pressed(sX, sY))
			gameDesk.restart();
		if (menu.pressed(sX, sY))
			game.menu();

		// touched is still true only if no swipe used this touch. touchDragged does nothing while
		// an overlay is up, so any tap then dismisses it.
		if (touched) {
			if (gameDesk.isShowWon())
				gameDesk.knowWon();
			if (gameDesk.isShowGO())
				gameDesk.knowGO();
		}

		this.touched = false;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (!gameDesk.isShowGO() && !gameDesk.isShowWon()) {
			// A hidden shiftFull means partial mode is on, so the visible button doubles as the
			// mode flag.
			boolean part = this.shiftFull.hidden;
			// The minimum travel on either axis is a tenth of the screen width by integer
			// division: a width of 1080 gives 108.
			float step = screenWidth / 10;
			int n = -1;

			// A drag is horizontal when only the x travel reaches step, or both do and x exceeds
			// y. The vertical branch mirrors this, so equal x and y travel triggers neither and
			// the gesture goes on.
			if (touched) {
				// right/left
				if ((Math.abs(startX - screenX) >= (step)
						&& Math.abs(startY - screenY) < (step))
						|| (Math.abs(startX - screenX) >= (step)
								&& Math.abs(startY - screenY) >= (step) && Math
								.abs(startX - screenX) > Math.abs(startY
								- screenY))) {

					ShiftD dir;
					if (startX - screenX > 0)
						dir = ShiftD.LEFT;
					else
						dir = ShiftD.RIGHT;

					// Only a swipe that starts inside the board picks a row, counted from the top
					// in touch coordinates. With cellSize 100 and lineCount 5 the divisor is 125,
					// so a start 260 past offsetY gives floor(2.08) = 2.
					if (startY > offsetY
							&& startY < offsetY + cellSize * lineCount
							&& startX > offsetX
							&& startX < offsetX + cellSize * lineCount)
						n = (int) Math
								.floor((startY - offsetY)
										/ (cellSize + (cellSize / (lineCount - 1))));
					// Full mode forces n to -1; in partial mode a swipe that starts off the board
					// shifts nothing. Either way touched is cleared, so the rest of the drag and
					// the release do nothing more.
					if (!part || n != -1) {
						if (!part)
							n = -1;
						if (gameDesk.shift(dir, n))
							undo.show();
						this.touched = false;
					} else
						this.touched = false;

				} else if ((Math.abs(startX - screenX) < (step) && Math
						.abs(startY - screenY) >= (step))
						|| (Math.abs(startX - screenX) >= (step)
								&& Math.abs(startY - screenY) >= (step) && Math
								.abs(startX - screenX) < Math.abs(startY
								- screenY))) {

					ShiftD dir;
					if (startY - screenY > 0)
						dir = ShiftD.UP;
					else
						dir = ShiftD.DOWN;
					if (startY > offsetY
							&& startY < offsetY + cellSize * lineCount
							&& startX > offsetX
							&& startX < offsetX + cellSize * lineCount)
						n = (int) Math
								.floor((startX - offsetX)
										/ (cellSize + (cellSize / (lineCount - 1))));
					if (!part || n != -1) {
						if (!part)
							n = -1;
						if (gameDesk.shift(dir, n))
							undo.show();
						this.touched = false;
					} else
						this.touched = false;
				}
			}
		
		}
		return false;
	}

	

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Runs each frame before drawing: it lets the desk check for a win, and it hides undo once
	 * gameOver returns true.
	 */
	public void update(float delta){
		gameDesk.won();
		if(gameDesk.gameOver())
			undo.hide();
	}
	
	public void hideUndo() {
		this.undo.hide();
	}

	public void showUndo() {
		this.undo.show();
	}

	public Array<GameButton> getButtons(){
		return buttons;
	}
	
}
