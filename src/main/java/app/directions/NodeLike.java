package app.directions;

/**
 * A request that can describe its query as a URL parameter for logging (SearchResult gives
 * "q=" and the encoded query, or an empty string when the query is not to be reported).
 */
public interface NodeLike {

   String getQueryString();
}
