/*
 * Image that swaps its drawable to the next frame every aniTime seconds after play(). Without loop
 * it stops and detaches itself after the last frame; with loop it wraps to the first frame. Frames
 * come from PNG files in a directory, whose Textures it creates and frees in dispose(), or from
 * drawables the caller passes in and keeps.
 */
package in.dalvino.ddz.view.room.anime;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.Arrays;

public class ImageAnimation extends Image implements Disposable {
	private Texture[] ts;
	private Drawable[] trds;

	private float stateTime=0;	//当前帧的  动画 时间
	private boolean isStart=false;	//动画是否开始
	private int index;				//定位 动画需要 进行到哪一幅动画
	private float aniTime=0.1f;		//转换下一幅动画的时间
	private boolean loop=false;		//动画是否循环模播放

	public ImageAnimation(FileHandle fh,float aniTime,boolean loop) {
		// The directory needs at least one .png file, or trds[0] below indexes an empty array and
		// throws.
		if(fh==null||!fh.isDirectory()){
			throw new RuntimeException("必须指定一个目录");
		}
		this.aniTime=aniTime;
		this.loop=loop;
		FileHandle[] fhs=fh.list();
		ts=new Texture[fhs.length];
		trds=new Drawable[fhs.length];
		int pos=0;
		for (int i = 0; i < fhs.length; i++) {
			FileHandle f=fhs[i];
			if(f.isDirectory()||!f.extension().equals("png")){
				continue;
			}
			ts[pos]=new Texture(f);

			trds[pos]=new TextureRegionDrawable(new TextureRegion(ts[pos]));
			pos++;
		}
		// The arrays keep only the loaded frames, so no empty slot is shown or disposed.
		ts=Arrays.copyOf(ts, pos);
		trds=Arrays.copyOf(trds, pos);
		setDrawable(trds[0]);
		setSize(ts[0].getWidth(), ts[0].getHeight());
	}

	/**
	 * drawables needs at least one frame. ts stays null, so dispose() frees nothing.
	 */
	public ImageAnimation(float aniTime,boolean loop,Drawable... drawables) {
		this.aniTime=aniTime;
		this.loop=loop;
		trds=drawables;
		setDrawable(trds[0]);
		setSize(trds[0].getMinWidth(), trds[0].getMinHeight());
	}


	@Override
	public void act(float delta) {
		if(isStart){
			stateTime+=delta;
			// Leftover time is dropped at each step. With 5 frames at 0.15 s, index reaches 5
			// after 0.75 s and wraps to 0; a non-looping run then stops and removes itself, and
			// changeDrawable skips, so the last frame stays shown.
			if(stateTime >= aniTime){
				stateTime=0;
				index++;
				if(index>=trds.length){
					index=0;
					if(!loop){
						isStart=false;
						remove();
					}
				}
				changeDrawable();
			}
		}
		super.act(delta);
	}

	private void changeDrawable() {
		if(isStart){
			setDrawable(trds[index]);
		}
	}



	public void stop(){
		isStart=false;
		index=0;
		stateTime=0;
	}

	/**
	 * play() resets index and stateTime, so resuming after pause starts again from the first
	 * frame.
	 */
	public void pause(){
		isStart=false;
	}
	public void play(){
		isStart=true;
		index=0;
		stateTime=0;
		setDrawable(trds[0]);
	}

	@Override
	public void dispose() {
		if(ts!=null){
			for (int i = 0; i < ts.length; i++) {
				ts[i].dispose();
			}
		}
	}
}
