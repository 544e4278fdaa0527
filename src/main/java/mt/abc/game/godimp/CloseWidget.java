/*
 * Builds a close button from two atlas regions, places it inside the top-right corner of the
 * view's background, adds itself to the view's top layer and disposes the view when clicked. The
 * background must already exist when the constructor runs, because its bounds fix the position.
 */
package mt.abc.game.godimp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

/**
 * 对话框的关闭按钮: 创建时自己加入view的顶层, 默认放在背景图的右上角; 点击时销毁view
 */
public class CloseWidget extends ImageButton {

	public CloseWidget(final BaseView view) {
		super(new TextureRegionDrawable(AssetsCommon.atlas.findRegion("btnClose1")),
				new TextureRegionDrawable(AssetsCommon.atlas.findRegion("btnClose2")));

		// 背景图右上角(内侧); 个别界面再用 setPosition 调整
		Image imgBg = view.getBackground();
		setPosition(imgBg.getRight() - getWidth(), imgBg.getTop() - getHeight());

		addListener(new SoundEffectClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				view.dispose();
			}
		});
		view.addActorInTopLayer(this);
	}
}
