/*
 * Reports whether the heap can still grow by more than 16 MB.
 */
package com.mitavel.dto.tools;

/**
 * 内存状态
 */
public class MemoryManager {

	/** 可用内存低于此值时视为不足 */
	private static final long MIN_AVAIL_MEMORY = 16 * 1024 * 1024;

	public static boolean hasAvailMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Headroom is the maximum heap minus what is in use.
		long avail = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		return avail > MIN_AVAIL_MEMORY;
	}
}
