// Stand-in for a device-framework interface that this machine lacks: a view that shares its
// safe insets with other views.
package hihonor.android.widget;

import android.view.View;

/**
 * A view that shares its safe insets with other views.
 */
public interface HwSafeInsetsShareable {
    /**
     * Adds a view that receives the same safe insets.
     *
     * @param view the view
     * @param type the kind of sharing
     */
    void addSharedView(View view, int type);
}
