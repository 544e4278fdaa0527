/*
 * Drives asset loading through reflection: a class lists its assets as public fields annotated
 * with FieldMeta, and the annotation's description() serves as the asset path. All three methods
 * select the same fields, namely those carrying the annotation whose declared type is exactly one
 * of the types in listAssetsType. The expected order is to queue with loadToAssetManager, let the
 * AssetManager finish loading, then copy the loaded objects into the fields with
 * initAssetsFromAssetManager. unloadAssets later releases them and clears the fields.
 */
package mt.abc.game.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mt.abc.game.utils.LogFast;
import mt.abc.game.utils.reflect.FieldMeta;

public class AssetsUtils {
	private static final boolean isDebug = false;
	private static final String Tag = "加载资源";

	/**
	 * 所有需要从assetManager获取并自动赋值到类上的字段 只能声明管理类型下的 字段
	 */
	private static List<Class<?>> listAssetsType = new ArrayList<Class<?>>();
	static {
		// Matching uses the field's exact declared type, so a field typed as a supertype or
		// subtype of these is skipped. The 2D and 3D ParticleEffect classes appear here as two
		// distinct types.
		listAssetsType.add(BitmapFont.class);
		listAssetsType.add(Music.class);
		listAssetsType.add(Pixmap.class);
		listAssetsType.add(Sound.class);
		listAssetsType.add(TextureAtlas.class);
		listAssetsType.add(Texture.class);
		listAssetsType.add(Skin.class);
		listAssetsType.add(ParticleEffect.class);
		listAssetsType.add(com.badlogic.gdx.graphics.g3d.particles.ParticleEffect.class);
		listAssetsType.add(PolygonRegion.class);
		listAssetsType.add(I18NBundle.class);
	}

	/**
	 * 添加到assetsManager
	 * 
	 * @param cls
	 *            将要加载的类
	 * @param assetManager
	 *            加载到的管理类
	 */
	public static void loadToAssetManager(Class<?> cls, AssetManager assetManager) {
		LogFast.info(Tag, "添加 " + cls.getSimpleName() + " 到 AssetManager  Start", false);

		// getFields also returns public fields inherited from superclasses and interfaces, while
		// non-public fields are never seen.
		Field[] fields = cls.getFields();// 只获得public
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);

			FieldMeta fieldMeta = field.getAnnotation(FieldMeta.class);
			if (fieldMeta == null)
				continue;

			if (!listAssetsType.contains(field.getType()))
				continue;

			LogFast.info(Tag + "    addToAssetManager", field.getType().getSimpleName() + "    "
					+ field.getName() + "    " + fieldMeta.description(), false);

			// This only queues the asset, and nothing is available until the manager has finished
			// loading. For example, a Texture field annotated with "data/bg.png" queues
			// ("data/bg.png", Texture.class).
			assetManager.load(fieldMeta.description(), field.getType());
		}
		LogFast.info(Tag, "添加 " + cls.getSimpleName() + " 到 AssetManager  Ent" + "\n", false);
	}

	/**
	 * 初始化赋值 从assetManager中获取到的值覆盖到类的字段值
	 * 
	 * @param cls
	 *            将要赋值的类
	 * @param assetManager
	 *            数据来源管理类
	 */
	public static void initAssetsFromAssetManager(Class<?> cls, AssetManager assetManager) {
		LogFast.info(Tag, "赋值 " + cls.getSimpleName() + " 从 AssetManager  Start", false);

		Field[] fields = cls.getFields();// 只获得public
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);

			FieldMeta fieldMeta = field.getAnnotation(FieldMeta.class);
			if (fieldMeta == null)
				continue;

			if (!listAssetsType.contains(field.getType()))
				continue;

			// AssetManager.get throws if the asset at this path has not finished loading, so this
			// method must run after loading completes.
			Object value = assetManager.get(fieldMeta.description(), field.getType());

			LogFast.info(Tag + "    initValueFromAssetManager", field.getType().getSimpleName() + "    "
					+ field.getName() + "    " + fieldMeta.description(), false);

			try {
				// The null target means the field must be static. A final field raises
				// IllegalAccessException, which is printed, and the loop carries on.
				field.set(null, value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		LogFast.info(Tag, "赋值 " + cls.getSimpleName() + " 从 AssetManager  End" + "\n", false);
	}

	public static void unloadAssets(Class<?> cls, AssetManager assetManager) {
		LogFast.info(Tag, "卸载资源 " + cls.getSimpleName() + " 从 AssetManager  Start", false);

		Field[] fields = cls.getFields();// 只获得public
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);

			FieldMeta fieldMeta = field.getAnnotation(FieldMeta.class);
			if (fieldMeta == null)
				continue;

			if (!listAssetsType.contains(field.getType()))
				continue;

			// Fields whose asset is not loaded keep their current value. unload lowers the
			// manager's reference count and disposes the asset only when nothing else still holds
			// it.
			boolean loaded = assetManager.isLoaded(fieldMeta.description());

			if (loaded) {
				assetManager.unload(fieldMeta.description());
				LogFast.info(Tag + "    unloadAssetFromAssetsManager ", field.getType().getSimpleName()
						+ "    " + field.getName() + "    " + fieldMeta.description(), false);

				try {
					// Clearing the field stops later code from reaching the released asset through
					// it.
					field.set(null, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}
		}

		LogFast.info(Tag, "卸载资源 " + cls.getSimpleName() + " 从 AssetManager  End" + "\n", false);
	}
}
