/*
 * Three ways to build a Texture: from an internal file with linear filtering, from encoded image
 * bytes, or from a small filled white pixmap.
 */
package mt.abc.game.utils.graphic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * 纹理工具, 都需要在 GL 线程调用; 返回的纹理由调用者释放
 */
public class GraphicsUtils {

	/**
	 * 加载内部文件为纹理, 线性过滤
	 */
	public static Texture textureOptimize(String internalPath) {
		Texture texture = new Texture(Gdx.files.internal(internalPath));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/**
	 * 把 PNG/JPG 数据解码为纹理, 数据无法解码时返回 null
	 */
	public static Texture transformTexture(byte[] encodedImage) {
		Pixmap pixmap;
		try {
			// Decodes from offset 0 over the whole array; a decode failure throws
			// GdxRuntimeException, which is turned into null.
			pixmap = new Pixmap(encodedImage, 0, encodedImage.length);
		} catch (GdxRuntimeException e) {
			return null;
		}
		Texture texture = new Texture(pixmap);
		// The texture holds its own uploaded copy, so the pixmap's native memory is freed at once.
		pixmap.dispose();
		return texture;
	}

	/**
	 * 输入框光标的纹理: 2 像素宽的白色竖条
	 */
	public static Texture creaTextureByPixmap() {
		Pixmap pixmap = new Pixmap(2, 30, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}
}
