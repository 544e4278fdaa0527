/*
 * Single-method handler for one Action; any exception passes to the caller.
 */
package mt.abc.game.net.imp;

import mt.abc.game.net.bean.Action;

/**
 * 处理一条服务器(或本地)命令, 在渲染线程调用
 */
public interface IActionExecutor {
	void execute(Action action) throws Exception;
}
