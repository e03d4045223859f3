package com.mitavel.dto.tools;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Values are held only weakly, in references rather than in the inherited map. Inherited methods
 * such as size, remove and entrySet therefore see nothing.
 */
public class SoftMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private HashMap<K, SoftValue<K, V>> references = new HashMap<K, SoftMap<K, V>.SoftValue<K, V>>();
	private ReferenceQueue<V> queue = new ReferenceQueue<V>();

	@Override
	public V put(K key, V value) {
		SoftValue<K, V> sr = new SoftValue<K, V>(key, value, queue);
		references.put(key, sr);
		// Always returns null, never the previous value.
		return null;
	}

	@Override
	public V get(Object key) {
		removeCollected();
		SoftMap<K, V>.SoftValue<K, V> sr = references.get(key);
		return sr != null ? sr.get() : null;

	}

	@Override
	public boolean containsKey(Object key) {
		// This is false once the value has been collected, even if its key is still present.
		return get(key) != null;
	}

	// 从队列中移除
	@SuppressWarnings("unchecked")
	private void removeCollected() {
		// Drains references the collector has already enqueued and drops their keys.
		SoftValue<K, V> rv = (SoftValue<K, V>) queue.poll();// 返回队列最前的引用，若无，则返回null
		while (rv != null) {
			references.remove(rv.key);
			rv = (SoftValue<K, V>) queue.poll();
		}
	}

	// 自定义弱引用
	private class SoftValue<K, V> extends WeakReference<V> {
		private Object key;

		public SoftValue(K key, V r, ReferenceQueue<? super V> q) {
			super(r, q);
			this.key = key;
		}

	}
}
