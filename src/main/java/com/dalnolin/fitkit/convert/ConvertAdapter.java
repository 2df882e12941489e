package com.dalnolin.fitkit.convert;

/**
 * Both conversion directions are unsupported; any call fails, so a registered instance cannot
 * convert values.
 */
public final class ConvertAdapter extends BaseConverter {

    // Unsupported: always throws NullPointerException.
    @Override
    public final Object convertFrom(ValueReader reader) {
        throw null;
    }

    // Unsupported: always throws NullPointerException.
    @Override
    public final void convertTo(ValueWriter writer, Object object) {
        throw null;
    }
}
