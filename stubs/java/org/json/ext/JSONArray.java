/*
 * Stand-in for the org.json.ext library, which no registry serves: Android's org.json.JSONArray
 * with unchecked exceptions, clear(), and nested values read back as the ext classes.
 */
package org.json.ext;

public class JSONArray extends org.json.JSONArray {

	public JSONArray() {
	}

	public JSONArray(String json) {
		try {
			org.json.JSONArray parsed = new org.json.JSONArray(json);
			for (int i = 0; i < parsed.length(); i++) {
				super.put(JSONObject.toExt(parsed.opt(i)));
			}
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public JSONArray put(Object value) {
		super.put(JSONObject.toExt(value));
		return this;
	}

	@Override
	public JSONArray put(int index, Object value) {
		try {
			super.put(index, JSONObject.toExt(value));
			return this;
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public Object get(int index) {
		try {
			return super.get(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String getString(int index) {
		try {
			return super.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public JSONObject getJSONObject(int index) {
		Object value = get(index);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("Value at " + index + " is not a JSONObject");
	}

	@Override
	public JSONObject optJSONObject(int index) {
		Object value = opt(index);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	@Override
	public JSONArray optJSONArray(int index) {
		Object value = opt(index);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	/** The array's own value list, so a caller can sort the array in place (Collections.sort). */
	public java.util.List getSource() {
		try {
			java.lang.reflect.Field field = org.json.JSONArray.class.getDeclaredField("values");
			field.setAccessible(true);
			return (java.util.List) field.get(this);
		} catch (ReflectiveOperationException e) {
			throw new JSONException(e);
		}
	}

	public void clear() {
		while (length() > 0) {
			remove(0);
		}
	}
}
