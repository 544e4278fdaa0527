/*
 * Maps a seat index to one of three fixed screen spots, each carrying its own position code and a
 * libGDX Vector2 coordinate.
 */
package mt.abc.game.model.room;

import com.badlogic.gdx.math.Vector2;

public enum RoomPosition {

	Right(1, new Vector2(1070, 335)),
	Left(2, new Vector2(30, 335)),
	Default(0, new Vector2(30, 0));

	public int position = 0;
	public Vector2 xyPos = null;

	RoomPosition(int p, Vector2 x) {
		position = p;
		xyPos = x;
	}

	public static int[][] gamePos = new int[][] { { 0, 2, 1 }, { 1, 0, 2 }, { 2, 1, 0 } };

	/**
	 * Input 1 yields Left, whose code is 2, and input 2 yields Right, whose code is 1, so the
	 * input is not the returned code; any other value, including 0 and negatives, yields Default.
	 */
	public static RoomPosition checkPosition(int i) {
		RoomPosition tempPosition = RoomPosition.Default;
		switch (i) {
		case 1:
			tempPosition = RoomPosition.Left;
			break;
		case 2:
			tempPosition = RoomPosition.Right;
			break;
		default:
			tempPosition = RoomPosition.Default;
			break;
		}
		return tempPosition;
	}
}
