/*
 * One on/off setting that callers read through isEnabled.
 */
package app.voice;

public interface BooleanSetting
{
  boolean isEnabled();
}
