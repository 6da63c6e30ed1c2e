package model;

/**
 * A browser cookie: a name and value for a domain.
 */
public class Cookie {
  private final String name;
  private final String value;
  private final String domain;

  public Cookie(String name, String value, String domain) {
    this.name = name;
    this.value = value;
    this.domain = domain;
  }

  /**
   * The cookie as a Set-Cookie value, e.g. "ID=abc; domain=example.com".
   */
  @Override
  public String toString() {
    return name + "=" + value + "; domain=" + domain;
  }
}
