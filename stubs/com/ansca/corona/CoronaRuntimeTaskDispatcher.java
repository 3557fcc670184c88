// Stand-in for the Corona SDK's dispatcher: send runs a task later on the runtime's thread,
// which is the main looper here.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	/** Valid while the runtime that owns the given LuaState, the current one, runs. */
	public CoronaRuntimeTaskDispatcher(LuaState luaState) {
		// The luaState argument is ignored, unlike Corona, which finds the runtime that owns it.
		runtime = CoronaEnvironment.getCoronaActivity().getRuntime();
	}

	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				task.executeUsing(runtime);
			}
		});
	}
}
