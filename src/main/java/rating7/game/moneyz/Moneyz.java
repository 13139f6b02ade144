/*
 * Holds the resources and screens shared across the game and switches between them. create() shows
 * SplashScreen first. init() must then run with the assets already loaded into aManager, because
 * it fetches them from there; it builds the font and creates both screens before showing the menu.
 * start() and menu() switch screens, and each play method plays its sound only when the saved
 * sound flag is on.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class Moneyz extends Game {
    SpriteBatch batch;
    Texture spl;
    Sound flick;
    Sound billy;
    Sound coiny;

    BitmapFont smf;
    BitmapFont bigf;
    GlyphLayout gLay;

    SaveData sd;
    AssetManager aManager;

    GameScreen gs;
    MenuScreen ms;

    MoneyzListener ml;

    TextureAtlas atl;

    SplashScreen ss;

    public Moneyz(MoneyzListener _ml){
        aManager = new AssetManager();
        gLay = new GlyphLayout();
        ml = _ml;
    }

    @Override
    public void create() {
        ss = new SplashScreen(this);
        setScreen(ss);
    }

    public void init(){
        ml.inito();

        atl= aManager.get("atlas.atlas",TextureAtlas.class);

        billy = aManager.get("billy.mp3",Sound.class);
        coiny = aManager.get("coiny.mp3",Sound.class);
        flick = aManager.get("flick.mp3",Sound.class);

        int screenHeight = Gdx.graphics.getHeight();
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        FileHandle fontFile = Gdx.files.internal("rbc.ttf");
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
        // The font is rasterised large, at one eighth of the screen height, then scaled by 1/3.5:
        // on a 1120 px screen that is 140 px glyphs drawn at 40 px. Only the listed characters
        // exist in it.
        parameter.size = screenHeight/8;
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.',+-=_!?()^:/*$₽€";
        smf = generator.generateFont(parameter);
        generator.dispose();
        smf.getData().setScale(1/3.5f);

        // MenuScreen's controller reads the shared glyph layout's height while laying out, so any
        // text laid out before this point changes the menu spacing.
        gs = new GameScreen(this);
        ms = new MenuScreen(this);

        setScreen(ms);
    }

    public void playBilly(){if(sd.sound)billy.play(0.7f);}
    public void playCoiny(){if(sd.sound)coiny.play(0.5f);}
    public void playFlick(){if(sd.sound)flick.play(0.8f);}
    /**
     * Passes the mode to gs.start before setScreen makes the game screen current.
     */
    public void start(GameDesk.GM gm){gs.start(gm); setScreen(gs);}
    public void menu(){setScreen(ms);}

    @Override
    public void render() {
        // Clears to 34, 49, 63, the same colour as hex 22313F used by the title bar and splash
        // cover.
        Gdx.gl.glClearColor((float) 34/255, (float) 49/255, (float) 63/255, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
    }
	
	@Override
	public void dispose () {
		// Settings are saved before anything is disposed.
		sd.save();
		// Closed during the splash, before init: only the batch has been made.
		if (atl == null) {
			batch.dispose();
			return;
		}
        flick.dispose();
        coiny.dispose();
        billy.dispose();
        batch.dispose();
        atl.dispose();
        smf.dispose();
	}
}
