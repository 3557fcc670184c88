// Stand-in for the Corona SDK's activity: it creates the runtime, tells the listeners, and runs
// the game's Lua main, a file named by the intent's "main" extra.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CoronaActivity extends Activity {
	private CoronaRuntime runtime;
	private boolean paused;

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runtime = new CoronaRuntime();
		CoronaEnvironment.activity = this;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onLoaded(runtime);
		// Corona runs the app's bundled main.lua; here Lua runs only from the file path in the
		// "main" extra, and nothing runs without it.
		String main = getIntent().getStringExtra("main");
		if (main != null) {
			try {
				runtime.getLuaState().load(new String(Files.readAllBytes(Paths.get(main)), "UTF-8"), "=" + main);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			runtime.getLuaState().call(0, 0);
		}
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onStarted(runtime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onSuspended(runtime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!paused) return;
		paused = false;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onResumed(runtime);
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onExiting(runtime);
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}
}
