package rating7.game.moneyz.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import rating7.game.moneyz.Moneyz;

/**
 * Starts the game in a portrait window, as the layout is made for phones.
 */
public class DesktopLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Moneyz");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new Moneyz(new DesktopListener()), config);
    }
}
