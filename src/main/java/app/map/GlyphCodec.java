package app.map;

import graphics.Canvas2;
import graphics.FontMetrics;
import graphics.Image;
import graphics.ImageUtils;
import util.MathUtil;

/**
 * Provides a number of helper functions that encode and decode packed glyph
 * characters and map them to characters of the underlying font. <p>
 * 
 * A single glyph is a char that can be (un)packed into the following format:
 * <ul>
 *   <li> 1 bit flag
 *   <li> 1 bit modifier
 *   <li> 6 bit code
 *   <li> 4 bit high nybble number
 *   <li> 4 bit low nybble number
 * </ul>
 */
public class GlyphCodec implements FontMetrics {
  /**
   * Initialized in declaration order through UIHelper.nextGlyph(); moving a name changes the call
   * that supplies its value.
   */
  private static final char
    BANK1_1 = UIHelper.nextGlyph(), BANK1_2 = UIHelper.nextGlyph(), BANK1_3 = UIHelper.nextGlyph(),
    BANK1_4 = UIHelper.nextGlyph(), BANK1_5 = UIHelper.nextGlyph(), BANK1_6 = UIHelper.nextGlyph(),
    BANK1_7 = UIHelper.nextGlyph(), BANK1_8 = UIHelper.nextGlyph(),
    BANK2_1 = UIHelper.nextGlyph(), BANK2_2 = UIHelper.nextGlyph(), BANK2_3 = UIHelper.nextGlyph(),
    BANK2_4 = UIHelper.nextGlyph(), BANK2_5 = UIHelper.nextGlyph(), BANK2_6 =  UIHelper.nextGlyph(), 
    BANK2_7 = UIHelper.nextGlyph(),
    BANK3_1 = UIHelper.nextGlyph(), BANK3_2 =  UIHelper.nextGlyph(), BANK3_3 = UIHelper.nextGlyph(), 
    BANK3_4 = UIHelper.nextGlyph(), BANK3_5 = UIHelper.nextGlyph(), BANK3_6 = UIHelper.nextGlyph(),
    BANK4_1 = UIHelper.nextGlyph(), BANK4_2 = UIHelper.nextGlyph(), BANK4_3 = UIHelper.nextGlyph(), 
    BANK4_4 = UIHelper.nextGlyph(), BANK4_5 = UIHelper.nextGlyph(), BANK4_6 = UIHelper.nextGlyph(),
    BANK5_1 = UIHelper.nextGlyph(), BANK5_2 = UIHelper.nextGlyph(), BANK5_3 = UIHelper.nextGlyph(), 
    BANK5_4 = UIHelper.nextGlyph(), BANK5_5 = UIHelper.nextGlyph(), BANK5_6 = UIHelper.nextGlyph(),
    BANK6_1 = UIHelper.nextGlyph(), BANK6_2 = UIHelper.nextGlyph(), BANK6_3 = UIHelper.nextGlyph(), 
    BANK6_4 = UIHelper.nextGlyph(), BANK6_5 = UIHelper.nextGlyph(), BANK6_6 = UIHelper.nextGlyph(),
    BANK7_1 = UIHelper.nextGlyph(), BANK7_2 = UIHelper.nextGlyph(), BANK7_3 = UIHelper.nextGlyph(),
    BANK8_1 = UIHelper.nextGlyph(), BANK8_2 = UIHelper.nextGlyph(), BANK8_3 = UIHelper.nextGlyph(), 
    BANK8_4 = UIHelper.nextGlyph(), BANK8_5 = UIHelper.nextGlyph(), BANK8_6 = UIHelper.nextGlyph(), 
    BANK8_7 = UIHelper.nextGlyph(), BANK8_8 = UIHelper.nextGlyph(), BANK8_9 = UIHelper.nextGlyph(), 
    BANK8_10 = UIHelper.nextGlyph();
    
  /**
   * Overlay table indexed by the low nybble; lows 10 to 15, including the 0xF stored for -1, fall
   * outside it and give no overlay.
   */
  private static final char[] CODE_TABLE = new char[]{BANK8_1, BANK8_2, BANK8_3, BANK8_4, BANK8_5,
      BANK8_6, BANK8_7, BANK8_8, BANK8_9, BANK8_10};
  private FontMetrics font;

  public GlyphCodec(FontMetrics font) {
    this.font = font;
  }
   
  /**
   * Encodes given flags, low and high nybbles and code into a single encoded glyph output.
   * 
   * @param flagged flag stored in bit 15
   * @param modifier modifier stored in bit 14
   * @param low 4 bit low nybble number index, -1 is stored as 0xF
   * @param high 4 bit high nybble number index
   * @param code (max.) 6 bit pattern index
   * @return the encoded glyph
   */
  public static char encode(boolean flagged, boolean modifier,
      int low, int high, int code) {return (char)(
          (low == -1 ? 0xF : low & 0xF) +
          (high << 4 & 0xF0) + 
          (code << 8 & 0x3F00) +
          ((modifier ? 1 :0) << 14) +
          ((flagged ? 1 :0) << 15));
  }
  
  /**
   * Returns whether the modifier bit of given glyph-encoded character is set. 
   */
  public static boolean isMarked(char glyphCode) {
    // Bit 14; bit 15, the flag, is not read by any decoder here.
    return ((glyphCode & 0x4000) >> 14) == 1;
  }
  
  /**
   * Decodes low nybble from given glyph-packed character.
   */
  public static int getLowNibble(char glyphCode) {
    return glyphCode & 0xF;
  }
  
  /**
   * Decodes high nybble from given glyph-packed character.
   */
  public static int getHighNibble(char glyphCode) {
    return (glyphCode & 0xF0) >> 4;
  }
  
  /**
   * Returns the (code) block index from given glyph-encoded character.
   */
  public static byte getCode(char glyphCode) {
    // Six bits, 0 to 63, so the byte cast never goes negative.
    return (byte)((glyphCode & 0x3F00) >> 8);
  }
  
  /**
   * Returns the actual character of the first bank referenced by given number.
   * 
   * @param index (nybble)
   */
  public static char bank1Code(int index) {
    // Indexes 0, 6 to 9 and 12 to 15 all fall to the default; index 11 returns a bank-seven
    // character, as in every bankNCode.
    switch(index) {
      case 1: return BANK1_1;
      case 2: return BANK1_2;
      case 3: return BANK1_3;
      case 4: return BANK1_4;
      case 5: return BANK1_5;
      case 10: return BANK1_7;
      case 11: return BANK7_3;
      default: return BANK1_6;
    }
  }
  
  /**
   * Returns all font characters from the first bank.
   */
  public static String bank1Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK1_1);
    buf.append(BANK1_2);
    buf.append(BANK1_3);
    buf.append(BANK1_4);
    buf.append(BANK1_5);
    buf.append(BANK1_6);
    buf.append(BANK1_7);
    buf.append(BANK1_8);
    return buf.toString();
  }
  
  /**
   * Returns the actual character of the second bank referenced by given number.
   * 
   * @param index (nybble)
   */
  public static char bank2Code(int index) {
    switch(index) {
      case 1: return BANK2_1;
      case 2: return BANK2_2;
      case 3: return BANK2_3;
      case 4: return BANK2_4;
      case 5: return BANK2_5;
      case 10: return BANK2_7;
      case 11: return BANK7_3;
      default: return BANK2_6;
    }
  }
  
  /**
   * Returns all font characters from the second bank.
   */
  public static String bank2Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK2_1);
    buf.append(BANK2_2);
    buf.append(BANK2_3);
    buf.append(BANK2_4);
    buf.append(BANK2_5);
    buf.append(BANK2_6);
    buf.append(BANK2_7);
    return buf.toString();
  }
  
  /**
   * Returns the actual character of the third bank referenced by given number.
   * 
   * @param index (nybble)
   */
  public static char bank3Code(int index) {
    switch(index) {
      case 1: return BANK3_1;
      case 2: return BANK3_2;
      case 3: return BANK3_3;
      case 4: return BANK3_4;
      case 5: return BANK3_5;
      // In banks three to six, index 10 is a space, which drawChar treats as nothing to draw.
      case 10: return ' ';
      case 11: return BANK7_3;
      default: return BANK3_6;
    }
  }
  
  /**
   * Returns all font characters from the third bank.
   */
  public static String bank3Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK3_1);
    buf.append(BANK3_2);
    buf.append(BANK3_3);
    buf.append(BANK3_4);
    buf.append(BANK3_5);
    buf.append(BANK3_6);
    return buf.toString();
  }
  
  /**
   * Returns the actual character of the fourth bank referenced by given number.
   * 
   * @param index (nybble)
   */
  public static char bank4Code(int index) {
    switch(index) {
      case 1: return BANK4_1;
      case 2: return BANK4_2;
      case 3: return BANK4_3;
      case 4: return BANK4_4;
      case 5: return BANK4_5;
      case 10: return ' ';
      case 11: return BANK7_3;
      default: return BANK4_6;
    }
  }
  
  /**
   * Returns all font characters from the fourth bank.
   */
  public static String bank4Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK4_1);
    buf.append(BANK4_2);
    buf.append(BANK4_3);
    buf.append(BANK4_4);
    buf.append(BANK4_5);
    buf.append(BANK4_6);
    return buf.toString();
  }
  
  /**
   * Returns the actual character of the fifth bank referenced by given number.
   * 
   * @param index (nybble)
   */
  public static char bank5Code(int index) {
    switch(index) {
      case 1: return BANK5_1;
      case 2: return BANK5_2;
      case 3: return BANK5_3;
      case 4: return BANK5_4;
      case 5: return BANK5_5;
      case 10: return ' ';
      case 11: return BANK7_3;
      default: return BANK5_6;
    }
  }
  
  /**
   * Returns all font characters from the fifth bank.
   */
  public static String bank5Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK5_1);
    buf.append(BANK5_2);
    buf.append(BANK5_3);
    buf.append(BANK5_4);
    buf.append(BANK5_5);
    buf.append(BANK5_6);
    return buf.toString();
  }
  
  /**
   * Returns the actual character of the sixth bank referenced by given number.
   * 
   * @param index (nybble)
   */
  public static char bank6Code(int index) {
    switch(index) {
      case 1: return BANK6_1;
      case 2: return BANK6_2;
      case 3: return BANK6_3;
      case 4: return BANK6_4;
      case 5: return BANK6_5;
      case 10: return ' ';
      case 11: return BANK7_3;
      default: return BANK6_6;
    }
  }
  
  /**
   * Returns all font characters from the sixth bank.
   */
  public static String bank6Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK6_1);
    buf.append(BANK6_2);
    buf.append(BANK6_3);
    buf.append(BANK6_4);
    buf.append(BANK6_5);
    buf.append(BANK6_6);
    return buf.toString();
  }
  
  /**
   * Returns all font characters from the seventh bank.
   */
  public static String bank7Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK7_1);
    buf.append(BANK7_2);
    buf.append(BANK7_3);
    return buf.toString();
  }
  
  /**
   * Returns all font characters from the eighth bank, which also serves as
   * the overlay table indexed by the low nybble.
   */
  public static String bank8Chars() {
    final StringBuffer buf = new StringBuffer();
    
    buf.append(BANK8_1);
    buf.append(BANK8_2);
    buf.append(BANK8_3);
    buf.append(BANK8_4);
    buf.append(BANK8_5);
    buf.append(BANK8_6);
    buf.append(BANK8_7);
    buf.append(BANK8_8);
    buf.append(BANK8_9);
    buf.append(BANK8_10);
    return buf.toString();
  }
  
  /**
   * Codes 15 to 19 pick banks two to six, any other code bank one. A set modifier keeps only the
   * bank-two case, so marked glyphs with codes 16 to 19 use bank one. Low nybble and flag are
   * ignored.
   */
  private char decodeChar(char chr) {
    final byte code = getCode(chr);
    final int high = getHighNibble(chr);
    final char glyphResult;
    
    if(isMarked(chr)) {
      switch (code) {
        case 15:
          glyphResult = bank2Code(high);
          break;
        default:
          glyphResult = bank1Code(high);
          break;
      }
    } else {
      switch (code) {
        case 15:
          glyphResult = bank2Code(high);
          break;
        case 16:
          glyphResult = bank3Code(high);
          break;
        case 17:
          glyphResult = bank4Code(high);
          break;
        case 18:
          glyphResult = bank5Code(high);
          break;
        case 19:
          glyphResult = bank6Code(high);
          break;
        default:
          glyphResult = bank1Code(high);
      }
    }
    return glyphResult;
  }

  /**
   * No overlay when high is 10 or code is 16 to 19; otherwise low selects from CODE_TABLE, so low
   * 2 gives BANK8_3.
   */
  private char lookupAltChar(char chr) {
    final int low = getLowNibble(chr);
    final int high = getHighNibble(chr);
    final byte code = getCode(chr); 
    
    if(high == 10 || code == 16 || code == 17 || code == 18 || code == 19) {
      return ' ';
    } else {
      return low < CODE_TABLE.length ?
        CODE_TABLE[low] : ' ';
    }
  }

  @Override
  public String getName() {
    return font.getName();
  }

  @Override
  public boolean canRender(char chr) {
    return font.canRender(decodeChar(chr));
  }

  @Override
  public boolean drawChar(char chr, Canvas2 canvas, int x, int y) {
    boolean ret = false;
    final char drawGlyph = decodeChar(chr);
    // A space from decodeChar means no base glyph.
    if(drawGlyph != ' ') {
      ret = font.drawChar(drawGlyph, canvas, x, y);
    }
    final char overlay = lookupAltChar(chr);
    if(overlay != ' ') {
      final int overlayHeight = font.getHeight(overlay);
      final int overlayWidth = font.getAdvance(overlay);
      final int baseHeight = font.getHeight(drawGlyph);
      // Centers the overlay by half the height difference, applied to both x and y: base height 12
      // and overlay height 8 give xOff 2. yOff is 0 unless the overlay is wider than tall.
      final int xOff = (baseHeight - overlayHeight) / 2;
      final int yOff = overlayWidth <= overlayHeight ? 0 :
        MathUtil.ceilDiv(overlayWidth - overlayHeight, 2) - 1;
      
      // Returns true if either the base or the overlay draw reported true.
      ret |= font.drawChar(overlay, canvas, x + xOff, y + xOff - yOff);
    }
    return ret;
  }
  
  /**
   * Metrics come from the decoded base character only; the overlay does not affect them.
   */
  @Override
  public int getAdvance(char chr) {
    return font.getAdvance(decodeChar(chr));
  }

  @Override
  public int getHeight(char chr) {
    return font.getHeight(decodeChar(chr));
  }

  @Override
  public Image getGlyph(char chr) {
    final Image image = ImageUtils.copy(font.getGlyph(decodeChar(chr)));
    // drawChar paints the base glyph and any overlay onto this image at 0,0.
    drawChar(chr, image.getCanvas(), 0, 0);
    return image;
  }
}
