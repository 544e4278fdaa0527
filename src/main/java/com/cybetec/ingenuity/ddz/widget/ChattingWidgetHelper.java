/*
 * Keeps one shared instance that places two mirrored "playing" indicators and a voice-chat button
 * in a BaseView's dialog layers, then switches them on request. installWidget must run before the
 * indicators respond: until then, and again after unInstallWidget, checkInitFail makes every show,
 * hide, start and stop call return early. Button show/hide requests made while no view is
 * installed are recorded in flags, and installWidget checks them at its end. showPlaying and
 * stopPlaying pick an indicator by comparing the given id with the ids set through setLeftGameId
 * and setRightGameId.
 */
package com.cybetec.ingenuity.ddz.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;

public class ChattingWidgetHelper {
    private static ChattingWidgetHelper ourInstance = new ChattingWidgetHelper();

    public static ChattingWidgetHelper getInstance() {
        return ourInstance;
    }

    private ChattingWidgetHelper() {
    }

    BaseView baseView;
    String leftGameId = "noLeft";
    String rightGameId = "noRight";

    /**
     * Builds both indicators from the same atlas regions (MyPlayingImageView flips its own copies
     * for the right side) and starts them hidden.
     */
    public void installWidget(BaseView baseView) {
        this.baseView = baseView;
        TextureAtlas textureAtlas = AssetsRoom.atlasDefault;
        TextureRegion borderBg = textureAtlas.findRegion("playing_bg");
        TextureRegion[] keyFrames = new TextureRegion[]{
                textureAtlas.findRegion("playing_anm1"),
                textureAtlas.findRegion("playing_anm2"),
                textureAtlas.findRegion("playing_anm3"),
        };

        leftPlayingView = new MyPlayingImageView(true, borderBg, keyFrames);
        rightPlayingView = new MyPlayingImageView(false, borderBg, keyFrames);
        leftPlayingView.stop();
        rightPlayingView.stop();
        leftPlayingView.setPosition(214, 561);
        rightPlayingView.setPosition(934, 561);
        baseView.addActorInDialogLayer(leftPlayingView);
        baseView.addActorInDialogLayer(rightPlayingView);

        btnVoiceChat = baseView.createImageButton("ddz_lt_yy1", "ddz_lt_yy2");
        // baseView is already set here, so this hides the button at once and also resets
        // needHideBtnVoice to false.
        hideControlActor();
        btnVoiceChat.setPosition(1180, 230);
        baseView.addActorInDialogHigherLayer(btnVoiceChat);

        btnVoiceChat.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A tap opens the message list of the shared chat service held in Constant.
                Constant.gotyeService.showMsgList();
            }
        });

        // needShowBtnVoice is still true if showControlActor ran while no view was installed, so
        // the button is made visible now.
        if (needShowBtnVoice) showControlActor();
        if (needHideBtnVoice) hideControlActor();
    }

    /**
     * Only drops the view reference; the actors stay in their layers, but later calls on this
     * helper return early.
     */
    public void unInstallWidget() {
        baseView = null;
    }

    MyPlayingImageView leftPlayingView;
    MyPlayingImageView rightPlayingView;

    public void setLeftGameId(String leftGameId) {
        this.leftGameId = leftGameId;
    }

    public void setRightGameId(String rightGameId) {
        this.rightGameId = rightGameId;
    }

    ImageButton btnVoiceChat;
    boolean needShowBtnVoice;
    boolean needHideBtnVoice;

    /**
     * The flag is set first so that a call made before installWidget is remembered; after a
     * successful check it is cleared and the button is shown.
     */
    public void showControlActor() {
        needShowBtnVoice = true;
        if (checkInitFail()) return;
        needShowBtnVoice = false;
        btnVoiceChat.setVisible(true);
    }

    public void hideControlActor() {
        needHideBtnVoice = true;
        if (checkInitFail()) return;
        needHideBtnVoice = false;
        btnVoiceChat.setVisible(false);
    }

    /**
     * A null gameId matches neither side. If both ids equal gameId, both indicators start.
     */
    public void showPlaying(String gameId) {
        if (checkInitFail()) return;
        if (leftGameId.equals(gameId)) {
            leftPlayingView.start();
        }
        if (rightGameId.equals(gameId)) {
            rightPlayingView.start();
        }
    }

    public void stopPlaying(String gameId) {
        if (checkInitFail()) return;
        if (leftGameId.equals(gameId)) {
            leftPlayingView.stop();
        }
        if (rightGameId.equals(gameId)) {
            rightPlayingView.stop();
        }
    }

    /**
     * True while no view is installed, meaning the widgets are either missing or belong to a view
     * that was uninstalled.
     */
    boolean checkInitFail() {
        if (baseView == null) return true;
        return false;
    }
}
