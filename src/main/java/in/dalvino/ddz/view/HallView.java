/*
 * Builds the libGDX scene2d game hall. It shows the player's avatar, name and score, the room
 * buttons, an online-reward chest with a countdown, a two-tab ranking board and four bottom dialog
 * buttons. One shared click listener picks the action by comparing the actor it is attached to
 * against fields, some of them reached through setUserObject links. Each dialog opens by disposing
 * the previous instance held in its field, and dispose() releases them all. initDefault registers
 * this view for a list of socket Cmd ids handled in execute(), and dispose() unregisters the same
 * list; ranking data comes over HTTP, is cached in static arrays, and is turned into rows on the
 * render thread.
 */
package in.dalvino.ddz.view;

import com.cybetec.ingenuity.ddz.widget.hall.JljbAnimWidget;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.ddz.view.hall.dialog.ApplyView;
import in.dalvino.ddz.view.hall.dialog.BindView;
import in.dalvino.ddz.view.hall.dialog.CashView;
import in.dalvino.ddz.view.hall.dialog.FieldView;
import in.dalvino.ddz.view.hall.dialog.GameSettingView;
import in.dalvino.ddz.view.hall.dialog.HelpView;
import in.dalvino.ddz.view.hall.dialog.InfoSettingView;
import in.dalvino.ddz.view.hall.dialog.LoginAwardView;
import in.dalvino.ddz.view.hall.dialog.NoticeView;
import in.dalvino.ddz.view.hall.dialog.ShopView;
import in.dalvino.ddz.view.hall.dialog.TaskView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.User;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.platform.PlatformTools;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.LogFast;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.ScaleEffectClickListener;
import mt.abc.game.utils.graphic.GraphicsUtils;
import mt.abc.game.utils.imp.IBinder;

/**
 * Receives socket Actions through execute(); fonts and textures that may still be on screen when
 * replaced are parked in listDisposables until dispose().
 */
public class HallView extends BaseView implements IActionExecutor {
    private Image imgHeader;
    private Label labName;
    private Label labScore;
    private ImageButton btnSetting;
    private ImageButton btnFeedBack;
    private Image btnAward;
    private Image btnMatchRoom;//比赛房
    /**
     * Its user object is the glow overlay image, which carries the same listener, so a click on
     * either image opens the shop.
     */
    private Image btnShop;
    private ImageButton btnPublicRoom;//公共房
    /**
     * Counts Constant.onlineTime down once per second in its own act() and switches btnAward to
     * its claimable look when the count reaches zero.
     */
    private Label labAwardTime;
    /**
     * Each sort button's user object is its ScrollPane, and that ScrollPane's user object is the
     * tab highlight image; clickRankingSort follows this chain.
     */
    private ImageButton btnScoreSort;
    private ImageButton btnLevelSort;
    /**
     * The four bottom images each have their enclosing 120x70 Group as user object, and the
     * listener sits on the Group, so clicks are matched against the Group.
     */
    private Image btnTask;
    private Image btnNotice;
    private Image btnHelp;
    private Image btnCash;

    private Table tabScore;
    private Table tabLevel;
    /**
     * getListenerActor() returns the actor this listener was added to, not the child that was hit,
     * which is why grouped buttons are compared through getUserObject(). The checks dereference
     * btnShop, btnTask, btnNotice, btnCash and btnHelp, so events must not arrive before the
     * constructor has assigned them.
     */
    private ScaleEffectClickListener listener = new ScaleEffectClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor element = event.getListenerActor();
            if (element == imgHeader) {
                clickInfoSetting();
            } else if (element == btnSetting) {
                clickGameSetting();
            } else if (element == btnFeedBack) {
                ViewMgr.showToast("反馈功能已关闭");
            } else if (element == btnShop || element == btnShop.getUserObject()) {
                clickShop();
            } else if (element == btnAward) {
                // Asks the server to pay the online reward; the reply arrives as Cmd.GetScore and
                // is handled by executeGetOnlineScore.
                SocketIOMgr.emitCmd(Cmd.GetScore);
            } else if (element == btnPublicRoom) {
                clickPublicRoom();
            } else if (element == btnMatchRoom) {
                clickMatchRoom();
            } else if (element == btnScoreSort) {
                clickRankingSort(btnScoreSort, btnLevelSort);
            } else if (element == btnLevelSort) {
                clickRankingSort(btnLevelSort, btnScoreSort);
            } else if (element == btnTask.getUserObject()) {
                clickTask();
            } else if (element == btnNotice.getUserObject()) {
                clickNotice();
            } else if (element == btnCash.getUserObject()) {
                clickCash();
            } else if (element == btnHelp.getUserObject()) {
                clickHelp();
            } else if (element == btnBind) {
                clickBind();
            }


        }

        // Disposes any earlier bind dialog before building a new one with btnBind, so this field
        // holds at most one BindView.
        private void clickBind() {
            if (bindView != null) {
                bindView.dispose();
                bindView = null;
            }
            bindView = new BindView(btnBind);
            addActorInDialogLayer(bindView.getView());
        }

        // Shows the pressed tab's ScrollPane and highlight and hides the other pair. Example:
        // pressing btnLevelSort makes srpLevel and imgRight visible and hides srpScore and
        // imgLeft. A missing link in the user-object chain would throw a NullPointerException on
        // the casts' results.
        private void clickRankingSort(Actor curActor, Actor othrActor) {
            Actor actorCurrent = (Actor) curActor.getUserObject();
            Actor actorOther = (Actor) othrActor.getUserObject();

            actorCurrent.setVisible(true);
            actorOther.setVisible(false);

            Actor actorCurrentBg = (Actor) actorCurrent.getUserObject();
            Actor actorOtherBg = (Actor) actorOther.getUserObject();
            actorCurrentBg.setVisible(true);
            actorOtherBg.setVisible(false);
        }

        private void clickHelp() {
            if (helpView != null) {
                helpView.dispose();
                helpView = null;
            }
            helpView = new HelpView();
            addActorInDialogLayer(helpView.getView());
        }

        private void clickCash() {
            if (cashView != null) {
                cashView.dispose();
                cashView = null;
            }
            cashView = new CashView();
            addActorInDialogLayer(cashView.getView());
        }

        private void clickNotice() {
            if (noticeView != null) {
                noticeView.dispose();
                noticeView = null;
            }
            noticeView = new NoticeView();
            addActorInDialogLayer(noticeView.getView());
        }

        private void clickTask() {
            if (taskView != null) {
                taskView.dispose();
                taskView = null;
            }
            taskView = new TaskView();
            addActorInDialogLayer(taskView.getView());
        }

        // Puts the blurred backdrop in the dialog layer first so it sits under the field dialog;
        // fieldBinder removes it when that dialog calls back. It differs from clickPublicRoom only
        // in the first topTab argument.
        private void clickMatchRoom() {
            if (fieldView != null) {
                fieldView.dispose();
                fieldView = null;
            }
            addActorInDialogLayer(imgBlurBg);
            fieldView = new FieldView(fieldBinder);
            fieldView.topTab(false, false);
            addActorInDialogLayer(fieldView.getView());

        }

        private void clickPublicRoom() {
            if (fieldView != null) {
                fieldView.dispose();
                fieldView = null;
            }
            addActorInDialogLayer(imgBlurBg);
            fieldView = new FieldView(fieldBinder);
            fieldView.topTab(true, false);
            addActorInDialogLayer(fieldView.getView());

        }

        private void clickShop() {
            //初始化商品价格
            Constant.platformPayLogin.initPayCommodity();

            // The same dispose-then-recreate step as the other dialogs, so repeated taps never
            // stack two shop dialogs in this field.
            if (shopView != null) {
                shopView.dispose();
                shopView = null;
            }
            shopView = new ShopView();
            addActorInDialogLayer(shopView.getView());
        }

        private void clickGameSetting() {
            if (gameSettingView != null) {
                gameSettingView.dispose();
                gameSettingView = null;
            }
            gameSettingView = new GameSettingView(false);
            addActorInDialogLayer(gameSettingView.getView());

        }

        private void clickInfoSetting() {
            if (infoSettingView != null) {
                infoSettingView.dispose();
                infoSettingView = null;
            }
            // The binder runs when the info dialog reports a change; it returns early when the
            // shown name already equals the stored nickname, so no font is built needlessly.
            infoSettingView = new InfoSettingView(new IBinder() {

                @Override
                public void doListener() {
                    String nickName = Constant.beanUser.getNickName();
                    if (labName.getText().toString().equals(nickName)) return;

                    // A new font is generated from the new nickname text. It is added to
                    // listDisposables so dispose() frees it together with the other replaced
                    // fonts.
                    BitmapFont font = TextUtils.getFreeTypeBitmapFont(25, nickName);
                    listDisposables.add(font);
                    labName.setStyle(uiLabelStyle(font, Color.WHITE));

                    labName.setText(nickName);
                }
            });
            addActorInDialogLayer(infoSettingView.getView());

        }
    };
    /**
     * True while the chest can be claimed. The countdown stops advancing while it is set, and the
     * runnable queued in executeGetOnlineScore clears it.
     */
    private boolean isCanAward = false;
    /**
     * Frame clock for the match-room button animation; a negative value is a pause in seconds
     * before the next pass.
     */
    private float stateAnimTime = 0;
    /**
     * Delta accumulated since the last countdown tick; reset to zero at each one-second tick.
     */
    private float stateAwardTime = 0;
    private InfoSettingView infoSettingView;
    private GameSettingView gameSettingView;
    private BitmapFont btmFontUser, btmFontAward, btmName_Num_Sort, btmLevelSort;
    private TaskView taskView;
    private NoticeView noticeView;
    private CashView cashView;
    private HelpView helpView;
    private ShopView shopView;
    private LoginAwardView loginAwardView;
    private FieldView fieldView;
    private ApplyView applyView;
    /**
     * Everything added here is disposed and removed at the end of dispose().
     */
    private List<Disposable> listDisposables = new ArrayList<Disposable>();
    private Image btnBind;
    private BindView bindView;
    private Image imgBlurBg;
    /**
     * Static, so ranking results outlive this view and a later HallView builds its boards without
     * another HTTP request; this class writes them only on a successful fetch.
     */
    private static JSONArray levelArray, scoreArray;

    /**
     * Widgets are created in a fixed order and initDefault runs last, because it registers socket
     * handlers that touch labScore, btnAward, btnBind and imgHeader, which must already exist.
     */
    public HallView() {
        super(AssetsHall.defaultAtlas, new TextureRegion(AssetsHall.ttureBg));
        Constant.ktPlayService.enableNotification();

        Constant.gotyeService.quitAllRoom();

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 25;
        // The glyph set is fixed text plus the string form of Constant.beanUser, passed through
        // TextUtils.getCleanString before generation.
        parameter.characters = TextUtils.getCleanString(",. 1234567890." + "加载中..." + Constant.beanUser);
        parameter.borderColor = Color.WHITE;
        parameter.borderWidth = 0.4f;
        btmFontUser = TextUtils.getFreeTypeBitmapFont(parameter);

        imgBlurBg = this.uiImage(AssetsHall.ttureBlurBg);


        // A non-touchable checkbox used as a blinking icon. The repeating sequence waits 3 s,
        // flips it, waits 0.5 s and flips it back, so the other state shows for 0.5 s in every 3.5
        // s cycle.
        final CheckBox checkBox = new CheckBox("",
                this.uiCheckBoxStyle(AssetsHall.ttureRenwu1, AssetsHall.ttureRenwu2, btmFontUser));
        checkBox.setOrigin(Align.center);
        checkBox.setSize(checkBox.getWidth() * 0.8f, checkBox.getHeight() * 0.8f);
        checkBox.setPosition(730, 15);
        checkBox.setTouchable(Touchable.disabled);
        this.addActorInContentLayer(checkBox);
        RepeatAction rep = Actions.forever(Actions.sequence(
                Actions.delay(3),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }),

                Actions.delay(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                })
        ));

        checkBox.addAction(rep);


        // Shows the default avatar until the download below replaces it.
        imgHeader = new Image(Constant.textureDefaultAvatar);

        imgHeader.addListener(listener);
        String avatarUrl = Constant.beanUser.getAvatar();
        PlatformTools.getLocalImage(
                avatarUrl.contains("http://") ? avatarUrl : "http://cdn.example/newavatar/" + avatarUrl,
                new IPlatformUtils.IByteDataCallBack() {
                    @Override
                    public void readyBytes(final byte[] bytes, int size) {
                        if (bytes == null || bytes.length <= 0) {
                            return;
                        }
                        // Texture creation needs the GL context, which libGDX provides on the
                        // render thread, so the byte handling is posted there.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Texture texture = GraphicsUtils.transformTexture(bytes);
                                if (texture == null) {
                                    return;
                                }

                                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                                imgHeader.setDrawable(uiDrawable(texture));
                                // 释放原有缓存
                                if (Constant.textureAvatar != null) {
                                    Constant.textureAvatar.dispose();
                                }
                                // The new texture becomes Constant.textureAvatar after the
                                // previous one is disposed; the ClientUploadingAvatar handler
                                // later replaces it the same way but defers the dispose.
                                Constant.textureAvatar = texture;

                            }
                        });
                    }
                });

        Image imgHeaderKnob = this.createImage("updateInfo");
        labName = new Label(Constant.beanUser.getNickName(), uiLabelStyle(btmFontUser, Color.WHITE));
        labScore = new Label(Constant.beanUser.getDouSpaceScore(), uiLabelStyle(btmFontUser, Color.YELLOW));

        imgHeader.setPosition(46, 608);
        imgHeader.setSize(90, 90);
        // Places the knob flush with the avatar's bottom-right corner.
        imgHeaderKnob.setPosition(imgHeader.getRight() - imgHeaderKnob.getWidth(), imgHeader.getY());

        labName.setPosition(170, 660);
        labScore.setPosition(210, 600);

        this.addActorInContentLayer(imgHeader, imgHeaderKnob, labName, labScore);


        // Thirteen regions ddz_btnbsc1 to ddz_btnbsc13 at 0.05 s each make one 0.65 s looping
        // pass, drawn by btnMatchRoom.
        TextureRegion[] frames = new TextureRegion[13];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = ttureAtlas.findRegion("ddz_btnbsc" + (i + 1));
        }
        Animation<TextureRegion> animation = new Animation(0.05f, frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);

        btnSetting = this.createImageButton("ddz_btnsz", "ddz_btnsz");
        btnSetting.addListener(listener);

        btnFeedBack = this.createImageButton("ddz_btnfk", "ddz_btnfk");
        btnFeedBack.addListener(listener);
        btnFeedBack.setVisible(false);//停用此按钮

        Image imgShopEffect = this.createImage("ddz_sc2");
        imgShopEffect.addListener(listener);

        btnShop = this.createImage("ddz_sc1");
        btnShop.addListener(listener);
        btnShop.setUserObject(imgShopEffect);

        btnAward = this.createImage("ddz_bxclose2");
        btnAward.addListener(listener);

        btnPublicRoom = this.createImageButton("ddz_btnptc1", "ddz_btnptc2");
        btnPublicRoom.addListener(listener);

        btnAward.setTouchable(Touchable.disabled);
        btnAward.setAlign(Align.center);
        btnAward.setOrigin(Align.center);

        // Glyphs cover the digits and colon of the countdown plus the fixed text this font is
        // meant to show.
        btmFontAward = TextUtils.getFreeTypeBitmapFont(25, "0123456789: 可领取 金币");

        Label.LabelStyle labelStyle = uiLabelStyle(btmFontAward, Color.WHITE);
        labAwardTime = new Label("01:00", labelStyle) {
            @Override
            public void act(float delta) {
                // Capping delta at 1/30 s limits how fast the tick counter fills. At 60 fps the
                // real delta of about 0.017 s passes through, but at 10 fps each 0.1 s frame adds
                // only 0.033 s, so one countdown second then takes 30 frames, or 3 real seconds.
                delta = Math.min(1 / 30f, delta);

                super.act(delta);
                stateAwardTime += delta;
                // Once four rewards have been claimed the chest is hidden and the countdown no
                // longer runs; onlineCount grows in the claim runnable of executeGetOnlineScore.
                if (Constant.onlineCount >= 4) {
                    btnAward.setVisible(false);
                    return;
                }
                if (stateAwardTime >= 1) {// 一秒更新一次时间
                    stateAwardTime = 0;

                    // While the chest is claimable the timer stays frozen at its last text until
                    // the claim resets isCanAward.
                    if (isCanAward) {
                        return;
                    }
                    if (Constant.onlineTime <= 0) {
                        if (Constant.onlineCount >= 4) {
                            btnAward.setVisible(false);
                            return;
                        }
                        // Switches to the claimable state: touch enabled, open-ready image, and an
                        // endless pulse of 0.2 s down to 0.95 scale and 0.3 s up to 1.05.
                        isCanAward = true;

                        Constant.onlineTime = 0;
                        btnAward.setTouchable(Touchable.enabled);
                        btnAward.setDrawable(createDrawable("ddz_bxclose1"));

                        ScaleToAction scale1 = Actions.scaleTo(0.95f, 0.95f, 0.2f, Interpolation.linear);
                        ScaleToAction scale2 = Actions.scaleTo(1.05f, 1.05f, 0.3f, Interpolation.bounceIn);
                        btnAward.addAction(Actions.forever(Actions.sequence(scale1, scale2)));
                        setText("");
                        return;
                    }

                    // Decremented before formatting, so the label shows the remaining time after
                    // this tick.
                    Constant.onlineTime--;// 每次更新时间减一秒

                    btnAward.setTouchable(Touchable.disabled);

                    // Example: onlineTime 126 becomes 125, giving m 2 and s 5 and the text
                    // "02:05"; each part is zero-padded to two digits only when below 10.
                    int m = Constant.onlineTime / 60;
                    int s = Constant.onlineTime % 60;
                    String strM = m >= 10 ? m + "" : "0" + m;
                    String strS = s >= 10 ? s + "" : "0" + s;

                    setText(strM + ":" + strS);
                }
            }
        };
        // Matching the chest width lets the centered alignment place the text over the chest.
        labAwardTime.setWidth(btnAward.getWidth());
        labAwardTime.setAlignment(Align.center);

        // An Image that sets its own drawable on each draw from the animation. The clock advances
        // by frame delta capped at 0.06 s; after a pass ends it is set to -1, -2 or -3. While
        // negative the method returns early, so the last frame stays shown for that many seconds
        // before the next pass.
        btnMatchRoom = new Image() {

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                stateAnimTime += Math.min(0.06f, Gdx.graphics.getDeltaTime());
                if (stateAnimTime < 0) return;
                TextureRegion reg = animation.getKeyFrame(stateAnimTime);
                this.setDrawable(new TextureRegionDrawable(reg));
                if (animation.isAnimationFinished(stateAnimTime)) {
                    stateAnimTime = MathUtils.random(1, 3) * -1;
                }
            }
        };
        btnMatchRoom.addListener(listener);
        // An explicit size is needed because the image starts with no drawable to size from.
        btnMatchRoom.setSize(302, 132);

        btnSetting.setPosition(1160, 620);
        btnFeedBack.setPosition(1160, btnSetting.getY() - 5);
        btnShop.setPosition(1150, 430);
        imgShopEffect.setPosition(btnShop.getX(), btnShop.getY());
        btnAward.setPosition(1105, 230);
        labAwardTime.setPosition(1105, 235);
        btnMatchRoom.setPosition(930, 28);
        btnPublicRoom.setPosition(600, 28);

        // The overlay starts transparent and then loops a 2 s fade-in and a 3 s circle-eased
        // fade-out, a 5 s glow over the shop button.
        imgShopEffect.addAction(Actions.alpha(0));
        imgShopEffect.addAction(Actions.forever(Actions.sequence(Actions.alpha(1, 2), Actions.alpha(0, 3, Interpolation.circle))));
        // Actors are drawn in the order added, so imgShopEffect is drawn over btnShop and
        // labAwardTime over btnAward.
        this.addActorInContentLayer(btnSetting, btnFeedBack, btnShop, imgShopEffect, btnAward, labAwardTime,
                btnPublicRoom, btnMatchRoom);


        //排行榜
        Image imgBg = this.createImage("ddz_pmk");

        Image imgTitle = this.createImage("ddz_hdan1");
        Image imgLeft = this.createImage("ddz_hdan2");
        Image imgRight = this.createImage("ddz_hdan3");

        btnScoreSort = this.createImageButton("ddz_jbpm1", "ddz_jbpm2");// 金币排行//默认
        btnScoreSort.addListener(listener);
        btnLevelSort = this.createImageButton("ddz_djpm1", "ddz_djpm2");// 等级排行
        btnLevelSort.addListener(listener);

        //底部按钮
        btnTask = this.createImage("ddz_bottom_btnrw");
        btnNotice = this.createImage("ddz_bottom_btngg");
        btnCash = this.createImage("ddz_bottom_btndh");
        btnHelp = this.createImage("ddz_bottom_btnbz");
        Table tabButton = new Table();
        Group grpTask = new Group();
        grpTask.setSize(120, 70);
        grpTask.addActor(btnTask);
        // Centers the image in its 120x70 group; all four groups share that size, so grpTask's
        // size also centers the others.
        btnTask.setPosition(grpTask.getWidth() / 2 - btnTask.getWidth() / 2, grpTask.getHeight() / 2 - btnTask.getHeight() / 2);
        btnTask.setUserObject(grpTask);
        grpTask.addListener(listener);

        Group grpNotice = new Group();
        grpNotice.setSize(120, 70);
        grpNotice.addActor(btnNotice);
        btnNotice.setPosition(grpTask.getWidth() / 2 - btnNotice.getWidth() / 2, grpTask.getHeight() / 2 - btnNotice.getHeight() / 2);
        btnNotice.setUserObject(grpNotice);
        grpNotice.addListener(listener);

        Group grpCash = new Group();
        grpCash.setSize(120, 70);
        grpCash.addActor(btnCash);
        btnCash.setPosition(grpTask.getWidth() / 2 - btnCash.getWidth() / 2, grpTask.getHeight() / 2 - btnCash.getHeight() / 2);
        btnCash.setUserObject(grpCash);
        grpCash.addListener(listener);

        Group grpHelp = new Group();
        grpHelp.setSize(120, 70);
        grpHelp.addActor(btnHelp);
        btnHelp.setPosition(grpTask.getWidth() / 2 - btnHelp.getWidth() / 2, grpTask.getHeight() / 2 - btnHelp.getHeight() / 2);
        btnHelp.setUserObject(grpHelp);
        grpHelp.addListener(listener);


        tabButton.add(grpTask);
        tabButton.add(grpNotice).padLeft(10);
        tabButton.add(grpCash).padLeft(10);
        tabButton.add(grpHelp).padLeft(20);
        // Sizing to the preferred size gives the table room for its four cells plus the 10, 10 and
        // 20 pixel left pads.
        tabButton.setSize(tabButton.getPrefWidth(), tabButton.getPrefHeight());
        tabButton.setPosition(40, 40);


        Label.LabelStyle labelStyleLoading = new Label.LabelStyle(btmFontUser, Color.WHITE);
        // The loading label stays until initRankViewByNetData clears this table and fills in rows.
        tabScore = new Table();
        tabScore.top().center();
        tabScore.add(new Label("加载中...", labelStyleLoading));
        ScrollPane srpScore = new ScrollPane(tabScore);

        tabLevel = new Table();
        tabLevel.top().center();
        tabLevel.add(new Label("加载中...", labelStyleLoading));
        ScrollPane srpLevel = new ScrollPane(tabLevel);

        imgBg.setPosition(20, 10);
        imgTitle.setPosition(imgBg.getX() + imgBg.getWidth() / 2 - imgTitle.getWidth() / 2, imgBg.getY() + 490);
        imgLeft.setPosition(imgTitle.getX(), imgTitle.getY());
        imgRight.setPosition(imgTitle.getRight() - imgRight.getWidth(), imgTitle.getY());

        btnScoreSort.setPosition(imgTitle.getX(), imgTitle.getY());
        btnLevelSort.setPosition(imgTitle.getRight() - btnLevelSort.getWidth(), imgTitle.getY());
        srpScore.setPosition(imgBg.getX() + 20, imgBg.getY() + 100);
        srpLevel.setPosition(imgBg.getX() + 20, imgBg.getY() + 100);

        tabScore.setWidth(510);
        tabLevel.setWidth(510);
        srpScore.setSize(510, 375);
        srpLevel.setSize(510, 375);

        // Links each tab button to its ScrollPane and each ScrollPane to its highlight image, the
        // chain clickRankingSort walks.
        srpScore.setUserObject(imgLeft);
        srpLevel.setUserObject(imgRight);
        btnScoreSort.setUserObject(srpScore);
        btnLevelSort.setUserObject(srpLevel);

        // The level board and its highlight start hidden, leaving the score board as the default
        // tab.
        imgRight.setVisible(false);
        srpLevel.setVisible(false);

        // Both ScrollPanes share one position and size; only the visible one is drawn and receives
        // input.
        this.addActorInContentLayer(imgBg, imgTitle, imgLeft, imgRight, btnLevelSort, btnScoreSort, srpLevel, srpScore, tabButton);

        btnBind = new Image(AssetsHall.bindAtlas.findRegion("bindLogo"));
        btnBind.addListener(listener);
        // Stays hidden until executeIsRanduser sets its visibility from the server reply.
        btnBind.setVisible(false);
        btnBind.setPosition(10, 485);

        this.addActorInContentLayer(btnBind);

        initDefault();
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        if (!requestRankLevel.get()) {
            requestRankData(requestRankLevel, true);
        }
        if (!requestRankMoney.get()) {
            requestRankData(requestRankMoney, false);
        }

    }

    /**
     * Request-in-progress or done flags, one per board; atomic because the HTTP callbacks may
     * change them off the render thread.
     */
    AtomicBoolean requestRankLevel = new AtomicBoolean(false);

    AtomicBoolean requestRankMoney = new AtomicBoolean(false);

    /**
     * A cached static array is used directly without a network request; otherwise the array is
     * fetched, cached and rendered.
     */
    void requestRankData(final AtomicBoolean atomicBoolean, final boolean level) {
        atomicBoolean.set(true);
        JSONArray ja = level ? levelArray : scoreArray;
        if (ja != null) {
            initRankViewByNetData(level, ja);
        } else {
            HttpMgr.requestGetRanking(level, new HttpMgr.IHttpCallBackListener() {

                @Override
                public void success(Object object) {
                    String resStr = object.toString();
                    JSONArray ja = JSONArray.parseArray(resStr);
                    // A null parse result resets the flag so updateLogic asks again.
                    if (ja == null) {
                        atomicBoolean.set(false);
                        Gdx.app.debug("request net ranking is null", resStr);
                        return;
                    }
                    // Caching in the static field lets a later HallView skip this request.
                    if (level) {
                        levelArray = ja;
                    } else {
                        scoreArray = ja;
                    }
                    initRankViewByNetData(level, ja);
                    atomicBoolean.set(true);
                }

                @Override
                public void error(Object object) {
                    atomicBoolean.set(false);
                    Gdx.app.error("reqeust net ranking", "failed" + object);
                }

                @Override
                public void cancel(Object object) {
                    atomicBoolean.set(false);
                }
            });
        }
    }

    /**
     * Rebuilds one board on the render thread. Rows start at index 1, so element 0 of the array is
     * never shown, and i doubles as the displayed rank.
     */
    void initRankViewByNetData(final boolean isLevel, final JSONArray jaArray) {
        final JSONArray ja = jaArray;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Collects every user name so the generated font contains their glyphs.
                StringBuffer name_Num_Sort = new StringBuffer();
                for (int i = 1; i < ja.size(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    name_Num_Sort.append(jo.getString("userName"));
                }
                // The other ranking's labels keep the fonts of its call, so those are freed with
                // this view.
                if (btmName_Num_Sort != null) {
                    listDisposables.add(btmName_Num_Sort);
                    listDisposables.add(btmLevelSort);
                }
                // The name font also holds punctuation, the asterisk used to mask words, and
                // digits for the scores.
                btmName_Num_Sort = TextUtils.getFreeTypeBitmapFont(24, name_Num_Sort.toString() + ". ,"
                        + "* 1234567890");


                // The level font covers digits, comma, colon and the level label text.
                btmLevelSort = TextUtils.getFreeTypeBitmapFont(19, "0123345567789"
                        + "," + "等级" + ". :");

                name_Num_Sort = null;

                Label.LabelStyle labStyleName = new Label.LabelStyle(btmName_Num_Sort, new Color(0x675D51ff));
                Label.LabelStyle labStyleScore = new Label.LabelStyle(btmName_Num_Sort, new Color(0xFF8601ff));
                Label.LabelStyle labStyleLevel = new Label.LabelStyle(btmLevelSort, Color.WHITE);

                Table tabSort = isLevel ? tabLevel : tabScore;
                // Clearing removes the loading label or the rows of the previous call.
                tabSort.clear();

                TextureAtlas.AtlasRegion ttureRanking = ttureAtlas.findRegion("ddz_pmt");

                // Digit images ddz_pm0 to ddz_pm9, indexed by digit value.
                TextureAtlas.AtlasRegion[] arrTurReg = new TextureAtlas.AtlasRegion[10];
                for (int m = 0; m < arrTurReg.length; m++) {
                    arrTurReg[m] = ttureAtlas.findRegion("ddz_pm" + m);
                }


                for (int i = 1; i < ja.size(); i++) {
                    JSONObject jo = ja.getJSONObject(i);

                    Image imgRanking = uiImage(ttureRanking);
                    Group grpLevelNum = new Group();
                    grpLevelNum.setSize(48, 32);

                    // Ranks 1 to 3 get medal images, ranks 4 to 9 one centered digit, and larger
                    // ranks two digits at x 0 and 24. Example: rank 27 shows ddz_pm2 at x 0 and
                    // ddz_pm7 at x 24.
                    if (i == 1) {
                        Image img = uiImage(ttureAtlas.findRegion("ddz_dym"));
                        img.setX(2);
                        grpLevelNum.addActor(img);
                    } else if (i == 2) {
                        Image img = uiImage(ttureAtlas.findRegion("ddz_dem"));
                        grpLevelNum.addActor(img);
                    } else if (i == 3) {
                        Image img = uiImage(ttureAtlas.findRegion("ddz_dsm"));
                        grpLevelNum.addActor(img);
                    } else if (i < 10) {
                        Image img = uiImage(arrTurReg[i]);
                        img.setX(grpLevelNum.getWidth() / 2 - img.getWidth() / 2);
                        grpLevelNum.addActor(img);
                    } else {
                        grpLevelNum.addActor(uiImage(arrTurReg[i / 10]));
                        Image img = uiImage(arrTurReg[(i % 10)]);
                        img.setX(24);
                        grpLevelNum.addActor(img);
                    }

                    Image imgHeaderR = uiImage(Constant.textureDefaultAvatar);
                    imgHeaderR.setSize(62, 62);
                    String url = jo.getString("avatar");
                    // Starts an asynchronous download; the default avatar stays until it finishes.
                    getAvatar(url, imgHeaderR);

                    // Words matched by User.BAD_WORD are replaced with "*" before display.
                    Label labNameR = new Label(User.BAD_WORD.replace(jo.getString("userName"), "*"), labStyleName);

                    Label labScoreR = new Label(TextUtils.addDouHao(jo.getLongValue("userScore"))
                            , labStyleScore);

                    Label labLevelR = new Label("等级" + ":" + TextUtils.addDouHao(jo.getLong("level"))
                            , labStyleLevel);

                    grpLevelNum.setPosition(10, 28);
                    imgHeaderR.setPosition(64, 14);
                    labNameR.setPosition(140, 45);
                    labScoreR.setPosition(167, 10);
                    labLevelR.setPosition(392, 32);
                    Group grp = new Group();
                    // Row width follows the table width of 510 set in the constructor; row height
                    // comes from the row background image.
                    grp.setSize(tabSort.getWidth(), imgRanking.getHeight());
                    grp.addActor(imgRanking);
                    grp.addActor(grpLevelNum);
                    grp.addActor(imgHeaderR);
                    grp.addActor(labNameR);
                    grp.addActor(labScoreR);
                    grp.addActor(labLevelR);
                    tabSort.add(grp).row();

                }
                // Setting the height to the preferred height gives the ScrollPane the full list
                // extent to scroll.
                tabSort.setHeight(tabSort.getPrefHeight());
            }
        });
    }

    /**
     * Same download path as the header avatar, but each texture goes into listDisposables, because
     * cleared rows are not freed individually and dispose() must release them.
     */
    private void getAvatar(final String url, final Image imgTarget) {
        PlatformTools.getLocalImage(
                url.contains("http://") ? url : "http://cdn.example/newavatar/" + url,
                new IPlatformUtils.IByteDataCallBack() {
                    @Override
                    public void readyBytes(final byte[] bytes, int size) {
                        if (bytes == null || bytes.length <= 0) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Texture texture = GraphicsUtils.transformTexture(bytes);
                                if (texture == null) {
                                    return;
                                }

                                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                                imgTarget.setDrawable(uiDrawable(texture));

                                listDisposables.add(texture);
                            }
                        });
                    }
                });
    }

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
        // Releases the open dialogs, then the fonts, then everything queued in listDisposables,
        // and finally unregisters the same Cmd list initDefault registered. Each field is
        // null-checked and set to null after disposal.
        super.dispose();
        //notification
        Constant.ktPlayService.disableNotification();

        if (infoSettingView != null) {
            infoSettingView.dispose();
            infoSettingView = null;
        }
        if (gameSettingView != null) {
            gameSettingView.dispose();
            gameSettingView = null;
        }
        if (loginAwardView != null) {
            loginAwardView.dispose();
            loginAwardView = null;
        }

        if (fieldView != null) {
            fieldView.dispose();
            fieldView = null;
        }

        if (taskView != null) {
            taskView.dispose();
            taskView = null;
        }
        if (cashView != null) {
            cashView.dispose();
            cashView = null;
        }
        if (helpView != null) {
            helpView.dispose();
            helpView = null;
        }
        if (noticeView != null) {
            noticeView.dispose();
            noticeView = null;
        }
        if (shopView != null) {
            shopView.dispose();
            shopView = null;
        }

        if (btmFontUser != null) {
            btmFontUser.dispose();
            btmFontUser = null;
        }
        if (btmLevelSort != null) {
            btmLevelSort.dispose();
            btmLevelSort = null;
        }

        if (btmName_Num_Sort != null) {
            btmName_Num_Sort.dispose();
            btmName_Num_Sort = null;
        }
        if (btmFontAward != null) {
            btmFontAward.dispose();
            btmFontAward = null;
        }
        if (bindView != null) {
            bindView.dispose();
            bindView = null;
        }
        if (applyView != null) {
            applyView.dispose();
            applyView = null;
        }

        // Removing through the iterator empties the list as it goes, so a queued resource is
        // disposed here once.
        Iterator<Disposable> iterator = listDisposables.iterator();
        while (iterator.hasNext()) {
            Disposable ds = iterator.next();
            ds.dispose();
            iterator.remove();
        }

        SocketIOMgr.unregisterS(this, Cmd.GetScore, Cmd.UpdateScore, Cmd.Logout, Cmd.JoinRoom, Cmd.UpdateJiangpaiBaoMingQuan, Cmd.ISRANDUSER, Cmd.ClientUploadingAvatar, Cmd.ClientAgainMatch, Cmd.ClientMatchApply, Cmd.ClientOpenShop, Cmd.JjInfo);
    }

    private void initDefault() {

        //+3540
        long myLevel = Constant.beanUser.getLevel();
        // A level above Integer.MAX_VALUE is replaced by 100 before the int cast, so the cast
        // cannot wrap to a negative value.
        myLevel = myLevel > Integer.MAX_VALUE ? 100 : myLevel;
        TaskSysLogic.taskProSet(TaskSysLogic.等级达到100, (int) myLevel);
        //+3670
        int myJiangPai = Constant.beanUser.getZuiDaJiangPai();

        // The same medal count is reported to each threshold task; TaskSysLogic decides which ones
        // it completes.
        TaskSysLogic.taskProSet(TaskSysLogic.获取10张奖牌, myJiangPai);
        TaskSysLogic.taskProSet(TaskSysLogic.获取100张奖牌, myJiangPai);
        TaskSysLogic.taskProSet(TaskSysLogic.获取300张奖牌, myJiangPai);
        TaskSysLogic.taskProSet(TaskSysLogic.获取500张奖牌, myJiangPai);
        TaskSysLogic.taskProSet(TaskSysLogic.获取1000张奖牌, myJiangPai);
        TaskSysLogic.taskProSet(TaskSysLogic.获取2000张奖牌, myJiangPai);
        TaskSysLogic.taskProSet(TaskSysLogic.获取5000张奖牌, myJiangPai);

        //注册消息广播
        SocketIOMgr.register(this, Cmd.GetScore, Cmd.UpdateScore, Cmd.Logout, Cmd.JoinRoom, Cmd.UpdateJiangpaiBaoMingQuan, Cmd.ISRANDUSER, Cmd.ClientUploadingAvatar, Cmd.ClientAgainMatch, Cmd.ClientMatchApply, Cmd.ClientOpenShop, Cmd.JjInfo);
        //每日登录奖励
        queryLoginAward();
        // The ISRANDUSER reply drives btnBind through executeIsRanduser; the UpdateScore reply
        // refreshes labScore.
        SocketIOMgr.emitCmd(Cmd.ISRANDUSER);
        SocketIOMgr.emitCmd(Cmd.UpdateScore);
    }

    /**
     * The reply is a JSON array whose index 0 is a state; state 1 opens the login-award dialog
     * with the int at index 1, and other states show nothing.
     */
    private void queryLoginAward() {
        User user = Constant.beanUser;
        HttpMgr.requestGetLoginAwardTime(user.getName(), user.getPwd(),
                new HttpMgr.IHttpCallBackListener() {

                    @Override
                    public void success(Object object) {
                        LogFast.info("登录奖励查询", "请求成功:" + object.toString());
                        JSONArray ja = JSONArray.parseArray(object.toString());

                        int state = ja.getIntValue(0);
                        if (state == 1) {
                            if (loginAwardView != null) {
                                loginAwardView.dispose();
                                loginAwardView = null;
                            }
                            loginAwardView = new LoginAwardView(ja.getIntValue(1));
                            addActorInDialogLayer(loginAwardView.getView());
                        }
                    }

                    @Override
                    public void error(Object object) {
                        // The query is not sent again; the next hall entry asks once more.
                        LogFast.info("登录奖励查询", "请求失败:" + object);
                    }

                    @Override
                    public void cancel(Object object) {
                    }
                });

    }

    /**
     * Handed to each FieldView; its callback removes the blurred backdrop added when the field
     * dialog was opened.
     */
    private IBinder fieldBinder = new IBinder() {
        @Override
        public void doListener() {
            imgBlurBg.remove();
        }
    };


    @Override
    public void execute(Action action) throws Exception {
        switch (action.what) {
            case Cmd.GetScore: {
                executeGetOnlineScore(action.jaData);
                break;
            }
            case Cmd.UpdateScore: {//更新金币
                executeUpdateScore(action.jaData);
                break;
            }
            case Cmd.Logout: {//注销通知
                executeLogout(action.jaData);
                break;
            }
            case Cmd.JoinRoom: {//进入房间,校验金币
                executeJoinRoom(action.jaData);
                break;
            }
            case Cmd.UpdateJiangpaiBaoMingQuan: {
                executeJpAndJuan(action.jaData);
                break;
            }
            case Cmd.ISRANDUSER: {
                executeIsRanduser(action.jaData);
                break;
            }
            case Cmd.JjInfo: {
                // JjInfo payloads are passed on unchanged through SocketIOMgr.emitCmdInClient.
                SocketIOMgr.emitCmdInClient(action.jaData);
                break;

            }
            case Cmd.ClientUploadingAvatar: {
                // Builds the avatar texture from the uploaded bytes in Constant.bytesAvatar.
                Texture tureHead = GraphicsUtils.transformTexture(Constant.bytesAvatar);
                tureHead.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // The open info dialog may still draw the old avatar, so it is freed with this view.
                if (Constant.textureAvatar != null) {
                    listDisposables.add(Constant.textureAvatar);
                }
                Constant.textureAvatar = tureHead;
                // The header gets a fresh drawable wrapping the new texture.
                imgHeader.setDrawable(new TextureRegionDrawable(new TextureRegion(tureHead)));
                break;

            }
            // Same steps as clickShop, triggered by a command instead of a tap.
            case Cmd.ClientOpenShop: {
                //初始化商品价格
                Constant.platformPayLogin.initPayCommodity();
                if (shopView != null) {
                    shopView.dispose();
                    shopView = null;
                }
                shopView = new ShopView();
                addActorInDialogLayer(shopView.getView());
                break;

            }
            case Cmd.ClientAgainMatch: {

                executeAgainMatch(action.jaData);
                break;
            }
            case Cmd.ClientMatchApply: {
                // The field dialog is hidden while the apply dialog is open; the apply dialog's
                // binder shows it again.
                if (fieldView != null) {
                    fieldView.hide();
                }
                int typeRoom = action.jaData.getIntValue(1);

                if (applyView != null) {
                    applyView.dispose();
                    applyView = null;
                }
                // The room type at index 1 selects the match room entry from
                // Constant.mapMatchRooms.
                applyView = new ApplyView(Constant.mapMatchRooms.get(typeRoom)
                        , new IBinder() {

                    @Override
                    public void doListener() {
                        if (fieldView != null) {
                            fieldView.show();
                        }
                    }
                });
                addActorInDialogLayer(applyView.getView());

                break;

            }
        }
    }

    /**
     * Reopens the field dialog on the match tab with the blurred backdrop and opens the
     * application for the room type at index 1.
     */
    private void executeAgainMatch(JSONArray jaData) {
        int typeRoom = jaData.getIntValue(1);
        if (fieldView != null) {
            fieldView.dispose();
        }
        addActorInDialogLayer(imgBlurBg);
        fieldView = new FieldView(fieldBinder);
        fieldView.topTab(false, false);
        fieldView.openApplyByType(typeRoom);
        addActorInDialogLayer(fieldView.getView());
    }

    private void executeIsRanduser(JSONArray jaData) {
        // The boolean at index 1 decides whether the bind button is shown.
        boolean isRanduser = jaData.getBooleanValue(1);
        btnBind.setVisible(isRanduser);
        // isTposUser is only written while false, so once true this handler never clears it;
        // userType is set each time that branch runs.
        if (!Constant.isTposUser) {
            Constant.isTposUser = isRanduser;
            Constant.userType = "sj";
        }
        // A false flag counts as the bind-account task done, with progress 1.
        if (!isRanduser) {
            TaskSysLogic.taskProSet(TaskSysLogic.绑定账号, 1);
        }
    }

    /**
     * Reads index 1 as the medal count and index 3 as the ticket count; index 2 is not read.
     */
    private void executeJpAndJuan(JSONArray jaData) {
        int juanshu = jaData.getIntValue(3);
        int jiangpai = jaData.getIntValue(1);
        User beanUser = Constant.beanUser;
        beanUser.setJiangPai(jiangpai);
        beanUser.setQuan(juanshu);
    }

    //等待房间消息
    private void executeJoinRoom(JSONArray jaData) {
        // The result code is at index 1 and the seat position at index 2; the loading view is
        // hidden before any branch runs.
        int result = jaData.getIntValue(1);
        int pos = jaData.getIntValue(2);

        ViewMgr.hideLoading();
        switch (result) {
            case 0: {// 充值
                ViewMgr.showNoMoneyDialog();

                Constant.userAnalytics.roomFail(Constant.RoomType);
                return;
            }
            case 1: {// 进入指定房间

                // The room id at index 4 is read only when the array has at least five elements.
                if (jaData.size() >= 5) {
                    int roomId = jaData.getIntValue(4);
                    Constant.gotyeService.enterRoom(roomId);
                }

                Constant.roomPosIndex = pos;
                SocketIOMgr.lock();
                // The message is set before ClientRoom is dispatched, so it is in place when that
                // command runs.
                LoadingView.strLoadingMsg = "进入房间中";
                SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientRoom, 1);

                Constant.userAnalytics.roomFinish(Constant.RoomType);
                return;
            }
            case 2: {// 金币超过限制
                ViewMgr.showToast("金币超过限制,请去更高的场");
                Constant.userAnalytics.roomFail(Constant.RoomType);
                return;
            }
            // Result 3 records a failure without any message to the player; unknown results do
            // nothing.
            case 3: {

                Constant.userAnalytics.roomFail(Constant.RoomType);
                return;
            }
            default: {
                return;
            }
        }

    }

    /**
     * Dispatches ClientLogin with a logout message, then logs out of analytics and the
     * ktPlayService and gotyeService services and turns off notifications.
     */
    private void executeLogout(JSONArray jaData) {
        ViewMgr.hideLoading();
        LoadingView.strLoadingMsg = "注销中";
        SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientLogin, 1);

        Constant.userAnalytics.logout();

        Constant.ktPlayService.logout();
        Constant.ktPlayService.disableNotification();

        Constant.gotyeService.logout();
    }

    private void executeUpdateScore(JSONArray jaData) {
        // The new score is at index 1 and is stored on the user before the label is refreshed.
        long score = jaData.getLongValue(1);
        Constant.beanUser.setScore(score);
        labScore.setText(Constant.beanUser.getDouSpaceScore());
    }

    private void executeGetOnlineScore(JSONArray jaData) {
        // The reward amount is at index 1 and the next wait in seconds at index 2.
        int amount = jaData.getIntValue(1);//领多少个金币
        final int onlineTime = jaData.getIntValue(2);//下次可领取时间

        // Only exact matches count: a next wait of 300 or 2700 seconds adds progress to the
        // matching task.
        if (onlineTime == 300) {//在线时长达5分钟,推送在线时长更新任务
            TaskSysLogic.taskProAdd(TaskSysLogic.领取5分钟在线奖励);
        }
        if (onlineTime == 2700) {//在线时长达45分钟,推送在线时长更新任务
            TaskSysLogic.taskProAdd(TaskSysLogic.领取45分钟在线奖励);
        }
        // Requests the new score; the reply updates labScore through executeUpdateScore.
        SocketIOMgr.emitCmd(Cmd.UpdateScore);
        btnAward.setTouchable(Touchable.disabled);
        // Clearing actions stops the claimable pulse started by the countdown label.
        btnAward.clearActions();
        btnAward.setDrawable(createDrawable("ddz_bxOpen"));
        final Image imgBg = createImage("ddz_bxlight");
        imgBg.setAlign(Align.center);
        imgBg.setOrigin(Align.center);
        ScaleToAction scale1 = Actions.scaleTo(0.1f, 0.1f);
        ScaleToAction scale2 = Actions.scaleTo(1, 1, 0.5f);
        // The light scales in from 0.1 to full size over 0.5 s, then turns 360 degrees every 2 s
        // and snaps back to 0, an endless spin.
        SequenceAction sequence = Actions.sequence(Actions.rotateTo(360, 2), Actions.rotateTo(0));
        imgBg.addAction(Actions.sequence(scale1, scale2, Actions.forever(sequence)));
        imgBg.setPosition(btnAward.getX(), btnAward.getY());
        addActorInContentLayer(imgBg);

        JljbAnimWidget hp = new JljbAnimWidget(amount);
        addActorInDialogHigherLayer(hp);

        Constant.userAnalytics.bonus("online award", amount);


        // After 3 s the claim is counted, the countdown restarts from the server's wait, the light
        // is removed and the closed chest returns. Example: a wait of 300 makes the next tick show
        // "04:59", since each tick decrements before formatting.
        btnAward.addAction(Actions.sequence(Actions.delay(3f)
                , Actions.run(new Runnable() {
            @Override
            public void run() {
                Constant.onlineCount++;
                Constant.onlineTime = onlineTime;
                imgBg.clearActions();
                imgBg.remove();
                isCanAward = false;
                btnAward.clearActions();
                btnAward.setDrawable(createDrawable("ddz_bxclose2"));

            }
        })));

    }

}
