/*
 * Checks that ConvertAdapter fails with NullPointerException when converting from a bare
 * ValueReader and when converting to a bare ValueWriter.
 */
package com.dalnolin.fitkit.convert;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ConvertAdapterTest {

    @Test
    public void failsBothWays() {
        BaseConverter converter = new ConvertAdapter();
        assertThrows(NullPointerException.class, () -> converter.convertFrom(new ValueReader() {}));
        assertThrows(NullPointerException.class, () -> converter.convertTo(new ValueWriter() {}, "value"));
    }
}
