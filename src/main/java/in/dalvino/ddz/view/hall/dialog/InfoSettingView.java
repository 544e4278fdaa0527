/*
 * Builds a form from the shared user and, on save, validates the fields and sends one HTTP update
 * for each changed item. Replies are handled on the render thread in executeUpdate, which applies
 * a successful change to Constant.beanUser and calls infoBinder. numWaiting and strNewPwd are
 * shared by clickSave and executeUpdate: a password change is held back until every nickname and
 * sex reply has been counted, and is then sent last. The font generated here is owned by this view
 * and freed in dispose().
 */
package in.dalvino.ddz.view.hall.dialog;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.model.User;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.HttpMgr.UserInfoType;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.factory.WidgetFactory;
import mt.abc.game.utils.imp.IBinder;

/**
 * 个人信息界面: 显示头像、ID、昵称、性别, 可修改昵称、性别、密码(HTTP modifyXxx), 头像交给平台选图.
 * 修改成功后更新 Constant.beanUser 并回调 infoBinder (大厅刷新昵称).
 */
public class InfoSettingView extends BaseView {

	private IBinder infoBinder; /* 信息修改结果监听 */
	/**
	 * Generated only for the characters this dialog can show; owned here and freed in dispose().
	 */
	private BitmapFont btmFont;

	private Image imgHeader;
	private ImageButton btnAvatar, btnSave;
	private TextField tfNickName, tfPwd, tfSurePwd;
	private CheckBox cbxSexMan, cbxSexWoman;
	/** 新密码等昵称、性别的回复(numWaiting 个)都到了再发, 因为它们带的是当前密码 */
	private String strNewPwd;
	/**
	 * Reset to 0 on each save, raised once for each nickname or sex request sent, and lowered once
	 * for each such reply.
	 */
	private int numWaiting;

	public InfoSettingView(IBinder infoBinder) {
		super(AssetsHall.infoAtlas, AssetsHall.infoAtlas.findRegion("infoBg"));
		this.infoBinder = infoBinder;

		// ---- 关闭窗口选件
		new CloseWidget(this);

		User user = Constant.beanUser;
		// Glyphs exist only for the characters passed in, so the string gathers the user's fields,
		// the input characters and every fixed label character; any other character has no glyph
		// to draw.
		btmFont = TextUtils.getFreeTypeBitmapFont(28, user.toString() + WidgetFactory.defaultTextFieldInputStr
				+ "ID:昵称性别男女新密码重复");
		Label.LabelStyle labelStyle = uiLabelStyle(btmFont, new Color(0x4d4d4fff));

		// ---- 标题
		Image imgTitle = createImage("title");
		imgTitle.setPosition(640 - imgTitle.getWidth() / 2, getBackground().getTop() - imgTitle.getHeight() - 20);

		// ---- 头像
		imgHeader = Constant.textureAvatar != null ? uiImage(Constant.textureAvatar) : uiImage(Constant.textureDefaultAvatar);
		imgHeader.setSize(140, 140);
		imgHeader.setPosition(getBackground().getX() + 60, imgTitle.getY() - 40 - imgHeader.getHeight());

		btnAvatar = createImageButton("avatar1", "avatar2");
		btnAvatar.addListener(listener);
		btnAvatar.setPosition(imgHeader.getX() + imgHeader.getWidth() / 2 - btnAvatar.getWidth() / 2,
				imgHeader.getY() - 20 - btnAvatar.getHeight());

		// ---- 输入框
		TextField.TextFieldStyle fieldStyle = uiTextFieldStyle(btmFont, Color.WHITE, createDrawable("cursor"), null,
				createDrawable("inputBg"));
		// One style is shared by all three fields, so the 20-pixel left inset and the grey hint
		// colour apply to each of them.
		fieldStyle.background.setLeftWidth(20);
		fieldStyle.messageFontColor = Color.GRAY;
		// 昵称不过滤字符, 只能输入字体里有的字
		tfNickName = WidgetFactory.createTextField(fieldStyle, "", null, false, null);
		tfNickName.setText(user.getNickName());
		tfPwd = WidgetFactory.createTextField(fieldStyle, "输入新密码", WidgetFactory.defaultTextFieldFilterStr, true, null);
		tfSurePwd = WidgetFactory.createTextField(fieldStyle, "重复新密码", WidgetFactory.defaultTextFieldFilterStr, true, null);

		// ---- 性别
		cbxSexMan = createCheckBox("sex0", "sex1", btmFont);
		cbxSexMan.addListener(listener);
		cbxSexWoman = createCheckBox("sex0", "sex1", btmFont);
		cbxSexWoman.addListener(listener);
		// Any stored sex other than "woman" starts with the man box checked.
		tapCbx("woman".equals(user.getSex()) ? cbxSexWoman : cbxSexMan);

		Table table = new Table();
		// Five columns: a right-aligned caption, then either a four-column span or, on the sex
		// row, box, text, box, text.
		table.defaults().spaceBottom(15).left();
		table.add(new Label("ID:", labelStyle)).right().padRight(15);
		table.add(new Label(user.getId(), labelStyle)).colspan(4).row();
		table.add(new Label("昵称:", labelStyle)).right().padRight(15);
		table.add(tfNickName).colspan(4).width(320).row();
		table.add(new Label("性别:", labelStyle)).right().padRight(15);
		table.add(cbxSexMan);
		table.add(new Label("男", labelStyle)).padRight(40);
		table.add(cbxSexWoman);
		table.add(new Label("女", labelStyle)).expandX().row();
		table.add(new Label("新密码:", labelStyle)).right().padRight(15);
		table.add(tfPwd).colspan(4).width(320).row();
		table.add(new Label("重复密码:", labelStyle)).right().padRight(15);
		table.add(tfSurePwd).colspan(4).width(320).row();
		// The table is sized before it is placed, so getHeight() is its real height and its top
		// lines up with the avatar's top.
		table.setSize(table.getPrefWidth(), table.getPrefHeight());
		table.setPosition(imgHeader.getRight() + 40, imgHeader.getTop() - table.getHeight());

		btnSave = createImageButton("save1", "save2");
		btnSave.addListener(listener);
		btnSave.setPosition(640 - btnSave.getWidth() / 2, getBackground().getY() + 30);

		addActorInContentLayer(imgTitle, imgHeader, btnAvatar, table, btnSave);

		addOpenAction(AnimOpenType.SwingOut);
	}

	/**
	 * Makes the two boxes behave as a radio pair: both are cleared, then the tapped one is
	 * checked, so tapping the already checked box leaves it checked.
	 */
	private void tapCbx(CheckBox cbx) {
		cbxSexMan.setChecked(false);
		cbxSexWoman.setChecked(false);
		cbx.setChecked(true);
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			// One listener serves the avatar button, both boxes and the save button; the listener
			// actor identifies which one was tapped.
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == btnAvatar) {
				// Image selection is left to the platform; nothing in this view waits for or
				// applies the result.
				Constant.platformCommon.selectImage();
			} else if (listenerActor == cbxSexMan || listenerActor == cbxSexWoman) {
				tapCbx((CheckBox) listenerActor);
			} else if (listenerActor == btnSave) {
				clickSave();
			}
		}
	};

	/** 校验后, 只提交有变化的项 */
	private void clickSave() {
		User user = Constant.beanUser;
		String strNickName = tfNickName.getText().trim();
		String strPwd = tfPwd.getText().trim();
		String strSurePwd = tfSurePwd.getText().trim();

		// Checks run in order and stop at the first failure with one toast; for example "123456"
		// passes the length and match checks and fails on all digits.
		if ("".equals(strNickName)) {
			ViewMgr.showToast("昵称不能为空");
			return;
		}
		// Text in either box counts as a change, so filling only the repeat box fails the length
		// check because the first box is empty.
		boolean isPwdChanged = !"".equals(strPwd) || !"".equals(strSurePwd);
		if (isPwdChanged) {
			if (strPwd.length() < 6) {
				ViewMgr.showToast("密码长度必须大于等于6位");
				return;
			}
			if (!strPwd.equals(strSurePwd)) {
				ViewMgr.showToast("两次密码输入不一致");
				return;
			}
			// Compared with the account name from getName(), not with the nickname.
			if (strPwd.equals(user.getName())) {
				ViewMgr.showToast("密码请不要和用户名一样！");
				return;
			}
			if (TextUtils.isNumeric(strPwd)) {
				ViewMgr.showToast("密码不能全为数字");
				return;
			}
		}

		String strSex = cbxSexWoman.isChecked() ? "woman" : "man";
		numWaiting = 0;
		// The hash, not the plain text, is sent and later stored; null means no password change.
		strNewPwd = isPwdChanged ? TextUtils.md5(strPwd).toLowerCase() : null;
		// Example: a changed nickname, a changed sex and a new password give numWaiting 2; the two
		// replies count it down to 0, and only then is the password request sent.
		if (!strNickName.equals(user.getNickName())) {
			requestUpdate(UserInfoType.Nickname, strNickName);
			numWaiting++;
		}
		if (!strSex.equals(user.getSex())) {
			requestUpdate(UserInfoType.Sex, strSex);
			numWaiting++;
		}
		if (numWaiting > 0) {
			return; // 新密码由 executeUpdate 在这些回复之后发
		}
		// Reached only when neither the nickname nor the sex changed.
		if (isPwdChanged) {
			requestUpdate(UserInfoType.Pwd, strNewPwd);
		} else {
			ViewMgr.showToast("信息没有修改");
		}
	}

	/**
	 * GET modify{Type}?username=账号&pwd=当前密码&value=新值(URL编码), 回复 [1] 为成功
	 */
	private void requestUpdate(final UserInfoType type, final String value) {
		String p = "username=" + Constant.beanUser.getName() + "&pwd=" + Constant.beanUser.getPwd() + "&value="
				+ URLEncoder.encode(value, StandardCharsets.UTF_8);
		// Every request shows the loading cover; executeUpdate, error or cancel hides it again.
		ViewMgr.showLoading();
		HttpMgr.requestUpdateUserInfo(type, p, new HttpMgr.IHttpCallBackListener() {
			@Override
			public void success(Object data) {
				// Parsed on the callback's thread before posting; a first element of 1 means
				// success, and any other value is reported as a failure.
				final boolean isSuccess = JSONArray.parseArray(data.toString()).getIntValue(0) == 1;
				// 在渲染线程更新用户信息和界面
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						executeUpdate(type, value, isSuccess);
					}
				});
			}

			@Override
			public void error(Object msg) {
				ViewMgr.hideLoading();
				ViewMgr.showToast("网络繁忙！修改失败");
			}

			@Override
			public void cancel(Object cancel) {
				ViewMgr.hideLoading();
			}
		});
	}

	private void executeUpdate(UserInfoType type, String value, boolean isSuccess) {
		ViewMgr.hideLoading();
		// Only nickname and sex replies count down, failed ones included, and the short-circuit
		// keeps a password reply from touching numWaiting; the last of them sends the pending
		// password, so the loading cover reappears at once.
		if (type != UserInfoType.Pwd && --numWaiting == 0 && strNewPwd != null) {
			requestUpdate(UserInfoType.Pwd, strNewPwd);
		}
		if (!isSuccess) {
			ViewMgr.showToast("修改失败");
			return;
		}
		switch (type) {
		case Nickname:
			// The shared user changes only on success, and takes the value that was sent.
			Constant.beanUser.setNickName(value);
			break;
		case Sex:
			Constant.beanUser.setSex(value);
			break;
		case Pwd:
			// value is the md5 hex from clickSave; saveUser drops it again from storage unless
			// remember-password is on.
			Constant.beanUser.setPwd(value);
			// 保存新密码, 记住密码和自动登录才能继续使用
			ConfigSave.saveUser(Constant.beanUser.toJsonString());
			break;
		default:
			break;
		}
		ViewMgr.showToast("修改成功");
		if (infoBinder != null) {
			// Called after every successful change, so a save that changes both nickname and sex
			// calls it twice.
			infoBinder.doListener();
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

	/**
	 * The atlas and background come from the static AssetsHall.infoAtlas, so this view reports
	 * that it does not own them.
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
		// The font was generated for this dialog alone, so nothing else uses it after dispose.
		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}
	}
}
