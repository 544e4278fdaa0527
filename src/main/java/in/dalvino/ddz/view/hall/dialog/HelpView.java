/*
 * Shows a shaded help dialog with three tab-like check boxes stacked on the left and a vertically
 * scrolling image on the right. Every box uses the same click listener, which hands off to topCbx.
 * topCbx leaves only the clicked box checked and swaps the scroll pane's image for the matching
 * help texture, scrolling back to the top when it changes. The dialog creates a default BitmapFont
 * for the boxes and frees it in dispose.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

/**
 * 帮助说明对话框
 *
 */
public class HelpView extends BaseView {

    // ---- begin 过程中辅助变量
    private BitmapFont font;

    // ---- end
    private CheckBox cbxGameRule, cbxMatchRule, cbxProblem; // 说明类别选项
    private Image imgContent;
    private ScrollPane scrollPane;

    /**
     * Built once and reused, so changeContent can tell by identity whether the chosen page is
     * already shown.
     */
    private TextureRegionDrawable drawableGameRule, drawableMatchRule, drawableProblem; // 内容

    public HelpView() {
        super(AssetsHall.helpAtlas, new TextureRegion(AssetsCommon.ttureDialogBg));
        // ---- 关闭窗口选件
        new CloseWidget(this);

        // ---- 标题
        Image imgTitle = createImage("ddz_bzbt");
        imgTitle.setPosition(640 - imgTitle.getWidth() / 2f, 535);
        addActorInContentLayer(imgTitle);

        // ---- 以下是主内容
        Image imgBorder = createImage("left_border"); // 左侧边框，用于定位
        // 垂直布局,选项间隙为15
        font = new BitmapFont(); // 使用默认字体
        // 游戏规则
        cbxGameRule = createCheckBox("ddz_yxgz1", "ddz_yxgz2", font);
        cbxGameRule.addListener(listener); // 点击事件的声音，在listener中已经有了，不用在此处添加
        // 比赛规则
        cbxMatchRule = createCheckBox("ddz_btnbsgz1", "ddz_btnbsgz2", font);
        cbxMatchRule.addListener(listener);
        // 常见问题
        cbxProblem = createCheckBox("ddz_cjwt1", "ddz_cjwt2", font);
        cbxProblem.addListener(listener);

        // --- 布局
        VerticalGroup grpContent = new VerticalGroup();
        grpContent.padTop(50);
        grpContent.space(15);
        grpContent.addActor(cbxGameRule);
        grpContent.addActor(cbxMatchRule);
        grpContent.addActor(cbxProblem);

        imgBorder.setPosition(40, 85);
        grpContent.setSize(imgBorder.getWidth(), grpContent.getPrefHeight());
        // Top-aligns the group with the border: y = border top - group height, so a border top of
        // 600 and a group height of 300 put the group at y 300.
        grpContent.setPosition(imgBorder.getX(), imgBorder.getTop() - grpContent.getHeight());
        addActorInContentLayer(imgBorder, grpContent);

        // --- 默认勾选游戏规则
        cbxGameRule.setChecked(true);
        cbxMatchRule.setChecked(false);
        cbxProblem.setChecked(false);

        // --- 内容展示
        drawableGameRule = uiDrawable(AssetsHall.helpGameRule);
        drawableMatchRule = uiDrawable(AssetsHall.helpMatchRule);
        drawableProblem = uiDrawable(AssetsHall.helpProblem);

        // 初始即是游戏规则说明
        imgContent = new Image(drawableGameRule);
        // The image width equals the pane width, so there is nothing to scroll horizontally and
        // only vertical scrolling stays on.
        imgContent.setWidth(828);
        scrollPane = new ScrollPane(imgContent);
        scrollPane.setSize(828, 415);
        // 只允许垂直滑动
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setPosition(360, 95);
        addActorInContentLayer(scrollPane);

        /* 打开动作 */
        addOpenAction(AnimOpenType.SwingOut);
    }

    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            // All three boxes share this listener, and the instanceof check keeps the cast safe.
            if (listenerActor instanceof CheckBox) {
                topCbx((CheckBox) listenerActor);
            }
        }
    };

    // 置顶某个勾选，使其它的取消
    private void topCbx(CheckBox cbxTarget) {
        // Clearing every box first keeps exactly one checked, including when the current box is
        // clicked again and has just toggled itself off.
        cbxGameRule.setChecked(false);
        cbxMatchRule.setChecked(false);
        cbxProblem.setChecked(false);
        cbxTarget.setChecked(true);
        // ---- 更改内容
        if (cbxTarget == cbxGameRule) {
            changeContent(drawableGameRule);
        } else if (cbxTarget == cbxMatchRule) {
            changeContent(drawableMatchRule);
        } else if (cbxTarget == cbxProblem) {
            changeContent(drawableProblem);
        }
    }

    // 更改内容,注意要回到顶部
    private void changeContent(Drawable drawable) {
        // Reselecting the page already shown returns here and keeps its scroll position.
        if (imgContent.getDrawable() == drawable)
            return;
        imgContent.setDrawable(drawable);
        // Resets the scroll to the top so a newly shown page starts at its beginning.
        scrollPane.setScrollY(0);
    }

    // 特殊属性，要求遮罩，所以修改
    @Override
    public boolean isDrawShade() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
    }

    /**
     * The help atlas and dialog background come from static asset holders, so this view does not
     * dispose them.
     */
    @Override
    public boolean isNeedDisposeTextureAtlas() {
        return false;
    }

    @Override
    public boolean isNeedDisposeTextureBg() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null check and reset make a repeated dispose call do nothing.
        if (font != null) {
            font.dispose();
            font = null;
        }
    }
}
