package net.talleto.hfcomp;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Vector3d;

/**
 * This is the kind of plugin object that provides an exporting strategy for a given
 * leaf object technology.
 *
 * The leaf export code consists of two parts:
 * distribute, which places all the leaves of a view according to the
 * invoked implantation strategy and "object specific" code that places a leaf at
 * some given position.
 */
public abstract class PovrayExporter
{
  protected SlopeGradientSlider sgs;

  // the object used to "implant" the leaves
  protected Implantation implantation = new BasicImplantation();

  protected PovrayExporter() {}

  public PovrayExporter(SlopeGradientSlider sgs)
  {
    this.sgs = sgs;
  }

  /**
   * An empty buffer comes back when the plaque has no references or no vertex was placed.
   * Otherwise the mesh is declared once as "temp" and instanced once per Correspondance, with its
   * transform.
   */
  public StringBuffer getPovString(Plaque plaque)
  {
    if (plaque.getReferencesNumber() == 0)
      return(new StringBuffer());

    Mesh2 mesh = null;

    // Subclasses choose clump placement by overriding usesTouffes.
    if (usesTouffes())
      mesh = new TouffeImplantation().implant(plaque);
    else
      mesh = new BasicImplantation().implant(plaque);

    if (mesh.getVerticesCount() == 0)
      return(new StringBuffer());

    StringBuffer ret = new StringBuffer("#local temp = ");
    ret.append(mesh.getPovExport());

    // compose the final string
    for (int i=0; i < plaque.getReferences().size(); i++)
    {
      Correspondance c = (Correspondance) plaque.getReferences().elementAt(i);
      ret.append("object {temp ");
      ret.append(c.getPovTransform());
      ret.append(" }\n");
    }
    return ret;
  }

  /** this is the tricky object-dependent method */
  public abstract Mesh2 placeOneLeaf(Plaque plaque, double sx, double sz, double factor, double flatrest);

  ///////////////////////////////////////////////////////////////////
  // some value for the statistics.
  public long getFileBytesPerPlaque() { return 0; }

  ///////////////////////////////////////////////////////////////////
  // GUI methods

  /** returns the plugin visible name */
  public abstract String getName();

  /** returns the recommended CheckObjectsPlaqueValue for this technology */
  public abstract boolean checkObjectsPlaqueRatio();

  protected boolean usesTouffes() { return false; }

  /** returns the average number of leaves per clump;
   * only relevant if usesTouffes returns true.
   * @return the recommended clump size
   */
  protected int getTouffeSize() { return 1; }

  public JPanel getJPanel()
  {
    JPanel ret = new JPanel();
    ret.setOpaque(false);

    JLabel label = new JLabel(getName());
    ret.add(label);
    return(ret);
  }

  public void setEnabled(boolean b)
  {
  }

  ///////////////////////////////////////////////////////////////////
  // the concrete implantation classes come here

  protected final boolean slopeTooSteep(Plaque plaque, double xdouble, double zdouble)
  {
    // cant maps the gradient's y to [0,1]: y=1 (flat) gives 0, y=0 (vertical) gives 1, and y=0.5
    // gives acos=π/3, so cant is about 0.667. Positions are divided by the linear density before
    // sampling.
    double cant = 2.0 / Math.PI * Math.acos(Math.abs(
            (plaque.getGradientAt(xdouble / HFCompressor.getLinearDensity(),
            zdouble / HFCompressor.getLinearDensity())).y));

    // This is true with probability 1 minus the filtered value, so a filtered 0.25 rejects about
    // three positions in four.
    return (Math.random() > sgs.getFilteredValue(cant));
  }

  protected abstract class Implantation
  {
    public abstract Mesh2 implant(Plaque plaque);
  }

  protected class BasicImplantation extends Implantation
  {
    protected BasicImplantation() {}

    public Mesh2 implant(Plaque plaque)
    {
      Mesh2 ret = new Mesh2();

      double scaleXZ = HFCompressor.horizontalScale / HFCompressor.gridSizeX;

      // Samples start half a density step in and stop one pixel plus that half step short of the
      // far edge. The z loop uses the same bounds and step.
      for (double xdouble = 0.5 / HFCompressor.getLinearDensity(); xdouble < plaque.getPixelSizeX() - 1 - (0.5 / HFCompressor.getLinearDensity()); xdouble += plaque.getPixelSizeX() / HFCompressor.getLinearDensity())
      {
        for (double zdouble = 0.5 / HFCompressor.getLinearDensity(); zdouble < plaque.getPixelSizeX() - 1 - (0.5 / HFCompressor.getLinearDensity()); zdouble += plaque.getPixelSizeX() / HFCompressor.getLinearDensity())
        {
          // A position first has to pass the slope test; it is then kept with the mask probability
          // at that point.
          if (!slopeTooSteep(plaque,xdouble,zdouble))
          {
            // "inline" plugin implantation
            if (Math.random() <= plaque.getProbabilityAt(xdouble / HFCompressor.getLinearDensity(), zdouble / HFCompressor.getLinearDensity()))
              ret.addMesh2(placeOneLeaf(plaque, xdouble, zdouble, scaleXZ, 1.0));
          }
        }
      }
  
      return ret;
    }
  }

  /**
   * On average one position in getTouffeSize gets a clump, whose leaf count is Poisson with mean
   * ntouffes*rest. With 4 and rest 0.5: a clump at one position in four, 2 leaves per clump, 0.5
   * leaves per position.
   */
  protected class TouffeImplantation extends Implantation
  {
    protected TouffeImplantation() {}

    public Mesh2 implant(Plaque plaque)
    {
      Mesh2 ret = new Mesh2();

      int ntouffes = getTouffeSize();

      double scaleXZ = HFCompressor.horizontalScale / HFCompressor.gridSizeX;

        for (double xdouble = 0.5 / HFCompressor.getLinearDensity(); xdouble < plaque.getPixelSizeX() - 1 - (0.5 / HFCompressor.getLinearDensity()); xdouble += plaque.getPixelSizeX() / HFCompressor.getLinearDensity())
      {
        for (double zdouble = 0.5 / HFCompressor.getLinearDensity(); zdouble < plaque.getPixelSizeX() - 1 - (0.5 / HFCompressor.getLinearDensity()); zdouble += plaque.getPixelSizeX() / HFCompressor.getLinearDensity())
        {
          // only one position in ntouffes gets a clump.
          if (Math.random() > 1.0 / ntouffes)
            continue;

          Vector3d grad = plaque.getGradientAt(xdouble / HFCompressor.getLinearDensity(),
                  zdouble / HFCompressor.getLinearDensity());
          double cant = 2.0 / Math.PI * Math.acos(Math.abs(grad.y));

          // rest is the slope filter times the mask probability; it is also passed as flatrest to
          // placeOneLeaf.
          double rest = sgs.getFilteredValue(cant) * plaque.getProbabilityAt(
                  xdouble / HFCompressor.getLinearDensity(), zdouble / HFCompressor.getLinearDensity());

          int npoints = Random.poisson(ntouffes * rest);
          for (int i = 0; i < npoints; i++)
            ret.addMesh2(placeOneLeaf(plaque, xdouble, zdouble, scaleXZ, rest));
        }
      }

      return ret;
    }
  }
}
