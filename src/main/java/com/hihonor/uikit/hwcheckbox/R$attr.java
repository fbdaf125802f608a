package com.hihonor.uikit.hwcheckbox;

/**
 * Attribute resource ids of this library.
 */
public final class R$attr {
   /**
    * Used by the two-argument HwCheckBox constructor as its defStyle.
    */
   public static final int hwCheckBoxStyle = 2130968803;
}
