package com.raltedor.geometryx.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The stage shared by all screens. isActor tells whether the last touch went down on a visible
 * actor, so the game screens can tell a button press from a tap on the playfield.
 */
public class MyStage extends Stage {

	public boolean isActor;

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector2 stageCoords = screenToStageCoordinates(new Vector2(screenX, screenY));
		isActor = hit(stageCoords.x, stageCoords.y, true) != null;
		return super.touchDown(screenX, screenY, pointer, button);
	}
}
