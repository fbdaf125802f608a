/*
 * Builds each of the eight card preference classes through its (Context, AttributeSet) constructor
 * under the app theme. It then checks, by reflection into the private cardHelper field, the card
 * type and divider paddings each one read. The same loop checks the default layouts from the card
 * theme, the dialog button text of dialog preferences, and the widget or dialog layouts of three
 * subclasses. A second test covers attributes left unset and the mapping of each hnCardType name
 * to its integer.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.hihonor.uikit.hwrecyclerview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The eight HnCard*Preference classes inflate with their card attributes and their card theme's default style. */
@RunWith(RobolectricTestRunner.class)
public class HnCardPreferencesTest {
    /**
     * The category is the only entry whose layout and unset card type differ from the rest, and
     * both tests branch on it.
     */
    private static final List<Class<? extends Preference>> CARDS = Arrays.asList(HnCardPreference.class,
            HnCardPreferenceCategory.class, HnCardCheckBoxPreference.class, HnCardSwitchPreference.class,
            HnCardDialogPreference.class, HnCardEditTextPreference.class, HnCardListPreference.class,
            HnCardMultiSelectListPreference.class);

    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.hihonor.contactscamcard.R.style.Theme_CamCard);

    @Test
    public void eachCardPreferenceReadsItsCardAttributesUnderItsCardTheme() throws Exception {
        // "top" is expected back as card type 1, and 16dp and 8dp as 16 and 8, which holds at
        // Robolectric's default density of 1.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.hnCardType, "top")
                .addAttribute(R.attr.hnDividerPaddingStart, "16dp")
                .addAttribute(R.attr.hnDividerPaddingEnd, "8dp").build();
        for (Class<? extends Preference> type : CARDS) {
            Preference preference = inflate(type, attrs);
            String name = type.getSimpleName();
            assertArrayEquals(name, new int[] {1, 16, 8}, card(preference));
            assertEquals(name, type == HnCardPreferenceCategory.class
                    ? androidx.preference.R.layout.preference_category_material
                    : androidx.preference.R.layout.preference_material, preference.getLayoutResource());
            if (preference instanceof DialogPreference) {
                assertEquals(name, "OK", String.valueOf(((DialogPreference) preference).getPositiveButtonText()));
            }
        }
        assertEquals(androidx.preference.R.layout.preference_widget_checkbox,
                inflate(HnCardCheckBoxPreference.class, attrs).getWidgetLayoutResource());
        assertEquals(androidx.preference.R.layout.preference_widget_switch,
                inflate(HnCardSwitchPreference.class, attrs).getWidgetLayoutResource());
        assertEquals(androidx.preference.R.layout.preference_dialog_edittext,
                ((DialogPreference) inflate(HnCardEditTextPreference.class, attrs)).getDialogLayoutResource());
    }

    @Test
    public void unsetCardAttributesReadAsMinusOneButTheCategoryIsATopCard() throws Exception {
        AttributeSet none = Robolectric.buildAttributeSet().build();
        for (Class<? extends Preference> type : CARDS) {
            // Unset attributes read as -1, but the category defaults to card type 1, the same
            // value "top" gives.
            int[] expected = type == HnCardPreferenceCategory.class ? new int[] {1, -1, -1} : new int[] {-1, -1, -1};
            assertArrayEquals(type.getSimpleName(), expected, card(inflate(type, none)));
        }
        String[] names = {"single", "top", "middle", "bottom", "none"};
        // The loop index is the expected integer, so the names must stay in the order single, top,
        // middle, bottom, none, mapping to 0 through 4.
        for (int value = 0; value < names.length; value++) {
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.hnCardType, names[value]).build();
            assertEquals(names[value], value, card(inflate(HnCardPreferenceCategory.class, attrs))[0]);
        }
    }

    /** Built as a preference inflater builds it: the (Context, AttributeSet) constructor. */
    private Preference inflate(Class<? extends Preference> type, AttributeSet attrs) throws Exception {
        // Needs a public constructor with exactly these parameter types; without one,
        // getConstructor throws NoSuchMethodException and the test fails.
        return type.getConstructor(Context.class, AttributeSet.class).newInstance(mContext, attrs);
    }

    /** The card type and divider paddings the preference's CardPreferenceHelper holds. */
    private static int[] card(Preference preference) throws Exception {
        // getDeclaredField looks only at the preference's own class, so each of the eight classes
        // must declare its own cardHelper field, because an inherited one would not be found.
        Field helperField = preference.getClass().getDeclaredField("cardHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(preference);
        String[] names = {"cardType", "dividerPaddingStart", "dividerPaddingEnd"};
        int[] values = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // The three fields are looked up on CardPreferenceHelper itself, so the helper
            // object's runtime subclass does not matter.
            Field field = CardPreferenceHelper.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            values[i] = field.getInt(helper);
        }
        return values;
    }
}
