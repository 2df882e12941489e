/*
 * Tests the small value types of acceleration: conditions strings built and parsed back, pipeline
 * identities, run configs copied through their builder, and error codes of AccelerationException.
 * The identity helper builds a complete identity and is shared with AccelerationManagerTest.
 */
package com.dalnolin.fitkit.acceleration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalnolin.fitkit.acceleration.AcceleratableOptions.ConditionsBuilder;
import com.dalnolin.fitkit.acceleration.AcceleratableOptions.OptionsParser;
import com.dalnolin.fitkit.acceleration.AccelerationManagerTest.Opts;
import com.dalnolin.fitkit.common.CodedException;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccelerationValuesTest {

  /**
   * Sets all four properties; leaving any of them out makes build() throw, as shown below.
   */
  static PipelineIdentity identity(String name) {
    return PipelineIdentity.builder().setNamespace("fitkit").setName(name)
        .setClientLibraryName("fitkit").setClientLibraryVersion("1.0").build();
  }

  @Test
  public void builtConditionsParseBack() {
    String conditions = ConditionsBuilder.create().putString("delegate", "gpu")
        .putInt("threads", 4).putBoolean("fp16", true).putString("absent", null).build();
    // Each put appends "key == value && " and a null value adds nothing, so the string ends with a
    // trailing separator.
    assertEquals("delegate == gpu && threads == 4 && fp16 == true && ", conditions);
    OptionsParser parser = OptionsParser.of(conditions);
    assertEquals("gpu", parser.getString("delegate"));
    assertEquals(Integer.valueOf(4), parser.getInteger("threads"));
    assertEquals(Boolean.TRUE, parser.getBoolean("fp16"));
    assertNull(parser.getString("absent"));
  }

  @Test
  public void badIntegerOrBooleanReadsAsNull() {
    // A value that is not a number or not exactly true or false reads as null instead of throwing.
    OptionsParser parser = OptionsParser.of("threads == four && fp16 == yes && gpu == false");
    assertNull(parser.getInteger("threads"));
    assertNull(parser.getBoolean("fp16"));
    assertEquals(Boolean.FALSE, parser.getBoolean("gpu"));
  }

  @Test
  public void pipelineIdentityBuildsEqualIdsAndNeedsEveryProperty() {
    assertEquals(identity("pose"), identity("pose"));
    assertEquals(identity("pose").hashCode(), identity("pose").hashCode());
    assertNotEquals(identity("face"), identity("pose"));
    IllegalStateException e = assertThrows(IllegalStateException.class,
        () -> PipelineIdentity.builder().setNamespace("fitkit").setName("pose")
            .setClientLibraryName("fitkit").build());
    // The message ends with the name of the missing property.
    assertTrue(e.getMessage().endsWith(" clientLibraryVersion"));
  }

  @Test
  public void runConfigRoundTripsThroughItsBuilder() {
    Opts options = new Opts("gpu", null);
    BenchmarkResult result = new MiniBenchmarkResult(false, 0, 1f, 5, null);
    RunConfig<Opts> config = new RunConfig.RunConfigBuilder<Opts>().setPipelineId(identity("pose"))
        .setOptions(options).setConfigName("gpu").setEnabled(true).setBenchmarkResult(result)
        .build();
    RunConfig<Opts> copy = config.toBuilder().build();
    assertEquals(identity("pose"), copy.pipelineId);
    // The options and the result come through the builder as the same instances, not as copies.
    assertSame(options, copy.getOptions());
    assertTrue(copy.isEnabled());
    assertSame(result, copy.getBenchmarkResult());
    // toString shows only the config name and the benchmark result.
    assertEquals("RunConfig{configName=gpu, miniBenchmarkResult=" + result + "}", copy.toString());
  }

  @Test
  public void accelerationExceptionTakesACodedCausesCodeForGpuInfoOnly() {
    CodedException coded = new CodedException("gpu", 7, null);
    // fromCause takes the error code of a CodedException cause.
    assertEquals(7, AccelerationException.fromCause(coded).getErrorCode());
    assertEquals(-1,
        new AccelerationException(AccelerationException.STORAGE_ACCESS_ERROR, coded).getErrorCode());
    assertEquals(-1, AccelerationException.fromCause(new IOException()).getErrorCode());
  }
}
