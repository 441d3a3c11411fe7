/*
 * Turns a login response into a code, a message and an optional NewLoginData holding tokens,
 * game-side user name and id, and two status flags. The string overload parses the text and
 * delegates to the JSONObject overload. That overload reads values with opt* calls, so missing
 * keys become defaults instead of exceptions. Data is attached only when the response carries a
 * "data" object.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginBean implements Serializable {

    private int code;
    private String message;
    private NewLoginData data;

    public static NewLoginBean parseJson(String json) {
        // Null or empty text returns null without parsing. Text that is not a JSON object logs the
        // JSONException and also returns null, so callers cannot tell these two failures apart.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else try {
            return parseJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static NewLoginBean parseJson(JSONObject info) {
        if (info == null) {
            return null;
        }
        // optInt and optString never throw: a missing code becomes 0 and a missing message becomes
        // the empty string, so {} parses to code 0 with no data.
        int code = info.optInt("code");
        String message = info.optString("message");
        NewLoginBean newLoginBean = new NewLoginBean(code, message);
        JSONObject data = info.optJSONObject("data");
        // If data is missing or is not an object, the bean comes back with data still null, so
        // callers must check getData.
        if (data == null){
            return newLoginBean;
        }else {
            NewLoginBean.NewLoginData loginData = new NewLoginBean.NewLoginData();
            String token = data.optString("token");
            String cpToken = data.optString("cpToken");
            String gameUsername = data.optString("gameUsername");
            String gameUserid = data.optString("gameUserid");
            // closeStatus defaults to 1 and popupStatus to 0 when their keys are absent. For
            // example, data {"token":"t"} gives token "t", cpToken "", closeStatus 1 and
            // popupStatus 0.
            int closeStatus = data.optInt("closeStatus", 1);
            int popupStatus = data.optInt("popupStatus", 0);
            loginData.setToken(token);
            loginData.setCpToken(cpToken);
            loginData.setGameUsername(gameUsername);
            loginData.setGameUserid(gameUserid);
            loginData.setCloseStatus(closeStatus);
            loginData.setPopupStatus(popupStatus);
            newLoginBean.setData(loginData);
        }
        return newLoginBean;
    }

    /**
     * This form leaves data null. parseJson uses it and attaches data afterwards with setData.
     */
    public NewLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public NewLoginBean(int code, String message, NewLoginData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static class NewLoginData implements Serializable{

        private String token;
        private String cpToken;
        private String gameUsername;
        private String gameUserid;
        private int closeStatus;
        private int popupStatus;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getCpToken() {
            return cpToken;
        }

        public void setCpToken(String cpToken) {
            this.cpToken = cpToken;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public String getGameUserid() {
            return gameUserid;
        }

        public void setGameUserid(String gameUserid) {
            this.gameUserid = gameUserid;
        }

        public int getCloseStatus() {
            return closeStatus;
        }

        public void setCloseStatus(int closeStatus) {
            this.closeStatus = closeStatus;
        }


        public int getPopupStatus() {
            return popupStatus;
        }

        public void setPopupStatus(int popupStatus) {
            this.popupStatus = popupStatus;
        }

        @Override
        public String toString() {
            return "NewLoginData{" +
                    "token='" + token + '\'' +
                    ", cpToken='" + cpToken + '\'' +
                    ", gameUsername='" + gameUsername + '\'' +
                    ", gameUserid='" + gameUserid + '\'' +
                    ", closeStatus=" + closeStatus +
                    ", popupStatus=" + popupStatus +
                    '}';
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NewLoginData getData() {
        return data;
    }

    public void setData(NewLoginData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        String s = null;
        // A null data prints as the word null instead of calling toString on it.
        if (data == null){
            s = "null";
        }else
            s = data.toString();
        return "NewLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + s +
                '}';
    }
}
