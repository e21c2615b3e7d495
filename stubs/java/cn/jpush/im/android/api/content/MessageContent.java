/* Plain stand-in for JMessage's MessageContent (see JMessageClient.java): the called members only, kept as JSON through gson. */
package cn.jpush.im.android.api.content;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    private static final Gson GSON = new Gson();

    protected Map<String, String> stringExtras = new HashMap<>();
    protected Map<String, Number> numExtras = new HashMap<>();
    protected Map<String, Boolean> booleanExtras = new HashMap<>();

    public abstract ContentType getContentType();

    public boolean needAutoDownloadWhenRecv() {
        return false;
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        numExtras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        booleanExtras.put(key, value);
    }

    public void setExtras(Map<String, String> extras) {
        stringExtras.putAll(extras);
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static MessageContent fromJson(String json, ContentType type) {
        Class<? extends MessageContent> cls;
        switch (type) {
            case text:
                cls = TextContent.class;
                break;
            case image:
                cls = ImageContent.class;
                break;
            case voice:
                cls = VoiceContent.class;
                break;
            case prompt:
                cls = PromptContent.class;
                break;
            case eventNotification:
                cls = EventNotificationContent.class;
                break;
            case custom:
                cls = CustomContent.class;
                break;
            default:
                return null;
        }
        return json == null ? null : GSON.fromJson(json, cls);
    }
}
