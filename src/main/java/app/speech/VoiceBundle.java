package app.speech;

import app.diagnostics.MapsLog;

import java.io.File;
import java.util.Locale;

/**
 * Represents a simplified description of a voice bundle: its name, its ID
 * and the times it was last downloaded and last checked.
 */
class VoiceBundle {
  private final String name;  // e.g. "fr_FR"
  private final long bundleId;
  private long downloadTime;  // only changed for new downloads
  private long checkedTime;   // changed even for up-to-date checks

  private VoiceBundle(
      String name, long bundleId, long downloadTime, long checkedTime) {
    this.name = name;
    this.bundleId = bundleId;
    this.downloadTime = downloadTime;
    this.checkedTime = checkedTime;
  }

  public static VoiceBundle parse(String description) {
    String[] fields = description.split(":");
    if (fields.length != 4) {
      MapsLog.logInfo("Unable to parse voice bundle description: " + description);
      return null;
    }
    return new VoiceBundle(
        fields[0],
        Long.parseLong(fields[1], 16),
        Long.parseLong(fields[2], 16),
        Long.parseLong(fields[3], 16));
  }

  public static VoiceBundle create(Locale locale, long bundleId) {
    long now = System.currentTimeMillis();
    return new VoiceBundle(locale.toString(), bundleId, now, now);
  }

  public String getName() {
    return name;
  }

  /** The ID number of the bundle.  */
  public long getBundleId() {
    return bundleId;
  }

  /** Indicates that the bundle should be requested from the server.  */
  public boolean isStale() {
    long now = System.currentTimeMillis();
    return now > (checkedTime + ((long)24) * 60 * 60 * 1000);
  }

  /** Indicates that remote data update is required.  */
  public boolean isExpired() {
    long now = System.currentTimeMillis();
    return now > (downloadTime + ((long)30) * 24 * 60 * 60 * 1000);
  }

  public File getDataFile() {
    return new File(BundleLoader.bundleDir, name + "." + Long.toHexString(bundleId));
  }

  public File getInstructionsFile() {
    return new File(BundleLoader.bundleDir + name + "." + Long.toHexString(bundleId), "voice_instructions.zip");
  }

  public void markDownloaded() {
    downloadTime = System.currentTimeMillis();
  }

  public void markChecked() {
    checkedTime = System.currentTimeMillis();
  }

  @Override public String toString() {
    return name + ":" + Long.toHexString(bundleId)
        + ":" + Long.toHexString(downloadTime)
        + ":" + Long.toHexString(checkedTime);
  }
}
