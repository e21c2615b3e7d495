/*
 * Wraps two shared Gson instances: a default one and one that only handles fields marked with
 * @Expose. The to/fromExposed methods go through the filtered instance and every other method goes
 * through the default one. fromJsonArray parses text as a JsonArray and passes each element's JSON
 * text to a caller-supplied parser.
 */
package cn.jpush.im.android.progress;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class GsonUtils {

  private static Gson gson;
  private static Gson exposeGson;
  private static final String[] strings;

  static {
	strings = new String[]{
			decode(""),
			decode("")};
  }

  static {
	gson = new GsonBuilder().create();
	// Fields without @Expose are skipped both when writing and when reading through this instance.
	exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
  }

  // XOR-decodes an obfuscated string literal
  private static String decode(String s) {
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	  int k = i % 5;
	  chars[i] = (char) (chars[i] ^ (k == 0 ? 13 : k == 1 ? 84 : k == 2 ? 124 : k == 3 ? 83 : 17));
	}
	return new String(chars).intern();
  }

  public static JsonElement toExposedJsonTree(Object src) {
	return exposeGson.toJsonTree(src);
  }

  public static <T> T fromJsonElementType(JsonElement json, TypeToken<T> typeOfSrc) {
	return gson.fromJson(json, typeOfSrc.getType());
  }

  public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
	return gson.fromJson(json, classOfT);
  }

  public static <T> T fromJsonStringType(String json, TypeToken<T> typeOfSrc) {
	return gson.fromJson(json, typeOfSrc.getType());
  }

  public static <T> T fromJsonString(String json, Class<T> classOfT) {
	return gson.fromJson(json, classOfT);
  }

  /**
   * Returns null when Gson gives no array or when any item parses to null, which drops items
   * already built. If the parser or Gson throws, the error is logged and the list holds only the
   * items added before the failure.
   */
  public static <T> Collection<T> fromJsonArray(String json, JsonItemParser<T> parser) {
	Collection<T> result = null;
	try {
	  JsonArray array = fromJsonString(json, JsonArray.class);
	  if (array == null) {
		return null;
	  }
	  result = new ArrayList<T>();
	  for (JsonElement e : array) {
		// Each element is turned back into JSON text, so the parser gets a string and not a
		// JsonElement.
		T obj = parser.fromJson(e.toString());
		if (obj == null) {
		  result = null;
		  break;
		}
		result.add(obj);
	  }
	} catch (Exception e) {
	  ImLogger.logInfo(strings[0], strings[1] + e.getMessage());
	  e.printStackTrace();
	}

	return result;
  }

  public interface JsonItemParser<T> {
	T fromJson(String jsonItem);
  }

  public static Map<String, String> fromJsonMap(String json) throws JsonSyntaxException {
	// The anonymous TypeToken subclass keeps the generic Map<String, String> type, which a plain
	// Map.class would lose.
	return gson.fromJson(json, new TypeToken<Map<String, String>>() {
	}.getType());
  }

  public static <T> T fromExposedJsonType(String json, TypeToken<T> typeOfSrc) {
	return exposeGson.fromJson(json, typeOfSrc.getType());
  }

  public static <T> T fromExposedJson(String json, Class<T> classOfT) {
	return exposeGson.fromJson(json, classOfT);
  }

  public static String toExposedJson(Object src) {
	return exposeGson.toJson(src);
  }

  public static String toJson(Object src) {
	return gson.toJson(src);
  }
}
