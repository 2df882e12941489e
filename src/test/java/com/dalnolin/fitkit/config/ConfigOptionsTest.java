/*
 * Checks the config readers against a Config filled with insertOption. The plain getters return
 * the stored value and throw IllegalArgumentException when the option is unset. The OrDefault
 * variants return the stored value when there is one and otherwise the given fallback, which may
 * be null. Each reader takes a lambda that returns the config, so one Config can serve every
 * reader.
 */
package com.dalnolin.fitkit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.Config;
import androidx.camera.core.internal.IoConfig;
import androidx.camera.core.internal.TargetConfig;
import androidx.camera.core.internal.ThreadConfig;
import androidx.camera.core.internal.UseCaseEventConfig;

import java.util.concurrent.Executor;

import org.junit.Test;

public class ConfigOptionsTest {

    @Test
    public void readersReturnTheSetValueOrTheDefault() {
        Config config = new Config();
        // io runs commands inline and fallback drops them. As distinct instances, assertSame shows
        // which one a reader returned.
        Executor io = Runnable::run;
        Executor fallback = command -> { };
        UseCase.EventCallback callback = new UseCase.EventCallback() { };
        config.insertOption(IoConfig.OPTION_IO_EXECUTOR, io);
        // The same executor under the background option shows that the thread reader reads its own
        // key.
        config.insertOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR, io);
        config.insertOption(TargetConfig.OPTION_TARGET_CLASS, String.class);
        config.insertOption(TargetConfig.OPTION_TARGET_NAME, "analysis");
        config.insertOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK, callback);
        // Typed as TargetConfig<String> so the target readers can infer the class type.
        TargetConfig<String> target = () -> config;

        assertSame(io, IoConfigOptions.getIoExecutor(() -> config));
        // A stored value wins over the fallback.
        assertSame(io, IoConfigOptions.getIoExecutorOrDefault(() -> config, fallback));
        assertSame(io, ThreadConfigOptions.getBackgroundExecutor(() -> config));
        assertEquals(String.class, TargetConfigOptions.getTargetClass(target));
        assertEquals("analysis", TargetConfigOptions.getTargetNameOrDefault(target, "other"));
        assertSame(callback, UseCaseEventConfigOptions.getEventCallback(() -> config));
    }

    @Test
    public void unsetOptionsGiveTheDefaultOrThrow() {
        Config empty = new Config();
        Executor fallback = Runnable::run;
        TargetConfig<String> target = () -> empty;

        assertSame(fallback, IoConfigOptions.getIoExecutorOrDefault(() -> empty, fallback));
        assertSame(fallback, ThreadConfigOptions.getBackgroundExecutorOrDefault(() -> empty, fallback));
        // Null is an allowed default and comes back as given.
        assertNull(TargetConfigOptions.getTargetClassOrDefault(target, null));
        assertEquals("other", TargetConfigOptions.getTargetNameOrDefault(target, "other"));
        assertNull(UseCaseEventConfigOptions.getEventCallbackOrDefault(() -> empty, null));
        assertThrows(IllegalArgumentException.class, () -> IoConfigOptions.getIoExecutor(() -> empty));
        assertThrows(IllegalArgumentException.class, () -> ThreadConfigOptions.getBackgroundExecutor(() -> empty));
        assertThrows(IllegalArgumentException.class, () -> TargetConfigOptions.getTargetName(target));
        assertThrows(IllegalArgumentException.class, () -> TargetConfigOptions.getTargetClass(target));
        assertThrows(IllegalArgumentException.class,
                () -> UseCaseEventConfigOptions.getEventCallback(() -> empty));
    }
}
