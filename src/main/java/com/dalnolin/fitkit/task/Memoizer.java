package com.dalnolin.fitkit.task;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates value at most once for a given key.
 *
 * @param <K> key for which value is memoized
 * @param <V> value that is memoized
 */
public abstract class Memoizer<K, V> {
  /**
   * Also used as the lock, so lookup and creation happen atomically per call.
   */
  @GuardedBy("instances")
  public final Map instances = new HashMap<>();

  /** Creates a new value from a key. */
  @NonNull
  public abstract V create(@NonNull K key);

  /** Gets a value for the key. */
  @NonNull
  public V get(@NonNull K key) {
    synchronized (instances) {
      if (instances.containsKey(key)) {
        return (V) instances.get(key);
      }

      // create runs while the lock is held, so a slow create blocks every other key too; a cached
      // null is returned again rather than recreated.
      V result = create(key);
      instances.put(key, result);
      return result;
    }
  }
}
