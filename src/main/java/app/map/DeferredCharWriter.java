/*
 * Runnable that asks the owner's action-icon font for the glyph of the first character of that
 * font's name.
 */
package app.map;

import graphics.FontMetrics;

class DeferredCharWriter implements Runnable {
  final UIHelper owner;
  DeferredCharWriter(UIHelper owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    final FontMetrics fontMetrics = owner.getActionIcons();
    
    fontMetrics.getGlyph(
        fontMetrics.getName().charAt(0));
  }
}
