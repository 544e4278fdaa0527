/*
 * Plays a one-shot effect for a played card pattern. The constructor picks one of eight routines
 * by type code, and each routine adds images and frame animations to this group through scene2d
 * actions. The 3-1, 3-2 and 4-2 routines share the fan sequence, which act() drives through
 * animate, animateIndex and statetime rather than through actions. The other routines queue
 * delayed callbacks on timerControl, whose countdown advances only inside act(), so none of them
 * fire until the group is on a stage and acting. Every finishing path calls remove() and
 * dispose().
 */
package in.dalvino.ddz.view.room.anime;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.Constant;

public class GameAnimation extends Group implements Disposable {
	//三带一,三带二,飞机,连对,顺子,炸弹,火箭,四带二
	public static final int type三带一=1;
	public final static int type三带二 = 2;
	public final static int type飞机 = 3;
	public final static int type连对 = 4;
	public final static int type顺子 = 5;
	public final static int type炸弹 = 6;
	public final static int type火箭 = 7;
	public final static int type四带二 = 8;
	/**
	 * Seconds the fan sequence lasts, counted from when animate turns true, so the whole effect
	 * ends about 2.2 s after the 0.2 s slide-in starts.
	 */
	private float aniTime=2;
	/**
	 * Seconds per fan frame: animateIndex advances when statetime reaches (animateIndex+1)×0.05,
	 * so frames 1, 2, 3 show at 0.05, 0.10, 0.15 s and the label fade starts at 0.20 s.
	 */
	private float stepTime=0.05f;
	//是否开始动画
	private boolean animate = false;
	private float statetime=0;
	private int animateIndex=0;
	private List<TextureRegion> regionsFanAnime=new ArrayList<TextureRegion>();
	private Image imgFanCurAnime;
	private Image imgFontTag;
	private Timer timerControl;
	/**
	 * Shared atlas taken from AssetsRoom; dispose() only detaches actors and never releases it.
	 */
	private TextureAtlas atlasAnimeLogo=AssetsRoom.atlasAnimeLogo;

	/**
	 *
	 * @param animType
	 * 通过参数 确定动画
	 */
	public GameAnimation(int animType) {
		timerControl = new Timer();
		switch (animType){
			case type三带一:
				TextureAtlas.AtlasRegion fontSanDaiYi = atlasAnimeLogo.findRegion("game_anim_3-1");
				showFanAnime(fontSanDaiYi);
				addFontImage(fontSanDaiYi);
				break;
			case type三带二:
				TextureAtlas.AtlasRegion fontSanDaiEr = atlasAnimeLogo.findRegion("game_anim_3-2");
				showFanAnime(fontSanDaiEr);
				addFontImage(fontSanDaiEr);
				break;
			case type飞机:
				showPlaneAnime();
				break;
			case type连对:
				TextureAtlas.AtlasRegion fontContinuePair = atlasAnimeLogo.findRegion("font_liandui_icon");
				showContinuePairAnime(fontContinuePair);
				break;
			case type顺子:
				TextureAtlas.AtlasRegion fontStraight = atlasAnimeLogo.findRegion("font_shunzi");
				showStraightAnime(fontStraight);
				break;
			case type炸弹:
				showBombAnime();
				break;
			case type火箭:
				showRocketAnime();
				break;
			case type四带二:
				TextureAtlas.AtlasRegion fontSiDaiEr = atlasAnimeLogo.findRegion("game_anim_4-2");
				showFanAnime(fontSiDaiEr);
				addFontImage(fontSiDaiEr);
				break;
		}

	}

	/**
	 * The plane starts at the top-right corner, flies to (480, 300) in 1 s, then leaves past the
	 * left edge at y 600 in 1 s; the 3 s task removes the group a second after it has gone.
	 */
	private void showPlaneAnime() {

		Image imgPlane = new Image(atlasAnimeLogo.findRegion("plane"));
		imgPlane.setSize(imgPlane.getWidth(), imgPlane.getHeight());
		imgPlane.setAlign(Align.center);
		imgPlane.setPosition(Constant.Width, Constant.Height);
		addActor(imgPlane);
		AssetsSound.playSound(AssetsSound.SoundCommon.sound飞机);
		imgPlane.addAction(Actions.sequence(Actions.moveTo(480, 300, 1),
				Actions.moveTo(-imgPlane.getWidth(), 600, 1)
		));
		timerControl.addTask(new Task(3) {
			@Override
			public void doTask() {
				super.doTask();
				remove();
				dispose();
			}
		});
	}

	/**
	 * Slides the first fan frame from the top edge to the screen center in 0.2 s, then sets
	 * animate so act() steps through the rest; with a null region it adds nothing and animate
	 * stays false.
	 */
	private void showFanAnime(TextureRegion fontTexture){
		if (fontTexture == null) {
			return;
		}
		for(int i=1;i<=4;i++){
			regionsFanAnime.add(atlasAnimeLogo.findRegion("shanzi" + i));
		}
		imgFanCurAnime = new Image(regionsFanAnime.get(0));
		imgFanCurAnime.setPosition((Constant.Width-imgFanCurAnime.getWidth())/2, Constant.Height);
		addActor(imgFanCurAnime);
		imgFanCurAnime.addAction(Actions.sequence(
								Actions.moveTo((Constant.Width-imgFanCurAnime.getWidth())/2,
										(Constant.Height-imgFanCurAnime.getHeight())/2,	0.2f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						animate = true;
					}
				})
		));
	}

	/**
	 * Timeline in seconds: the plane crosses from off the left edge to the right edge in 2 s; at
	 * 0.5 s the hidden charge appears and drops to 48 px left of center at y 225 over 1 s; at 1.5
	 * s the charge is removed while the five blast frames (0.2 s each, 1 s total) show, play and
	 * vibrate; the second 1.5 s delay in the sequence removes the group at 3 s.
	 */
	private void showBombAnime(){
		final Image imgZhaYao = new Image(atlasAnimeLogo.findRegion("zhadan_yao"));
		imgZhaYao.setSize(imgZhaYao.getWidth(), imgZhaYao.getHeight());
		imgZhaYao.setPosition(0, 540);
		imgZhaYao.setVisible(false);
		addActor(imgZhaYao);
		final Image imgPlane = new Image(atlasAnimeLogo.findRegion("zhadan_plane"));
		imgPlane.setPosition(-imgPlane.getWidth(), Constant.Height-imgPlane.getHeight()/2);
		addActor(imgPlane);
		AssetsSound.playSound(AssetsSound.SoundCommon.sound炸弹);
		imgPlane.addAction(Actions.parallel(
				Actions.delay(0.5f, Actions.run(new Runnable() {
					@Override
					public void run() {
						imgZhaYao.setVisible(true);
						imgZhaYao.addAction(Actions.moveTo((Constant.Width-imgZhaYao.getWidth())/2 -48, 225, 1));  //最后调整的位置
					}
				})),
				Actions.moveTo(Constant.Width, 270, 2)
		));
		Drawable[] drawables = new Drawable[5];
		for (int i = 0;i < drawables.length;i++){
			drawables[i] = new TextureRegionDrawable(atlasAnimeLogo.findRegion("bomb"+i));
		}
		final ImageAnimation imageAnimation = new ImageAnimation(0.2f, false, drawables);
		imageAnimation.setSize(imageAnimation.getWidth(), imageAnimation.getHeight());
		imageAnimation.setPosition((Constant.Width-imageAnimation.getWidth())/2, (Constant.Height-imageAnimation.getHeight())/2);
		addActor(imageAnimation);
		imageAnimation.setVisible(false);

		imgZhaYao.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				imgZhaYao.remove();
			}
		})));

		imageAnimation.addAction(Actions.sequence(
				Actions.delay(1.5f,Actions.run(new Runnable() {
					@Override
					public void run() {
						imageAnimation.setVisible(true);
						imageAnimation.play();
						AssetsSound.vibrate(new long[]{200, 800}, -1);
					}
				})),
				Actions.delay(1.5f, Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
						dispose();
					}
				}))
		));
	}

	/**
	 * The rocket rises from y 75 to 120 in 1 s, then speeds up (sineIn) to the top edge over 1.5
	 * s. The 14 exhaust frames would take 2.1 s at 0.15 s each but are hidden at 1.2 s, when the
	 * 13-frame flame is placed with its top 165 px above the rocket's current bottom and rises to
	 * y 630.
	 */
	private void showRocketAnime(){
		final Image imgRocket = new Image(atlasAnimeLogo.findRegion("rocket"));
		imgRocket.setSize(imgRocket.getWidth(), imgRocket.getHeight());
		imgRocket.setPosition((Constant.Width-imgRocket.getWidth())/2, 75);
		MoveToAction moveToAction = Actions.moveTo((Constant.Width-imgRocket.getWidth())/2,
				120,		1);
		imgRocket.addAction(Actions.sequence(
				moveToAction,
				Actions.moveTo((Constant.Width-imgRocket.getWidth())/2, Constant.Height,
				1.5f,
				Interpolation.sineIn)
		));
		addActor(imgRocket);
		AssetsSound.playSound(AssetsSound.SoundCommon.sound火箭);

		Drawable[] drawableQLs = new Drawable[14];
		for (int i = 0;i < drawableQLs.length;i++){
			drawableQLs[i] = new TextureRegionDrawable(atlasAnimeLogo.findRegion("ql"+(i+1)));
		}
		final ImageAnimation imageAnimationQiliu = new ImageAnimation(0.15f, false, drawableQLs);
		imageAnimationQiliu.setSize(imageAnimationQiliu.getWidth(), imageAnimationQiliu.getHeight());
		imageAnimationQiliu.setPosition((Constant.Width-imageAnimationQiliu.getWidth())/2, 75);
		imageAnimationQiliu.setVisible(true);
		addActor(imageAnimationQiliu);
		imageAnimationQiliu.play();

		Drawable[] drawableHYs = new Drawable[13];
		for (int i = 0;i < drawableHYs.length;i++){
			drawableHYs[i] = new TextureRegionDrawable(atlasAnimeLogo.findRegion("hy"+i));
		}
		final ImageAnimation imageAnimationHuoYao = new ImageAnimation(0.15f, false, drawableHYs);
		imageAnimationHuoYao.setVisible(false);
		imageAnimationHuoYao.setSize(imageAnimationHuoYao.getWidth(), imageAnimationHuoYao.getHeight());
		timerControl.addTask(new Task(1.2f) {
			@Override
			public void doTask() {
				super.doTask();
				imageAnimationQiliu.setVisible(false);
				imageAnimationHuoYao.setPosition((Constant.Width-imageAnimationHuoYao.getWidth())/2, imgRocket.getY() - imageAnimationHuoYao.getHeight() + 165);
				addActor(imageAnimationHuoYao);
				imageAnimationHuoYao.play();
				imageAnimationHuoYao.setVisible(true);
				imageAnimationHuoYao.addAction(Actions.moveTo((Constant.Width-imageAnimationHuoYao.getWidth())/2, 630,
						1.5f,
						Interpolation.sineIn));
			}
		});
		timerControl.addTask(new Task(3) {
			@Override
			public void doTask() {
				super.doTask();
				remove();
				dispose();
				imageAnimationHuoYao.clearActions();
			}
		});
	}

	/**
	 * Adds the pattern label centered and fully transparent; act() fades it in once the fan frames
	 * run out.
	 */
	private void addFontImage(TextureRegion fontTexture){
		imgFontTag = new Image(fontTexture);
		imgFontTag.setPosition((Constant.Width-imgFontTag.getWidth()) /2, (Constant.Height-imgFontTag.getHeight()) /2);
		imgFontTag.addAction(Actions.alpha(0));
		addActor(imgFontTag);
	}

	/**
	 * The label holds for 1.8 s and then fades over 0.6 s; the eight ld frames take 1.2 s per pass
	 * (8 × 0.15 s), so the 1.2 s task calls play() again from the first frame, and the group is
	 * removed at 3 s.
	 */
	private void showContinuePairAnime(TextureRegion fontTexture){
		Image imgPair = new Image(fontTexture);
		imgPair.addAction(Actions.sequence(
				Actions.delay(1.8f),
				Actions.alpha(0, 0.6f)
		));

		Drawable[] drawables = new Drawable[8];
		for (int i = 0;i < drawables.length;i++){
			drawables[i] = new TextureRegionDrawable(atlasAnimeLogo.findRegion("ld" + (i+1)));
		}
		final ImageAnimation imageAnimation = new ImageAnimation(0.15f, false, drawables);
		imageAnimation.setSize(imageAnimation.getWidth(), imageAnimation.getHeight());
		imageAnimation.setPosition((Constant.Width-imageAnimation.getWidth())/2, (Constant.Height-imageAnimation.getHeight())/2);
		imgPair.setPosition((Constant.Width-imgPair.getWidth())/2, (Constant.Height-imgPair.getHeight())/2);
		// The label is added before the frames, so the frames draw over it.
		addActor(imgPair);
		addActor(imageAnimation);
		imageAnimation.play();
		timerControl.addTask(new Task(1.2f) {
			@Override
			public void doTask() {
				super.doTask();
				imageAnimation.play();
			}
		});
		AssetsSound.playSound(AssetsSound.SoundCommon.sound连队);
		timerControl.addTask(new Task(3) {
			@Override
			public void doTask() {
				super.doTask();
				remove();
				dispose();
			}
		});
	}

	/**
	 * Five sz frames at 0.15 s make a 0.75 s pass, which the 0.75 s task restarts; the label fades
	 * from 1.2 s to 1.5 s, and the group is removed at 3 s.
	 */
	private void showStraightAnime(TextureRegion fontTexture){
		Drawable[] drawables = new Drawable[5];
		for (int i = 0;i < drawables.length;i++){
			drawables[i] = new TextureRegionDrawable(atlasAnimeLogo.findRegion("sz" + (i+1)));
		}
		final ImageAnimation imageAnimation = new ImageAnimation(0.15f, false, drawables);
		imageAnimation.setSize(imageAnimation.getWidth(), imageAnimation.getHeight());
		imageAnimation.setPosition((Constant.Width-imageAnimation.getWidth())/2, (Constant.Height-imageAnimation.getHeight())/2);
		addActor(imageAnimation);

		Image imgStraight = new Image(fontTexture);
		imgStraight.setPosition((Constant.Width-imgStraight.getWidth())/2, (Constant.Height-imgStraight.getHeight())/2);
		// Added after the frames, so the label draws on top of them.
		addActor(imgStraight);
		imgStraight.addAction(Actions.sequence(
				Actions.delay(1.2f),
				Actions.alpha(0, 0.3f)
		));
		imageAnimation.play();
		AssetsSound.playSound(AssetsSound.SoundCommon.sound顺子);
		timerControl.addTask(new Task(0.75f) {
			@Override
			public void doTask() {
				super.doTask();
				imageAnimation.play();
			}
		});
		timerControl.addTask(new Task(3) {
			@Override
			public void doTask() {
				super.doTask();
				remove();
				dispose();
			}
		});
	}

	/**
	 * Fan stepping moves at most one frame per call, however large delta is. Once animateIndex
	 * passes the last region, each later step queues another 0.5 s fade-in on the label. Children
	 * act before timerControl runs, so a task sees the frame's actions already applied.
	 */
	@Override
	public void act(float delta) {
		if (animate) {
			statetime += delta;
			if (statetime >= (animateIndex + 1) * stepTime) {
				animateIndex++;
				if (animateIndex < regionsFanAnime.size()) {
					imgFanCurAnime.setDrawable(new TextureRegionDrawable(regionsFanAnime.get(animateIndex)));
				} else {
					imgFontTag.addAction(Actions.alpha(1, 0.5f));
				}
			}
			// Ends the fan effect 2 s after animate was set; the other routines never set animate
			// and end through their own 3 s task.
			if (statetime >= aniTime) {
				remove();
				dispose();
			}
		}
		super.act(delta);
		timerControl.run(delta);
	}


	/**
	 * clear() drops every child and action from the group, and remove() detaches the group from
	 * its parent.
	 */
	@Override
	public void dispose() {
		clear();
		remove();
	}

	/**
	 * Countdown list driven by act(delta): each task's delaytime drops by the frame time, and the
	 * task fires and leaves the list at zero or below.
	 */
	private class Timer{
		public List<Task> tasks=new ArrayList<Task>();
		public void run(float time){
			for(int i=0;i<tasks.size();i++){
				Task task=tasks.get(i);
				// A frame gap over 1 s counts as only 0.015 s, so a long stall does not fire every
				// pending task at once.
				if (time > 1) {
					time = 0.015f;
				}
				task.delaytime -= time;
				if(task.delaytime<=0){
					task.doTask();
					// Stepping i back keeps the next task, which has shifted into slot i, from
					// being skipped.
					tasks.remove(i);
					i--;
				}
			}
		}


		public void addTask(Task task){
			tasks.add(task);
		}

	}
	/**
	 * Delayed callback: delaytime is the number of seconds left, and each subclass puts its work
	 * in doTask.
	 */
	private class Task {
		public float delaytime=0;
		public long nowtime=0;
		public Task(float delaytime){
			this.delaytime=delaytime;
			nowtime= System.currentTimeMillis();
		}
		public void doTask(){
		}
	}
}
