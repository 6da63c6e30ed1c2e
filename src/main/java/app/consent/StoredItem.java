package app.consent;

import app.directions.ActivityDecoder;
import app.directions.ActivityRecord;
import app.directions.Panorama;
import app.map.UIHelper;
import R.AppContext;
import startup.FeatureFlags;
import geo.E6Point;
import java.util.Hashtable;
import proto.ProtoCodec;
import proto.ProtoMessage;
import util.StringUtil;

public class StoredItem {

   private static Hashtable cache = new Hashtable();

   private final ItemCollection collection;
   private final Panorama item;
   private final boolean active;
   private Long itemId;
   private long timestamp;
   private boolean marked;
   private ActivityRecord[] sources;
   private int status = -2;
   private Boolean playable = null;
   private long lastPlayed = -2;
   private long position = -2;
   private long startTime = -2;
   private long expireAt = -2;

   public StoredItem() {
      FeatureFlags.init();

      this.collection = null;
      this.active = true;
      this.item = null;
   }

   public StoredItem(ItemCollection collection, boolean active, Panorama item) {
      this.collection = collection;
      this.active = active;
      this.item = item;

      this.sources = loadSources();
   }

   private boolean hasValidDeadline() {
      long remaining = getRemainingTime();
      return remaining != 0 && remaining != -1;
   }

   private ActivityRecord[] loadSources() {
      ProtoMessage data = item.getProtoRef().getMessage(110);
      int count = data.count(156);

      ActivityRecord[] records = new ActivityRecord[count];
      for (int i = 0; i < count; i++) {
         records[i] = ActivityDecoder.parseActivity(data.getSubMessage(156, i));
      }

      return records;
   }

   private boolean isSourceUsable(ActivityRecord record) {
      return record != null && record.hasMetadata() && record.getAttribute().getPoint() != null && record.getElapsed() <= 0 && record.getElapsed() != -1;
   }

   public static boolean isExpired(long time) {
      return time < AppContext.get().clock().now();
   }

   public String getStreamUrl() {
      ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
      return data.hasField(136) ? data.getString(136) : null;
   }

   public boolean isSaved() {
      if (!hasItem()) {
         return false;

      } else if (!isFailed()) {
         return false;

      } else {
         return isActive() || isRecent() || cache.containsKey(getItemKey());
      }
   }

   public boolean toggleSaved() {
      boolean wasSaved = isSaved();
      cache.put(getItemKey(), getItemKey());
      boolean changed = isSaved() != wasSaved;
      if (changed && this.collection != null) {
         this.collection.clearCache();

      }
      return changed;
   }

   public void updateSavedState() {
      if (isSaved()) {
         this.item.setKind((byte) 14);
      } else {
         this.item.setKind((byte) 0);
         this.item.setFlag(false);
      }
   }

   public char getStatusIcon() {
      if (isCompleted()) {
         return UIHelper.glyph51;
      } else {
         return !isActive() && hasValidDeadline() ? UIHelper.glyph53 : UIHelper.glyph48;
      }
   }

   public String getStatusLabel() {
      if (isFailed()) {

         if (!isAutoRetry()) {
            return " \u0001h";

         } else if (isQueued()) {
            return " \u0001f";
         }
      }
      return null;
   }

   public boolean canDownload() {
      return !this.item.hasChildren() && hasItem() && !isCompleted();
   }

   public boolean isBusy() {
      return this.item.hasChildren();
   }

   public boolean hasSubItems() {
      return this.item.hasChildren();
   }

   public Panorama[] getSubItems() {
      return this.item.getChildren();
   }

   public ActivityRecord[] getSources() {
      return this.sources;
   }

   public boolean hasSource() {
      return this.sources.length > 0 && isSourceUsable(this.sources[0]);
   }

   public ActivityRecord getPrimarySource() {
      return hasSource() ? this.sources[0] : null;
   }

   public E6Point getPrimaryFormat() {
      return hasSource() ? this.sources[0].getAttribute().getPoint() : getRequest();
   }

   public Panorama getItem() {
      return this.item;
   }

   public void setStatus(int value) {
      this.item.getProtoRef().getMessage(110).setInt(128, value);
      this.status = value;

      if (this.collection != null) {
         this.collection.clearCache();
      }
   }

   public void setLastPlayed(long time) {
      if (this.startTime == -2) {
         this.startTime = getStartedAt();
      }

      ProtoMessage data = this.item.getProtoRef().getMessage(110);
      data.setLong(121, time);
      this.lastPlayed = time;

      if (time >= 0) {
         this.expireAt = AppContext.get().clock().now() - time;

      } else {
         this.expireAt = -1;
      }

      data.setLong(130, this.expireAt);
   }

   public void setConfig(E6Point config) {
      this.item.setGeometry(config);

      if (this.collection != null) {
         this.collection.clearCache();
      }
   }

   public void loadFrom(ProtoMessage message) {
      int latitude = ProtoCodec.getIntOr(message, 5, Integer.MIN_VALUE);
      int longitude = ProtoCodec.getIntOr(message, 6, Integer.MIN_VALUE);
      if (latitude != Integer.MIN_VALUE && longitude != Integer.MIN_VALUE) {
         setConfig(new E6Point(latitude, longitude));

         clearHistory();
         int count = message.count(9);
         for (int i = 0; i < count; i++) {
            setName(message.getStringAt(9, i));
         }

         long value = ProtoCodec.getLongField(message, 7);
         if (value != 0) {
            setLastPlayed(value);
         }

         value = ProtoCodec.getLongField(message, 8);
         if (value != 0) {
            setDeadline(value);
         }

         value = ProtoCodec.getLongField(message, 15);
         if (value != 0) {
            setPosition(value);
         }

         value = ProtoCodec.getUnsignedLong(message, 16);
         setTimestamp(value);
      }
   }

   public void setName(String name) {
      this.item.setDescription(name);
   }

   public String getName() {
      return this.item.getName();
   }

   public void setMuted(boolean enabled) {
      ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
      data.setBool(129, enabled);
   }

   public void setSubItems(Panorama[] children) {
      this.item.setChildren(children);
   }

   public boolean isActive() {
      return this.active;
   }

   public void setShuffle(boolean enabled) {
      ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
      data.setBool(132, enabled);
   }

   public void setPosition(long value) {
      ProtoMessage data = this.item.getProtoRef().getMessage(110);
      data.setLong(131, value);
      this.position = value;
   }

   public String getDisplayName(boolean preferred) {
      String name;
      if (preferred) {
         name = this.item.getNameFromProto();
         if (StringUtil.isBlank(name)) {
            name = this.item.getAltName();
         }
      } else {
         name = this.item.getAltName();
      }

      return name;
   }

   public boolean hasItem() {
      return getRequest() != null;
   }

   public void setDeadline(long time) {
      ProtoMessage data = this.item.getProtoRef().getMessage(110);
      if (time >= 0) {
         data.setLong(122, time);
      } else {
         data.setLong(122, -1);
      }
   }

   public E6Point getRequest() {
      return this.item.getLatLng();
   }

   public void setTimestamp(long time) {
      this.timestamp = time;
   }

   public void setMarked(boolean marked) {
      this.marked = marked;
   }

   public String getMediaKey() {
      return this.item.getTitle();
   }

   public int getColorCode(boolean highlighted) {
      return isActive() ? (highlighted ? 0x600000FF : 0x500000FF) : (highlighted ? 0x40800080 : 0x20800080);
   }

   public String getThumbnailUrl() {
      ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
      return ProtoCodec.getStringField(data, 127);
   }

   public int getTextColor(boolean highlighted) {
      return isActive() ? (highlighted ? 0x180000FF : 0x100000FF) : (highlighted ? 0x20800080 : 0x10800080);
   }

   public int getStatus() {
      if (this.status == -2) {
         this.status = ProtoCodec.getNestedIntOr(this.item.getProtoRef(), 110, 128, -1);
      }
      return this.status;
   }

   public String getDisplayTitle(boolean preferred) {
      return hasSource() ? getPrimarySource().getAttribute().getLabel() : getDisplayName(preferred);
   }

   public boolean isPending() {
      return getStatus() == 1;
   }

   public boolean isFailed() {
      return getStatus() == 2;
   }

   public boolean isAutoRetry() {
      ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
      return data.getBool(129);
   }

   public boolean isQueued() {
      if (isActive()) {
         return false;

      } else {
         ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
         return data.hasField(132) && data.getBool(132);
      }
   }

   public boolean isCompleted() {
      if (isActive()) {
         return false;

      } else {
         if (this.playable == null) {
            ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
            this.playable = data.hasField(133) && data.getBool(133) ? Boolean.TRUE : Boolean.FALSE;
         }
         return this.playable.booleanValue();
      }
   }

   public Long getItemKey() {
      if (this.itemId == null) {
         ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
         this.itemId = new Long(data.getLong(111));
      }

      return this.itemId;
   }

   public long getStartedAt() {
      if (this.lastPlayed == -2) {
         this.lastPlayed = ProtoCodec.getNestedLong(this.item.getProtoRef(), 110, 121);
      }

      return this.lastPlayed;
   }

   public long getExpiresAt() {
      if (this.expireAt == -2) {
         this.expireAt = ProtoCodec.getNestedLong(this.item.getProtoRef(), 110, 130);
      }

      return this.expireAt;
   }

   public long getStartTime() {
      if (this.startTime == -2) {
         this.startTime = getStartedAt();
      }

      return this.startTime;
   }

   public long getDeadline() {
      return ProtoCodec.getNestedLong(this.item.getProtoRef(), 110, 122);
   }

   public String getChecksum() {
      return ProtoCodec.getNestedString(this.item.getProtoRef(), 110, 112);
   }

   public String getPath() {
      return this.item.getDisplayField();
   }

   public boolean isReady() {
      return this.item.isRoot();
   }

   public void clearHistory() {
      ProtoMessage data = this.item.getProtoRef();
      while (data.count(4) > 0) {
         data.removeRepeated(4, 0);
      }
   }

   public boolean isRecent() {
      long started = this.getStartedAt();
      return started < 0 ? false : started >= AppContext.get().clock().now() - 86400000;
   }

   public boolean isMarked() {
      return this.marked;
   }

   public long getRemainingTime() {
      return (this.timestamp == 0) ? 0 : isExpired(this.timestamp) ? -1 : this.timestamp;
   }

   public long getMinutesLeft() {
      long remaining = getRemainingTime();

      if (remaining != 0 && remaining != -1) {
         long delta_ = remaining - AppContext.get().clock().now();
         if (delta_ > 60000) {
            remaining = delta_ / 60000;
         } else {
            remaining = -1;
         }
      }
      return remaining;
   }

   public boolean isPinned() {
      ProtoMessage data = ProtoCodec.getChild(this.item.getProtoRef(), 110);
      return data.hasField(161) && data.getBool(161);
   }

}
