package com.mitavel.dto.model.gson;

/**
 * Login reply. A refused login carries result; an accepted one carries the user's fields.
 */
public class LoginResult {

	private String result;

	private Integer pukId;

	private Integer jurisdiction;

	private String userName;

	public String getResult() {
		return result;
	}

	public Integer getPukId() {
		return pukId;
	}

	public Integer getJurisdiction() {
		return jurisdiction;
	}

	public String getUserName() {
		return userName;
	}

}
