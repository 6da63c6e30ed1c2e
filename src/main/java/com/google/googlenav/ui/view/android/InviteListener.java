/*
 * Visitor for a MenuPageView. Both callbacks refresh the owner's menu and dispatch event 334.
 * visit then starts InviteActivity with the invite type and routes its result back to the owner.
 */
package com.google.googlenav.ui.view.android;

import android.content.Intent;

import com.google.googlenav.android.ActivityResultRouter;
import com.google.googlenav.android.friend.InviteActivity;
import app.map.Visitor;

class InviteListener implements Visitor {
    final MenuPageView owner;

    InviteListener(MenuPageView owner) {
        this.owner = owner;
    }

    @Override // app.map.Visitor
    public boolean visit(int inviteType, int url, Object titleText) {
        this.owner.menu.refresh();
        this.owner.controller.dispatchEvent(334, -1, null);
        Intent intent = new Intent();
        intent.setClass(this.owner.activity, InviteActivity.class);
        intent.putExtra("inviteType", inviteType);
        ActivityResultRouter.getInstance().startRequest(intent, this.owner);
        // Returns true, so the event counts as handled.
        return true;
    }

    @Override // app.map.Visitor
    public void finish() {
        this.owner.menu.refresh();
        this.owner.controller.dispatchEvent(334, -1, null);
    }
}
