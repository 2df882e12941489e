/*
 * Fluent builder for AccelerationReport that changes the message held in instance through
 * AccelerationReport's static setters. Each setter first checks isBuilt: when it is set,
 * copyOnWrite runs and the flag is cleared, so later setters skip that step until isBuilt is set
 * again.
 */
package com.dalnolin.fitkit.acceleration;

import com.dalnolin.fitkit.common.ProtoBuilder;
import com.dalnolin.fitkit.common.ProtoMessageOrBuilder;

/**
 * Builder for {@link AccelerationReport}.
 */
public final class AccelerationReportBuilder
    extends ProtoBuilder
    implements ProtoMessageOrBuilder {
  public AccelerationReportBuilder() {
    // Starts from the shared default instance returned by getDefaultInstanceRef.
    super(AccelerationReport.getDefaultInstanceRef());
  }

  public final AccelerationReportBuilder setPackageName(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    // A null value throws NullPointerException inside AccelerationReport.setPackageName, after the
    // isBuilt handling has already run.
    AccelerationReport.setPackageName((AccelerationReport) super.instance, val);
    return this;
  }

  public final AccelerationReportBuilder setSoc(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    AccelerationReport.setSoc((AccelerationReport) super.instance, val);
    return this;
  }

  public final AccelerationReportBuilder setGpuModel(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    AccelerationReport.setGpuModel((AccelerationReport) super.instance, val);
    return this;
  }

  public final AccelerationReportBuilder setDriverVersion(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    AccelerationReport.setDriverVersion((AccelerationReport) super.instance, val);
    return this;
  }

  public final AccelerationReportBuilder setGpuVendor(String val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    AccelerationReport.setGpuVendor((AccelerationReport) super.instance, val);
    return this;
  }

  public final AccelerationReportBuilder addProfiles(DeviceProfile val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    AccelerationReport.addProfiles((AccelerationReport) super.instance, val);
    return this;
  }

  public final AccelerationReportBuilder addProfiles(DeviceProfileBuilder builder) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    // Calls build on the given DeviceProfileBuilder and adds the resulting DeviceProfile, taking
    // the same path as the other addProfiles overload.
    AccelerationReport.addProfiles((AccelerationReport) super.instance, (DeviceProfile) builder.build());
    return this;
  }

  public final AccelerationReportBuilder setSampleCount(int val) {
    if (super.isBuilt) {
      super.copyOnWrite();
      super.isBuilt = false;
    }

    AccelerationReport.setSampleCount((AccelerationReport) super.instance, val);
    return this;
  }

  /**
   * Ignores the tag and delegates to the no-argument constructor; AccelerationReport.dynamicMethod
   * calls it with null.
   */
  public AccelerationReportBuilder(ProfileBuilderTag tag) {
    this();
  }
}
