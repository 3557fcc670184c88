// Stand-in for JNLua's Java function with a name: invoke sees its arguments at stack indexes
// 1..n and returns how many values at the top of the stack are its results.
package com.naef.jnlua;

public interface NamedJavaFunction {
	String getName();

	int invoke(LuaState luaState);
}
