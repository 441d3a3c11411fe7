/*
 * Plays the game's side of the SDK. On creation it gets the SDK instance for this activity and
 * calls showLogin with a listener that only prints the outcome: the username, user id and token on
 * success, or the code and message on failure.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;

/**
 * The host's part, as a game writes it: start the SDK, ask for the login, print what comes back.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.getInstance(this).showLogin(this, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                System.out.println("game: loginSuccess username=" + logincallBack.username
                        + " userId=" + logincallBack.userId + " udtoken=" + logincallBack.udtoken);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                System.out.println("game: loginError " + errorMsg.code + " " + errorMsg.msg);
            }
        });
    }
}
