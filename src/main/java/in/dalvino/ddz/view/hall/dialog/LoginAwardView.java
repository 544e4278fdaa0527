/*
 * Shows the daily login reward dialog: one tile per day, a title and a claim button. While the
 * tiles are built, every day before curDay is shown as already claimed. Pressing the button sends
 * the user name and password to HttpMgr. When the first element of the response array is 1, the
 * current day's tile is marked claimed, the button is hidden, UpdateScore is emitted over the
 * socket, and a reward animation plays. The reward amount comes from numLoginAwards, using the day
 * the server returns. Any other response shows a duplicate-claim toast and marks the tile without
 * the bounce.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.cybetec.ingenuity.ddz.widget.hall.JljbAnimWidget;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.model.User;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.LogFast;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

public class LoginAwardView extends BaseView {
	/**
	 * Reward amounts indexed by the day number the server returns minus one: day 1 gives 600, day
	 * 3 gives 1000.
	 */
	private int[] numLoginAwards = new int[] { 600, 800, 1000, 1200, 1400 };
	private ImageButton btnGet;
	/**
	 * Tile groups in the order they were built, so index curDay - 1 is today's tile; each group's
	 * user object is its claimed stamp image.
	 */
	private List<Group> listGroup = new ArrayList<Group>();
	/**
	 * Today's day number, counted from 1; changeStatus reads listGroup at curDay - 1, so it must
	 * be between 1 and the number of tiles built.
	 */
	private int curDay;

	public LoginAwardView(int day) {
		super(AssetsHall.awardAtlas, new TextureRegion(AssetsCommon.ttureDialogBg));
		curDay = day;
		// 关闭界面
		new CloseWidget(this);
		// 签到
		Image imageTitle = createImage("ddz_dljlbt");
		imageTitle.setPosition(640.0F - imageTitle.getWidth() / 2.0F, 535);
		addActorInContentLayer(imageTitle);
		Table table = new Table();
		table.defaults().spaceLeft(45.0F).spaceRight(45.0F);
		// Each call appends one column to the same table row, so the tiles appear left to right in
		// call order.
		buildItem(table, "ddz_dyt", "ddz_jljb1", "ddz_jljb600");
		buildItem(table, "ddz_det", "ddz_jljb2", "ddz_jljb800");
		buildItem(table, "ddz_dst", "ddz_jljb3", "ddz_jljb1000");
		buildItem(table, "ddz_dsit", "ddz_jljb4", "ddz_jljb1200");
		// 领取
		btnGet = createImageButton("ddz_lqjl1", "ddz_lqjl2");
		btnGet.addListener(listener);
		
		table.row();
		// The button sits on its own row and spans the four tile columns, so it is centred under
		// them.
		table.add(btnGet).colspan(4).padTop(20.0F);
		table.setSize(1180.0F, table.getPrefHeight());
		table.setPosition(640.0F - table.getWidth() / 2.0F, 108.0F);
		addActorInContentLayer(table);
		addOpenAction(BaseView.AnimOpenType.SwingOut);
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor target = event.getListenerActor();
			if (target == btnGet) {
				getAward();
			}
		}

		private void getAward() {
			ViewMgr.showLoading();
			User user = Constant.beanUser;
			String pwd = user.getPwd();
			// A password that is already 32 characters is sent as it is; any other length is
			// hashed to lowercase MD5 hex, which is also 32 characters.
			if (pwd.length() != 32) {
				pwd = TextUtils.md5(pwd).toLowerCase();
			}

			HttpMgr.requestGetComLoginAward(user.getName(), pwd,
					new HttpMgr.IHttpCallBackListener() {
						@Override
						public void success(Object data) {
							LogFast.info("领取登录奖励", "请求成功" + data);
							final JSONArray array = JSONArray.parseArray(data
									.toString());
							// 领取成功，更新状态并播放动画
							if (array.getIntValue(0) == 1) {
								changeStatus(true);
								// The reward animation is posted to the libGDX render thread and
								// added in a layer above the dialog content.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										// The second array element is a day number from 1; for 2
										// this reads index 1 and animates 800.
										int numJiangQuan = numLoginAwards[array
												.getIntValue(1) - 1];
										addActorInDialogHigherLayer(new JljbAnimWidget(
												numJiangQuan));
									}
								});
							} else {
								// A first element other than 1 still dims today's tile, shows its
								// stamp and hides the button, only without the bounce.
								ViewMgr.showToast("重复领取");
								changeStatus(false);
							}
							
							// The loading indicator shown at the start of getAward is hidden here
							// after either branch.
							ViewMgr.hideLoading();
						}

						private void changeStatus(boolean isRun) {
							Group group = listGroup.get(curDay - 1);
							// Uses the same half alpha that buildItem gives to earlier days.
							group.addAction(Actions.alpha(0.5F));
							Image img = (Image) group.getUserObject();
							img.setVisible(true);
							// Clearing first keeps the bounce from stacking on any action still
							// running on the stamp.
							img.clearActions();
							if (isRun) {
								// Bounce: grow to 1.5x, move up 10, shrink back; 0.2 seconds in
								// total.
								img.addAction(Actions.sequence(Actions
										.scaleTo(1.5F, 1.5F, 0.05F), Actions
										.moveBy(0.0F, 10.0F, 0.1F), Actions
										.scaleTo(1.0F, 1.0F, 0.05F)));
							}
							// 隐藏按钮
							btnGet.setVisible(false);
							SocketIOMgr.emitCmd(Cmd.UpdateScore);
						}

						@Override
						public void error(Object data) {
							LogFast.info("领取登录奖励", "请求失败" + data);
							// A failed request is not sent again; the button stays for another try.
							ViewMgr.hideLoading();
						}

						@Override
						public void cancel(Object data) {

						}

					});
		}
	};

	/**
	 * Builds one day tile by stacking the background, reward logo and title, claimed stamp and day
	 * label in one group. Adds it as the next table column and records it in listGroup.
	 */
	private void buildItem(Table table, String strDay, String strScoreTitle,
			String strScoreLogo) {
		Group group = new Group();

		Image backImage = createImage("ddz_yuanbj");
		Image imageDay = createImage(strDay);

		Image jiangquanTitle = createImage(strScoreTitle);
		Image jiangquanLogo = createImage(strScoreLogo);

		Image imageOk = createImage("ddz_ylq");
		imageOk.setAlign(Align.center);
		// A centred origin makes the scale actions in changeStatus grow the stamp about its middle
		// rather than its corner.
		imageOk.setOrigin(Align.center);

		imageOk.setVisible(false);

		// The group width follows the background, so each child is centred as half the group width
		// minus half its own width.
		group.setWidth(backImage.getWidth());

		backImage.setY(10.0F);
		jiangquanTitle.setPosition(
				group.getWidth() / 2.0F - jiangquanTitle.getWidth() / 2.0F,
				60.0F);
		jiangquanLogo.setPosition(
				group.getWidth() / 2.0F - jiangquanLogo.getWidth() / 2.0F, 0.0F);
		imageDay.setPosition(
				group.getWidth() / 2.0F - imageDay.getWidth() / 2.0F,
				backImage.getTop());
		// The stamp is centred on the background, including the background's 10-pixel lift.
		imageOk.setPosition(group.getWidth() / 2.0F - imageOk.getWidth() / 2.0F,
				backImage.getY() + (backImage.getHeight() / 2.0F
						- imageOk.getHeight() / 2.0F));

		// Children draw in add order, so the stamp and day label sit above the background and
		// logos.
		group.addActor(backImage);
		group.addActor(jiangquanLogo);
		group.addActor(jiangquanTitle);
		group.addActor(imageOk);
		group.addActor(imageDay);

		table.add(group);
		listGroup.add(group);
		group.setUserObject(imageOk);

		// Runs after the add, so size equals this tile's day; with curDay 3, tiles 1 and 2 start
		// dimmed with the stamp shown, and tile 3 does not.
		if (listGroup.size() < curDay) {
			group.addAction(Actions.alpha(0.5F));
			imageOk.setVisible(true);
		}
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
		return false;
	}

	@Override
	public boolean isNeedDisposeTextureBg() {
		return false;
	}

}
