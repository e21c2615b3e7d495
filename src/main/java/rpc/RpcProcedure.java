/*
 * Describes one RPC procedure: its name, its parameter list and its return type tag. It is built
 * either by reflecting over a Java Method or from a property map that has a "params" list.
 * RpcService keys its procedures by name and getParamCount.
 */
package rpc;

import com.rabbitmq.tools.json.JSONUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class RpcProcedure {
    public String name;
    public String description;
    public String summary;
    public boolean isSynchronous;

    private Method method;
    private RpcParameter[] ARG;
    private String returnType;

    /**
     * Returns 0 when no parameter array exists, as after the no-argument constructor.
     */
    public int getParamCount() {
        return ARG == null ? 0 : ARG.length;
    }

    public RpcParameter[] getParameters() {
        return ARG;
    }

    public String getReturnType() {
        return returnType;
    }

    public Method getMethod() {
        return method;
    }

    public RpcParameter[] getParamArray() {
        return ARG;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public RpcProcedure(Method method) {
        this.method = method;
        name = method.getName();
        description = "";
        summary = "";
        isSynchronous = false;
        Class<?>[] params = method.getParameterTypes();
        ARG = new RpcParameter[params.length];
        for (int i = 0; i < params.length; i++) {
            ARG[i] = new RpcParameter(i, params[i]);
        }
        // Return types go through the same tag mapping as parameters.
        returnType = RpcParameter.typeName(method.getReturnType());
    }

    public RpcProcedure(Map<String,Object> properties) {
        // The return type is left null on this path unless setReturnType is called later.
        JSONUtil.tryFill(this, properties);
        // The map must have a "params" list whose entries are all maps, or this throws.
        List<?> arg = (List<?>) properties.get("params");
        ARG = new RpcParameter[arg.size()];
        int index = 0;
        Map<String,Object> parameter;
        for (Object entry : arg) {
            parameter = (Map<String,Object>) entry;
            ARG[index++] = new RpcParameter(parameter);
        }
    }

    public RpcProcedure() {
    }

}
