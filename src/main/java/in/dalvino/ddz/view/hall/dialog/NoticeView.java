/*
 * Shows a notice dialog with a title and a default notice image. It then asks the platform for a
 * local image and, when bytes arrive, swaps the image's drawable for a texture made from them. A
 * click anywhere outside the background's bounds disposes the dialog, and dispose also frees that
 * texture.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.platform.PlatformTools;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.graphic.GraphicsUtils;

public class NoticeView extends BaseView {
	private Image image;
	/** 本地公告图的纹理, dispose 时释放 */
	private Texture texture;

	public NoticeView() {
		super(AssetsCommon.atlas, new TextureRegion(AssetsCommon.ttureCommonBg));
		// 标题
		Image img = createImage("title");
		img.setPosition(640.0F - img.getWidth() / 2.0F, 535);
		addActorInContentLayer(img);

		image = new Image(AssetsHall.ttureNotice);
		image.setPosition(390F, 215F);
		addActorInContentLayer(image);

		// 加载本地图片
		PlatformTools.getLocalImage("", new IPlatformUtils.IByteDataCallBack() {
			@Override
			public void readyBytes(byte[] bytes, int length) {
				// With no bytes the default notice image stays in place.
				if (bytes == null || bytes.length <= 0) {
					return;
				}
				texture = GraphicsUtils.transformTexture(bytes);
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				image.setDrawable(uiDrawable(texture));
				// Only the height follows the loaded texture; the width keeps the value taken from
				// the default image.
				image.setHeight(texture.getHeight());
			}
		});
		
		addOpenAction(AnimOpenType.SwingOut);
		// 监听
		getView().addListener(listener);
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		private Rectangle r;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The background bounds are read once, on the first click, and reused for later
			// clicks.
			if (r == null) {
				r = new Rectangle(getBackground().getX(), getBackground()
						.getY(), getBackground().getWidth(), getBackground()
						.getHeight());
			}
			// 点击背景区域外关闭
			if (!r.contains(x, y)) {
				NoticeView.this.dispose();
				// The base listener's handling runs only for the closing click; clicks inside the
				// background are ignored.
				super.clicked(event, x, y);
			}
		}
	};

	@Override
	public boolean isDrawShade() {
		return true;
	}

	@Override
	public boolean isCenterLayout() {
		return true;
	}

	@Override
	public boolean isNeedDisposeTextureAtlas() {
		return false;
	}

	@Override
	public boolean isNeedDisposeTextureBg() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null check and reset let dispose run when no image was loaded, or run a second time.
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}

}
