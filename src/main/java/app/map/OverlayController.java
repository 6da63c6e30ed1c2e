/*
 * Holds the map panel's two soft-key commands, an optional list of extra commands and a command
 * menu, and turns changes to them into a refresh posted through the session controller. update and
 * menuChanged schedule that refresh. refresh then either rebuilds the session controller's item
 * list from a pending queue or hands the two commands straight to it. The pending vector records
 * what was added, so the next rebuild removes those items first. Drawing paints the soft keys
 * along the bottom line, and pointer input reaches the optional input handler before the soft-key
 * hit test.
 */
package app.map;

import java.util.Vector;

/**
 * A class which organises overlay elements used in the map panel.
 *
 */
public class OverlayController implements MenuListener {

    /**
     * Command bound to action 5; its text width sets the hit zone at the left end of the bottom
     * line, or the right end when right-to-left.
     */
    private input.Layer normalStyle;
    /**
     * Command bound to action 6, hit-tested at the opposite end of the bottom line from the normal
     * command.
     */
    private input.Layer activeStyle;
    /**
     * Extra commands queued on refresh when the command menu flag is set; update compares them by
     * content.
     */
    private input.Layer[] styles;
    /**
     * Current menu; setMode registers this controller as its listener and detaches it from the
     * previous menu.
     */
    private CommandMenu mode;

    /**
     * Commands added to the session controller since the last flush: queueStyle uses it to skip
     * duplicates and flushPending uses it to remove them again.
     */
    private final Vector pending = new Vector();
    private final MapController host;
    private final session.SessionController listener;
    /**
     * May be null; each use is guarded, and hasController also requires it to be active.
     */
    private InputHandler controller;

    /**
     * Registers the host with the input handler when one is given, then attaches to the menu
     * through setMode, which has no previous menu to detach at this point.
     */
    OverlayController(MapController host, InputHandler controller,
            session.SessionController listener, CommandMenu mode) {
        this.host = host;
        this.listener = listener;
        this.controller = controller;

        if (controller != null) {
            controller.setHandler(host);
        }

        setMode(mode);
    }

    /**
     * Draws the command strings on the bottom of the map panel.
     *
     * @param g the dest
     * @param normalStyle
     * @param activeStyle
     */
    private void drawStyles(graphics.Canvas2 g, input.Layer normalStyle, input.Layer activeStyle) {
        // In compact layout the shaded strip and divider are painted first, so the two command
        // texts land on top of them.
        if (R.AppContext.getInstance().isCompact()) {
            drawFrame(g);
        }
        UIHelper hlp = UIHelper.getInstance();
        // The boolean flips with the layout direction and is always opposite for the two commands.
        hlp.drawCommand(g, !R.AppContext.rightToLeft, normalStyle);
        hlp.drawCommand(g, R.AppContext.rightToLeft, activeStyle);
    }

    private void applyStyle(input.Layer commandState) {
        // The fullscreen key binding stands for the whole menu: it queues every menu command
        // instead of itself.
        if (commandState == KeyBindings.fullscreenKey) {
            applyDefaults();
        } else {
            queueStyle(commandState);
        }
    }

    private void setMode(CommandMenu mode) {
        // Identity check: passing the same menu again leaves the listener registration untouched.
        if (this.mode != mode) {
            if (this.mode != null) {
                this.mode.removeListener(this);
            }
            this.mode = mode;
            this.mode.setListener(this);
        }
    }

    /**
     * Draw the frame used around controls.
     *
     * @param g The graphics to use.
     */
    private void drawFrame(graphics.Canvas2 g) {
        UIHelper hlp = UIHelper.getInstance();
        int screenWidth = hlp.getScreenWidth();
        int screenHeight = hlp.getScreenHeight();
        int lineSize = hlp.getLineHeight();
        final int from = -10784626;
        final int to = -12429967;
        // Paints a blended strip one line high along the bottom of the screen, then a vertical
        // line at mid-width that splits it into two halves.
        graphics.Blending.drawAlphaSpan(g, from, to,
                0, screenHeight - lineSize,
                screenWidth, lineSize);
        g.setColor(-11842741);
        g.drawLine(screenWidth / 2, screenHeight - lineSize, screenWidth / 2,
                screenHeight);
    }

    private boolean forwardEvent(input.GestureEvent2 event) {
        // Pointer events go to the input handler only while it exists and is active; otherwise
        // they are reported as unconsumed.
        return hasController() ? controller.handlePointer(event) : false;
    }

    /**
     * Check if the pointer is on one of the command buttons and if so fire
     * that command (cancelling the event).
     *
     * @param event The event to be passed along.
     * @return True if the event should be consumed.
     */
    private boolean handleMotion(input.GestureEvent2 event) {
        if (R.AppContext.hideSoftKeys) {
            //the controls aren't drawn
            return false;
        }

        // Only presses and drags can hit a command; releases and other events pass through.
        if (!event.isPressed() && !event.isDragged()) {
            return false;
        }

        UIHelper hlp = UIHelper.getInstance();
        int screenWidth = hlp.getScreenWidth();
        int screenHeight = hlp.getScreenHeight();
        int lineSize = hlp.getLineHeight();
        int y = event.getY();
        // Anything above the last line-height of the screen lies outside the command bar.
        if (y < screenHeight - lineSize) {
            return false;
        }
        // The hit zones are the command texts' widths measured in from each screen edge; the
        // middle of the bar belongs to neither command.
        int active = hlp.getTextWidth(activeStyle);
        int passive = hlp.getTextWidth(normalStyle);
        int mode = 0;
        int right = screenWidth - active;
        int x = event.getX();
        // Mirroring x lets the same left and right tests serve right-to-left layout. Example: on a
        // 240 wide screen, a touch at 230 becomes 10 and hits the action-5 zone if the normal
        // command is wider than 10.
        if (R.AppContext.rightToLeft) {
            x = screenWidth - x;
        }
        // Example: screen width 240 and active text 60 wide give right 180, so x 200 picks action
        // 6; with the normal text 50 wide, x 30 picks action 5 and x 100 picks neither.
        if (x > right) {
            mode = 6;
        } else if (x < passive) {
            mode = 5;
        }
        if (mode != 0) {
            // The hit becomes the same key action that styleForKey maps back to the command, so
            // touches and soft keys share one path.
            host.handleKey(input.KeyEventData.forAction(mode));
            return true;
        }

        // A drag on the bar that misses both commands is still consumed; a missed press is not.
        return event.isDragged();
    }

    private void scheduleRefresh() {
        // Posts an ActionTask built with this controller to the session controller instead of
        // refreshing in place, so each call posts its own task.
        listener.post(new ActionTask(this));
    }

    /**
     * With the command menu flag set, the previous items are removed first, then the two commands,
     * any fullscreen expansion and the extra commands are queued in that order. Otherwise both
     * commands go to replaceItem and the input handler receives the menu.
     */
    final void refresh() {
        if (R.AppContext.commandMenu) {
            flushPending();
            applyPending();
            applyStyles();
        } else {
            listener.replaceItem(normalStyle, activeStyle);
            if (controller != null) {
                controller.onMenu(mode);
            }
        }
    }

    /**
     * Null commands are skipped; each non-null one is either expanded to the full menu or queued.
     */
    private void applyPending() {
        if (normalStyle != null) {
            applyStyle(normalStyle);
        }
        if (activeStyle != null) {
            applyStyle(activeStyle);
        }
    }

    private boolean isDebug() {
        return R.AppContext.commandMenu;
    }

    private void applyStyles() {
        // Extra commands are queued after the soft-key commands, so queueStyle drops any that were
        // already queued.
        if (styles != null && isDebug()) {
            for (int i = 0; i < styles.length; i++) {
                queueStyle(styles[i]);
            }
        }
    }

    /**
     * Queues every command of the menu, starting a new group where the
     * priority changes.
     */
    private void applyDefaults() {
        // A group break is signalled as setState(i + 1) where a command's priority differs from
        // the previous one. Example: priorities 1, 1, 2 call setState(3) once, at index 2; the
        // first command never triggers it.
        input.Layer[] layers = mode.getCommands();
        int lastId = 0;
        for (int i = 0; i < layers.length; i++) {
            input.Layer layer = layers[i];
            queueStyle(layer);
            int priority = mode.getPriority(layer);
            if (i > 0) {
                if (lastId != priority) {
                    listener.setState(i + 1);
                }
            }
            lastId = priority;
        }
    }

    private void flushPending() {
        // start begins a new rebuild of the session controller's list; each item queued last time
        // is removed before the vector is cleared.
        listener.start();
        for (int i = 0; i < pending.size(); i++) {
            listener.removeItem((input.Layer) pending.elementAt(i));
        }
        pending.removeAllElements();
    }

    /**
     * Refreshes the overlay and updates the display with new contents if the
     * new contents are different than the old ones.
     */
    void update(input.Layer normalStyle, input.Layer activeStyle, CommandMenu mode,
            input.Layer[] styles) {
        // Commands and menu are compared by identity and the extra list by content; a dirty menu
        // forces a refresh even when nothing else changed. this.mode is dereferenced here, so a
        // menu must already be attached.
        if (normalStyle != this.normalStyle || activeStyle != this.activeStyle
                || !input.Layer.equalArrays(styles, this.styles) || mode != this.mode
                || this.mode.isDirty()) {
            this.normalStyle = normalStyle;
            this.activeStyle = activeStyle;
            this.styles = styles;
            setMode(mode);
            scheduleRefresh();
        }
    }

    @Override
    public void menuChanged(CommandMenu mode) {
        // Changes reported by any menu other than the current one are ignored.
        if (mode == this.mode) {
            scheduleRefresh();
        }
    }

    public void draw(graphics.Canvas2 g) {
        if (!R.AppContext.hideSoftKeys) {
            drawStyles(g, normalStyle, activeStyle);
        }
        // The input handler paints after the soft keys, on top of them, and only while active.
        if (hasController()) {
            controller.paint(g);
        }
    }

    /**
     * Deactivating the handler also makes hasController false, so pointer and key events stop
     * reaching it until resume.
     */
    void pause() {
        if (controller != null) {
            controller.deactivate();
        }
    }

    void resume() {
        if (controller != null) {
            controller.activate();
        }
    }

    boolean hasController() {
        return (controller != null && controller.isActive());
    }

    /**
     * Resolution order is the two soft-key commands, then the copy key, then any modifier binding,
     * where a modifier of 0 means none. An unmatched command is still consumed when the command
     * menu flag is set, by selecting it on the host and redrawing.
     */
    boolean handleStyle(input.Layer state) {
        input.KeyEventData key = null;
        if (state.equals(normalStyle)) {
            key = input.KeyEventData.forAction(5);
        } else if (state.equals(activeStyle)) {
            key = input.KeyEventData.forAction(6);
        } else if (state.equals(KeyBindings.copyKey)) {
            key = input.KeyEventData.forAction(11);
        }
        if (key == null) {
            int custom = KeyBindings.modifierFor(state);
            if (custom != 0) {
                key = input.KeyEventData.forAction(custom);
            }
        }
        if (key != null) {
            host.handleKey(key);
            return true;
        } else if (R.AppContext.commandMenu) {
            host.selectCommand(state);
            host.updateLayers();
            host.requestRepaint();
            return true;
        }
        return false;
    }

    boolean handleEventOrMotion(input.GestureEvent2 event) {
        // The input handler gets the event first; only events it does not consume are hit-tested
        // against the command bar.
        return forwardEvent(event) ? true : handleMotion(event);
    }

    boolean handleKeyEvent(input.KeyEventData key) {
        return hasController() ? controller.handleKey(key) : false;
    }

    public input.Layer styleForKey(input.KeyEventData ev) {
        // Inverse of the action codes used in handleMotion and handleStyle: 6 gives the active
        // command, 5 the normal one, anything else null.
        return ev.getAction() == 6 ? activeStyle :
                ev.getAction() == 5 ? normalStyle : null;
    }

    private void queueStyle(input.Layer style) {
        // Vector.contains uses equals, so a command equal to one already queued reaches the
        // session controller only once per rebuild.
        if (!pending.contains(style)) {
            listener.addItem(style);
            pending.addElement(style);
        }
    }

    public CommandMenu getMode() {
        return mode;
    }
}
