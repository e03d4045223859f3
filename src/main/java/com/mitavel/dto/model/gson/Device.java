/*
 * Serializable data holder for one device record with plain getters and setters and no logic.
 * Nearly every value, including coordinates and timestamps, is kept as text, so nothing here
 * checks format or range. The two Integer fields stay null until set.
 */
package com.mitavel.dto.model.gson;

import java.io.Serializable;

public class Device implements Serializable{

	/**
	 * Boxed Integer, so an unset record carries null rather than 0.
	 */
	private Integer pukId;

	private String deviceCode;

	private String productType;

	private String enterpriseName;

	private String deviceName;

	/**
	 * Longitude and latitude are stored as strings, so any numeric use must parse them and handle
	 * null or malformed text.
	 */
	private String longitude;

	private String latitude;

	private String factoryNumber;

	private String deviceAddressCode;

	/**
	 * The field name starts with a capital I, while its accessors are getInstallationAddress and
	 * setInstallationAddress; anything that maps by field name sees the capitalised form.
	 */
	private String InstallationAddress;

	private String updateUser;

	/**
	 * Update and creation times are kept as text, in whatever format the caller supplies, with no
	 * parsing here.
	 */
	private String updateTime;

	private String createUser;

	private String createTime;

	/**
	 * Boxed like pukId, so callers that unbox it must first check for null.
	 */
	private Integer userId;

	
	
	public String getEnterpriseName() {
		return enterpriseName;
	}

	
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	
	public String getDeviceName() {
		return deviceName;
	}

	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	
	public String getDeviceAddressCode() {
		return deviceAddressCode;
	}

	
	public void setDeviceAddressCode(String deviceAddressCode) {
		this.deviceAddressCode = deviceAddressCode;
	}

	
	public String getLongitude() {
		return longitude;
	}

	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	
	public String getLatitude() {
		return latitude;
	}

	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	
	public String getFactoryNumber() {
		return factoryNumber;
	}

	
	public void setFactoryNumber(String factoryNumber) {
		this.factoryNumber = factoryNumber;
	}

	
	public String getCreateTime() {
		return createTime;
	}

	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	
	public String getCreateUser() {
		return createUser;
	}

	
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	
	public Integer getPukId() {
		return pukId;
	}

	
	public void setPukId(Integer pukId) {
		this.pukId = pukId;
	}

	
	public String getUpdateTime() {
		return updateTime;
	}

	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	
	public String getDeviceCode() {
		return deviceCode;
	}

	
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	
	public Integer getUserId() {
		return userId;
	}

	
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	
	public String getInstallationAddress() {
		return InstallationAddress;
	}

	
	/**
	 * No "this." is needed because the parameter differs from the field only in the case of its
	 * first letter.
	 */
	public void setInstallationAddress(String installationAddress) {
		InstallationAddress = installationAddress;
	}

	
	public String getUpdateUser() {
		return updateUser;
	}

	
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	
	public String getProductType() {
		return productType;
	}

	
	public void setProductType(String productType) {
		this.productType = productType;
	}	
	
	
}
