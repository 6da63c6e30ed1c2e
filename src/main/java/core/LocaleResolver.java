package core;

/**
 * Picks the language the program shows from the ones it has strings for.
 */
public final class LocaleResolver {

  private LocaleResolver() {
  }

  /**
   * The supported code that fits a locale name such as "pt_BR" or "de_AT": the same code, else the
   * code of its language alone ("de"), else the first code of that language with another country
   * ("zh_HK" gives "zh_TW" where that comes first), else the first supported code.
   */
  public static String resolve(String locale, String[] supported) {
    String language = locale;
    int separator = locale.indexOf('_');
    if (separator >= 0) {
      language = locale.substring(0, separator);
    }
    for (int i = 0; i < supported.length; i++) {
      if (supported[i].equals(locale)) {
        return supported[i];
      }
    }
    for (int i = 0; i < supported.length; i++) {
      if (supported[i].equals(language)) {
        return supported[i];
      }
    }
    for (int i = 0; i < supported.length; i++) {
      if (supported[i].startsWith(language + "_")) {
        return supported[i];
      }
    }
    return supported[0];
  }
}
