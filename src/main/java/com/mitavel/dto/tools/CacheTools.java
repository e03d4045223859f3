/*
 * Keeps one static, process-wide list of Device records. updateDevices replaces the contents,
 * devicesCache returns the live list itself rather than a copy, and size reports the count from
 * the last non-empty update.
 */
package com.mitavel.dto.tools;

import com.mitavel.dto.model.gson.Device;

import java.util.ArrayList;
import java.util.List;

public class CacheTools {

	/**
	 * Tracked separately from the list, so changes made through the list returned by devicesCache
	 * do not change size().
	 */
	private static int listSize = 0;
	private static List<Device> devices = new ArrayList<Device>();
	
	
	/**
	 * 更新缓存的设备列表，空列表时保留原有数据
	 * 
	 * @param modelDevices 新的设备列表
	 */
	public static void updateDevices(List<Device> modelDevices) {
		// A null or empty list leaves both the cached devices and listSize unchanged.
		if(modelDevices!=null && modelDevices.size()>0) {
			devices.clear();
			listSize = modelDevices.size();
			devices.addAll(modelDevices);
		}
	}
	
	
	/**
	 * 数据缓存
	 * 
	 * @return devices
	 */
	public static List<Device> devicesCache() {
		return devices;
	}
	
	
	public static int size() {
		return listSize;
	}
	
}
