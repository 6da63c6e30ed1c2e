package com.google.googlenav.android.appwidget.friends;

/**
 * The status of fetching friends status data from the server. COMPLETE is
 * used when we receive good data from the server. CACHED is used when no
 * data is received from the server and the cached data is used instead.
 * NOT_SIGNED_IN is returned when there is no user currently signed in.
 */
enum FetchResult {
 /**
  * CACHED means the server sent nothing, so the shown data may be stale.
  */
 COMPLETE, CACHED, NOT_SIGNED_IN
}
