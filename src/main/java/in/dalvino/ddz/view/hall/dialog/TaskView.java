/*
 * Builds a modal dialog that shows each unfinished task as a card in a horizontally scrolling row.
 * Each card shows the task's description, its reward amount and a progress bar. The constructor
 * first generates two FreeType bitmap fonts from only the glyphs the task texts need, then places
 * the title and scroll pane and calls buildTaskListView. For each card, createVariationPart reads
 * the task's progress from the doing-task list; once that progress reaches the task's step count,
 * the card pulses and gets the shared click listener. A click requests the award over HTTP; on
 * success the card slides away, the task id is stored as finished and saved, and a score update is
 * sent over the socket.
 */
package in.dalvino.ddz.view.hall.dialog;

import com.cybetec.ingenuity.ddz.widget.hall.JljbAnimWidget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import java.util.List;
import java.util.Set;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.TaskItem;
import mt.abc.game.model.TaskStep;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.ScaleEffectClickListener;

public class TaskView extends BaseView {
	private HorizontalGroup grpContent;
	private BitmapFont btmFontTaskDesc, btmFontTaskMoney;
	private Label.LabelStyle styleDesc, styleMoney;
	/**
	 * Created on first use in createVariationPart and then shared by every progress window.
	 */
	private Window.WindowStyle style;

	public TaskView() {
		super(AssetsHall.taskAtlas, new TextureRegion(AssetsCommon.ttureDialogBg));
		
		new CloseWidget(this);
		StringBuffer bufferTitle = new StringBuffer();
		StringBuffer bufferDesc = new StringBuffer();
		TaskItem eleItem = null;
		// The details of all tasks are joined so the generated font holds every glyph the
		// descriptions use; digits, parentheses, slash and space are added for progress labels
		// such as "(3/5)".
		for (int i = 0; i < TaskSysLogic.syslistTasks.size(); i++) {
			eleItem = TaskSysLogic.syslistTasks.get(i);
			bufferTitle.append(eleItem.getTitle());
			bufferDesc.append(eleItem.getDetail());
			eleItem = null;
		}
		btmFontTaskDesc = TextUtils.getFreeTypeBitmapFont(23, bufferDesc.toString() + "0123456789 () / ");
		btmFontTaskDesc.setColor(1.0f, 254 / 255f, 1.0f, 1.0f);
		
		// The money font needs only digits and the prefix character that buildTaskListView puts
		// before each reward amount.
		btmFontTaskMoney = TextUtils.getFreeTypeBitmapFont(20, "01234567890/() \u00d7");
		btmFontTaskMoney.setColor(Color.YELLOW);
		bufferTitle = null;
		bufferDesc = null;
		// The styles are built after setColor so the labels take the fonts' tint.
		styleDesc = new Label.LabelStyle(btmFontTaskDesc, btmFontTaskDesc.getColor());
		styleMoney = new Label.LabelStyle(btmFontTaskMoney, btmFontTaskMoney.getColor());
		
		Image imgTitle = createImage("ddz_rwbt");
		imgTitle.setPosition(Constant.Width / 2f - imgTitle.getWidth() / 2, 535);
		
		grpContent = new HorizontalGroup();
		ScrollPane scrollPane = new ScrollPane(grpContent);
		scrollPane.setSize(1200, 370);
		// The content height matches the 370-unit scroll viewport, so the cards scroll only
		// horizontally.
		grpContent.setHeight(370);
		scrollPane.setPosition(Constant.Width / 2f - scrollPane.getWidth() / 2, 130);

		addActorInContentLayer(imgTitle, scrollPane);
		addOpenAction(AnimOpenType.SwingOut);

		buildTaskListView();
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

	public void buildTaskListView() {
		Group grpItem = null;
		Image imgItemBg = null;
		Table tabItemContent = null;
		Label labDec = null, labMoney = null;
		// Clearing first lets this method be called again without duplicating cards.
		grpContent.clear();
		// A null finished set means no task is skipped.
		Set<Integer> finshTaskIds = Constant.taskStep.getFinshTaskIds();
		for (TaskItem taskItem : TaskSysLogic.syslistTasks) {
			if(finshTaskIds != null && finshTaskIds.contains(taskItem.getId())){
				continue;
			}
			grpItem = new Group();
			imgItemBg = createImage("taskBg");
			tabItemContent = new Table();
			tabItemContent.center().setY(10);
			
			labDec = new Label(taskItem.getDetail(), styleDesc);
			labMoney = new Label("\u00d7" + taskItem.getMoney(), styleMoney);
			tabItemContent.add(labDec).row();
			tabItemContent.add(labMoney).row();
			
			// Appends the progress bar and count rows below the description and money rows, and
			// may make the card clickable.
			createVariationPart(grpItem, tabItemContent,taskItem);
			
			// The background is added first so it draws beneath the text. The group takes the
			// background's size before the table is widened to match, so the rows center on the
			// card.
			grpItem.addActor(imgItemBg);
			grpItem.setSize(imgItemBg.getWidth(), imgItemBg.getHeight());
			grpItem.addActor(tabItemContent);
			tabItemContent.setSize(grpItem.getWidth(), tabItemContent.getPrefHeight());
			grpContent.addActor(grpItem);
		}
		// Setting the width to the preferred width lets the ScrollPane know how far the content
		// can scroll.
		grpContent.setWidth(grpContent.getPrefWidth());
		grpContent.padLeft(40).padRight(40).space(25);
	}

	private void createVariationPart(Group grpItem, Table table, TaskItem taskItem) {
		int intCurrentStep = 0;
		List<TaskStep.TaskDoingStepItem> doingTask = Constant.taskStep.getDoingTask();
		// Every doing item is checked, so if several share the task's id, the last match sets the
		// step.
		for (int i = 0; doingTask != null && i < doingTask.size(); i++) {
			TaskStep.TaskDoingStepItem taskDoingStepItem = doingTask.get(i);
			if (taskItem.getId() == taskDoingStepItem.getId()) {
				intCurrentStep = taskDoingStepItem.getStep();
				if(intCurrentStep >= taskItem.getStep()){
					// completed task: pulse and make it clickable to claim the award
					grpItem.setOrigin(Align.center);
					// The task id rides on the card so the shared listener can tell which task was
					// tapped.
					grpItem.setUserObject(taskItem.getId());
					grpItem.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.99f, 0.99f, 0.4f), Actions.scaleTo(1.01f, 1.01f, 0.8f))));
					grpItem.addListener(listener);
				}
			}
		}
		Image progresssBg = new Image(createDrawable("ddz_renwujdt1"));
		if(style == null)
			style = new Window.WindowStyle(btmFontTaskDesc, Color.WHITE, null);
		Image progress = new Image(createDrawable("ddz_renwujdtbg"));
		Window window = new Window("", style);
		window.setRound(false);
		// The Window acts as a clipping mask for the fill image; its width is later set to a
		// fraction of the bar's width.
		window.setSize(0, progress.getHeight());
		window.add(progress);
		float proCurrentStep = 0f;
		// Example: step 3 of 5 gives 0.6, so the fill covers 60% of the bar; step 7 of 5 gives
		// 1.4, which is clamped to 1.
		proCurrentStep = 1f * intCurrentStep / taskItem.getStep();
		proCurrentStep = proCurrentStep > 1 ?1f:proCurrentStep;
		window.setWidth(progresssBg.getWidth() * proCurrentStep);
		Group grpProgress = new Group();
		grpProgress.addActor(progresssBg);
		grpProgress.addActor(window);
		Label labPro = new Label("(" + intCurrentStep + "/" + taskItem.getStep() + ")", styleDesc);
		grpProgress.setSize(progresssBg.getWidth(), progresssBg.getHeight());
		table.add(grpProgress).row();
		table.add(labPro).row();
	}
	
	/**
	 * A single listener is shared by all completed cards; it finds the task through the clicked
	 * actor's user object.
	 */
	private ScaleEffectClickListener listener = new ScaleEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			final Actor grpContentItem = event.getListenerActor();
			// Touch is disabled so repeated taps cannot send a second claim while a request is
			// pending.
			grpContentItem.setTouchable(Touchable.disabled);
			final int taskId = (Integer)grpContentItem.getUserObject();
			ViewMgr.showLoading();
			HttpMgr.requestGetTaskAward(Constant.beanUser.getName(),taskId + "",new HttpMgr.IHttpCallBackListener() {
				@Override
				public void success(Object obj) {
					Constant.platformCommon.umengEvent("task_get_score");
					// The response is parsed as a decimal string into the award amount.
					final Long awardScore = Long.valueOf((String)obj);
					Constant.userAnalytics.bonus("task", awardScore);
					// The scene changes below are posted so they run on the render thread.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							addActorInDialogHigherLayer(new JljbAnimWidget(awardScore));
							ViewMgr.hideLoading();
							
							grpContentItem.clearActions();
							// Over 0.6 s the card slides up by its own height, waits 0.2 s, then
							// is removed and grpContent is repacked so the remaining cards close
							// the gap.
							grpContentItem.addAction(Actions.sequence(Actions.moveBy(0, grpContentItem.getHeight(), 0.6f), Actions.delay(0.2f), Actions.run(new Runnable() {
								@Override
								public void run() {
									grpContentItem.remove();
									grpContent.validate();
									grpContent.needsLayout();
									grpContent.pack();
								}
							})));
							// Recording the id makes buildTaskListView skip this task from now on;
							// the step set is then saved under the user's name.
							Constant.taskStep.getFinshTaskIds().add(taskId);
							ConfigSave.saveTaskByUserName(Constant.beanUser.getName(), Constant.taskStep);
							SocketIOMgr.emitCmd(Cmd.UpdateScore);
						}
					});
				}
				
				@Override
				public void error(Object obj) {
					ViewMgr.showToast("\u7f51\u7edc\u7e41\u5fd9\uff01" + obj);
					ViewMgr.hideLoading();
					// The item can be tapped again to retry the claim.
					grpContentItem.setTouchable(Touchable.enabled);
				}
				
				@Override
				public void cancel(Object obj) {
				}
			});
		}
	};
	
	@Override
	public void dispose() {
		// The fonts are nulled after disposal so a second dispose call skips them.
		super.dispose();
		if(btmFontTaskDesc != null){
			btmFontTaskDesc.dispose();
			btmFontTaskDesc = null;
		}
		if(btmFontTaskMoney != null){
			btmFontTaskMoney.dispose();
			btmFontTaskMoney = null;
		}
	}
}
