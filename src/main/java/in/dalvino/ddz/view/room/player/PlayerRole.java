/*
 * Builds and drives the on-screen seat of one player in a room: a group holding the background,
 * avatar, name, score, remaining-card counter, bid/option badge, boss logo and robot logo, plus a
 * separate chat bubble placed in the dialog layer. The constructor lays out every actor for the
 * given RoomPosition, records where hand cards, played cards and the clock should appear in stage
 * coordinates, starts an avatar download for other players and then calls resetDefault to hide the
 * per-round widgets. Game code afterwards calls the show* methods to update the seat, and remove
 * or dispose to release the fonts and downloaded texture.
 */
package in.dalvino.ddz.view.room.player;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import in.dalvino.ddz.view.room.ChatView;
import in.dalvino.ddz.view.room.InfoView;

import java.util.Arrays;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.User;
import mt.abc.game.model.room.RoomPosition;
import mt.abc.game.platform.PlatformTools;
import mt.abc.game.platform.imp.IPlatformUtils.IByteDataCallBack;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.graphic.GraphicsUtils;

/**
 * 用于表述游戏 中的角色
 */
public class PlayerRole implements Disposable {

	public enum OptionType {
		不出("ddz_bc"),
		不叫("ddz_bj"),
		不加倍("ddz_bjb"),
		不抢("ddz_bq"),
		加倍("ddz_jb"),
		叫地主("ddz_jdz"),
		抢地主("ddz_qdz"),
		;

		/**
		 * Atlas region name that showOption looks up in the room atlas to draw the badge.
		 */
		public String fileName;

		OptionType(String name) {
			fileName = name;
		}
	}

	/**
	 * Must be a BaseView by the time the avatar or robot logo is clicked, because the click
	 * listener casts it to add the info dialog.
	 */
	private Object useObject;

	private RoomPosition roomPosition;
	private TextureAtlas atlas;
	/**
	 * 是否是当前用户自己
	 */
	private boolean isSelf;
	/**
	 * Shared user model; setScore writes back into it, and its sex and avatar drive sound choice
	 * and avatar loading.
	 */
	private User beanUser;

	/***
	 * 主要用于各种字体
	 */
	private BitmapFont btmFont;

	/***
	 * 主要用于剩余卡牌数
	 */
	private BitmapFont btmHasCardsNum;
	/**
	 * 主要用于聊天内容
	 */
	private BitmapFont bitmapFont;

	/**
	 * Only set by the avatar download callback; held so dispose can free the texture built from
	 * the downloaded bytes.
	 */
	private Texture ttureHeader;


	private Group grpRoot = new Group();
	private Image imgHeader;
	private Label labScore;
	/**
	 * 这个用来显示剩余卡牌数
	 */
	private Label labHasCard;
	private Image imgHasCards;
	private InfoView infoView;
	private Image imgOptionType;
	private Image imgBossLogo;
	private Image imgMandataLogo;

	/****
	 * 用来记录卡牌 出现坐标 初始做标
	 */
	private Vector2 vector2HandCard;
	/****
	 * 用来记录出牌的牌的位置坐标
	 */
	private Vector2 vector2PutCard;
	/****
	 * 闹钟位置
	 */
	private Vector2 vector2Clock;

	/**
	 * Mirrors the last value passed to showBeBoss.
	 */
	private boolean isBoss;

	/*********
	 * 聊天内容
	 ***************/
	private Group grpChatContent;
	private Label labChatFont;
	private Image imgChatFace;

	private Image imgBg;
	private Drawable drawableBg;
	private Drawable drawableBossBg;
	private BaseView baseView;

	/**
	 * Shared by the avatar and the robot logo; each click disposes any open info dialog before
	 * building a new one from the current header drawable, so a downloaded avatar is shown once it
	 * has arrived.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			if (infoView != null) {
				infoView.dispose();
				infoView = null;
			}
			BaseView useO = (BaseView) useObject;
			infoView = new InfoView(beanUser, imgHeader.getDrawable());
			useO.addActorInDialogLayer(infoView.getView());
		}
	};

	/**
	 * Order matters here: the group is positioned before the measure methods run, because they add
	 * grpRoot's offset to get stage coordinates, and measureForBossLogo and measureChat must run
	 * before resetDefault, which touches the boss logo and the chat group.
	 */
	public PlayerRole(BaseView baseView, RoomPosition position, boolean isDefaultSelf, User beanUser) {
		this.baseView = baseView;
		atlas = AssetsRoom.atlasDefault;
		this.roomPosition = position;
		this.isSelf = isDefaultSelf;
		this.beanUser = beanUser;
		FreeTypeFontParameter parameterTemp = new FreeTypeFontParameter();
		parameterTemp.size = 35;
		// The card-count font only gets the glyphs listed here, so the label can show digits and
		// nothing much else.
		parameterTemp.characters = TextUtils.getCleanString("0123456789 ... 。。。");
		parameterTemp.borderColor = new Color(124 / 255f, 0f, 0f, 0.7f);
		parameterTemp.borderWidth = 3;
		parameterTemp.borderStraight = true;
		btmHasCardsNum = TextUtils.getFreeTypeBitmapFont(parameterTemp);

		FreeTypeFontParameter parameterChatFont = new FreeTypeFontParameter();
		parameterChatFont.size = 23;
		parameterChatFont.characters = TextUtils.getCleanString(Arrays.asList(ChatView.strLangues).toString());
		parameterChatFont.borderStraight = true;
		parameterChatFont.borderWidth = 1;
		parameterChatFont.borderColor = Color.PINK;
		parameterChatFont.shadowColor = Color.BLACK;
		parameterChatFont.shadowOffsetY = 1;
		parameterChatFont.shadowOffsetX = 1;

		bitmapFont = TextUtils.getFreeTypeBitmapFont(parameterChatFont);
		// Glyphs are generated from the user's toString plus digits and punctuation, so the name
		// and score labels can render the characters they draw.
		btmFont = TextUtils.getFreeTypeBitmapFont(25, beanUser.toString() + "-0123456789. , ... 。。。:");
		LabelStyle styleName = new LabelStyle(btmFont, Color.WHITE);
		LabelStyle styleHasCards = new LabelStyle(btmHasCardsNum, Color.WHITE);
		LabelStyle styleScore = new LabelStyle(btmFont, new Color(220 / 255f, 193 / 255f, 42 / 255f, 1));
		drawableBg = new TextureRegionDrawable(atlas.findRegion("ddz_wjxxk"));
		drawableBossBg = new TextureRegionDrawable(atlas.findRegion("ddz_dzxxk"));

		imgBg = new Image(drawableBg);

		// Only the local player can use the cached avatar texture; other seats start with the
		// default avatar until getHeaderTexture replaces it.
		imgHeader = new Image((isDefaultSelf && Constant.textureAvatar != null ? new TextureRegion(Constant.textureAvatar) : Constant.textureDefaultAvatar));
		imgHeader.setSize(140, 140);
		imgHeader.addListener(listener);
		imgMandataLogo = new Image(atlas.findRegion("robot"));
		imgMandataLogo.addListener(listener);


		Label labName = new Label((isDefaultSelf ? beanUser.getNickName() : beanUser.getName()), styleName);
		labScore = new Label(beanUser.getDouSpaceScore(), styleScore);

		labName.setSize(imgBg.getWidth() - 25, 45);
		labName.setX(imgBg.getWidth() / 2f - labName.getWidth() / 2f);
		labName.setAlignment(Align.center);
		labName.setEllipsis(true);
		labName.setWrap(false);

		// labScore is never given an X, so it stays at 0 and its right edge equals the background
		// width; measureChat and measureForBossLogo rely on that edge.
		labScore.setSize(imgBg.getWidth(), 65);
		labScore.setAlignment(Align.center);
		labScore.setEllipsis(true);
		labScore.setWrap(false);

		imgOptionType = new Image(atlas.findRegion("ddz_bc"));
		imgOptionType.setAlign(Align.center);
		imgOptionType.setOrigin(Align.center);
		imgOptionType.setSize(154, 59);

		imgHasCards = new Image(atlas.findRegion("ddz_pai1"));
		labHasCard = new Label("0", styleHasCards);
		labHasCard.setSize(imgHasCards.getWidth(), imgHasCards.getHeight());
		labHasCard.setAlignment(Align.center);
		// The label's user object holds the current card count as an integer; showHasCardsMinus
		// reads it back through toString.
		labHasCard.setUserObject(0);


		imgHeader.setPosition(20, 77);
		imgMandataLogo.setPosition(imgHeader.getX(), imgHeader.getY());
		labName.setY(imgHeader.getTop());
		labScore.setY(imgHeader.getY() - labScore.getHeight());

		float leftX = imgBg.getWidth() + 15;
		// Left and Default seats put the card counter 15 units right of the background; Right
		// seats put it 15 units left of the group's origin so it points toward the table centre.
		float rightX = -15 - imgHasCards.getWidth();


		imgHasCards.setPosition((roomPosition == RoomPosition.Left || roomPosition == RoomPosition.Default ? leftX : rightX), 15);
		labHasCard.setPosition(imgHasCards.getX(), imgHasCards.getY());
		float x = 0, y = 0;
		switch (position) {
			case Right:
				x = -imgOptionType.getWidth() - imgHasCards.getWidth() - imgOptionType.getWidth() / 2f + 35;
				y = 25;
				break;
			case Left:
				x = imgHasCards.getRight() + imgOptionType.getWidth() / 2f - 45;
				y = 25;
				break;
			case Default:
				// Coordinates are local to grpRoot, so subtracting the seat's X centres the badge
				// on stage X 640; with the 154-wide badge the local X is 640 - 77 - xyPos.x.
				x = 640 - imgOptionType.getWidth() / 2f - position.xyPos.x;
				y = imgBg.getTop() - imgOptionType.getHeight();
				break;
		}
		imgOptionType.setPosition(x, y);


		grpRoot.addActor(imgBg);
		grpRoot.addActor(imgHeader);

		grpRoot.addActor(labName);
		grpRoot.addActor(labScore);
		grpRoot.addActor(imgHasCards);
		grpRoot.addActor(labHasCard);

		grpRoot.addActor(imgOptionType);
		// Added last so the robot logo draws over the avatar it sits on.
		grpRoot.addActor(imgMandataLogo);
		// 按方向设置组的位置
		grpRoot.setPosition(position.xyPos.x, position.xyPos.y);

		measureForBossLogo();
		measureForHandCard();
		measureForPutCard();
		measureClock();
		measureChat();

		getHeaderTexture();
		resetDefault();

	}

	/**
	 * The bubble is not a child of grpRoot, so its position adds grpRoot's offset by hand, and it
	 * lives in the dialog layer above other room actors.
	 */
	private void measureChat() {
		grpChatContent = new Group();
		TextureRegion region = new TextureRegion(atlas.findRegion("chatDialog"));
		Image imgChatBg = new Image(region);

		float x = 0, y = 0;

		LabelStyle style = new LabelStyle(bitmapFont, Color.WHITE);

		imgChatFace = new Image(AssetsRoom.atlasFace.findRegion("icon2"));
		labChatFont = new Label(ChatView.strLangues[ChatView.strLangues.length - 1], style);

		imgChatFace.setY(imgChatBg.getHeight() / 2f - imgChatFace.getHeight() / 2f);
		labChatFont.setY(imgChatBg.getHeight() / 2f - labChatFont.getHeight() / 2f);
		labChatFont.setWidth(205);
		labChatFont.setWrap(true);

		switch (roomPosition) {
			case Right:
				x = labScore.getX() - imgChatBg.getWidth();
				y = 175;
				// Flipping the region mirrors the bubble for the right seat; face and text are
				// then placed 40 units from the bubble's right edge instead of its left.
				region.flip(true, false);
				imgChatFace.setX(imgChatBg.getWidth() - 40 - imgChatFace.getWidth());
				labChatFont.setX(imgChatBg.getWidth() - 40 - labChatFont.getWidth());
				break;
			case Left:
				x = labScore.getRight();
				y = 175;
				imgChatFace.setX(40);
				labChatFont.setX(40);
				break;
			case Default:
				x = labScore.getRight();
				y = 175;
				imgChatFace.setX(40);
				labChatFont.setX(40);
				break;
		}

		grpChatContent.setPosition(x + grpRoot.getX(), y + grpRoot.getY());
		grpChatContent.setSize(imgChatBg.getWidth(), imgChatBg.getHeight());

		grpChatContent.addActor(imgChatBg);
		grpChatContent.addActor(imgChatFace);
		grpChatContent.addActor(labChatFont);
		//把对话框添加到对话层上
		baseView.addActorInDialogLayer(grpChatContent);

	}

	/**
	 * Fixed stage coordinates per seat, not derived from the group's position.
	 */
	private void measureClock() {
		float x = 0;
		float y = 0;
		switch (roomPosition) {
			case Right:
				x = 936;
				y = 470;
				break;
			case Left:
				x = 240;
				y = 470;
				break;
			case Default:
				x = 240;
				y = 200;
				break;
		}
		vector2Clock = new Vector2(x, y);
	}

	/**
	 * Unlike the card and clock points, the logo is a child of grpRoot, so these coordinates are
	 * group-local; getBossLogoPos converts them to stage space.
	 */
	private void measureForBossLogo() {
		imgBossLogo = new Image(atlas.findRegion("bossLogo"));
		imgBossLogo.setScaling(Scaling.fill);
		imgBossLogo.setScale(0.8f);
		float x = 0, y = 0;
		switch (roomPosition) {
			case Right:
				x = -28;
				y = 270;
				break;
			case Left:
				x = 147;
				y = 270;
				break;
			case Default:
				x = labScore.getRight() + 10;
				y = 170;
				break;
		}
		imgBossLogo.setPosition(x, y);
		grpRoot.addActor(imgBossLogo);
	}

	/**
	 * 测量手牌的初始坐标
	 */
	private void measureForHandCard() {
		// The local player's cards start just right of the score area; other seats start at the
		// card counter image, converted to stage coordinates.
		float cardX = 0, cardY = 0;
		switch (roomPosition) {
			case Default:
				cardX = labScore.getRight() + grpRoot.getX() + 10;
				cardY = grpRoot.getY() + 10;
				break;
			default:
				cardX = imgHasCards.getX() + grpRoot.getX();
				cardY = imgHasCards.getY() + grpRoot.getY();
				break;
		}
		vector2HandCard = new Vector2(cardX, cardY);
	}

	private void measureForPutCard() {
		float x = 0, y = 0;
		switch (roomPosition) {
			case Right:
				x = imgHasCards.getX() + grpRoot.getX();
				y = 120 + grpRoot.getY();
				break;
			case Left:
				x = imgHasCards.getX() + grpRoot.getX() + 10;
				y = 120 + grpRoot.getY();
				break;
			case Default:
				x = imgHasCards.getX() + grpRoot.getX() + 10;
				y = 170 + grpRoot.getY();
				break;
		}
		vector2PutCard = new Vector2(x, y);
	}

	/**
	 * Runs only for other players whose avatar string is longer than 10 characters; a value
	 * without the http scheme is prefixed with a base path before being fetched.
	 */
	private void getHeaderTexture() {
		// 当用户不是 自己的情况下 才需要去监听头像
		if (isSelf) {
			return;
		}

		// 头像地址较长时需要从网络下载
		if (beanUser.getAvatar().length() <= 10) {
			return;
		}
		String header = beanUser.getAvatar();
		header = (header.contains("http://") ? header : "http://cdn.example/newavatar/" + header);
		PlatformTools.getLocalImage(header, new IByteDataCallBack() {
			@Override
			public void readyBytes(final byte[] bytes, int bytelength) {
				// The callback is moved onto the render thread because creating a Texture needs
				// the GL context.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// btmFont is null once the role is disposed; a late avatar is then not made.
						if (bytes == null || btmFont == null) {
							return;
						}
						Texture texture = GraphicsUtils.transformTexture(bytes);
						texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						imgHeader.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
						ttureHeader = texture;
					}
				});
			}
		});

	}

	public RoomPosition getPosition() {
		return roomPosition;
	}

	/*********
	 * 生成聊天内容 表情
	 * 默认字体
	 ***************/
	private void showChatContent(String fileName) {

		// Unknown face names are ignored, leaving the current bubble state untouched.
		TextureAtlas.AtlasRegion findRegion = AssetsRoom.atlasFace.findRegion(fileName);
		if (findRegion == null) {
			return;
		}
		// Clearing actions cancels an earlier hide timer, so a new message stays up for its full
		// two seconds.
		grpChatContent.clearActions();
		grpChatContent.setVisible(true);
		imgChatFace.setVisible(true);
		imgChatFace.setDrawable(new TextureRegionDrawable(findRegion));
		labChatFont.setVisible(false);

		grpChatContent.addAction(sequence(delay(2), run(new Runnable() {
			@Override
			public void run() {
				grpChatContent.setVisible(false);
			}
		})));

	}

	/*********
	 * 显示聊天内容
	 ***************/
	public void showChatContent(int type) {
		// Codes above 100 select a face image by subtracting 1000, e.g. 1002 becomes "icon2";
		// other codes index the phrase list, and an index past its end is ignored.
		if (type > 100) {
			showChatContent("icon" + (type - 1000));
			return;
		}
		if (type > ChatView.strLangues.length - 1) {
			return;
		}
		grpChatContent.clearActions();
		grpChatContent.setVisible(true);
		imgChatFace.setVisible(false);
		labChatFont.setVisible(true);
		labChatFont.setText(ChatView.strLangues[type]);
		grpChatContent.addAction(sequence(delay(2), run(new Runnable() {
			@Override
			public void run() {
				grpChatContent.setVisible(false);
			}
		})));

	}

	public void showOption(OptionType optionType) {
		// Clearing first stops a running scale animation from overriding the new state; null
		// collapses the badge to zero scale at once, otherwise it grows to full size over 0.2
		// seconds.
		imgOptionType.clearActions();
		if (optionType == null) {

			imgOptionType.addAction(scaleTo(0, 0));
			return;
		}
		imgOptionType.setDrawable(new TextureRegionDrawable(atlas.findRegion(optionType.fileName)));
		imgOptionType.addAction(sequence(scaleTo(1, 1, 0.2f)));
	}

	public void showFace_Cry() {

	}

	/***
	 * 当是自己的时候隐藏卡牌数
	 * 当数 为1或2的时候 播放报
	 *
	 * @param hascards
	 */
	public void showHasCards(final int hascards) {

		// The local player and the value -1 hide the counter and store 0; resetDefault uses -1 for
		// this.
		if (isSelf || hascards == -1) {
			labHasCard.setUserObject(0);
			labHasCard.setVisible(false);
			imgHasCards.setVisible(false);
			return;
		}
		labHasCard.setUserObject(hascards);
		labHasCard.setText(hascards + "");
		labHasCard.setVisible(true);
		imgHasCards.setVisible(true);

		// Only counts of 1 or 2 play a sound, chosen by count and the user's sex, e.g. 2 for sex 1
		// gives "bao2_1"; 0 is shown without sound.
		if (hascards < 3 && hascards > 0) {
			AssetsSound.playSoundByFileName(("bao" + hascards) + "_" + beanUser.getSex());
		}
	}

	/****
	 * 当某玩家 出牌后 需要把这个参数传入
	 *
	 * @param num
	 */
	public void showHasCardsMinus(final int num) {
		// Subtracts from the stored count, e.g. 17 stored and 4 played shows 13 and stores 13.
		showHasCards(Integer.valueOf(labHasCard.getUserObject().toString()) - num);
	}


	/**
	 * 是否显示准备图片
	 */
	public void showReady(boolean isReady) {

	}

	/**
	 * 是否显示托管
	 *
	 * @param isMandate
	 */
	public void showMandate(final boolean isMandate) {
		// The robot logo never shows on the local player's own seat.
		if (isSelf) {
			imgMandataLogo.setVisible(false);
			return;
		}
		imgMandataLogo.setVisible(isMandate);
	}

	/**
	 * 是否是地主
	 *
	 * @param isBeBoss
	 */
	public void showBeBoss(boolean isBeBoss) {
		isBoss = isBeBoss;
		imgBossLogo.setVisible(isBeBoss);
		// Swapping the background drawable keeps the same layout, since both regions share the
		// Image already sized at construction.
		imgBg.setDrawable(isBeBoss ? drawableBossBg : drawableBg);
	}

	public Vector2 getBossLogoPos() {
		// Returns stage coordinates by adding the group offset to the logo's local position, as a
		// new vector each call.
		return new Vector2(imgBossLogo.getX() + grpRoot.getX(), imgBossLogo.getY() + grpRoot.getY());
	}

	/**
	 * 设置分数
	 *
	 * @param num
	 */
	public void setScore(long num) {
		// The label gets the formatted text while the model keeps the raw number.
		labScore.setText(TextUtils.addDouHao(num));
		beanUser.setScore(num);
	}

	/**
	 * 重置 用户数据
	 */
	public void resetDefault() {
		showHasCards(-1);
		showMandate(false);
		showOption(null);
		showBeBoss(false);
		showReady(false);
		grpChatContent.setVisible(false);
	}

	/****
	 * @see Disposable  释放一些资源。
	 */
	@Override
	public void dispose() {
		// Each resource is nulled after disposal, so a second call skips it; btmFont being null is
		// also what stops a late avatar download from creating a texture.
		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}
		if (btmHasCardsNum != null) {
			btmHasCardsNum.dispose();
			btmHasCardsNum = null;
		}
		if (ttureHeader != null) {
			ttureHeader.dispose();
			ttureHeader = null;
		}
		if (infoView != null) {
			infoView.dispose();
			infoView = null;
		}
		if (bitmapFont != null) {
			bitmapFont.dispose();
			bitmapFont = null;
		}
	}

	public void setUseObject(Object useObject) {
		this.useObject = useObject;
	}

	/**
	 * The returned vectors are the stored instances, so callers that change them move the point
	 * for later calls.
	 */
	public Vector2 getCardPosHand() {
		return vector2HandCard;
	}

	public User getUserBean() {
		return beanUser;
	}

	public Vector2 getCardPosPut() {
		return vector2PutCard;
	}

	public Vector2 getClockPos() {
		return vector2Clock;
	}

	/**
	 * Only grpRoot is returned; the chat bubble is in the dialog layer and is not part of this
	 * group.
	 */
	public Group getShow() {
		return grpRoot;
	}

	/**
	 * 移除 并释放内部一些资源
	 */
	public void remove() {
		// Resources are released before the group leaves its parent. The chat bubble lives in the
		// dialog layer, so it is taken off too.
		dispose();
		// grpChatContent was added to the dialog layer, not to grpRoot, so it has to be removed on
		// its own.
		grpRoot.remove();
		grpChatContent.remove();
	}

	public boolean isBoss() {
		return isBoss;
	}

}
