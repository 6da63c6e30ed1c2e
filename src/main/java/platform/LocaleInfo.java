package platform;

import java.util.Locale;

/**
 * A language with the country the device is set to, as "ll" or "ll_CC".
 */
public class LocaleInfo {
  private final String language;
  private final String country;

  private LocaleInfo(String language, String country) {
    this.language = language;
    this.country = country;
  }

  /**
   * The locale of this language: the device's country goes with it when the device is set to the
   * same language, else it stands without a country.
   */
  public static LocaleInfo forLanguage(String language) {
    Locale device = Locale.getDefault();
    String country = device.getLanguage().equals(new Locale(language).getLanguage())
        ? device.getCountry() : "";
    return new LocaleInfo(language, country);
  }

  /** The language and country joined by an underscore ("en_GB"), or the language alone. */
  public String getFullName() {
    return country.length() == 0 ? language : language + "_" + country;
  }
}
