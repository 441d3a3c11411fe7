/*
 * Builds the JSON body for each login mode, merges in shared device and channel fields through
 * addCommonParam, and starts the request with that mode's endpoint URL. Username-based logins go
 * through LoginTask with a NewLoginCallBack; phone-number logins use LoginPhoneTask with a
 * NewPhoneLoginCallBack. Every builder swallows JSON exceptions, so a body is sent with whatever
 * fields were put before a failure.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONObject;

public class NewLoginNet {
    /**用户名密码登录*/
    public static void callLoginWith_UserName_PWD(String username, String password, NewLoginCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            // addCommonParam returns the same object it was given, so this reassignment keeps the
            // fields already put.
            jsonObject = addCommonParam(jsonObject);
        } catch (Exception exception) {
        }
        // The string is taken outside the try, so the request still goes out if a put above threw.
        String paramJsonString = jsonObject.toString();
        String url = "https://sdkapi.gamesdk.example/sdkapi/apiv2/loginbyusername";
        LoginTask.Call(url,paramJsonString,callBack);
    }

    /**用户名+token方式登录*/
    public static void callLoginWith_UserName_Token(String username,String usertoken, NewLoginCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("token", usertoken);
            jsonObject = addCommonParam(jsonObject);
        } catch (Exception exception) {
        }
        String paramJsonString = jsonObject.toString();
        String url = "https://sdkapi.gamesdk.example/sdkapi/apiv2/loginbytoken";
        LoginTask.Call(url,paramJsonString,callBack);
    }

    /**用户名+运营商token方式登录*/
    public static void callLoginWith_Phone_UserName_Token(String username,String phoneToken, NewLoginCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("phoneToken", phoneToken);
            jsonObject = addCommonParam(jsonObject);
        } catch (Exception exception) {
        }
        String paramJsonString = jsonObject.toString();
        String url = "https://sdkapi.gamesdk.example/sdkapi/apiv2/loginbyphonetoken";
        LoginTask.Call(url,paramJsonString,callBack);
    }




    /**手机号+运营商token登录*/
    public static void callLoginWith_Phone_Token(String mobile,String phoneToken, NewPhoneLoginCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("phoneToken", phoneToken);
            jsonObject = addCommonParam(jsonObject);
        } catch (Exception exception) {
        }
        String paramJsonString = jsonObject.toString();
        String url = "https://sdkapi.gamesdk.example/sdkapi/apiv2/loginPhoneToken";
        // Phone-number logins go through LoginPhoneTask, so the reply reaches a
        // NewPhoneLoginCallBack instead of a NewLoginCallBack.
        LoginPhoneTask.Call(url,paramJsonString,callBack);
    }

    /**手机号+短信验证码登录*/
    public static void callLoginWith_Phone_SMS(String mobile,String code, NewPhoneLoginCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", code);
            jsonObject = addCommonParam(jsonObject);
        } catch (Exception exception) {
        }
        String paramJsonString = jsonObject.toString();
        String url = "https://sdkapi.gamesdk.example/sdkapi/apiv2/loginPhoneCode";
        LoginPhoneTask.Call(url,paramJsonString,callBack);
    }






    /**
     * Mutates and returns the object passed in. imei and deviceinfo stay empty strings when
     * SDKAppService.dm is null. agent, gameid and the SDK version code are read from static fields
     * at call time, so values set later are not reflected in bodies already built.
     */
    public static JSONObject addCommonParam(JSONObject jsonObject) {
        String imei = "";
        String deviceinfo = "";
        if (SDKAppService.dm != null) {
            imei = SDKAppService.dm.getImeil();
            deviceinfo = SDKAppService.dm.deviceinfo;
        }
        try {
            jsonObject.put("device", "2");
            jsonObject.put("agent", SDKAppService.agentid);
            jsonObject.put("imei", imei);
            jsonObject.put("deviceinfo", deviceinfo);
            jsonObject.put("gameid", SDKAppService.gameid);
            jsonObject.put("version", Constants.SDK_VERSION_CODE);
        } catch (Exception exception) {

        }
        return jsonObject;
    }
}
