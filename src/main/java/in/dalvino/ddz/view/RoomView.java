/*
 * Runs the screen for one card-game table, built on libGDX scene2d. The constructor lays out
 * labels, the menu, four option-button panels, the three boss-card images, the clock and chat,
 * then registers with SocketIOMgr for a fixed list of commands. Server actions arrive in execute,
 * which hands each to an executeXxx handler that updates the shared per-player maps (mapPlayers,
 * mapPlayerCards, mapCurPutCards) and the round flags (hasBoss, canTouch, isFirstBoss, isTurnMy).
 * Touches on the hand go through listenerCards and button clicks through listener, and both emit
 * commands back to the server. The dealing, boss-card and game-over sequences call
 * SocketIOMgr.lock before they start and unlock when they finish, and clearDesk resets the round
 * state between hands.
 */
package in.dalvino.ddz.view;

import com.cybetec.ingenuity.ddz.widget.ChattingWidgetHelper;
import com.cybetec.ingenuity.ddz.widget.room.JieSuanWidget;
import com.cybetec.ingenuity.ddz.widget.room.TuoGuanWidget;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import in.dalvino.ddz.view.hall.dialog.GameSettingView;
import in.dalvino.ddz.view.room.ChatView;
import in.dalvino.ddz.view.room.ClockView;
import in.dalvino.ddz.view.room.FieldControl;
import in.dalvino.ddz.view.room.anime.GameAnimation;
import in.dalvino.ddz.view.room.match.MatchAwardView;
import in.dalvino.ddz.view.room.match.MatchEliminatedView;
import in.dalvino.ddz.view.room.match.MatchRankingView;
import in.dalvino.ddz.view.room.player.PlayerRole;
import in.dalvino.ddz.view.room.util.CardInfo;
import in.dalvino.ddz.view.room.util.CardTips;
import in.dalvino.ddz.view.room.util.PokerUtils;
import in.dalvino.ddz.view.room.util.RuleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.Setting;
import mt.abc.game.model.User;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.model.room.RoomPosition;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.utils.CmdLogReplay;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.imp.IBinder;

/**
 * Acts as the IActionExecutor that SocketIOMgr calls for every command registered in the
 * constructor. The same command list is unregistered in dispose, so the two lists must be edited
 * together.
 */
public class RoomView extends BaseView implements IActionExecutor {

    //#region 字段
    private FieldControl fieldControl = new FieldControl(Constant.RoomType);
    /**
     * Generated in the constructor with only the characters listed there plus the room name. Any
     * label text needing other glyphs cannot be drawn with it. dispose releases it.
     */
    private BitmapFont btmFontRoomInfo;

    private ImageButton btnBack;
    private ImageButton btnMenu;
    private Table tabMenuContent;
    private ImageButton btnSetting;
    private ImageButton btnChangStyle;
    private CheckBox cbxMandate;
    private ImageButton btnChat;

    private Table tabDouble;
    private Image btnDouble;
    private Image btnNoDouble;
    private Table tabCallBoss;
    private Image btnCallBoss;
    private Image btnNoCallBoss;
    private Table tabGetBoss;
    private Image btnGetBoss;
    private Image btnNoGetBoss;
    private Table tabOptions;
    private Image btnNoPut;
    private Image btnReelect;
    private Image btnHint;
    private Image btnPutCard;

    /**
     * Its visibility doubles as the "mandate on" flag. showHintNoCardMoreBigger,
     * showDisablePutCards, executeChuPai and executeTurn all read isVisible() to decide their
     * behaviour.
     */
    private TuoGuanWidget tuoGuanWidget = new TuoGuanWidget(AssetsRoom.ttureMandateBg);
    private GameSettingView gameSettingView;
    private JieSuanWidget jieSuanWidget;

    private ChatView chatView = new ChatView();

    /**
     * The binder passed to the clock hides every option panel and lowers any raised hand cards
     * when the clock invokes it. That leaves nothing selected or clickable for the local player.
     */
    private ClockView clockView = new ClockView(ttureAtlas.findRegion("ddz_nz"), new IBinder() {
        @Override
        public void doListener() {
            hideOptionPanel();
            resetHandCardYPos();
        }
    });
    /**
     * Keyed by player id, including the local player's id. Entries are added by
     * executeAddPlayerRole and removed by executeRemovePlayerRole, executeAgainGame and
     * executeJoinRoom.
     */
    private Map<String, PlayerRole> mapPlayers = new HashMap<String, PlayerRole>();
    /**
     * Holds each player's hand by player id. The local player's entry holds named face cards.
     * Other players get placeholder CardInfo(null) entries whose count is what matters. clearDesk
     * empties the whole map.
     */
    private Map<String, List<CardInfo>> mapPlayerCards = new HashMap<String, List<CardInfo>>();
    /**
     * Holds the cards each player currently has on the table. clearCurPutCardsById removes one
     * player's set when that player's turn starts or when they play again.
     */
    private Map<String, List<CardInfo>> mapCurPutCards = new HashMap<String, List<CardInfo>>();
    /**
     * The three card images at the top of the table. They show backs until executeBeBoss or
     * executeRoomInfo swaps in the boss cards, and clearDesk restores the back image.
     */
    private List<Image> listBossCards = new ArrayList<Image>();

    private Label labDouble;
    /**
     * Accumulates frame deltas so that updateLogic can advance the elapsed-match timer once per
     * second.
     */
    float stateTime = 0.f;
    /**
     * Set once by the first JjRanking that carries an elapsed time. From then on the local timer
     * in updateLogic counts up instead of taking server values.
     */
    boolean hasSetBsjxTime = false;//是否设置了比赛已进行时长
    int totalBsjxTime = 0;//比赛已进行时长
    private ImageButton btnRanking;
    private Label labMatchCount;//第Xxxx场次
    private Label labMatchProgress;//比赛阶段
    private Label labRanking;//排名
    private Label labMyRanking;//当前名次
    private Label labBsjxTime;//比赛进行时间

    /**
     * Shown in the progress label during the elimination stage. It is replaced by index 2 of each
     * JjRanking payload while that stage is active.
     */
    private int numMatchEliminatedScore = 10;//淘汰分

    private MatchRankingView matchRankingView = new MatchRankingView(fieldControl);
    private MatchAwardView matchAwardView;
    private MatchEliminatedView matchEliminatedView;
    //#endregion

    private boolean isFirstBoss = true;
    /**
     * Set when the boss is known, either in executeBeBoss or in executeRoomInfo with boss data. It
     * gates mandate, button validation, doubling reactions and leaving the room.
     */
    private boolean hasBoss = false;
    /**
     * Read by every handler in listenerCards. It is cleared during dealing, game over and mandate.
     * It is set after the boss is chosen and toggled by showDisablePutCards.
     */
    private boolean canTouch = false;//是否可以手动点牌
    private String strMyPlayerId = Constant.beanUser.getId();
    /**
     * The local player's hand anchor, taken from the local PlayerRole at the end of the
     * constructor. yCardUp sits 34.25 units above it and is the height of a raised, selected card.
     */
    private Vector2 cardPosHand;
    private float yCardUp;
    private Image imgNoCardOutweigh;
    private Image imgMatching;
    /**
     * The card-type result of the last cards played by another player, where index 1 holds the
     * type string. An empty array means the local player leads freely. It is cleared after the
     * local player's own play.
     */
    private JSONArray lastPutCardTypeExcludeMy = new JSONArray();
    /**
     * The candidate plays from CardTips.tips for the current turn. indexHint points at the group
     * the next hint press will raise.
     */
    private List<List<CardInfo>> myCanPutGroup = new ArrayList<List<CardInfo>>();
    private int indexHint = 0;
    /**
     * Starts at 1 and is reset by clearDesk. Each grab uses the current value in the sound file
     * name "rob_<sex>_<n>" and then increments it, so successive grabs play successive clips.
     */
    private int numGetBossCount = 1; //抢地主次数
    private boolean isTurnMy = false;

    //#region 参数控制
    private static final float numParamMyPutCardScale = 0.9f;
    private static final float numParamEnemyPutCardSpacePercent = 0.8f;//0-1, 敌方出牌，牌与牌之间的间距占单个牌宽度的百分比
    //#endregion

    Label labWaitTables;

    /**
     * The order matters below: the local PlayerRole is added by executeAddPlayerRole(null) before
     * cardPosHand is read from mapPlayers at the end. Panels are created before the initial hide
     * calls that reference them.
     */
    public RoomView() {
        super(AssetsRoom.atlasDefault, new TextureRegion(AssetsRoom.ttureStyleGreen));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 30;
        parameter.borderColor = new Color(0.88627451f, 0.7254902f, 0.50588235f, 1);
        parameter.borderWidth = 2;
        // Only these characters plus the room name are rasterised into the font. New fixed texts
        // shown with btmFontRoomInfo need their characters added here.
        parameter.characters = TextUtils.getCleanString(new StringBuilder("底分：:倍数 0123456789  第xxx场次  淘汰分 / 当前排第 1 名名: 比赛已进行:--淘汰赛9进66进3总决赛 等待续局中... 还剩 %s 桌正在比赛中")
                .append(fieldControl.getRoomName()).toString());
        btmFontRoomInfo = TextUtils.getFreeTypeBitmapFont(parameter);
        PokerUtils.resetValue();

        //#region 最上层信息
        labWaitTables = new Label("", new Label.LabelStyle(btmFontRoomInfo, Color.YELLOW));
        labWaitTables.setAlignment(Align.center);
        labWaitTables.setWidth(Constant.Width);
        labWaitTables.setVisible(false);
        labWaitTables.setY(70);
        addActorInDialogLayer(labWaitTables);
        //#endregion

        //#region 中间层信息
        for (Actor actor : tuoGuanWidget.getChildren()) {
            actor.addListener(new SoundEffectClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    SocketIOMgr.emitCmd(Cmd.Robot, 0);//取消托管
                }
            });
        }
        addActorInDialogLayer(tuoGuanWidget);

        Label labLowGrade;

        // May be null when no match data exists for this room type. The ranking label then falls
        // back to a total of 10.
        DaoMatchRoom daoMatchRoom = Constant.mapMatchRooms.get(Constant.RoomType);
        Label.LabelStyle uiLabelStyle = uiLabelStyle(btmFontRoomInfo, Color.WHITE);
        Label labRoomName = new Label(fieldControl.getRoomName(), uiLabelStyle);
        labRoomName.setWidth(250);
        labRoomName.setAlignment(Align.center);

        btnRanking = createImageButton("btnRankin1", "btnRanking2");
        btnRanking.addListener(listener);

        labMyRanking = new Label("当前排名:第 1 名", uiLabelStyle);
        labMyRanking.setWidth(300);
        labMyRanking.setAlignment(Align.center);

        labRanking = new Label(new StringBuilder("1/").append(daoMatchRoom != null ? daoMatchRoom.getMaxCount() : 10).toString(), uiLabelStyle);
        labRanking.setWidth(btnRanking.getWidth());
        labRanking.setAlignment(Align.center);

        labMatchCount = new Label("第xxxx场", uiLabelStyle);
        labMatchCount.setWidth(230);
        labMatchCount.setAlignment(Align.right);

        labMatchProgress = new Label("淘汰分:5000", uiLabelStyle);
        labMatchProgress.setWidth(230);
        labMatchProgress.setAlignment(Align.left);

        labBsjxTime = new Label("比赛已进行:--", uiLabelStyle);
        labBsjxTime.setWidth(300);
        labBsjxTime.setAlignment(Align.center);

        // Horizontal positions are computed around x = 640, which this view uses as the horizontal
        // centre for all centred items.
        btnRanking.setPosition(336, 637);
        labRanking.setPosition(btnRanking.getX(), btnRanking.getY() - labRanking.getHeight());
        labMatchCount.setPosition(640 - labMatchCount.getWidth() - 20, 365);
        labMatchProgress.setPosition(640 + 20, 365);
        labBsjxTime.setPosition(640 - labBsjxTime.getWidth() / 2, 310);
        labRoomName.setPosition(640 - labRoomName.getWidth() / 2, 420);
        labMyRanking.setPosition(640 - labMyRanking.getWidth() / 2, 475);

        addActorInContentLayer(labRoomName, btnRanking, labRanking, labBsjxTime, labMyRanking, labMatchCount, labMatchProgress);

        // Match rooms show the round counter and keep the ranking view in the top dialog layer.
        // Other rooms hide every match label and the ranking button.
        if (fieldControl.isMatch()) {
            showInitMatchCount();
            addActorInDialogHigherLayer(matchRankingView.getView());
        } else {
            labMatchCount.setVisible(false);
            labMatchProgress.setVisible(false);
            btnRanking.setVisible(false);
            labRanking.setVisible(false);
            labBsjxTime.setVisible(false);
            labMyRanking.setVisible(false);
        }

        btnBack = createImageButton("ddz_fanhui1", "ddz_fanhui2");
        btnMenu = createImageButton("ddz_caidan1", "ddz_caidan2");
        btnBack.addListener(listener);
        btnBack.setVisible(false);//屏蔽返回的按钮
        btnMenu.addListener(listener);

        // The menu drops down from btnMenu, centred under it. It starts fully transparent and
        // invisible, and showMenu fades it in and out.
        tabMenuContent = new Table();
        tabMenuContent.setTransform(true);
        tabMenuContent.top();
        tabMenuContent.setSize(170, 332);
        tabMenuContent.setBackground(createDrawable("ddz_cdnrk"));
        btnSetting = createImageButton("ddz_sz1", "ddz_sz1");
        cbxMandate = createCheckBox("ddz_tg1", "ddz_qxtg", btmFontRoomInfo);
        btnChangStyle = createImageButton("ddz_hj1", "ddz_hj1");

        tabMenuContent.add(btnSetting).padTop(55).row();
        tabMenuContent.add(cbxMandate).padTop(45).row();
        tabMenuContent.add(btnChangStyle).padTop(45).row();

        btnSetting.addListener(listener);
        cbxMandate.addListener(listener);
        btnChangStyle.addListener(listener);

        btnBack.setPosition(1150 , 650);
        btnMenu.setPosition(100 , 650);
        tabMenuContent.setPosition(btnMenu.getX() + btnMenu.getWidth() / 2 - tabMenuContent.getWidth() / 2,
                btnMenu.getY() - tabMenuContent.getHeight());
        tabMenuContent.addAction(Actions.alpha(0));
        tabMenuContent.setVisible(false);

        addActorInContentLayer(btnBack, btnMenu);
        addActorInDialogLayer(tabMenuContent);

        // The four option panels all sit centred at y = 210. showOptionPanel hides them all before
        // showing one, so at most one is visible after it runs.
        tabDouble = new Table();
        tabDouble.defaults().space(30);
        btnDouble = createImage("ddz_btn_jb1");
        btnDouble.addListener(listener);
        btnNoDouble = createImage("ddz_btn_bjb1");
        btnNoDouble.addListener(listener);
        tabDouble.add(btnDouble);
        tabDouble.add(btnNoDouble);
        tabDouble.setSize(tabDouble.getPrefWidth(), tabDouble.getPrefHeight());
        tabDouble.setPosition(640 - tabDouble.getWidth() / 2, 210);
        addActorInContentLayer(tabDouble);

        tabCallBoss = new Table();
        tabCallBoss.defaults().space(30);
        btnCallBoss = createImage("ddz_btn_jdz");
        btnCallBoss.addListener(listener);
        btnNoCallBoss = createImage("ddz_btn_bj");
        btnNoCallBoss.addListener(listener);
        tabCallBoss.add(btnCallBoss);
        tabCallBoss.add(btnNoCallBoss);
        tabCallBoss.setSize(tabCallBoss.getPrefWidth(), tabCallBoss.getPrefHeight());
        tabCallBoss.setPosition(640 - tabCallBoss.getWidth() / 2, 210);
        addActorInContentLayer(tabCallBoss);

        tabGetBoss = new Table();
        tabGetBoss.defaults().space(30);
        btnGetBoss = createImage("ddz_btn_qdz");
        btnGetBoss.addListener(listener);
        btnNoGetBoss = createImage("ddz_btn_bq");
        btnNoGetBoss.addListener(listener);
        tabGetBoss.add(btnGetBoss);
        tabGetBoss.add(btnNoGetBoss);
        tabGetBoss.setSize(tabGetBoss.getPrefWidth(), tabGetBoss.getPrefHeight());
        tabGetBoss.setPosition(640 - tabGetBoss.getWidth() / 2, 210);
        addActorInContentLayer(tabGetBoss);

        // Pass, reselect, hint and play share this panel. It is offset 80 units right of centre,
        // unlike the other three panels.
        tabOptions = new Table();
        tabOptions.defaults().space(15);
        btnNoPut = createImage("ddz_btn_bc");
        btnNoPut.addListener(listener);
        btnReelect = createImage("ddz_btn_cx");
        btnReelect.addListener(listener);
        btnHint = createImage("ddz_btn_ts");
        btnHint.addListener(listener);
        btnPutCard = createImage("ddz_btn_cp");
        btnPutCard.addListener(listener);

        tabOptions.add(btnNoPut);
        tabOptions.add(btnReelect);
        tabOptions.add(btnHint);
        tabOptions.add(btnPutCard);

        tabOptions.setSize(tabOptions.getPrefWidth(), tabOptions.getPrefHeight());
        tabOptions.setPosition(640 - tabOptions.getWidth() / 2 + 80, 210);
        addActorInContentLayer(tabOptions);

        // Three card backs are laid edge to edge and centred on x = 640. For example, with an
        // 80-wide image offsetX is 640 - 120 = 520, giving x values of 520, 600 and 680. The top
        // edges sit at y = 695.
        listBossCards = new ArrayList<Image>();
        for (int i = 0; i < 3; i++) {
            Image imgCard = createImage("ddz_pai1");
            imgCard.setOrigin(Align.center);
            float offsetX = 640 - imgCard.getWidth() * 3 / 2;
            float offsetY = 695 - imgCard.getHeight();
            imgCard.setPosition(offsetX + i * imgCard.getWidth(), offsetY);
            listBossCards.add(imgCard);

            addActorInContentLayer(imgCard);
        }

        Label.LabelStyle uiLabelStyle1 = uiLabelStyle(btmFontRoomInfo, Color.WHITE);
        labDouble = new Label("倍数:", uiLabelStyle1);
        labLowGrade = new Label("底分:", uiLabelStyle1);
        labLowGrade.setText(new StringBuilder("底分:").append(fieldControl.getLowGrade()).toString());
        labDouble.setText(new StringBuilder("倍数:").append(fieldControl.getDoubleBase()).toString());// 倍数
        // The label's user object holds the current multiplier as a number. showDoubleInfo reads
        // it and doubles it, and clearDesk and executeRoomInfo reset it.
        labDouble.setUserObject(fieldControl.getDoubleBase());
        Image imageRighter = listBossCards.get(listBossCards.size() - 1);
        // The base-score and multiplier labels are stacked to the right of the rightmost boss
        // card, aligned with its top and bottom edges.
        labLowGrade.setPosition(imageRighter.getRight() + 10, imageRighter.getTop() - labLowGrade.getHeight());
        labDouble.setPosition(labLowGrade.getX(), imageRighter.getY());
        addActorInContentLayer(labLowGrade, labDouble);

        imgNoCardOutweigh = createImage("tip1");
        imgMatching = createImage("tip2");
        imgNoCardOutweigh.setPosition(640 - imgNoCardOutweigh.getWidth() / 2, 68 - imgNoCardOutweigh.getHeight() / 2);
        imgMatching.setPosition(640 - imgMatching.getWidth() / 2, 250);
        addActorInDialogLayer(imgNoCardOutweigh, imgMatching);

        //#region 默认隐藏的层
        clockView.hide();
        addActorInDialogLayer(clockView);

        btnChat = createImageButton("ddz_lticon1", "ddz_lticon2");
        btnChat.addListener(listener);
        btnChat.setPosition(1090, 230);
        addActorInContentLayer(btnChat);
        btnChat.setVisible(false);

        Group view = chatView.getView();
        view.setPosition(btnChat.getX() - view.getWidth() - 20, btnChat.getY() + 20);
        addActorInDialogHigherLayer(view);

        // The listener is attached to the whole view, so every touch reaches listenerCards. It
        // then filters by the vertical band of the local hand.
        getView().addListener(listenerCards);
        //#endregion

        //#region 初始化
        changeThemeStyle(false);
        hideOptionPanel();
        showHintNoCardMoreBigger(false);
        showHintFindPlayer(false);

        cbxMandate.setChecked(false);

        // Incoming server commands are routed to execute only for the ids listed here.
        SocketIOMgr.register(this, Cmd.Robot , Cmd.AddPlayer , Cmd.RemovePlayer , Cmd.PutCard , Cmd.Turn ,Cmd.GetBoss , Cmd.GameOver , Cmd.IsDouble , Cmd.BuChu, Cmd.ExitRoom , Cmd.ChuPai , Cmd.RoomInfo , Cmd.BeBoss , Cmd.JoinRoom , Cmd.LiaoTian, Cmd.AgainGame , Cmd.JjInfo, Cmd.JjRanking ,Cmd.JjTop9);// 负责接收服务器的操作
        executeAddPlayerRole(null);

        // Lets SocketIOMgr resume delivering commands once the view is ready to receive them.
        SocketIOMgr.unlock();//解锁

        //加载聊天消息
        ChattingWidgetHelper.getInstance().installWidget(this);

        cardPosHand = mapPlayers.get(strMyPlayerId).getCardPosHand();
        yCardUp = cardPosHand.y + 34.25f;
        //#endregion
    }

    /**
     * Expects info in "rank/total" form. For example "3/10" puts "3/10" in labRanking and 3 into
     * the current-ranking text.
     */
    private void showInitMatchRanking(String info) {
        labRanking.setText(info);
        labMyRanking.setText(new StringBuilder("当前排名:第 ").append(info.split("/")[0]).append(" 名").toString());
    }

    private void showInitMatchPro(String type) {
        labMatchProgress.setText(type);
    }

    /**
     * Shows the next round number, which is the screening count plus one. It shows 10 when this
     * room type has no match entry.
     */
    private void showInitMatchCount() {
        DaoMatchRoom daoMatchRoom = Constant.mapMatchRooms.get(Constant.RoomType);
        long num = daoMatchRoom == null ? 10 : daoMatchRoom.getNumScreeningCount() + 1;
        labMatchCount.setText(new StringBuilder("第").append(num).append("场次").toString());
    }

    /**
     * Only the request to show is suppressed while mandate is active. A request to hide always
     * takes effect.
     */
    private void showHintNoCardMoreBigger(boolean isYes) {
        if (tuoGuanWidget.isVisible() && isYes) return;//托管状态下，不显示此提示
        imgNoCardOutweigh.setVisible(isYes);
    }

    private void showHintFindPlayer(boolean isYes) {
        imgMatching.setVisible(isYes);
    }

    /**
     * Refreshes the reselect and play buttons from the raised cards. With nothing raised, both are
     * disabled. Otherwise reselect is enabled and the sorted raised names are checked: with
     * calcCardType when leading, or with calcCanPutCard against the last opposing play when
     * following. Play is enabled only when the result has two elements, which is the same validity
     * test doChuPai uses.
     */
    private void calcButtonDisableInfo() {
        if (!hasBoss) return;
        List<CardInfo> listHandCards = mapPlayerCards.get(strMyPlayerId);
        if (listHandCards == null) return;

        boolean hasMoveUp = false;
        for (int i = 0; i < listHandCards.size(); i++) {
            CardInfo cardInfo = listHandCards.get(i);
            if (cardInfo.isMoveUp()) {
                hasMoveUp = true;
                break;
            }
        }

        if (hasMoveUp) {
            disableBtnOption(btnReelect, false);
            ArrayList<String> listSelect = new ArrayList<String>();
            for (CardInfo card : listHandCards) {
                if (card.isMoveUp()) {
                    listSelect.add(card.getName());
                }
            }
            PokerUtils.sorts(listSelect);
            JSONArray info = lastPutCardTypeExcludeMy.size() == 0 ? RuleUtils.calcCardType(listSelect) : RuleUtils.calcCanPutCard(lastPutCardTypeExcludeMy, listSelect);
            disableBtnOption(btnPutCard, info.size() == 2 ? false : true);
        } else {
            disableBtnOption(btnReelect, true);
            disableBtnOption(btnPutCard, true);
        }
    }

    /**
     * Clears the per-gesture highlight. The checked flag only marks cards touched in the current
     * gesture, and touchUp turns those marks into raised or lowered positions.
     */
    protected void touchUpCard(CardInfo cardInfo) {
        Image image = cardInfo.getActor();
        image.setColor(Color.WHITE);
        image.addAction(Actions.scaleTo(1, 1));
        cardInfo.setChecked(false);
    }

    /**
     * Marks a card as touched in the current gesture by greying it and scaling it to 1.05.
     */
    protected void touchDownCard(CardInfo cardInfo) {
        Image image = cardInfo.getActor();
        image.setColor(Color.GRAY);
        image.addAction(Actions.scaleTo(1.05f, 1.05f));
        cardInfo.setChecked(true);
    }

    /**
     * clearActions first cancels any earlier alpha action, so a pending fade cannot undo the new
     * state. Disabled buttons stop receiving touches, turn grey and fade to 0.8 alpha.
     */
    private void disableBtnOption(Image imageButton, boolean isDisable) {
        imageButton.clearActions();
        if (isDisable) {
            imageButton.setTouchable(Touchable.disabled);
            imageButton.setColor(Color.GRAY);
            imageButton.addAction(Actions.alpha(0.8f));
        } else {
            imageButton.setTouchable(Touchable.enabled);
            imageButton.setColor(Color.WHITE);
            imageButton.addAction(Actions.alpha(1));
        }
    }

    void hideOptionPanel() {
        tabCallBoss.setVisible(false);
        tabDouble.setVisible(false);
        tabGetBoss.setVisible(false);
        tabOptions.setVisible(false);
    }

    /**
     * Also clears whatever option label the local player's role is showing. This removes the
     * previous pass or call marker when new choices appear.
     */
    private void showOptionPanel(BtnPanelType panelType) {
        hideOptionPanel();
        mapPlayers.get(strMyPlayerId).showOption(null);
        switch (panelType) {
            case Double:
                tabDouble.setVisible(true);
                break;
            case CallBoss:
                tabCallBoss.setVisible(true);
                break;
            case GetBoss:
                tabGetBoss.setVisible(true);
                break;
            case Option:
                tabOptions.setVisible(true);
                break;
        }
    }

    /**
     * Cycles through themes 0, 1 and 2 and stores the result in Setting. For example, stored 2
     * with needAdd becomes 3, which wraps to 0 and shows the blue background. With needAdd false
     * the stored value is only reapplied.
     */
    private void changeThemeStyle(boolean needAdd) {
        int tempIndex = Setting.getThemeStyle();
        int indexThemeStyle = needAdd ? tempIndex + 1 : tempIndex;
        Setting.setThemeStyle(indexThemeStyle > 2 ? 0 : indexThemeStyle);
        indexThemeStyle = Setting.getThemeStyle();
        switch (indexThemeStyle) {
            case 0:
                setBackground(uiDrawable(AssetsRoom.ttureStyleBlue));
                break;
            case 1:
                setBackground(uiDrawable(AssetsRoom.ttureStyleGreen));
                break;
            case 2:
                setBackground(uiDrawable(AssetsRoom.ttureStyleRed));
                break;
        }
    }

    /**
     * Returning false leaves the room atlas out of this view's disposal.
     */
    @Override
    public boolean isNeedDisposeTextureAtlas() {
        return false;
    }

    /**
     * Returning false leaves the background texture out of this view's disposal.
     */
    @Override
    public boolean isNeedDisposeTextureBg() {
        return false;
    }

    /**
     * Flushes the command log, then disposes the font and the owned sub-views, nulling most of
     * them. It finally unregisters the same command list the constructor registered.
     */
    @Override
    public void dispose() {
        super.dispose();
        ChattingWidgetHelper.getInstance().unInstallWidget();
        CmdLogReplay.getInstance().writingFlush();
        if (btmFontRoomInfo != null) {
            btmFontRoomInfo.dispose();
            btmFontRoomInfo = null;
        }
        tuoGuanWidget.hide();
        if (chatView != null) {
            chatView.dispose();
            chatView = null;
        }
        if (clockView != null) {
            clockView.dispose();
            clockView = null;
        }
        if (gameSettingView != null) {
            gameSettingView.dispose();
            gameSettingView = null;
        }
        if (jieSuanWidget != null) {
            jieSuanWidget.dispose();
        }
        if (matchRankingView != null) {
            matchRankingView.dispose();
            matchRankingView = null;
        }
        if (matchAwardView != null) {
            matchAwardView.dispose();
            matchAwardView = null;
        }
        if (matchEliminatedView != null) {
            matchEliminatedView.dispose();
            matchEliminatedView = null;
        }
        SocketIOMgr.unregisterS(this,Cmd.Robot , Cmd.AddPlayer , Cmd.RemovePlayer , Cmd.PutCard , Cmd.Turn ,Cmd.GetBoss , Cmd.GameOver , Cmd.IsDouble , Cmd.BuChu, Cmd.ExitRoom , Cmd.ChuPai , Cmd.RoomInfo , Cmd.BeBoss , Cmd.JoinRoom , Cmd.LiaoTian, Cmd.AgainGame , Cmd.JjInfo, Cmd.JjRanking ,Cmd.JjTop9);
    }

    //#region 点牌
    public void resetHandCardYPos() {
        List<CardInfo> list = mapPlayerCards.get(strMyPlayerId);
        for (int j = 0; j < list.size(); j++) {
            CardInfo cardInfo = list.get(j);
            if (cardInfo.isMoveUp()) {
                cardInfo.setMoveUp(false);
                Image actor = cardInfo.getActor();
                actor.addAction(Actions.scaleTo(1, 1));
                actor.addAction(Actions.moveTo(actor.getX(), cardPosHand.y, 0.1f));
            }
        }

        disableBtnOption(btnReelect, true);
        disableBtnOption(btnPutCard, true);
    }

    /**
     * Selects cards by tapping or sweeping across the local hand. touchDown marks the card under
     * the finger, touchDragged re-marks the span between the start point and the current point,
     * and touchUp toggles each marked card between raised and lowered.
     */
    private ClickListener listenerCards = new ClickListener() {

        float touchX;
        float touchY;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            touchX = x;
            touchY = y;
            if (!canTouch) return super.touchDown(event, x, y, pointer, button);

            // Reacts only inside the band from the hand line up to a raised card's top. Cards
            // overlap, so every card except the last catches only its first getXoffset() units.
            // For example, with an offset of 40, a card at x = 300 catches 300 to 339, while the
            // last card catches its full CardWidth.
            if (y < yCardUp + Constant.CardHeight && y > cardPosHand.y) {
                List<CardInfo> listHandCards = mapPlayerCards.get(strMyPlayerId);
                if (listHandCards == null) return super.touchDown(event, x, y, pointer, button);

                for (int i = 0; i < listHandCards.size(); i++) {
                    CardInfo cardInfo = listHandCards.get(i);
                    Image imgCard = cardInfo.getActor();
                    float xCard = imgCard.getX();

                    if (i == listHandCards.size() - 1) {
                        if (x >= xCard && x < xCard + Constant.CardWidth) {
                            touchDownCard(cardInfo);
                            AssetsSound.playSound(AssetsSound.SoundCommon.sound点击牌);
                        }
                    } else {
                        if (x >= xCard && x < xCard + PokerUtils.getXoffset()) {
                            touchDownCard(cardInfo);
                            AssetsSound.playSound(AssetsSound.SoundCommon.sound点击牌);
                        }
                    }
                }
            }

            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float ex, float ey, int pointer) {
            super.touchDragged(event, ex, ey, pointer);
            if (!canTouch) return;

            List<CardInfo> listHandCards = mapPlayerCards.get(strMyPlayerId);
            if (listHandCards == null) return;

            // Ignores drags that leave the hand band, or that started above the top of a raised
            // card.
            boolean isInYMain = ey < yCardUp + Constant.CardHeight;
            if (!isInYMain || (!(touchY < yCardUp + Constant.CardHeight && ey > cardPosHand.y))) {
                return;
            }

            for (int i = 0; i < listHandCards.size(); i++) {
                CardInfo cardInfo = listHandCards.get(i);
                Image imgCard = cardInfo.getActor();
                float xCard = imgCard.getX();

                // Horizontal moves of 3 units or less are treated as a tap and change nothing.
                // Otherwise every card is re-marked on each move, so the selection shrinks again
                // when the finger comes back.
                if (Math.abs(touchX - ex) > 3) {
                    // Dragging right marks cards whose left edge lies between one offset before
                    // the start point and the current x. Dragging left marks cards left of the
                    // start point whose visible strip reaches the current x.
                    if (touchX - ex < 0) {
                        if (xCard > (touchX - PokerUtils.getXoffset()) && ex > xCard) {
                            touchDownCard(cardInfo);
                        } else {
                            touchUpCard(cardInfo);
                        }
                    } else {
                        if (xCard < touchX && ex < xCard + PokerUtils.getXoffset()) {
                            touchDownCard(cardInfo);
                        } else {
                            touchUpCard(cardInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (!canTouch) return;

            List<CardInfo> listHandCards = mapPlayerCards.get(strMyPlayerId);
            if (listHandCards == null) return;

            // Each card marked in this gesture loses its highlight and flips: raised cards drop to
            // the hand line and lowered cards rise to yCardUp. calcButtonDisableInfo then
            // re-checks whether the selection is playable.
            for (int i = 0; i < listHandCards.size(); i++) {
                CardInfo cardInfo = listHandCards.get(i);
                if (!cardInfo.isChecked()) continue;
                Image actor = cardInfo.getActor();
                touchUpCard(cardInfo);

                if (cardInfo.isMoveUp()) {
                    cardInfo.setMoveUp(false);
                    actor.addAction(Actions.moveTo(actor.getX(), cardPosHand.y));
                } else {
                    cardInfo.setMoveUp(true);
                    actor.addAction(Actions.moveTo(actor.getX(), yCardUp));
                }
            }
            calcButtonDisableInfo();
        }
    };

    /**
     * One listener serves every button. It tells them apart by event.getListenerActor() and mostly
     * emits a command, leaving the screen update to the server's reply.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if (listenerActor == btnBack) {
                ViewMgr.showLoading();
                // The loading screen stays until the ExitRoom reply reaches executeLeaveRoom,
                // which hides it.
                SocketIOMgr.emitCmd(Cmd.ExitRoom);
            } else if (listenerActor == btnMenu) {
                showMenu(!tabMenuContent.isVisible());
            } else if (listenerActor == btnSetting) {
                showMenu(false);
                showSetting();
            } else if (listenerActor == btnChangStyle) {
                showMenu(false);
                changeThemeStyle(true);
            } else if (listenerActor == cbxMandate) {
                showMenu(false);
                if (hasBoss) {
                    if (cbxMandate.isChecked()) {
                        showMenu(false);
                    }
                    SocketIOMgr.emitCmd(Cmd.Robot, cbxMandate.isChecked() ? 1 : 0);
                } else {
                    cbxMandate.setChecked(false);
                    ViewMgr.showToast("请在分出地主后再托管");
                }
            } else if (listenerActor == btnDouble) {// 加倍
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.IsDouble, 1);
            } else if (listenerActor == btnNoDouble) {// 不加倍
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.IsDouble, 0);
            } else if (listenerActor == btnCallBoss) {// 叫
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.GetBoss, 1);
            } else if (listenerActor == btnNoCallBoss) {// 不叫
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.GetBoss, 0);
            } else if (listenerActor == btnGetBoss) {// 抢
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.GetBoss, 1);
            } else if (listenerActor == btnNoGetBoss) {// 不抢
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.GetBoss, 0);
            } else if (listenerActor == btnNoPut) { // 不出
                hideOptionPanel();
                SocketIOMgr.emitCmd(Cmd.BuChu);
            } else if (listenerActor == btnReelect) {// 重选
                resetHandCardYPos();
            } else if (listenerActor == btnHint) {// 提示
                showHint();
            } else if (listenerActor == btnPutCard) {// 出牌
                doChuPai();
            } else if (listenerActor == btnChat) {
                if (chatView.isShow()) {
                    chatView.hide();
                } else {
                    chatView.show();
                }
            } else if (listenerActor == btnRanking) {
                if (matchRankingView.isShow()) {
                    matchRankingView.hide();
                } else {
                    // Opening the ranking first requests JjTop9. The reply fills the view through
                    // executeMatchTop9.
                    SocketIOMgr.emitCmd(Cmd.JjTop9);
                    matchRankingView.show();
                }
            }
        }

        //#region 出牌
        public void doChuPai() {
            List<CardInfo> selectCardInfos = obtainSelectCardInfos();
            if (selectCardInfos.size() == 0) {
                ViewMgr.showToast("请选择要出的牌");
                return;
            }

            List<String> cardInfo2Names = selectCardInfo2Names(selectCardInfos);

            //判断出的牌是否合理
            JSONArray info = lastPutCardTypeExcludeMy.size() == 0 ? RuleUtils.calcCardType(cardInfo2Names) : RuleUtils.calcCanPutCard(lastPutCardTypeExcludeMy, cardInfo2Names);
            if (info.size() == 2) {
                SocketIOMgr.emitCmd(Cmd.ChuPai, JSON.toJSON(cardInfo2Names));
                hideOptionPanel();
            } else {
                ViewMgr.showToast("出牌不合理");
            }
        }
        //#endregion

        private void showSetting() {
            if (gameSettingView != null) {
                gameSettingView.dispose();
                gameSettingView = null;
            }
            gameSettingView = new GameSettingView(true);
            gameSettingView.setStyleBinder(new IBinder() {
                public void doListener() {
                    changeThemeStyle(false);
                }
            });
            addActorInDialogLayer(gameSettingView.getView());
        }

        //#region 提示
        private void showHint() {
            if (myCanPutGroup.size() == 0) {
                showDisablePutCards(true);
                return;
            }

            List<CardInfo> selectCardInfos = new ArrayList<CardInfo>();
            for (CardInfo cardInfo : myCanPutGroup.get(indexHint)) {
                selectCardInfos.add(cardInfo);
            }

            indexHint = indexHint < myCanPutGroup.size() - 1 ? indexHint + 1 : 0;

            List<CardInfo> listHandCardInfos = mapPlayerCards.get(strMyPlayerId);
            //点下去所有牌
            for (CardInfo cardInfo : listHandCardInfos) {
                boolean isMove = true;
                for (CardInfo cardInfo2 : selectCardInfos) {
                    if (cardInfo2.getName().equals(cardInfo.getName())) {
                        isMove = false;
                        break;
                    }
                }
                if (isMove) {
                    cardInfo.setMoveUp(false);
                    Image actor = cardInfo.getActor();
                    actor.addAction(Actions.moveTo(actor.getX(), cardPosHand.y, 0.2f));
                }
            }

            //提示牌
            for (int i = 0; i < listHandCardInfos.size(); i++) {
                CardInfo cardInfo = listHandCardInfos.get(i);
                for (CardInfo card : selectCardInfos) {
                    if (cardInfo.getName().equals(card.getName())) {
                        cardInfo.setMoveUp(true);
                        Image actor = cardInfo.getActor();
                        actor.addAction(Actions.moveTo(cardInfo.getActor().getX(), yCardUp, 0.2f));
                    }
                }
            }

            calcButtonDisableInfo();
        }
        //#endregion

        private void showMenu(boolean show) {
            tabMenuContent.clearActions();
            if (show) {
                tabMenuContent.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(1, 0.3f),
                        Actions.delay(3),
                        Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                showMenu(false);
                            }
                        })));
            } else {
                tabMenuContent.addAction(Actions.sequence(Actions.alpha(0, 0.3f), Actions.visible(false)));
            }
        }
    };

    /**
     * Returns the card names in the same order as the given CardInfo list.
     */
    List<String> selectCardInfo2Names(List<CardInfo> selectCardInfos) {
        List<String> tempStrings = new ArrayList<String>();
        for (CardInfo cardInfo : selectCardInfos) {
            tempStrings.add(cardInfo.getName());
        }
        return tempStrings;
    }

    /**
     * Collects the raised cards of the local hand in hand order.
     */
    List<CardInfo> obtainSelectCardInfos() {
        List<CardInfo> tempCardInfos = new ArrayList<CardInfo>();
        List<CardInfo> listHandCards = mapPlayerCards.get(strMyPlayerId);
        for (CardInfo card : listHandCards) {
            if (card.isMoveUp()) {
                tempCardInfos.add(card);
            }
        }
        return tempCardInfos;
    }

    //#endregion

    //#region 显示牌
    private void showDisablePutCards(boolean isDisable) {
        showHintNoCardMoreBigger(isDisable);
        if (tuoGuanWidget.isVisible()) {
            canTouch = false;
        } else {
            canTouch = !isDisable;
        }
        List<CardInfo> listCardInfos = mapPlayerCards.get(strMyPlayerId);
        if (listCardInfos == null) return;
        for (CardInfo cardInfo : listCardInfos) {
            if (isDisable) {
                cardInfo.disableTouchable();
            } else {
                cardInfo.unDisableTouchable();
            }
        }
    }
    //#endregion

    @Override
    public void execute(Action action) throws Exception {
        CmdLogReplay.getInstance().writing(action.jaData);
        int what = action.what;
        JSONArray jaData = action.jaData;
        switch (what) {
            case Cmd.JoinRoom:
                executeJoinRoom(jaData);
                break;
            case Cmd.AgainGame:
                executeAgainGame(jaData);
                break;
            case Cmd.PutCard:
                executePutCard(jaData);
                break;
            case Cmd.GetBoss:
                executeGetBoss(jaData);
                break;
            case Cmd.Turn:
                executeTurn(jaData);
                break;
            case Cmd.BeBoss:
                executeBeBoss(jaData);
                break;
            case Cmd.ChuPai:
                executeChuPai(jaData);
                break;
            case Cmd.RoomInfo:
                executeRoomInfo(jaData);
                break;
            case Cmd.BuChu:
                executeBuChu(jaData);
                break;
            case Cmd.GameOver:
                executeGameOver(jaData);
                break;
            case Cmd.AddPlayer:
                executeAddPlayerRole(jaData);
                break;
            case Cmd.JjInfo:
                executeMatchInfo(jaData);
                break;
            case Cmd.RemovePlayer:
                executeRemovePlayerRole(jaData);
                break;
            case Cmd.JjTop9:
                executeMatchTop9(jaData);
                break;
            case Cmd.JjRanking:
                executeMatchCurRanking(jaData);
                break;
            case Cmd.Robot:
                executeMandate(jaData);
                break;
            case Cmd.LiaoTian:
                executeChat(jaData);
                break;
            case Cmd.IsDouble:
                executeDouble(jaData);
                break;
            case Cmd.ExitRoom:
                executeLeaveRoom(jaData);
                break;
        }
    }

    private void executeMatchTop9(JSONArray jaData) {
        matchRankingView.update(jaData);
    }

    /**
     * Formats seconds as mm:ss, or as hh:mm:ss once an hour is reached, with each part
     * zero-padded. For example, 3725 gives 1 hour with 125 seconds left, so 2 minutes and 5
     * seconds, shown as "01:02:05"; 125 alone shows "02:05".
     */
    void time2FriendStr(int totalTime) {
        int houre = totalTime / 3600;
        houre = houre < 0 ? 0 : houre;

        //剩下的秒
        int leftTime = houre > 0 ? totalTime % 3600 : totalTime;
        //分
        int fen = leftTime / 60;
        fen = fen < 0 ? 0 : fen;
        //秒
        int siao = leftTime % 60;
        siao = siao < 0 ? 0 : siao;

        String hourS = houre < 10 ? ("0" + houre) : (houre + "");
        String fenS = fen < 10 ? ("0" + fen) : (fen + "");
        String siaoS = siao < 10 ? ("0" + siao) : (siao + "");

        String timea = "";
        if (houre > 0) {
            timea = hourS + ":" + fenS + ":" + siaoS;
        } else {
            timea = fenS + ":" + siaoS;
        }

        labBsjxTime.setText("比赛已进行:" + timea);
    }

    /**
     * In match rooms, once the elapsed time has been received, each whole second of accumulated
     * delta shows the current count and then increments it. Resetting stateTime to 0 drops any
     * fraction above one second.
     */
    @Override
    public void updateLogic() {
        super.updateLogic();
        if (fieldControl == null) return;

        if (fieldControl.isMatch() && hasSetBsjxTime) {
            stateTime = stateTime + Gdx.graphics.getDeltaTime();
            if (stateTime >= 1) {
                time2FriendStr(totalBsjxTime++);
                stateTime = 0;
            }
        }
    }

    /**
     * Reads the payload as [cmd, "rank/total", eliminated score, elapsed seconds]. Elapsed time is
     * taken only on the first payload that has it. The eliminated score is applied only while the
     * progress label still holds the elimination text that executeMatchInfo sets for type 2.
     */
    private void executeMatchCurRanking(JSONArray jaData) {
        String strMyRanking = jaData.getString(1);
        showInitMatchRanking(strMyRanking);


        if (jaData.size() >= 4 && !hasSetBsjxTime) {
            hasSetBsjxTime = true;
            totalBsjxTime = jaData.getIntValue(3);
            time2FriendStr(totalBsjxTime);
        }

        if (labMatchProgress.getText().toString().contains("淘汰")) {
            numMatchEliminatedScore = jaData.getIntValue(2);
            showInitMatchPro("淘汰分:" + numMatchEliminatedScore);
        }

        String strCurRanking = strMyRanking.split("/")[0];
        matchRankingView.updateMyRanking(strCurRanking);
    }

    /**
     * Maps stage types 2 to 5 to their labels; any other type shows an empty string. Type 2 then
     * shows the current eliminated score instead of its stage name.
     */
    private void executeMatchInfo(JSONArray jaData) {
        int type = jaData.getIntValue(1);
        String typeString = "";
        switch (type) {
            case 2:
                typeString = "淘汰赛";
                break;
            case 3:
                typeString = "9进6";
                break;
            case 4:
                typeString = "6进3";
                break;
            case 5:
                typeString = "总决赛";
                break;
        }

        if (type == 2) {
            typeString = "淘汰分:" + numMatchEliminatedScore;
        }
        showInitMatchPro(typeString);
    }

    /**
     * Clears the table, removes every other player's actor and map entry while keeping the local
     * player, and shows the matching hint until the next deal.
     */
    private void executeAgainGame(JSONArray jaData) {
        clearDesk(false);
        Iterator<Map.Entry<String, PlayerRole>> iterator = mapPlayers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlayerRole> entry = iterator.next();
            if (strMyPlayerId.equals(entry.getKey())) {
                continue;
            }
            entry.getValue().remove();
            iterator.remove();
        }
        showHintFindPlayer(true);
    }

    private void executeChat(JSONArray jaData) {
        String playerId = jaData.getString(1);
        int code = jaData.getIntValue(2);

        PlayerRole playerRole = mapPlayers.get(playerId);
        playerRole.showChatContent(code);
    }


    //#region 进来房间和房间刷新
    private void executeJoinRoom(JSONArray jaData) {
        labWaitTables.setVisible(false);
        int status = jaData.getIntValue(1);
        int numRoomPosition = jaData.getIntValue(2);
        switch (status) {
            case 0:
                LoadingView.strLoadingMsg = "退出房间中";
                SocketIOMgr.emitCmd(Cmd.UpdateScore);
                SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
                ViewMgr.showToast("您的金币或报名券不足！");
                Constant.userAnalytics.roomFinish(Constant.RoomType);
                break;
            case 1:
                if (jaData.size() >= 5) {
                    //进入房间成功就加入会话
                    Constant.gotyeService.enterRoom(jaData.getIntValue(4));
                }
                if (jaData.size() >= 6) {
                    mapPlayers.get(strMyPlayerId).setScore(jaData.getIntValue(5));
                }

                Constant.roomPosIndex = numRoomPosition;
                clearDesk(false);

                if (jieSuanWidget != null) {
                    jieSuanWidget.dispose();
                    jieSuanWidget = null;
                }

                Iterator<Map.Entry<String, PlayerRole>> iterator = mapPlayers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PlayerRole> entry = iterator.next();
                    String key = entry.getKey();
                    if (strMyPlayerId.equals(key)) {
                        continue;
                    }
                    entry.getValue().dispose();
                    iterator.remove();
                }
                break;
            case 2:
                LoadingView.strLoadingMsg = "退出房间中";
                SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
                ViewMgr.showToast("金币超过限制,请去更高的场");
                Constant.userAnalytics.roomFinish(Constant.RoomType);
                break;
            case 3://比赛结束
                // Status 3 reuses index 2 as the final ranking. After 3 seconds, a ranking within
                // the reward array's length opens the award view and any other ranking opens the
                // eliminated view. For example, with 3 rewards, rank 2 is awarded and rank 5 is
                // eliminated.
                final int noRanking = jaData.getIntValue(2);
                getView().addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        if (jieSuanWidget != null) {
                            jieSuanWidget.dispose();
                            jieSuanWidget = null;
                        }

                        DaoMatchRoom daoMatchRoom = Constant.mapMatchRooms.get(Constant.RoomType);
                        if (noRanking <= daoMatchRoom.getReward().length) {
                            if (matchAwardView != null) {
                                matchAwardView.dispose();
                            }
                            matchAwardView = new MatchAwardView(noRanking);
                            addActorInDialogHigherLayer(matchAwardView.getView());
                        } else {
                            if (matchEliminatedView != null) {
                                matchEliminatedView.dispose();
                            }
                            matchEliminatedView = new MatchEliminatedView();
                            addActorInDialogHigherLayer(matchEliminatedView.getView());
                        }
                    }
                })));
                break;
        }
    }
    //#endregion

    //#region 发地主
    private void executeBeBoss(JSONArray jaData) {
        hasBoss = true;
        String bossId = jaData.getString(1);
        final List<String> tempBossCards = JSONArray.parseArray(jaData.getString(2), String.class);
        final PlayerRole playerRole =mapPlayers.get(bossId);
        playerRole.showOption(null);

        RoomPosition position = playerRole.getPosition();
        Vector2 bossLogoPos = playerRole.getBossLogoPos();
        Vector2 cardPosHand = playerRole.getCardPosHand();

        final Image imgLogo = createImage("bossLogo");
        imgLogo.setPosition(640 - imgLogo.getWidth() / 2, 360 - imgLogo.getHeight() / 2);
        imgLogo.addAction(Actions.sequence(Actions.moveTo(bossLogoPos.x, bossLogoPos.y, 0.3f),
                Actions.run(new Runnable() {
                    public void run() {
                        playerRole.showBeBoss(true);
                        playerRole.showHasCards(20);
                        imgLogo.remove();
                    }
                })));
        addActorInContentLayer(imgLogo);
        clockView.hide();
        PokerUtils.sorts(tempBossCards);

        for (int i = 0; i < tempBossCards.size(); i++) {
            final Image imgCard = listBossCards.get(i);
            imgCard.addAction(Actions.sequence(
                    Actions.scaleTo(1, 1),
                    Actions.scaleTo(0.5f, 1, 0.2f),
                    Actions.run(new Runnable() {
                        public void run() {
                            String name = tempBossCards.get(listBossCards.indexOf(imgCard));
                            imgCard.setDrawable(new TextureRegionDrawable(AssetsRoom.atlasCard.findRegion(name)));
                            imgCard.addAction(Actions.sequence(
                                    Actions.scaleTo(1, 1, 0.2f)
                            ));
                        }
                    })
            ));
        }

        final List<CardInfo> listCardInfos = mapPlayerCards.get(bossId);
        // When the local player is boss, SocketIOMgr is locked and the three cards are added to
        // the hand. The hand is re-sorted, and the boss cards move to their slots 110 units high.
        // After the last card arrives and 1.5 seconds pass, all cards drop, touching resumes, the
        // lock is released and the doubling choice appears.
        if (strMyPlayerId.equals(bossId)) {
            SocketIOMgr.lock();
            for (int i = 0; i < tempBossCards.size(); i++) {
                String name = tempBossCards.get(i);
                CardInfo cardInfo = new CardInfo(name);
                cardInfo.setBossCard(true);
                cardInfo.setActor();
                final Image imgBossCard = cardInfo.getActor();
                imgBossCard.setSize(Constant.CardWidth, Constant.CardHeight);

                float xStart = 640 - imgBossCard.getWidth() * 3 / 2;
                imgBossCard.setPosition(xStart + imgBossCard.getWidth() * i, 360 - imgBossCard.getHeight() / 2);
                listCardInfos.add(cardInfo);
            }

            PokerUtils.sortActor(listCardInfos);
            for (int index = 0; index < listCardInfos.size(); index++) {
                final CardInfo cardInfo = listCardInfos.get(index);
                final Image imgCard = cardInfo.getActor();
                float x = PokerUtils.getCardPosition(cardPosHand, index, listCardInfos);
                float y = cardInfo.isBossCard() ? cardPosHand.y + 110 : cardPosHand.y;
                imgCard.addAction(Actions.sequence(Actions.moveTo(x, y, 0.5f),
                        Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                if (listCardInfos.indexOf(cardInfo) == listCardInfos.size() - 1) {
                                    imgCard.addAction(Actions.sequence(
                                            Actions.delay(1.5f),
                                            Actions.run(new Runnable() {

                                                @Override
                                                public void run() {
                                                    for (int j = 0; j < listCardInfos.size(); j++) {
                                                        Image image = listCardInfos.get(j).getActor();
                                                        image.addAction(Actions.moveTo(image.getX(), cardPosHand.y, 0.2f));
                                                    }
                                                    canTouch = true;
                                                    SocketIOMgr.unlock();
                                                    btnChat.setVisible(true);
                                                    showDoubleOptionView(bossId, true);
                                                }
                                            })));
                                }
                            }
                        })));
                addActorInContentLayer(imgCard);
            }
            return;
        }

        // For another boss, the extra cards are face-down placeholders stacked at that player's
        // hand position. Only the count they add to mapPlayerCards matters.
        canTouch = true;
        showDoubleOptionView(bossId, false);

        for (int i = 0; i < tempBossCards.size(); i++) {
            CardInfo cardInfo = new CardInfo(null);
            cardInfo.setBossCard(true);
            Image image = cardInfo.getActor();
            image.setSize(image.getPrefWidth(), image.getPrefHeight());
            image.setOrigin(position == RoomPosition.Left ? Align.right : Align.left);
            image.setPosition(cardPosHand.x, cardPosHand.y);
            listCardInfos.add(cardInfo);
        }
        btnChat.setVisible(true);
    }
    //#endregion

    private void showDoubleOptionView(String bossId, boolean isMyBoss){
        if (fieldControl.isMatch()) {
            showOptionPanel(BtnPanelType.Double);
            return;
        }

        boolean isCanDouble = true;
        PlayerRole[] playerRoles = mapPlayers.values().toArray(new PlayerRole[3]);
        long curRoomDoubleScore = fieldControl.getLowDoubleScore();
        if (isMyBoss) {
            for (PlayerRole playerRole : playerRoles) {
                if (playerRole.getUserBean().getScore() < curRoomDoubleScore) {
                    isCanDouble = false;
                    break;
                }
            }
        } else {
            long myScore = fieldControl.getUserScore();
            long bossScore = mapPlayers.get(bossId).getUserBean().getScore();
            if (myScore < curRoomDoubleScore || bossScore < curRoomDoubleScore) {
                isCanDouble = false;
            }
        }

        if (isCanDouble) {
            showOptionPanel(BtnPanelType.Double);
        } else {
            SocketIOMgr.emitCmd(Cmd.IsDouble, 0);
        }
    }

    //#region 显示牌
    /**
     * 显示牌, 无动画
     *
     * @param playerId         哪个玩家的牌要显示
     * @param list             目标牌
     * @param isShowAll        是否要缩小其他玩家的牌
     * @param rightNextLine    右边是否要换行显示
     */
    private void showCurPutCardsNoAnime(String playerId, List<String> list, boolean isShowAll, boolean rightNextLine) {
        PokerUtils.sorts(list);
        clearCurPutCardsById(playerId);

        List<CardInfo> listPutCards = new ArrayList<CardInfo>();
        mapCurPutCards.put(playerId, listPutCards);

        PlayerRole playerRole = mapPlayers.get(playerId);
        RoomPosition position = playerRole.getPosition();
        Vector2 cardPosPut = playerRole.getCardPosPut();

        float totoalWidth = 51.5f * list.size() + 51.5f;
        for (int i = 0; i < list.size(); i++) {
            CardInfo cardInfo = new CardInfo(null);
            cardInfo.setActor(list.get(i));
            Image image = cardInfo.getActor();

            // Shrinks other players' cards to 80% before the offset is read, so the spacing also
            // uses the reduced width.
            if (isShowAll && position != RoomPosition.Default) {
                image.setSize(image.getWidth() * 0.8f, image.getHeight() * 0.8f);//缩小牌
            }

            float cardX = 0, cardY = cardPosPut.y;
            float xOffect = image.getWidth() * numParamEnemyPutCardSpacePercent;
            switch (position) {
                case Right:
                    cardX = cardPosPut.x - xOffect * list.size() + xOffect * (listPutCards.size() + 1);
                    // Moves right-seat cards down by one card height plus 30, onto a second line.
                    if(rightNextLine) {
                        cardY = cardY - image.getHeight() - 30;
                    }
                    break;
                case Left:
                    cardX = cardPosPut.x + xOffect * (listPutCards.size());
                    break;
                case Default:
                    image.setSize(Constant.CardWidth, Constant.CardHeight);
                    image.addAction(Actions.scaleTo(numParamMyPutCardScale, numParamMyPutCardScale));
                    cardX = 640 - totoalWidth / 2 + 51.5f;
                    break;
            }
            image.setPosition(cardX, cardY);
            image.toFront();
            addActorInContentLayer(image);
            listPutCards.add(cardInfo);
        }
    }

    /**
     * 显示牌, 有动画
     * @param playerId         哪个玩家的牌要显示
     * @param listCardNames    目标牌
     */
    private void showCurPutCards(String playerId, List<String> listCardNames) {
        PokerUtils.sorts(listCardNames);
        clearCurPutCardsById(playerId);

        List<CardInfo> listPutCards = new ArrayList<CardInfo>();
        mapCurPutCards.put(playerId, listPutCards);

        PlayerRole playerRole = mapPlayers.get(playerId);
        playerRole.showHasCardsMinus(listCardNames.size());
        RoomPosition position = playerRole.getPosition();
        Vector2 cardPosPut = playerRole.getCardPosPut();

        List<CardInfo> listCardInfos = mapPlayerCards.get(playerId);

        //播放出牌音效
        if(strMyPlayerId.equals(playerId)) {
            // The first argument tells the sound code whether the local play follows an opposing
            // play. Other players' plays always pass false.
            AssetsSound.playChuPaiSound(lastPutCardTypeExcludeMy.size() != 0, listCardNames, playerRole.getUserBean());
        }else{
            AssetsSound.playChuPaiSound(false, listCardNames, playerRole.getUserBean());
        }

        Iterator<CardInfo> iterator = listCardInfos.iterator();
        while (iterator.hasNext()) {
            CardInfo cardInfo = iterator.next();
            if (strMyPlayerId.equals(playerId)) {
                if (!listCardNames.contains(cardInfo.getName())) {
                    continue;
                }
                listPutCards.add(cardInfo);
                iterator.remove();
            } else {
                if (listPutCards.size() < listCardNames.size()) {
                    cardInfo.setActor(listCardNames.get(listPutCards.size()));
                    cardInfo.setActor();
                    cardInfo.showActor();
                    listPutCards.add(cardInfo);
                    iterator.remove();
                }
            }
        }

        // 王炸或炸弹时加倍
        lastPutCardTypeExcludeMy = RuleUtils.calcCardType(listCardNames);
        String type = lastPutCardTypeExcludeMy.getString(1);
        if(type.equals("ab") || type.equals("4") ){//王炸、炸弹
            showDoubleInfo(playerId, playerRole.isBoss());
        }

        PokerUtils.sortActor(listPutCards);
        float totoalWidth = 51.5f * listCardNames.size() + 51.5f;
        float scaleX, scaleY;
        if (strMyPlayerId.equals(playerId)) {
            scaleX = numParamMyPutCardScale;
            scaleY = numParamMyPutCardScale;
        } else {
            scaleX = 1.2f;
            scaleY = 1.2f;
        }

        for (int i = 0; i < listPutCards.size(); i++) {
            CardInfo cardInfo = listPutCards.get(i);
            Image image = cardInfo.getActor();
            image.clearActions();
            float cardX = 0;
            float xOffect = image.getWidth() * numParamEnemyPutCardSpacePercent;
            switch (position) {
                case Right:
                    cardX = cardPosPut.x - xOffect * listCardNames.size() + xOffect * (i + 1);
                    break;
                case Left:
                    cardX = cardPosPut.x + xOffect * i;
                    break;
                case Default:
                    image.setSize(Constant.CardWidth, Constant.CardHeight);
                    // Local cards are spaced 51.5 apart and centred. For example, 3 cards give a
                    // total width of 206 and x values of 537, 588.5 and 640.
                    cardX = 640 - totoalWidth / 2 + 51.5f * i;
                    break;
            }
            image.addAction(Actions.parallel(
                    Actions.sizeTo(scaleX * image.getWidth(), scaleY * image.getHeight(), 0.2f),
                    Actions.moveTo(cardX, cardPosPut.y, 0.2f)
            ));
            addActorInContentLayer(image);
        }

        parseAnimByCardType(listCardNames);
        if (strMyPlayerId.equals(playerId)) {
            AssetsSound.playSoundByFileName("chupai");//播放出牌声音

            PokerUtils.sortCardsAnime(playerRole.getCardPosHand(), listCardInfos, 0.2f, true);
            lastPutCardTypeExcludeMy.clear();
        }
    }

    /**
     * Exact type strings are checked before prefix matches that use indexOf == 0, so the specific
     * carry types win over the broader sequence prefixes. Types with no match get no animation.
     */
    private void parseAnimByCardType(List<String> list) {
        JSONArray info = RuleUtils.calcCardType(list);
        int type = -1;
        if (info.getString(1).equals("3-1")) { // 三带一
            type = 1;
        } else if (info.getString(1).equals("3-2")) { // 三带二
            type = 2;
        } else if (info.getString(1).equals("4-2-2") || info.getString(1).equals("4-1-1")) { // 4带2
            type = 8;
        } else if (info.getString(1).indexOf("3-3") == 0) { // 飞机
            type = 3;
        } else if (info.getString(1).indexOf("2-2-2") == 0) {// 连对
            type = 4;
        } else if (info.getString(1).indexOf("1-1") == 0) { // 顺子
            type = 5;
        } else if (info.getString(1).equals("4")) { // 炸弹
            type = 6;
        } else if (info.getString(1).indexOf("ab") == 0) { // 王炸
            type = 7;
        }
        if (type == -1) return;
        GameAnimation anim = new GameAnimation(type);
        addActorInContentLayer(anim);
    }
    //#endregion

    private void executeRoomInfo(JSONArray jaData) {
        ViewMgr.showToast("重新回到本局！");
        btnChat.setVisible(true);
        //桌子倍数
        String strCurDouble = jaData.getString(2);
        labDouble.setText(new StringBuilder("倍数:").append(strCurDouble).toString());
        labDouble.setUserObject(Integer.valueOf(strCurDouble));

        // 自己得分
        long numMyScore = jaData.getLongValue(3);
        mapPlayers.get(strMyPlayerId).setScore(numMyScore);

        // 自己手上的牌
        List<String> listMyCards = JSONArray.parseArray(jaData.getString(4), String.class);
        List<CardInfo> listCardInfos = new ArrayList<CardInfo>();
        mapPlayerCards.put(strMyPlayerId, listCardInfos);
        for (int i = 0; i < listMyCards.size(); i++) {
            String name = listMyCards.get(i);
            CardInfo cardInfo = new CardInfo(name);
            Image actor = cardInfo.getActor();
            actor.setSize(Constant.CardWidth, Constant.CardHeight);
            addActorInContentLayer(actor);
            listCardInfos.add(cardInfo);
        }
        PokerUtils.sortCardsAnime(mapPlayers.get(strMyPlayerId).getCardPosHand(), listCardInfos, 0.0f, true);

        //上家信息
        JSONArray jaPlayer1 = jaData.getJSONArray(5);
        String player1Id = jaPlayer1.getString(0);
        int num1HasCards = jaPlayer1.getIntValue(1);
        final PlayerRole playerRole = mapPlayers.get(player1Id);
        Vector2 cardPosHand = playerRole.getCardPosHand();
        playerRole.showHasCards(num1HasCards);

        List<CardInfo> listCardInfos1 = new ArrayList<CardInfo>();
        for(int j = 0 ; j < num1HasCards ; j++){
            CardInfo cardInfo = new CardInfo(null);
            cardInfo.setActor();
            cardInfo.hideActor();
            listCardInfos1.add(cardInfo);

            Image actor = cardInfo.getActor();
            actor.setPosition(cardPosHand.x, cardPosHand.y);
            addActorInContentLayer(actor);
        }
        mapPlayerCards.put(player1Id, listCardInfos1);

        //上家是否有出牌
        if (jaPlayer1.size() > 2) {
            List<String> listCurPutCards = JSONArray.parseArray(jaPlayer1.getString(2), String.class);
            showCurPutCardsNoAnime(player1Id, listCurPutCards, false, false);
        } else if (jaData.size() > 8) {
            playerRole.showOption(PlayerRole.OptionType.不出);
        }

        //下家信息
        JSONArray jaPlayer2 = jaData.getJSONArray(6);
        String player2Id = jaPlayer2.getString(0);
        int num2HasCards = jaPlayer2.getIntValue(1);
        final PlayerRole playerRole1 = mapPlayers.get(player2Id);
        Vector2 cardPosHand1 = playerRole1.getCardPosHand();
        playerRole1.showHasCards(num2HasCards);

        List<CardInfo> listCardInfos2 = new ArrayList<CardInfo>();
        for(int j = 0 ; j < num2HasCards ; j++){
            CardInfo cardInfo = new CardInfo(null);
            cardInfo.setActor();
            cardInfo.hideActor();
            listCardInfos2.add(cardInfo);

            Image actor = cardInfo.getActor();
            actor.setPosition(cardPosHand1.x, cardPosHand1.y);
            addActorInContentLayer(actor);
        }
        mapPlayerCards.put(player2Id, listCardInfos2);

        //下家是否有出牌
        if (jaPlayer2.size() > 2) {
            List<String> listCurPutCards = JSONArray.parseArray( jaPlayer2.getString(2), String.class);
            showCurPutCardsNoAnime(player2Id, listCurPutCards, false, false);
        } else if (jaData.size() > 8) {
            playerRole1.showOption(PlayerRole.OptionType.不出);
        }

        //桌子送的三张牌
        hasBoss = false;
        if (jaData.size() > 8) {
            canTouch = true;
            hasBoss = true;
            // 底牌信息
            JSONArray jaCouncilInfo = jaData.getJSONArray(8);
            String bossId = jaCouncilInfo.getString(0); //地主ID
            JSONArray jsonArray = jaCouncilInfo.getJSONArray(1);

            PlayerRole playerRole2 = mapPlayers.get(bossId);
            playerRole2.showBeBoss(true);
            for (Image imgCard : listBossCards) {
                imgCard.setDrawable(new TextureRegionDrawable(AssetsRoom.atlasCard.findRegion(jsonArray.getString(listBossCards.indexOf(imgCard)))));
            }

            if (jaCouncilInfo.size() > 2) {
                lastPutCardTypeExcludeMy = jaCouncilInfo.getJSONArray(2);
            }
        }

        //轮到谁了
        JSONArray jaTurnInfo = jaData.getJSONArray(7);
        String turnPlayerId = jaTurnInfo.getString(0);
        // Builds an array shaped like a Turn command and reuses executeTurn, which sets up the
        // clock, panels and hints.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(Cmd.Turn);
        jsonArray.add(turnPlayerId);
        executeTurn(jsonArray);
    }

    //#region 出牌
    private void executeChuPai(JSONArray jaData) {
        String playerId = jaData.getString(1);
        final List<String> listPutCards = JSONArray.parseArray(jaData.getString(2),String.class);

        if (strMyPlayerId.equals(playerId)) {
            List<CardInfo> listCardInfos = mapPlayerCards.get(playerId);

            for (int i = 0; i < listPutCards.size(); i++) {
                for (CardInfo cardInfo : listCardInfos) {
                    if (cardInfo.getName().equals(listPutCards.get(i))) {
                        touchUpCard(cardInfo);
                    }
                }
            }

            hideOptionPanel();

            showCurPutCards(playerId, listPutCards);
            if (tuoGuanWidget.isVisible()) {//托管中
                // 出牌后隐藏按钮
                hideOptionPanel();
            }

            lastPutCardTypeExcludeMy.clear();
            return;
        }

        showCurPutCards(playerId, listPutCards);
    }
    //#endregion

    //#region 离开房间
    private void executeLeaveRoom(JSONArray jaData) {
        ViewMgr.hideLoading();
        if (hasBoss) {
            ViewMgr.showToast("正在游戏中，无法退出！");
        } else {
            if (jaData != null && !fieldControl.isMatch()) {
                Constant.beanUser.setScore(jaData.getLongValue(1));
            }
            SocketIOMgr.emitCmd(Cmd.UpdateJiangpaiBaoMingQuan);
            SocketIOMgr.emitCmd(Cmd.UpdateScore);
            LoadingView.strLoadingMsg = "退出房间中";
            SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
        }
    }
    //#endregion

    //#region 不出
    private void executeBuChu(JSONArray jaData) {
        String playId = jaData.getString(1);
        if (strMyPlayerId.equals(playId)) {
            hideOptionPanel();
        }
        PlayerRole playerRole = mapPlayers.get(playId);
        playerRole.showOption(PlayerRole.OptionType.不出);

        // MathUtils.random(1, 4) includes both ends, so one of four pass clips is chosen at
        // random.
        AssetsSound.playSoundByFileName("buchu_" + playerRole.getUserBean().getSex() + "_" + MathUtils.random(1, 4));
    }
    //#endregion

    private void executeDouble(JSONArray jaData) {
        String playerId = jaData.getString(1);
        int status = jaData.getIntValue(2); //0为不加倍
        if (strMyPlayerId.equals(playerId)) {
            hideOptionPanel();
        }

        boolean isNoDouble = status == 0;
        PlayerRole playerRole = mapPlayers.get(playerId);
        playerRole.showOption(isNoDouble ? PlayerRole.OptionType.不加倍 : PlayerRole.OptionType.加倍);

        AssetsSound.playSoundByFileName((isNoDouble ? "bujiabei_" : "jiabei_") + playerRole.getUserBean().getSex());//加倍
    }

    //#region 清理桌子数据
    private void clearDesk(boolean showWait) {
        if (showWait) {
            labWaitTables.setVisible(true);
            labWaitTables.setText("等待续局中...");

            if (jieSuanWidget != null) {
                jieSuanWidget.dispose();
                jieSuanWidget = null;
            }
        }

        isTurnMy = false;
        btnChat.setVisible(false);
        numGetBossCount = 1;
        cbxMandate.setChecked(false);
        clockView.hide();
        isFirstBoss = true;
        canTouch = false;
        hasBoss = false;
        chatView.hide();
        PokerUtils.resetValue();
        for (Image target : listBossCards) {
            target.setDrawable(createDrawable("ddz_pai1"));
        }
        labDouble.setText(new StringBuilder("倍数:").append(fieldControl.getDoubleBase()).toString());
        labDouble.setUserObject(fieldControl.getDoubleBase());
        lastPutCardTypeExcludeMy.clear();
        tuoGuanWidget.hide();
        showHintNoCardMoreBigger(false);
        hideOptionPanel();

        Iterator<List<CardInfo>> iterator = mapPlayerCards.values().iterator();
        while (iterator.hasNext()) {
            List<CardInfo> list = iterator.next();
            Iterator<CardInfo> inIterator = list.iterator();
            while (inIterator.hasNext()) {
                inIterator.next().remove();
                inIterator.remove();
            }
            iterator.remove();
        }

        iterator = mapCurPutCards.values().iterator();
        while (iterator.hasNext()) {
            List<CardInfo> list = iterator.next();
            Iterator<CardInfo> inIterator = list.iterator();
            while (inIterator.hasNext()) {
                inIterator.next().remove();
                inIterator.remove();
            }
            iterator.remove();
        }

        Iterator<PlayerRole> iterator2 = mapPlayers.values().iterator();
        while (iterator2.hasNext()) {
            PlayerRole playerRole = iterator2.next();
            playerRole.resetDefault();
        }
    }
    //#endregion

    //#region 清理某个玩家前一次出的牌
    private void clearCurPutCardsById(String playerId) {
        List<CardInfo> list = mapCurPutCards.get(playerId);
        if (list == null) return;

        Iterator<CardInfo> listIterator = list.iterator();
        while (listIterator.hasNext()) {
            listIterator.next().remove();
            listIterator.remove();
        }
    }
    //#endregion

    //#region 本局结束
    private void executeGameOver(final JSONArray jaData) {
        matchRankingView.hide();
        canTouch = false;
        clockView.hide();

        boolean isNoBoss = jaData.size() == 1;
        if (isNoBoss) {
            ViewMgr.showToast("此局无人叫地主，重新发牌");
            clearDesk(false);
            return;
        }

        tuoGuanWidget.hide();
        SocketIOMgr.lock();

        JSONArray jsPlayerArray = jaData.getJSONArray(1);
        for(int i = 0 ; i < jsPlayerArray.size() ; i ++){
            JSONArray playerJs = jsPlayerArray.getJSONArray(i);
            String playerId = playerJs.getString(0);
            if (!strMyPlayerId.equals(playerId)) {
                PlayerRole playerRole = mapPlayers.get(playerId);
                playerRole.showHasCards(-1);

                List<String> listCurPutCards = JSONArray.parseArray(playerJs.getString(3), String.class);
                if (listCurPutCards.size() > 0) {
                    showCurPutCardsNoAnime(playerId, listCurPutCards, true, true);
                }
            }
        }

        getView().addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {

            @Override
            public void run() {
                if (jieSuanWidget != null) {
                    jieSuanWidget.dispose();
                    jieSuanWidget = null;
                }

                jieSuanWidget = new JieSuanWidget(jaData, mapPlayers, fieldControl);
                addActorInDialogLayer(jieSuanWidget.getView());
            }
        }), Actions.delay(2), Actions.run(new Runnable() {
            public void run() {
                SocketIOMgr.unlock();
                // The waiting text is shown only for room types from 4 upwards whose seat count is
                // not 3.
                boolean showWait = Constant.RoomType >= 4 && fieldControl != null && fieldControl.getMaxCount() != 3;
                clearDesk(showWait);
            }
        })));
    }
    //#endregion

    //#region 抢地主
    private void executeGetBoss(JSONArray jaData) {
        String playerId = jaData.getString(1);
        int status = jaData.getIntValue(2);
        if (strMyPlayerId.equals(playerId)) {
            hideOptionPanel();
        }

        PlayerRole playerRole = mapPlayers.get(playerId);
        if (status == 1) {
            playerRole.showOption(isFirstBoss ? PlayerRole.OptionType.叫地主 : PlayerRole.OptionType.抢地主);

            if(isFirstBoss){
                isFirstBoss = false;
                AssetsSound.playSoundByFileName("jiaodizhu_" + playerRole.getUserBean().getSex());
            }else{
                showDoubleInfo(playerId, true);
                AssetsSound.playSoundByFileName("rob_" + playerRole.getUserBean().getSex() + "_" + (numGetBossCount++));
            }
        } else {
            playerRole.showOption(isFirstBoss ? PlayerRole.OptionType.不叫 : PlayerRole.OptionType.不抢);

            AssetsSound.playSoundByFileName((isFirstBoss ? "bujiao_" : "buqiang_") + playerRole.getUserBean().getSex());
        }
    }
    //#endregion

    private void showDoubleInfo(String playerId, boolean isBoss) {
        int numDouble = Integer.valueOf(labDouble.getUserObject().toString()) * 2;
        labDouble.setText(new StringBuilder("倍数:").append(numDouble).toString());
        labDouble.setUserObject(numDouble);

        if (hasBoss) {
            if (isBoss) {
                PlayerRole[] playerRoles = mapPlayers.values().toArray(new PlayerRole[2]);
                for (int i = 0; i < playerRoles.length; i++) {
                    PlayerRole playerRole = playerRoles[i];
                    if (!playerRole.getUserBean().getId().equals(playerId)) {
                        playerRole.showFace_Cry();
                    }
                }
            } else {
                PlayerRole playerRole = mapPlayers.get(playerId);
                playerRole.showFace_Cry();
            }
        }
    }

    //#region 轮到谁出牌了
    private void executeTurn(JSONArray jaData) {
        String playerId = jaData.getString(1);
        isTurnMy = strMyPlayerId.equals(playerId);
        clearCurPutCardsById(playerId);

        PlayerRole playerRole = mapPlayers.get(playerId);
        playerRole.showOption(null);
        Vector2 clockPos = playerRole.getClockPos();

        clockView.resetCount();
        clockView.addAction(Actions.moveTo(clockPos.x, clockPos.y, clockView.getX() == 0 ? 0 : 0.2f));
        if (!isTurnMy) {
            showDisablePutCards(false);
            return;
        }

        hideOptionPanel();
        clockView.setTurnMy();
        if (!hasBoss) {
            showOptionPanel(isFirstBoss ? BtnPanelType.CallBoss : BtnPanelType.GetBoss);
            return;
        }

        if (!tuoGuanWidget.isVisible()) {
            showOptionPanel(BtnPanelType.Option);
        }
        calcButtonDisableInfo();

        disableBtnOption(btnNoPut, false);
        // When following an opposing play, hints come from CardTips. If no play can beat it, the
        // hand is lowered and disabled, hint is disabled and only pass remains. When leading, pass
        // and hint are both disabled.
        if (lastPutCardTypeExcludeMy.size() > 0) {
            myCanPutGroup = CardTips.tips(lastPutCardTypeExcludeMy, mapPlayerCards.get(strMyPlayerId));
            disableBtnOption(btnNoPut, false);

            if (myCanPutGroup.size() == 0) {
                resetHandCardYPos();
                showDisablePutCards(true);
                disableBtnOption(btnHint, true);
            } else {
                disableBtnOption(btnHint, false);
                indexHint = 0;
            }
        } else {
            disableBtnOption(btnNoPut, true);
            disableBtnOption(btnHint, true);
        }
    }
    //#endregion

    //#region 发牌动画
    private void executePutCard(JSONArray jaData) {
        labWaitTables.setVisible(false);
        showHintFindPlayer(false);

        SocketIOMgr.lock();
        List<String> listTemp = JSONArray.parseArray(jaData.getString(1),String.class);
        Iterator<String> iterator = mapPlayers.keySet().iterator();
        while (iterator.hasNext()) {
            final String playerId = iterator.next();
            List<CardInfo> listCardInfos = new ArrayList<CardInfo>();
            for (int j = 0; j < listTemp.size(); j++) {
                String name = listTemp.get(j);
                CardInfo cardInfo = new CardInfo(strMyPlayerId.equals(playerId) ? name : null);
                listCardInfos.add(cardInfo);
            }
            mapPlayerCards.put(playerId, listCardInfos);
        }

        AssetsSound.playSound(AssetsSound.SoundCommon.sound发牌);
        putCardAnim(0);
    }

    /**
     * Deals card indexCard to every seat. keySet and values of the same unchanged HashMap iterate
     * in matching order, so playerIds[i] pairs with playerRoles[i]. The local card's action
     * schedules the next index after 0.015s. After the last card, a 0.3s pause starts
     * showCardsAnim(0).
     */
    private void putCardAnim(final int indexCard) {
        String[] playerIds = mapPlayers.keySet().toArray(new String[3]);
        PlayerRole[] playerRoles = mapPlayers.values().toArray(new PlayerRole[3]);
        float duration = 0.2f;
        float durationDouble = 1.3f;
        float durationNext = 0.015f;

        for (int i = 0; i < playerRoles.length; i++) {
            final List<CardInfo> listCardInfos = mapPlayerCards.get(playerIds[i]);
            PlayerRole playerRole = playerRoles[i];
            Vector2 cardPosHand = playerRole.getCardPosHand();
            RoomPosition position = playerRole.getPosition();

            final CardInfo cardInfo = listCardInfos.get(indexCard);
            final Image imgCard = cardInfo.getActor();
            imgCard.setPosition(640 - imgCard.getWidth() / 2, 520);
            imgCard.setSize(imgCard.getPrefWidth(), imgCard.getPrefHeight());
            imgCard.setOrigin(position == RoomPosition.Left ? Align.right : Align.left);
            switch (position) {
                case Default:
                    imgCard.setOrigin(Align.center);
                    imgCard.setRotation(0);

                    SizeToAction sizeTo = Actions.sizeTo(Constant.CardWidth, Constant.CardHeight, duration);
                    MoveToAction moveToEnd = Actions.moveTo(PokerUtils.getCardPosition(cardPosHand, indexCard, listCardInfos), cardPosHand.y, duration);
                    RotateToAction rotateTo = Actions.rotateTo(0, duration);
                    imgCard.addAction(Actions.parallel(sizeTo, moveToEnd, rotateTo,
                            Actions.sequence(Actions.delay(durationNext), Actions.run(new Runnable() {
                                public void run() {
                                    if (indexCard < listCardInfos.size() - 1) {
                                        putCardAnim(indexCard + 1);
                                    } else {
                                        imgCard.addAction(Actions.sequence(Actions.delay(0.3f),
                                                Actions.run(new Runnable() {
                                                    public void run() {
                                                        showCardsAnim(0);
                                                    }
                                                })));
                                    }
                                }
                            }))));
                    break;
                default:
                    // Other seats' cards spin in from ±420 degrees and fan out by 20% of a card's
                    // width per index: rightwards for the left seat and leftwards for the right
                    // seat.
                    imgCard.setRotation(position == RoomPosition.Left ? -420 : 420);
                    ScaleToAction scaleToEnd = Actions.scaleTo(1, 1, 0.26f);
                    float xOffset = imgCard.getWidth() * 0.2f;
                    float x1 = cardPosHand.x + (xOffset * indexCard * (position == RoomPosition.Left ? 1 : -1));
                    MoveToAction moveToEnd1 = Actions.moveTo(x1, cardPosHand.y, 0.26f);
                    RotateToAction rotateTo1 = Actions.rotateTo(0, 0.26f);
                    imgCard.addAction(Actions.parallel(scaleToEnd, rotateTo1, moveToEnd1));
                    break;
            }

            addActorInContentLayer(imgCard);
        }
    }

    /**
     * Gathers card indexCard of every hand onto its hand position. The run action inside the
     * parallel fires immediately, so the chain advances about one card per frame. It ends by
     * calling showCardsAnimAfter 0.1s after the last local card.
     */
    public void showCardsAnim(final int indexCard) {
        String[] playerIds = mapPlayers.keySet().toArray(new String[3]);
        PlayerRole[] playerRoles = mapPlayers.values().toArray(new PlayerRole[3]);
        float duration = 0.15f;
        for (int i = 0; i < playerRoles.length; i++) {
            final List<CardInfo> listCardInfos = mapPlayerCards.get(playerIds[i]);
            PlayerRole playerRole = playerRoles[i];
            Vector2 cardPosHand = playerRole.getCardPosHand();
            RoomPosition position = playerRole.getPosition();

            CardInfo cardInfo = listCardInfos.get(indexCard);
            final Image imgCard = cardInfo.getActor();

            MoveToAction moveTo = Actions.moveTo(cardPosHand.x, cardPosHand.y, duration);
            switch (position) {
                case Default:
                    imgCard.addAction(Actions.parallel(moveTo,
                            Actions.run(new Runnable() {

                                public void run() {
                                    if (indexCard < listCardInfos.size() - 1) {
                                        showCardsAnim(indexCard + 1);
                                    } else {
                                        imgCard.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
                                            public void run() {
                                                showCardsAnimAfter();
                                            }
                                        })));
                                    }
                                }
                            })));
                    break;
                default:
                    imgCard.addAction(Actions.parallel(
                            moveTo
                    ));
                    break;
            }
        }
    }

    /**
     * Spreads the local hand into its sorted layout and hides the other players' placeholders. It
     * sets each player's card count, then releases the lock taken in executePutCard.
     */
    private void showCardsAnimAfter() {
        String[] playerIds = mapPlayers.keySet().toArray(new String[3]);
        PlayerRole[] playerRoles = mapPlayers.values().toArray(new PlayerRole[3]);
        float duration = 0.2f;
        for (int i = 0; i < playerRoles.length; i++) {
            final List<CardInfo> listCardInfos = mapPlayerCards.get(playerIds[i]);
            PlayerRole playerRole = playerRoles[i];
            Vector2 cardPosHand = playerRole.getCardPosHand();
            RoomPosition position = playerRole.getPosition();
            switch (position) {
                case Default:
                    PokerUtils.sortCardsAnime(cardPosHand, listCardInfos, 0.2f, true);
                    break;
                default:
                    for (CardInfo entry : listCardInfos) {
                        entry.hideActor();
                    }
                    break;
            }
            playerRole.showHasCards(listCardInfos.size());
        }
        SocketIOMgr.unlock();
    }
    //#endregion

    //#region 玩家加入
    private void executeAddPlayerRole(final JSONArray jaData) {
        if (jaData == null) {
            User beanUser = Constant.beanUser;
            PlayerRole playerRole = new PlayerRole(this, RoomPosition.Default, true, beanUser);
            playerRole.showReady(false);
            playerRole.setUseObject(this);
            addActorInContentLayer(playerRole.getShow());
            mapPlayers.put(beanUser.getId(), playerRole);
            return;
        }

        JSONObject jaObj = JSONObject.parseObject(jaData.getString(1));
        User beanUser = JSONObject.parseObject(jaObj.toString(), User.class);
        int roomPosIndex = jaObj.getIntValue("pos");
        boolean isReady = jaObj.getBooleanValue("ready");

        int flag = RoomPosition.gamePos[Constant.roomPosIndex][roomPosIndex];
        RoomPosition checkPosition = RoomPosition.checkPosition(flag);
        PlayerRole playerRole = new PlayerRole(this, checkPosition, false, beanUser);

        playerRole.showReady(isReady);
        playerRole.setUseObject(this);
        addActorInContentLayer(playerRole.getShow());
        mapPlayers.put(beanUser.getId(), playerRole);

        String gameId = beanUser.getGameId();
        gameId = gameId == null || "".equals(gameId) ? beanUser.getId() : gameId;
        switch (checkPosition) {
            case Right://右
                ChattingWidgetHelper.getInstance().setRightGameId(gameId);
                break;
            case Left://左
                ChattingWidgetHelper.getInstance().setLeftGameId(gameId);
                break;
        }
    }
    //#endregion

    //#region 玩家离开
    private void executeRemovePlayerRole(JSONArray jaData) {
        String playerId = jaData.getString(1);
        PlayerRole remove = mapPlayers.remove(playerId);
        if (remove == null) return;
        remove.remove();
    }
    //#endregion

    //#region 托管
    private void executeMandate(JSONArray jaData) {
        String userId = jaData.getString(1);
        int status = jaData.getIntValue(2);
        boolean isMandate = status == 1;
        PlayerRole playerRole = mapPlayers.get(userId);
        playerRole.showMandate(isMandate);

        if (strMyPlayerId.equals(userId)) {
            cbxMandate.setChecked(isMandate);

            if (isMandate) {
                matchRankingView.hide();
                hideOptionPanel();

                canTouch = false;
                tuoGuanWidget.show();

                List<CardInfo> listCardInfos = mapPlayerCards.get(userId);
                for (int i = 0; i < listCardInfos.size(); i++) {
                    CardInfo cardInfo = listCardInfos.get(i);
                    if (cardInfo.isChecked()) {
                        touchUpCard(cardInfo);
                    }
                }
            } else {
                tuoGuanWidget.hide();
                canTouch = true;
                if (isTurnMy) {
                    showDisablePutCards(false);
                    showOptionPanel(BtnPanelType.Option);
                }
            }
        }
    }
    //#endregion

    public enum BtnPanelType {
        Double, CallBoss, GetBoss, Option
    }

}
