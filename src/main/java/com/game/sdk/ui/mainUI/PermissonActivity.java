/*
 * Activity with no layout that asks for the runtime permissions named in the needRequest extra and
 * finishes as soon as the system answers, whatever was granted. The results are not passed on, and
 * a missing or empty list finishes it at once.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * 无界面页面，用于动态申请权限
 */
public class PermissonActivity extends Activity {

	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> needRequest = getIntent().getStringArrayListExtra("needRequest");
		if (needRequest == null || needRequest.isEmpty()) {
			finish();
			return;
		}
		ActivityCompat.requestPermissions(this,
				needRequest.toArray(new String[needRequest.size()]), REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		finish();
	}
}
