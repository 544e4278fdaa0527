/*
 * Integer room codes: -1 for 单机场, 1 to 3 for the three P-prefixed rooms.
 */
package mt.abc.game.model.room;

public interface RoomType {

	public static final int 单机场 = -1;

	public static final int P大众场 = 1;

	public static final int P精英场 = 2;

	public static final int P大师场 = 3;
}
