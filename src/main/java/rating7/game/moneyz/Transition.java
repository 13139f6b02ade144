/*
 * Animates one tile on a square board, either sliding from a start cell to an end cell or fading
 * in on a single cell. Each constructor converts the caller's (i, j) coordinates for shift
 * direction d into board row and column: LEFT keeps them, RIGHT mirrors the column, and UP and
 * DOWN transpose them with a mirror. After start, draw turns progress into pixel positions and
 * moves the tile linearly. For fade-ins it also uses that progress as alpha, and it draws the
 * atlas region named pref plus value. sound stores a pending value, with -1 meaning none.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.TimeUtils;

public class Transition {
	
	public Transition(GameDesk.ShiftD d, int len, int i, int j, int nI, int nJ, int v) {
		length = len;
		switch(d) {
			case UP:
				// UP example: with len 4, i=0 and j=2 give row si=2 and column sj=3.
				si = j;
				sj = len-i-1;
				ei = nJ;
				ej = len-nI-1;
				break;
			case DOWN:
				si = len-j-1;
				sj = i;
				ei = len-nJ-1;
				ej = nI;
				break;
			case LEFT:
				si = i;
				sj = j;
				ei = nI;
				ej = nJ;
				break;
			case RIGHT:
				si = i;
				sj = len-j-1;
				ei = nI;
				ej = len-nJ-1;
				break;
			default:
				break;
		}
		value = v;
		opacity = false;
	}
	
	// Tile appearing in place: fades in without moving
	public Transition(GameDesk.ShiftD d, int len, int i, int j, int v) {
		length = len;
		switch(d) {
			case UP:
				ei = si = j;
				sj = ej = len-i-1;
				break;
			case DOWN:
				ei = si = len-j-1;
				ej = sj = i;
				break;
			case LEFT:
				ei = si = i;
				ej = sj = j;
				break;
			case RIGHT:
				ei = si = i;
				sj = ej = len-j-1;
				break;
			default:
				break;
		}
		// Fade-ins last 40 ms instead of the default 120.
		dur = 40;
		opacity = true;
		value = v;
	}
	
	public void addSound(int s) { sound = s; }
	public void soundPlayed() { sound = -1; }
	
	public void draw(SpriteBatch batch, TextureAtlas atlas, float wdh, float ofs, float oX, float oY, String pref) {
		if(TimeUtils.millis() - started >= dur)
			ended = true;
		// Nothing is drawn before start sets a time or when the tile value is 0.
		if(started != -1 && value != 0) {
			// Rows are flipped because y grows upward: with length 4, wdh 100 and ofs 10, row 0
			// gives y = 3*100 + 4*10 = 340.
			startX = sj*wdh + (sj+1)*ofs;
			startY = (length-si-1)*wdh + (length-si)*ofs;
			endX = ej*wdh + (ej+1)*ofs;
			endY = (length-ei-1)*wdh + (length-ei)*ofs;

			float op = 1f;
			// Progress runs from 0 to 1; with dur 120, 60 ms after start gives k = 0.5, and it is
			// clamped to 1 afterwards.
			float k = (float) ( (double) (TimeUtils.millis() - started) / dur);
			if(TimeUtils.millis() - started >= dur)
				k = 1f;
			if(opacity)
				op = k;
			batch.setColor(1f, 1f, 1f, op);
			float x = startX + k*(endX-startX) + oX;
			float y = startY + k*(endY-startY) + oY;
			batch.draw(atlas.findRegion(pref+value), x, y, wdh, wdh);
		}
	}
	
	public void start() {
		started = TimeUtils.millis();
	}
	
	public float startOp = 0, endOp = 1;
	public boolean opacity = false;
	public boolean ended = false;
	public int value;
	public int ei, si, ej, sj;
	public long started = -1;
	public long dur = 120;
	public int length;
	public float startX, endX, startY, endY;
	public int sound = -1;

}
