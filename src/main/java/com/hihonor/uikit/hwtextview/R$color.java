/*
 * Holds four color resource ids as int constants; the three searchview gradient ids are
 * consecutive values, first through three.
 */
package com.hihonor.uikit.hwtextview;

public final class R$color {
    public static final int magic_accent = 2131099785;

    public static final int searchview_gradient_text_color_first = 2131100999;

    public static final int searchview_gradient_text_color_second = 2131101000;

    public static final int searchview_gradient_text_color_three = 2131101001;
}
