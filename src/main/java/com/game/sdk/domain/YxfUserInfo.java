/*
 * Serializable record of a platform account: uid, email, flag, game id, mobile, nickname,
 * password, username, game-side name and id, head image, a Long date, cpMemkey, and memkey, which
 * quickResult fills from the response token. Fields are public and set directly, and the
 * JsonParseInterface methods return null or do nothing. toString prints memkey twice, under memkey
 * and under token, and leaves out password, date and cpMemkey.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class YxfUserInfo implements JsonParseInterface,Serializable{
	private final static String TAG = "-----YxfUserInfo-----";
	public String uid;
	public String email;
	public String flag;
	public String gameid;
	public String memkey;
	public String mobile;
	public String nickname;
	public String password;
	public String username;
	public String gameUsername;
	public String gameUserid;
	public String headImg;
	public Long date;

	public String cpMemkey;
	@Override
	public String toString() {
		return "YxfUserInfo{" +
				"uid='" + uid + '\'' +
				", email='" + email + '\'' +
				", flag='" + flag + '\'' +
				", gameid='" + gameid + '\'' +
				", memkey='" + memkey + '\'' +
				", mobile='" + mobile + '\'' +
				", nickname='" + nickname + '\'' +
				", token='" + memkey + '\'' +
				", username='" + username + '\'' +
				", headImg='" + headImg + '\'' +
				", gameUsername='" + gameUsername + '\'' +
				", gameUserid='" + gameUserid + '\'' +
				'}';
	}

	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public void parseJson(JSONObject jsonObject) {

	}

}
