/*
 * Draws the game each frame inside one batch begin/end: background, top bar with title and score,
 * board, animations, grid, controller buttons and overlays. start sizes and centres the board for
 * a mode's line count, starts the desk and hands the geometry to the GameController, which show
 * installs as the input processor. render first lets the controller update the desk. It then draws
 * the board in one of three phases, driven by GameDesk flags: shift transitions, appear
 * transitions, or the static matrix.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import rating7.game.moneyz.GameDesk.GM;

public class GameScreen implements Screen {

	private int lineCount;
	private String pref = "r";
	private final Moneyz game;

	private GameDesk gameDesk;

	private float tileWidth;
	private float tileHeight;
	private float gap;

	private float offsetX;
	private float offsetY;

	private GameController controller;

	private Array<GameButton> buttons;
	
	public GameScreen(Moneyz game) {
		this.game = game;

		gameDesk = new GameDesk(this.game);
		this.tileWidth = 0f;
		this.tileHeight = 0f;
		// Gives a provisional 7-line geometry so the controller can be built here; start replaces
		// it. A tile is a seventh of the shorter side by integer division, shrunk to 70% when
		// width/height is at least 0.75.
		if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth())
			this.tileHeight = this.tileWidth = Gdx.graphics.getWidth() / 7;
		else
			this.tileHeight = this.tileWidth = Gdx.graphics.getHeight()
					/ 7;

		if ((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight() >= 0.75f) {
			this.tileWidth *= 0.7f;
			this.tileHeight *= 0.7f;
		}
		
		this.gap = tileWidth / 7f;
		this.offsetX = Gdx.graphics.getWidth() / 2
				- (tileWidth * 7f / 2f);
		this.offsetY = Gdx.graphics.getHeight() / 2
				- (tileWidth* 7f / 2f);

		this.controller = new GameController(game, gameDesk, offsetX, offsetY,gap, tileWidth, 7);
		this.buttons = controller.getButtons();
	}

	/**
	 * Must run before a game renders, since lineCount stays 0 until then. For example, a 1080x1920
	 * portrait screen with 5 lines gives tiles of 216, gap 43.2, offsetX 0 and offsetY 420.
	 */
	public void start(GM mode){
		switch (mode) {
		case USD:
			this.lineCount = 5;
			break;
		case RUB:
			this.lineCount = 6;
			break;
		case EUR:
			this.lineCount = 5;
			break;
		}

		if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth())
			this.tileHeight = this.tileWidth = Gdx.graphics.getWidth() / lineCount;
		else
			this.tileHeight = this.tileWidth = Gdx.graphics.getHeight()/ lineCount;

		if ((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight() >= 0.75f) {
			this.tileWidth *= 0.7f;
			this.tileHeight *= 0.7f;
		}
		
		this.gap = tileWidth / lineCount;
		this.offsetX = Gdx.graphics.getWidth() / 2
				- (tileWidth * lineCount / 2f);
		this.offsetY = Gdx.graphics.getHeight() / 2
				- (tileWidth * lineCount / 2f);
		
		gameDesk.start(mode);
		controller.updateData(offsetX, offsetY, gap, tileWidth, lineCount);
		if(gameDesk.samePrev())
			controller.hideUndo();
		else
			controller.showUndo();
	}
	
	@Override
	public void show() {
		Gdx.input.setInputProcessor(controller);

		game.ml.showBanner(true);
	}

	@Override
	public void render(float delta) {
		controller.update(delta);
		
		
		
		// pref goes before the cell value to name an atlas region, so a 5 in USD mode is drawn
		// from "u5".
		switch (gameDesk.getMode()) {
		case USD:
			this.pref = "u";
			break;
		case RUB:
			this.pref = "r";
			break;
		case EUR:
			this.pref = "e";
			break;
		}
		Array<Transition> sts = gameDesk.getShiftTs();
		Array<Transition> ats = gameDesk.getAppearTs();
		int[][] m = gameDesk.getMatrix();
		game.batch.begin();

		game.batch.setColor(Color.valueOf("2C3E50FF"));
		game.batch.draw(game.atl.findRegion("rounded"), 0, 0,
				Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		game.batch.setColor(Color.valueOf("22313FFF"));
		game.batch.draw(game.atl.findRegion("rounded"), offsetX + gap / 4f,
				offsetY + gap / 4f , tileWidth * lineCount - gap / 2,
				tileWidth * lineCount - gap / 2);

		game.batch.setColor(Color.WHITE);
		float upRect = controller.mSize;
		game.batch.setColor(Color.valueOf("22313FFF"));
		game.batch.draw(game.atl.findRegion("rounded"), 0,
				Gdx.graphics.getHeight() - upRect, Gdx.graphics.getWidth(),
				upRect);
		String nm = "CASH PUZZLE";
		String sc = "";
		// USD and EUR scores count hundredths, padded to two digits: 1234 shows as "12.34$" and 7
		// as "0.07$". RUB shows the score as it is.
		switch (gameDesk.getMode()) {
		case USD:
			String dec;
			int us = gameDesk.getScore() % 100;
			if (us < 10)
				dec = "0" + us;
			else
				dec = "" + us;
			sc = gameDesk.getScore() / 100 + "." + dec
					+ "$";
			break;
		case RUB:
			sc = gameDesk.getScore() + "\u20BD";
			break;
		case EUR:
			String dec1;
			int es = gameDesk.getScore() % 100;
			if (es < 10)
				dec1 = "0" + es;
			else
				dec1 = "" + es;
			sc = gameDesk.getScore() / 100 + "." + dec1
					+ "\u20AC";
			break;
		}
		
		game.smf.setColor(Color.valueOf("ffffffdd"));
		game.gLay.setText(game.smf, nm);
		game.smf.draw(game.batch, game.gLay, Gdx.graphics.getWidth() / 50,
				Gdx.graphics.getHeight() - upRect / 2f + game.gLay.height / 2f);
		
		game.smf.setColor(Color.valueOf("ffffffff"));
		// With the full screen width and alignment 1, which is libGDX's Align.center, the score is
		// centred in the bar.
		game.gLay.setText(game.smf, sc, Color.valueOf("ffffffdd"),
				Gdx.graphics.getWidth(), 1, false);
		game.smf.draw(game.batch, game.gLay, 0,
				Gdx.graphics.getHeight() - upRect / 2f + game.gLay.height / 2f);

		// An empty transition list drops its phase, which leads to static drawing.
		if (sts.size < 1)
			gameDesk.drawShift = false;
		if (ats.size < 1)
			gameDesk.drawAppear = false;

		game.batch.setColor(Color.WHITE);
		// In phase one the desk is locked and the shift transitions play. Once all have ended, the
		// appear transitions are started, and phase two draws from the next frame.
		if (gameDesk.drawShift) {
			gameDesk.lock();
			boolean ended = true;
			for (int i = 0; i < sts.size; i++) {
				sts.get(i).draw(game.batch, game.atl, tileWidth, gap, offsetX,
						offsetY, pref);
				if (!sts.get(i).ended)
					ended = false;
			}
			if (ended) {
				gameDesk.drawShift = false;
				
				for (int i = 0; i < ats.size; i++) {
					ats.get(i).start();
				}
			}
		} else if (gameDesk.drawAppear) {

			// Phase two keeps drawing the finished shift transitions under the appearing tiles.
			// Sound code 0 calls playCoiny and 1 calls playBilly, each followed by soundPlayed.
			for (int i = 0; i < sts.size; i++) {
				sts.get(i).draw(game.batch, game.atl, tileWidth, gap, offsetX,
						offsetY, pref);
			}

			boolean ended = true;
			for (int i = 0; i < ats.size; i++) {
				if (ats.get(i).sound > -1) {
					if (ats.get(i).sound == 0)
						game.playCoiny();
					if (ats.get(i).sound == 1)
						game.playBilly();
					ats.get(i).soundPlayed();
				}
				ats.get(i).draw(game.batch, game.atl, tileWidth, gap, offsetX,
						offsetY, pref);
				if (!ats.get(i).ended)
					ended = false;
			}

			// When every appear transition has ended, both lists are emptied and the desk is
			// unlocked, so static drawing resumes.
			if (ended) {
				gameDesk.getShiftTs().clear();
				gameDesk.getAppearTs().clear();
				gameDesk.drawShift = false;
				gameDesk.drawAppear = false;
				gameDesk.unlock();
			}
		} else {
			// Row 0 is drawn at the top, since row i sits m.length - i - 1 slots from the bottom.
			// Column j starts after j+1 gaps: with tile 100 and gap 20, column 1 starts at offsetX
			// + 140. The matrix is read as square.
			for (int i = 0; i < m.length; i++) {
				for (int j = 0; j < m.length; j++) {
					if (m[i][j] != 0)
						game.batch.draw(game.atl
								.findRegion(this.pref + m[i][j]), j * tileWidth
								+ (j + 1) * gap + offsetX,
								((m.length - i - 1) * tileHeight)
										+ ((m.length - i - 1) + 1) * gap
										+ offsetY, tileWidth, tileHeight);
				}
			}
		}
		game.batch.setColor(Color.valueOf("67809FFF"));
		// The grid is drawn over the tiles as m.length + 1 strips per axis, each gap/2 thick and
		// centred in its gap.
		for (int i = 0; i < m.length + 1; i++) {

			
			
			game.batch.draw(game.atl.findRegion("rounded"), offsetX + gap / 4f,
					offsetY + gap * i + tileWidth * i + gap / 4.0f, tileWidth
							* (m.length + 1) - gap / 2, gap / 2);
			
			game.batch.draw(game.atl.findRegion("rounded"),
					offsetX + gap * i + tileWidth * i + gap / 4f, offsetY + gap / 4.0f,
					gap / 2, tileWidth * (m.length + 1) - gap / 2);
		}
		
		game.batch.setColor(Color.WHITE);
		for (int i = 0; i < buttons.size; i++) {
			GameButton b = buttons.get(i);
			if(!b.hidden){
				// Each texture layer is scaled by its scs entry about the button centre; a toggled
				// button tints only layer 0, at 70% black.
				for(int j = 0; j < b.texs.length; j++){
					if(b.toggled && j == 0)
						game.batch.setColor(0f, 0f, 0f, 0.7f);
					game.batch.draw(game.atl.findRegion(b.texs[j]), b.pos.x + b.size.x / 2f
							- b.size.x*b.scs[j].x / 2f, b.pos.y + b.size.y / 2f
							- b.size.y*b.scs[j].y / 2f, b.size.x*b.scs[j].x, b.size.y*b.scs[j].y);
					if(b.toggled && j == 0)
						game.batch.setColor(1f, 1f, 1f, 1f);
				}
				if (b.text != "") {
					game.smf.setColor(Color.valueOf("ffffffdd"));
					game.gLay.setText(game.smf, b.text);
					game.smf.draw(game.batch, game.gLay, b.pos.x + b.size.x / 2f
							- (game.gLay.width / 2f), b.pos.y + b.size.y / 2f
							+ (game.gLay.height / 2f));
					game.smf.setColor(Color.WHITE);
				}
			}
				
		}

		// This translucent black dims the board under the overlay's full-screen region.
		game.batch.setColor(Color.valueOf("000000dd"));

		if (gameDesk.isShowWon()) {
			game.batch.draw(game.atl.findRegion("rounded"), 0, 0,
					Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			game.gLay.setText(game.smf, "YOU WON!");
			game.smf.draw(game.batch, game.gLay, Gdx.graphics.getWidth() / 2
					- (game.gLay.width / 2f), Gdx.graphics.getHeight() / 2
					+ (game.gLay.height / 2f));

			game.gLay.setText(game.smf, "PRESS TO CONTINUE");
			game.smf.draw(game.batch, game.gLay, Gdx.graphics.getWidth() / 2
					- (game.gLay.width / 2f), Gdx.graphics.getHeight() / 2
					+ (game.gLay.height / 2f) - 1.5f * game.gLay.height);
		} else if (gameDesk.isShowGO()) {
			game.batch.draw(game.atl.findRegion("rounded"), 0, 0,
					Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			game.gLay.setText(game.smf, "GAME OVER");
			game.smf.draw(game.batch, game.gLay, Gdx.graphics.getWidth() / 2
					- (game.gLay.width / 2f), Gdx.graphics.getHeight() / 2
					+ (game.gLay.height / 2f));
		}
		game.batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
	
}
