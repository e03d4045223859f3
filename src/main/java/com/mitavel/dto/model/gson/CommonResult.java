package com.mitavel.dto.model.gson;

/**
 * Reply of an update; result is "true" on success.
 */
public class CommonResult {

	private String result;

	public String getResult() {
		return result;
	}

}
