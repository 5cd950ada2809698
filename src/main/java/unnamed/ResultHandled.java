package unnamed;

/**
 * Exposes one boolean query, isHandled, telling callers whether a result was handled.
 */
public interface ResultHandled {
  public boolean isHandled();
}
