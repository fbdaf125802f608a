/*
 * Groups attribute resource ids into int arrays, one per styleable name, plus index constants that
 * give positions inside the HwTextView array. Each array lists its ids in ascending numeric order,
 * and an index is only meaningful for the array it belongs to, since some ids recur across arrays
 * at different positions.
 */
package com.hihonor.uikit.hwtextview;

public final class R$styleable {
    /**
     * These four indexes, 0 to 3, cover the four HwTextView entries in order, so index 2 points at
     * its third id, 2130968795.
     */
    public static final int HwTextView_hwAutoSizeMinTextSize = 0;

    public static final int HwTextView_hwAutoSizeStepGranularity = 1;

    public static final int HwTextView_hwAutoSizeTextType = 2;

    public static final int HwTextView_useAndroidAutoSize = 3;

    /**
     * Twenty-nine ids; a styleable array holds attribute ids, not their values, and positions
     * differ from array to array.
     */
    public static final int[] ActionBar = new int[] {
        2130968630, 2130968631, 2130968632, 2130968671, 2130968672, 2130968673,
        2130968674, 2130968675, 2130968676, 2130968679, 2130968692, 2130968693,
        2130968714, 2130968743, 2130968744, 2130968790, 2130968791, 2130968862,
        2130968871, 2130968876, 2130968897, 2130968908, 2130968923, 2130968936,
        2130968937, 2130968985, 2130968988, 2130969026, 2130969035
    };

    /**
     * A single entry; its one id also opens the LinearLayoutCompat_Layout array.
     */
    public static final int[] ActionBarLayout = new int[] {
        16842931
    };

    public static final int[] ActionMenuItemView = new int[] {
        16843071
    };

    /**
     * Empty, so no index is valid and any positional read from it would be out of range.
     */
    public static final int[] ActionMenuView = new int[] {
    };

    /**
     * Five of its six ids also appear in ActionBar; 2130968655 is the one that does not.
     */
    public static final int[] ActionMode = new int[] {
        2130968630, 2130968631, 2130968655, 2130968743, 2130968988, 2130969035
    };

    public static final int[] ActivityChooserView = new int[] {
        2130968719, 2130968872
    };

    public static final int[] AlertDialog = new int[] {
        16842994, 2130968645, 2130968646, 2130968886, 2130968887, 2130968905,
        2130968972, 2130968973
    };

    /**
     * Holds the same six ids, in the same order, as the StateListDrawable array, so indexes carry
     * over between the two.
     */
    public static final int[] AnimatedStateListDrawableCompat = new int[] {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Its second id, 16843161, is also the first entry of the Transition array below and the only
     * entry of StateListDrawableItem.
     */
    public static final int[] AnimatedStateListDrawableItem = new int[] {
        16842960, 16843161
    };

    public static final int[] AnimatedStateListDrawableTransition = new int[] {
        16843161, 16843849, 16843850, 16843851
    };

    public static final int[] AppCompatImageView = new int[] {
        16843033, 2130968980, 2130969024, 2130969025
    };

    public static final int[] AppCompatSeekBar = new int[] {
        16843074, 2130969021, 2130969022, 2130969023
    };

    public static final int[] AppCompatTextHelper = new int[] {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Shares its first id with AppCompatTextHelper, and its ids 2130968730, 2130968738, 2130969001
     * and 2130969012 also close the TextAppearance array.
     */
    public static final int[] AppCompatTextView = new int[] {
        16842804, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629,
        2130968697, 2130968698, 2130968699, 2130968700, 2130968702, 2130968703,
        2130968704, 2130968705, 2130968725, 2130968730, 2130968738, 2130968878,
        2130968881, 2130969001, 2130969012
    };

    /**
     * The longest array here; with this many entries, inserting or removing an id shifts the
     * position of every id after it.
     */
    public static final int[] AppCompatTheme = new int[] {
        16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579,
        2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
        2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592,
        2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
        2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
        2130968605, 2130968606, 2130968609, 2130968611, 2130968612, 2130968613,
        2130968614, 2130968623, 2130968637, 2130968638, 2130968639, 2130968640,
        2130968641, 2130968642, 2130968647, 2130968648, 2130968652, 2130968653,
        2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664,
        2130968665, 2130968666, 2130968667, 2130968668, 2130968677, 2130968683,
        2130968688, 2130968689, 2130968694, 2130968696, 2130968707, 2130968708,
        2130968710, 2130968711, 2130968713, 2130968790, 2130968870, 2130968882,
        2130968883, 2130968884, 2130968885, 2130968888, 2130968889, 2130968890,
        2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896,
        2130968918, 2130968919, 2130968920, 2130968922, 2130968924, 2130968940,
        2130968941, 2130968942, 2130968943, 2130968949, 2130968955, 2130968957,
        2130968958, 2130968977, 2130968978, 2130968997, 2130969002, 2130969003,
        2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
        2130969010, 2130969011, 2130969036, 2130969037, 2130969038, 2130969039,
        2130969049, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
        2130969058, 2130969059, 2130969060, 2130969061, 2130969062
    };

    public static final int[] ButtonBarLayout = new int[] {
        2130968618
    };

    /**
     * Its first id, 16843173, is also the first entry of GradientColorItem.
     */
    public static final int[] ColorStateListItem = new int[] {
        16843173, 16843551, 2130968619
    };

    public static final int[] CompoundButton = new int[] {
        16843015, 2130968643, 2130968649, 2130968650
    };

    public static final int[] CurvatureRoundStyle = new int[] {
        2130968946
    };

    public static final int[] DrawerArrowToggle = new int[] {
        2130968621, 2130968622, 2130968635, 2130968658, 2130968701, 2130968741,
        2130968976, 2130969014
    };

    public static final int[] FontFamily = new int[] {
        2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736
    };

    /**
     * Id 2130968738 sits at index 7 here, at 16 in AppCompatTextView and at 13 in TextAppearance,
     * so an index must come from the array being read.
     */
    public static final int[] FontFamilyFont = new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130968729, 2130968737,
        2130968738, 2130968739, 2130969044
    };

    /**
     * Twelve ids; the last four, 16844048 to 16844051, are consecutive, and the next value,
     * 16844052, ends GradientColorItem.
     */
    public static final int[] GradientColor = new int[] {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
        16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] GradientColorItem = new int[] {
        16843173, 16844052
    };

    public static final int[] HnPickerDialogLayout = new int[] {
        2130968781, 2130968782, 2130968783
    };

    /**
     * Nine ids; HnShadowLayout repeats all of them but inserts 2130968965 between 2130968964 and
     * 2130968970, so from that point its indexes are one higher.
     */
    public static final int[] HnShadowDrawable = new int[] {
        2130968678, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963,
        2130968964, 2130968970, 2130969047
    };

    public static final int[] HnShadowLayout = new int[] {
        2130968678, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963,
        2130968964, 2130968965, 2130968970, 2130969047
    };

    public static final int[] HwClickEffect = new int[] {
        2130968798, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810,
        2130968811
    };

    /**
     * Four entries, matching the four index constants at the top of this class; an entry added
     * here without a new constant would have no named index.
     */
    public static final int[] HwTextView = new int[] {
        2130968793, 2130968794, 2130968795, 2130969046
    };

    public static final int[] HwTranslateAnimation = new int[] {
        2130968822, 2130968823, 2130968859, 2130968860
    };

    public static final int[] LinearLayoutCompat = new int[] {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968693, 2130968695,
        2130968902, 2130968968
    };

    public static final int[] LinearLayoutCompat_Layout = new int[] {
        16842931, 16842996, 16842997, 16843137
    };

    public static final int[] ListPopupWindow = new int[] {
        16843436, 16843437
    };

    public static final int[] MenuGroup = new int[] {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * The thirteen smaller ids come before the ten larger ones to keep the ascending order, so a
     * new id must be placed by value, not appended.
     */
    public static final int[] MenuItem = new int[] {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
        16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589,
        2130968607, 2130968608, 2130968620, 2130968670, 2130968867, 2130968868,
        2130968910, 2130968967, 2130969040
    };

    public static final int[] MenuView = new int[] {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
        2130968935, 2130968983
    };

    public static final int[] PopupWindow = new int[] {
        16843126, 16843465, 2130968913
    };

    public static final int[] PopupWindowBackgroundState = new int[] {
        2130968982
    };

    public static final int[] RecycleListView = new int[] {
        2130968914, 2130968917
    };

    /**
     * Seventeen ids; its first, 16842970, is also the second entry of View.
     */
    public static final int[] SearchView = new int[] {
        16842970, 16843039, 16843296, 16843364, 2130968654, 2130968669, 2130968680,
        2130968742, 2130968869, 2130968879, 2130968938, 2130968939, 2130968947,
        2130968948, 2130968984, 2130968989, 2130969050
    };

    public static final int[] Spinner = new int[] {
        16842930, 16843126, 16843131, 16843362, 2130968923
    };

    public static final int[] StateListDrawable = new int[] {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * One entry, so 0 is its only valid index.
     */
    public static final int[] StateListDrawableItem = new int[] {
        16843161
    };

    public static final int[] SwitchCompat = new int[] {
        16843044, 16843045, 16843074, 2130968971, 2130968979, 2130968993,
        2130968994, 2130968998, 2130969018, 2130969019, 2130969020, 2130969041,
        2130969042, 2130969043
    };

    public static final int[] TextAppearance = new int[] {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
        16843106, 16843107, 16843108, 16843692, 16844165, 2130968730, 2130968738,
        2130969001, 2130969012
    };

    /**
     * Shares the run 2130968671 to 2130968676 with ActionBar, at indexes 5 to 10 here but 3 to 8
     * there.
     */
    public static final int[] Toolbar = new int[] {
        16842927, 16843072, 2130968644, 2130968656, 2130968657, 2130968671,
        2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968897,
        2130968898, 2130968899, 2130968903, 2130968906, 2130968907, 2130968923,
        2130968985, 2130968986, 2130968987, 2130969026, 2130969027, 2130969028,
        2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034
    };

    public static final int[] View = new int[] {
        16842752, 16842970, 2130968915, 2130968916, 2130969013
    };

    public static final int[] ViewBackgroundHelper = new int[] {
        16842964, 2130968633, 2130968634
    };

    /**
     * Three ids; its first, 16842960, also appears in MenuGroup, MenuItem and
     * AnimatedStateListDrawableItem at indexes 1, 2 and 0.
     */
    public static final int[] ViewStubCompat = new int[] {
        16842960, 16842994, 16842995
    };
}
