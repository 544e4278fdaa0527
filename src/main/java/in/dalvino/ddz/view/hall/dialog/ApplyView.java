/*
 * Shows a dialog for signing up to one match room, with a reward list, a description, action
 * buttons and a progress slider that has an optional countdown. The constructor builds the
 * widgets, registers this instance as the socket handler for four commands, and then sends
 * IsInApplyView 1. Server replies arrive through execute and set the countdown, the person count,
 * and which of the apply, cancel and back-to-game buttons is visible. The reward table's act
 * override ticks the countdown once a second for start types 1 and 3. Pause and resume report
 * leaving and re-entering the view, and dispose undoes the registrations made in the constructor.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.cybetec.ingenuity.ddz.utils.scene2d.RemoteImage;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import in.dalvino.ddz.view.LoadingView;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.imp.IBinder;

/**
 * Serves as both the view and the IActionExecutor for its registered commands; the same instance
 * is passed to register and unregister, so handlers stay registered until dispose runs.
 */
public class ApplyView extends BaseView implements IActionExecutor {

    private BitmapFont bitmapFont;
    private ImageButton btnBack;
    private ImageButton btnApply;
    private ImageButton btnCancelApply;
    private ImageButton btnBackGame;
    private Slider slider;
    private Label labPerson;
    private Label labTime;
    private Label labTimeHint;
    private DaoMatchRoom roomType;

    /**
     * Countdown in seconds; it starts at maxCount minus one, is overwritten by field 2 of each
     * MatchApply reply, and is decremented once per second in the reward table's act.
     */
    private int hasTime;
    /**
     * Collects frame deltas until one whole second has passed, then is reset to 0.
     */
    private float startTime = 0;
    /**
     * Set true by MatchApply statuses 1 to 3 and cleared by status 0 or a cancel reply; it decides
     * whether an expired countdown re-queries the server and whether back shows a toast.
     */
    private boolean isApplyGame = false;


    /**
     * Optional callback run when back is pressed, just before dispose; a null value is skipped.
     */
    private IBinder iBinder;

    public ApplyView(DaoMatchRoom roomType, IBinder iBinder) {
        super(AssetsHall.applyAtlas, new TextureRegion(AssetsCommon.ttureDialogBg));
        this.roomType = roomType;
        this.iBinder = iBinder;
        // Placeholder until the first MatchApply reply, for example maxCount 6 gives 5.
        hasTime = roomType.getMaxCount() - 1;

        {//生成字体
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 25;
            // The font only gets glyphs for the characters listed here, the room's text plus a
            // fixed set, and every label in the dialog uses this font.
            parameter.characters = TextUtils.getCleanString(roomType.toString() + "01234567998: :\u5b9a\u70b9\u5f00\u8d5b\u5012\u8ba1\u65f6\uff0c\u4eba\u6ee1\u5f00\u8d5b\u52a0\u8f7d\u4e2d..(): \uff1a\uff1a: ");
            bitmapFont = TextUtils.getFreeTypeBitmapFont(parameter);
        }

        {//标题
            imgTitle = new RemoteImage(AssetsHall.applyTitleDefault, roomType.getNewTitleUrl());
            // Centres the title on x 640, so a 300-wide title sits at x 490.
            imgTitle.setPosition(640 - imgTitle.getWidth() / 2f, 535);
            addActorInContentLayer(imgTitle);
        }

        {//奖品列表

            // Overriding act on a table that is always on stage turns it into a per-frame clock
            // for the countdown.
            Table tabReward = new Table() {
                @Override
                public void act(float delta) {
                    // Caps each step at 1/30 s, so one long frame, such as after a resume, adds at
                    // most 1/30 s and never skips several seconds at once.
                    delta = Math.min(1f / 30, delta);
                    if (roomType.getStartType() == 1 || roomType.getStartType() == 3) {
                        startTime += delta;
                        // With 1/30 s frames, about 30 frames build up one second; hasTime then
                        // drops, for example from 5 to 4, and the label is refreshed.
                        if (startTime >= 1) {
                            hasTime--;
                            startTime = 0;
                            // Once hasTime goes below zero and the user has not signed up, every
                            // further second re-sends IsInApplyView 1 until a MatchApply reply
                            // sets hasTime again.
                            if (hasTime >= 0) {
                                updateProessByTime();
                            } else if (!isApplyGame) {
                                SocketIOMgr.emitCmd(Cmd.IsInApplyView, 1, roomType.getRaceType());
                            }
                        }
                    }
                    super.act(delta);
                }
            };
            tabReward.top();
            // Column 0 holds a 50-wide medal image or rank number; column 1 holds the reward text,
            // right-aligned.
            tabReward.columnDefaults(0).width(50).center();
            tabReward.columnDefaults(1).expandX().right();
            ScrollPane scrollPane = new ScrollPane(tabReward);
            scrollPane.setSize(300, 230);
            scrollPane.setScrollingDisabled(true, false);
            tabReward.setWidth(scrollPane.getWidth());
            Image imgBg = createImage("type1");
            Label.LabelStyle style = uiLabelStyle(bitmapFont, new Color(0.8235294f, 0.37254903F, 0, 1));
            String[] reward = roomType.getReward();
            // Indexes 0 to 2 get the three medal images, and later rows show their rank as text,
            // so index 3 shows 4.
            for (int i = 0; i < reward.length; i++) {
                String strInfo = reward[i];
                switch (i) {
                    case 0:
                        tabReward.add(createImage("ddz_dym")).width(31);
                        break;
                    case 1:
                        tabReward.add(createImage("ddz_dem")).width(31);
                        break;
                    case 2:
                        tabReward.add(createImage("ddz_dsm")).width(31);
                        break;
                    default:
                        Label actor = new Label("" + (i + 1), style);
                        actor.setAlignment(Align.center);
                        tabReward.add(actor);
                }
                tabReward.add(new Label(strInfo, style)).row();

            }
            imgBg.setPosition(66, 196);
            // Insets the scroll pane 19 by 14 inside its background image.
            scrollPane.setPosition(imgBg.getX() + 19, imgBg.getY() + 14);
            addActorInContentLayer(imgBg, scrollPane);
        }

        {//描述列表
            Image imgBg = createImage("type2");
            Label.LabelStyle labelStyle = uiLabelStyle(bitmapFont, Color.GRAY);
            // Each semicolon in the description becomes a line break.
            Label label = new Label(roomType.getDesc().replace(";", "\n"), labelStyle);
            label.setAlignment(Align.top, Align.left);
            label.setWrap(true);
            ScrollPane descScrollPane = new ScrollPane(label);
            descScrollPane.setSize(500, 230);
            descScrollPane.setScrollingDisabled(true, false);
            // Setting the label width to the pane's 500 makes wrapping happen at the visible
            // width.
            label.setWidth(descScrollPane.getWidth());
            imgBg.setPosition(420, 196);
            descScrollPane.setPosition(imgBg.getX() + 20, imgBg.getY() + 14);
            addActorInContentLayer(imgBg, descScrollPane);

        }

        {//各种按钮
            btnBack = createImageButton("ddz_btnfhdt1", "ddz_btnfhdt2");
            btnBack.addListener(listener);
            btnApply = createImageButton("ddz_btnljbm1", "ddz_btnljbm2");
            btnApply.addListener(listener);
            btnCancelApply = createImageButton("ddz_btnqxbm1", "ddz_btnqxbm2");
            btnCancelApply.addListener(listener);
            btnBackGame = createImageButton("ddz_btnchbs1", "ddz_btnchbs2");
            btnBackGame.addListener(listener);
            // Apply, cancel and back-to-game share one spot, and the status handling keeps at most
            // one of them visible.
            btnBack.setPosition(983, 370);
            btnApply.setPosition(983, 233);
            btnCancelApply.setPosition(983, 233);
            btnBackGame.setPosition(983, 233);
            btnCancelApply.setVisible(false);
            btnBackGame.setVisible(false);
            addActorInContentLayer(btnBack, btnApply, btnCancelApply, btnBackGame);
        }


        {//进度条
            Slider.SliderStyle sliderStyle = new Slider.SliderStyle(uiDrawable(AssetsHall.gameAtlas.findRegion("sliderbg")), uiDrawable(AssetsHall.gameAtlas.findRegion("knob")));
            sliderStyle.knobBefore = uiDrawableNine(AssetsHall.gameAtlas.findRegion("sliderKnob"), 40, 1, 0, 0);
            // The 0 to 100 range is only a starting value; updateProessByPersonCount resets it to
            // 0 to maxCount.
            slider = new Slider(0f, 100f, 1f, false, sliderStyle);
            // Touch is disabled so the slider only shows progress.
            slider.setTouchable(Touchable.disabled);
            slider.setSize(910, 70);
            slider.setPosition(640 - slider.getWidth() / 2f, 130);

            {//文字
                String text = "加载中...";
                Label.LabelStyle uiLabelStyle = uiLabelStyle(bitmapFont, Color.RED);
                labPerson = new Label(text, uiLabelStyle);
                labPerson.setWidth(250);
                labPerson.setPosition(640 - labPerson.getWidth() / 2f, slider.getY() - labPerson.getHeight() + 3);
                labTime = new Label("00:00", uiLabelStyle(bitmapFont, Color.BLACK));
                labTime.setWidth(100);
                // The time label is centred on the slider's right edge, and its hint is placed 10
                // pixels to its left.
                labTime.setPosition(slider.getRight() - labTime.getWidth() / 2, labPerson.getY());
                labTime.setVisible(false);
                labTimeHint = new Label("开赛倒计时", uiLabelStyle(bitmapFont, Color.BLACK));
                labTimeHint.setPosition(labTime.getX() - labTimeHint.getWidth() - 10, labPerson.getY());
                labTimeHint.setVisible(false);

            }

            addActorInContentLayer(slider, labPerson, labTimeHint, labTime);
        }


        //弹窗动画
        addOpenAction(BaseView.AnimOpenType.SwingOut);
        // Removed again in dispose.
        Gdx.app.addLifecycleListener(lifecycleListener);

        //初始化部分网络消息
        SocketIOMgr.register(Cmd.ExitRoom, this);
        // Handlers are registered before the IsInApplyView emit below so that the replies reach
        // execute.
        SocketIOMgr.register(Cmd.MatchApply, this);
        SocketIOMgr.register(Cmd.UpdateJjPerson, this);
        SocketIOMgr.register(Cmd.Tip, this);

        SocketIOMgr.emitCmd(Cmd.IsInApplyView, 1, roomType.getRaceType());


    }

    /**
     * Tells the server the view is left (0) when the app pauses and entered again (1) when it
     * resumes.
     */
    private LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void pause() {
            SocketIOMgr.emitCmd(Cmd.IsInApplyView, 0, roomType.getRaceType());
        }

        @Override
        public void resume() {
            SocketIOMgr.emitCmd(Cmd.IsInApplyView, 1, roomType.getRaceType());
        }

        @Override
        public void dispose() {

        }
    };

    /**
     * One listener is shared by all four buttons, and it picks the action by comparing the
     * listener actor.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if (listenerActor == btnApply) {
                // The loading message is set before JoinRoom is sent.
                LoadingView.strLoadingMsg = "进入比赛中";
                SocketIOMgr.emitCmd(Cmd.JoinRoom, roomType.getRaceType());
            } else if (listenerActor == btnBack) {
                // Leaving while signed up shows a toast and sends an extra command; no ExitRoom is
                // sent, so the sign-up is kept.
                if (isApplyGame) {
                    ViewMgr.showToast("您已报名本比赛，\n请在比赛开始前回到报名界面进入比赛！");
                    SocketIOMgr.emitCmd(37);
                }
                // Order matters here: report leaving, run the callback, then dispose, which
                // unregisters the handlers.
                SocketIOMgr.emitCmd(Cmd.IsInApplyView, 0, roomType.getRaceType());
                if (iBinder != null) {
                    iBinder.doListener();
                }
                dispose();
            } else if (listenerActor == btnBackGame) {
                LoadingView.strLoadingMsg = "回到比赛中";
                SocketIOMgr.emitCmd(Cmd.JoinRoom, roomType.getRaceType());
            } else if (listenerActor == btnCancelApply) {
                // The loading indicator is hidden in executeCancelApply when the ExitRoom reply
                // arrives.
                ViewMgr.showLoading();
                SocketIOMgr.emitCmd(Cmd.ExitRoom);
            }
        }
    };


    /**
     * Assigned in the constructor and released and set to null in dispose.
     */
    RemoteImage imgTitle;

    /**
     * hasTime is in seconds. 3725 gives hours 1, remainder 125, then 02 and 05, shown as
     * "01:02:05"; 125 gives "02:05". Below one hour the leading field is left out.
     */
    public void updateProessByTime() {
        int hours = hasTime / 60 / 60;
        hours = hours < 0 ? 0 : hours;
        int secondsInHour = hours > 0 ? (hasTime % (60 * 60)) : hasTime;
        int minutes = secondsInHour / 60;
        minutes = minutes < 0 ? 0 : minutes;
        int seconds = secondsInHour % 60;
        // Negative hasTime shows "00:00": -5 gives hours 0, minutes 0 and seconds
        // -5, which is clamped to 0.
        seconds = seconds < 0 ? 0 : seconds;
        String strHours = (hours < 10 ? "0" : "") + hours;
        String strMinutes = (minutes < 10 ? "0" : "") + minutes;
        String strSeconds = (seconds < 10 ? "0" : "") + seconds;
        String strTime = "";
        if (hours > 0) {
            strTime = strHours + ":" + strMinutes + ":" + strSeconds;
        } else {
            strTime = strMinutes + ":" + strSeconds;
        }
        // Only the text changes here; the slider position comes from the person count.
        labTime.setText(strTime);
    }

    /**
     * Start type 2 shows count out of maxCount, and other types show only the count; the slider
     * spans 0 to maxCount, so 3 of 6 puts the knob at the middle.
     */
    public void updateProessByPersonCount(int num) {
        boolean isTimeType = true;
        if (roomType.getStartType() == 2) {
            isTimeType = false;
        }
        if (isTimeType) {
            labPerson.setText("定时开赛 (" + num + ") 人");
        } else {
            labPerson.setText("人满开赛 (" + num + "/" + roomType.getMaxCount() + ") 人");
        }
        slider.setRange(0, roomType.getMaxCount());
        slider.setValue(num);
    }

    @Override
    public boolean isFillScreen() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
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
        // Frees the font and title, removes the lifecycle listener and socket handlers added in
        // the constructor, and turns back-key catching on again, which status 1 had turned off.
        super.dispose();
        if (bitmapFont != null) {
            bitmapFont.dispose();
            bitmapFont = null;
        }
        if (imgTitle != null) {
            imgTitle.dispose();
            imgTitle = null;
        }
        Gdx.app.removeLifecycleListener(lifecycleListener);
        SocketIOMgr.unregister(Cmd.ExitRoom, this);
        SocketIOMgr.unregister(Cmd.MatchApply, this);
        SocketIOMgr.unregister(Cmd.UpdateJjPerson, this);
        SocketIOMgr.unregister(Cmd.Tip, this);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void execute(Action action) throws Exception {
        // The handlers here read their data from index 1 of jaData onward; any other command is
        // ignored.
        switch (action.what) {
            case Cmd.ExitRoom:
                executeCancelApply(action.jaData);
                break;
            case Cmd.MatchApply:
                executeApplyInfo(action.jaData);
                break;
            case Cmd.UpdateJjPerson:
                executeUpdateApplyPerson(action.jaData);
                break;
            case Cmd.Tip:
                ViewMgr.showToast(action.jaData.getString(1));
                break;
        }
    }

    private void executeUpdateApplyPerson(JSONArray jaData) {
        // Field 1 is the current number of signed-up players; once it reaches maxCount, the view
        // re-announces itself with IsInApplyView 1.
        int curPerson = jaData.getIntValue(1);
        updateProessByPersonCount(curPerson);
        if (curPerson >= roomType.getMaxCount()) {
            //人满可以开赛了
            SocketIOMgr.emitCmd(Cmd.IsInApplyView, 1, roomType.getRaceType());
        }
    }


    private void executeApplyInfo(JSONArray jaData) {
        // Reply fields are 1 for status, 2 for seconds left, 3 for players signed up and 4 for a
        // count stored on the room; start type 2 shows only the count, and other types also show
        // the countdown labels.
        int status = jaData.getIntValue(1);
        hasTime = jaData.getIntValue(2);
        int numHasPeople = jaData.getIntValue(3);
        long numCounts = jaData.getIntValue(4);
        roomType.setNumScreeningCount(numCounts);
        if (roomType.getStartType() == 2) {
            updateProessByPersonCount(numHasPeople);
        } else if (roomType.getStartType() == 1) {
            labTime.setVisible(true);
            labTimeHint.setVisible(true);
            updateProessByTime();
            updateProessByPersonCount(numHasPeople);
        } else {
            labTime.setVisible(true);
            labTimeHint.setVisible(true);
            updateProessByTime();
            updateProessByPersonCount(numHasPeople);
        }
        // Status 0 means not signed up. Status 1 means newly signed up, so it turns off back-key
        // catching, refreshes score and tickets, shows the fee and logs the spend. Status 2 shows
        // back-to-game. Status 3 shows cancel without the toast. Any other status leaves the
        // buttons and the flag as they were.
        switch (status) {
            case 0:
                isApplyGame = false;
                btnCancelApply.setVisible(false);
                btnApply.setVisible(true);
                btnBackGame.setVisible(false);
                break;
            case 1:
                Gdx.input.setCatchBackKey(false);
                isApplyGame = true;
                btnCancelApply.setVisible(true);
                btnApply.setVisible(false);
                btnBackGame.setVisible(false);
                SocketIOMgr.emitCmd(Cmd.UpdateJiangpaiBaoMingQuan);
                SocketIOMgr.emitCmd(Cmd.UpdateScore);
                ViewMgr.showToast("报名成功,报名费:" + roomType.getApplyInfo());
                //支出统计
                Constant.userAnalytics.use(roomType.getApplyInfo(), 1, 1.0);

                break;
            case 2:
                isApplyGame = true;
                btnCancelApply.setVisible(false);
                btnApply.setVisible(false);
                btnBackGame.setVisible(true);
                break;
            case 3:
                isApplyGame = true;
                btnCancelApply.setVisible(true);
                btnApply.setVisible(false);
                btnBackGame.setVisible(false);
                break;

        }

    }

    private void executeCancelApply(JSONArray jaData) {
        // Field 1 of the ExitRoom reply is the user's new score; the buttons, the flag and
        // back-key catching then return to their not-signed-up state.
        Long numScore = jaData.getLong(1);
        Constant.beanUser.setScore(numScore);
        ViewMgr.hideLoading();
        ViewMgr.showToast("退赛成功");
        btnApply.setVisible(true);
        btnBackGame.setVisible(false);
        btnCancelApply.setVisible(false);
        isApplyGame = false;
        Gdx.input.setCatchBackKey(true);
    }

}
