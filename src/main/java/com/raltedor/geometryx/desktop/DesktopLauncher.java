package com.raltedor.geometryx.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.raltedor.geometryx.Main;

/**
 * Starts the game on the desktop in a portrait 9:16 window.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 360;
		config.height = 640;
		new LwjglApplication(new Main(new DesktopActionResolver()), config);
	}
}
