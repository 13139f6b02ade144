package rating7.game.moneyz;

import com.badlogic.gdx.math.Vector2;

/**
 * A rectangle placed from the bottom-left, drawn by the screens with its textures (each scaled by
 * the scs entry at the same index) and its text. A touch-down inside arms it (toggled, drawn
 * darkened); only a release inside an armed button counts as a press.
 */
public class GameButton {
    Vector2 pos;
    Vector2 size;
    String[] texs;
    Vector2[] scs;
    String text;

    boolean hidden = false;
    boolean toggled = false;

    public GameButton(Vector2 pos, Vector2 size, String[] texs, Vector2[] scs, String text) {
        this.pos = pos;
        this.size = size;
        this.texs = texs;
        this.scs = scs;
        this.text = text;
    }

    public void hide() { hidden = true; }
    public void show() { hidden = false; }

    public void touchedDown(float x, float y) {
        toggled = inside(x, y);
    }

    /**
     * Always disarms, so a press that slid off the button does nothing.
     */
    public boolean pressed(float x, float y) {
        boolean p = toggled && inside(x, y);
        toggled = false;
        return p;
    }

    private boolean inside(float x, float y) {
        return x >= pos.x && x <= pos.x + size.x && y >= pos.y && y <= pos.y + size.y;
    }
}
