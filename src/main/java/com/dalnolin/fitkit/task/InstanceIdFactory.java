/*
 * Builds an InstanceIdStore from the container's Context; the stateless INSTANCE serves as the
 * store component's factory.
 */
package com.dalnolin.fitkit.task;

import android.content.Context;

import com.dalnolin.fitkit.components.ComponentContainer;
import com.dalnolin.fitkit.components.ComponentFactory;

public final class InstanceIdFactory implements ComponentFactory {

  public static final InstanceIdFactory INSTANCE = new InstanceIdFactory();

  @Override
  public final Object create(ComponentContainer container) {
    return new InstanceIdStore(container.get(Context.class));
  }
}
