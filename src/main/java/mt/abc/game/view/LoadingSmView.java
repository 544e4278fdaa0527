/*
 * One shared loading cover, created on the first show and kept for reuse: showLoading adds its
 * view to the given stage and raises it, and closeLoading only detaches it.
 */
package mt.abc.game.view;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.godimp.BaseView;

/**
 * 小加载框: 全屏阴影(挡住下面的点击)加一个旋转的图标. 只有一个实例, 只在渲染线程调用
 */
public class LoadingSmView extends BaseView {
	private static LoadingSmView loadingView;

	private LoadingSmView() {
		super(AssetsCommon.atlas, null);
		Image imgLoading = createImage("loading");
		imgLoading.setOrigin(Align.center);
		imgLoading.setPosition(640 - imgLoading.getWidth() / 2, 360 - imgLoading.getHeight() / 2);
		// A negative angle turns clockwise, one full turn per second, with no end.
		imgLoading.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
		addActorInContentLayer(imgLoading);
	}

	@Override
	public boolean isDrawShade() {
		return true;
	}

	/** 显示在舞台最上层, 重复调用只是再提到最上层 */
	public static void showLoading(Stage stage) {
		if (loadingView == null) {
			loadingView = new LoadingSmView();
		}
		// addActor first removes the view from any earlier parent, so a call with another stage
		// moves the single instance there.
		stage.addActor(loadingView.getView());
		loadingView.getView().toFront();
	}

	public static void closeLoading() {
		if (loadingView != null) {
			loadingView.getView().remove();
		}
	}
}
