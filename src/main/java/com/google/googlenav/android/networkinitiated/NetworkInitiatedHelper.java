/*
 * Package-private class with no members.
 */
package com.google.googlenav.android.networkinitiated;

class NetworkInitiatedHelper {
}
