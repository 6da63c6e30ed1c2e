package app;

/**
 * Loads records from the cache; GzipDecodeFilter decodes the compressed ones for it.
 */
class CacheLoader {
}
