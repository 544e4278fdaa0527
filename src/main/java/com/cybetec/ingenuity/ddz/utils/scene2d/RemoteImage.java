/*
 * Shows a placeholder at once and, when the platform callback delivers image bytes, swaps in a
 * texture decoded from them while keeping the placeholder's size. The bytes arrive through
 * PlatformTools.getLocalImage, and decoding is posted to the render thread. The texture created
 * there is the only object dispose() frees. isDisposed is shared between dispose() and that posted
 * task, so a reply that lands after dispose creates no texture.
 */
package com.cybetec.ingenuity.ddz.utils.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mt.abc.game.platform.PlatformTools;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.graphic.GraphicsUtils;

/**
 * 网络图片: 先显示占位图, 取到图片(本地缓存或下载)后换成该图片, 大小仍是占位图的大小.
 * dispose() 只释放下载的纹理, 占位图归调用者.
 */
public class RemoteImage extends Image {
	/**
	 * Set only on the render thread after a successful decode; null until then and again after
	 * dispose().
	 */
	private Texture texture;
	private boolean isDisposed = false;

	public RemoteImage(TextureRegion placeholder, String url) {
		super(placeholder);
		load(url);
	}

	public RemoteImage(Texture placeholder, String url) {
		super(placeholder);
		load(url);
	}

	private void load(String url) {
		if (url == null || url.length() == 0) return;
		PlatformTools.getLocalImage(url, new IPlatformUtils.IByteDataCallBack() {
			@Override
			public void readyBytes(final byte[] bytes, int size) {
				if (bytes == null || bytes.length <= 0) {
					return;
				}
				// 纹理要在渲染线程创建
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (isDisposed) return;
						Texture tture = GraphicsUtils.transformTexture(bytes);
						if (tture == null) return;
						tture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(tture));
						drawable.setMinSize(getPrefWidth(), getPrefHeight()); // 保持占位图的尺寸, 布局不变
						setDrawable(drawable);
						texture = tture;
					}
				});
			}
		});
	}

	public void dispose() {
		isDisposed = true;
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}
}
