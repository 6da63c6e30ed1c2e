/*
 * Keeps a stack of folder ids in history, starting at "__ROOT", and rebuilds the balloon from the
 * top folder whenever the stack changes. Choosing a non-leaf child pushes its id, and the back key
 * or finish pops one level. Choosing a leaf sends a query for it to the callback and sets state 1.
 * The back button finishes the screen and asks the host to open "100". handleEvent and handleKey
 * return state after each input.
 */
package app.ui;

import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.RemoteIconCache;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import R.Log2;
import graphics.FontMetrics;
import input.GestureEvent2;
import input.KeyEventData;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import places.LocalFolder;
import places.LocalItem;
import places.LocalItemRegistry;
import util.StringUtil;

import java.util.Vector;

/**
 * Displays a menu of saved folders and items; selecting an item posts it to the callback.
 */
public class PlacesBrowser extends AbstractController {

	private final Vector history = new Vector();
	/**
	 * 3 while browsing; 1 once an item is posted or finish is called at the root, which isActive
	 * reports as active.
	 */
	private int state = 3;
	private final ClientCallback dispatcher;
	private FontMetrics actionIcons;
	LocalItemRegistry store;
	private RemoteIconCache iconCache;
	
	public PlacesBrowser( WizardController host, ClientCallback callback) {
		super( host);
		
		dispatcher = callback;
		
		actionIcons = settings.getActionIcons();
		store = LocalItemRegistry.getInstance();
		iconCache = store.getIconCache();
	}

	private String currentFolder() {
		return (String) history.lastElement();
	}
	
	private Vector buildItems() {
		Vector items = new Vector();
		LocalFolder containingFolder = store.getFolder( currentFolder());
		
		if( containingFolder == null) {
			// An unknown folder id yields one placeholder row instead of an empty list.
			items.addElement( new LayoutBuilder().setPrimaryText(
					StyledString.of(
							StringLookup.lookup(620), 
							Tag.TAG_73)).build());
		} else {
			String[] names = containingFolder.getChildIds();
			for( int i = 0; i < names.length; ++i) {
				LocalItem item = store.getItem( names[ i]);
				if( item.isSeparator()) {
					// Rows pass their child index i rather than a row count, so separators do not
					// shift the position that visit uses.
					items.addElement( new LayoutBuilder().setStyle(2).build());
				} else {
					int icon = item.getIconId();
					// Leaves act with 754 and get no right image; other entries act with 753 and
					// show the action glyph. An icon id of -1 means no icon, and an empty title
					// falls back to the name.
					boolean canShowOnMap = store.isLeaf( names[i]);
					items.addElement( new LayoutBuilder().setPrimaryText( 
							StyledString.of(
									StringUtil.isEmpty( item.getTitle()) ? item.getName() : item.getTitle(), Tag.TAG_74)).setIcon( 
							icon == -1 ? null : 
								iconCache.getGlyph( iconCache.getChar((long) icon))).setRightImage(
							canShowOnMap ? null : actionIcons.getGlyph(UIHelper.glyph86)).setStyle(4).setAction(
							canShowOnMap ? 754 : 753).setIndex( 
									i).build());
				}
			}
		}

		return items;
	}

	private Quad buildBackButton() {
		TextLabel back = new LayoutBuilder().setPrimaryText( 
				StyledString.of( 
						StringLookup.lookup(757), 
						Tag.TAG_13)).setAction( 
								602).build();
		return new Quad( back, null, null, null);
	}
	
	private void reload() {
		if( balloon != null) {
			// The old balloon is disposed before a new one replaces it, so each reload leaves a
			// single live view.
			balloon.dispose();
		}
		balloon = LayoutFactory.getInstance().createElement( 
				buildFolderView(), this);
		balloon.setSelection( -1);
	}
	
	@Override
	public int handleEvent( GestureEvent2 event) {
		if( balloon != null) {
			balloon.hitTest( event);
		}
	
		return state;
	}

	@Override
	public int handleKey( KeyEventData key) {
		if( balloon == null) {
			return state;
		}
		
		// intercept back button
		if( key.getKeyCode() == 8 ) {
			finish();
			return state;
		}
		balloon.onKey( key);
		return state;
	}
	
	@Override
	public void finish() {
		// at the root, finish
		if( history.size() <= 1) {
			state = 1;
		} else {
			// else, go up a level in the stack
			history.removeElementAt( history.size() - 1);
			reload();
			state = 3;
		}
	}
	
	@Override
	public boolean visit( int type, int position, Object arg) {
		boolean result = false;
		switch( type) {
			case 602: {
				Log2.log((short) 0x44, "b", currentFolder());
				finish2();
				host.tryOpen("100");
				state = 3;
				result = true;
				break;
			}
			
			case 753: { // subfolder select, add to end of stack
				LocalFolder containingFolder = store.getFolder( currentFolder());
				// position indexes the folder's current child ids, so the folder must be unchanged
				// since its rows were built.
				LocalItem item = store.getItem( containingFolder.getChildIds()[ position]);
				Log2.log((short) 0x44, "p", item.getId());
				history.addElement( item.getId());
				reload();
				state = 3;
				result = true;
				break;
			}
			
			case 754: { // item select, post
				LocalFolder containingFolder = store.getFolder( currentFolder());
				LocalItem item = store.getItem( containingFolder.getChildIds()[ position]);
				Log2.log((short) 0x44, "l", item.getId());
				String title = StringUtil.isEmpty( item.getTitle()) ? item.getName() : item.getTitle();
				// The item's name becomes the query, and the displayed title fills the formatted
				// tag.
				dispatcher.addChannel( new ConfigBuilder().setQuery( item.getName())
						.setPrecision( 0)
						.setTag( StringUtil.format( 
								StringLookup.lookup(754), title)).build());
				state = 1;
				result = true;
				break;
			}
				
			default:
				state = 3;
		}
		
		return result;
	}

	@Override
	protected void start() {
		state = 3;
		history.removeAllElements();
		history.addElement( "__ROOT");
		reload();
	}
	
	@Override
	protected void reset() {
		super.reset();

		// Besides the base cleanup, the registry is set inactive.
		LocalItemRegistry.getInstance().setActive( false);
	}
	
	@Override
	public boolean isActive() {
		return state == 1 || state == 2;
	}
	
	protected ContainerItem buildFolderView() {
		LocalItem thisItem = store.getItem( currentFolder());
		String title = "";
		// The root and any id with no stored item both use the fixed title string.
		if( thisItem == null || "__ROOT".equals( currentFolder())) {
			title = StringLookup.lookup(118);
		} else {
			title = StringUtil.isEmpty( thisItem.getTitle()) ? thisItem.getName() : thisItem.getTitle();
		}
		
		ContainerItem cc = new ContainerItem( 13, 
				title, null, buildItems(), buildBackButton(), null);
		return cc;
	}
	
}
