/*
 * Owns the one Stage and switches between login, hall and room views in response to socket
 * commands. show builds the stage, registers this class as executor for its commands, routes input
 * and triggers the login command locally. execute hands view commands to toViewPrepare, which
 * disposes the current view and then either shows a loading view or builds the next one. render
 * draws the stage and, once per hall visit, fetches the user's completed task ids over HTTP.
 */
package in.dalvino.ddz;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import in.dalvino.ddz.view.HallView;
import in.dalvino.ddz.view.LoadingView;
import in.dalvino.ddz.view.LoginView;
import in.dalvino.ddz.view.RoomView;

import java.util.List;
import java.util.Set;

import mt.abc.game.ViewMgr;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.utils.LogFast;

public class MtGdxScreen extends ScreenAdapter implements IActionExecutor {

	public static final boolean isTest = false;
	private Stage gdxStage;
	private BaseView curView;
	private LoadingView loadingView;
	private boolean isInitTasked = false;

	public static boolean isShowWebMoreGame = false;

	@Override
	public void show() {
		super.show();
		// The stage must exist before ViewMgr.register and bindingInputProcessor, which both use
		// it.
		gdxStage = new Stage(new StretchViewport(Constant.Width, Constant.Height));
		// 注册view管理器
		ViewMgr.register(gdxStage);
		// socket 注册
		SocketIOMgr.register(Cmd.ClientLogin, this);// 显示登录
		SocketIOMgr.register(Cmd.ClientHall, this);// 显示大厅
		SocketIOMgr.register(Cmd.ClientRoom, this);// 显示房间
		// 在线人数注册
		SocketIOMgr.register(Cmd.Population, this);// 在线人数
		SocketIOMgr.register(Cmd.SystemMsg, this);
		bindingInputProcessor();

		// 初始化
		SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientLogin, 1);// 显示登录框
	}

	// 绑定输入处理器
	private void bindingInputProcessor() {
		Gdx.input.setCatchBackKey(true);// 捕捉返回键
		InputAdapter inputAdapter = new InputAdapter() {
			public boolean keyDown(int keycode) {
				boolean isIntercept = false;// 是否拦截事件
				if (keycode == Keys.BACK && !isShowWebMoreGame) {
					ViewMgr.showQuitDialog();
					isIntercept = true;
				}
				return isIntercept;
			}
		};
		// The adapter runs before the stage, so back is consumed here unless isShowWebMoreGame is
		// set. Every other key returns false and reaches the stage.
		InputMultiplexer inputMultiplexer = new InputMultiplexer(inputAdapter, gdxStage);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (gdxStage != null) {
			gdxStage.act();
			gdxStage.draw();
		}

		// The flag is set before the request so later frames do not resend it. A null result or an
		// error clears it, so the next hall frame retries. Entering login or room also clears it,
		// so the next hall visit fetches again.
		if (curView instanceof HallView && !isInitTasked) {
			isInitTasked = true;
			HttpMgr.requestGetCompleteTaskByUserName(Constant.beanUser.getName(), new HttpMgr.IHttpCallBackListener() {
				@Override
				public void success(Object obj) {
					LogFast.info("Http 请求完成任务列表", obj);
					if (obj == null) {
						isInitTasked = false;
						return;
					}

					List<Integer> tempList = JSONArray.parseArray(obj.toString(), int.class);
					// A non-empty result is merged into the finished task ids and saved under the
					// user name; an empty list changes nothing.
					if (tempList.size() > 0) {
						Set<Integer> result = Constant.taskStep.getFinshTaskIds();
						result.addAll(tempList);
						// 保存
						ConfigSave.saveTaskByUserName(Constant.beanUser.getName(), Constant.taskStep);
					}
				}

				@Override
				public void error(Object obj) {
					isInitTasked = false;
				}

				@Override
				public void cancel(Object obj) {
				}
			});
		}

	}

	@Override
	public void resize(int width, int height) {
		gdxStage.getViewport().update(width, height);
		super.resize(width, height);
	}

	@Override
	public void dispose() {
		super.dispose();
		// 注销socket注册
		SocketIOMgr.unregister(Cmd.ClientLogin, this);
		SocketIOMgr.unregister(Cmd.ClientHall, this);
		SocketIOMgr.unregister(Cmd.ClientRoom, this);
		// 在线人数注销
		SocketIOMgr.unregister(Cmd.Population, this);
		SocketIOMgr.unregister(Cmd.SystemMsg, this);
		// 释放加载的素材
		LoadingView.ASSET_MANAGER.dispose();

		if (curView != null) {
			curView.dispose();
			curView = null;
		}
		if (gdxStage != null) {
			gdxStage.dispose();// 自动清理stage所包含的Actor
			gdxStage = null;
		}
	}

	@Override
	public void execute(Action action) throws Exception {
		int what = action.what;
		JSONArray jaData = action.jaData;// 参数数组

		switch (what) {
		case Cmd.ClientLogin:
		case Cmd.ClientHall:
		case Cmd.ClientRoom:
			toViewPrepare(what, jaData);
			break;
		case Cmd.Population: {// 在线人数
			// The online count comes from index 1 and is taken only when the data has at least two
			// entries.
			if (jaData!=null&&jaData.size()>=2){
				Constant.onlineNum = jaData.getLong(1);
			}

		}
			break;
		}

	}

	private void toViewPrepare(int cmdId, JSONArray jaData) {
		// 关闭当前界面
		if (curView != null) {
			curView.dispose();
			curView = null;
		}

		// A value of 1 at index 1 only puts up a LoadingView for this command and returns. The old
		// view is already disposed, so the loading view stays alone until a later view command
		// without that value removes it.
		if (jaData != null && jaData.getInteger(1) == 1) {
			loadingView = new LoadingView(cmdId);
			gdxStage.addActor(loadingView.getView());
			return;
		}

		// 关闭
		if (loadingView != null) {
			loadingView.getView().remove();
			loadingView = null;
		}
		switch (cmdId) {
		case Cmd.ClientLogin:// 显示登录
			curView = new LoginView();
			isInitTasked = false;
			break;
		case Cmd.ClientHall:// 显示大厅
			curView = new HallView();
			break;
		case Cmd.ClientRoom: {// 显示房间
			curView = new RoomView();
			isInitTasked = false;
		}
		}
		// show runs before the view is attached to the stage.
		curView.show();
		gdxStage.addActor(curView.getView());
	}
}
