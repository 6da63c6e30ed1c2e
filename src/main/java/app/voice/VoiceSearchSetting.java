/*
 * Answers whether voice search is enabled from a one-byte flag in a ByteCache, computing and
 * storing a default on the first read of each key. The default is true only if the app language
 * appears in the server-supplied language list. Once the flag is stored, the cached byte wins over
 * later changes to that list.
 */
package app.voice;

import R.AppContext;
import serverconfig.ServerControlledParametersManager;
import serverconfig.VoiceSearchLanguage;
import store.ByteCache;

public class VoiceSearchSetting implements BooleanSetting
{
  public VoiceSearchSetting(ByteCache byteCache)
  {
    store = byteCache;
  }

  @Override
  public boolean isEnabled()
  {
    return readFlag(VOICE_SEARCH_ENABLED);
  }
  

  private boolean hasLocale(String language)
  {
    return findLocale(language) != null;
  }

  private VoiceSearchLanguage findLocale(String language)
  {
    // A bare "en" is matched as "en_US"; defaultLocale being an Object still compares through
    // String equals.
    if (language.equals(defaultLocale))
    {
      language += "_US";
    }
    VoiceSearchLanguage[] languages =
      ServerControlledParametersManager.getLanguages().getLanguages();
    for (int i = 0; i < languages.length; i++)
    {
      if (languages[i].getLanguageCode().equals(language))
      {
        return languages[i];
      }
    }
    return null;
  }  

  private boolean readFlag(String key)
  {
    return BoolBytes.isTrue(loadBytes(key));
  }

  // Reads the cached value, computing and caching the default when absent.
  private byte[] loadBytes(String key)
  {
    byte[] value = store.get(key);
    // Only a missing entry triggers computation; a stored false is returned as it is.
    if (value == null)
    {
      value = computeBytes(key);
      store.put(key, value);
    }
    return value;
  }

  private byte[] computeBytes(String key)
  {
    if (key.equals(VOICE_SEARCH_ENABLED))
    {
      // Walks the server language list here, so the lookup runs only while the cache lacks this
      // key.
      return BoolBytes.toBytes(hasLocale(AppContext.getLanguage()));
    }
    else if (key.equals(VOICE_SEARCH_SIDE_KEY))
    {
      return BoolBytes.toBytes(false);
    }
    return null;
  }

  private ByteCache store;

  private final static String VOICE_SEARCH_ENABLED = "VOICE_SEARCH_ENABLED";
  private final static String VOICE_SEARCH_SIDE_KEY = "VOICE_SEARCH_SIDE_KEY";
  
  private static final Object defaultLocale = "en";
}
