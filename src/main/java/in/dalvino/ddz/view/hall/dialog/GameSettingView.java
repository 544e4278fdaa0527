/*
 * Builds a shaded settings dialog that shows and edits the stored sound, vibration, brightness and
 * theme options in Setting. The constructor reads the current values from Setting into check boxes
 * and a slider, then lays them out in a four-column table. A shared click listener writes each
 * change back to Setting and keeps the background music, effect and mute boxes consistent, while a
 * separate listener on the slider stores the brightness fraction. The three theme boxes act as a
 * single-choice group through tapCbxTheme, and after any theme click an optional binder set by
 * setStyleBinder is called. The font built in the constructor belongs to the dialog and is
 * released in dispose.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.model.Setting;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.imp.IBinder;

/**
 * 游戏设置对话框
 *
 */
public class GameSettingView extends BaseView {
    // ---- begin 过程中辅助变量
    private BitmapFont btmFont;

    // ---- end

    private CheckBox cbxBgMusic; // 背景音乐(声音)
    private CheckBox cbxEffect; // 游戏音效(声音)
    private CheckBox cbxVibration; // 震动模式(选项)

    /**
     * Besides user clicks, passiveMute turns this on whenever both background music and effects
     * are off in Setting.
     */
    private CheckBox cbxMute; // 静音模式(选项)

    private Slider slider; // 屏幕亮度(滑条)

    private CheckBox cbxStyleBlue; // 主题样式 - 蓝(选项)
    private CheckBox cbxStyleGreen; // 主题样式 - 绿(选项)
    private CheckBox cbxStyleRed; // 主题样式 - 红 (选项)

    /**
     * May stay null; it is only invoked after a click on one of the three theme boxes.
     */
    private IBinder styleBinder; // 皮肤被点击时的绑定器

    public GameSettingView(boolean isRoom) {
        // The atlas depends on whether the dialog opens in a room or in the hall, while the
        // background texture is shared from AssetsCommon.
        super(isRoom ? AssetsRoom.gameAtlas : AssetsHall.gameAtlas, new TextureRegion(AssetsCommon.ttureDialogBg));

        // ---- 关闭窗口选件
        new CloseWidget(this);

        // ---- 以下是主内容
        // 初始化字体 , CheckBox 已经包括点击时的音效
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 30;
        // The generated font only holds glyphs for these label texts, so a label whose text uses a
        // character missing here would not render that character.
        parameter.characters = TextUtils.getCleanString("背景音乐游戏音效 震动模式 静音模式 屏幕亮度 更换主题");
        btmFont = TextUtils.getFreeTypeBitmapFont(parameter);

        Label.LabelStyle uiLabelStyle = uiLabelStyle(btmFont, new Color(0x4d4d4fff));
        // ---- 背景音乐(声音)
        cbxBgMusic = createCheckBox("close", "open", btmFont);
        // ---- 游戏音效(声音)
        cbxEffect = createCheckBox("close", "open", btmFont);
        // ---- 震动模式(选项)
        cbxVibration = createCheckBox("sex0", "sex1", btmFont);
        // ---- 静音模式(选项)
        cbxMute = createCheckBox("sex0", "sex1", btmFont);

        // These calls only mirror stored values: the click listener is attached afterwards and is
        // not triggered by setChecked, so nothing is written back except what passiveMute sets.
        cbxBgMusic.setChecked(Setting.canPlayBackgroud());
        cbxEffect.setChecked(Setting.canPlayEffect());
        cbxVibration.setChecked(Setting.canVibrate());
        cbxMute.setChecked(Setting.canMute());
        passiveMute();

        cbxBgMusic.addListener(listener); // 点击事件的声音，在listener中已经有了，不用在此处添加
        cbxEffect.addListener(listener);
        cbxVibration.addListener(listener);
        cbxMute.addListener(listener);

        // ---- 屏幕亮度(滑条)
        Slider.SliderStyle style = new Slider.SliderStyle(uiDrawable(ttureAtlas.findRegion("sliderbg")),
                uiDrawable(ttureAtlas.findRegion("knob")));
        // knobBefore draws the filled part of the track to the left of the knob.
        style.knobBefore = uiDrawableNine(ttureAtlas.findRegion("sliderKnob"), 40, 1, 0, 0);
        slider = new Slider(0.0f, 100.0f, 1.0f, false, style);
        slider.setSize(725, 70);
        // Setting stores brightness as a fraction while the slider runs from 0 to 100, so a stored
        // 0.6 shows as 60, and getPercent turns 60 back into 0.6.
        slider.setValue(Setting.getLuminosity() * 100);
        slider.addListener(listenerIntensity);

        // ---- 主题样式
        cbxStyleBlue = createCheckBox("styleBule0", "styleBule1", btmFont);
        cbxStyleGreen = createCheckBox("styleGreen0", "styleGreen1", btmFont);
        cbxStyleRed = createCheckBox("styleRed0", "styleRed1", btmFont);

        // Any unknown stored value falls back to blue, and because tapCbxTheme also saves the
        // theme, the stored value is rewritten to 0 in that case.
        switch (Setting.getThemeStyle()) {
            case 0:
                tapCbxTheme(cbxStyleBlue);
                break;
            case 1:
                tapCbxTheme(cbxStyleGreen);
                break;
            case 2:
                tapCbxTheme(cbxStyleRed);
                break;
            default:
                tapCbxTheme(cbxStyleBlue);
        }
        cbxStyleBlue.addListener(listener);
        cbxStyleGreen.addListener(listener);
        cbxStyleRed.addListener(listener);

        // ---- 组装
        Texture ttureSplit = isRoom ? AssetsRoom.ttureSplit : AssetsHall.ttureSplit;
        // Rows have four columns (label, box, label, box), which is why each separator image spans
        // four columns.
        Table tabContent = new Table();
        tabContent.defaults().spaceBottom(15);
        tabContent.add(new Label("背景音乐", uiLabelStyle));
        tabContent.add(cbxBgMusic).left();
        tabContent.add(new Label("游戏音效", uiLabelStyle));
        tabContent.add(cbxEffect).left().row();
        tabContent.add(uiImage(ttureSplit)).colspan(4).row();

        tabContent.add(new Label("震动模式", uiLabelStyle));
        tabContent.add(cbxVibration).left();
        tabContent.add(new Label("静音模式", uiLabelStyle));
        tabContent.add(cbxMute).left().row();
        tabContent.add(uiImage(ttureSplit)).colspan(4).row();

        tabContent.add(new Label("屏幕亮度", uiLabelStyle));
        // The slider takes the three columns after its label, at the 725 width set above.
        tabContent.add(slider).width(slider.getWidth()).colspan(3).left().row();
        tabContent.add(uiImage(ttureSplit)).colspan(4).row();

        tabContent.add(new Label("更换主题", uiLabelStyle));
        tabContent.add(cbxStyleBlue).left();
        tabContent.add(cbxStyleGreen).left();
        tabContent.add(cbxStyleRed).left();

        tabContent.setSize(1116, tabContent.getPrefHeight()); // 内容居中
        // Places the table's top edge at y 520 whatever its preferred height turns out to be.
        tabContent.setPosition(78, 520 - tabContent.getHeight());
        addActorInContentLayer(tabContent);

        // 标题
        Image imgTitle = createImage("title");
        // Centers the title horizontally on x 640.
        imgTitle.setPosition(640 - imgTitle.getWidth() / 2f, 535);
        addActorInContentLayer(imgTitle);


        /* 打开动作 */
        addOpenAction(AnimOpenType.SwingOut);
    }

    // 选中某个主题并记录设置,同时将另外两个选项设为非选中状态
    private void tapCbxTheme(CheckBox cbx) {
        // Clearing all three boxes first leaves exactly one checked. This also undoes the toggle
        // when the user clicks the box that was already checked, since the click unchecks it
        // before this runs.
        cbxStyleBlue.setChecked(false);
        cbxStyleGreen.setChecked(false);
        cbxStyleRed.setChecked(false);
        cbx.setChecked(true);
        // Compared by identity, so a box that is not one of the three leaves the stored theme
        // unchanged.
        if (cbx == cbxStyleBlue) {
            Setting.setThemeStyle(0);
        } else if (cbx == cbxStyleGreen) {
            Setting.setThemeStyle(1);
        } else if (cbx == cbxStyleRed) {
            Setting.setThemeStyle(2);
        }
    }

    public void setStyleBinder(IBinder binder) {
        styleBinder = binder;
    }

    // 注意此可能触发两次事件
    private ClickListener listenerIntensity = new ClickListener() {
        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            float percent = slider.getPercent();
            Setting.setLuminosity(percent);
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            float percent = slider.getPercent();
            Setting.setLuminosity(percent);
            AssetsSound.playSound(AssetsSound.SoundCommon.sound点击);
        }
    };

    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            // The box has already toggled when this runs, so isChecked is the new state. Turning
            // music on clears mute and starts it. Turning it off stops it, and passiveMute then
            // sets mute if effects are off too.
            if (listenerActor == cbxBgMusic) {
                Setting.setPlayBackgroud(cbxBgMusic.isChecked());
                if (cbxBgMusic.isChecked()) {
                    cbxMute.setChecked(false);
                    Setting.setNoMute();
                    AssetsSound.playBgm();
                } else {
                    AssetsSound.stopBgm();
                }
                passiveMute();
            } else if (listenerActor == cbxEffect) {
                Setting.setPlayEffect(cbxEffect.isChecked());
                if (cbxEffect.isChecked()) {
                    cbxMute.setChecked(false);
                    Setting.setNoMute();
                }
                passiveMute();
            } else if (listenerActor == cbxMute) {
                // Turning mute on clears both sound boxes and their settings and stops the music.
                // Turning it off restarts the music and checks both boxes again.
                Setting.setMute(cbxMute.isChecked());
                if (cbxMute.isChecked()) {
                    cbxBgMusic.setChecked(false);
                    cbxEffect.setChecked(false);
                    Setting.setPlayBackgroud(false);
                    Setting.setPlayEffect(false);
                    AssetsSound.stopBgm();
                } else {
                    AssetsSound.playBgm();
                    cbxBgMusic.setChecked(true);
                    cbxEffect.setChecked(true);
                }
            } else if (listenerActor == cbxStyleBlue) {
                tapCbxTheme(cbxStyleBlue);
            } else if (listenerActor == cbxStyleGreen) {
                tapCbxTheme(cbxStyleGreen);
            } else if (listenerActor == cbxStyleRed) {
                tapCbxTheme(cbxStyleRed);
            } else if (listenerActor == cbxVibration) {
                Setting.setVibrate(cbxVibration.isChecked());
            }
            // 点击皮肤
            if (styleBinder != null && (listenerActor == cbxStyleBlue || listenerActor == cbxStyleGreen || listenerActor == cbxStyleRed)) {
                styleBinder.doListener();
            }
        }
    };

    // 当背景音乐与音效都未播放时，静音模式将生效，即成为被动的
    private void passiveMute() {
        // Only ever switches mute on; clearing it is left to the music, effect and mute clicks in
        // the listener.
        if (!Setting.canPlayBackgroud() && !Setting.canPlayEffect()) {
            cbxMute.setChecked(true);
            Setting.setMute(true);
        }
    }

    @Override
    public boolean isDrawShade() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
    }

    /**
     * The atlas and background come from static asset holders rather than being created here, so
     * this dialog leaves them undisposed.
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
        // The null check and reset make a second dispose call do nothing.
        if (btmFont != null) {
            btmFont.dispose();
            btmFont = null;
        }
    }
}
