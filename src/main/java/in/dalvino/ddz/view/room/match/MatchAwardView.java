/*
 * Shows the match-win panel for a finishing rank. The constructor reads the current match room
 * from Constant.mapMatchRooms, builds labels for the room name, the rank and that rank's reward,
 * and places two buttons. Once the SwingOut open animation ends, a burst of images from four atlas
 * regions is spawned, and createActions keeps each one drifting by rescheduling itself. Both
 * buttons share one listener that sends the client to the hall; the retry button also asks to
 * rejoin the same room type. The two fonts made in the constructor belong to this view and are
 * freed in dispose.
 */
package in.dalvino.ddz.view.room.match;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import in.dalvino.ddz.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

public class MatchAwardView extends BaseView {

	private BitmapFont bitmapFont;
	private BitmapFont bitmapFontRed;

	private ImageButton btnAgainGame;
	private ImageButton btnBackHall;

	/**
	 * Filled only inside the open-animation callback; nothing here ever removes images from it.
	 */
	private List<Image> listFlower = new ArrayList<Image>();

	public MatchAwardView(int rankingNo) {
		super(AssetsRoom.atlasDefault, AssetsRoom.atlasDefault.findRegion("matchWin"));

		DaoMatchRoom daoMatchRoom = Constant.mapMatchRooms.get(Constant.RoomType);

		String roomName = daoMatchRoom.getTitle();

		// The black font's glyph set covers the room title, digits, separators and the room
		// object's string form; the red font only has to draw the rank digits.
		bitmapFont = TextUtils.getFreeTypeBitmapFont(35, roomName + "0123456789., : " + daoMatchRoom);
		bitmapFontRed = TextUtils.getFreeTypeBitmapFont(45, "0123456789., : ");

		Label.LabelStyle styleBlack = uiLabelStyle(bitmapFont, Color.BLACK);
		Label.LabelStyle styleRed = uiLabelStyle(bitmapFontRed, Color.RED);

		Label labRoomName = new Label(roomName, styleBlack);
		Label labRankingNo = new Label(rankingNo + "", styleRed);

		// rankingNo is 1-based: rank 1 reads reward index 0 and rank 3 reads index 2; a value
		// outside 1..reward length throws ArrayIndexOutOfBoundsException.
		String reward = daoMatchRoom.getReward()[rankingNo - 1];
		Label labAward = new Label(reward, styleBlack);

		Constant.userAnalytics.bonus(reward, 1);

		btnAgainGame = createImageButton("jxbs1", "jxbs2");
		// The listener field's initializer runs after super(...) returns and before the
		// constructor body, so the field is already set at this point.
		btnAgainGame.addListener(listener);

		TextureRegionDrawable up = uiDrawable(AssetsRoom.atlasOver.findRegion("ddz_btnfhdt1"));
		TextureRegionDrawable down = uiDrawable(AssetsRoom.atlasOver.findRegion("ddz_btnfhdt2"));

		btnBackHall = new ImageButton(up, down);
		btnBackHall.addListener(listener);

		labRoomName.setWidth(215);
		labRoomName.setAlignment(Align.center);
		labRoomName.setEllipsis(true);
		labRoomName.setPosition(555, 330);

		labRankingNo.setWidth(100);
		labRankingNo.setAlignment(Align.center);
		labRankingNo.setEllipsis(true);
		labRankingNo.setPosition(595, 250);

		labAward.setAlignment(Align.left);
		labAward.setEllipsis(true);
		labAward.setPosition(575, 180);

		// The buttons flank x=640. With a 200-wide retry button, its x is 640-200-80=360, so it
		// ends 80 left of centre, and the back button starts 80 right of centre.
		btnAgainGame.setPosition(640 - btnAgainGame.getWidth() - 80, 10);
		btnBackHall.setPosition(720, 10);

		addActorInContentLayer(labRankingNo, labAward, labRoomName, btnAgainGame, btnBackHall);

		// A reward text containing this marker sends UpdateJiangpaiBaoMingQuan right away, the
		// same command the buttons send later.
		if (labAward.getText().toString().contains("奖牌")) {
			SocketIOMgr.emitCmd(Cmd.UpdateJiangpaiBaoMingQuan);
		}

		// The run action is chained after the SwingOut open animation, so the burst starts only
		// once the panel has opened.
		addOpenAction(AnimOpenType.SwingOut, Actions.run(new Runnable() {

			@Override
			public void run() {

				final TextureAtlas.AtlasRegion[] textureRegions = new TextureAtlas.AtlasRegion[] { //
				ttureAtlas.findRegion("cdbule"), //
						ttureAtlas.findRegion("cdgreed"), //
						ttureAtlas.findRegion("cdred"), //
						ttureAtlas.findRegion("cdyelow"), //
				};

				for (int i = 0; i < textureRegions.length; i++) {

					// The integer bounds are inclusive, so each region gets 1 to 9 copies, for 4
					// to 36 images in total.
					int numCount = MathUtils.random(1, 9);

					for (int j = 0; j < numCount; j++) {
						Image image = new Image(textureRegions[i]);
						listFlower.add(image);
						addActorInTopLayer(image);
					}
				}

				// Images are positioned and animated only after all of them have been added to the
				// top layer.
				for (int i = 0; i < listFlower.size(); i++) {
					Image image = listFlower.get(i);
					createActions(image);
				}
			}
		}));

		AssetsSound.playSoundByFileName("wincup");
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);

			Actor listenerActor = event.getListenerActor();

			// Clicks from any other actor that reach this listener are ignored.
			if (listenerActor == btnAgainGame || listenerActor == btnBackHall) {
				// 提示加载中
				LoadingView.strLoadingMsg = "退出房间中";

				// Both buttons first send the client to the hall and refresh two server values.
				// The retry button then sends its rejoin request after these.
				SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);

				SocketIOMgr.emitCmd(Cmd.UpdateJiangpaiBaoMingQuan);
				SocketIOMgr.emitCmd(Cmd.UpdateScore);

				if (listenerActor == btnAgainGame) {
					// 请求进入房间
					JSONArray jaArray = new JSONArray();
					jaArray.add(Cmd.ClientAgainMatch);
					jaArray.add(Constant.RoomType);
					SocketIOMgr.emitCmdInClient(jaArray);
				}
			}
		}
	};

	private void createActions(final Image image) {

		// The start is a random point in a band near the top (y 480 to 576). The end is anywhere
		// in 0..1246 by 0..686.
		float x = MathUtils.random(0, 1246);
		float y = MathUtils.random(480f, 576f);

		float xend = MathUtils.random(0, 1246);
		float yend = MathUtils.random(0, 686);

		boolean isAlpha = MathUtils.randomBoolean();

		float duration = MathUtils.random(2f, 6f);

		image.setPosition(x, y);

		// The instant alpha snaps to 0 or 1, and alpha2 fades to the other value over the same
		// duration as the move. Each pass therefore either fades in or fades out while drifting.
		AlphaAction alpha = Actions.alpha(isAlpha ? 0 : 1);

		AlphaAction alpha2 = Actions.alpha(isAlpha ? 1 : 0, duration);

		MoveToAction moveTo = Actions.moveTo(xend, yend, duration);

		ParallelAction parallel = Actions.parallel(alpha, alpha2, moveTo);

		// When a pass ends, createActions runs again, which jumps the image to a new start point
		// and rolls fresh values. The loop has no end condition.
		SequenceAction sequence = Actions.sequence(parallel, Actions.run(new Runnable() {

			@Override
			public void run() {
				createActions(image);
			}
		}));

		image.addAction(sequence);
	}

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
		// False: atlasDefault and atlasOver are static AssetsRoom fields that the other match
		// views also use.
		return false;
	}

	@Override
	public boolean isNeedDisposeTextureBg() {
		return false;
	}

	@Override
	public void dispose() {
		// Both fonts were created by this view. Nulling them makes a second dispose call skip
		// them.
		super.dispose();

		if (bitmapFont != null) {
			bitmapFont.dispose();
			bitmapFont = null;
		}

		if (bitmapFontRed != null) {
			bitmapFontRed.dispose();
			bitmapFontRed = null;
		}
	}
}
