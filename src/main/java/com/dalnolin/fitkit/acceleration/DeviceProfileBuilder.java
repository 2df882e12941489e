/*
 * Sets the fields of a DeviceProfile message through ProtoBuilder's copy-on-write scheme. Each
 * setter first checks whether the current instance was already handed out by build(). If it was,
 * the setter copies the instance and clears the flag, so a built profile is not changed when the
 * builder is reused. The setter then calls DeviceProfile's matching static setter and returns this
 * for chaining.
 */
package com.dalnolin.fitkit.acceleration;

import com.dalnolin.fitkit.common.ProtoBuilder;
import com.dalnolin.fitkit.common.ProtoMessageOrBuilder;

/**
 * Builder for {@link DeviceProfile}.
 */
public final class DeviceProfileBuilder
    extends ProtoBuilder
    implements ProtoMessageOrBuilder {
  public DeviceProfileBuilder() {
    super(DeviceProfile.getDefaultInstance());
  }

  public final DeviceProfileBuilder setEnabled(boolean val) {
    // Example: after build(), setScore(0.9f) works on a fresh copy, and the profile returned
    // earlier keeps its old score.
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    DeviceProfile.setEnabled((DeviceProfile) super.instance, val);
    return this;
  }

  public final DeviceProfileBuilder setScore(float val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    DeviceProfile.setScore((DeviceProfile) super.instance, val);
    return this;
  }

  public final DeviceProfileBuilder setVendor(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    DeviceProfile.setVendor((DeviceProfile) super.instance, val);
    return this;
  }

  public final DeviceProfileBuilder setModel(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    DeviceProfile.setModel((DeviceProfile) super.instance, val);
    return this;
  }

  public final DeviceProfileBuilder setThreadCount(int val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    DeviceProfile.setThreadCount((DeviceProfile) super.instance, val);
    return this;
  }

  public final DeviceProfileBuilder setLatencyMs(int val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    DeviceProfile.setLatencyMs((DeviceProfile) super.instance, val);
    return this;
  }

  /**
   * The tag only selects this constructor; it starts from the default profile just as the
   * no-argument one does.
   */
  public DeviceProfileBuilder(ProfileBuilderTag tag) {
    this();
  }
}
