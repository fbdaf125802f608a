package com.hihonor.contactscamcard.bcr;

import android.content.SharedPreferences;

import com.hihonor.contactscamcard.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BcrProfile {
    public static final boolean REQUEST_PRECISE_ENABLE = CommonUtils.isChinaArea();
    private static final int[] LANGS = {11, 5, 6, 22, 23, 49, 55, 54,
            50, 52, 47, 56, 48, 46, 53, 61, 59};
    private static final String TAG = BcrProfile.class.getSimpleName();

    private BcrProfile() {
    }

    /**
     * Get the flag that identifies the language of the identified card.
     * On first use the flag is derived from the system locale and stored.
     *
     * @return The language flag, 0 if the preferences are null.
     */
    public static long getLangFlag(SharedPreferences sp) {
        if (sp == null) {
            return 0;
        }
        long lang;
        if (!sp.getBoolean("key_islang_init", false)) {
            lang = getSystemLang();
            sp.edit().putLong("key_lang", lang).apply();
            sp.edit().putBoolean("key_islang_init", true).apply();
        } else {
            lang = sp.getLong("key_lang", 0);
        }
        return lang;
    }

    /**
     * Get the language coding array based on the language flag.
     *
     * @return The language code array.
     */
    public static int[] getInputLang(SharedPreferences sp) {
        long langFlag = getLangFlag(sp);
        List<Integer> inputLang = new ArrayList<>(17);
        for (int i = 0; i < 17; i++) {
            if ((1 << i & langFlag) != 0) {
                inputLang.add(LANGS[i]);
            }
        }
        int[] values = new int[inputLang.size()];
        int i = 0;
        for (Integer value : inputLang) {
            values[i++] = value;
        }
        if (values.length == 0) {
            values = new int[]{LANGS[0], LANGS[1]};
        }
        return values;
    }

    /**
     * Obtain the language flag derived from the system locale.
     *
     * @return systemLang
     */
    private static long getSystemLang() {
        boolean[] langFlag = getLocaleByLanguage(Locale.getDefault().getLanguage());
        long langFlagMask = 0;
        for (int i = 0; i < langFlag.length; i++) {
            if (langFlag[i]) {
                langFlagMask |= 1L << i;
            }
        }
        return langFlagMask;
    }

    /**
     * Get which languages of the namecard need be detected.
     *
     * @return boolean array which length is equal to 17, each array means the recognition for some
     * namecard language.
     */
    private static boolean[] getLocaleByLanguage(String language) {
        boolean[] languageArray = new boolean[17];
        languageArray[0] = true;

        if (Locale.CHINESE.getLanguage().equals(language)) {
            languageArray[1] = true;
            languageArray[2] = true;
        } else if (Locale.JAPANESE.getLanguage().equals(language)) {
            languageArray[3] = true;
        } else if (Locale.KOREAN.getLanguage().equals(language)) {
            languageArray[4] = true;
        } else if (Locale.FRENCH.getLanguage().equals(language)) {
            languageArray[5] = true;
        } else if ("es".equals(language)) {
            languageArray[6] = true;
        } else if ("pt".equals(language)) {
            languageArray[7] = true;
        } else if (Locale.GERMANY.getLanguage().equals(language)) {
            languageArray[8] = true;
        } else if ("nl".equals(language)) {
            languageArray[10] = true;
        } else if ("it".equals(language)) {
            languageArray[9] = true;
        } else if ("sv".equals(language)) {
            languageArray[11] = true;
        } else if ("fi".equals(language)) {
            languageArray[12] = true;
        } else if ("da".equals(language)) {
            languageArray[13] = true;
        } else if ("nb".equals(language)) {
            languageArray[14] = true;
        } else if ("hu".equals(language)) {
            languageArray[15] = true;
        } else if ("ru".equals(language)) {
            languageArray[16] = true;
        }
        return languageArray;
    }
}
