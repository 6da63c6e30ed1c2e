/*
 * Lab 6 adds nothing to the base class's enable and disable. It only supplies its id, an icon, and
 * a title and description looked up by string id each time they are asked for.
 */
package app.labs;

import app.directions.StringLookup;
import app.map.UIHelper;

import graphics.Image;

import labs.AbstractLab;

public class UnreleasedLab extends AbstractLab {

    public static final UnreleasedLab INSTANCE = new UnreleasedLab();

    @Override
    public int getId() {
        return 6;
    }

    @Override
    public String getTitle() {
        return StringLookup.lookup(139);
    }

    @Override
    public String getDescription() {
        return StringLookup.lookup(138);
    }

    @Override
    public Image getIcon() {
        return UIHelper.getInstance().loadIcon("lab_unreleased");
    }

    @Override
    public String getAuthor() {
        return "Hugo L.";
    }
}
