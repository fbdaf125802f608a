/*
 * Checks HnHoverUtil's default hover and press colours under night, day and undefined night mode,
 * the hover state drawable it builds, and its cursor animation setting and pointer icon. Night
 * mode is varied by wrapping the application context with Resources built from a copied
 * configuration. The drawable is checked by rendering the view to a bitmap with native graphics
 * and reading the centre pixel once the main looper has run past the drawable's fade.
 */
package com.hihonor.uikit.hwcommon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.PointerIcon;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** HnHoverUtil gives hover and press colours by night mode, a hover state drawable and a pointer icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnHoverUtilTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void hoverAndPressColoursFollowNightMode() {
        Context night = withNightMode(Configuration.UI_MODE_NIGHT_YES);
        Context day = withNightMode(Configuration.UI_MODE_NIGHT_NO);
        Context undefined = withNightMode(Configuration.UI_MODE_NIGHT_UNDEFINED);
        assertArrayEquals(new int[] {0x0dffffff, 0x26ffffff},
                new int[] {HnHoverUtil.getDefaultHoverColor(night), HnHoverUtil.getDefaultPressColor(night)});
        assertArrayEquals(new int[] {0x07000000, 0x14000000},
                new int[] {HnHoverUtil.getDefaultHoverColor(day), HnHoverUtil.getDefaultPressColor(day)});
        // With night mode undefined the two getters disagree: hover takes the night value and
        // press takes the day value.
        assertArrayEquals("undefined: night hover, day press", new int[] {0x0dffffff, 0x14000000},
                new int[] {HnHoverUtil.getDefaultHoverColor(undefined), HnHoverUtil.getDefaultPressColor(undefined)});
    }

    @Test
    public void stateListDrawableDrawsHoverColourOnlyWhenEnabledAndHovered() {
        View view = new View(mApp);
        view.setBackground(HnHoverUtil.getStateListDrawable(mApp, 0f, 0xff336699, null));
        view.layout(0, 0, 20, 20);
        // Before hovering, the centre pixel is fully transparent, so nothing is drawn for the
        // default state.
        assertEquals(0, centrePixel(view));

        view.setHovered(true);
        assertEquals(0xff336699, centrePixel(view));

        // Disabling the view while it is still hovered clears the colour, so the hover colour
        // needs the enabled state as well.
        view.setEnabled(false);
        assertEquals("disabled", 0, centrePixel(view));
        view.setEnabled(true);
        view.setHovered(false);
        assertEquals("not hovered", 0, centrePixel(view));
    }

    @Test
    public void cursorAnimationSettingAndPointerIcon() {
        // With the cursor_animation global setting not yet written the check reports on, after
        // writing 0 it reports off, and a null context reports off.
        assertTrue("absent setting", HnHoverUtil.isCursorAnimOn(mApp));
        Settings.Global.putInt(mApp.getContentResolver(), "cursor_animation", 0);
        assertFalse(HnHoverUtil.isCursorAnimOn(mApp));
        assertFalse(HnHoverUtil.isCursorAnimOn(null));

        PointerIcon icon = HnHoverUtil.getAnimateAnimationIcon(new View(mApp), 10, 10, 0, 0);
        assertEquals(PointerIcon.TYPE_ARROW, icon.getType());
    }

    /** The view's centre pixel once its background's fade has finished. */
    private static int centrePixel(View view) {
        // Idling 200 ms of main-looper time lets the state drawable's fade finish, so the pixel
        // shows the settled state and not a blend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The app's context with its configuration's night mode replaced. */
    private Context withNightMode(int nightMode) {
        Configuration config = new Configuration(mApp.getResources().getConfiguration());
        // Only the night bits of uiMode are replaced and the mode type bits are kept; for example,
        // NIGHT_NO with TYPE_NORMAL becomes NIGHT_YES with TYPE_NORMAL.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
        Resources resources = new Resources(mApp.getAssets(), mApp.getResources().getDisplayMetrics(), config);
        // Only getResources is overridden, so code that reads the configuration through it sees
        // the chosen night mode, while every other call goes to the application.
        return new ContextWrapper(mApp) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
