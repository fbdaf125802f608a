/*
 * Inflates the app's language dialog row under the dialog theme and the camera layout under the
 * camera theme, then checks that the kit widgets inside take their styled text size, button
 * drawable and image settings. The check box steps rely on call order: the unanimated setChecked
 * runs first, so the animated change that follows can be told apart by whether the button
 * drawable's current state is Animatable.
 */
package com.hihonor.uikit.hwcheckbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HwTextView, HwCheckBox (with setChecked(checked, animate)) and HwImageView inflate from the app's layouts. */
@RunWith(RobolectricTestRunner.class)
public class HwCheckBoxTest {
    @Test
    public void kitWidgetsInflateFromTheAppLayouts() {
        Context dialogTheme = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CamCard_Dialog);
        // A null root inflates the row detached, with no parent layout params applied, so only the
        // widgets' themed attributes are looked at.
        View row = LayoutInflater.from(dialogTheme).inflate(R.layout.lang_dialog_item, null);
        HwTextView text = row.findViewById(R.id.textView);
        // Theme.Magic.HwTextView gives the list item text appearance (16sp, a plain TextView has 14sp).
        assertEquals(16f, text.getTextSize(), 0f);
        // A plain TextView under the same theme gives the baseline, which shows the 16 above comes
        // from the widget's style and not from the dialog theme.
        assertEquals(14f, new TextView(dialogTheme).getTextSize(), 0f);

        HwCheckBox box = row.findViewById(R.id.checkBox);
        assertNotNull("button from Theme.Magic.HwCheckBox", box.getButtonDrawable());
        box.setChecked(true, false);
        assertTrue(box.isChecked());
        assertFalse("no animation: the checked state shows at once", box.getButtonDrawable().getCurrent() instanceof Animatable);
        box.setChecked(false, true);
        assertFalse(box.isChecked());
        assertTrue("animated change runs the transition", box.getButtonDrawable().getCurrent() instanceof Animatable);

        Context cameraTheme = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CamCard_Camera);
        View camera = LayoutInflater.from(cameraTheme).inflate(R.layout.card_camera, null);
        HwImageView frame = camera.findViewById(R.id.calling_card_layout);
        assertNotNull(frame.getDrawable());
        assertEquals(ImageView.ScaleType.FIT_XY, frame.getScaleType());
    }
}
