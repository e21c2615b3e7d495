/*
 * Describes one RPC parameter by name and short type tag. It is built from a reflected Java class
 * through typeName, or filled from a property map.
 */
package rpc;

import com.rabbitmq.tools.json.JSONUtil;

import java.util.Collection;
import java.util.Map;

public class RpcParameter {
    public String name;
    public String type;

    public RpcParameter() {
    }

    /**
     * Each check compares the exact class, so primitive classes such as int.class or void.class
     * fall through to "any". Integer and Double both give "num".
     */
    public static String typeName(Class<?> parameter) {
        if (parameter == Void.class) {
            return "nil";
        }
        if (parameter == Boolean.class) {
            return "bit";
        }
        if (parameter == Integer.class) {
            return "num";
        }
        if (parameter == Double.class) {
            return "num";
        }
        if (parameter == String.class) {
            return "str";
        }
        // Arrays are tested before Map and Collection; any Map type gives "obj", and any
        // Collection gives "arr".
        if (parameter.isArray()) {
            return "arr";
        }
        if (Map.class.isAssignableFrom(parameter)) {
            return "obj";
        }
        if (Collection.class.isAssignableFrom(parameter)) {
            return "arr";
        }
        return "any";
    }

    public RpcParameter(Map<String,Object> properties) {
        JSONUtil.tryFill(this, properties);
    }

    /**
     * Parameters are named by position, so index 2 with String.class gives name "param2" and type
     * "str".
     */
    public RpcParameter(int index, Class<?> parameter) {
        name = "param" + index;
        type = typeName(parameter);
    }
}
