package com.dalnolin.fitkit.common;

/** Marks a {@link ProtoMessage} or its {@link ProtoBuilder}. */
public interface ProtoMessageOrBuilder {
}
