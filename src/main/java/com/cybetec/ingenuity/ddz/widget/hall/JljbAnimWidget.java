/*
 * Shows a reward popup centred on the point (640, 360): a rotating glow, a ring that pops in, a
 * coin image, four twinkling sparkles and a label with the given score. The group scales in over
 * 0.4 s, then a run action starts the child animations. It removes itself when tapped or after 3
 * s, whichever comes first. The remove override frees the four textures and the bitmap font this
 * widget loaded, which it tracks in disposableArray.
 */
package com.cybetec.ingenuity.ddz.widget.hall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Iterator;

import mt.abc.game.utils.graphic.GraphicsUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class JljbAnimWidget extends WidgetGroup{
    /**
     * Unordered array sized for the five resources loaded below: four textures and one font.
     */
    Array<Disposable> disposableArray=new Array<>(false,5);
    public JljbAnimWidget(long score) {
        setTouchable(Touchable.enabled);

        final Texture tture1 = GraphicsUtils.textureOptimize("data/hall/effect/img_guangquan_border.png");
        final Texture tture2 = GraphicsUtils.textureOptimize("data/hall/effect/img_guangquan_content.png");
        final Texture tture3 = GraphicsUtils.textureOptimize("data/hall/effect/img_guangquang.png");
        final Texture tture4 = GraphicsUtils.textureOptimize("data/hall/effect/img_guangquang_content_sg.png");
        disposableArray.addAll(tture1,tture2,tture3,tture4);

        // Linear filtering keeps the digits smooth while the group is scaled up from zero.
        BitmapFont btmFont =new BitmapFont(Gdx.files.internal("data/font/bignum.fnt"), false);
        btmFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        disposableArray.add(btmFont);

        Image imgGuang = new Image(tture3);
        final float guangWidth = imgGuang.getWidth();
        final float guangHeight = imgGuang.getHeight();
        // The glow image sets the group size, so everything centred below is centred on the glow,
        // and the glow itself sits at (0, 0).
        setSize(guangWidth, guangHeight);
        setPosition(640 - getWidth() / 2, 360 - getHeight() / 2);

        final Image imgGuangquan = new Image(tture1);
        imgGuangquan.setOrigin(Align.center);
        imgGuangquan.setPosition(getWidth()/2-imgGuangquan.getWidth()/2, getHeight()/2-imgGuangquan.getHeight()/2);
        addActor(imgGuangquan);

        imgGuang.setPosition(getWidth() / 2 - guangWidth / 2, getHeight() / 2 - guangHeight / 2);
        imgGuang.setOrigin(Align.center);

        addActor(imgGuang);

        Image imgJinbiDui=new Image(tture2);
        imgJinbiDui.setPosition(getWidth()/2-imgJinbiDui.getWidth()/2,getHeight()/2-imgJinbiDui.getHeight()/2);
        addActor(imgJinbiDui);

        Image imgsg1 = new Image(tture4);
        imgsg1.setOrigin(Align.center);
        // The sparkles use fixed offsets inside the group instead of positions derived from its
        // size.
        imgsg1.setPosition(400, 420);
        addActor(imgsg1);

        Image imgsg2 = new Image(tture4);
        imgsg2.setOrigin(Align.center);
        imgsg2.setPosition(430, 440);
        addActor(imgsg2);

        Image imgsg3= new Image(tture4);
        imgsg3.setOrigin(Align.center);
        imgsg3.setPosition(530, 460);
        addActor(imgsg3);

        Image imgsg4 = new Image(tture4);
        imgsg4.setOrigin(Align.center);
        imgsg4.setPosition(470, 500);
        addActor(imgsg4);

        // The label text is built from score, and prefWidth/prefHeight give the laid-out text size
        // used to centre it.
        Label label = new Label( "您获得了 "+score+" 金币", new Label.LabelStyle(btmFont, Color.WHITE));
        label.setOrigin(Align.center);
        label.setPosition(getWidth() / 2 - label.getPrefWidth() / 2, this.getHeight() / 2 - label.getPrefHeight() / 2);
        addActor(label);

        // A centred origin makes the opening scale grow from the middle of the popup.
        setOrigin(Align.center);
        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                remove();
            }
        });

        // The popup jumps to zero scale and eases up to full size in 0.4 s; the child animations
        // start only after that.
        addAction(sequence(scaleTo(0,0),scaleTo(1,1,0.4f, Interpolation.pow2Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                imgGuangquan.addAction(sequence(scaleTo(0,0),scaleTo(1,1,0.5f, Interpolation.sineIn)));
                // One turn to -360° every 6 s, then an instant reset to 0°, which looks the same,
                // so the spin appears continuous.
                imgGuang.addAction(forever(sequence(Actions.rotateTo(-360, 6), Actions.rotateTo(0))));

                createSansuoAction(imgsg1);
                createSansuoAction(imgsg2);
                createSansuoAction(imgsg3);
                createSansuoAction(imgsg4);
            }

            // One 4 s cycle: reset to zero scale and angle, grow while spinning for 2 s, reset the
            // angle at full scale, then shrink while spinning for 2 s.
            void createSansuoAction(Actor actor){
                ParallelAction paralle0 = Actions.parallel(Actions.scaleTo(0, 0), Actions.rotateTo(0));
                ParallelAction paralle0_1 = Actions.parallel(Actions.scaleTo(1, 1), Actions.rotateTo(0));
                ParallelAction parallel = Actions.parallel(Actions.scaleTo(1, 1, 2), Actions.rotateTo(360, 2));
                ParallelAction paralle2 = Actions.parallel(Actions.scaleTo(0, 0, 2), Actions.rotateTo(360, 2));
                SequenceAction sequence = Actions.sequence(paralle0, parallel, paralle0_1, paralle2);
                actor.addAction(forever(sequence));
            }
        })));
        // Actions.removeActor calls this actor's remove(), so the override below also runs on
        // timeout.
        addAction(sequence(delay(3),Actions.removeActor()));
    }

    @Override
    public boolean remove() {
        // clear() removes children and actions, which ends the forever animations before their
        // textures are disposed.
        super.remove();
        clear();
        // Removing each entry after disposing it empties the array, so a second remove() (tap plus
        // timeout) disposes nothing again.
        for (Iterator<Disposable> iterator = disposableArray.iterator(); iterator.hasNext(); ) {
            Disposable disposable = iterator.next();
            disposable.dispose();
            iterator.remove();
        }
        // Always reports false, whatever super.remove() returned.
        return false;
    }
}
