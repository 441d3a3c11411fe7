/*
 * Lets an object write itself to a JSONObject, fill itself from one, and name itself.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * JSON conversion hooks of the domain objects.
 */
public interface JsonParseInterface {

	String getShotName();

	JSONObject buildJson();

	void parseJson(JSONObject jsonObject);
}
