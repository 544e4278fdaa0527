/*
 * Builds a result panel from a server JSON array and the room's player map, then wires its two
 * buttons. Element 1 of the array holds rows of [player id, score change, new score]. Element 2
 * holds values for the whole hand. Each new score is pushed into its PlayerRole, and every row is
 * listed in a scrolling table. When a row belongs to the local user, showMyWinInfo reveals the win
 * or fail artwork. One click listener serves both buttons, and dispose frees the font this widget
 * generates.
 */
package com.cybetec.ingenuity.ddz.widget.room;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import in.dalvino.ddz.view.room.FieldControl;
import in.dalvino.ddz.view.room.player.PlayerRole;

import java.util.Map;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.User;
import mt.abc.game.model.room.RoomType;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

public class JieSuanWidget extends BaseView {
    private BitmapFont btmFont;
    private ImageButton btnAgain, btnBackHall;
    Image imgWin, imgFail, imgFontDzWin, imgFontDzFail, imgFontNmWin, imgFontNmFail;

    public JieSuanWidget(JSONArray jaArray, Map<String, PlayerRole> mapPlayerRole, FieldControl fieldControl) {
        super(AssetsRoom.atlasOver, new TextureRegion(AssetsRoom.atlasOver.findRegion("ddz_jieguokuang")));
        // Element 2 is read by position: index 0 equal to 1 sets isBossWin and index 2 is a
        // boolean. Indexes 1, 3, 4 and 5 are kept as strings and shown unparsed.
        JSONArray jsPlayerArray = jaArray.getJSONArray(1);
        JSONArray jsInfoArray = jaArray.getJSONArray(2);
        boolean isBossWin = jsInfoArray.getIntValue(0) == 1;
        String strBeishu = jsInfoArray.getString(1);
        boolean isCunTian = jsInfoArray.getBooleanValue(2);
        String strDiZhu = jsInfoArray.getString(3);
        String strZhaDan = jsInfoArray.getString(4);
        String strHuoJian = jsInfoArray.getString(5);

        // Every result image starts hidden, and showMyWinInfo later turns on one large image plus
        // one caption. If no row matches the local user, none of them appears.
        imgWin=createImage("ddz_sl");
        imgWin.setVisible(false);
        imgFail=createImage("ddz_sb");
        imgFail.setVisible(false);
        imgFontDzWin=createImage("ddz_dzsl");
        imgFontDzWin.setVisible(false);
        imgFontDzFail=createImage("ddz_dzsb");
        imgFontDzFail.setVisible(false);
        imgFontNmWin=createImage("ddz_nmsl");
        imgFontNmWin.setVisible(false);
        imgFontNmFail=createImage("ddz_nmsb");
        imgFontNmFail.setVisible(false);




        btnAgain = createImageButton("ddz_zlyj1", "ddz_zlyj2");
        btnAgain.addListener(listener);
        btnBackHall = createImageButton("ddz_btnfhdt1", "ddz_btnfhdt2");
        btnBackHall.addListener(listener);

        // Each image is centred on x = 640 by subtracting half its width. The large images sit at
        // y = 420 and the captions above them at y = 490.
        imgWin.setPosition(640 - imgWin.getWidth() / 2,420);
        imgFail.setPosition(640 - imgFail.getWidth() / 2,420);
        imgFontDzWin.setPosition(640 - imgFontDzWin.getWidth() / 2,490);
        imgFontDzFail.setPosition(640 - imgFontDzFail.getWidth() / 2,490);
        imgFontNmWin.setPosition(640 - imgFontNmWin.getWidth() / 2,490);
        imgFontNmFail.setPosition(640 - imgFontNmFail.getWidth() / 2,490);

        // The buttons keep 50 pixels either side of x = 640: the back button's right edge lands at
        // 590 and the again button starts at 690.
        btnBackHall.setPosition(640 - btnBackHall.getWidth() - 50, 45);
        btnAgain.setPosition(690, 45);

        addActorInContentLayer(imgWin, imgFail, imgFontDzWin, imgFontDzFail, imgFontNmWin, imgFontNmFail,btnAgain, btnBackHall);

        // Only the four listed room types keep both buttons; every other room type hides them.
        switch (Constant.RoomType) {
            case RoomType.单机场:
            case RoomType.P大众场:
            case RoomType.P精英场:
            case RoomType.P大师场:
                break;
            default:
                btnAgain.setVisible(false);
                btnBackHall.setVisible(false);
                break;
        }

        StringBuffer nickNameContent = new StringBuffer();
        PlayerRole[] array = mapPlayerRole.values().toArray(new PlayerRole[2]);
        for (int i = 0; i < array.length; i++) {
            nickNameContent.append((array[i]).getUserBean().toString());
        }


        // The string passed here joins every player's user bean text with the fixed characters the
        // labels below print. The three styles share this one font and differ only in colour.
        btmFont = TextUtils.getFreeTypeBitmapFont(30, nickNameContent.toString() + "赢输01234567890 - 火箭炸弹春天倍数 X 底注无... 。。。");
        LabelStyle styleBlack = uiLabelStyle(btmFont, Color.BLACK);
        LabelStyle styleGray = uiLabelStyle(btmFont, Color.GRAY);
        LabelStyle styleRed = uiLabelStyle(btmFont, Color.RED);

        fieldControl.doTaskFieldForPlay();//完成一次比赛

        Table tabPlayerMsg = new Table();
        tabPlayerMsg.top().setWidth(320);
        tabPlayerMsg.defaults().padTop(15);
        // Each row's id must be a key of mapPlayerRole. The score change picks the wording, colour
        // and sound, and zero counts as a loss: a change of 0 gives gray, "输", and for the local
        // user the fail sound and fail images.
        for (int i = 0; i < jsPlayerArray.size(); i++) {
            JSONArray playerJs = jsPlayerArray.getJSONArray(i);
            String playerId = playerJs.getString(0);
            PlayerRole playerRole = mapPlayerRole.get(playerId);
            long scoreChange = playerJs.getLongValue(1);
            long newScore = playerJs.getLongValue(2);//最新的
            playerRole.setScore(newScore);//刷新分数

            // Other players show black on a gain and gray otherwise; a gain by the local user
            // shows red instead.
            LabelStyle style = scoreChange > 0 ? styleBlack : styleGray;

            if (Constant.beanUser.getId().equals(playerId)) {
                AssetsSound.playSoundByFileName(scoreChange > 0 ? "win" : "fail");

                style = scoreChange > 0 ? styleRed : styleGray;
                if (scoreChange > 0) fieldControl.doTaskFieldForBeat();//自己胜利一次
                // The signed change is passed as is, so losing 30 records "fail" with -30.
                Constant.userAnalytics.buy(scoreChange > 0 ? "win" : "fail", 1, scoreChange);
                showMyWinInfo(isBossWin, scoreChange>0);
            }

            User userBean = playerRole.getUserBean();
            Label labName = new Label(userBean.getNickName() != null ? userBean.getNickName() : userBean.getName(), style);
            labName.setAlignment(Align.left);
            labName.setEllipsis(true);
            labName.setWrap(false);
            Label labWinInfo = new Label(scoreChange > 0 ? "赢" : "输", style);
            Label labWinScore = new Label(scoreChange + "", style);
            labWinScore.setAlignment(Align.right);
            // The name column is fixed at 185 and cuts long names with an ellipsis, and the score
            // column is fixed at 80. The win/lose word stretches across what is left of the 320
            // width.
            tabPlayerMsg.add(labName).width(185).left();
            tabPlayerMsg.add(labWinInfo).expandX().fillX();
            tabPlayerMsg.add(labWinScore).width(80).right().row();
        }
        // The table is sized to its preferred height inside a pane 190 high, so longer lists
        // scroll.
        tabPlayerMsg.setHeight(tabPlayerMsg.getPrefHeight());
        ScrollPane scrollPane = new ScrollPane(tabPlayerMsg);
        scrollPane.setSize(tabPlayerMsg.getWidth(), 190);
        scrollPane.setPosition(370, 230);


        addActorInContentLayer(scrollPane);

        // A 180 by 175 table gives three rows about 58.3 high and columns of 120 and 60.
        Table table = new Table();
        table.setSize(180, 175);
        table.defaults().height(table.getHeight() / 3);
        table.center();
        table.columnDefaults(0).width(table.getWidth() / 3 * 2);
        table.columnDefaults(1).width(table.getWidth() / 3);

        table.add(new Label("火箭",styleBlack));
        table.add(new Label(strHuoJian,styleBlack)).row();
        table.add(new Label("炸弹",styleBlack));
        table.add(new Label(strZhaDan,styleBlack)).row();
        table.add(new Label("春天",styleBlack));
        table.add(new Label(isCunTian?"X2":"无",styleBlack)).row();
        table.setPosition(735,235);

        addActorInContentLayer(table);

        Label labBeiShu = new Label("倍数  " + strBeishu, styleGray);
        Label labDiZhu = new Label("底注 " + strDiZhu, styleGray);
        labBeiShu.setPosition(790, 165);
        labDiZhu.setPosition(390, 165);

        addActorInContentLayer(labBeiShu, labDiZhu);

        addOpenAction(AnimOpenType.SwingOut);

        // This sound depends only on isBossWin, so it plays alongside the local win or fail sound
        // from the loop.
        AssetsSound.playSoundByFileName(isBossWin ? "lord_win" : "farmer_win");
    }

    /**
     * A local win shows imgFontDzWin when isBossWin is true and imgFontNmWin otherwise. A local
     * loss shows imgFontNmFail when isBossWin is true and imgFontDzFail otherwise.
     */
    void showMyWinInfo(boolean isBossWin,boolean myWin){
        if (myWin){
            imgWin.setVisible(true);
            if (isBossWin)  imgFontDzWin.setVisible(true);
            else  imgFontNmWin.setVisible(true);

        }else {
            imgFail.setVisible(true);
            if (isBossWin)  imgFontNmFail.setVisible(true);
            else  imgFontDzFail.setVisible(true);
        }
    }

    /**
     * Field initialisers run after the super constructor and before the constructor body, so this
     * listener exists when the buttons register it. Clicks are told apart by comparing the
     * listener actor with each button.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if (listenerActor==btnAgain){
                // The widget is disposed first, then AgainGame is sent to the server and also run
                // locally. The back branch instead shows loading and sends ExitRoom without
                // disposing here.
                dispose();
                SocketIOMgr.emitCmd(Cmd.AgainGame);
                SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.AgainGame);
            }
            else if (listenerActor==btnBackHall){
                ViewMgr.showLoading();
                SocketIOMgr.emitCmd(Cmd.ExitRoom);
            }
        }
    };

    @Override
    public boolean isDrawShade() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
    }

    /**
     * The atlas and background region come from the static AssetsRoom.atlasOver, so they are left
     * alive for its other users.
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
        // btmFont belongs to this widget; setting it to null makes a second dispose call a no-op.
        if (btmFont != null) {
            btmFont.dispose();
            btmFont = null;
        }

    }
}
