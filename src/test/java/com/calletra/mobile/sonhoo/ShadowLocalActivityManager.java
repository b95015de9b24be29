package com.calletra.mobile.sonhoo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric cannot launch embedded activities (LocalActivityManager goes through
 * ActivityThread.startActivityNow, which needs a real system context). This does what the device does
 * for a host that only calls dispatchCreate: each started child is created and started (not resumed)
 * with the host as its parent, and its window is handed back for the host to show.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private Activity parent;
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private String currentId;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> child = children.get(id);
        if (child == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            child = Robolectric.buildActivity(type, intent);
            child.create();
            // Set after attach (which clears it): finish and startActivity go through the host, as embedded.
            ReflectionHelpers.setField(child.get(), "mParent", parent);
            child.start().postCreate(null);
            children.put(id, child);
        }
        currentId = id;
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return getActivity(currentId);
    }
}
