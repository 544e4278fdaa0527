/*
 * Builds the login screen's two stacked panels, a login form and a hidden registration form, and
 * turns their button clicks into game-server commands sent through SocketIOMgr. The constructor
 * creates the shared input font and text-field styles, lays out both tables, adds them to the
 * parent's content layer, then fills the login fields from saved config. One shared click listener
 * tells widgets apart by identity, switches which panel is visible, keeps the two checkbox flags
 * in ConfigSave consistent, and validates input before sending Login, Register or Randuser. The
 * font is owned by this view and freed in dispose.
 */
package in.dalvino.ddz.view.login;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.ddz.view.widget.CommonView;

import mt.abc.game.ViewMgr;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.User;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.platform.imp.IPlatformPayLogin;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.factory.WidgetFactory;
import mt.abc.game.utils.imp.ICallBackTextField;

/** 登陆界面 */
public class LgWidgetView extends CommonView implements Disposable {
	
	/**
	 * Generated in the constructor and owned here; every text field and checkbox style points at
	 * it, so it must outlive them and is released only by dispose.
	 */
	private BitmapFont btmFontInput;
	
	private Table tabLogin;
	private CheckBox cbxRememberPwd;		//记住密码
	private CheckBox cbxAutoLogin;			//自动登陆
	private TextField tfName;
	private TextField tfPwd;
	private ImageButton btnRegister;
	private ImageButton btnLogin;
	private ImageButton btnLoginOther;
	private ImageButton btnSingle;
	
	private Table tabRegister;
	private TextField tfNameR;
	private TextField tfPwdR1;
	private TextField tfPwdR2;
	private CheckBox cbxAgree;				//同意用户协议
	private ImageButton btnRegisterR;		//注册按钮
	private ImageButton btnBack;			//返回按钮
	private ImageButton btnQQR;
	private ImageButton btnWXR;
	
	private Group grpOther;
	private ImageButton btnQQo;
	private ImageButton btnWXo;
	private ImageButton btnRandomo;
	
	
	
	
	
	/**
	 * Steps run in order: font, styles, login table, register table, saved config. setUserConfig
	 * must come last because it writes into tfName, tfPwd and both checkboxes.
	 */
	public LgWidgetView(BaseView parentView) {
		
		
		parentView.addActorInContentLayer(addDefView(true));
		
		
		//1.生成字样fnt
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Only the glyphs listed below are rasterized, so any other character typed into a field
		// has no glyph in this font.
		parameter.size = 25;
		parameter.characters =
				TextUtils.getCleanString("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*输入确认用户密码");
		parameter.borderStraight = true;
		parameter.borderWidth = 0.2f;
		parameter.borderColor = Color.WHITE;
		btmFontInput = TextUtils.getFreeTypeBitmapFont(parameter);
		
		Drawable cursor = parentView.createDrawable("cursor");//光标
		
		//2.生成文本输入栏的style
		TextField.TextFieldStyle uiFieldStyleName = 
				uiTextFieldStyle(btmFontInput,Color.WHITE,cursor,null,parentView.createDrawable("ssz_shuruzhanghaokuang"));
		// Moves the text start 100 pixels to the right inside the background image. The name and
		// password styles are each shared between the login and register fields, so changing one
		// style changes both panels.
		uiFieldStyleName.background.setLeftWidth(100);
		
		TextField.TextFieldStyle uiFieldStylePwd = 
				uiTextFieldStyle(btmFontInput,Color.WHITE,cursor,null,parentView.createDrawable("ssz_shurumimakuang"));
		uiFieldStylePwd.background.setLeftWidth(100);
		
		//--------------------------登陆面板控件初始化-------------------------------
		tabLogin = new Table();
		tabLogin.defaults().pad(5, 10, 5, 5);
		Image imgTitle = parentView.createImage("img_yxdl");//标题,游戏登陆
		tfName = WidgetFactory.createTextField(
				uiFieldStyleName, "输入用户", 
				"*输入确认用户密码 ", false,null);
		
		// The callback stores the lowercase MD5 of the typed text as the user object whenever the
		// factory invokes it; clickLogin sends that object, not the visible text.
		tfPwd = WidgetFactory.createTextField(
				uiFieldStylePwd, "输入密码", 
				 "*输入确认用户密码 ", true,new ICallBackTextField() {
					@Override
					public void doThing(TextField tf) {
						 //保存密码的MD5值，登录时发送该值
						 tfPwd.setUserObject(TextUtils.md5(tf.getText()).toLowerCase());
					}
				});
		// Seeds the user object so that clickLogin's toString has a value even if the callback has
		// not run yet.
		tfPwd.setUserObject("");
		
		Drawable cb13=parentView.createDrawable("ssz_jizhumima");
		Drawable cb31=parentView.createDrawable("ssz_jizhumima1");
		CheckBox.CheckBoxStyle uiCBStyle2 = new CheckBox.CheckBoxStyle(cb13, cb31,btmFontInput,Color.WHITE);
		cbxRememberPwd = new CheckBox("", uiCBStyle2);
		// The listener field is initialized before this constructor body runs, even though it is
		// declared lower in the class, so it is non-null here.
		cbxRememberPwd.addListener(listener);
		cbxRememberPwd.setChecked(true);
		
		Drawable cb14=parentView.createDrawable("zidongdenglu");
		Drawable cb41=parentView.createDrawable("zidongdenglu1");
		CheckBox.CheckBoxStyle uiCBStyle1 = new CheckBox.CheckBoxStyle(cb14, cb41,btmFontInput,Color.WHITE);
		cbxAutoLogin = new CheckBox("", uiCBStyle1);
		cbxAutoLogin.addListener(listener);
		
		btnRegister = parentView.createImageButton("img_zhuce1", "img_zhuce2");
		btnRegister.addListener(listener);
		
		btnLogin = parentView.createImageButton("img_dengl1", "img_dengl2");
		btnLogin.addListener(listener);
		
		btnLoginOther = parentView.createImageButton("img_youkedengl1", "img_youkedengl2");
		btnLoginOther.addListener(listener);
		
		btnSingle = parentView.createImageButton("img_danji1", "img_danji2");
		btnSingle.addListener(listener);
		
		// Rows alternate between full-width (colspan 2) items and side-by-side pairs. The fields
		// are fixed at 380 wide.
		tabLogin.add(imgTitle).colspan(2).padBottom(20).row();
		tabLogin.add(tfName).colspan(2).padBottom(25).width(380).row();
		tabLogin.add(tfPwd).colspan(2).padBottom(25).width(380).row();
		tabLogin.add(cbxRememberPwd).padBottom(40);
		tabLogin.add(cbxAutoLogin).padBottom(40).row();
		tabLogin.add(btnRegister).padBottom(25);
		tabLogin.add(btnLogin).padBottom(25).row();
		tabLogin.add(btnLoginOther).padBottom(25).colspan(2).row();
		// The table is full screen height and right-aligned with a 20 px margin; for example, a
		// preferred width of 400 on a 1280-wide screen gives x = 1280 - 400 - 20 = 860.
		tabLogin.setSize(tabLogin.getPrefWidth(), Constant.Height);
		tabLogin.setX(Constant.Width - tabLogin.getWidth() - 20);
		parentView.addActorInContentLayer(tabLogin);
		
		//----------------------------注册面板初始化-------------------------------------
		tabRegister = new Table();
		tabRegister.defaults().pad(5, 10, 5, 5);
		Image imgTitle1 = parentView.createImage("img_yxzc");
		tfNameR = WidgetFactory.createTextField(
				uiFieldStyleName, "输入用户", 
				"*输入确认用户密码  ", false,null);
		
		tfPwdR1 = WidgetFactory.createTextField(
				uiFieldStylePwd, "输入密码",
				 "*输入确认用户密码  ", true,null);
		
		tfPwdR2 = WidgetFactory.createTextField(
				uiFieldStylePwd, "确认密码", 
				"*输入确认用户密码  ", true,null);
		
		Drawable cb11=parentView.createDrawable("ssz_tyyhxy");
		Drawable cb21=parentView.createDrawable("ssz_tyyhxy1");
		CheckBox.CheckBoxStyle cbxStyle = new CheckBox.CheckBoxStyle(cb11, cb21,btmFontInput,Color.WHITE);
		cbxAgree = new CheckBox("", cbxStyle);
		cbxAgree.setChecked(true);
		// The agreement box is always checked and ignores touches, so clickRegister never reads
		// it.
		cbxAgree.setTouchable(Touchable.disabled);
		cbxAgree.align(Align.center);
		btnRegisterR = parentView.createImageButton("img_zhuce1", "img_zhuce2");
		btnRegisterR.addListener(listener);
		
		btnBack = parentView.createImageButton("img_fanhui1", "img_fanhui2");
		btnBack.addListener(listener);
		
		btnQQR = parentView.createImageButton("img_qqdengl1", "img_qqdengl2");
		btnQQR.addListener(listener);
		
		btnWXR = parentView.createImageButton("img_wenxin1", "img_wenxin2");
		btnWXR.addListener(listener);
		
		tabRegister.add(imgTitle1).colspan(2).padBottom(20).row();
		tabRegister.add(tfNameR).colspan(2).padBottom(20).width(380).row();
		tabRegister.add(tfPwdR1).colspan(2).padBottom(20).width(380).row();
		tabRegister.add(tfPwdR2).colspan(2).padBottom(20).width(380).row();
		tabRegister.add(cbxAgree).padBottom(10).align(Align.center).colspan(2).center().row();
		tabRegister.add(btnRegisterR).padBottom(10);
		tabRegister.add(btnBack).padBottom(10).row();
		tabRegister.setSize(tabRegister.getPrefWidth(), Constant.Height);
		tabRegister.setX(Constant.Width - tabRegister.getWidth() - 20);
		// Starts hidden; btnRegister and btnBack toggle the two tables so that only one is visible
		// at a time.
		tabRegister.setVisible(false);
		parentView.addActorInContentLayer(tabRegister);
		
		setUserConfig();
	}
	
	/**
	 * Copies the saved user into the login form. The stored password becomes both the field text
	 * and the user object, so an untouched field sends the stored value as-is, without hashing it
	 * again.
	 */
	private void setUserConfig(){
		User u = ConfigSave.readyUser();
		
		// An empty name or password leaves the field unchanged, so its hint stays visible.
		boolean isUserNameNull = u.getName() == null || "".equals(u.getName());
		boolean isPwdNull = u.getPwd() == null || "".equals(u.getPwd());
		
		if(!isUserNameNull){
			tfName.setText(u.getName());
		}
		if(!isPwdNull){
			String pwd = u.getPwd();
			tfPwd.setText(pwd);
			tfPwd.setUserObject(pwd);
		}
		
		cbxAutoLogin.setChecked(ConfigSave.isAutoLogin);
		cbxRememberPwd.setChecked(ConfigSave.isRememberPwd);
	}
	/**
	 * Compares the listener actor by reference against each widget field; the first match handles
	 * the click and the rest are skipped.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor a = event.getListenerActor();
			if(a == btnQQo) {					//QQ快速登陆
				Constant.platformPayLogin.login(IPlatformPayLogin.LoginType.QQ);
				return ;
			}
			if(a == btnWXo) {					//微信快速登陆
				if (Constant.platformPayLogin.isSupportWxPay()) {
					Constant.platformPayLogin.login(IPlatformPayLogin.LoginType.WX);
				} else {
					Constant.platformCommon.hideProgress();
				}
				return ;
			}
			if(a == btnRandomo) {					//游客快速登陆
				handlerOneKey();
				return ;
			}
			if(a == grpOther) {
				grpOther.setVisible(false);
				return ;
			}
			
			if(a == btnRegister) {
				//显示注册面板
				tabLogin.setVisible(false);
				tabRegister.setVisible(true);
				return ;
			}
			if(a == btnLogin) {				//游戏登陆,网络请求
				clickLogin();
			}else if(a == btnLoginOther) {	//游客登陆,随机登陆,网络请求
				handlerOneKey();
			}else if(a == btnSingle) {		//单机游戏,不做处理
			}else if(a == cbxRememberPwd){	//记住密码
				// The button's own click handler was added before this one and has already flipped
				// the checked state, so isChecked reads the new value. Turning remember-password
				// off also forces auto-login off.
				if(!cbxRememberPwd.isChecked()){
					cbxAutoLogin.setChecked(false);
					ConfigSave.isAutoLogin=false;
				}
				ConfigSave.isRememberPwd=cbxRememberPwd.isChecked();
			}else if(a == cbxAutoLogin){	//自动登录
				// The reverse rule: enabling auto-login forces remember-password on. Together the
				// two branches keep the invariant that auto-login implies remember-password.
				if(cbxAutoLogin.isChecked()){
					cbxRememberPwd.setChecked(true);
					ConfigSave.isRememberPwd=true;
				}
				ConfigSave.isAutoLogin=cbxAutoLogin.isChecked();
			}else if(a == btnRegisterR) {	//注册账号
				clickRegister();
			}else if(a == btnBack) {		//注册面板返回登陆界面
				tabLogin.setVisible(true);
				tabRegister.setVisible(false);
			}else if(a == btnQQR) {
				Constant.platformPayLogin.login(IPlatformPayLogin.LoginType.QQ);
			}else if(a == btnWXR) {
				Constant.platformPayLogin.login(IPlatformPayLogin.LoginType.WX);
			}
		}

		// The checks run in order and the first failure shows its toast. For example, name
		// "player1" with both passwords "123456" passes the length and match checks but stops at
		// the all-digits rule. A 16-character name fails the 6–15 length range.
		private void clickRegister() {
			String userName=tfNameR.getText().trim();
			String password1=tfPwdR1.getText().trim();
			String password2=tfPwdR2.getText().trim();
			
			if("".equals(userName)||"".equals(password1)||"".equals(password2)){
				ViewMgr.showToast("请填写完整的注册信息！");
			}else if(userName.length()>15 || userName.length()<6){
				ViewMgr.showToast("账号长度必须必须6位到15位之间");
			}else if(password1.length()<6||password2.length()<6){
				ViewMgr.showToast("密码长度必须大于等于6位");
			}else if(!password2.equals(password1)){
				ViewMgr.showToast("两次密码输入不一致");
			}else if(TextUtils.isNumeric(password1)){
				ViewMgr.showToast("密码不能全为数字");
			}else if(userName.equals(password1)){
				ViewMgr.showToast("密码请不要和用户名一样！");
			}else{
				// The loading indicator is shown before the send; only the hashed password leaves
				// the client.
				ViewMgr.showLoading();
				//发送账号和MD5加密后的密码到服务器
				 SocketIOMgr.emitCmdForGame(Cmd.Register, userName, TextUtils.md5(password1).toLowerCase());
			}
		}
	
		// Text is trimmed before the checks, so a name made only of spaces counts as empty. Only
		// the minimum length of 6 is enforced here.
		private void clickLogin() {
			//登陆
			
			String userName = tfName.getText().trim();
			String pwd = tfPwd.getText().trim();
			
			if(!"".equals(userName)&&!"".equals(pwd)){
				if(userName.length() < 6){
					ViewMgr.showToast("账号长度必须大于等于6位");
				}else if(pwd.length() < 6){
					ViewMgr.showToast("密码长度必须大于等于6位");
				}else{
					ViewMgr.showLoading();
					// Sends the user object (the hash from the callback or the saved value), not
					// the typed text.
					SocketIOMgr.emitCmdForGame(Cmd.Login, userName, tfPwd.getUserObject().toString().trim());
				}
			}else{
				ViewMgr.showToast("请输入用户名和密码");
			}
		}
	};
	/**
	 * Guest login: shows loading and identifies the device by its ID and phone type instead of by
	 * credentials.
	 */
	private void handlerOneKey() {
		ViewMgr.showLoading();
		SocketIOMgr.emitCmdForGame(Cmd.Randuser, Constant.platformCommon.getDeviceId(), Constant.platformCommon.getPhoneType());
	}
	@Override
	public void dispose() {
		// Must be called once when the screen is torn down, since the generated font holds native
		// texture memory.
		btmFontInput.dispose();
	}
}
