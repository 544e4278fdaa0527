/*
 * Shows a full-screen room picker with two tabs. The public tab holds three tier buttons and a
 * quick-start button. The match tab holds a horizontally scrolling row of remote images, one per
 * entry in Constant.mapMatchRooms. A single listener handles every button. Tier choices set
 * Constant.RoomType, show loading and emit JoinRoom. Quick start picks the tier from the user's
 * score, and a match item sends a client-side apply for its race type. topTab switches which
 * content is visible and slides the highlight, and dispose notifies fieldBinder and disposes every
 * remote image.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.cybetec.ingenuity.ddz.utils.scene2d.RemoteImage;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.model.room.RoomType;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.adapter.ScaleEffectClickListener;
import mt.abc.game.utils.imp.IBinder;

/**
 *
 * 开启场次界面
 */
public class FieldView extends BaseView {

	private ImageButton tapPublic/* 公共场 */, tapMantch/* 比赛场 */;
	/**
	 * Moved by topTab to sit behind the selected tab.
	 */
	private Image imgTapBg; // 标题光晕图片
	private Table tabPublic;
	private Image btnLow, btnMiddle, btnHigh, btnQuick;
	private Image imgQuickBg;
	private ScrollPane scrollPane;
	/**
	 * Notified once from dispose, when it is non-null.
	 */
	private IBinder fieldBinder; /*关闭结果监听*/

	public FieldView(IBinder fieldBinder) {
		super(AssetsHall.fieldAtlas, new TextureRegion(AssetsHall.fieldBg));
		
		this.fieldBinder = fieldBinder;
		
		new CloseWidget(this);
		
		imgTapBg = createImage("ddz_qhan");

		tapPublic = createImageButton("ddz_ptc1", "ddz_ptc2");
		tapPublic.addListener(listener);

		tapMantch = createImageButton("ddz_bsc1", "ddz_bsc2");
		tapMantch.addListener(listener);

		tapPublic.setPosition(380, 540);
		// The match tab's right edge sits at x = 900, mirroring the public tab at x = 380.
		tapMantch.setPosition(900 - tapMantch.getWidth(), 540);
		imgTapBg.setPosition(tapPublic.getX(), tapPublic.getY());
		
		/*设置层*/
		addActorInContentLayer(imgTapBg, tapPublic, tapMantch);

		tabPublic = new Table();
		
		btnLow = createImage("ddz_dzc");
		btnLow.addListener(listener);
		
		btnMiddle = createImage("ddz_jyc");
		btnMiddle.addListener(listener);
		
		btnHigh = createImage("ddz_dsc");
		btnHigh.addListener(listener);
		
		Image imgQuick = createImage("btnksks0");
		imgQuick.addListener(listener);
		// The glow starts transparent, then loops forever: it fades in over 2 seconds and out over
		// 3 seconds with circle easing.
		imgQuick.addAction(Actions.alpha(0));
		imgQuick.addAction(Actions.forever(Actions.sequence(
				Actions.alpha(1, 2),
				Actions.alpha(0, 3, Interpolation.circle)
				))
			);
		
		btnQuick = createImage("ddz_btnksks1");
		btnQuick.addListener(listener);
		
		// Because the glow is stored as the button's user object, the listener treats a click on
		// either one as quick start.
		btnQuick.setUserObject(imgQuick);
		
		imgQuickBg = createImage("btnksksBg");
		
		// 一个群组，每个按钮全加入
		Group grpTemp = new Group();
		// The glow is added after the button, so it draws on top. The group is sized to the button
		// so the table can lay it out.
		grpTemp.addActor(btnQuick);
		grpTemp.addActor(imgQuick);
		grpTemp.setSize(btnQuick.getWidth(), btnQuick.getHeight());
		
		tabPublic.add(btnLow);
		tabPublic.add(btnMiddle).spaceLeft(150).spaceRight(150);
		tabPublic.add(btnHigh).row();
		// The quick-start group gets a second row spanning all three tier columns.
		tabPublic.add(grpTemp).colspan(3).center();	
	
		tabPublic.setSize(tabPublic.getPrefWidth(), tabPublic.getPrefHeight());
		tabPublic.setPosition(640 - tabPublic.getWidth() / 2, 80);
		
		// Placed at y = 93 behind the quick-start group, which itself sits in a table starting at
		// y = 80.
		imgQuickBg.setPosition(640 - imgQuickBg.getWidth() / 2, 93);
		
		/*设置层*/
		addActorInContentLayer(imgQuickBg,tabPublic);
		
		// Every RemoteImage gets this same region together with its room's URL.
		TextureAtlas.AtlasRegion findRegionItemBg = ttureAtlas.findRegion("field_item_bg");
		
		// Items appear in the map's own iteration order.
		Iterator<Map.Entry<Integer, DaoMatchRoom>> iterator = Constant.mapMatchRooms.entrySet().iterator();
		
		Table table = new Table();
		table.defaults().spaceRight(0);
		
		while (iterator.hasNext()) {
			Map.Entry<Integer, DaoMatchRoom> next = iterator.next();
			DaoMatchRoom room = next.getValue();
			
			RemoteImage image = new RemoteImage(findRegionItemBg, room.getNewBgUrl());
			image.addListener(listener);
			// The listener's final branch reads this user object to find the chosen room.
			image.setUserObject(room);
			// Kept so dispose can release each image.
			remoteList.add(image);
			table.add(image);
		}
		table.setSize(table.getPrefWidth(), table.getPrefHeight());
		
		scrollPane = new ScrollPane(table);
		// Only vertical scrolling is disabled, so the row scrolls sideways within 1200×364.
		scrollPane.setScrollingDisabled(false, true);
		scrollPane.setSize(1200, 364);
		scrollPane.setPosition(40, 170);
		
		/*设置层*/
		addActorInContentLayer(scrollPane);

		// The view starts on the public tab with no slide animation.
		topTab(true, false);
		
		addOpenAction(AnimOpenType.SwingOut);
	}

	private ScaleEffectClickListener listener = new ScaleEffectClickListener() {
		
		@Override
		public void clicked (InputEvent event, float x, float y) {

			// super.clicked runs before any branch, including the branches that return early.
			super.clicked(event, x, y);

			Actor listenerActor = event.getListenerActor();
			
			if (listenerActor == tapPublic) {

				topTab(true, true);
			} 
			else if (listenerActor == tapMantch) {

				topTab(false, true);
			} 
			else if (listenerActor == btnLow) {

				Constant.RoomType = RoomType.P大众场;

				ViewMgr.showLoading();

				SocketIOMgr.emitCmd(Cmd.JoinRoom, Constant.RoomType);
			} 
			else if (listenerActor == btnMiddle) {

				Constant.RoomType = RoomType.P精英场;

				ViewMgr.showLoading();

				SocketIOMgr.emitCmd(Cmd.JoinRoom, Constant.RoomType);
			} 
			else if (listenerActor == btnHigh) {

				Constant.RoomType = RoomType.P大师场;

				ViewMgr.showLoading();

				SocketIOMgr.emitCmd(Cmd.JoinRoom, Constant.RoomType);
			} 
			else if (listenerActor == btnQuick || listenerActor == btnQuick.getUserObject()) {
				
				long score = Constant.beanUser.getScore();
				
				// Thresholds are checked from high to low. For example, a score of 50000 fails the
				// 200000 check, passes 30000 and selects P精英场. A score of 150 shows the no-money
				// dialog and returns without sending anything.
				if (score >= /*公共场高级场入场标准*/ 200000) {
					
					Constant.RoomType = RoomType.P大师场;
				}
				else if (score >= /*公共场中级场入场标准*/ 30000) {
					
					Constant.RoomType = RoomType.P精英场;
				}
				else if (score >= /*公共场低级场入场标准*/ 200) {
					
					Constant.RoomType = RoomType.P大众场;
				}
				else {
					
					ViewMgr.showNoMoneyDialog();
					
					return;
				}
				
				ViewMgr.showLoading();

				SocketIOMgr.emitCmd(Cmd.JoinRoom, Constant.RoomType);
			} 
			else {
				
				Object userObject = listenerActor.getUserObject();
				
				// Only match items carry a DaoMatchRoom, so clicks on other actors stop here.
				if (userObject == null || !(userObject instanceof DaoMatchRoom)) {
					return ;
				}
				
				// The room's race type becomes the global RoomType before the apply is sent.
				Constant.RoomType = ((DaoMatchRoom) userObject).getRaceType();
				
				openApplyByType(Constant.RoomType);
			}
		}
	};
	
	/**
	 * Sends the array [ClientMatchApply, roomType] through emitCmdInClient.
	 */
	public void openApplyByType (int roomType) {
		
		JSONArray jaArray = new JSONArray();
		
		jaArray.add(Cmd.ClientMatchApply);
		jaArray.add(roomType);
		
		SocketIOMgr.emitCmdInClient(jaArray);
	}
	
	/**
	 * 标题切换, 入参用于设置是否执行动画
	 * 
	 * @param hasAnime
	 *            true 执行 false 不执行
	 */
	public void topTab(boolean isPublic, boolean hasAnime) {
		// Clearing stops an unfinished slide, so a new tab click moves from the current position;
		// without animation the duration is 0 and the highlight jumps.
		imgTapBg.clearActions();
		float x = isPublic ? tapPublic.getX() : tapMantch.getX();
		float y = isPublic ? tapPublic.getY() : tapMantch.getY();
		imgTapBg.addAction(Actions.moveTo(x, y, hasAnime ? 0.1f : 0, Interpolation.linear));
		// The public table and quick-start background show only on the public tab, and the match
		// list only on the other.
		tabPublic.setVisible(isPublic);
		scrollPane.setVisible(!isPublic);
		imgQuickBg.setVisible(isPublic);
	}
	
	@Override
	public boolean isFillScreen() {
		return true;
	}
	
	@Override
	public boolean isCenterLayout() {
		return true;
	}
	
	/*比赛场列表*/
	List<RemoteImage> remoteList = new ArrayList<>();
	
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
		
		// The binder is notified after the base dispose.
		if (fieldBinder != null) {
			fieldBinder.doListener();
		}
		
		Iterator<RemoteImage> iterator = remoteList.iterator();
		
		while (iterator.hasNext()) {
			RemoteImage next = iterator.next();
			next.dispose();
			// Each image is removed after it is disposed, leaving the list empty.
			iterator.remove();
		}
	}
}
