/*
 * A pop-up chat panel that lets the player send one of 23 face images or one of the fixed phrases
 * in strLangues. Both tab buttons, every face image and every phrase label share one click
 * listener. A tab click swaps which scroll pane is visible and restarts the auto-close timer. An
 * item click sends its user object (face id 1001–1023 or phrase index 0–16) through SocketIOMgr,
 * then hides the panel. show() clears pending actions, plays an opening animation and schedules a
 * hide about 3.3 seconds later. All of this is done through actions on the view.
 */
package in.dalvino.ddz.view.room;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Arrays;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

/**
 * 聊天界面
 */

public class ChatView extends BaseView {

    //表情
    private ImageButton btnFace;
    //语言
    private ImageButton btnLangue;
    //表情容器
    private ScrollPane srpFace;
    //语言容器
    private ScrollPane srpLangue;
    //语言字体
    private BitmapFont bitmapFont;
    //语言
    public static final String[] strLangues =
            {"你的牌打得太好了！",
                    "不要吵了,有什么好吵的,专心打牌吧！",
                    "不要走决战到天亮！",
                    "大家好,很高兴认识各位！",
                    "各位真是不好意思,我要离开一会儿！",
                    "和你合作,真是太愉快了！",
                    "快点啊,我等的花儿都谢了！",
                    "投降输一半，速速投降吧！",
                    "下次再玩吧,我要走了！",
                    "再见了,我会想念大家的！",
                    "怎么又断线了,网络怎么这么差啊！",
                    "怎么炸弹这么多，我都被炸晕了@.@！",
                    "美女出来露个脸，不要怕有风险！",
                    "出啊，好牌都留在下蛋呀！",
                    "打牌不怕炸，你胆子真够大！",
                    "捡了这块肥皂，我们还是好朋友！",
                    "不怕神一样的对手，就怕猪一样的队友！"};


    public ChatView() {
        super(AssetsRoom.atlasDefault, AssetsRoom.atlasDefault.findRegion("ddz_ltk"));
        // 设置语言字体
        FreeTypeFontGenerator.FreeTypeFontParameter freeTypeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        freeTypeFontParameter.size = 24;
        // The glyph set comes from the joined phrase list, so a new phrase added to strLangues
        // gets its characters automatically. Characters outside this set have no glyph in this
        // font.
        freeTypeFontParameter.characters = TextUtils.getCleanString(Arrays.asList(strLangues).toString());
        freeTypeFontParameter.borderStraight = true;
        freeTypeFontParameter.borderWidth = 1;
        freeTypeFontParameter.borderColor = Color.PINK;
        freeTypeFontParameter.shadowColor = Color.BLACK;
        freeTypeFontParameter.shadowOffsetY = 1;
        freeTypeFontParameter.shadowOffsetX = 1;
        bitmapFont = TextUtils.getFreeTypeBitmapFont(freeTypeFontParameter);

        //创建按钮
        btnFace = createImageButton("ddz_lt", "ddz_lt2");
        // One listener serves the tabs and the items. clicked() tells them apart by comparing the
        // listener actor with btnFace and btnLangue.
        btnFace.addListener(listener);
        btnLangue = createImageButton("ddz_lt3", "ddz_lt4");
        btnLangue.addListener(listener);
        //设置位置
        btnFace.setPosition(55,32);
        // Mirrors btnFace: the right edge sits 55 px in from the view's right edge, at the same
        // height of 32.
        btnLangue.setPosition(getView().getWidth() - btnLangue.getWidth() - 55, 32);
        //创建表情和语音窗口
        buildFaceGroup();
        buildLangueGroup();
        // Must run after both build calls, because tapContent dereferences srpFace and srpLangue.
        // It opens the panel on the face tab.
        tapContent(btnFace);
        addActorInContentLayer(btnFace, btnLangue,srpFace,srpLangue);
        // Starts hidden; the panel only appears through show().
        hide();
    }

    /**
     * 创建表情组
     */
    private void buildFaceGroup(){
        Table grpFace=new Table();
        grpFace.defaults().space(5);
        // 23 faces, taken from atlas regions "icon1" to "icon23".
        Image[] imgFaces=new Image[23];
        for(int i=0;i<imgFaces.length;i++){
            Image uiImage=uiImage(AssetsRoom.atlasFace, "icon" + (i + 1));
            // 表情编号从1001开始
            uiImage.setUserObject(1000 + (i + 1));
            uiImage.addListener(listener);
            imgFaces[i]=uiImage;
            grpFace.add(uiImage);
            // Breaks the row after every fifth image. The 23 images make five rows, and the last
            // row holds three.
            if((i+1)%5==0) grpFace.row();
        }
        // Sizing the table to its preferred size gives the scroll pane its content extent. The
        // pane is fixed at 250 px high, so taller content scrolls.
        grpFace.setSize(grpFace.getPrefWidth(),grpFace.getPrefHeight());
        srpFace=new ScrollPane(grpFace);
        srpFace.setSize(grpFace.getWidth(),250);
        // Centred horizontally, with the top edge 25 px below the top of the view. srpLangue uses
        // the same placement, so the two panes overlap and only one is shown at a time.
        srpFace.setPosition(getView().getWidth()/2-srpFace.getWidth()/2,getView().getHeight()-25-srpFace.getHeight());
    }

    /**
     * 创建语言组
     */
    private void buildLangueGroup(){
        Label.LabelStyle labelStyleLangue = uiLabelStyle(bitmapFont, Color.WHITE);
        Table grpLangue = new Table();
        grpLangue.defaults().space(10).left();
        for (int i = 0; i < strLangues.length; i++) {
            String text = strLangues[i];
            Label label = new Label(text, labelStyleLangue);
            // The phrase index (0 to 16) is what gets sent, not the text.
            label.setUserObject(i);
            label.addListener(listener);
            grpLangue.add(label).row();
        }
        grpLangue.setSize(grpLangue.getPrefWidth(), grpLangue.getPrefHeight());
        srpLangue = new ScrollPane(grpLangue);
        srpLangue.setSize(grpLangue.getWidth(),250);
        srpLangue.setPosition(getView().getWidth()/2-srpLangue.getWidth()/2,getView().getHeight()-25-srpLangue.getHeight());
    }
    /**
     * 按钮切换
     */
    private void tapContent(Actor target){
        // Only the two ImageButtons switch panes; any other actor is ignored.
        if(!(target instanceof ImageButton)) return;
        //隐藏所有容器
        srpFace.setVisible(false);
        srpLangue.setVisible(false);
        // Any ImageButton other than btnFace, which in practice is btnLangue, shows the phrase
        // pane.
        if(btnFace == target){
            srpFace.setVisible(true);
        }else{
            srpLangue.setVisible(true);
        }
    }

    /**
     * 监听器
     */
    private SoundEffectClickListener listener=new SoundEffectClickListener(){
        @Override
        public void clicked( InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            //是否需要切换
            Actor listenerActor = event.getListenerActor();
            if(listenerActor==btnFace||listenerActor==btnLangue) {
                tapContent(listenerActor);
                // Cancels the pending close sequence before a new one starts. Without this, an
                // older timer would still hide the panel mid-use.
                getView().clearActions();
                initCloseTimer();
                return;
            }
            //发送表情或常用语
            Object obj=listenerActor.getUserObject();
            // Only the face images and phrase labels carry user objects, so other actors send
            // nothing.
            if(obj!=null){
                SocketIOMgr.emitCmd(Cmd.LiaoTian, obj);
                // The local copy is an array of [LiaoTian, own user id, face id or phrase index].
                // The plain emitCmd call above sends only the object.
                JSONArray jaArray=new JSONArray();
                jaArray.add(Cmd.LiaoTian);
                jaArray.add(Constant.beanUser.getId());
                jaArray.add(obj);
                SocketIOMgr.emitCmdInClient(jaArray);
                ChatView.this.hide();
            }
        }
    };

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        // The atlas is the static AssetsRoom.atlasDefault, which InfoView also uses. Returning
        // false marks it as not owned by this view.
        return false;
    }

    @Override
    public boolean isNeedDisposeTextureBg() {
        return false;
    }

    @Override
    public boolean show() {
        boolean bool=super.show();
        // Removes any close timer left from an earlier opening, so it cannot hide the panel just
        // after it reopens.
        getView().clearActions();
        addOpenAction(AnimOpenType.SwingOut);
        initCloseTimer();
        return bool;
    }

    /**
     * 初始化关闭计时器
     */
    private void initCloseTimer(){
        //3秒后关闭
        getView().addAction(Actions.sequence(
                Actions.visible(true),
                Actions.alpha(1f, 0.3f),
                Actions.delay(3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Fires about 3.3 s after the sequence starts: a 0.3 s fade to full alpha
                        // plus a 3 s delay. clearActions on the view before then cancels it.
                        ChatView.this.hide();
                    }
                })
        ));
    }


    @Override
    public void dispose() {
        super.dispose();
        // The font was generated by this view, so it is freed here. Setting it to null makes a
        // second dispose call skip it.
        if(bitmapFont!=null) {
            bitmapFont.dispose();
            bitmapFont=null;
        }
    }
}
