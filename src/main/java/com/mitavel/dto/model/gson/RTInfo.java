package com.mitavel.dto.model.gson;

/**
 * One realtime reading of a sensor, with its unit.
 */
public class RTInfo {

	private String sensorName;

	private String dataValue;

	private String unit;

	public String getSensorName() {
		return sensorName;
	}

	public String getDataValue() {
		return dataValue;
	}

	public String getUnit() {
		return unit;
	}

}
