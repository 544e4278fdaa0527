/*
 * Shows a bind dialog that collects an account name, a password typed twice and a sex choice,
 * checks them, and sends a binding command to the game server. A single click listener serves the
 * confirm button, both sex checkboxes and the whole view, where a click outside the background
 * closes the dialog. The view registers itself for SendBinding replies when built and unregisters
 * in dispose. While a request is pending the confirm button is disabled. On success it hides the
 * hall's bind image and logs out, then logs back in with the new credentials.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.factory.WidgetFactory;

/**
 * 绑定界面
 */
public class BindView extends BaseView implements IActionExecutor {

	/**
	 * The two checkboxes act as a radio pair through tapCbx.
	 */
	private CheckBox cbxSexMan/* 男*/, cbxSexWoman/* 女*/;
	private Image imgSexMan, imgSexWoman;
	private TextField tfName, tfPwd, tfSurePwd;
	private ImageButton btnSureBind;
	private BitmapFont btmFont;

	private Image btnBindTag; /*绑定按钮*/
	/**
	 * Either "man" or "woman" and sent with the bind request; the default matches cbxSexMan being
	 * checked in the constructor.
	 */
	private String strSex = "man"; 

	/**
	 * btnBind is the hall image that executeBind hides after a successful bind.
	 */
	public BindView(Image btnBind) {
		super(AssetsHall.bindAtlas, AssetsHall.bindAtlas.findRegion("bindbg"));

		/*赋值绑定*/
		this.btnBindTag = btnBind;

		btmFont = TextUtils.getFreeTypeBitmapFont(28,
				Constant.beanUser.toString() + "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*." + "输入账号密码重复",
				true);
		
		
		// One style object is shared by all three fields, so the 30-pixel left inset and gray hint
		// colour apply to each of them.
		TextField.TextFieldStyle uiFieldStyleName = uiTextFieldStyle(btmFont, Color.WHITE,null, null,createDrawable("shurukuang"));
		uiFieldStyleName.background.setLeftWidth(30);
		uiFieldStyleName.messageFontColor = Color.GRAY;
		tfName = WidgetFactory.createTextField(uiFieldStyleName,"输入账号","*输入账号密码重复 ",false,null);
		tfPwd = WidgetFactory.createTextField(uiFieldStyleName,"输入密码","*输入账号密码重复 ", true,null);
		tfSurePwd = WidgetFactory.createTextField(uiFieldStyleName,"重复密码","*输入账号密码重复 ", true,null);
		cbxSexMan = createCheckBox("sex0","sex1",btmFont);
		cbxSexMan.addListener(listener);
		cbxSexWoman = createCheckBox("sex0","sex1",btmFont);
		cbxSexWoman.addListener(listener);

		// The initial check state must agree with the strSex default, because strSex only changes
		// in tapCbx.
		cbxSexMan.setChecked(true);
		cbxSexWoman.setChecked(false);

		imgSexMan = createImage("nan");
		imgSexWoman = createImage("ssz_nv");

		btnSureBind = createImageButton("bangding1","bangding2");
		btnSureBind.addListener(listener);

		Table table = new Table();
		table.center();
		table.defaults().spaceTop(15);
		table.setWidth(320);
		// The three text fields span all four columns; the last row pairs each checkbox with its
		// sex icon.
		table.add(tfName).colspan(4).fillX().expandX().row();
		table.add(tfPwd).colspan(4).fillX().row();
		table.add(tfSurePwd).colspan(4).fillX().row();
		table.add(cbxSexMan);
		table.add(imgSexMan).padRight(20);
		table.add(cbxSexWoman).padLeft(20);
		table.add(imgSexWoman).row();
		// Fixing the height to the preferred height lets setPosition place the laid-out content at
		// (550, 200).
		table.setHeight(table.getPrefHeight());
		table.setPosition(550, 200);

		btnSureBind.setPosition(640 - btnSureBind.getWidth() / 2, 100);
		
		addActorInContentLayer(btnSureBind,table);

		addOpenAction(AnimOpenType.SwingOut);

		// Listening on the whole view lets the else branch of the listener detect clicks outside
		// the background.
		getView().addListener(listener);
		
		// dispose must undo this registration.
		SocketIOMgr.register(Cmd.SendBinding, this);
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
		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}
		
		// After unregistering, a late SendBinding reply no longer reaches this closed view.
		SocketIOMgr.unregister(Cmd.SendBinding, this);
	}

	/**
	 * 禁用或启用按钮
	 * @param isDisable
	 */
	public void disableSureButton(boolean isDisable){
		// Clearing first drops any unfinished alpha action, so the latest state wins. Disabled
		// means alpha 0.8 with touch off.
		btnSureBind.clearActions();
		btnSureBind.addAction(Actions.alpha(isDisable ? 0.8f : 1.0f));
		btnSureBind.setTouchable(isDisable ? Touchable.disabled : Touchable.enabled );
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {

		// Set once on the first click from the background's bounds at that moment.
		private Rectangle rectangle;

		@Override
		public void clicked (InputEvent event, float x, float y) {

			if(rectangle == null)
			{
				rectangle = new Rectangle(getBackground().getX(), getBackground().getY(), getBackground().getWidth(), getBackground().getHeight());
			}

			// This is the actor the listener was added to, so one listener instance can tell the
			// button, the checkboxes and the view apart.
			Actor listenerActor = event.getListenerActor();

			if (listenerActor == btnSureBind) {

				requestBinding();

			}
			else if (listenerActor == cbxSexMan) {
				tapCbx(cbxSexMan);
			}
			else if (listenerActor == cbxSexWoman) {
				tapCbx(cbxSexWoman);
			}
			else {
				// A click inside the background returns here and skips super.clicked. A click
				// outside closes the dialog.
				if(rectangle.contains(x, y)) return;//  点击了
				dispose();
			}
			super.clicked(event, x, y);
		}



		/**
		 * 切换性别后,切换cbx状态
		 * @param cbx
		 */
		private void tapCbx(CheckBox cbx) {
			// Both boxes are cleared before the tapped one is checked, so exactly one box ends up
			// checked whichever box was tapped.
			cbxSexMan.setChecked(false);
			cbxSexWoman.setChecked(false);
			cbx.setChecked(true);
			strSex = (cbx == cbxSexMan)? "man" : "woman";
		}
		
		/**
		 *	请求绑定
		 */
		private void requestBinding() {
			
			String strName = tfName.getText().trim();
			String strPwd = tfPwd.getText().trim();
			String strSurePwd = tfSurePwd.getText().trim();
		
			// Checks run in this order and stop at the first failure. For example, the name "abc"
			// passes the empty check but fails the 6–15 length check.
			if("".equals(strName) || "".equals(strPwd) || "".equals(strSurePwd)){
				ViewMgr.showToast("请填写完整的信息！");
				return;
			}
			
			if(!(strName.length() <= 15 && strName.length() >=6) ){
				ViewMgr.showToast("账号长度必须必须6位到15位之间");
				return;
			}
			// Only the repeated password's length is checked; the equality test below extends the
			// rule to strPwd.
			if(strSurePwd.length() < 6){
				ViewMgr.showToast("密码长度必须大于等于6位");
				return;
			}
			if(!strPwd.equals(strSurePwd)){
				ViewMgr.showToast("两次密码输入不一致");
				return;
			}
			if(strName.equals(strPwd)){
				ViewMgr.showToast("密码请不要和用户名一样！");
				return;
			}
			if(TextUtils.isNumeric(strSurePwd)){
				ViewMgr.showToast("密码不能全为数字");
				return;
			}
			
			ViewMgr.showToast("绑定中...");
			ViewMgr.showLoading();
			// The password is sent as the lowercased MD5 of the trimmed text, never as plain text.
			SocketIOMgr.emitCmdForGame(Cmd.SendBinding, strName, TextUtils.md5(strPwd).toLowerCase(), strSex);
			
			// The button stays disabled until executeBind re-enables it.
			disableSureButton(true);
		}
	};

	@Override
	public void execute(Action action) throws Exception {
		// Only SendBinding is handled; other commands fall through.
		switch (action.what) {
		
		case Cmd.SendBinding:
			executeBind(action.jaData);
			break;
			
		}
	}
	
	/**
	 * 绑定结果处理
	 * @param jaData
	 */
	private void executeBind(JSONArray jaData) {
			
		// Element 1 of the reply array carries the success flag.
		boolean isSuccess = jaData.getBooleanValue(1);

		// Loading is hidden and the button re-enabled on both success and failure.
		ViewMgr.hideLoading();
		
		disableSureButton(false);
		
		if(isSuccess)
		{
			ViewMgr.showToast("绑定成功！正在重新登录!请稍后...");
			btnBindTag.setVisible(false);										// 隐藏绑定按钮图片
			
			// The login reads the fields again and sends the same trimmed name and lowercased MD5
			// that the bind request used.
			SocketIOMgr.emitCmd(Cmd.Logout);
			SocketIOMgr.emitCmdForGame(Cmd.Login,  tfName.getText().trim(), TextUtils.md5(tfPwd.getText().trim()).toLowerCase());
		}
		else
		{
			ViewMgr.showToast("用户名被占用,绑定失败");		
		}
	}
}
