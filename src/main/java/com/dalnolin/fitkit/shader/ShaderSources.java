/*
 * Provides loadSource, which returns null whatever provider or source strings it is given.
 */
package com.dalnolin.fitkit.shader;

import androidx.annotation.Nullable;
import androidx.camera.core.processing.ShaderProvider;

public final class ShaderSources {
    @Nullable
    public static String loadSource(ShaderProvider shaderProvider, String defaultSource, String baseSource) {
        return null;
    }
}
