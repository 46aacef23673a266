package com.gg.lovestory.momentspro;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.beldelin.platform.android.BeldelinProxy;

/**
 * Forwards each lifecycle event to BeldelinProxy. It calls after super on the way up (start, resume,
 * restart, new intent, result) and before super on the way down (pause, stop, destroy).
 */
public class BeldelinActivity extends ReactActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BeldelinProxy.getInstance().onNewIntent(this, intent);
	}

	@Override
	public  void onStart() {
		super.onStart();
		BeldelinProxy.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		BeldelinProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BeldelinProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
