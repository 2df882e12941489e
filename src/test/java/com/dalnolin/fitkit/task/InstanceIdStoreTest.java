/*
 * Builds an InstanceIdStore through the component runtime and checks three things: it needs both a
 * Context and an SdkContext, its id stays the same across calls, and the id is saved in the app's
 * shared preferences.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import com.dalnolin.fitkit.components.ComponentRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstanceIdStoreTest {

  @Test
  public void componentCreatesAStoreThatKeepsOneIdInPreferences() {
    Context context = RuntimeEnvironment.getApplication();
    ComponentRuntime runtime = new ComponentRuntime().addComponent(InstanceIdStore.COMPONENT)
        .addInstance(Context.class, context);
    // The component also requires SdkContext.
    assertThrows(IllegalStateException.class, () -> runtime.get(InstanceIdStore.class));

    InstanceIdStore store = runtime.addInstance(SdkContext.class, new SdkContext())
        .get(InstanceIdStore.class);
    String id = store.getInstanceId();
    assertEquals(id, store.getInstanceId());
    // A second store made directly from the same context reads the same preferences, so the id is
    // found there under "ml_sdk_instance_id".
    assertEquals(id, new InstanceIdStore(context).getPreferences()
        .getString("ml_sdk_instance_id", null));
  }
}
