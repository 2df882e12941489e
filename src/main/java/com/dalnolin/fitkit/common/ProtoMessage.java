package com.dalnolin.fitkit.common;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message read from protobuf wire bytes. Its fields are the instance fields whose names end with
 * '_', numbered from 1 in the order they are declared; a repeated field is a {@link ProtoList} of
 * the message class given for it in the message info.
 *
 * <p>{@link #dynamicMethod} answers: 3 the message info ({@link #newMessageInfo}), 4 a new
 * instance, 5 a new builder.
 */
public abstract class ProtoMessage {

  private static final int GET_MESSAGE_INFO = 3;
  private static final int NEW_MUTABLE_INSTANCE = 4;
  private static final int NEW_BUILDER = 5;

  /**
   * Filled as message classes initialize and register; parse looks up nested element defaults here
   * by class.
   */
  private static final Map<Class<?>, ProtoMessage> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

  protected abstract Object dynamicMethod(int methodId, Object arg0, Object arg1);

  protected static void registerDefaultInstance(Class<?> type, ProtoMessage defaultInstance) {
    DEFAULT_INSTANCES.put(type, defaultInstance);
  }

  protected static ProtoList emptyList() {
    return ProtoList.EMPTY;
  }

  /** The fields of the default instance's class; the classes among objects type its lists. */
  protected static Object newMessageInfo(
      ProtoMessage defaultInstance, String info, Object[] objects) {
    // Only the Class entries of objects are used, in order, one per ProtoList field.
    return new MessageInfo(defaultInstance.getClass(), objects);
  }

  protected final ProtoBuilder createBuilder() {
    return (ProtoBuilder) dynamicMethod(NEW_BUILDER, null, null);
  }

  /** Reads a message of the default instance's class from wire bytes. */
  protected static ProtoMessage parseFrom(
      ProtoMessage defaultInstance, byte[] bytes, ExtensionRegistry registry) {
    try {
      // Malformed bytes and invalid UTF-8 in strings surface as IllegalArgumentException.
      return parse(defaultInstance, CodedInputStream.newInstance(bytes));
    } catch (IOException e) {
      throw new IllegalArgumentException("Unreadable message", e);
    }
  }

  private static ProtoMessage parse(ProtoMessage defaultInstance, CodedInputStream input)
      throws IOException {
    MessageInfo info = (MessageInfo) defaultInstance.dynamicMethod(GET_MESSAGE_INFO, null, null);
    ProtoMessage message = defaultInstance.newMutableInstance();
    try {
      // readTag returns 0 at the end of input or at a pushed limit, ending the loop; a tag with
      // field number 0 makes it throw instead.
      for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
        int number = WireFormat.getTagFieldNumber(tag);
        // Numbers beyond the declared fields are skipped, so extra fields in the bytes are
        // ignored.
        if (number > info.fields.size()) {
          input.skipField(tag);
          continue;
        }
        // Field n is the n-th '_' field: number 3 reads into the third one. The Java type, not the
        // tag's wire type, decides how the value is read.
        Field field = info.fields.get(number - 1);
        Class<?> type = field.getType();
        if (type == String.class) {
          field.set(message, input.readStringRequireUtf8());
        } else if (type == int.class) {
          field.setInt(message, input.readInt32());
        } else if (type == boolean.class) {
          field.setBoolean(message, input.readBool());
        } else if (type == float.class) {
          // A float takes four fixed bytes on the wire.
          field.setFloat(message, input.readFloat());
        } else {
          // Any other type is taken as a repeated message field; each occurrence of its tag adds
          // one element.
          ProtoList list = (ProtoList) field.get(message);
          // A new message holds the shared frozen empty list, so it is swapped for a copy before
          // the first element.
          if (!list.isModifiable()) {
            list = list.withCapacity(10);
            field.set(message, list);
          }
          // The element is length-prefixed; the limit makes the nested parse end at the element's
          // last byte, and popLimit restores the outer bound.
          int limit = input.pushLimit(input.readRawVarint32());
          Class<?> elementType = info.elementTypes.get(field);
          // Initializing the nested class registers its default instance.
          Class.forName(elementType.getName(), true, elementType.getClassLoader());
          // The nested parse freezes the element before it is added; an element class with no
          // registered default gives null here and the nested parse throws NullPointerException.
          list.add(parse(DEFAULT_INSTANCES.get(elementType), input));
          input.popLimit(limit);
        }
      }
    } catch (IllegalAccessException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    // Freezes the lists so a parsed message takes no more elements.
    message.makeImmutable();
    return message;
  }

  final ProtoMessage newMutableInstance() {
    return (ProtoMessage) dynamicMethod(NEW_MUTABLE_INSTANCE, null, null);
  }

  /** Stops the message's lists from taking elements. */
  final void makeImmutable() {
    // Covers every ProtoList field, numbered or not; a field left null throws
    // NullPointerException.
    try {
      for (Field field : instanceFields(getClass())) {
        if (field.getType() == ProtoList.class) {
          ((ProtoList) field.get(this)).makeImmutable();
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Copies every instance field, presence bits included, of one message into another. */
  static void copyFields(ProtoMessage from, ProtoMessage to) {
    // References are copied, so both messages share the same ProtoList objects.
    try {
      for (Field field : instanceFields(from.getClass())) {
        field.set(to, field.get(from));
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Only the fields the class declares itself; inherited fields are neither numbered nor copied.
   */
  private static List<Field> instanceFields(Class<?> type) {
    List<Field> fields = new ArrayList<>();
    for (Field field : type.getDeclaredFields()) {
      if (!Modifier.isStatic(field.getModifiers())) {
        // Lets private fields be read and set by reflection.
        field.setAccessible(true);
        fields.add(field);
      }
    }
    return fields;
  }

  private static final class MessageInfo {
    final List<Field> fields = new ArrayList<>();
    final Map<Field, Class<?>> elementTypes = new HashMap<>();

    MessageInfo(Class<?> type, Object[] objects) {
      List<Class<?>> messageClasses = new ArrayList<>();
      for (Object object : objects) {
        if (object instanceof Class) {
          messageClasses.add((Class<?>) object);
        }
      }
      // Needs at least one class per ProtoList field; with fewer, next() throws
      // NoSuchElementException.
      Iterator<Class<?>> nextMessageClass = messageClasses.iterator();
      for (Field field : instanceFields(type)) {
        // Fields without the '_' suffix get no number but are still copied by copyFields.
        if (field.getName().endsWith("_")) {
          fields.add(field);
          if (field.getType() == ProtoList.class) {
            elementTypes.put(field, nextMessageClass.next());
          }
        }
      }
    }
  }
}
