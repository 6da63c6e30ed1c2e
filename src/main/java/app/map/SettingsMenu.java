/*
 * Builds a menu of key commands in rows and decides, from state flags, which of them are visible.
 * The constructor adds the commands once, some only when NavSettings or the application services
 * allow them. Afterwards the setters change the flags and call invalidate, and isCommandVisible
 * reads those flags together with further NavSettings checks.
 */
package app.map;

import app.directions.NavSettings;
import R.AppContext;
import input.Layer;

/**
 * holds the menu item configuration and decides which commands are visible
 * depending on the current state flags.
 */
public class SettingsMenu extends CommandMenu {

    /**
     * Characters passed as the third addCommand argument for some commands.
     */
    private static final Character ZERO = new Character ('0');
    private static final Character STAR = new Character ('*');
    private static final Character SEVEN = new Character ('7');
    private static final Character TWO = new Character ('2');
    private static final Character FIVE = new Character ('5');


    private boolean locked, active, alternate, muted, reloadRequested, reversed;

    /**
     * Constructs the menu with the given configuration.
     *
     * @param alternate not used
     * @param reversed initial reversed state
     */
    public SettingsMenu(boolean alternate, boolean reversed) {
        this.reversed = reversed;

        if (NavSettings.hasAnyFeature()) {
            addCommand (KeyBindings.moveKey, 0);
        }

        if (AppContext.getServices().isLimited()) {
        }
        addCommand (KeyBindings.quitKey, 0, ZERO);
        addCommand (KeyBindings.firstKey, 0, TWO);
        // quitKey and firstKey, and moveKey when added, go to row 0; ++row puts settingsKey and
        // aboutKey in row 1 and every later command in row 2.
        int row = 0;
        addCommand (KeyBindings.settingsKey, ++row);
        addCommand (KeyBindings.aboutKey, row);
        addCommand (KeyBindings.lastKey, ++row);
        addCommand (KeyBindings.leftKey, row);
        addCommand (KeyBindings.rightKey, row);
        addCommand (KeyBindings.skipKey, row, STAR);
        if (NavSettings.getInstance().isBlocked()) {
            addCommand (KeyBindings.scrollKey, row);
        }
        addCommand (KeyBindings.jumpKey, row);
         // muteKey needs location enabled, and centerKey needs transit enabled on top of that.
         if (NavSettings.getInstance().isLocationEnabled()) {
            addCommand (KeyBindings.muteKey, row);
             if (NavSettings.getInstance().isTransitEnabled()) {
                addCommand(KeyBindings.centerKey, row);
            }
        }

        if (!AppContext.getServices().isLimited()) {
            addCommand (KeyBindings.stopKey, row);
        }

        addCommand (KeyBindings.recordKey, row);
    }


    /**
     * Like the other setters, this calls invalidate only when the value actually changes.
     */
    public void setActive(boolean newVal) {
        if (active != newVal) {
            active = newVal;
            invalidate();
        }
    }

    @Override
    protected boolean isCommandVisible(Layer key) {
        // Paired keys swap on one flag: prevKey shows when not reversed and nextKey when reversed,
        // lockKey and unlockKey by locked, muteKey and soundKey by muted, and settingsKey and
        // aboutKey by alternate, both also needing the maps feature. centerKey needs muted and
        // street view, reloadKey needs navigation enabled and a requested reload, and any other
        // key is always visible.
        return KeyBindings.prevKey.equals(key) ?
                !reversed :
                KeyBindings.nextKey.equals(key) ?
                        reversed : KeyBindings.lockKey.equals(key) ?
                        !locked : KeyBindings.unlockKey.equals(key) ?
                        locked : KeyBindings.settingsKey.equals(key) ?
                        NavSettings.getInstance().isMapsFeatureEnabled() && alternate : KeyBindings.aboutKey.equals(key) ?
                        NavSettings.getInstance().isMapsFeatureEnabled() && !alternate : KeyBindings.muteKey.equals(key)
                        ? !muted : KeyBindings.soundKey.equals(key) ?
                        muted : KeyBindings.centerKey.equals(key) ?
                        muted && NavSettings.getInstance().isStreetViewEnabled() : KeyBindings.reloadKey.equals(key) ?
                        NavSettings.getInstance().isNavEnabled() && reloadRequested : true;
    }

    public void setLocked(boolean newValue) {
        if (locked != newValue) {
            locked = newValue;
            invalidate();
        }
    }


    public void setReversed(boolean newValue) {
        if (reversed != newValue) {
            reversed = newValue;
            invalidate();
        }
    }

    public void setAlternate(boolean newVal) {
        if (alternate != newVal) {
            alternate = newVal;
            invalidate();
        }
    }

    public void setMuted(boolean newVal) {
        if (muted != newVal) {
            this.muted = newVal;
            invalidate();
        }
    }

    public void setReloadRequested(boolean newVal) {
        if (reloadRequested != newVal) {
            reloadRequested = newVal;
            invalidate();
        }
    }

}
