/*
 * Holds one device profile as a ProtoMessage: an enabled flag, a score, vendor and model strings,
 * a thread count and a latency in milliseconds. Static setters write a field and record it in
 * presenceBits, and AccelerationReport collects these messages in its profiles list.
 */
package com.dalnolin.fitkit.acceleration;

import com.dalnolin.fitkit.common.ProtoMessage;
import com.dalnolin.fitkit.common.ProtoMessageOrBuilder;

/**
 * A serializable message that holds the device profile for a library.
 */
public final class DeviceProfile extends ProtoMessage
    implements ProtoMessageOrBuilder {
  private static final DeviceProfile DEFAULT_INSTANCE = new DeviceProfile();

  /**
   * Bits per field: enabled 1, model 2, vendor 4, latency 8, score 16, thread count 32.
   */
  private int presenceBits;

  private boolean enabled_;

  private float score_;

  private String vendor_ = "";

  private String model_ = "";

  private int threadCount_;

  private int latencyMs_;

  public static void setEnabled(DeviceProfile proto, boolean val) {
    proto.presenceBits |= 1;
    proto.enabled_ = val;
  }

  public final boolean isEnabled() {
    return enabled_;
  }

  public static void setScore(DeviceProfile proto, float val) {
    proto.presenceBits |= 16;
    proto.score_ = val;
  }

  public final float getScore() {
    return score_;
  }

  public static void setVendor(DeviceProfile proto, String val) {
    // A null vendor throws NullPointerException here; the boolean, float and int setters have no
    // such check.
    val.getClass();
    proto.presenceBits |= 4;
    proto.vendor_ = val;
  }

  public final String getVendor() {
    return vendor_;
  }

  public static void setModel(DeviceProfile proto, String val) {
    val.getClass();
    proto.presenceBits |= 2;
    proto.model_ = val;
  }

  public final String getModel() {
    return model_;
  }

  public static void setThreadCount(DeviceProfile proto, int val) {
    proto.presenceBits |= 32;
    proto.threadCount_ = val;
  }

  public final int getThreadCount() {
    return threadCount_;
  }

  public static void setLatencyMs(DeviceProfile proto, int val) {
    proto.presenceBits |= 8;
    proto.latencyMs_ = val;
  }

  public final int getLatencyMs() {
    return latencyMs_;
  }

  /**
   * Casts the result of createBuilder on the shared DEFAULT_INSTANCE to DeviceProfileBuilder.
   */
  public static DeviceProfileBuilder newBuilder() {
    return (DeviceProfileBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static DeviceProfile getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int methodId, Object arg0, Object arg1)  {
    switch (methodId){
      case 1: return (byte) 1;
      case 3: return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
      case 4: return new DeviceProfile();
      // Passes null as the builder's constructor argument.
      case 5: return new DeviceProfileBuilder(null);
      case 6: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    // The default instance is registered for DeviceProfile.class once, when the class is
    // initialized.
    ProtoMessage.registerDefaultInstance(DeviceProfile.class, DEFAULT_INSTANCE);
  }
}
