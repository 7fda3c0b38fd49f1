/*
 * Stand-in for the org.json.ext library, which no registry serves: Android's org.json.JSONObject
 * with unchecked exceptions, whose nested objects and arrays read back as the ext classes.
 */
package org.json.ext;

import java.util.Iterator;
import java.util.Map;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(String json) {
		try {
			org.json.JSONObject parsed = new org.json.JSONObject(json);
			for (Iterator<String> it = parsed.keys(); it.hasNext();) {
				String key = it.next();
				super.put(key, toExt(parsed.opt(key)));
			}
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject(Map<?, ?> map) {
		put(map);
	}

	/** Turns Android's nested objects and arrays into the ext classes. */
	static Object toExt(Object value) {
		if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
			return new JSONObject(value.toString());
		}
		if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
			return new JSONArray(value.toString());
		}
		if (value instanceof Map) {
			return new JSONObject((Map<?, ?>) value);
		}
		return value;
	}

	public JSONObject put(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return this;
	}

	@Override
	public JSONObject put(String name, Object value) {
		try {
			super.put(name, toExt(value));
			return this;
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public JSONObject put(String name, int value) {
		return put(name, Integer.valueOf(value));
	}

	@Override
	public JSONObject put(String name, long value) {
		return put(name, Long.valueOf(value));
	}

	@Override
	public JSONObject put(String name, double value) {
		return put(name, Double.valueOf(value));
	}

	@Override
	public JSONObject put(String name, boolean value) {
		return put(name, Boolean.valueOf(value));
	}

	@Override
	public JSONObject putOpt(String name, Object value) {
		if (name != null && value != null) {
			put(name, value);
		}
		return this;
	}

	@Override
	public Object get(String name) {
		try {
			return super.get(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String getString(String name) {
		try {
			return super.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public int getInt(String name) {
		try {
			return super.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public long getLong(String name) {
		try {
			return super.getLong(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public double getDouble(String name) {
		try {
			return super.getDouble(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public boolean getBoolean(String name) {
		try {
			return super.getBoolean(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public JSONObject getJSONObject(String name) {
		Object value = get(name);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("Value at " + name + " is not a JSONObject");
	}

	@Override
	public JSONArray getJSONArray(String name) {
		Object value = get(name);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		throw new JSONException("Value at " + name + " is not a JSONArray");
	}

	@Override
	public JSONObject optJSONObject(String name) {
		Object value = opt(name);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	@Override
	public JSONArray optJSONArray(String name) {
		Object value = opt(name);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}
}
