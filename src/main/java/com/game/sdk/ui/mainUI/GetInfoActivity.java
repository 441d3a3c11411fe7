/*
 * Lets a tester type role fields and send them to GameSDKApi.getRoleInfo under one of five report
 * types, one type per button. onCreate looks up every view by resource name and registers the
 * activity as the single click handler. onClick builds a RoleInfo from the fields, shows it in the
 * shared TextView and sends it with a RoleListener that only logs the outcome. The TextView is
 * held in a static field so the static setInfo methods can append results without an activity
 * reference; they do nothing until onCreate has stored it.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class GetInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----GetInfoActivity-----";
    private EditText role_name;
    private EditText level;
    private EditText service_id;
    private EditText service_name;
    private EditText vip;
    private EditText roleid;
    /**
     * Static so setInfo can reach it; each onCreate overwrites it with the newest activity's view.
     */
    private static TextView text;
    private Activity instance;
    private Button one;
    private Button two;
    private Button three;
    private Button four;
    private Button five;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        // The layout and ids are found by name at runtime through MResource, so these strings must
        // match the resource names exactly.
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        instance = this;
        one = (Button) findViewById(MResource.getIdentifier(instance, "id", "one"));
        two = (Button) findViewById(MResource.getIdentifier(instance, "id", "two"));
        three = (Button) findViewById(MResource.getIdentifier(instance, "id", "three"));
        four = (Button) findViewById(MResource.getIdentifier(instance, "id", "four"));
        five = (Button) findViewById(MResource.getIdentifier(instance, "id", "five"));
        role_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "role_name"));
        level = (EditText) findViewById(MResource.getIdentifier(instance, "id", "level"));
        service_id = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_id"));
        service_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_name"));
        vip = (EditText) findViewById(MResource.getIdentifier(instance, "id", "vip"));
        roleid = (EditText) findViewById(MResource.getIdentifier(instance, "id", "roleid"));
        text = (TextView) findViewById(MResource.getIdentifier(instance, "id", "info"));

        // All five buttons share one onClick, which tells them apart by view id.
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Clearing first and then writing the parameters gives each click a fresh log, and it
        // leaves the text non-empty so setInfo will append the reply below it.
        text.setText("");
        RoleInfo role = new RoleInfo();
        role.setRoleName(role_name.getText().toString());
        role.setRoleVIP(vip.getText().toString());
        role.setRoleLevel(level.getText().toString());
        role.setServerID(service_id.getText().toString());
        role.setServerName(service_name.getText().toString());
        role.setRoleID(roleid.getText().toString());
        text.setText("传递参数 = \n" + role.toString());
        // The RoleInfo is sent only when the clicked view's id matches this button's, and each
        // send gets its own RoleListener.
        if (null != one && one.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, role, Constants.TYPE_CREATE_ROLE, new RoleListener());
        }
        if (null != two && two.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, role, Constants.TYPE_SELECT_SERVER, new RoleListener());
        }
        if (null != three && three.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, role, Constants.TYPE_ENTER_GAME, new RoleListener());
        }
        if (null != four && four.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, role, Constants.TYPE_LEVEL_UP, new RoleListener());
        }
        if (null != five && five.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, role, Constants.TYPE_EXIT_GAME, new RoleListener());
        }
    }

    /**
     * Only logs the callback's toString; it does not write to the on-screen text.
     */
    public class RoleListener implements onRoleListener {

        @Override
        public void onSuccess(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d("提交用户信息成功" + rolecallBack.toString());

        }

        @Override
        public void onError(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d("提交用户信息失败" + rolecallBack.toString());

        }
    }

    /**
     * Appends a header and result.toString() below the current text, so "A" becomes "A\n返回结果 =
     * \n<result>". If the view is empty, newText stays "" and the view is left blank.
     */
    public static void setInfo(RoleResult result) {
        String newText = "";
        if (text == null) {
            return;
        }
        if (!TextUtils.isEmpty(text.getText().toString())) {
            newText = text.getText().toString() + '\n' + "返回结果 = " + '\n' + result.toString();
        }
        text.setText(newText);
    }

    /**
     * Works like the RoleResult version but appends the string as given, with no header.
     */
    public static void setInfo(String str) {
        String newText = "";
        if (text == null) {
            return;
        }
        if (!TextUtils.isEmpty(text.getText().toString())) {
            newText = text.getText().toString() + '\n' + str;
        }
        text.setText(newText);
    }

}
