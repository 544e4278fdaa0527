/*
 * A countdown badge that counts down whole seconds from 20 to 0, ticking in act() each time a full
 * second of raw frame time has built up. resetCount() starts or restarts the count. hide() stops
 * it and clears the own-turn flag. setTurnMy() marks the turn as the local player's, so reaching
 * zero then calls IBinder.doListener(). Each tick from 5 down to 0 plays a tick sound.
 */
package in.dalvino.ddz.view.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.imp.IBinder;

/**
 * 时钟UI组件
 */
public class ClockView extends Group implements Disposable {
    // 默认是20秒
    private static final int DefaulTime = 20;
    // 时钟显示
    Label labTime;
    // 显示状态
    boolean isShow = false;
    // 累计时间
    float stateTime = 0;

    // 当前时间
    int numCount = DefaulTime;
    /**
     * The font holds only digit glyphs, which is all the label ever shows.
     */
    BitmapFont btmFont = TextUtils.getFreeTypeBitmapFont(40, "0123456789");
    boolean isMy = false;

    IBinder iBinder;

    public ClockView(TextureRegion regionBg, IBinder iBinder) {
        this.iBinder = iBinder;
        Image imgBg = new Image(regionBg);
        // The group takes 80% of the background's size, but the label is centred against the
        // image's full width.
        setSize(imgBg.getWidth() * .8f, imgBg.getHeight() * .8f);
        labTime = new Label("", new Label.LabelStyle(btmFont, Color.WHITE));
        labTime.setText(numCount + "");
        labTime.setColor(Color.RED);
        labTime.setAlignment(Align.center);
        labTime.setSize(80, 80);
        labTime.setPosition(imgBg.getWidth() / 2 - labTime.getWidth() / 2, 20);
        addActor(imgBg);
        addActor(labTime);
        setVisible(false);
    }

    public void hide() {
        setPosition(0, 0);
        isShow = false;
        setVisible(false);
        // Clearing isMy means a later timeout during another player's turn will not fire the
        // callback.
        isMy = false;
    }


    /**
     * 重置时间
     */
    public void resetCount() {
        // stateTime is not cleared here. If it built up while the count sat at 0, the first tick
        // after a reset comes on the next frame. isMy is left unchanged, so setTurnMy must be
        // called separately for the player's own turn.
        numCount = DefaulTime;
        isShow = true;
        setVisible(true);
        labTime.setText(numCount + "");
    }

    /**
     * 设置轮到自己
     */
    public void setTurnMy() {
        isMy = true;
    }


    @Override
    public void act(float delta) {
        if (isShow) {
            // Uses the raw frame time instead of the delta argument.
            stateTime += Gdx.graphics.getRawDeltaTime();
            if (stateTime >= 1f && numCount > 0) {
                // Any excess over one second is dropped. For example, 1.02 s accumulated becomes a
                // single tick, and the 0.02 s is lost.
                stateTime = 0;
                numCount--;
                // The new value is checked, so the sound plays for 5, 4, 3, 2, 1 and 0, six ticks
                // in all.
                if (numCount < 6 && numCount >= 0) {
                    AssetsSound.playSound(AssetsSound.SoundCommon.sound滴答);
                }
                labTime.setText(numCount + "");
                // numCount stays 0, so this branch runs only once per reset. The return also skips
                // super.act for that frame.
                if (numCount <= 0) {
                    // 时间到了后判断出牌或者不出
                    if (isMy && isShow) {
                        iBinder.doListener();
                    }
                    return;
                }
            }
        }
        super.act(delta);
    }

    @Override
    public void dispose() {
        // The font was generated by this clock, so it is freed with it.
        if (btmFont != null) {
            btmFont.dispose();
            btmFont = null;
        }
    }

}
