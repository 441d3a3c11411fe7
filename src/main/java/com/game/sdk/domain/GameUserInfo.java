/*
 * Serializable holder for a game-side user's id, name and game id. Its JsonParseInterface methods
 * return null or do nothing, so fields are set directly, and toString prints all three.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class GameUserInfo implements JsonParseInterface,Serializable{

	private final static String TAG = "-----GameUserInfo-----";
	public String gameUserid;
	public String gameUsername;
	public String gameid;
	@Override
	public String toString() {
		return "GameUserInfo{" +
				"gameUserid='" + gameUserid + '\'' +
				", gameUsername='" + gameUsername + '\'' +
				", gameid='" + gameid + '\'' +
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
