/*
 * Tests BcrProfile's two readings of preferences. getLangFlag, on first use, derives a key_lang
 * mask from the default locale and stores it with key_islang_init. getInputLang turns the mask's
 * set bits into engine language codes. Each test uses its own named preferences file, so an
 * earlier preset does not carry over.
 */
package com.hihonor.contactscamcard.bcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Recognition-language rules: the language preset from the system language, stored once, and
 * the mapping of the key_lang bits to the engine's language codes.
 */
@RunWith(RobolectricTestRunner.class)
public class BcrProfileTest {
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void presetAddsTheSystemLanguageToEnglish() {
        String[] languages = {"zh", "ja", "ko", "fr", "es", "pt", "de", "it", "nl", "sv", "fi", "da", "nb",
            "hu", "ru", "xx"};
        // Each locale adds its own bit to bit 0, Chinese sets bits 0, 1 and 2, and the unknown xx
        // gives bit 0 alone; the ZZ country shows that only the language decides.
        long[] flags = {1 | 2 | 4, 1 | 1 << 3, 1 | 1 << 4, 1 | 1 << 5, 1 | 1 << 6, 1 | 1 << 7, 1 | 1 << 8,
            1 | 1 << 9, 1 | 1 << 10, 1 | 1 << 11, 1 | 1 << 12, 1 | 1 << 13, 1 | 1 << 14, 1 | 1 << 15,
            1 | 1 << 16, 1};
        for (int i = 0; i < languages.length; i++) {
            Locale.setDefault(new Locale(languages[i], "ZZ"));
            assertEquals(languages[i], flags[i], BcrProfile.getLangFlag(prefs("preset-" + languages[i])));
        }
    }

    @Test
    public void presetIsStoredOnceAndNotDerivedAgain() {
        SharedPreferences prefs = prefs("once");
        Locale.setDefault(Locale.FRENCH);
        // French gives 1 | 1 << 5 = 33, which is stored together with the init flag.
        assertEquals(33, BcrProfile.getLangFlag(prefs));
        assertEquals(33, prefs.getLong("key_lang", 0));
        assertTrue(prefs.getBoolean("key_islang_init", false));

        Locale.setDefault(Locale.JAPANESE);
        // Once the init flag is set, a change of locale no longer changes the mask.
        assertEquals(33, BcrProfile.getLangFlag(prefs));
        prefs.edit().putLong("key_lang", 1 << 16).apply();
        // Bit 16 alone maps to the single code 59.
        assertArrayEquals(new int[] {59}, BcrProfile.getInputLang(prefs));
    }

    @Test
    public void bitsMapToEngineCodesInOrderWithEnglishAndChineseFallback() {
        SharedPreferences prefs = prefs("codes");
        // (1 << 17) - 1 sets bits 0 to 16, giving one code per bit in bit order.
        prefs.edit().putBoolean("key_islang_init", true).putLong("key_lang", (1 << 17) - 1).apply();
        assertArrayEquals(new int[] {11, 5, 6, 22, 23, 49, 55, 54, 50, 52, 47, 56, 48, 46, 53, 61, 59},
                BcrProfile.getInputLang(prefs));

        prefs.edit().putLong("key_lang", 1 << 3 | 1 << 9).apply();
        assertArrayEquals(new int[] {22, 52}, BcrProfile.getInputLang(prefs));

        prefs.edit().putLong("key_lang", 0).apply();
        // An empty mask falls back to the codes of bits 0 and 1.
        assertArrayEquals(new int[] {11, 5}, BcrProfile.getInputLang(prefs));
    }
}
