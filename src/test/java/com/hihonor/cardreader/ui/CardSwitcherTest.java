/*
 * Inflates the card_camera layout with a themed context that also implements ModeChangeListener,
 * and takes the card_switcher from it. The switcher reports modes to that context, and the tests
 * read them back from its list. Slides and taps change the selected mode view; enableMode changes
 * the selection without reporting.
 */
package com.hihonor.cardreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.contactscamcard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The capture-mode switcher: slides and taps choose the capture mode and report it to the
 * context's ModeChangeListener; sliding past an end or enableMode reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSwitcherTest {
    /**
     * Both the inflation context and the listener that receives the reports.
     */
    private ListeningContext mContext;

    private CardSwitcher mSwitcher;

    @Before
    public void setUp() {
        mContext = new ListeningContext();
        // A null parent builds the view tree without attaching it anywhere.
        View screen = LayoutInflater.from(mContext).inflate(R.layout.card_camera, null);
        mSwitcher = screen.findViewById(R.id.card_switcher);
    }

    @Test
    public void slidesStopAtBothEndsAndReportOnlyChanges() {
        // From the starting single mode: right is refused, left reaches multiple, a second left is
        // refused, and right returns to single, so there are exactly two reports, in that order.
        assertFalse(mSwitcher.slideRight());
        assertTrue(mSwitcher.slideLeft());
        assertFalse(mSwitcher.slideLeft());
        assertTrue(mSwitcher.findViewById(R.id.card_mode_multiple).isSelected());
        assertTrue(mSwitcher.slideRight());

        assertEquals(List.of("multiple", "single"), mContext.mModes);
        assertTrue(mSwitcher.findViewById(R.id.card_mode_single).isSelected());
    }

    @Test
    public void tapReportsTheTappedModeAndEnableModeIsSilent() {
        // performClick returns true only when a click listener ran.
        assertTrue(mSwitcher.findViewById(R.id.card_mode_multiple).performClick());
        assertEquals(List.of("multiple"), mContext.mModes);

        // Selects single without reporting, so the list keeps its one entry.
        mSwitcher.enableMode("single");
        assertTrue(mSwitcher.findViewById(R.id.card_mode_single).isSelected());
        assertFalse(mSwitcher.findViewById(R.id.card_mode_multiple).isSelected());
        assertEquals(List.of("multiple"), mContext.mModes);

        // After enableMode the mode is single, so tapping multiple reports it a second time.
        mSwitcher.findViewById(R.id.card_mode_multiple).performClick();
        assertEquals(List.of("multiple", "multiple"), mContext.mModes);
    }

    /**
     * A themed context that records the modes reported to it.
     */
    private static final class ListeningContext extends ContextThemeWrapper implements ModeChangeListener {
        private final List<String> mModes = new ArrayList<>();

        ListeningContext() {
            // Wraps the test application in the camera theme the layout is inflated under.
            super(RuntimeEnvironment.getApplication(), R.style.Theme_CamCard_Camera);
        }

        @Override
        public void onModeChange(String newMode) {
            // Appends in arrival order and keeps duplicates.
            mModes.add(newMode);
        }
    }
}
