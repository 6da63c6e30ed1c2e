/*
 * Declares a class with no members, state or behavior.
 */
package com.google.googlenav.ui.view.android;

class EmptyPlaceholder {
}
