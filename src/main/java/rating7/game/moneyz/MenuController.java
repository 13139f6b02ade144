/*
 * Builds the main menu's buttons from the screen size and turns touches on them into actions:
 * starting a game mode, opening leaderboards, toggling sound, opening the help overlay or exiting.
 * The constructor lays out every button once. MenuScreen draws the same Array, which it gets
 * through getButtons, and reads showInfo to decide whether to draw the help overlay. Touch-down
 * only forwards points to the visible buttons, while touch-up picks the action; both flip y so
 * that button positions use a bottom-left origin.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class MenuController implements InputProcessor {

    private final Moneyz game;

    private GameButton playRub;
    private GameButton playUsd;
    private GameButton playEur;
    private GameButton myc;
    private GameButton leaderboards;
    private GameButton soundOn;
    private GameButton soundOff;
    private GameButton info;
    private GameButton exit;

    private Array<GameButton> buttons;

    private float screenWidth;
    private float screenHeight;

    /**
     * Package-visible so MenuScreen can read it; while true, the next touch-up only closes the
     * overlay and no menu button reacts.
     */
    boolean showInfo = false;

    public MenuController(Moneyz game){
        this.game = game;
        screenHeight = Gdx.graphics.getHeight();
        screenWidth = Gdx.graphics.getWidth();

        // set buttons:
        //12 parts over vertical, 1 is total button height
        float rowHeight = screenHeight/12;
        //side of a square button
        float buttonSize = screenHeight / 9f;
        // menu top
        float topY = screenHeight/2 + ((rowHeight*5) + buttonSize)/2;

        // games buttons:
        // 3 in one row
        // vertical - center, one row
        Vector2 size = new Vector2(buttonSize,buttonSize);
        // The menu block is five rows plus one square button tall, centred vertically. On a 1200
        // px high screen: rowHeight 100, buttonSize ≈ 133, topY = 600 + (500 + 133)/2 ≈ 917, so
        // this middle square sits at y ≈ 917 − 133 − 100 ≈ 683, one row below the top label.
        Vector2 pos = new Vector2(screenWidth/2 - size.x/2, topY - size.y - rowHeight);
        String[] texs = {"r1"};
        Vector2[] scs = {new Vector2(1,1)};
        String txt = "";
        playRub = new GameButton(pos,size,texs,scs,txt);

        // Side squares sit one button width plus a gap from the middle one; the gap is rowHeight
        // minus the height of whatever text the shared layout last measured, so it depends on
        // layout state at construction.
        pos = new Vector2(screenWidth/2 - 1.5f*size.x - (rowHeight-game.gLay.height), topY - size.y - rowHeight);
        texs = new String[] {"u100"};
        playUsd = new GameButton(pos,size,texs,scs,txt);

        pos = new Vector2(screenWidth/2 + size.x/2 + (rowHeight-game.gLay.height), topY - size.y - rowHeight);
        texs = new String[] {"e100"};
        playEur = new GameButton(pos,size,texs,scs,txt);

        // text buttons
        // 4 in column
        // vertical - based on game buttons
        size = new Vector2(screenWidth/2, rowHeight);
        // Text buttons are half the screen wide and one row tall; this label row is offset from
        // topY by half that same gap.
        pos = new Vector2(screenWidth/2 - size.x/2, topY - rowHeight + (rowHeight-game.gLay.height)/2);
        texs = new String[] {}; // no image
        scs = new Vector2[] {};
        txt = "MAKE YOUR CHOICE:";
        myc = new GameButton(pos,size,texs,scs,txt);

        // Each further row drops one more rowHeight below the squares, so leaderboards, sound,
        // info and exit fill rows two to five.
        pos = new Vector2(screenWidth/2 - size.x/2, topY - buttonSize - 2*rowHeight - (rowHeight-game.gLay.height)/2);
        txt = "LEADERBOARDS";
        leaderboards = new GameButton(pos,size,texs,scs,txt);

        pos = new Vector2(screenWidth/2 - size.x/2, topY - buttonSize - 3*rowHeight - (rowHeight-game.gLay.height)/2);
        txt = "SOUND: ON";
        soundOn = new GameButton(pos,size,texs,scs,txt);
        if(!game.sd.sound) soundOn.hide();

        // same button as above
        txt = "SOUND: OFF";
        // Shares soundOn's position; only one of the pair starts visible, chosen from the saved
        // sound flag, so the same spot reads ON or OFF.
        soundOff = new GameButton(pos,size,texs,scs,txt);
        if(game.sd.sound) soundOff.hide();

        pos = new Vector2(screenWidth/2 - size.x/2, topY - buttonSize - 4*rowHeight - (rowHeight-game.gLay.height)/2);
        txt = "INFO";
        info = new GameButton(pos,size,texs,scs,txt);

        pos = new Vector2(screenWidth/2 - size.x/2, topY - buttonSize - 5*rowHeight - (rowHeight-game.gLay.height)/2);
        txt = "EXIT";
        exit = new GameButton(pos,size,texs,scs,txt);

        // This order is the drawing and touch-down order; later entries are drawn over earlier
        // ones.
        buttons = new Array<>();
        buttons.add(myc);
        buttons.add(playEur);
        buttons.add(playUsd);
        buttons.add(playRub);
        buttons.add(soundOff);
        buttons.add(soundOn);
        buttons.add(info);
        buttons.add(leaderboards);
        buttons.add(exit);

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        for(int i =0; i<buttons.size; i++) {
            // screenHeight − screenY turns the top-left touch origin into the bottom-left origin
            // of button positions; hidden buttons get no touch-down.
            if (!buttons.get(i).hidden) buttons.get(i).touchedDown(screenX, screenHeight-screenY);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(!showInfo) {
            // A play button starts its GM mode through game.start, which also switches to the game
            // screen.
            if (playEur.pressed(screenX, screenHeight - screenY)) game.start(GameDesk.GM.EUR);
            if (playUsd.pressed(screenX, screenHeight - screenY)) game.start(GameDesk.GM.USD);
            if (playRub.pressed(screenX, screenHeight - screenY)) game.start(GameDesk.GM.RUB);

            if (leaderboards.pressed(screenX, screenHeight - screenY)) {
                game.ml.showScores();
            }

            // The two sound buttons swap visibility together with the flag, so the visible label
            // follows game.sd.sound.
            if (soundOff.pressed(screenX, screenHeight - screenY)) {
                game.sd.sound = true;
                soundOn.show();
                soundOff.hide();
            }

            if (soundOn.pressed(screenX, screenHeight - screenY)) {
                game.sd.sound = false;
                soundOff.show();
                soundOn.hide();
            }

            // Opening the overlay hides the banner; MenuScreen picks up showInfo on its next
            // render.
            if (info.pressed(screenX, screenHeight - screenY)) {
                showInfo = true;
                game.ml.showBanner(false);
            }

            if (exit.pressed(screenX, screenHeight - screenY)) Gdx.app.exit();
        }else {
            // Any release while the overlay is open closes it and brings the banner back, wherever
            // it lands.
            showInfo = false;
            game.ml.showBanner(true);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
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

    public Array<GameButton> getButtons(){
        return buttons;
    }
}
