package app.consent;

/**
 * Supplies the item collection used as configuration.
 */
public interface ConfigProvider {
    ItemCollection getConfig();
}
