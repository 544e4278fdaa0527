/*
 * Base class for scene2d panels. It builds a fixed actor tree under one root group: an optional
 * full-screen shade image, then a transform-enabled wrapper that holds the content, dialog,
 * higher-dialog and top layers in drawing order. Subclasses override the is… hooks to choose
 * shade, full-screen size, centring and which textures dispose releases. The constructor calls
 * these hooks, so an override must not depend on subclass fields that are assigned later. Helpers
 * build images, buttons and check boxes from the atlas passed in; show and hide toggle root
 * visibility; updateLogic runs each time the root draws.
 */
package mt.abc.game.godimp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.config.Constant;
import mt.abc.game.utils.adapter.UICreativity;

public abstract class BaseView extends UICreativity implements Disposable {
	/**
	 * Each constant carries the libGDX Interpolation that addOpenAction uses for the scale-up from
	 * 0.6 to 1.
	 */
	public static enum AnimOpenType{
		Elastic(Interpolation.elastic),
		ElasticOut(Interpolation.elasticOut),
		Swing(Interpolation.swing),
		SwingOut(Interpolation.swingOut),
		Bounce(Interpolation.bounce);
		
		public Interpolation interpolation;
		
		private AnimOpenType(Interpolation interpolation) {
			this.interpolation = interpolation;
		}
	}
	
	/** 根Group */
	private Group mRootGroup = new Group(){
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// updateLogic runs after the children have drawn, and only when this root's draw is
			// invoked. It therefore stops while the view is hidden.
			super.draw(batch, parentAlpha);
			updateLogic();		
		}
	};
	/** 中间层Group, 加入该层的Actor都可以使用Scale */
	private Group mGrpTemp = new Group();
	/** 最底层，中间层可以先添加进来 */
	private Group mGrpContentLayer = new Group();
	/** 中间层 */
	private Group mGrpDialogLayer = new Group();
	/** 中间层更高的一层 */
	private Group mGrpDialogHigherLayer = new Group();
	/** 最顶层，中间层可以后添加进来 */
	private Group mGrpTopLayer = new Group();
	
	/** 默认层的纹理 */
	public TextureAtlas ttureAtlas;
	/** 视图背景图 */
	private TextureRegion ttureViewBg;
	/** 视图背景Image */
	private Image imgBg;
	/** 公共阴影纹理未加载时自建的阴影纹理, dispose 时释放 */
	private Texture ttureOwnShade;
	
	public BaseView(TextureAtlas ttureAtlas, TextureRegion ttureViewBg){
		// 绘制阴影
		if(isDrawShade()){
			// The view is sized to the full screen so the shade covers it. mGrpTemp gets the same
			// size so that its centre origin, set below, is the screen centre.
			getView().setSize(Constant.Width, Constant.Height);
			// 阴影图
			Image imgShade = new Image(AssetsCommon.ttureShadeBg!=null?AssetsCommon.ttureShadeBg:(ttureOwnShade = new Texture("data/common/imgShade_bg.png")));
			imgShade.setSize(Constant.Width, Constant.Height);
			// The shade goes into the root before mGrpTemp, so it is drawn beneath every layer and
			// is not affected by the open scale action.
			mRootGroup.addActor(imgShade);
		
			mGrpTemp.setSize(getView().getWidth(), getView().getHeight());
		}
		
		if(isFillScreen()){
			getView().setSize(Constant.Width, Constant.Height);
			mGrpTemp.setSize(getView().getWidth(), getView().getHeight());
		}
		
		// 背景图纹理绘
		this.ttureAtlas = ttureAtlas;
		if(ttureViewBg != null){
			if(!isDrawShade() && !isFillScreen()){
				// With neither shade nor full-screen, the view takes the background's size; for
				// example, a 600×400 region gives a 600×400 view.
				getView().setSize(ttureViewBg.getRegionWidth(), ttureViewBg.getRegionHeight());
				mGrpTemp.setSize(getView().getWidth(), getView().getHeight());
			}
			
			this.ttureViewBg = ttureViewBg;
			imgBg = new Image(ttureViewBg);
			// Centres the background in the view. With shade or full-screen on and a 600×400
			// region, it lands at (340, 160).
			imgBg.setPosition(getView().getWidth()/2 - imgBg.getWidth()/2, getView().getHeight()/2 - imgBg.getHeight()/2);
			mGrpContentLayer.addActor(imgBg);
		}
		// 添加各层Group，注意顺序
		mGrpTemp.setTransform(true);
		// Align.center is computed from the size at this moment. If no size was set (no shade, not
		// full-screen, null background), the size is 0×0 and scaling pivots at the bottom-left
		// corner.
		mGrpTemp.setOrigin(Align.center);
		// Insertion order is drawing order: later layers draw on top of earlier ones.
		mGrpTemp.addActor(mGrpContentLayer);
		mGrpTemp.addActor(mGrpDialogLayer);
		mGrpTemp.addActor(mGrpDialogHigherLayer);
		mGrpTemp.addActor(mGrpTopLayer);
		mRootGroup.addActor(mGrpTemp);
		
		// 以宽1280px 高720px居中
		if(isCenterLayout()){
			// Example: a 600×400 view is placed at (340, 160). A shaded or full-screen view is
			// 1280×720 and lands at (0, 0).
			getView().setPosition(Constant.Width/2-getView().getWidth()/2, Constant.Height/2-getView().getHeight()/2);
		}
	}

	/** 每帧回调 */
	public void updateLogic(){}
	
	public void setBackground(Drawable drawable){
		// imgBg is null when the view was built without a background, so this call throws in that
		// case.
		imgBg.setDrawable(drawable);
	}
	
	/** 窗口打开时动作,基本上所有得界面都有一个弹出效果 */
	public void addOpenAction(Action actTarget){
		// Actions go on mGrpTemp, so a scale applies to all four layers together but not to the
		// shade.
		mGrpTemp.addAction(actTarget);
	}
	public void addOpenAction(BaseView.AnimOpenType type){
		// Jumps instantly to 0.6 scale, then grows to 1 over 0.2 s with the chosen interpolation.
		addOpenAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1, 1, 0.2f, type.interpolation)));
	}
	public void addOpenAction(BaseView.AnimOpenType type, RunnableAction run){
		// The runnable fires only after the scale-up has finished.
		addOpenAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1, 1, 0.2f, type.interpolation), run));
	}
	
	/** 是否全屏显示，默认false */
	public boolean isFillScreen(){
		return false;
	}
	/** 是否显示阴影 */
	public boolean isDrawShade(){
		return false;
	}
	
	/** 是否居中显示 */
	public boolean isCenterLayout(){
		return false;
	}
	/** 是否销毁纹理集 */
	public boolean isNeedDisposeTextureAtlas(){
		return false;
	}
	/** 是否销毁，背景图纹理 */
	public boolean isNeedDisposeTextureBg(){
		return false;
	}
	
	@Override
	public void dispose() {
		// Disposing the region's whole Texture also breaks any other region that shares that
		// texture.
		if(ttureViewBg != null && isNeedDisposeTextureBg()){
			ttureViewBg.getTexture().dispose();
			ttureViewBg = null;
		}

		if(ttureAtlas != null && isNeedDisposeTextureAtlas()){
			ttureAtlas.dispose();
			ttureAtlas = null;
		}
		// The self-made shade is always freed, whatever the hooks return, because only this view
		// created it.
		if(ttureOwnShade != null){
			ttureOwnShade.dispose();
			ttureOwnShade = null;
		}
		// Clearing and removing detaches the whole tree from its stage, so the view cannot be
		// shown again afterwards.
		getView().clear();
		getView().remove();
	}
	

	/////// Create UI /////////////////////////////
	
	/** 添加到内容显示层 */
	public void addActorInContentLayer(Actor... actors){
		if(actors == null) return;
		for(Actor actor : actors){
			mGrpContentLayer.addActor(actor);
		}
	}
	/** 创建一个Image */
	public Image createImage(String fileName){
		// Uses ttureAtlas, which dispose may set to null when isNeedDisposeTextureAtlas is true.
		return new Image(ttureAtlas.findRegion(fileName));
	}
	
	
	/** 在这个界面创建一个ImageCheckBox. 这个界面有一个CheckBoxStyle */
	public CheckBox createCheckBox(String off, String on, BitmapFont font){
		CheckBox.CheckBoxStyle boxStyle =  new CheckBox.CheckBoxStyle(uiDrawable(ttureAtlas.findRegion(off)),
																					uiDrawable(ttureAtlas.findRegion(on)),
																					font,
																					Color.WHITE);
		
		// The label text is empty, so the box shows only the off and on images.
		return new CheckBox("", boxStyle);
	}
	
	/** 根据纹理,创建按钮(默认设置了缩放点) */
	public ImageButton createImageButton(String up, String down){
		TextureRegionDrawable imageUp = new TextureRegionDrawable(ttureAtlas.findRegion(up));
		TextureRegionDrawable imageDown = null;
		if(up.equals(down)){ // 识别为同一个资源，只创建同一个对象，避免背景不必要的贴图
			imageDown = imageUp;
		}else{
			imageDown = new TextureRegionDrawable(ttureAtlas.findRegion(down));
		}
		ImageButton imageButton = new ImageButton(imageUp, imageDown);
		imageButton.setTransform(true);
		// The pivot is set from the button's size right after construction, so scale actions
		// shrink or grow it around its middle.
		imageButton.setOrigin(imageButton.getWidth()*0.5f, imageButton.getHeight()*0.5f);
		return imageButton;
	}
	
	public Drawable createDrawable(String fileName){
		return new TextureRegionDrawable(ttureAtlas.findRegion(fileName));
	}
	
	/** 根据纹理,创建按钮(默认设置了缩放点) */
	public ImageButton createImageButton(TextureAtlas textureAtlas,String up, String down){
		// Same as the overload above, but regions come from the atlas passed in instead of this
		// view's own atlas.
		TextureRegionDrawable imageUp = new TextureRegionDrawable(textureAtlas.findRegion(up));
		TextureRegionDrawable imageDown = null;
		if(up.equals(down)){ // 识别为同一个资源，只创建同一个对象，避免背景不必要的贴图
			imageDown = imageUp;
		}else{
			imageDown = new TextureRegionDrawable(textureAtlas.findRegion(down));
		}
		ImageButton imageButton = new ImageButton(imageUp, imageDown);
		imageButton.setTransform(true);
		imageButton.setOrigin(imageButton.getWidth()*0.5f, imageButton.getHeight()*0.5f);
		return imageButton;
	}
	
	/** 根据纹理,创建一个闪动的按钮 */
	public ImageButton createImageMarquee(String up, String down){
		final ImageButton imgWidgetMarquee = createImageButton(up, down);
		// Touch is disabled, so the blinking button serves only as decoration.
		imgWidgetMarquee.setTouchable(Touchable.disabled);
		RunnableAction run1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				// Swapping up and down on the style, then reapplying it, flips the shown image.
				// With the 0.5 s delay, one full blink cycle takes 1 s. If up equals down, both
				// slots hold the same drawable and nothing visibly changes.
				ImageButton.ImageButtonStyle style = imgWidgetMarquee.getStyle();
				Drawable tempDrawable = style.imageUp;
				style.imageUp = style.imageDown;
				style.imageDown = tempDrawable;
				imgWidgetMarquee.setStyle(style);
			}
		});
		imgWidgetMarquee.addAction(Actions.forever(Actions.sequence(run1, Actions.delay(0.5f))));
		return imgWidgetMarquee;
	}
	
	/////// Dialog Can Use Scale ////////////////////
	
	/** 添加到中间显示层 */
	public void addActorInDialogLayer(Actor... actors){
		if(actors == null) return;
		for(Actor actor : actors){
			mGrpDialogLayer.addActor(actor);
		}
	}
	/** 添加到中间更高层 */
	public void addActorInDialogHigherLayer(Actor... actors){
		if(actors == null) return;
		for(Actor actor : actors){
			mGrpDialogHigherLayer.addActor(actor);
		}
	}
	/** 添加到顶层显示层 */
	public void addActorInTopLayer(Actor... actors){
		if(actors == null) return;
		for(Actor actor : actors){
			mGrpTopLayer.addActor(actor);
		}
	}
	
	/** 清空内容显示层 */
	public void clearContentLayer(){
		mGrpContentLayer.clear();
	}
	/** 清空中间显示层 */
	public void clearDialogLayer(){
		mGrpDialogLayer.clear();
	}
	/** 清空顶层显示层 */
	public void clearTopLayer(){
		mGrpTopLayer.clear();
	}
	
	/////// UI Operation /////////////////////////////////
	
	/** 显示窗口 */
	public boolean show(){
		// Returns true only when the visibility actually changed. Calling show on a view that is
		// already visible returns false.
		if(!mRootGroup.isVisible()){
			mRootGroup.setVisible(true);
			return true;
		}
		return false;
	}
	/** 窗口是否显示 */
	public boolean isShow(){
		return mRootGroup.isVisible();
	}
	/** 隐藏窗口 */
	public boolean hide(){
		if(mRootGroup.isVisible()){
			mRootGroup.setVisible(false);
			return true;
		}
		return false;
	}
	/** 清除所有子节点 */
	public void clear(){
		// This removes the shade and mGrpTemp too. Layers filled afterwards through the add
		// methods are no longer attached to the root, so nothing they hold is drawn.
		mRootGroup.clear();
	}
	
	public Group getView(){
		return mRootGroup;
	}
	public Image getBackground(){
		// Fails with a message naming the concrete subclass instead of returning null.
		if(imgBg == null) throw new NullPointerException("background 为空! in the class " + getClass().getName());
		return imgBg;
	}
}
