/*
 * A NoHttp request that decodes the reply body as text and parses it into a fastjson JSONObject,
 * sending an Accept header of application/json. When parsing throws, parseResponse returns a
 * substitute object describing the request instead of failing, so the error arrives as data rather
 * than as an exception.
 */
package com.hj.app.combest.capabilities.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.rest.StringRequest;
import com.yolanda.nohttp.tools.MultiValueMap;

import java.util.HashMap;
import java.util.Map;

public class JsonRestRequest extends RestRequest<JSONObject> {


    public JsonRestRequest(String url) {
        // Defaults to GET when no method is given.
        this(url, RequestMethod.GET);
    }

    public JsonRestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        setAccept("application/json");
    }

    @Override
    public JSONObject parseResponse(Headers responseHeaders, byte[] responseBody) {

        // NoHttp's StringRequest helper turns the raw bytes into a string before fastjson sees it.
        String jsonString = StringRequest.parseResponseString(responseHeaders, responseBody);

        JSONObject body;
        try {
            body = JSON.parseObject(jsonString);
        } catch (Throwable exception) {
            Map<String, Object> errorMsg = new HashMap<>();
            errorMsg.put("error", -1);
            errorMsg.put("url", this.url());
            errorMsg.put("data", "");
            // The method name is included so that a failed GET and a failed POST to the same URL
            // can be told apart.
            errorMsg.put("method", this.getRequestMethod().toString());
            body = (JSONObject) JSON.toJSON(errorMsg);
        }

        return body;
    }

    @Override
    public void onPreExecute() {

        // 遍历请求参数，但不做任何处理
        MultiValueMap<String, Object> paramKeyValues = this.getParamKeyValues();
        for (String key : paramKeyValues.keySet()) {
            for (Object value : paramKeyValues.getValues(key)) {
            }
        }
    }
}
