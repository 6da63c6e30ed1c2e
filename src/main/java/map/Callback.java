/*
 * Hooks for supplying a settings tree, refreshing, and receiving named style messages.
 */
package map;

import app.core.Settings2;
import proto.ProtoMessage;

public interface Callback {
    Settings2 getTree();

    void onRefresh();

    void onStyleSet(String name, ProtoMessage[] messages);
}
