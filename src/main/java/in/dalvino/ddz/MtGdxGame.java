/*
 * Application entry that creates a sprite batch and default font, publishes itself through
 * Constant.gdxGame and hands rendering to one MtGdxScreen. Each frame renders that screen, then
 * gives SocketIOMgr.dealAction its turn. On desktop it also draws a line showing frame rate and
 * heap use.
 */
package in.dalvino.ddz;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import mt.abc.game.config.Constant;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;

public class MtGdxGame extends Game {

	private MtGdxScreen gdxScreen;
	private BitmapFont bitmapFont;
	private SpriteBatch spriteBatch;

	@Override
	public void create() {
		spriteBatch = new SpriteBatch();
		bitmapFont = new BitmapFont();
		Constant.gdxGame = this;
		gdxScreen= new MtGdxScreen();
		setScreen(gdxScreen);//启动游戏显示画面
	}

	@Override
	public void render() {
		super.render();
		SocketIOMgr.dealAction();

		if (Gdx.app.getType()== Application.ApplicationType.Desktop){
			spriteBatch.begin();
			StringBuffer buffer= new StringBuffer();
			buffer.append("FPS:");
			buffer.append(Gdx.graphics.getFramesPerSecond());
			buffer.append("   ");
			buffer.append("J:");
			// Heap bytes are divided by 1024 twice, so 52428800 bytes shows as 50m.
			buffer.append(TextUtils.onlyFloatNum(Gdx.app.getJavaHeap()*1f/1024/1024)+"m");
			buffer.append("   ");
			buffer.append("N:");
			buffer.append(TextUtils.onlyFloatNum(Gdx.app.getNativeHeap()*1f/1024/1024)+"m");
			bitmapFont.draw(spriteBatch, buffer.toString(), 150,500);
			spriteBatch.end();
		}
		
	}

	@Override
	public void dispose() {
		// Game.dispose only hides the current screen, so the screen is disposed explicitly, after
		// the socket disconnects.
		super.dispose();
		SocketIOMgr.disConnect();
		gdxScreen.dispose();
		spriteBatch.dispose();
		bitmapFont.dispose();
	}

}
