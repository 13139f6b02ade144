/*
 * Draws the main menu each frame in one sprite batch pass: background and title bar, the buttons
 * built by MenuController, the help overlay when the controller's showInfo is set, and a fading
 * splash cover on top. The controller owns the button list and handles input, so this screen only
 * reads its state, and show() routes input to it. Draw order sets the layering, so the splash,
 * drawn last, hides everything under it while it fades. The batch, font and glyph layout are
 * shared with the rest of the game, so colours and font scale are reset after each use.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

public class MenuScreen implements Screen{
    /**
     * Time of the first show() in milliseconds; −1 means not yet shown. The splash stays opaque
     * for 100 ms, then fades over duration ms.
     */
    private long started = -1;
    private long duration = 700;

    private final Moneyz game;
    private MenuController menuController;
    private Array<GameButton> buttons;

    private float screenWidth;
    private float screenHeight;

    public MenuScreen(Moneyz game) {
        this.game = game;

        menuController = new MenuController(game);
        buttons = menuController.getButtons();

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }

    @Override
    public void show() {
        // Only the first show sets the time, so coming back to the menu from a game does not
        // replay the fade.
        if(started == -1) started = TimeUtils.millis();
        game.ml.showBanner(true);
        game.ml.showInter();
        // Input is handed to the controller each time the screen is shown, since another screen
        // may have set a different processor.
        Gdx.input.setInputProcessor(menuController);
    }

    @Override
    public void render(float delta) {
        game.batch.begin();

        game.batch.setColor(Color.valueOf("2C3E50FF"));
        game.batch.draw(game.atl.findRegion("rounded"), 0,0,screenWidth,screenHeight);
        game.batch.setColor(Color.valueOf("22313FFF"));
        // The title bar is one seventh of the screen width tall and sits at the top edge.
        game.batch.draw(game.atl.findRegion("rounded"), 0, screenHeight - screenWidth/7,screenWidth,screenWidth/7);
        String title = "CASH PUZZLE";
        game.smf.setColor(Color.valueOf("ffffffdd"));
        game.gLay.setText(game.smf, title);
        // The font draws from the top of its text, so adding half the text height to the bar's
        // middle line, screenHeight − screenWidth/14, centres the title in the bar.
        game.smf.draw(game.batch,game.gLay,screenWidth/2 - game.gLay.width/2,screenHeight - screenWidth/14 + game.gLay.height/2);
        game.smf.setColor(Color.valueOf("ffffffff"));

        game.batch.setColor(Color.WHITE);
        // buttons:
        for(int i =0; i<buttons.size; i++){
            GameButton button = buttons.get(i);
            if(!button.hidden) {
                for (int j = 0; j < button.texs.length; j++){
                    // A toggled button's first texture is tinted black at 0.7 alpha; the tint is
                    // reset right after so the other textures draw untinted.
                    if (button.toggled && j == 0) {
                        game.batch.setColor(0, 0, 0, 0.7f);
                    }
                    // Each texture is scaled by its scs factor about the button's centre: a 100 px
                    // button at scale 0.8 draws 80 px wide from pos.x + 50 − 40 = pos.x + 10.
                    game.batch.draw(game.atl.findRegion(button.texs[j]),
                            button.pos.x + button.size.x / 2 - button.size.x*button.scs[j].x / 2,
                            button.pos.y + button.size.y / 2 - button.size.y*button.scs[j].y / 2,
                            button.size.x*button.scs[j].x, button.size.y*button.scs[j].y);
                    if (button.toggled && j == 0) {
                        game.batch.setColor(1f, 1f, 1f, 1f);
                    }
                }
                if(button.text!="") {
                    game.smf.setColor(Color.valueOf("ffffffee"));
                    game.gLay.setText(game.smf, button.text);
                    // The label is centred on the button using the measured layout width and
                    // height.
                    game.smf.draw(game.batch, game.gLay, button.pos.x + button.size.x / 2 - game.gLay.width / 2,
                            button.pos.y + button.size.y / 2 + game.gLay.height / 2);
                    game.smf.setColor(Color.WHITE);
                }
            }
        }

        //help screen
        if(menuController.showInfo){
            // The overlay fills the whole screen, so the buttons drawn above are covered.
            game.batch.setColor(Color.valueOf("22313fff"));
            game.batch.draw(game.atl.findRegion("rounded"), 0,0,screenWidth,screenHeight);
            game.batch.setColor(Color.valueOf("ffffffff"));
            // Text wraps at 18/20 of the width and starts at screenWidth/20, leaving a
            // one-twentieth margin on each side, one line height below the top.
            game.gLay.setText(game.smf, "- You can swipe whole field or single line. Change it with swipe button.\n- To get bigger value it's summ must be in one line (order is irrelevant). \nExamples:",
                    Color.valueOf("ffffffee"),18*screenWidth/20,Align.left,true);
            game.smf.draw(game.batch,game.gLay,screenWidth/20,screenHeight - game.smf.getLineHeight());
            // Tile size is the space left under the text split into eight, capped at
            // screenWidth/5.5 so the widest example row, 4.7 cells, fits across. With 960 px left
            // on a 720 px wide screen, cell = min(120, ≈131) = 120.
            float cell = (screenHeight - game.smf.getLineHeight()*2 - game.gLay.height)/8;
            cell = Math.min(cell, screenWidth/5.5f);
            float y = screenHeight - game.gLay.height - game.smf.getLineHeight()*2 - cell;
            float savedScaleX = game.smf.getData().scaleX;
            float savedScaleY = game.smf.getData().scaleY;
            // Captions use half the font scale; the saved scale is put back afterwards because the
            // same font draws all other text.
            game.smf.getData().setScale(0.5f*savedScaleX,0.5f*savedScaleY);
            game.gLay.setText(game.smf, "0.10$");
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + cell/2 - game.gLay.width/2,y + cell + game.gLay.height);
            // Tiles sit at 0, 1.1 and 2.2 cells, '=' is centred at 3.45 cells and the result tile
            // starts at 3.7 cells; captions use the same offsets.
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + 1.1f*cell + cell/2 - game.gLay.width/2,y + cell + game.gLay.height);
            game.gLay.setText(game.smf, "0.05$");
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + 2.2f*cell + cell/2 - game.gLay.width/2,y + cell + game.gLay.height);
            game.gLay.setText(game.smf, "0.25$");
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + 3.7f*cell + cell/2 - game.gLay.width/2,y + cell + game.gLay.height);
            game.smf.getData().setScale(savedScaleX,savedScaleY);
            // This '=' layout is measured once and reused for all three example rows.
            game.gLay.setText(game.smf, "=");
            game.batch.draw(game.atl.findRegion("u10"),screenWidth/20,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u10"),screenWidth/20 + 1.1f*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u5"),screenWidth/20 + 2.2f*cell,y,cell,cell);
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + 3.45f*cell - game.gLay.width/2, cell/2 + y + game.gLay.height/2);

            game.batch.draw(game.atl.findRegion("u25"),screenWidth/20 + 3.7f*cell,y,cell,cell);
            // Each example row moves down 1.5 cells, leaving half a cell between rows.
            y-= 1.5f*cell;
            game.batch.draw(game.atl.findRegion("r1"),screenWidth/20,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r2"),screenWidth/20 + 1.1f*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r2"),screenWidth/20 + 2.2f*cell,y,cell,cell);
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + 3.45f*cell - game.gLay.width/2, cell/2 + y + game.gLay.height/2);
            game.batch.draw(game.atl.findRegion("r5"),screenWidth/20 + 3.7f*cell,y,cell,cell);
            y-= 1.5f*cell;
            game.batch.draw(game.atl.findRegion("e5"),screenWidth/20,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e10"),screenWidth/20 + 1.1f*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e5"),screenWidth/20 + 2.2f*cell,y,cell,cell);
            game.smf.draw(game.batch,game.gLay,screenWidth/20 + 3.45f*cell - game.gLay.width/2, cell/2 + y + game.gLay.height/2);
            game.batch.draw(game.atl.findRegion("e20"),screenWidth/20 + 3.7f*cell,y,cell,cell);

            game.gLay.setText(game.smf, "Currency chains:");
            y-= game.gLay.height*1.5f;
            game.smf.draw(game.batch, game.gLay, screenWidth/20, y + game.gLay.height/2);
            // Chain tiles are a thirteenth of the text width, so the longest chain, thirteen
            // tiles, spans exactly the wrapped text area.
            cell = 18*screenWidth/20 / 13;
            // Drops below the heading by one and a half text heights plus a tile, since tiles are
            // drawn from their bottom edge.
            y -= game.gLay.height*1.5f + cell;
            game.batch.draw(game.atl.findRegion("u5"),screenWidth/20 + 0*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u10"),screenWidth/20 + 1*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u25"),screenWidth/20 + 2*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u50"),screenWidth/20 + 3*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u100"),screenWidth/20 + 4*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u200"),screenWidth/20 + 5*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u500"),screenWidth/20 + 6*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u1000"),screenWidth/20 + 7*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u2000"),screenWidth/20 + 8*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u5000"),screenWidth/20 + 9*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("u10000"),screenWidth/20 + 10*cell,y,cell,cell);
            y-= 1.5f*cell;
            game.batch.draw(game.atl.findRegion("r1"),screenWidth/20 + 0*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r2"),screenWidth/20 + 1*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r5"),screenWidth/20 + 2*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r10"),screenWidth/20 + 3*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r50"),screenWidth/20 + 4*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r100"),screenWidth/20 + 5*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r500"),screenWidth/20 + 6*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r1000"),screenWidth/20 + 7*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("r5000"),screenWidth/20 + 8*cell,y,cell,cell);
            y-= 1.5f*cell;
            game.batch.draw(game.atl.findRegion("e5"),screenWidth/20 + 0*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e10"),screenWidth/20 + 1*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e20"),screenWidth/20 + 2*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e50"),screenWidth/20 + 3*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e100"),screenWidth/20 + 4*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e200"),screenWidth/20 + 5*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e500"),screenWidth/20 + 6*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e1000"),screenWidth/20 + 7*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e2000"),screenWidth/20 + 8*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e5000"),screenWidth/20 + 9*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e10000"),screenWidth/20 + 10*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e20000"),screenWidth/20 + 11*cell,y,cell,cell);
            game.batch.draw(game.atl.findRegion("e50000"),screenWidth/20 + 12*cell,y,cell,cell);
        }

        // splash screen
        if(started == -1 || TimeUtils.millis() - started < duration + 100){
            // Alpha stays 1 for the first 100 ms, then falls linearly over duration: at 450 ms
            // elapsed, alpha = 1 − 350/700 = 0.5, giving 127 or hex 7f. Elapsed stays below
            // duration + 100 here, so alpha stays above 0.
            float alpha = 1;

            if(TimeUtils.millis() - started >= 100) alpha = 1 - (TimeUtils.millis() - (started+100))/(float) duration;
            int alphInt = (int) (255*alpha);
            String alphHex = Integer.toHexString(alphInt);
            // Color.valueOf needs two hex digits of alpha; a value such as 10 gives "a", padded to
            // "0a".
            if(alphHex.length() < 2) alphHex = "0" + alphHex;

            game.batch.setColor(Color.valueOf("22313f" + alphHex));
            game.batch.draw(game.atl.findRegion("rounded"), 0,0,screenWidth,screenHeight);
            game.batch.setColor(Color.valueOf("ffffff" + alphHex));
            float fitSize;
            // The splash image is a square half the shorter screen side, centred.
            if (screenWidth/2 < screenHeight/2) fitSize = screenWidth/2;
            else fitSize = screenHeight/2;
            game.batch.draw(game.spl,screenWidth/2 - fitSize/2, screenHeight/2 - fitSize/2,fitSize,fitSize);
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

    /**
     * The batch, atlas and font belong to Moneyz, which disposes them in its own dispose().
     */
    @Override
    public void dispose() {

    }
}
