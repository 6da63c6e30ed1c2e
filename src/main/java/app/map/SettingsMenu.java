package app.map;

import app.directions.NavSettings;
import R.AppContext;
import input.Layer;

/**
 * holds the menu item configuration and decides which commands are visible
 * depending on the current state flags.
 */
public class SettingsMenu extends CommandMenu {

    private static final Character ZERO = new Character ('0');
    private static final Character STAR = new Character ('*');
    private static final Character SEVEN = new Character ('7');
    private static final Character TWO = new Character ('2');
    private static final Character FIVE = new Character ('5');


    /**
     * Each setter below calls invalidate() only when the value actually changes.
     */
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
            addCommand (MenuKeys.moveKey, 0);
        }

        if (AppContext.getServices().isLimited()) {
        }
        addCommand (MenuKeys.quitKey, 0, ZERO);
        addCommand (MenuKeys.firstKey, 0, TWO);
        // Commands added before this go into row 0. Row is increased before settingsKey and before
        // lastKey, which gives rows 1 and 2.
        int row = 0;
        addCommand (MenuKeys.settingsKey, ++row);
        addCommand (MenuKeys.aboutKey, row);
        addCommand (MenuKeys.lastKey, ++row);
        addCommand (MenuKeys.leftKey, row);
        addCommand (MenuKeys.rightKey, row);
        addCommand (MenuKeys.skipKey, row, STAR);
        // Some commands are added only when the settings allow it; isCommandVisible then limits
        // their visibility further.
        if (NavSettings.getInstance().isBlocked()) {
            addCommand (MenuKeys.scrollKey, row);
        }
        addCommand (MenuKeys.jumpKey, row);
         if (NavSettings.getInstance().isLocationEnabled()) {
            addCommand (MenuKeys.muteKey, row);
             if (NavSettings.getInstance().isTransitEnabled()) {
                addCommand(MenuKeys.centerKey, row);
            }
        }

        if (!AppContext.getServices().isLimited()) {
            addCommand (MenuKeys.stopKey, row);
        }

        addCommand (MenuKeys.recordKey, row);
    }


    public void setActive(boolean newVal) {
        if (active != newVal) {
            active = newVal;
            invalidate();
        }
    }

    @Override
    protected boolean isCommandVisible(Layer key) {
        // Paired commands replace each other: prev/next follow reversed, lock/unlock follow
        // locked, and settings/about follow alternate (both also need the maps feature).
        // Mute/sound follow muted. centerKey needs muted plus street view, and reloadKey needs
        // navigation plus a requested reload. Every other key is always visible.
        return MenuKeys.prevKey.equals(key) ?
                !reversed :
                MenuKeys.nextKey.equals(key) ?
                        reversed : MenuKeys.lockKey.equals(key) ?
                        !locked : MenuKeys.unlockKey.equals(key) ?
                        locked : MenuKeys.settingsKey.equals(key) ?
                        NavSettings.getInstance().isMapsFeatureEnabled() && alternate : MenuKeys.aboutKey.equals(key) ?
                        NavSettings.getInstance().isMapsFeatureEnabled() && !alternate : MenuKeys.muteKey.equals(key)
                        ? !muted : MenuKeys.soundKey.equals(key) ?
                        muted : MenuKeys.centerKey.equals(key) ?
                        muted && NavSettings.getInstance().isStreetViewEnabled() : MenuKeys.reloadKey.equals(key) ?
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
