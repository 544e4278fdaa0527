/*
 * Shop dialog with two tabs that swap the scroll pane between a gold coin list and a second list.
 * Both lists are built once from Constant.listCommodities. Each row's buy button carries its
 * commodity id, and clicking it passes the id and user name to the platform payment call. While
 * open, the view is registered for UpdateScore and UpdateJiangpaiBaoMingQuan; execute writes the
 * new values to the shared user and refreshes the two amount labels. Icons download
 * asynchronously, and dispose frees the fonts and icon textures and unregisters both commands.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.model.Commodity;
import mt.abc.game.model.User;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.platform.PlatformTools;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.graphic.GraphicsUtils;

public class ShopView extends BaseView implements
		IActionExecutor {
	private BitmapFont font;
	private CheckBox cbxScore, cbxDiamond;
	private Label labScore, labJoinRoll;
	private ScrollPane scrollPane;
	private Group grpScore, grpDiamond;
	/**
	 * Textures built from downloaded icons; this view frees them in dispose.
	 */
	private List<Texture> listTexture = new ArrayList<Texture>();
	/**
	 * Font for the list rows; dispose sets it to null, and late icon callbacks check that to skip
	 * their work.
	 */
	private BitmapFont btmFont;
	private Label.LabelStyle style;

	public ShopView() {
		super(AssetsHall.shopAtlas, new TextureRegion(AssetsHall.shopCashBg));

		// 关闭按钮
		CloseWidget closeWidget = new CloseWidget(this);
		closeWidget.setPosition(1146.0F, 613.0F);
		// 标题
		Image image = createImage("ddz_biaoti");
		image.setPosition(75.0F, 600.0F);
		addActorInContentLayer(image);

		// 文字绘制区域
		font = TextUtils
				.getFreeTypeBitmapFont(25,
						"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.,暂无数据输入兑换码，即可领取奖励");

		// 导航图片
		Image imgLeft = uiImage(AssetsHall.helpAtlas.findRegion("left_border"));
		imgLeft.setHeight(536);
		// 复选框
		cbxScore = createCheckBox("ddz_btnjb2", "ddz_btnjb1", font);
		cbxScore.addListener(listener);
		cbxDiamond = createCheckBox("ddz_btndj2", "ddz_btndj1", font);
		cbxDiamond.addListener(listener);
		// 导航按钮
		VerticalGroup vgChecks = new VerticalGroup();
		vgChecks.padTop(50F);
		vgChecks.space(15F);
		vgChecks.addActor(cbxScore); // 金币
		vgChecks.addActor(cbxDiamond); // 点卡

		imgLeft.setPosition(40, 62);
		vgChecks.setSize(imgLeft.getWidth(), vgChecks.getPrefHeight());
		// Aligns the tab column's top with the border's top: a border at y 62 with height 536 has
		// its top at 598, so the column's y is 598 minus its height.
		vgChecks.setPosition(imgLeft.getX(), imgLeft.getTop()
				- vgChecks.getHeight());

		addActorInContentLayer(imgLeft, vgChecks);

		// The gold coin tab starts checked to match the gold coin list set on the scroll pane
		// below.
		cbxScore.setChecked(true);
		cbxDiamond.setChecked(false);

		// 金币和奖券的数量
		Color descolor = new Color(0.99607843F, 0.9411765F, 0.5529412F, 1.0F);
		Label.LabelStyle stStyle = uiLabelStyle(font, descolor);
		labScore = new Label(Constant.beanUser.getDouSpaceScore(), stStyle);
		labJoinRoll = new Label(Constant.beanUser.getDouSpaceQuan(), stStyle);

		labScore.setPosition(540, 610);
		labJoinRoll.setPosition(910F, labScore.getY());

		addActorInContentLayer(labScore, labJoinRoll);

		// 列表部分样式
		btmFont = TextUtils.getFreeTypeBitmapFont(30,
				String.valueOf(Constant.listCommodities));
		Color color = new Color(0.3019608F, 0.3019608F, 0.3019608F, 1.0F);

		style = uiLabelStyle(btmFont, color);

		// The pane starts empty; its widget is set once both lists are built.
		scrollPane = new ScrollPane(null);
		scrollPane.setSize(910.0F, 510F);
		// Horizontal scrolling is off, so the list only scrolls vertically.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setPosition(325F, 75.0F);
		addActorInContentLayer(scrollPane);
		
		// 构建列表
		grpScore = buildScoreList();
		grpDiamond = buildDiamondList();

		scrollPane.setWidget(grpScore);

		// 打开动画
		addOpenAction(AnimOpenType.SwingOut);
		// Undone in dispose; while registered, execute receives these two commands.
		SocketIOMgr.register(Cmd.UpdateScore, this);
		SocketIOMgr.register(Cmd.UpdateJiangpaiBaoMingQuan, this);
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor actor = event.getListenerActor();
			// Tabs are check boxes and buy buttons are image buttons; a buy button's user object
			// is its commodity id.
			if (actor instanceof CheckBox) {
				topCbx((CheckBox) actor);
			} else if (actor instanceof ImageButton) {
				// 立即购买
				if (actor.getUserObject() != null) {
					buyById(actor.getUserObject().toString());
				}
			}
		}

		private void buyById(String itemId) { // 购买商品
			// The result of the payment call is not used here.
			Constant.platformPayLogin.showPay(itemId,
					Constant.beanUser.getName());
		}

		private void topCbx(CheckBox cbx) {
			// Unchecking both and then checking the clicked one keeps exactly one tab checked,
			// even when the click has just toggled the clicked box off.
			cbxScore.setChecked(false);
			cbxDiamond.setChecked(false);
			cbx.setChecked(true);
			if (cbx == cbxScore) {
				changeContent(grpScore);
			} else if (cbx == cbxDiamond) {
				changeContent(grpDiamond);
			}
		}
	};

	private void changeContent(Group content) {
		// Clicking the tab already shown returns here, so its scroll position is kept.
		if (scrollPane.getWidget() == content) {
			return;
		}

		// 切换
		scrollPane.setWidget(content);
		// A newly shown list starts scrolled to the top.
		scrollPane.setScrollY(0.0F);
	}

	private Group buildDiamondList() { // 点卡
		Table table = new Table();
		table.top().padTop(10.0F).padBottom(10F)
				.defaults().spaceBottom(30F);

		// With no commodities, each list shows a no-data label instead of rows.
		if (Constant.listCommodities == null
				|| Constant.listCommodities.size() == 0) {
			Label labDefault = new Label("暂无数据", uiLabelStyle(font, Color.BLACK));
			table.add(labDefault).spaceTop(10F).row();
		} else {
			for (Commodity commodity : Constant.listCommodities) {
				buildItemFactoy(table, commodity, false);
			}
		}

		// Fixing the height at the preferred height gives the scroll pane the full extent to
		// scroll over.
		table.setHeight(table.getPrefHeight());

		return table;
	}

	private Group buildScoreList() { // 金币
		Table table = new Table();
		table.top().padTop(10.0F).padBottom(10F)
				.defaults().spaceBottom(30F);

		if (Constant.listCommodities == null
				|| Constant.listCommodities.size() == 0) {
			Label labDefault = new Label("暂无数据", uiLabelStyle(font, Color.BLACK));
			table.add(labDefault).spaceTop(10F).row();
		} else {
			for (Commodity commodity : Constant.listCommodities) {

				buildItemFactoy(table, commodity, true);

			}
		}

		table.setHeight(table.getPrefHeight());

		return table;
	}

	private void buildItemFactoy(Table table, final Commodity data,
			boolean isScore) {
		// 跳过钻石商品，并按列表类型筛选
		if (data.getName() != null && data.getName().contains("钻石")) {
			return;
		}

		if ("游戏币".equals(data.getType()) && !isScore) {
			return;
		}

		if ("参赛券".equals(data.getType()) && isScore) {
			return;
		}

		// 图标
		final Image imgIcon = createImage("ddz_scbj6");
		// The placeholder is sized 96 by 96, so the row layout below does not depend on when the
		// icon arrives.
		imgIcon.setSize(96.0F, 96F);
		// The icon is fetched from a remote path built from the commodity's icon name; the
		// callback can arrive after the row is laid out.
		PlatformTools.getLocalImage("http://pay.shop.example:8081/0.3/images/"
				+ data.getIcon(), new IPlatformUtils.IByteDataCallBack() {
			@Override
			public void readyBytes(final byte[] bytes, int length) {
				// Texture creation is posted to the libGDX render thread, where GL work has to
				// run.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// btmFont is null once the shop is disposed; a late icon is then not made.
						if (bytes == null || bytes.length <= 0 || btmFont == null) {
							return;
						}
						Texture txt = GraphicsUtils.transformTexture(bytes);
						txt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						// Recorded so dispose frees it.
						listTexture.add(txt);
						imgIcon.setDrawable(uiDrawable(txt));
					}
				});
			}
		});

		// 背景
		Image imgBackground = createImage("ddz_scneirongtiao");
		// 标题
		Label labTitle = new Label(data.getName(), style);
		// 描述
		Label labDetail = new Label(data.getDetail(), style);

		// 购买
		final ImageButton imgBuy = createImageButton("ddz_btngm1", "ddz_btngm2");
		// The commodity id rides on the button, so the shared listener knows what to buy.
		imgBuy.setUserObject(data.get_id());
		imgBuy.addListener(listener);

		Group group = new Group();
		group.setSize(imgBackground.getWidth(), imgBackground.getHeight());

		imgIcon.setPosition(35.0F, group.getHeight() / 2.0F
				- imgIcon.getHeight() / 2.0F);
		imgBuy.setPosition(group.getWidth() - 30F - imgBuy.getWidth(),
				group.getHeight() / 2.0F - imgBuy.getHeight() / 2.0F);

		// Label width is the space between icon and button: background width minus icon width,
		// button width, the 35 icon margin and the 30 button margin.
		float w = imgBackground.getWidth() - imgIcon.getWidth()
				- imgBuy.getWidth() - imgIcon.getX() - 30.0F;
		labTitle.setWidth(w);
		labTitle.setAlignment(Align.center);
		labDetail.setWidth(w);
		labDetail.setAlignment(Align.center);

		// The title sits 5 above the row's middle and the detail 5 below it; both start at the
		// icon's right edge.
		labTitle.setPosition(imgIcon.getRight(),
				imgBackground.getHeight() / 2.0F + 5.0F);
		labDetail.setPosition(imgIcon.getRight(),
				imgBackground.getHeight() / 2.0F - 5.0F - labDetail.getHeight());

		group.addActor(imgBackground);
		group.addActor(imgIcon);
		group.addActor(labTitle);
		group.addActor(labDetail);
		group.addActor(imgBuy);
		// Each commodity takes its own table row.
		table.add(group).row();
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

	@Override
	public void dispose() {
		super.dispose();

		// The null checks and resets let dispose run a second time without freeing a font twice.
		if (font != null) {
			font.dispose();
			font = null;
		}

		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}

		// Removing while iterating leaves listTexture empty after dispose.
		Iterator<Texture> it = listTexture.iterator();
		while (it.hasNext()) {
			Texture txt = it.next();
			txt.dispose();
			it.remove();
		}

		// After this, execute no longer receives these commands for the disposed dialog.
		SocketIOMgr.unregister(Cmd.UpdateScore, this);
		SocketIOMgr.unregister(Cmd.UpdateJiangpaiBaoMingQuan, this);
	}

	@Override
	public void execute(Action action) throws Exception {
		// Commands other than the two registered ones are ignored.
		int actionCode = action.what;
		if (actionCode == Cmd.UpdateScore) {
			executeUpdateScore(action.jaData);
		} else if (actionCode == Cmd.UpdateJiangpaiBaoMingQuan) {
			executeJpAndJuan(action.jaData);
		}
	}

	private void executeJpAndJuan(JSONArray jaData) {
		// The jiangpai count comes from index 1 and the ticket count from index 3; both are
		// stored, but only the ticket label is refreshed.
		int jiangpai = jaData.getIntValue(1);
		int quan = jaData.getIntValue(3);
		User user = Constant.beanUser;
		user.setJiangPai(jiangpai);
		user.setQuan(quan);

		labJoinRoll.setText(user.getDouSpaceQuan());
	}

	private void executeUpdateScore(JSONArray jaData) {
		// The new score at index 1 is stored on the shared user, and the label is then redrawn
		// from it.
		long score = jaData.getLongValue(1);
		User user = Constant.beanUser;
		user.setScore(score);
		labScore.setText(user.getDouSpaceScore());
	}
}
