/*
 * Declares an empty class with no fields or methods.
 */
package com.google.googlenav.android.friend;

class FriendsPlaceholder {
}
