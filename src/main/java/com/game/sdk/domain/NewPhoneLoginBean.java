/*
 * Turns the phone login reply into a bean in two stages. The String overload guards against empty
 * input and bad JSON. The JSONObject overload reads every field with opt calls, so missing keys
 * give defaults rather than exceptions. The nested NewPhoneLoginData holds the account list and
 * phone token, and it is attached only when the reply has a data object.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone login response: a code, a message and, on success, the game accounts bound to the phone
 * with the phone token that logs any of them in.
 */
public class NewPhoneLoginBean implements Serializable {

    private int code;
    private String message;
    private NewPhoneLoginData data;

    /**
     * Returns null for a null or empty string and for malformed JSON, so callers must check for
     * null.
     */
    public static NewPhoneLoginBean parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else try {
            // Text that is valid JSON but not an object, such as a top-level array, also throws
            // here and ends as null.
            return parseJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callers that already hold a JSONObject use this overload directly; a null object gives null,
     * as empty text does in the String overload.
     */
    public static NewPhoneLoginBean parseJson(JSONObject info) {
        if (info == null) {
            return null;
        }
        // As in NewLoginBean, a missing code reads as 0.
        NewPhoneLoginBean bean = new NewPhoneLoginBean(info.optInt("code"), info.optString("message"));
        // optJSONObject gives null both when data is absent and when it is not an object, such as
        // a string.
        JSONObject data = info.optJSONObject("data");
        // Without a data object, data stays null and getData() returns null.
        if (data == null) {
            return bean;
        }
        NewPhoneLoginData loginData = new NewPhoneLoginData();
        // A missing list gives an empty one; entries keep the server's order.
        ArrayList<String> usernames = new ArrayList<String>();
        JSONArray array = data.optJSONArray("usernames");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString stores non-string entries as their text: ["a", 7] gives "a" and "7".
                usernames.add(array.optString(i));
            }
        }
        loginData.setUsernames(usernames);
        // A missing phoneToken becomes the empty string, not null, so test it with isEmpty rather
        // than a null check.
        loginData.setPhoneToken(data.optString("phoneToken"));
        bean.setData(loginData);
        return bean;
    }

    /**
     * Public so a bean can be built without JSON; data stays null until setData.
     */
    public NewPhoneLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Static and Serializable, so it keeps no reference to an outer bean and serializes together
     * with it.
     */
    public static class NewPhoneLoginData implements Serializable {

        private ArrayList<String> usernames;
        private String phoneToken;

        public ArrayList<String> getUsernames() {
            return usernames;
        }

        public void setUsernames(ArrayList<String> usernames) {
            this.usernames = usernames;
        }

        public String getPhoneToken() {
            return phoneToken;
        }

        public void setPhoneToken(String phoneToken) {
            this.phoneToken = phoneToken;
        }

        @Override
        public String toString() {
            return "NewPhoneLoginData{" +
                    "usernames=" + usernames +
                    ", phoneToken='" + phoneToken + '\'' +
                    '}';
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public NewPhoneLoginData getData() {
        return data;
    }

    public void setData(NewPhoneLoginData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NewPhoneLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
