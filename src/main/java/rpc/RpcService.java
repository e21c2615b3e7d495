/*
 * Holds RPC service metadata and a table of its procedures keyed by name and arity. The table is
 * filled either by reflecting over a class's public methods or by load from a list of property
 * maps. findProcedure looks a call up by the same key.
 */
package rpc;

import com.rabbitmq.tools.json.JSONUtil;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RpcService {
	public static final String VERSION = "1.1";

	public String name;
	public String id;
	public String description;
	public String license;
	public String vendor;

	private Map<String, RpcProcedure> procedures;

	private void register(RpcProcedure proc) {
		// The key joins name and parameter count, as "add/2". A second procedure with the same
		// name and arity replaces the first.
		procedures.put(proc.name + "/" + proc.getParamCount(), proc);
	}

	public RpcProcedure findProcedure(String name, int nargs) {
		RpcProcedure result = procedures.get(name + "/" + nargs);
		if (result == null) {
			// An unknown name or arity fails at once rather than returning null.
			throw new IllegalArgumentException("Procedure not found: " + name + ", arity " + nargs);
		}
		return result;
	}

	public Collection<RpcProcedure> getProcedures() {
		return procedures.values();
	}

	public RpcService(Map<String,Object> meta) {
		JSONUtil.tryFill(this, meta);
	}

	public RpcService(Class<?> klass) {
		procedures = new HashMap<String, RpcProcedure>();
		// getMethods returns every public method, inherited ones included, so Object's methods
		// such as "equals/1" are registered too.
		Method[] methods = klass.getMethods();
		for (Method method : methods) {
			this.register(new RpcProcedure(method));
		}
	}

	public RpcService() {
	}

	public void load(Collection<Map<String,Object>> methods) {
		// Each load builds a new table, so earlier entries are dropped.
		procedures = new HashMap<String, RpcProcedure>();
		for (Map<String, Object> desc : methods) {
			this.register(new RpcProcedure(desc));
		}
	}
}
