/*
 * Shows the splash image while the remaining assets load, then hands control to game.init. show
 * builds the sprite batch, loads splash.png at once, queues the atlas and three sounds, and loads
 * SaveData. render advances loading every frame and calls init only once loading is finished and
 * at least 2*duration (1400 ms) has passed. Meanwhile it draws the splash centred and fading in.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.TimeUtils;

public class SplashScreen implements Screen{
	
	private long started = -1, duration = 700;
	final Moneyz game;
	
	public SplashScreen(Moneyz g) { game = g;}

	@Override
	public void show() {
    	game.batch = new SpriteBatch();
        game.aManager.load("splash.png", Texture.class);
        // Blocks until splash.png is ready, so the get below can return it; the other assets load
        // step by step through update in render.
        game.aManager.finishLoading();
        game.aManager.load("atlas.atlas", TextureAtlas.class);
        game.aManager.load("billy.mp3", Sound.class);
        game.aManager.load("coiny.mp3", Sound.class);
        game.aManager.load("flick.mp3", Sound.class);
        game.spl = game.aManager.get("splash.png", Texture.class);
        game.sd = new SaveData();
        game.sd.load();
	}

	@Override
	public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(game.aManager.update() && TimeUtils.millis()-started >= 2*duration)
            game.init();
        
		if(started == -1)
			started = TimeUtils.millis();
		float op = 1;
		
		// fade in over the first duration
		if(TimeUtils.millis()-started < duration)
			op = (float) (TimeUtils.millis()-started)/duration;

        game.batch.begin();
        game.batch.setPackedColor(Color.toFloatBits(1, 1, 1, op));
        float w;
        // The side is half the smaller screen dimension: on 1080x1920 w is 540 and the image sits
        // at (270, 690).
        if(Gdx.graphics.getWidth()/2 < Gdx.graphics.getHeight()/2)
        	w = Gdx.graphics.getWidth()/2;
        else
        	w = Gdx.graphics.getHeight()/2;
        game.batch.draw(game.spl, Gdx.graphics.getWidth()/2 - w/2f, Gdx.graphics.getHeight()/2 - w/2f, w, w);

        game.batch.end();
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void hide() {}

	@Override
	public void dispose() {}

}
