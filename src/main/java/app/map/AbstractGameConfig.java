/*
 * Abstract factory that a concrete configuration extends to supply the map screen's collaborators:
 * subclasses implement the create methods, and the base class supplies default hooks and builds
 * the WizardController. getOrCreateScreen builds that controller once, from createInput,
 * createRoot and createHandlerSet plus the caller's arguments, and reuses it afterwards.
 */
package app.map;

import app.consent.StateListener2;
import app.directions.ClientCallback;
import app.directions.NavigationListener;
import app.directions.UiEventQueue;
import task.Scheduler;
import view.LayerManager;
import app.photo.PhotoCache;
import app.ui.ActionStack;
import app.ui.ScreenFactory;
import app.ui.WizardController;
import app.voice.DefaultListenerCallbacks;
import app.voice.ListenerCallbacks;
import R.AppContext;
import map.MapView;
import server.LocationProviderSet;
import session.SessionController;

public abstract class AbstractGameConfig {

	/**
	 * Set on the first getOrCreateScreen call and never cleared, so each config instance owns one
	 * WizardController.
	 */
	private WizardController cache;

	public abstract NavigationListener createRoot();

	public abstract DraggableView createView(MapView map, ClientCallback sender);

	/**
	 * Arguments matter only on the first call; later calls return the cached controller even when
	 * other map views or callbacks are passed.
	 */
	public WizardController getOrCreateScreen(MapView mv, LocationProviderSet lps, boolean simulationMode,
			ActionStack callback, ClientCallback sender, UiEventQueue nl, PositionLayer ht, PhotoCache pc) {
		if(cache == null) {
			cache = new WizardController(createInput(), mv, lps, createRoot(), simulationMode, callback, sender, nl, ht, pc, createHandlerSet());
		}
		return cache;
	}

	public abstract AbstractOverlay createController(MapView mv, ClientCallback scb);
	
	public abstract TrackController createSettings();

	public abstract SessionController createInput();

	public abstract NavigationView2 createRenderer();

	/**
	 * Default hook with no layer manager; subclasses may override it.
	 */
	public LayerManager getOverlay() {
		return null;
	}

	public ListenerCallbacks createAnimator() {
		return new DefaultListenerCallbacks();
	}

	public abstract Scheduler createSound();

	protected ScreenFactory createHandlerSet() {
		return new ScreenFactory();
	}

	public StateListener2 getHelp() {
		return null;
	}

	/**
	 * True when the UseAnimation setting is absent.
	 */
	public boolean isAnimationEnabled() {
		return AppContext.getInstance().getBoolean("UseAnimation", true);
	}

	public abstract InputHandler createLayout();

	/**
	 * Returns a fresh empty array each call by default.
	 */
	public String[] getLabels() {
		return new String[0];
	}

}
