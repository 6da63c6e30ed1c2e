package com.google.android.maps.driveabout.vector;

/**
 * A label's text as an icon: its size is that of the text drawn by the atlas (halo included), and
 * its texture is drawn when the label is first drawn, in the atlas's text and halo colours.
 */
class TextBitmap implements Icon {
  private final Atlas atlas;
  private final String text;
  private final int textSize;
  private final int width;
  private final int height;

  TextBitmap(Atlas atlas, String text, int textSize) {
    this.atlas = atlas;
    this.text = text;
    this.textSize = textSize;
    this.width = atlas.getLabelWidth(text, textSize);
    this.height = atlas.getLabelHeight(text, textSize);
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  /** A new texture each call; the caller releases it. */
  @Override
  public IconTexture getTexture(RenderContext renderContext, int labels) {
    return atlas.createLabel(renderContext, text, Atlas.EMPTY_HOLDER, textSize, Atlas.TEXT_COLOR,
        Atlas.HALO_COLOR);
  }
}
