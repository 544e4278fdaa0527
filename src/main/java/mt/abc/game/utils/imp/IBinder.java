/*
 * No-argument callback, used by InfoSettingView after a successful change.
 */
package mt.abc.game.utils.imp;

/**
 * 无参回调
 */
public interface IBinder {
	void doListener();
}
