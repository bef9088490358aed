package net.talleto.hfcomp;

/**
 * pairs a plaque with the variant of it that is to be used.
 */
public class PlaqueVariantCombo
{
  /**
   * The plaque is held by reference, not copied.
   */
  private Plaque plaque;
  private int variant;

  public PlaqueVariantCombo(Plaque plaque, int variant)
  {
    this.plaque = plaque;
    this.variant = variant;
  }

  public Plaque getPlaque() { return plaque; }
  public int getVariant() { return variant; }
}
