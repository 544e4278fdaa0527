/*
 * Draws a speech-style frame with a looping three-frame animation inside it, mirrored horizontally
 * for the right-hand seat. The constructor copies and flips the regions, initWidget stacks the
 * background and animated image, and the image's draw override advances the shared stateTime each
 * frame. start restarts the loop from its first frame and shows the group; stop only hides it.
 */
package com.cybetec.ingenuity.ddz.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class MyPlayingImageView extends Group {
    public MyPlayingImageView(boolean left, TextureRegion borderBg, TextureRegion... keyFrames) {
        Array<TextureRegion> tempArray = new Array<>();
        for (TextureRegion region : keyFrames) {
            // Each region is copied before flipping, so the atlas regions passed in keep their
            // orientation.
            TextureRegion textureRegion = new TextureRegion(region);
            textureRegion.flip(!left, false);
            tempArray.add(textureRegion);
        }
        TextureRegion tempRegion = new TextureRegion(borderBg);
        tempRegion.flip(!left, false);

        initWidget(left, tempRegion, tempArray);
    }

    void initWidget(boolean left, TextureRegion borderBg, Array<TextureRegion> keyFrames) {
        Image imgBg = new Image(borderBg);
        addActor(imgBg);

        // The group takes the background's size, which the right-side image position below depends
        // on.
        setSize(imgBg.getWidth(), imgBg.getHeight());
        // 0.3 s per frame, so the three frames loop every 0.9 s.
        animation = new Animation(0.3f, keyFrames, Animation.PlayMode.LOOP);

        Image image = new Image(keyFrames.get(0)) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                stateTime += Gdx.graphics.getDeltaTime();
                // The next frame is chosen after drawing, so each draw shows the frame picked on
                // the previous one.
                setDrawable(new TextureRegionDrawable(animation.getKeyFrame(stateTime, true)));
            }
        };
        // Mirrors the inset: 30 px from the left edge, or 30 px from the right edge for the right
        // side, 32 px up.
        image.setPosition(left ? 30 : getWidth() - image.getWidth()-30, 32);
        addActor(image);
    }

    Animation<TextureRegion> animation;
    float stateTime;

    public void start() {
        stateTime = 0.0f;
        setVisible(true);
    }

    public void stop(){
        setVisible(false);
    }
}
