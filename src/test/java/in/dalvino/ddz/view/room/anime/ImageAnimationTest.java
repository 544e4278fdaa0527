/*
 * Checks that a folder-backed ImageAnimation uses only the .png files as frames. Two 8x6 PNGs, a
 * text file and a subfolder are written to a temporary directory. The animation is then played and
 * stepped eight times by its frame time. Exactly two distinct drawables must appear, and none may
 * be null.
 */
package in.dalvino.ddz.view.room.anime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mt.abc.game.HeadlessGdx;

/** 目录帧动画: 目录里只有 png 文件是帧, 别的文件和子目录不占帧 */
class ImageAnimationTest {

	@Test
	void onlyThePngFilesOfTheFolderAreFrames(@TempDir Path dir) throws Exception {
		// Starts the headless backend so that Gdx.files and a GL context exist before textures are
		// made from the frames.
		HeadlessGdx.start();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("1.png").toFile());
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("2.png").toFile());
		Files.writeString(dir.resolve("readme.txt"), "frames");
		Files.createDirectory(dir.resolve("more"));
		ImageAnimation animation = new ImageAnimation(Gdx.files.absolute(dir.toString()), 0.1f, true);
		animation.play();
		Set<Drawable> shown = new HashSet<>();
		// With two frames at 0.1 s each, eight steps of 0.1 s pass every frame several times, so a
		// frame taken from readme.txt or the more folder would raise the count of distinct
		// drawables.
		for (int i = 0; i < 8; i++) {
			animation.act(0.1f);
			shown.add(animation.getDrawable());
		}
		assertFalse(shown.contains(null));
		assertEquals(2, shown.size());
		animation.dispose();
	}
}
