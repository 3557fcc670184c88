// Stand-in for JNLua's LuaState: JNLua's stack API over a LuaJ VM, so real Lua runs.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	/** The stack of the Java function running now, or the base stack outside any. */
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) return registry;
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private LuaValue pop() {
		return stack.remove(stack.size() - 1);
	}

	public void checkType(int index, LuaType type) {
		LuaValue value = get(index);
		if (!value.typename().equals(type.name().toLowerCase())) {
			throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase() + " expected, got " + value.typename() + ")");
		}
	}

	public String checkString(int index) {
		return get(index).checkjstring();
	}

	public int checkInteger(int index) {
		return get(index).checkint();
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isnil() ? null : value.tojstring();
	}

	/** Throws on null, as JNLua does. */
	public void pushString(String value) {
		if (value == null) throw new NullPointerException("null");
		stack.add(LuaValue.valueOf(value));
	}

	public void pushValue(int index) {
		stack.add(get(index));
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) pop();
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	/** As luaL_ref: key 0 heads the list of freed keys, which are handed out again first. */
	public int ref(int index) {
		LuaValue table = get(index);
		int ref = table.rawget(0).toint();
		if (ref != 0) {
			table.rawset(0, table.rawget(ref));
		} else {
			ref = table.rawlen() + 1;
		}
		// A nil value gets a key too, where luaL_ref returns LUA_REFNIL (-1) and stores nothing.
		table.rawset(ref, pop());
		return ref;
	}

	/** As luaL_unref: the key goes back on the free list, even when it is there already. */
	public void unref(int index, int ref) {
		if (ref < 0) return;
		LuaValue table = get(index);
		table.rawset(ref, LuaValue.valueOf(table.rawget(0).toint()));
		table.rawset(0, LuaValue.valueOf(ref));
	}

	public void rawGet(int index, int key) {
		stack.add(get(index).rawget(key));
	}

	public void load(String chunk, String chunkName) {
		// A syntax error surfaces as LuaJ's LuaError, where JNLua throws LuaSyntaxException.
		stack.add(globals.load(chunk, chunkName));
	}

	/** Calls the function below the top argCount values; leaves returnCount results. */
	public void call(int argCount, int returnCount) {
		LuaValue[] args = new LuaValue[argCount];
		for (int i = argCount - 1; i >= 0; i--) args[i] = pop();
		// Errors raised by the function come out as LuaError, not as JNLua's LuaRuntimeException.
		Varargs results = pop().invoke(args);
		for (int i = 1; i <= returnCount; i++) stack.add(results.arg(i));
	}

	/** Sets the global table name to hold the functions, and leaves it on the stack. */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaValue table = globals.get(name);
		if (table.isnil()) {
			table = new LuaTable();
			globals.set(name, table);
		}
		for (final NamedJavaFunction function : functions) {
			table.set(function.getName(), new VarArgFunction() {
				@Override
				public Varargs invoke(Varargs args) {
					List<LuaValue> caller = stack;
					stack = new ArrayList<LuaValue>();
					try {
						for (int i = 1; i <= args.narg(); i++) stack.add(args.arg(i));
						int count = function.invoke(LuaState.this);
						return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[count]));
					} finally {
						stack = caller;
					}
				}
			});
		}
		stack.add(table);
	}
}
