/*
 * Holds one fault reading: a device identifier as text, an Integer value that stays null until
 * set, and a sensor name, with plain accessors only.
 */
package com.mitavel.dto.model.gson;

public class DeviceFault {

	private String deviceId;

	private Integer dataValue;

	private String sensorName;

	public String getDeviceId() {
		return deviceId;
	}

	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	
	public Integer getDataValue() {
		return dataValue;
	}

	
	public void setDataValue(Integer dataValue) {
		this.dataValue = dataValue;
	}

	
	public String getSensorName() {
		return sensorName;
	}

	
	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}
	
}
