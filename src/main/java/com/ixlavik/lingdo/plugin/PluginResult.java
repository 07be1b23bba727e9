/*
 * Wraps a plugin's outcome as a Status plus a payload kept in two forms: value holds the object as
 * given and text holds its string form, both set by whichever constructor runs. The type field
 * records which kind of payload was chosen from the TYPE_ constants. A constructor that checks for
 * null records TYPE_NULL and leaves text and value null. Callers read the outcome back through
 * getStatus, getText and getValue, and no shown method changes it after construction.
 */
package com.ixlavik.lingdo.plugin;

import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.json.JsonElement2;
import com.ixlavik.lingdo.lib.json.JsonObject2;

import java.lang.reflect.Type;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class PluginResult {
	
	/**
	 * For String Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_STRING = 1;
	
	/**
	 * For JsonObject2 Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_JSON_OBJECT = 2;
	
	/**
	 * For JsonElement2 Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_JSON_ELEMENT = 3;
	
	/**
	 * For Number Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_NUMBER = 4;
	
	/**
	 * For Boolean Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_BOOLEAN = 5;
	
	/**
	 * For Null Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_NULL = 6;
	
	/**
	 * For Map Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_MAP = 7;
	
	/**
	 * For Object Type
	 * {@link #text}
	 * {@link #value}
	 */
	public static final int TYPE_OBJECT = 8;
	
	/**
	 * Indexed by Status ordinal, so CANCEL (ordinal 2) gets "Cancel"; the order must follow the
	 * enum's declaration order.
	 */
	private static String[] STATUS_NAMES = {"OK", "Error", "Cancel", "Wait", "Shift"};
	
	private final Status status;
	/**
	 * Holds one of the TYPE_ constants and is fixed once the constructor has run.
	 */
	private final int type;
	
	private String text;
	private Object value;

	public PluginResult(Status status) {
		// Uses the status's display name as the text, so Status.OK yields the string payload "OK"
		// with TYPE_STRING.
		this(status, STATUS_NAMES[status.ordinal()]);
	}

	public PluginResult(Status status, String text) {
		this.status = status;
		// A null text gives TYPE_NULL, with both value and text left null.
		this.type = (null != text ? TYPE_STRING : TYPE_NULL);
		this.value = this.text = text;
	}

	private PluginResult(Status status, JsonElement2 element) {
		this.status = status;
		this.type = (null != element ? TYPE_JSON_ELEMENT : TYPE_NULL);
		this.value = element;
		this.text = (null != element ? element.toString() : null);
	}
	
	/**
	 * Requires a non-null object because toString is called on it without a check, and no
	 * TYPE_NULL fallback exists here.
	 */
	public PluginResult(Status status, JsonObject2 jsonObject) {
		this.status = status;
		this.type = TYPE_JSON_OBJECT;
		this.value = jsonObject;
		this.text = jsonObject.toString();
	}
	
	public PluginResult(Status status, Object obj) {
		this.status = status;
		// Java picks this overload only when the argument's static type matches no more specific
		// public constructor, such as String, JsonObject2 or int.
		this.type = (null != obj ? TYPE_OBJECT : TYPE_NULL);
		this.value = obj;
		this.text = (null != obj ? obj.toString() : null);
	}

	@SuppressWarnings("unused")
	private PluginResult(Status status, Map<String, Object> map) {
		this.status = status;
		this.type = (null != map ? TYPE_MAP : TYPE_NULL);
		this.value = map;
		this.text = (null != map ? map.toString() : null);
	}

	public PluginResult(Status status, int number) {
		this.status = status;
		this.type = TYPE_NUMBER;
		// The int is autoboxed, so 42 is stored as Integer 42 with the text "42".
		this.value = number;
		this.text = String.valueOf(number);
	}

	@SuppressWarnings("unused")
	private PluginResult(Status status, float number) {
		this.status = status;
		this.type = TYPE_NUMBER;
		this.value = number;
		this.text = String.valueOf(number);
	}

	@SuppressWarnings("unused")
	private PluginResult(Status status, boolean flag) {
		this.status = status;
		this.type = TYPE_BOOLEAN;
		this.value = flag;
		this.text = String.valueOf(flag);
	}

	public final Status getStatus() {
		return status;
	}
	
	@SuppressWarnings("unused")
	private int getType() {
		return type;
	}
	
	public final String getText() {
		return text;
	}
	
	/**
	 * The runtime class follows the constructor used: String, JsonObject2, Integer, or the object
	 * passed as given.
	 */
	public final Object getValue() {
		return value;
	}
	
	private static PluginResult ok(Object obj) {
		JsonCodec codec = new JsonCodec();
		return new PluginResult(Status.OK, codec.toJsonElement(obj));
	}
	
	private Object getValueAs(java.lang.reflect.Type classOfT) {
		JsonCodec codec = new JsonCodec();
		return codec.fromJson(text, classOfT);
	}

	@SuppressWarnings("rawtypes")
	private Object getValueAs(Class<?> classOfT) {
		JsonCodec codec = new JsonCodec();
		return codec.fromJson(text, classOfT);
	}
	
	/**
	 * Plugin result's status define
	 */
	public enum Status {
		/** Regular Result */
		OK,
		/** Error Result */
		ERROR,
		CANCEL, WAIT, SHIFT,
		TOKEN_EXIPRED
		;

		private static Status fromName(String statusName) {
			return Enum.valueOf(Status.class, statusName);
		}

		private static Status[] cloneValues() {
			return (Status[]) values().clone();
		}
	}
}
