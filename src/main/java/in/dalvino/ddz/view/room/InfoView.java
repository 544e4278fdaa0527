/*
 * A modal card showing one user's name, win/loss record, level, sex and score in a two-column
 * table over the "info" background. The view is centred with a shade and opens with a swing
 * animation. Any click on it disposes it, which also frees the font built for this user's text.
 */
package in.dalvino.ddz.view.room;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.User;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

/**
 * 信息显示
 */
public class InfoView extends BaseView {
    private BitmapFont btmFont;

    public InfoView(User user, Drawable drawHead) {
        super(AssetsRoom.atlasDefault, AssetsRoom.atlasDefault.findRegion("info"));

        //初始化字体
        btmFont = TextUtils.getFreeTypeBitmapFont(28, user.toString()+ "*,男女 / :0123456789.胜负 ... 。。。");

        Label.LabelStyle labelStyleNormal = new Label.LabelStyle(btmFont, Color.BLACK);

        // Falls back to the account name only when the nickname is null; an empty nickname is
        // shown as is.
        Label labName=new Label(user.getNickName()!=null ? user.getNickName():user.getName(), labelStyleNormal);
        // Losses are derived as played minus won. For example, 12 played and 5 won gives "5胜/7负".
        Label labRecord=new Label(user.getWinCount()+"胜/"+(user.getPlayCount()-user.getWinCount())+"负", labelStyleNormal);
        Label labLeve=new Label(user.getDouSpaceLevel(), labelStyleNormal);
        // Any sex other than exactly "man", including null, shows 女.
        Label labSex=new Label("man".equals(user.getSex())?"男":"女", labelStyleNormal);
        Label labScore=new Label(user.getDouSpaceScore(), labelStyleNormal);
        // With wrapping off and ellipsis on, long text is cut to the cell width instead of growing
        // the row.
        labName.setWrap(false);
        labName.setEllipsis(true);
        labRecord.setWrap(false);
        labRecord.setEllipsis(true);
        labLeve.setWrap(false);
        labLeve.setEllipsis(true);
        labScore.setWrap(false);
        labScore.setEllipsis(true);

        Table tabContent=new Table();
        tabContent.setSize(440,220);
        tabContent.left();
        // Each of the three rows is 220 / 3 ≈ 73.3 px high.
        tabContent.defaults().height(tabContent.getHeight()/3);
        tabContent.add(labName).width(170);
        tabContent.add(labRecord).expandX().fillX().padLeft(85).row();
        tabContent.add(labLeve).width(170);
        tabContent.add(labSex).expandX().fillX().padLeft(85).row();
        // The score spans both columns on its own row.
        tabContent.add(labScore).colspan(2).expandX().fillX().row();

        tabContent.setPosition(460,215);

        addActorInContentLayer(tabContent);
        addOpenAction(AnimOpenType.SwingOut);
        // The listener sits on the whole view, so a click anywhere on the card closes it.
        getView().addListener(listener);
    }

    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // Closes by disposing the view, which runs the dispose override below and frees
            // btmFont.
            InfoView.this.dispose();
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

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        // The atlas is the static AssetsRoom.atlasDefault, which ChatView also uses, so this view
        // does not claim it.
        return false;
    }

    @Override
    public boolean isNeedDisposeTextureBg() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The font is freed once, then nulled so a repeated dispose skips it.
        if(btmFont!=null){
            btmFont.dispose();
            btmFont=null;
        }
    }
}
