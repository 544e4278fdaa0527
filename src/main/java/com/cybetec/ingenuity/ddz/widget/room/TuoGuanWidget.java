/*
 * Cover image that sits with its bottom on y 0 and its middle at x 640, hidden until show() fades
 * it in over 0.3 seconds.
 */
package com.cybetec.ingenuity.ddz.widget.room;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 托管中的遮罩: 底部居中, 盖住手牌. 创建时隐藏; isVisible() 即是否托管中.
 * 点击取消托管的监听由 RoomView 加在每个子控件上.
 */
public class TuoGuanWidget extends Group {

	public TuoGuanWidget(Texture bg) {
		Image imgBg = new Image(bg);
		setSize(imgBg.getWidth(), imgBg.getHeight());
		setPosition(640 - getWidth() / 2, 0);
		addActor(imgBg);
		setVisible(false);
	}

	public void show() {
		// Stops a fade left from an earlier show(), so the restart from alpha 0 is not overridden
		// by it.
		clearActions();
		setVisible(true);
		addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f)));
	}

	/** 立即隐藏: RoomView 马上会用 isVisible() 判断托管状态 */
	public void hide() {
		clearActions();
		setVisible(false);
	}
}
