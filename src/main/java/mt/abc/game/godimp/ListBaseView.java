/*
 * Side panel that slides in from the right edge. Its root group starts parked just off-screen at x
 * = Width and holds a background plus a vertically scrolling list. show slides the panel in, and a
 * click anywhere on it slides it back out. Subclasses implement addRecordMsg to append rows to
 * contentGroup. The constructor attaches the panel to the parent view's dialog layer.
 */
package mt.abc.game.godimp;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Disposable;

import mt.abc.game.config.Constant;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

/**
 * 信息列表，充当一个基础类显示
 * @param <T>
 */
public abstract class ListBaseView<T> implements Disposable{
	/** 据根节点 */
	public Group rootGroup;
	public VerticalGroup contentGroup;
	
	public ListBaseView(BaseView parentView, Texture ttureBg){
		this(parentView, new TextureRegion(ttureBg));
	}
	
	public ListBaseView(BaseView parentView, TextureRegion regionBg){
		rootGroup = new Group();
		// x = 1280 keeps the panel fully off-screen on the right. show and hide both test position
		// against this value.
		rootGroup.setPosition(Constant.Width, 8);
		// The listener field's initializer runs before this constructor body, so it is already
		// non-null here.
		rootGroup.addListener(listener);
		Image imgBg = new Image(regionBg);
		rootGroup.addActor(imgBg);
		rootGroup.setSize(imgBg.getWidth(), imgBg.getHeight());
		createContent();
		parentView.addActorInDialogLayer(rootGroup);
	}
	
	private void createContent() {
		contentGroup = new VerticalGroup();
		contentGroup.padTop(8);
		contentGroup.padBottom(8);
		contentGroup.setWidth(590);
		contentGroup.space(15);
		// Reversed layout stacks children from the bottom upward, so the last row added appears at
		// the top.
		contentGroup.reverse();
		ScrollPane scrollPane = new ScrollPane(contentGroup);
		// Only vertical scrolling is allowed; the content width is fixed at 590.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(590, 530);
		scrollPane.setPosition(10, 18);
		rootGroup.addActor(scrollPane);
	}


	public abstract void addRecordMsg(T msg);
	
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			// Any click on the panel hides it, including clicks on a row.
			hide();
		}
	};
	
	public void show(){
		if(rootGroup.getX() >= Constant.Width){
			rootGroup.clearActions();
			// clearActions stops a running hide so the two moves do not fight. A 610-wide panel
			// slides to x = 670.
			rootGroup.addAction(Actions.moveTo(Constant.Width - rootGroup.getWidth(), rootGroup.getY(), 0.2f, Interpolation.elastic));
		}
	}
	
	private void hide(){
		if(rootGroup.getX() < Constant.Width){
			rootGroup.clearActions();
			rootGroup.addAction(Actions.moveTo(Constant.Width, rootGroup.getY(), 0.2f, Interpolation.elastic));
		}
	}
}
