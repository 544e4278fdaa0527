/*
 * Builds a loading-style backdrop as a scene2d Group holding a background, two glow layers, a logo
 * and two twinkling star images. The six textures sit in static fields and are loaded once on the
 * first call, so every later group shares them. Horizontal placement is either centred on x = 640
 * or pinned to a fixed left offset, depending on isCenter. Vertical placement does not depend on
 * it.
 */
package in.dalvino.ddz.view.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import mt.abc.game.config.Constant;
import mt.abc.game.utils.adapter.UICreativity;
import mt.abc.game.utils.graphic.GraphicsUtils;

public class CommonView extends UICreativity {

    public Group addDefView(boolean isCenter) {
        Group rootGroup = new Group();
        // ttureBg stands in for all six textures because they are assigned together, so this one
        // null check decides whether the whole set still needs loading.
        if (ttureBg == null) {
            ttureLogo = GraphicsUtils.textureOptimize("data/loading/ddz_logo.png");
            ttureBg = GraphicsUtils.textureOptimize("data/loading/img_beijing.jpg");
            ttureGuang1 = GraphicsUtils.textureOptimize("data/loading/img_guang1.png");
            ttureGuang2 = GraphicsUtils.textureOptimize("data/loading/img_guang2.png");
            ttureXinxin1 = GraphicsUtils.textureOptimize("data/loading/img_xingxing1.png");
            ttureXinxin2 = GraphicsUtils.textureOptimize("data/loading/img_xingxing2.png");
        }
        Image imgBg = new Image(ttureBg);
        Image imgLogo = new Image(ttureLogo);
        Image imgGuang = new Image(ttureGuang1);
        Image imgHuang = new Image(ttureGuang2);

        // The logo is centred on (640, 360); for example, a 200×100 logo lands at (540, 310). When
        // isCenter is true, only x changes, to the fixed 91.
        float x1 = 640f - imgLogo.getWidth() / 2;
        float y1 = 360f - imgLogo.getHeight() / 2;
        imgLogo.setPosition(isCenter ? 91f : x1, y1);
        float x2 = 640f - imgGuang.getWidth() / 2;
        // Glow and star images are top-aligned at y = Constant.Height minus the image height, so
        // their top edge sits on that height.
        float y2 = Constant.Height - imgGuang.getHeight();
        imgGuang.setPosition(isCenter ? 30f : x2, y2);
        float x3 = 640f - imgHuang.getWidth() / 2;
        float y3 = Constant.Height - imgHuang.getHeight();
        imgHuang.setPosition(isCenter ? 30f : x3, y3);

        //星星
        Image imgStar1 = uiImage(ttureXinxin1);
        Image imgStar2 = uiImage(ttureXinxin2);

        float x4 = 640f - imgStar1.getWidth() / 2;
        float y4 = Constant.Height - imgStar1.getHeight();
        imgStar1.setPosition(isCenter ? 30f : x4, y4);
        imgStar2.setPosition(isCenter ? 30f : x4, y4);
        // The instant alpha actions set the starting opacity before the loops run. Star 1 then
        // fades out over 1 s and back in over 2 s while star 2 does the reverse, so the two
        // alternate.
        imgStar1.addAction(Actions.alpha(1));
        imgStar2.addAction(Actions.alpha(0));
        imgStar1.addAction(Actions.forever(Actions.sequence(Actions.alpha(0, 1), Actions.alpha(1, 2))));
        imgStar2.addAction(Actions.forever(Actions.sequence(Actions.alpha(1, 1), Actions.alpha(0, 2))));

        // Actors draw in the order they are added, so the second glow sits behind the logo while
        // the first glow and both stars are drawn over it.
        rootGroup.addActor(imgBg);
        rootGroup.addActor(imgHuang);
        rootGroup.addActor(imgLogo);
        rootGroup.addActor(imgGuang);
        rootGroup.addActor(imgStar1);
        rootGroup.addActor(imgStar2);
        return rootGroup;
    }

    private static Texture ttureLogo, ttureBg, ttureGuang1, ttureGuang2, ttureXinxin1, ttureXinxin2;
}
