/*
 * Holds a device's acceleration report as a ProtoMessage: package name, SoC, GPU model, driver
 * version, GPU vendor, a repeated list of DeviceProfile entries and a sample count. Static setters
 * write a field and record it in presenceBits. AccelerationReportBuilder routes its fluent setters
 * through them, and parseFrom and newBuilder both start from the shared DEFAULT_INSTANCE.
 */
package com.dalnolin.fitkit.acceleration;

import com.dalnolin.fitkit.common.ExtensionRegistry;
import com.dalnolin.fitkit.common.ProtoList;
import com.dalnolin.fitkit.common.ProtoMessage;
import com.dalnolin.fitkit.common.ProtoMessageOrBuilder;

import java.util.List;

/**
 * A serializable message with the acceleration report of a device.
 */
public final class AccelerationReport extends ProtoMessage implements ProtoMessageOrBuilder {
  /**
   * Shared empty instance, registered with ProtoMessage in the static block and handed out by both
   * getDefaultInstance and getDefaultInstanceRef.
   */
  private static final AccelerationReport DEFAULT_INSTANCE = new AccelerationReport();

  /**
   * One bit per scalar field that has been set: package name 1, SoC 2, sample count 4, GPU model
   * 8, GPU vendor 16, driver version 32. The profiles list has no bit.
   */
  private int presenceBits;

  private String packageName_ = "";

  private String soc_ = "";

  private String gpuModel_ = "";

  private String driverVersion_ = "";

  private String gpuVendor_ = "";

  private ProtoList profiles_ = ProtoMessage.emptyList();

  private int sampleCount_;

  public static void setPackageName(AccelerationReport proto, String val) {
    // Throws NullPointerException for a null value before any state changes, so presenceBits and
    // the field stay untouched.
    val.getClass();
    proto.presenceBits |= 1;
    proto.packageName_ = val;
  }

  public final String getPackageName() {
    return packageName_;
  }

  public static void setSoc(AccelerationReport proto, String val) {
    val.getClass();
    proto.presenceBits |= 2;
    proto.soc_ = val;
  }

  public final String getSoc() {
    return soc_;
  }

  public static void setGpuModel(AccelerationReport proto, String val) {
    val.getClass();
    proto.presenceBits |= 8;
    proto.gpuModel_ = val;
  }

  public final String getGpuModel() {
    return gpuModel_;
  }

  public static void setDriverVersion(AccelerationReport proto, String val) {
    val.getClass();
    proto.presenceBits |= 32;
    proto.driverVersion_ = val;
  }

  public final String getDriverVersion() {
    return driverVersion_;
  }

  public static void setGpuVendor(AccelerationReport proto, String val) {
    val.getClass();
    proto.presenceBits |= 16;
    proto.gpuVendor_ = val;
  }

  public final String getGpuVendor() {
    return gpuVendor_;
  }

  public static void addProfiles(AccelerationReport proto, DeviceProfile val) {
    val.getClass();
    ProtoList profiles = proto.profiles_;
    // An unmodifiable list is replaced through withCapacity before adding: an empty list asks for
    // capacity 10, otherwise the capacity doubles, so 4 entries ask for room for 8.
    if (!profiles.isModifiable()) {
      int size = profiles.size();
      proto.profiles_ = profiles.withCapacity(size == 0 ? 10 : size + size);
    }

    proto.profiles_.add(val);
  }

  public final List getProfiles() {
    return profiles_;
  }

  /**
   * Unlike the string setters, this one has no null check, since the value is a primitive int.
   */
  public static void setSampleCount(AccelerationReport proto, int val) {
    proto.presenceBits |= 4;
    proto.sampleCount_ = val;
  }

  public final int getSampleCount() {
    return sampleCount_;
  }

  public static AccelerationReport parseFrom(byte[] bytes, ExtensionRegistry reg) {
    return (AccelerationReport) ProtoMessage.parseFrom(DEFAULT_INSTANCE, bytes, reg);
  }

  public static AccelerationReportBuilder newBuilder() {
    return (AccelerationReportBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static AccelerationReport getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static AccelerationReport getDefaultInstanceRef() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int methodId, Object arg0, Object arg1)  {
    switch (methodId){
      case 1: return (byte) 1;
      case 3: return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", DeviceProfile.class, "", "", "", "", "", ""});
      case 4: return new AccelerationReport();
      case 5: return new AccelerationReportBuilder(null);
      case 6: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    ProtoMessage.registerDefaultInstance(AccelerationReport.class, DEFAULT_INSTANCE);
  }
}
