package unnamed;

/**
 * Exposes one boolean query, isEnabled, whose meaning each implementer decides.
 */
public interface Enablement {
  public boolean isEnabled();
}
