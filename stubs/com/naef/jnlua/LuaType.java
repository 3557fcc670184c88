// Stand-in for JNLua's Lua value types.
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
