/*
 * UiStateListener that holds only the HistoryController it was built with and declares no methods
 * of its own.
 */
package app.consent;

import app.ui.UiStateListener;

class ConsentCallbackAdapter
    implements UiStateListener
{

    final HistoryController target;

    ConsentCallbackAdapter(HistoryController history)
    {
        target = history;
    }
}
