package graphics;

/**
 * Layout factory that can wrap its layouts with font metrics.
 */
public abstract class MetricsLayoutFactory implements LayoutFactory {
  private FontMetrics metrics;

  public FontMetrics getMetrics() {
    return metrics;
  }

  public void setMetrics(FontMetrics metrics) {
    this.metrics = metrics;
  }
  
  protected TextLayout wrapLayout(TextLayout layout) {
    // Without metrics the layout is returned unwrapped. Metrics set later affect only layouts
    // wrapped afterwards.
    return getMetrics() == null ? layout : new MetricsTextLayout(layout, getMetrics());
  }
  
  
  
}
