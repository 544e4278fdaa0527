/*
 * Runs the exchange dialog. A column of check boxes on the left picks which of several content
 * groups the central scroll pane shows: redeeming a code, the exchange history, a contact form, or
 * a list of items to exchange. One click listener dispatches every check box and button to the
 * matching HTTP request and shows the result as a toast. A successful exchange asks the socket
 * layer to refresh the score and voucher counts. Those updates arrive through execute, which is
 * registered in the constructor and unregistered in dispose. Item data is cached in a static array
 * that all instances share, and each font generated from text content is disposed when it is
 * replaced or when the view closes.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.User;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.platform.PlatformTools;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.factory.WidgetFactory;
import mt.abc.game.utils.graphic.GraphicsUtils;
import mt.abc.game.utils.imp.ICallBackTextField;

/**
 * 兑换界面
 */
public class CashView extends BaseView implements IActionExecutor{
    /**
     * Shared 25px font for the tab labels, hints and placeholders; FreeType only generates glyphs
     * for the characters passed to it in the constructor, so text outside that set has no glyphs.
     */
    private BitmapFont font;
    private CheckBox cbxMedal;
    private CheckBox cbxGiftBag;
    private CheckBox cbxRecord;
    private CheckBox cbxContact;
    //内容
    private Table grpMedal;
    private Group grpGiftBag;
    private Group grpRecord;
    private Group grpContact;
    /**
     * Shows exactly one content group at a time; changeContent swaps the widget and resets the
     * scroll position.
     */
    private ScrollPane scrollPane;
    //数值展示
    private Label labScore;
    private Label labJoinRoll;
    //---------------------我的奖牌兑换---------------------
    private BitmapFont btmFontMedal;
    /**
     * Textures built from downloaded item icons, kept here so that dispose can free them.
     */
    private List<Texture> listTexture = new ArrayList<Texture>();
    //---------------------礼包兑换---------------------
    private TextField tfCashNum;
    private ImageButton btnNumCash;
    //---------------------兑换记录---------------------
    private BitmapFont btmRecord;
    //---------------------联系信息---------------------
    private BitmapFont btmFontLinkman;
    private BitmapFont btmFontQQ;
    private BitmapFont btmFontPhone;
    private BitmapFont btmFontAddress;
    private TextField tfLinkman;
    private TextField tfQQ;
    private TextField tfPhone;
    private TextField tfAddress;
    private ImageButton btnSubmit;

    /**
     * The order matters: font must exist before the build methods run, because they use it and
     * they assign tfCashNum, btnNumCash and btnSubmit, which the listener compares against.
     */
    public CashView() {
        super(AssetsHall.cashAtlas,new TextureRegion(AssetsHall.shopCashBg));
        CloseWidget closeWidget = new CloseWidget(this);
        closeWidget.setPosition(1146, 613);
        //标题
        Image imgTitle = createImage("ddz_dhbt");
        imgTitle.setPosition(75,600);
        addActorInContentLayer(imgTitle);
        //加载所有按钮文本
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 25;
        parameter.characters= TextUtils.getCleanString("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.,暂无数据输入兑换码，即可领取奖励加载中..");
        font = TextUtils.getFreeTypeBitmapFont(parameter);
        //菜单界面
        Image imgBorder = uiImage(AssetsHall.helpAtlas.findRegion("left_border"));
        imgBorder.setHeight(536);
            /*左侧选项框*/
        cbxMedal = createCheckBox("ddz_dhjpdh1","ddz_dhjpdh2",font);
        cbxMedal.addListener(listener);
        cbxGiftBag = createCheckBox("ddz_dhlbdh1","ddz_dhlbdh2",font);
        cbxGiftBag.addListener(listener);
        cbxRecord = createCheckBox("ddz_dhdhjl1","ddz_dhdhjl2",font);
        cbxRecord.addListener(listener);
        cbxContact = createCheckBox("ddz_dhlxxx1","ddz_dhlxxx2",font);
        cbxContact.addListener(listener);
        // Only the gift-bag and record check boxes are placed in this column; topCbx can still
        // switch to the other two tabs from code.
        VerticalGroup grpContent = new VerticalGroup();
        grpContent.padTop(50);
        grpContent.space(15);
        grpContent.addActor(cbxGiftBag);
        grpContent.addActor(cbxRecord);
        imgBorder.setPosition(40,62);
        // Sized to the border's width and its own preferred height, then placed so that its top
        // edge lines up with the border's top (y = top − height).
        grpContent.setSize(imgBorder.getWidth(),grpContent.getPrefHeight());
        grpContent.setPosition(imgBorder.getX(),imgBorder.getTop() - grpContent.getHeight());
        addActorInContentLayer(imgBorder,grpContent);
        // This checked state matches grpGiftBag, which is set as the scroll pane's first widget
        // further down.
        cbxGiftBag.setChecked(true);
        cbxRecord.setChecked(false);
        cbxContact.setChecked(false);
        //数值区域
        Label.LabelStyle labelStyle = uiLabelStyle(font,new Color(254.0f/255,240.0f/255,141.0f/255,1.0f));
        labScore = new Label(Constant.beanUser.getDouSpaceScore(),labelStyle);
        labJoinRoll = new Label(Constant.beanUser.getDouSpaceQuan(),labelStyle);
        labScore.setPosition(540,610);
        labJoinRoll.setPosition(910,labScore.getY());
        addActorInContentLayer(labScore,labJoinRoll);

        //内容框
        scrollPane = new ScrollPane(null);
        scrollPane.setSize(910,510);
        // Horizontal scrolling is off and vertical scrolling is on, so tall lists scroll while
        // their width stays fixed at 910.
        scrollPane.setScrollingDisabled(true,false);
        scrollPane.setPosition(325,75);
        addActorInContentLayer(scrollPane);
        //各种内容
        grpMedal = new Table();
        grpMedal.padTop(10).padBottom(10).defaults().spaceBottom(30);
        grpMedal.add(new Label("加载中...",uiLabelStyle(font,Color.BLACK))).row();
        grpGiftBag = buildGiftBag();
        // buildRecord sends its HTTP request immediately, so the exchange history is fetched once,
        // when the dialog is created, and not again when its tab is reopened.
        grpRecord = buildRecord();
        grpContact = buildContact();
        scrollPane.setWidget(grpGiftBag);

        addOpenAction(AnimOpenType.SwingOut);
        // Routes score and voucher updates from the socket to execute for as long as the view
        // lives; dispose removes both registrations.
        SocketIOMgr.register(Cmd.UpdateScore,this);
        SocketIOMgr.register(Cmd.UpdateJiangpaiBaoMingQuan,this);
    }

    /**
     * One listener serves every check box and button and dispatches on the listener actor.
     * btnSubmit and btnNumCash are checked before the generic ImageButton branch because they are
     * ImageButtons too; every other ImageButton is an item buy button whose user object holds the
     * item id.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if(listenerActor instanceof CheckBox){
                topCbx((CheckBox) listenerActor);
            }else if(listenerActor == btnSubmit){
                submitInfo();
            }else if(listenerActor == btnNumCash){
                cashCode();
            }else if(listenerActor instanceof ImageButton){
                if(listenerActor.getUserObject() != null){
                    cashById(listenerActor.getUserObject().toString());
                }
            }
        }

        // A response code of 1 means success: task progress is counted and score and voucher
        // refreshes are requested, and their replies come back through execute. On any other code
        // the server message is shown, and if it asks for contact details the dialog switches to
        // the contact tab.
        private void cashById(String strId) {
            HttpMgr.requestCashById(Constant.beanUser.getName(), strId, new HttpMgr.IHttpCallBackListener() {
                @Override
                public void success(Object obj) {
                    JSONObject jaObj = JSONObject.parseObject(obj.toString());
                    int code = jaObj.getIntValue("code");
                    if(code == 1){
                        TaskSysLogic.taskProAdd(TaskSysLogic.兑换一次物品);
                        ViewMgr.showToast("兑换成功");
                        SocketIOMgr.emitCmd(Cmd.UpdateJiangpaiBaoMingQuan);
                        SocketIOMgr.emitCmd(Cmd.UpdateScore);
                    }else {
                        String msg = jaObj.getString("msg");
                        ViewMgr.showToast(msg);
                        if (msg.contains("填写联系方式")) {
                            topCbx(cbxContact);
                        }
                    }
                }

                @Override
                public void error(Object obj) {
                    ViewMgr.showToast("兑换失败，请重试");
                }

                @Override
                public void cancel(Object obj) {

                }
            });
        }

        // Emulates radio buttons by hand: every box is cleared and then only the target is
        // checked, so exactly one tab appears selected before its content is shown.
        private void topCbx(CheckBox cbxTarget) {
            cbxMedal.setChecked(false);
            cbxGiftBag.setChecked(false);
            cbxRecord.setChecked(false);
            cbxContact.setChecked(false);
            cbxTarget.setChecked(true);
            if(cbxTarget == cbxMedal){
                changeContent(grpMedal);
            }else if(cbxTarget == cbxGiftBag){
                changeContent(grpGiftBag);
            }else if(cbxTarget == cbxRecord){
                changeContent(grpRecord);
            }else if(cbxTarget == cbxContact){
                changeContent(grpContact);
            }
        }

        // Validates the phone first and then the QQ number, and sends nothing unless both pass.
        // The phone must be an 11-character string starting with 1 (for example 13812345678). The
        // QQ number must start with 1–9 followed by 4 to 11 digits, so 5 to 12 digits in total
        // (10001 passes, 01234 fails).
        private void submitInfo() {
            String strLinkman = tfLinkman.getText().trim();
            String strQQ = tfQQ.getText().trim();
            String strPhone = tfPhone.getText().trim();
            String strAddr = tfAddress.getText().trim();
            if(strPhone != null && strPhone.matches("^1[3|4|5|7|8]\\d{9}$")){
                if(strQQ != null && strQQ.matches("^[1-9][0-9]{4,11}")){
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("uname=").append(Constant.beanUser.getName());
                    // The name and address are URL-encoded as UTF-8 because they can hold
                    // non-ASCII text and spaces; the phone and QQ number are appended as they are,
                    // since the regexes have already checked them.
                    buffer.append("&name=").append(URLEncoder.encode(strLinkman, StandardCharsets.UTF_8));
                    buffer.append("&phone=").append(strPhone);
                    buffer.append("&address=").append(URLEncoder.encode(strAddr, StandardCharsets.UTF_8));
                    buffer.append("&qq=").append(strQQ);
                    // The loading indicator shown here is hidden in both the success and the error
                    // callback.
                    ViewMgr.showLoading();
                    HttpMgr.requestCashLinkman(TextUtils.toUTF8(buffer.toString()), new HttpMgr.IHttpCallBackListener() {
                        @Override
                        public void success(Object obj) {
                            JSONObject jaObj = JSONObject.parseObject(obj.toString());
                            int code = jaObj.getIntValue("code");
                            String msg = jaObj.getString("msg");
                            if(code == 1){
                                ViewMgr.showToast("提交成功");
                            }else {
                                ViewMgr.showToast(msg);
                            }
                            ViewMgr.hideLoading();
                        }

                        @Override
                        public void error(Object obj) {
                            ViewMgr.showToast("提交失败，请重试");
                            ViewMgr.hideLoading();
                        }

                        @Override
                        public void cancel(Object obj) {

                        }
                    });
                }else {
                    ViewMgr.showToast("请输入正确的QQ号码");
                }
            }else {
                // Appends the rejected input to the message so the user can see what was entered.
                ViewMgr.showToast(new StringBuilder("请输入正确的手机号码").append(strPhone).toString());
            }


        }

        // An empty or blank code is rejected locally. Otherwise the request carries the user name,
        // the code and a fixed channel value. This endpoint reports its result in "status" rather
        // than "code", and on success "msg" holds the name of the reward, which is shown in the
        // toast.
        private void cashCode() {
            String strNum = tfCashNum.getText().trim();
            if(strNum == null || strNum.length() == 0){
                ViewMgr.showToast("请输入正确的兑换码");
                return ;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("userName=").append(Constant.beanUser.getName());
            buffer.append("&code=").append(strNum);
            buffer.append("&channel=").append("portal");
            HttpMgr.requestCashCode(buffer.toString(), new HttpMgr.IHttpCallBackListener() {
                @Override
                public void success(Object obj) {
                    JSONObject jaObj = JSONObject.parseObject(obj.toString());
                    int status = jaObj.getIntValue("status");
                    String msg = jaObj.getString("msg");
                    if(status == 1){
                        ViewMgr.showToast(new StringBuilder("恭喜你得到了:").append(msg).toString());
                        SocketIOMgr.emitCmdForGame(Cmd.UpdateJiangpaiBaoMingQuan);
                        SocketIOMgr.emitCmdForGame(Cmd.UpdateScore);
                    }else {
                        ViewMgr.showToast(msg);
                    }
                }

                @Override
                public void error(Object obj) {
                    ViewMgr.showToast("兑换失败，请重试");
                }

                @Override
                public void cancel(Object obj) {

                }
            });
        }
    };

    /**
     * Makes sure updateLogic starts only one load. It is set before the request and reset on error
     * or cancel, so the next updateLogic call tries again.
     */
    boolean isRequestList = false;
    /**
     * Static, so once any instance has loaded the item list, later dialogs build from it without
     * another HTTP request.
     */
    static JSONArray listData;
    /**
     * Clears the loading label, adds the item rows and sets the table to its new preferred height
     * so the scroll pane can measure it.
     */
    private void updateListView() {
        grpMedal.clear();
        buildItem(listData);
        grpMedal.setHeight(grpMedal.getPrefHeight());
        isRequestList = true;
    }

    /**
     * The font is generated from the full JSON text of the list, so every character in any name or
     * detail gets a glyph. Any previous font is disposed first, because each rebuild creates a new
     * one.
     */
    private void buildItem(JSONArray listData) {
        if(btmFontMedal != null){
            btmFontMedal.dispose();
        }
        btmFontMedal = TextUtils.getFreeTypeBitmapFont(30,listData.toString());
        Label.LabelStyle style = uiLabelStyle(btmFontMedal,new Color(77.0f/255,77.0f/255,77.0f/255,1.0f));
        for(int i =0;i<listData.size();i++){
            JSONObject parseObject = JSONObject.parseObject(listData.getString(i));
            String strId = parseObject.getString("_id");
            String strDetail = parseObject.getString("detail");
            String strIcon = parseObject.getString("icon");
            String strName = parseObject.getString("name");
            buildItemFactoy(style, strId, strDetail, strIcon, strName );
        }
    }

    /**
     * Builds one item row: a placeholder icon, a centred name and detail, and an exchange button.
     * The icon bytes arrive asynchronously, and the texture is created inside postRunnable so that
     * it happens on the render thread; empty or null bytes leave the placeholder in place.
     */
    private void buildItemFactoy(Label.LabelStyle style, String strId, String strDetail, String strIcon, String strName) {
        final Image imgIcon = createImage("awardTag");
        imgIcon.setSize(96,96);
        PlatformTools.getLocalImage(strIcon, new IPlatformUtils.IByteDataCallBack() {
            @Override
            public void readyBytes(byte[] bytes,int bytesLength) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(bytes == null || bytes.length <= 0){
                            return ;
                        }
                        Texture transformTexture = GraphicsUtils.transformTexture(bytes);
                        transformTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
                        listTexture.add(transformTexture);
                        imgIcon.setDrawable(uiDrawable(transformTexture));
                    }
                });
            }
        });
        Image imgItemBg = createImage("ddz_scneirongtiao");
        Label labName = new Label(strName,style);
        Label labDetail = new Label(strDetail,style);
        ImageButton btnBuy = createImageButton("ddz_btndh1","ddz_btndh2");
        // The listener reads this id to send the exchange request for this item.
        btnBuy.setUserObject(strId);
        btnBuy.addListener(listener);
        Group tableItem = new Group();
        tableItem.setSize(imgItemBg.getWidth(),imgItemBg.getHeight());
        // The icon sits 35px from the left and is centred vertically; the button sits 30px from
        // the right edge and is also centred vertically.
        imgIcon.setPosition(35,tableItem.getHeight() / 2 - imgIcon.getHeight() / 2);
        btnBuy.setPosition(tableItem.getWidth() - 30 - btnBuy.getWidth(),tableItem.getHeight() / 2 - btnBuy.getHeight() / 2);
        // The text width is what remains between the icon and the button. For example, with a
        // 900px background, a 96px icon, a 150px button and the 35px icon offset: 900 − 96 − 150 −
        // 35 − 30 = 589.
        float width = imgItemBg.getWidth() - imgIcon.getWidth() - btnBuy.getWidth() - imgIcon.getX() - 30;
        labName.setWidth(width);
        labName.setAlignment(Align.center);
        labDetail.setWidth(width);
        labDetail.setAlignment(Align.center);
        // The name sits 5px above the row's middle and the detail 5px below it, so the two lines
        // don't overlap.
        labName.setPosition(imgIcon.getRight(),imgItemBg.getHeight() / 2 + 5);
        labDetail.setPosition(imgIcon.getRight(),imgItemBg.getHeight() / 2 - 5 - labDetail.getHeight());
        tableItem.addActor(imgItemBg);
        tableItem.addActor(imgIcon);
        tableItem.addActor(labName);
        tableItem.addActor(labDetail);
        tableItem.addActor(btnBuy);
        grpMedal.add(tableItem).row();
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        if(!isRequestList){
            isRequestList = true;
            if(listData != null){
                updateListView();
            }else {
                HttpMgr.requestCashList(new HttpMgr.IHttpCallBackListener() {
                    @Override
                    public void success(Object obj) {
                        JSONObject jaObj = JSONObject.parseObject(obj.toString());
                        // The cache is filled before the rebuild is posted, so updateListView
                        // reads the array that was just parsed.
                        listData = JSONArray.parseArray(jaObj.getString("msg"));
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                updateListView();
                            }
                        });
                    }

                    @Override
                    public void error(Object obj) {
                        isRequestList = false;
                        Gdx.app.error("request cash list fail",obj.toString());
                    }

                    @Override
                    public void cancel(Object obj) {
                        isRequestList = false;
                    }
                });
            }
        }
    }

    //-------------------逻辑
    private void changeContent(Group grpTarget) {
        if(scrollPane.getWidget() == grpTarget){
            return ;
        }
        scrollPane.setWidget(grpTarget);
        scrollPane.setScrollY(0.0f);
    }

    /**
     * Builds the code-redemption tab: a hint, a 610px input field with 30px of padding on each
     * side inside its background, and the button that triggers cashCode.
     */
    private Group buildGiftBag(){
        Table table = new Table();
        Label labHint = new Label("输入兑换码，即可领取奖励",uiLabelStyle(font,new Color(Color.BLACK)));
        TextField.TextFieldStyle fieldStyle = uiTextFieldStyle(font,Color.BLACK,null,null,createDrawable("inputBg"));
        fieldStyle.background.setLeftWidth(30);
        fieldStyle.background.setRightWidth(30);
        tfCashNum = WidgetFactory.createTextField(fieldStyle,60,"兑换码","*.,暂无数据输入兑换码，即可领取奖励加载中..",false,null);
        tfCashNum.setWidth(610);
        btnNumCash = createImageButton("ddz_btndh1","ddz_btndh2");
        btnNumCash.addListener(listener);
        table.add(labHint).spaceBottom(20).row();
        table.add(tfCashNum).width(610).spaceBottom(40).row();
        table.add(btnNumCash).row();
        return table;
    }

    /**
     * Builds the history table: a header image spanning four columns, then a placeholder label
     * that stays only if no records arrive. The request starts here, and its rows are added later
     * on the render thread.
     */
    private Group buildRecord(){
        Table table = new Table();
        table.center().top();
        Image imgTableHeader = createImage("textcontent");
        table.add(imgTableHeader).colspan(4).row();
        final Label labDefault = new Label("暂无数据",uiLabelStyle(font,Color.BLACK));
        table.add(labDefault).colspan(4).spaceTop(10).row();
        HttpMgr.requestCashRecord(Constant.beanUser.getName(), new HttpMgr.IHttpCallBackListener() {
            @Override
            public void success(Object obj) {
                final JSONObject jaObj = JSONObject.parseObject(obj.toString());
                int code = jaObj.getIntValue("code");
                final JSONArray listData = JSONArray.parseArray(jaObj.getString("msg"));
                if(code == 1){
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            buildItem(table,jaObj,listData);
                        }
                    });
                }else {
                    ViewMgr.showToast("获取失败！稍后再试");
                }

            }

            // Returns without change for an empty list, so the placeholder stays. Otherwise it
            // removes the placeholder and builds a font whose glyphs come from the whole response
            // text plus digits and both status words. Each record becomes one row of number (i +
            // 1), item name, date and status.
            private void buildItem(Table table, JSONObject jaObj, JSONArray listData) {
                if(listData.size() <= 0){
                    return;
                }else {
                    labDefault.remove();
                }
                if(btmRecord != null){
                    btmRecord.dispose();
                }
                btmRecord = TextUtils.getFreeTypeBitmapFont(25,new StringBuilder(jaObj.toString()).append("0123456789.0 已兑换，处理中").toString());
                Label.LabelStyle uiLabelStyle = uiLabelStyle(btmRecord,new Color(77.0f/255,77.0f/255,77.0f/255,1.0f));
                for(int i=0;i<listData.size();i++){
                    JSONObject parseObject = JSONObject.parseObject(listData.getString(i));
                    String strName = parseObject.getJSONObject("exchangeitem").getString("name");
                    String strDate = parseObject.getString("date");
                    boolean isDeal = parseObject.getBooleanValue("isDeal");
                    Label labNo = new Label(new StringBuilder().append(i + 1).toString(),uiLabelStyle);
                    Label labName = new Label(strName,uiLabelStyle);
                    Label labDate = new Label(strDate,uiLabelStyle);
                    // isDeal selects the status text and colour: true gives the finished text in
                    // black, false the pending text in red.
                    Label labStatus = new Label((isDeal ? "已兑换":"处理中"),uiLabelStyle);
                    labStatus.setColor(isDeal ? Color.BLACK : Color.RED);
                    labNo.setAlignment(Align.center);
                    labName.setAlignment(Align.center);
                    labDate.setAlignment(Align.center);
                    labStatus.setAlignment(Align.center);
                    table.add(labNo).width(100);
                    table.add(labName).width(260).spaceTop(10);
                    table.add(labDate).width(360).spaceTop(10);
                    table.add(labStatus).expandX().spaceTop(10).row();
                }
            }

            @Override
            public void error(Object obj) {
                ViewMgr.showToast("获取失败！稍后再试");
            }

            @Override
            public void cancel(Object obj) {

            }
        });
        // The size is taken here, from the header and placeholder, and the height is raised to at
        // least the scroll pane's 510px so the table fills the view.
        float prefHeight = table.getPrefHeight();
        table.setSize(910,prefHeight < scrollPane.getHeight() ? scrollPane.getHeight() : prefHeight);
        return table;
    }

    /**
     * Builds the contact form. Each field gets its own font, generated from the characters of its
     * placeholder plus any allowed characters. The name and address fields take free text, so
     * their callbacks build a new font that covers the entered content.
     */
    private Group buildContact(){
        Table table = new Table();
        table.defaults().space(5);
        //加载所有按钮文本
        btmFontLinkman = TextUtils.getFreeTypeBitmapFont(30,"联系人");
        btmFontQQ = TextUtils.getFreeTypeBitmapFont(30,"QQ号码0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.输入账号密码旧新确认");
        btmFontPhone = TextUtils.getFreeTypeBitmapFont(30,"手机号码0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.输入账号密码旧新确认");
        btmFontAddress = TextUtils.getFreeTypeBitmapFont(30,"联系地址");
        TextField.TextFieldStyle styleLinkman = uiTextFieldStyle(btmFontLinkman,Color.BLACK,null,null,createDrawable("inputBg"));
        styleLinkman.background.setLeftWidth(50);
        TextField.TextFieldStyle styleQQ = uiTextFieldStyle(btmFontQQ,Color.BLACK,null,null,createDrawable("inputBg"));
        styleQQ.background.setLeftWidth(50);
        TextField.TextFieldStyle stylePhone = uiTextFieldStyle(btmFontPhone,Color.BLACK,null,null,createDrawable("inputBg"));
        stylePhone.background.setLeftWidth(50);
        TextField.TextFieldStyle styleAddress = uiTextFieldStyle(btmFontAddress,Color.BLACK,null,null,createDrawable("inputBg"));
        styleAddress.background.setLeftWidth(50);
        String strFilter = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.输入账号密码旧新确认";
        // When the text is changed, this callback runs on the render thread. It reads the content
        // from the field's name, disposes the old font and builds one covering the placeholder
        // plus that content. It then installs a fresh style (its 50px left padding is applied
        // again because the style is new) and puts the text back.
        tfLinkman = WidgetFactory.createTextField(styleLinkman,25,"联系人","",false, new ICallBackTextField() {
            @Override
            public void doThing(final TextField textField) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String strContent = textField.getName();
                        btmFontLinkman.dispose();
                        btmFontLinkman = TextUtils.getFreeTypeBitmapFont(30,new StringBuilder("联系人").append(strContent).toString());
                        textField.setStyle(uiTextFieldStyle(btmFontLinkman,Color.BLACK,null,null,createDrawable("inputBg")));
                        textField.getStyle().background.setLeftWidth(50);
                        textField.setText(strContent);
                    }
                });
            }
        });
        // The QQ and phone fields have no change callback; their fonts already include digits,
        // letters and the placeholder text.
        tfQQ = WidgetFactory.createTextField(styleQQ,"QQ号码",new StringBuilder("QQ号码").append(strFilter).toString(),false,null);
        tfPhone = WidgetFactory.createTextField(stylePhone,"手机号码",new StringBuilder("手机号码").append(strFilter).toString(),false,null);
        tfAddress = WidgetFactory.createTextField(styleAddress,25,"联系地址","",false, new ICallBackTextField() {
            @Override
            public void doThing(final TextField textField) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String strContent = textField.getName();
                        btmFontAddress.dispose();
                        btmFontAddress = TextUtils.getFreeTypeBitmapFont(30,new StringBuilder("联系地址").append(strContent).toString());
                        textField.setStyle(uiTextFieldStyle(btmFontAddress,Color.BLACK,null,null,createDrawable("inputBg")));
                        textField.getStyle().background.setLeftWidth(50);
                        textField.setText(strContent);
                    }
                });
            }
        });
        btnSubmit = createImageButton("ddz_dhbtntj1","ddz_dhbtntj2");
        btnSubmit.addListener(listener);
        table.add(tfLinkman).width(610).row();
        table.add(tfQQ).width(610).row();
        table.add(tfPhone).width(610).row();
        table.add(tfAddress).width(610).row();
        table.add(btnSubmit);
        // The table is set to its preferred size so the scroll pane can lay it out.
        table.setSize(table.getPrefWidth(),table.getPrefHeight());
        return table;
    }

    //-------------------常规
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
        if(font != null){
            font.dispose();
            font = null;
        }
        if(btmFontAddress != null){
            btmFontAddress.dispose();
            btmFontAddress = null;
        }
        if(btmFontLinkman != null){
            btmFontLinkman.dispose();
            btmFontLinkman = null;
        }
        if(btmFontPhone != null){
            btmFontPhone.dispose();
            btmFontPhone = null;
        }
        if(btmFontQQ != null){
            btmFontQQ.dispose();
            btmFontQQ = null;
        }
        if(btmRecord != null){
            btmRecord.dispose();
            btmRecord = null;
        }
        if(btmFontMedal != null){
            btmFontMedal.dispose();
            btmFontMedal = null;
        }
        Iterator<Texture> iterator = listTexture.iterator();
        while(iterator.hasNext()){
            Texture next = iterator.next();
            next.dispose();
            iterator.remove();
        }
        SocketIOMgr.unregister(Cmd.UpdateScore,this);
        SocketIOMgr.unregister(Cmd.UpdateJiangpaiBaoMingQuan, this);
    }

    @Override
    public void execute(Action action) throws Exception {
        int what = action.what;
        if(what == Cmd.UpdateScore){
            executeUpdateScore(action.jaData);
        }else if(what == Cmd.UpdateJiangpaiBaoMingQuan){
            executeJpJuan(action.jaData);
        }
    }

    /**
     * Reads the medal count from array index 1 and the voucher count from index 3. For example,
     * [x, 5, y, 2] sets the medals to 5 and the vouchers to 2. Only the voucher label on screen is
     * refreshed.
     */
    private void executeJpJuan(JSONArray jaData){
        int numJiangPai = jaData.getIntValue(1);
        int numJuan = jaData.getIntValue(3);
        User beanUser = Constant.beanUser;
        beanUser.setJiangPai(numJiangPai);
        beanUser.setQuan(numJuan);
        labJoinRoll.setText(beanUser.getDouSpaceQuan());
    }

    /**
     * Reads the score as a long from array index 1, stores it on the shared user and refreshes the
     * score label from the user's formatted value.
     */
    private void executeUpdateScore(JSONArray jaData){
        long score = jaData.getLongValue(1);
        User beanUser = Constant.beanUser;
        beanUser.setScore(score);
        labScore.setText(beanUser.getDouSpaceScore());
    }
}
