/*
 * Wraps one shared Gson and one shared JsonParser so callers can convert JSON without handling
 * exceptions. Each conversion catches the failure, logs it and returns a fallback: an empty string
 * from toJson and null from the fromJson variants. The TypeToken overloads forward to the Type
 * overloads. fromJsonField and getJsonField parse a JSON object and pick one top-level member; the
 * first converts it to a class, and the second returns its raw JSON text.
 */
package com.yy.werewolf.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.androidlib.util.logging.Logger;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonHelper2 {

  private static final String TAG = "GsonHelper";

  /**
   * Shared by every call. Gson instances are thread-safe for both serialization and
   * deserialization.
   */
  private static final Gson gson = new Gson();

  private static final JsonParser parser = new JsonParser();

  public static String toJson(Object src) {
    String result = "";
    try {
      result = getGson().toJson(src);
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }
    return result;
  }

  private static Gson getGson() {
    return gson;
  }

  public static <T> T fromJson(String json, Class<T> claz) {
    T obj = null;
    try {
      obj = getGson().fromJson(json, claz);
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }

    return obj;
  }

  /**
   * The cast to JsonObject throws when the text is an array or a primitive. That case is logged
   * and yields null, as malformed text does. A missing field gives a null element, which Gson
   * turns into null.
   */
  public static <T> T fromJsonField(String json, String field, Class<T> claz) {
    T result;
    try {
      JsonObject jsonObject = (JsonObject) parser.parse(json);
      JsonElement jsonElement = jsonObject.get(field);
      result = getGson().fromJson(jsonElement, claz);
    } catch (Exception e) {
      Logger.error(TAG, e);
      result = null;
    }
    return result;
  }

  /**
   * Passing new TypeToken<List<Foo>>(){} keeps the List<Foo> element type, which a raw Class
   * argument would lose.
   */
  public static <T> T fromJson(String json, TypeToken<T> typeToken) {
    return fromJson(json, typeToken.getType());
  }

  public static <T> T fromJson(String json, Type type) {
    T obj = null;
    try {
      obj = getGson().fromJson(json, type);
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }
    return obj;
  }

  public static <T> T fromJson(JsonElement json, TypeToken<T> typeToken) {
    return fromJson(json, typeToken.getType());
  }

  public static <T> T fromJson(JsonElement json, Type type) {
    T obj = null;
    try {
      obj = getGson().fromJson(json, type);
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }
    return obj;
  }

  public static <T> T fromJson(Reader reader, Class<T> claz) {
    T obj = null;
    try {
      obj = getGson().fromJson(reader, claz);
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }
    return obj;
  }

  public static <T> T fromJson(Reader reader, Type type) {
    T obj = null;
    try {
      obj = getGson().fromJson(reader, type);
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }
    return obj;
  }

  /**
   * Returns the member's JSON text, so string members keep their quotes: for {"a":"x"} and "a" the
   * result is "x" wrapped in double quotes. A missing member makes toString throw; the exception
   * is printed and the empty string is returned.
   */
  public static String getJsonField(String backJson, String json){
    String result = "";
    try {
      result = ((JsonObject)getParser().parse(backJson)).get(json).toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  public static JsonParser getParser() {
    return parser;
  }
}
