/*
 * Sends the game's HTTP calls for account changes, rankings, tasks, login rewards, prize exchange
 * and the match list. Each public method assembles a URL and, for POST calls, a form-style body,
 * then calls buildRequest, which fills one shared libGDX HttpRequestBuilder, and hands the result
 * to sendHttpRequest. That method sends the request asynchronously through Gdx.net and reports
 * back through an IHttpCallBackListener: success with the body text for status 200, error for any
 * other status or a transport failure, and cancel when the request is cancelled. Methods return at
 * once; results arrive only through the callback.
 */
package mt.abc.game.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.net.HttpRequestBuilder;

import mt.abc.game.config.Constant;

public class HttpMgr {

	/**
	 * Base for the account, ranking, task and login-reward calls; callers append a path name
	 * straight after it, so its trailing slash must stay.
	 */
	private static final String urlCommon = "http://203.0.113.10:8200/";
	public static final String avatarURL = "http://cdn.game.example/newavatar/";
	public static final String updateAvatarReady = "http://203.0.113.20:8080/epay/GetInputAvatar";
	/**
	 * Base for the exchange calls, which add /uinfo, /records or a query string; requestCashCode
	 * posts to urlCashCommon2 instead.
	 */
	private static final String urlCashCommon1 = "http://pay.game.example:8081/0.3/exchange";
	private static final String urlCashCommon2 = "http://203.0.113.10:7001/duiHuan";
	private static final String urlCashList = "http://pay.game.example:8081/0.3/exchange/list";

	private static final String urlMatchList = "http://203.0.113.10:7001/getRaces?game=newddz";

	/**
	 * sendHttpRequest calls exactly one of these methods per request, and in this file the Object
	 * passed is always a String.
	 */
	public static interface IHttpCallBackListener {

		public void success(Object data);

		public void error(Object msg);

		public void cancel(Object cancel);
	}

	/**
	 * name is spliced into the path by requestUpdateUserInfo; for example, Nickname gives
	 * modifyNickname.
	 */
	public enum UserInfoType {
		Avatar("Avatar"), Pwd("Pwd"), Sex("Sex"), Nickname("Nickname");
		public String name;

		private UserInfoType(String n) {
			name = n;
		}
	}

	/**
	 * Shared by every request method: buildRequest starts a new request on it each time and build
	 * hands that request out, so one build must finish before the next begins.
	 */
	private static HttpRequestBuilder builder = new HttpRequestBuilder();

	/**
	 * Every URL passes through Constant.serverUrl first, and every request gets a 3000 ms timeout.
	 * A body is set only when content is non-null and not blank, so null, empty or whitespace-only
	 * content sends no body.
	 */
	private static HttpRequest buildRequest(String url, String httpMethod, String content) {
		builder.newRequest().url(Constant.serverUrl(url)).method(httpMethod).timeout(3000);
		if (content != null && content.trim().length() != 0) {
			builder.content(content);
		}
		return builder.build();
	}

	/**
	 * 请求兑奖联系人
	 * *
	 * @param query
	 * @param callBack
	 */
	public static void requestCashLinkman(String query, final IHttpCallBackListener callBack) {
		// query is appended as given after /uinfo?, so it must already be a formatted and encoded
		// query string.
		String url = new StringBuilder(urlCashCommon1)
				.append("/uinfo?")
				.append(query).toString();
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}

	/**
	 * 请求取得兑奖记录
	 * 
	 * @param name
	 */
	public static void requestCashRecord(String name, final IHttpCallBackListener callBack) {
		String url = new StringBuilder(urlCashCommon1)
				.append("/records?uname=").append(name).toString();
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}

	/**
	 * 请求兑换礼品
	 * 
	 * @param paramValue
	 * @param callBack
	 */
	public static void requestCashCode(String paramValue, final IHttpCallBackListener callBack) {
		String url = urlCashCommon2;

		// paramValue is sent unchanged as the POST body; a blank value means no body is sent.
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.POST, paramValue);
		sendHttpRequest(callBack, httpRequest);
	}

	public static void requestCashList(final IHttpCallBackListener callBack) {
		String url = urlCashList;
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}

	/**
	 * 请求兑换某个商品
	 * 
	 * @param strId
	 *            哪个商品
	 * @param callBack
	 */
	public static void requestCashById(String uname, String strId, final IHttpCallBackListener callBack) {
		// Unlike the other exchange calls, this one puts its query directly onto the base, with no
		// extra path.
		String url = urlCashCommon1 + "?uname=" + uname + "&id=" + strId;
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}

	/**
	 * 请求获取比赛列表
	 * 
	 * @param callBack
	 */
	public static void requestMatchList(final IHttpCallBackListener callBack) {
		String url = urlMatchList;
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}

	/**
	 * 请求修改头像
	 * 
	 * @param callBack
	 */
	public static void requestUpdataAvatar(final IHttpCallBackListener callBack) {
		String url = updateAvatarReady;
		HttpRequest httpRequest = buildRequest(url, Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}

	public static void requestUpdateUserInfo(UserInfoType type, String p, final IHttpCallBackListener callBack) {
		// p is the raw query placed after the question mark; for example, type Sex gives a path
		// ending in modifySex?.
		String url = new StringBuilder(urlCommon)
				.append("modify")
				.append(type.name).append("?").append(p).toString();
		HttpRequest httpRequest = buildRequest(url,Net.HttpMethods.GET, null);
		sendHttpRequest(callBack, httpRequest);
	}
	
	/**
	 * get金币or等级 排行榜信息
	 * @param isLevelRanking
	 * @param callBack
	 */
	public static void requestGetRanking(boolean isLevelRanking,final IHttpCallBackListener callBack){
		StringBuilder builder=new StringBuilder();

		// true picks the level-ranking path and false the score-ranking path; the body always asks
		// for page 1 with 50 entries.
		String url=builder.append(urlCommon).append(isLevelRanking? "getLevelRanking" : "getScoreRanking").toString();
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST,"page=1&size=50");
		sendHttpRequest(callBack, httpRequest);
	}
	
	/**
	 * 获取新手任务或者完全体任务信息	
	 * @param userName
	 * @param callBack
	 */
	public static void requestGetCompleteTaskByUserName(String userName,final IHttpCallBackListener callBack){
		String url =urlCommon+"getCompleteTasks";
		StringBuilder builder=new StringBuilder();
		builder.append("username=").append(userName);
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST,builder.toString());
		sendHttpRequest(callBack, httpRequest);
		
	}
	public static void requestGetTaskAward(String userName,String taskID,final IHttpCallBackListener callBack){
		String url =urlCommon+"completeTask";
		StringBuilder builder=new StringBuilder();
		builder.append("username=").append(userName);
		builder.append("&taskId=").append(taskID);
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST, builder.toString());
		sendHttpRequest(callBack, httpRequest);
	}
	
	/**绑定信息
	 * @param oldUserName
	 * @param newUserName
	 * @param newPwd
	 * @param callBack
	 */
	public static void requestBindUser(String oldUserName,String newUserName,String newPwd,String oldPwd,final IHttpCallBackListener callBack){
		String url =urlCommon+"modifyUser";
		StringBuffer builder=new StringBuffer();
		builder.append("username=").append(oldUserName);
		builder.append("&newUsername=").append(newUserName);
		// oldPwd goes into pwd and newPwd into newPwd; the signature lists newPwd before oldPwd,
		// so callers must keep that order.
		builder.append("&pwd=").append(oldPwd);
		builder.append("&newPwd=").append(newPwd);
		builder.append("&game=").append("ddz");
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST, builder.toString());
		sendHttpRequest(callBack, httpRequest);
	}
	
	/**
	 * 确认领取登陆奖励
	 * @param userName
	 * @param pwd
	 * @param callBack
	 */
	public static void requestGetComLoginAward(String userName,String pwd,final IHttpCallBackListener callBack){
		StringBuffer builder=new StringBuffer();
		// Both login-reward calls use the key userName, while the task and random-user calls use
		// username.
		builder.append("userName=").append(userName);
		builder.append("&pwd=").append(pwd);
		builder.append("&game=").append("ddz");
		String url =urlCommon+"getComLoginAward";
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST, builder.toString());
		sendHttpRequest(callBack, httpRequest);
		
	}

	/**
	 * 获取是否满足领取登陆奖励的条件
	 * @param userName
	 * @param pwd
	 * @param callBack
	 */
	public static void requestGetLoginAwardTime(String userName,String pwd,final IHttpCallBackListener callBack){
		
		StringBuffer builder=new StringBuffer();
		builder.append("userName=").append(userName);
		builder.append("&pwd=").append(pwd);
		builder.append("&game=").append("ddz");
		String url =urlCommon+"getComLoginAwardTime";
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST, builder.toString());
		sendHttpRequest(callBack, httpRequest);
		
	}
	
	/**
	 * 是否随机用户
	 * @param userName
	 * @param callBack
	 */
	public static void requestIsRandUser(String userName ,final IHttpCallBackListener callBack){
		String url =urlCommon+"isRandUser";
		StringBuilder builder=new StringBuilder();
		builder.append("username=").append(userName);
		HttpRequest httpRequest=buildRequest(url, Net.HttpMethods.POST,builder.toString());
		sendHttpRequest(callBack, httpRequest);
	}
	
	/**
	 * libGDX invokes these listener methods from its network code rather than the render thread,
	 * so each callBack method runs there too; callBack must be non-null.
	 */
	private static void sendHttpRequest(final IHttpCallBackListener callBack, HttpRequest httpRequest) {
		Gdx.net.sendHttpRequest(httpRequest, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				int statusCode = httpResponse.getStatus().getStatusCode();
				// Only exactly 200 counts as success; 204 or 302, for example, goes to error with
				// a message made of a fixed prefix, the code and the body text.
				if (statusCode == 200) {
					callBack.success(httpResponse.getResultAsString());
				} else {
					callBack.error("请求失败(状态码异常)" + statusCode + "    " + httpResponse.getResultAsString());
				}
			}

			@Override
			public void failed(Throwable t) {
				// A transport failure passes only the exception message, which may be null.
				callBack.error(t.getMessage());
			}

			@Override
			public void cancelled() {
				callBack.cancel("取消");
			}
		});
	}

}
