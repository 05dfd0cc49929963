/*
 * A minimal optional: of maps null to one shared empty instance. ifPresent runs the consumer only
 * for a non-null value and returns this same object, cast to the requested type, so calls can
 * chain.
 */
package com.yy.werewolf.util.rx;

public class Optional<T> {

  private static final Optional<?> EMPTY = new Optional();

  private T value;

  private Optional() {
    this.value = null;
  }

  private Optional(T value) {
    this.value = value;
  }

  public static <T> Optional<T> of(T value) {
    return value == null ? empty() : new Optional(value);
  }

  private static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  public <R> Optional<R> ifPresent(Consumer<? super T> consumer) {
    if (value == null) {
      return empty();
    }
    consumer.apply(value);
    return (Optional) this;
  }

  public static interface Consumer<T> {
    void apply(T value);
  }
}
