package com.dalnolin.fitkit.provider;

import android.content.Context;

/**
 * Something that can hand out a Context.
 */
public interface ContextProvider {
    Context getContext();
}
