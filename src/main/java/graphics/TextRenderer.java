package graphics;

import java.util.Vector;

/**
 * Draws and measures text that mixes letters with icon glyphs. In a string, the marker char
 * '\1' says that the char after it is a glyph of the icon font (FontMetrics); every other char is
 * text of the TextLayout. Also wraps text into lines of a given width.
 */
public class TextRenderer {
  /** The glyph marker, as UIHelper.prefixGlyph writes it. */
  public static final char GLYPH_MARKER = '\1';

  /** Options for render: none are defined beyond this default. */
  public static final int defaultOptions = 0;
  public static final int defaultFlags = defaultOptions;

  private TextRenderer() {
  }

  /**
   * Draws str with its left edge at x and its top at y; with a null canvas only measures it.
   * size, where not null, receives the width in size[0] and the height in size[1].
   */
  public static void render(Canvas2 canvas, TextLayout layout, String str, int x, int y,
      int[] size, FontMetrics metrics, int options) {
    renderRange(canvas, layout, str, 0, str.length(), x, y, size, metrics, options);
  }

  /** Same as render. */
  public static void draw(Canvas2 canvas, TextLayout layout, String str, int x, int y,
      int[] size, FontMetrics metrics, int options) {
    render(canvas, layout, str, x, y, size, metrics, options);
  }

  /**
   * Same as render, for the chars from start (inclusive) to end (exclusive). A glyph is centred vertically
   * on the text line; a marker whose glyph the icon font can't render is skipped with its glyph.
   */
  public static void renderRange(Canvas2 canvas, TextLayout layout, String str, int start,
      int end, int x, int y, int[] size, FontMetrics metrics, int options) {
    int lineHeight = layout.getHeight();
    int height = lineHeight;
    int cx = x;
    int runStart = start;
    int i = start;
    while (i < end) {
      if (str.charAt(i) != GLYPH_MARKER) {
        i++;
        continue;
      }
      cx += drawRun(canvas, layout, str.substring(runStart, i), cx, y);
      if (i + 1 < end) {
        char glyph = str.charAt(i + 1);
        if (metrics != null && metrics.canRender(glyph)) {
          int glyphHeight = metrics.getHeight(glyph);
          if (canvas != null) {
            metrics.drawChar(glyph, canvas, cx, y + (lineHeight - glyphHeight) / 2);
          }
          cx += metrics.getAdvance(glyph);
          height = Math.max(height, glyphHeight);
        }
      }
      i += 2;
      runStart = i;
    }
    if (runStart < end) {
      cx += drawRun(canvas, layout, str.substring(runStart, end), cx, y);
    }
    if (size != null) {
      size[0] = cx - x;
      size[1] = height;
    }
  }

  private static int drawRun(Canvas2 canvas, TextLayout layout, String run, int x, int y) {
    if (run.length() == 0) {
      return 0;
    }
    if (canvas != null) {
      layout.draw(canvas, run, x, y);
    }
    return layout.measure(run);
  }

  /**
   * Whether a box of the given size at x, y reaches into the canvas's clip area.
   */
  public static boolean fits(Canvas2 canvas, int x, int y, int width, int height) {
    int clipX = canvas.getClipX();
    int clipY = canvas.getClipY();
    return x < clipX + canvas.getClipWidth() && x + width > clipX
        && y < clipY + canvas.getClipHeight() && y + height > clipY;
  }

  /**
   * Breaks text, from start on, into lines no wider than width: at line breaks, else after the
   * last space that fits. A word wider than a whole line is cut between chars when splitWords is
   * set and left whole otherwise. At most maxLines lines are returned.
   */
  public static String[] wrap(int width, int maxLines, TextLayout font, String text, int start,
      boolean splitWords) {
    Vector lines = new Vector();
    int pos = start;
    int length = text.length();
    while (pos < length && lines.size() < maxLines) {
      int newline = text.indexOf('\n', pos);
      int lineEnd = newline < 0 ? length : newline;
      int end = pos;
      int lastSpace = -1;
      while (end < lineEnd && font.measureRange(text, pos, end + 1) <= width) {
        if (text.charAt(end) == ' ') {
          lastSpace = end;
        }
        end++;
      }
      if (end < lineEnd && text.charAt(end) == ' ') {
        lastSpace = end;
      }
      int next;
      if (end == lineEnd) {
        next = newline < 0 ? lineEnd : lineEnd + 1;
      } else if (lastSpace > pos) {
        end = lastSpace;
        next = lastSpace + 1;
      } else if (splitWords) {
        end = Math.max(end, pos + 1);
        next = end;
      } else {
        int space = text.indexOf(' ', pos);
        end = space < 0 || space > lineEnd ? lineEnd : space;
        next = end < lineEnd ? end + 1 : (newline < 0 ? lineEnd : lineEnd + 1);
      }
      lines.addElement(text.substring(pos, end));
      pos = next;
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
