/*
 * Reads a style proto lazily. Field 1 is a header holding the name, the colors and three URLs, and
 * repeated field 2 holds entries, each with a name and repeated time records. The constructor
 * extracts the header and its color block once, and each getter reads from them on every call.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;
import app.map.TimeFormat;

public class ThemeStyle {
   private final ProtoMessage message;
   private final ProtoMessage header;
   private final ProtoMessage colors;

   public ThemeStyle(ProtoMessage message) {
      this.message = message;
      this.header = message.getMessage(1);
      this.colors = this.header.getMessage(3);
   }

   private ProtoMessage entryAt(final int index) {
      return this.message.getMessageAt(2, index);
   }

   public String getName() {
      return this.header.getString(2);
   }

   public String getEntryName(final int index) {
      return this.entryAt(index).getString(1);
   }

   // Colors are always returned fully opaque.
   public int getTextColor() {
      // ORing with 0xFF000000 sets the top byte. Example: 0x123456 becomes 0xFF123456, and a
      // missing value gives 0xFF000000.
      return ProtoCodec.optInt(this.colors, 1, -16777216) | -16777216;
   }

   /** The line under an entry's name (TransitLineAtStationTemplateView): the entry's times. */
   public String getFlagNames(final int index) {
      // The times are joined by single spaces and the trailing space is trimmed. An entry without
      // time records gives "".
      ProtoMessage entry = this.entryAt(index);
      StringBuffer buffer = new StringBuffer();
      int count = entry.count(2);

      for(int i = 0; i < count; ++i) {
         buffer.append(TimeFormat.formatRecordTime(entry.getMessageAt(2, i).getMessage(1)));
         buffer.append(" ");
      }

      return buffer.toString().trim();
   }

   public int getAccentColor() {
      // A missing accent color gives -1, which is already all ones, so it stays 0xFFFFFFFF.
      return ProtoCodec.optInt(this.colors, 2, -1) | -16777216;
   }

   public int getCount() {
      return this.message.count(2);
   }

   public String getIconUrl() {
      return this.header.getString(4);
   }

   public String getLogoUrl() {
      return this.header.getString(5);
   }

   public String getBannerUrl() {
      return this.header.getString(6);
   }
}
