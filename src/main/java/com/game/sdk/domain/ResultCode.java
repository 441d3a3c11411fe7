/*
 * Mutable holder that instance methods fill from different server response shapes. Each method
 * writes only the public fields it reads, usually code and message, into this same object, so
 * fields from an earlier call on one instance stay until overwritten. Most methods use isNull plus
 * getInt or getString, default code to 1 and strings to "", and catch JSONException by printing
 * it, so fields assigned before the failing read keep their new values. ForGetJson and loginPopup
 * are static. They return separate beans and leave this object alone.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface,Serializable{

	public int code;
	public String message;
	public String username;
	public String mobile;
	public String id;
	public String linkUrl;
	public String title;
	public String content;
	public String imageUrl;
	public String status;
	private final static String TAG = "-----ResultCode-----";
	/**
	 * No method in this class assigns gameUserList, the yxfUserInfo field, data, id, linkUrl,
	 * title, content or imageUrl.
	 */
	public List<YxfUserInfo> yxfUserList;
	public List<GameUserInfo> gameUserList;
	public YxfUserInfo yxfUserInfo;
	public String latestVersion;
	public String method;
	public String url;
	public String data;
	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public void parseJson(JSONObject jobj) {

	}
	/**
	 * 快速修改账号密码
	 * @param jsonObj
	 */
	public void getQuickAccountPwd(JSONObject jsonObj) {
		try {

			// isNull is true for an absent key and for an explicit JSON null, so either case gives
			// code 1 and empty strings. getInt accepts a numeric string, so "code":"0" reads as 0.
			// A non-numeric code throws, and the fields after it are left unchanged.
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			username = jsonObj.isNull("username") ? "" : jsonObj.getString("username");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 用户游戏列表
	 * @param jsonObj
	 */
	public void getUserGameInfo(JSONObject jsonObj) {
		try {
			LogUtil.getInstance(TAG).d("getUserGameInfo--------- json = " + jsonObj);
			// Only code and message are read here; no game list is parsed.
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public static ForgetPasswdBean ForGetJson(JSONObject jsonObj){
		LogUtil.getInstance(TAG).d("ForGetJson--------- json = " + jsonObj);
		ForgetPasswdBean forgetPasswdBean = new ForgetPasswdBean();
		// optString turns missing keys into "", popupWindowType defaults to 0, and code defaults
		// to 1, matching the instance parsers.
		forgetPasswdBean.setCode(jsonObj.optInt("code", 1));
		forgetPasswdBean.setEmail(jsonObj.optString("email"));
		forgetPasswdBean.setUserid(jsonObj.optString("userid"));
		forgetPasswdBean.setMobile(jsonObj.optString("mobile"));
		forgetPasswdBean.setUsername(jsonObj.optString("username"));
		forgetPasswdBean.setMessage(jsonObj.optString("message"));
		forgetPasswdBean.setPopupWindow(jsonObj.optString("popupWindow"));
		forgetPasswdBean.setPopupWindowType(jsonObj.optInt("popupWindowType"));
		return forgetPasswdBean;
	}
	/**
	 * 发送了短信验证码
	 * @param jsonObj
	 */
	public void getMobileSms(JSONObject jsonObj) {
		try {

			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			mobile = jsonObj.isNull("mobile") ? "" : jsonObj.getString("mobile");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 输入验证码
	 * @param jsonObj
	 */
	public void getPwdSms(JSONObject jsonObj) {
		try {

			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			mobile = jsonObj.isNull("mobile") ? "" : jsonObj.getString("mobile");
			username = jsonObj.isNull("username") ? "" : jsonObj.getString("username");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 匿名快速登录
	 * @param jsonObj
	 */
	public void quickResult(JSONObject jsonObj) {
		try {

			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			LogUtil.getInstance(TAG).d("quickResult--------- json = " + jsonObj);
			// A nonzero code returns right after code and message are set, so yxfUserList keeps
			// its previous value, which may be null.
			if (code != 0) {
				return;
			} else {

				JSONObject data = jsonObj.optJSONObject("data");
				if (data != null) {

					// getJSONObject throws if membersLoginVo is absent. The catch then leaves
					// yxfUserList unchanged, because the list is only created after this line.
					JSONObject membersLoginVo = data.getJSONObject("membersLoginVo");

					String token = data.optString("token");

					// Each successful call replaces the list with a new one holding exactly this
					// one user.
					yxfUserList = new ArrayList<YxfUserInfo>();
					// This local variable shadows the yxfUserInfo field, so the field is not
					// assigned here.
					YxfUserInfo yxfUserInfo = new YxfUserInfo();
					
					yxfUserInfo.email = membersLoginVo.isNull("email") ? "":membersLoginVo.getString("email");
					yxfUserInfo.flag = membersLoginVo.isNull("flag") ? "":membersLoginVo.getString("flag");
					yxfUserInfo.gameid = membersLoginVo.isNull("gameid") ? "":membersLoginVo.getString("gameid");
					yxfUserInfo.uid = membersLoginVo.isNull("id") ? "":membersLoginVo.getString("id");
					// memkey takes the token from the outer data object, not from membersLoginVo.
					yxfUserInfo.memkey = token;
					yxfUserInfo.mobile = membersLoginVo.isNull("mobile") ? "":membersLoginVo.getString("mobile");
					yxfUserInfo.nickname = membersLoginVo.isNull("nickname") ? "":membersLoginVo.getString("nickname");
					yxfUserInfo.password = membersLoginVo.isNull("password") ? "":membersLoginVo.getString("password");
					yxfUserInfo.username = membersLoginVo.isNull("username") ? "":membersLoginVo.getString("username");
					yxfUserList.add(yxfUserInfo);

					for (int i = 0; i < yxfUserList.size(); i++) {
						LogUtil.getInstance(TAG).d("quickResult---yxfUserList = " + yxfUserList.get(i).username);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 手机修改账号密码
	 * @param jsonObj
	 */
	public void getPwdByPhone(JSONObject jsonObj) {
		try {
			
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 邮箱修改账号密码
	 * @param jsonObj
	 */
	public void getPwdByEmail(JSONObject jsonObj) {
		try {
			
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 提交实名
	 * @param jsonObj
	 */
	public void submitIdentity(JSONObject jsonObj) {
		try {
			
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 查看红点状态
	 * @param jsonObj
	 */
	public void getRedPoint(JSONObject jsonObj) {
		try {
			LogUtil.getInstance(TAG).d("getRedPoint--------- json = " + jsonObj);
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			// status is kept as a string; a numeric value in the response comes through getString
			// in its text form.
			status = jsonObj.isNull("status") ? "" : jsonObj.getString("status");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 上传游戏点击数据
	 * @param jsonObj
	 */
	public void uploadClickData(JSONObject jsonObj) {
		try {
			LogUtil.getInstance(TAG).d("uploadClickData--------- json = " + jsonObj);
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void getLatestVersion(JSONObject jsonObj) {
		try {
			LogUtil.getInstance(TAG).d("getLatestVersion--------- json = " + jsonObj);
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			// Besides code and message, this reads latestVersion, method and url, each defaulting
			// to "" when missing or null.
			latestVersion = jsonObj.isNull("latestVersion") ? "" : jsonObj.getString("latestVersion");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			method = jsonObj.isNull("method") ? "" : jsonObj.getString("method");
			url = jsonObj.isNull("url") ? "" : jsonObj.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void sendVoiceVerifyCode(JSONObject jsonObj) {
		try {
			LogUtil.getInstance(TAG).d("sendVoiceVerifyCode--------- json = " + jsonObj);
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @param jsonObj
	 */
	public void addReadRecord(JSONObject jsonObj) {
		try {
			LogUtil.getInstance(TAG).d("addReadRecord--------- json = " + jsonObj);
			code = jsonObj.isNull("code") ? 1 : jsonObj.getInt("code");
			message = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Strings default to a single space rather than the empty string, popStatus defaults to 1, and
	 * the numeric data fields default to 0. The DataBean is attached even when "data" is missing,
	 * so getData is non-null but then holds only its own initial values.
	 */
	public static PushBean loginPopup(JSONObject jsonObject){
    	PushBean pushBean = new PushBean();
    	PushBean.DataBean data = new PushBean.DataBean();
    	pushBean.setCode(jsonObject.optInt("code", 1));
    	pushBean.setMessage(jsonObject.optString("message", " "));
    	pushBean.setPopStatus(jsonObject.optInt("popStatus", 1));
    	JSONObject dataObj = jsonObject.optJSONObject("data");
    	if(dataObj != null){
    		data.setCloseable(dataObj.optInt("closeable", 0));
    		data.setId(dataObj.optInt("id", 0));
    		data.setIcon(dataObj.optString("icon", " "));
    		data.setLinkUrl(dataObj.optString("linkUrl", " "));
    		data.setPopImg(dataObj.optString("popImg", " "));
    		data.setPopTitle(dataObj.optString("popTitle", " "));
    		data.setPopType(dataObj.optInt("popType", 0));
    		data.setPopContent(dataObj.optString("popContent", " "));
    		data.setPushFrequency(dataObj.optInt("pushFrequency", 0));
    		data.setLinkType(dataObj.optInt("linkType", 0));
    	
    	}
    	pushBean.setData(data);
    	return pushBean;
    }
	public void clickPopup(JSONObject jsonObject) {
		// Uses optInt and optString, so there is no exception path here, and a missing code still
		// reads as 1.
		code = jsonObject.optInt("code", 1);
		message = jsonObject.optString("message", "");
	}
}
