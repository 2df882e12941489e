package com.dalnolin.fitkit.task;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.components.Component;
import com.dalnolin.fitkit.components.Dependency;

import java.util.UUID;

/**
 * Iid store to persist the instance id to disk.
 */
public class InstanceIdStore {

  @NonNull
  public static final Component<?> COMPONENT =
      Component.builder(InstanceIdStore.class)
          .add(Dependency.required(SdkContext.class))
          .add(Dependency.required(Context.class))
          .factory(InstanceIdFactory.INSTANCE)
          .build();

  /**
   * Preference key holding the persisted instance id.
   */
  private static final String IID_KEY = "ml_sdk_instance_id";

  public final Context context;

  public InstanceIdStore(@NonNull Context context) {
    this.context = context;
  }

  /** Returns the persisted instance id, or generates and persists one if it doesn't exist. */
  @NonNull
  public synchronized String getInstanceId() {
    String iid = getPreferences().getString(IID_KEY, null);
    if (iid != null) {
      return iid;
    }
    // create iid and save for later use
    iid = UUID.randomUUID().toString();
    // apply writes asynchronously; the returned id is already final for this process.
    getPreferences().edit().putString(IID_KEY, iid).apply();
    return iid;
  }

  public final SharedPreferences getPreferences() {
    // The preferences are private to the app.
    return context.getSharedPreferences("com.google.mlkit.internal", Context.MODE_PRIVATE);
  }
}
