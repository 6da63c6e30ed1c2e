/*
 * An LRU cache of alert generators keyed by instruction text, where a released generator is
 * finished and its source key is added to the provider's cachedFilenames.
 */
package app.speech;

import app.core.LruCache;

class AlertGeneratorCache extends LruCache {
  final SpeechAlertProvider outer;

  AlertGeneratorCache(SpeechAlertProvider outer, int size) {
    super(size);
    this.outer = outer;
  }

  public void release(InstructionText key, AlertGenerator value) {
    value.finish();
    outer.cachedFilenames.add(value.getSourceKey());
  }

  /**
   * Casts the untyped entry for release, so a key or value of any other type throws
   * ClassCastException.
   */
  @Override public void onEntryEvicted(Object key, Object value) {
    release((InstructionText)key, (AlertGenerator)value);
  }
}
