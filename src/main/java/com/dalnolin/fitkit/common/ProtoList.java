package com.dalnolin.fitkit.common;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

/** The list of a repeated message field; it stops taking elements once its message is built. */
public final class ProtoList extends AbstractList<Object> implements RandomAccess {

  /**
   * One shared empty list, frozen at class initialization so no message can add to it; a message
   * needing elements replaces it with a copy.
   */
  static final ProtoList EMPTY = new ProtoList(new ArrayList<>(0));

  static {
    EMPTY.makeImmutable();
  }

  private final ArrayList<Object> elements;
  private boolean modifiable = true;

  private ProtoList(ArrayList<Object> elements) {
    this.elements = elements;
  }

  public boolean isModifiable() {
    return modifiable;
  }

  /** Returns a modifiable copy of this list with room for the given number of elements. */
  public ProtoList withCapacity(int capacity) {
    // Capacity is never below the current size: withCapacity(10) on 3 elements gives room for 10
    // holding those 3.
    ArrayList<Object> copy = new ArrayList<>(Math.max(capacity, elements.size()));
    copy.addAll(elements);
    return new ProtoList(copy);
  }

  /**
   * One-way; a frozen list becomes writable again only as a copy from withCapacity.
   */
  void makeImmutable() {
    modifiable = false;
  }

  @Override
  public Object get(int index) {
    return elements.get(index);
  }

  @Override
  public int size() {
    return elements.size();
  }

  /**
   * AbstractList.add(Object) appends through this method, so the check covers appends too; set and
   * remove are not overridden and always throw UnsupportedOperationException.
   */
  @Override
  public void add(int index, Object element) {
    if (!modifiable) {
      throw new UnsupportedOperationException("The list of a built message is immutable");
    }
    elements.add(index, element);
    // Lets iterators from AbstractList fail fast when an element is added during iteration.
    modCount++;
  }
}
