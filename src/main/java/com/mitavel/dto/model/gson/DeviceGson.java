package com.mitavel.dto.model.gson;

import java.util.List;

/**
 * Device list reply: the count and the rows.
 */
public class DeviceGson {

	private Integer total;

	private List<Device> rows;

	public Integer getTotal() {
		return total;
	}

	public List<Device> getRows() {
		return rows;
	}

}
