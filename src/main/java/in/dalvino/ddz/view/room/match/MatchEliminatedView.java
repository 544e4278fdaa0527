/*
 * Shows the match-eliminated panel: a background region plus two buttons, opened with the SwingOut
 * animation. The shared click listener sends the client to the hall and refreshes two server
 * values for either button. The retry button also requests a new match for Constant.RoomType.
 */
package in.dalvino.ddz.view.room.match;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.ddz.view.LoadingView;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

public class MatchEliminatedView extends BaseView {

	private ImageButton btnAgainGame;
	private ImageButton btnBackHall;

	public MatchEliminatedView() {
		super(AssetsRoom.atlasDefault, AssetsRoom.atlasDefault.findRegion("matchFail"));

		btnAgainGame = createImageButton("jxbs1", "jxbs2");
		btnAgainGame.addListener(listener);

		TextureRegionDrawable up = uiDrawable(AssetsRoom.atlasOver.findRegion("ddz_btnfhdt1"));
		TextureRegionDrawable down = uiDrawable(AssetsRoom.atlasOver.findRegion("ddz_btnfhdt2"));

		btnBackHall = new ImageButton(up, down);
		btnBackHall.addListener(listener);

		// The layout matches the win panel: the retry button ends 80 left of x=640, and the back
		// button starts 80 right of it.
		btnAgainGame.setPosition(640 - btnAgainGame.getWidth() - 80, 10);
		btnBackHall.setPosition(720, 10);

		addActorInContentLayer(btnAgainGame, btnBackHall);

		addOpenAction(AnimOpenType.SwingOut);
	}
	
	/**
	 * Its initializer runs after super(...) returns, so the field is set before the constructor
	 * adds it to the buttons.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);

			Actor listenerActor = event.getListenerActor();

			if (listenerActor == btnAgainGame || listenerActor == btnBackHall) {
				// 提示加载中
				LoadingView.strLoadingMsg = "退出房间中";

				// The hall command goes first, so the rejoin request below is sent after the exit
				// request.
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
}
