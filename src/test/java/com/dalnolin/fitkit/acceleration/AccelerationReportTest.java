/*
 * Tests the report and profile messages: builders that keep producing independent messages, and
 * parseFrom reading protobuf wire bytes. The wire helper encodes fields with CodedOutputStream, so
 * the parsing tests use real encoded input. The wire input has field numbers out of order, an
 * unknown field and a repeated nested message. The last test loads the classes through a separate
 * loader, so parsing runs before any nested profile class has been initialized.
 */
package com.dalnolin.fitkit.acceleration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalnolin.fitkit.common.ExtensionRegistry;
import com.google.protobuf.CodedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import org.junit.Test;

public class AccelerationReportTest {

  /**
   * Unlike a plain Consumer, this lambda type may throw the IOException that CodedOutputStream
   * writes declare.
   */
  interface WireWriter {
    void write(CodedOutputStream out) throws IOException;
  }

  private static byte[] wire(WireWriter writer) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    writer.write(out);
    // CodedOutputStream buffers its output, so without flush the byte array could be short or
    // empty.
    out.flush();
    return bytes.toByteArray();
  }

  @Test
  public void builtMessagesStayAsTheirBuildersGoOn() {
    DeviceProfileBuilder profileBuilder = DeviceProfile.newBuilder().setVendor("arm")
        .setModel("g710").setEnabled(true).setScore(0.9f).setThreadCount(4).setLatencyMs(12);
    DeviceProfile first = (DeviceProfile) profileBuilder.build();
    // Building again after setModel must leave the first message unchanged.
    DeviceProfile second = (DeviceProfile) profileBuilder.setModel("g715").build();
    assertEquals("g710", first.getModel());
    assertEquals("g715", second.getModel());
    assertEquals("arm", second.getVendor());
    assertEquals(12, second.getLatencyMs());

    AccelerationReportBuilder reportBuilder = AccelerationReport.newBuilder()
        .setPackageName("app").addProfiles(first).addProfiles(profileBuilder);
    AccelerationReport report = (AccelerationReport) reportBuilder.build();
    AccelerationReport more =
        (AccelerationReport) reportBuilder.setSoc("tensor").addProfiles(first).build();
    // A string field that was never set reads as the empty string, not null.
    assertEquals("", report.getSoc());
    assertEquals(asList(first, second), report.getProfiles());
    assertEquals("tensor", more.getSoc());
    assertEquals("app", more.getPackageName());
    assertEquals(asList(first, second, first), more.getProfiles());
    // The profile list of a built report cannot be modified.
    assertThrows(UnsupportedOperationException.class, () -> report.getProfiles().add(first));
  }

  @Test
  public void parseFromReadsWireBytes() throws IOException {
    byte[] profile = wire(out -> {
      // The assertions below map fields 1 to 6 to enabled, score, vendor, model, thread count and
      // latency.
      out.writeBool(1, true);
      out.writeFloat(2, 0.5f);
      out.writeString(3, "arm");
      out.writeString(4, "g710");
      out.writeInt32(5, 4);
      out.writeInt32(6, 12);
    });
    byte[] bytes = wire(out -> {
      out.writeString(1, "app");
      out.writeString(2, "tensor");
      out.writeString(3, "mali");
      out.writeString(4, "r38");
      out.writeString(5, "arm");
      // A byte array goes out length-delimited, which is the same wire form as an embedded
      // message.
      out.writeByteArray(6, profile);
      // The unknown field 42 has to be skipped without breaking the fields after it.
      out.writeString(42, "a field this reader does not know");
      // A second field 6 adds another profile rather than merging into the first.
      out.writeByteArray(6, wire(o -> o.writeString(4, "g715")));
      out.writeInt32(7, 2);
    });
    AccelerationReport report = AccelerationReport.parseFrom(bytes, new ExtensionRegistry());
    assertEquals(asList("app", "tensor", "mali", "r38", "arm"), asList(report.getPackageName(),
        report.getSoc(), report.getGpuModel(), report.getDriverVersion(), report.getGpuVendor()));
    assertEquals(2, report.getSampleCount());
    assertEquals(2, report.getProfiles().size());
    DeviceProfile first = (DeviceProfile) report.getProfiles().get(0);
    assertTrue(first.isEnabled());
    assertEquals(0.5f, first.getScore(), 0);
    assertEquals(asList("arm", "g710", 4, 12), asList(first.getVendor(), first.getModel(),
        first.getThreadCount(), first.getLatencyMs()));
    DeviceProfile second = (DeviceProfile) report.getProfiles().get(1);
    assertEquals("g715", second.getModel());
    // Unset fields in the second profile keep their defaults, false and the empty string.
    assertFalse(second.isEnabled());
    assertEquals("", second.getVendor());
  }

  @Test
  public void parseFromBeforeTheNestedClassWasUsed() throws Exception {
    // A loader of its own loads FitKit's classes afresh, so no DeviceProfile is initialized yet.
    ClassLoader fresh = new ClassLoader(getClass().getClassLoader()) {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Classes outside the FitKit package go to the parent loader. Classes this loader has
        // already defined are also looked up, because defining a class twice throws LinkageError.
        if (!name.startsWith("com.dalnolin.fitkit.") || findLoadedClass(name) != null) {
          return super.loadClass(name, resolve);
        }
        // Defines the class here from the parent's bytes, so its static state starts fresh and
        // separate from the test's own copy.
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
          byte[] code = in.readAllBytes();
          return defineClass(name, code, 0, code.length);
        } catch (IOException e) {
          throw new ClassNotFoundException(name, e);
        }
      }
    };
    Class<?> type = fresh.loadClass(AccelerationReport.class.getName());
    // The registry must come from the same loader, or its class would not match the parseFrom
    // parameter type.
    Object registry = fresh.loadClass(ExtensionRegistry.class.getName()).getConstructor().newInstance();
    Object report = type.getMethod("parseFrom", byte[].class, registry.getClass()).invoke(null,
        wire(out -> out.writeByteArray(6, wire(o -> o.writeString(4, "g710")))), registry);
    // Reflection is needed because classes from this loader cannot be cast to the test's own types
    // of the same name.
    assertEquals(1, ((List<?>) type.getMethod("getProfiles").invoke(report)).size());
  }
}
