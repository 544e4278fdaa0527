/*
 * Builds a ranking panel that starts hidden. It has a header row with the player's own rank, score
 * and name, and a vertically scrolling table of ranked entries. update fills the table from a JSON
 * array whose elements 1 and 2 are parallel lists of names and scores, making a font for that text
 * and freeing the one from the previous call. Each call to show re-reads the header score from
 * Constant.beanUser and replays the SwingOut animation, and a click outside the background's
 * bounds hides the panel. Every font collected in listDisposables is freed in dispose.
 */
package in.dalvino.ddz.view.room.match;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.ddz.view.room.FieldControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;

public class MatchRankingView extends BaseView {

	private Label labMyRanking;
	private Label labMyScore;
	private Table tabContent;
	/**
	 * Holds the constructor's font plus the font of the last update() call. Each update frees the
	 * font of the rows it replaces.
	 */
	private List<Disposable> listDisposables = new ArrayList<Disposable>();

	public MatchRankingView(FieldControl fieldControl) {
		super(AssetsRoom.atlasDefault, new TextureRegion(AssetsRoom.atlasDefault.findRegion("matchRanking")));

		String nickName = Constant.beanUser.getNickName();

		// The glyph set covers the nickname, digits, separators, the count suffix text and the
		// room name, which are all drawn with this font.
		BitmapFont bitmapFont = TextUtils.getFreeTypeBitmapFont(25, nickName + "0123456789. ,.场次 第" + fieldControl.getRoomName());
		listDisposables.add(bitmapFont);
		Label.LabelStyle uiLabelStyle = uiLabelStyle(bitmapFont, Color.BLACK);

		// 当前用户顶部排名的提示
		Table table = new Table();

		labMyRanking = new Label("1", uiLabelStyle);
		labMyScore = new Label(Constant.beanUser.getDouSpaceScore(), uiLabelStyle);
		Label labName = new Label(nickName, uiLabelStyle);

		labMyRanking.setAlignment(Align.center);
		labMyScore.setAlignment(Align.center);
		labName.setAlignment(Align.center);

		labName.setEllipsis(true);
		labName.setWrap(false);

		// The columns are 80 wide, then 50 spacing plus 230, then 225, for a preferred width of
		// 585. That gives x = 640 - 292.5 = 347.5. The rows added in update reuse these widths so
		// they line up under the header.
		table.add(labMyRanking).width(80);
		table.add(labMyScore).spaceLeft(50).width(230);
		table.add(labName).width(225);
		table.setSize(table.getPrefWidth(), 50);
		table.setPosition(640 - table.getWidth() / 2, 385);
		addActorInContentLayer(table);

		// 场次
		DaoMatchRoom daoMatchRoom = Constant.mapMatchRooms.get(Constant.RoomType);

		// With no room entry the count falls back to 10; otherwise it shows the stored count plus
		// one, so 4 is shown as 5.
		long num = daoMatchRoom == null ? 10 : (daoMatchRoom.getNumScreeningCount() + 1);
		Label labRoomName = new Label(fieldControl.getRoomName(), uiLabelStyle);
		Label labMatchCount = new Label(num + "场次", uiLabelStyle);
		labRoomName.setPosition(465, 168);
		labMatchCount.setPosition(805, labRoomName.getY());
		addActorInContentLayer(labRoomName, labMatchCount);

		// 内容区域
		tabContent = new Table();
		// The content table takes the header's width, so both use the same column grid.
		tabContent.setWidth(table.getWidth());
		tabContent.top();

		ScrollPane scrollPane = new ScrollPane(tabContent);
		scrollPane.setSize(tabContent.getWidth(), 165);
		// Horizontal scrolling is off. Rows taller than the 165-high pane scroll vertically.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setPosition(table.getX(), 215);
		addActorInContentLayer(scrollPane);

		// The listener is attached to the whole view, so clicks anywhere in it reach the
		// outside-bounds check.
		getView().addListener(listener);

		// 默认隐藏
		hide();
	}

	public void update(JSONArray jaData) {
		// Element 0 is not read. Names and scores are paired by index, so jaMatchs needs at least
		// as many items as jaRanking.
		JSONArray jaRanking = jaData.getJSONArray(1);
		JSONArray jaMatchs = jaData.getJSONArray(2);

		// The glyph set is built from the whole JSON text, so it covers every name in the array.
		BitmapFont bitmapFont = TextUtils.getFreeTypeBitmapFont(25, jaData.toString() + "0123456789. ,");

		Label.LabelStyle uiLabelStyle = uiLabelStyle(bitmapFont, Color.BLACK);

		listDisposables.add(bitmapFont);

		// Rows are cleared before the old font is disposed, so no live label still uses it. On the
		// first call the list becomes [ctor, new] and nothing is freed; on later calls the size
		// reaches 3 and index 1 is removed.
		tabContent.clear();
		// The cleared rows were the only users of the earlier update's font.
		while (listDisposables.size() > 2) {
			listDisposables.remove(1).dispose();
		}

		for (int i = 0; i < jaRanking.size(); i++) {

			Image imgRanking = null;

			// The first three rows show a medal image instead of a number.
			if (i <= 2) {

				String fileName = "";

				if (i == 0) {
					fileName = "ddz_dym";
				} else if (i == 1) {
					fileName = "ddz_dem";
				} else if (i == 2) {
					fileName = "ddz_dsm";
				}

				imgRanking = createImage(fileName);
			}

			Label labRanking = new Label((i + 1) + "", uiLabelStyle);
			Label labScore = new Label(TextUtils.addDouHao(jaMatchs.getLongValue(i)), uiLabelStyle);
			Label labName = new Label(jaRanking.getString(i), uiLabelStyle);

			labRanking.setAlignment(Align.center);
			labScore.setAlignment(Align.center);
			labName.setAlignment(Align.center);

			labName.setEllipsis(true);
			labName.setWrap(false);

			// The first row gets no top spacing, so it sits flush with the top.
			if (i != 0) {
				tabContent.row().spaceTop(10);
			}

			if (i <= 2) {
				float width = imgRanking.getWidth();
				// padLeft 25, plus the image width, plus padRight (55 - width) always totals 80,
				// matching the 80-wide rank column. For example, a 40-wide image gets padRight 15.
				tabContent.add(imgRanking).width(width).padLeft(25).padRight(55 - width);
			} else {
				tabContent.add(labRanking).width(80);
			}

			tabContent.add(labScore).spaceLeft(50).width(230);
			tabContent.add(labName).width(225);
		}

		// The height is set explicitly from the rows so the ScrollPane knows how far it can
		// scroll.
		tabContent.setHeight(tabContent.getPrefHeight());
	}

	/**
	 * This sets only the header rank; the header score is refreshed in show.
	 */
	public void updateMyRanking(String ranking) {
		labMyRanking.setText(ranking);
	}

	private void updateMyScore(long score) {
		labMyScore.setText(TextUtils.addDouHao(score));
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {

		private Rectangle rectangle;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);

			// The bounds are taken on the first click and reused. Later changes to the
			// background's position or size are not picked up.
			if (rectangle == null) {
				rectangle = new Rectangle(getBackground().getX(), getBackground().getY(), getBackground().getWidth(),
						getBackground().getHeight());
			}

			// Any click outside the cached background rectangle hides the panel.
			if (!rectangle.contains(x, y)) {
				hide();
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
		return false;
	}

	@Override
	public boolean isNeedDisposeTextureBg() {
		return false;
	}

	@Override
	public boolean show() {
		// The score refresh and the open animation happen on every call, whatever super.show
		// returns.
		boolean show = super.show();

		updateMyScore(Constant.beanUser.getScore());

		addOpenAction(BaseView.AnimOpenType.SwingOut);

		return show;
	}

	@Override
	public void dispose() {
		super.dispose();

		// This frees the constructor's font and the latest update font, leaving the list empty.
		for (Iterator<Disposable> iterator = listDisposables.iterator(); iterator.hasNext();) {
			Disposable disposable = iterator.next();
			disposable.dispose();
			iterator.remove();
		}
	}
}
