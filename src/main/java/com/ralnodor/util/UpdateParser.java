/*
 * Turns an update-check JSON reply into an UpdateEntity. Only a result of T with version and path
 * yields one; any other result, a missing key or malformed JSON gives null.
 */
package com.ralnodor.util;

import com.ralnodor.bean.UpdateEntity;

import org.json.JSONObject;

public class UpdateParser {
	
	public UpdateEntity parser(String json){
		UpdateEntity entity = null;
		try {
			JSONObject object = new JSONObject(json);
			String result = object.getString("result");
			if ("T".equals(result)) {
				String version = object.getString("version");
				String path = object.getString("path");
				entity = new UpdateEntity(result, version, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
