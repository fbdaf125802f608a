/*
 * Drives library parts that no app screen reaches, inside a single Robolectric test run. It builds
 * a vertical page from a card preference list and four card rows, prints hover colours and a
 * pointer icon type, lays the page out at display width and saves it as a PNG. It then opens the
 * camera screen and feeds preview frames to a card-edge reader. Arguments arrive through the same
 * system property that the start sets, split on newlines, and --image and --png are read as the
 * token after each flag. Output is printed text plus the picture file; nothing is asserted.
 */
package com.hihonor.contactscamcard.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.PointerIcon;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.cardreader.CardCamera;
import com.hihonor.cardreader.preview.PreviewFrameReader;
import com.hihonor.cardreader.preview.PreviewReaderFactory;
import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.hwcommon.utils.HnHoverUtil;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardCheckBoxPreference;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardDialogPreference;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardEditTextPreference;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardListPreference;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardMultiSelectListPreference;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreference;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardSwitchPreference;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * An example caller of the library parts that the app's own screens never call: the card
 * preferences, the card background of list rows, the hover colours and pointer icon, and the
 * card-edge reader. Run by `./start --example`; it plays a caller's part and the device's, no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ManagedDialogShadowActivity.class, HostCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {
    // Card positions in list order; the index into this array is the card type, used both for the
    // preference attribute sets and for the row positions below.
    private static final String[] CARD_TYPES = {"single", "top", "middle", "bottom"};

    private final Application mApp = RuntimeEnvironment.getApplication();

    // Preferences, rows and the reader's page are built with the app's theme so the library's card
    // attributes resolve; hover() works from the bare application and configuration contexts
    // instead.
    private final Context mThemed = new ContextThemeWrapper(mApp, R.style.Theme_CamCard);

    @Test
    public void run() throws Exception {
        // With the property unset, splitting the empty string yields one empty token, so indexOf
        // finds neither flag and both lookups below fall back to their defaults.
        List<String> args = Arrays.asList(System.getProperty(StartScenario.ARGS_PROPERTY, "").split("\n"));
        int image = args.indexOf("--image");
        int png = args.indexOf("--png");
        LinearLayout page = new LinearLayout(mThemed);
        page.setOrientation(LinearLayout.VERTICAL);
        // The list is added first and the rows after it, so the saved picture shows the
        // preferences above the four rows; hover() adds nothing to the page and only prints.
        page.addView(preferenceList());
        cardRows(page);
        hover();
        page.setBackgroundColor(Color.WHITE);
        // Width is exactly the display width while height is unspecified, so the page measures to
        // the total height its children ask for; layout then uses those sizes, which savePng needs
        // to be non-zero or it draws nothing.
        page.measure(View.MeasureSpec.makeMeasureSpec(mApp.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        StartScenario.savePng(page, new File(png < 0 ? "target/example.png" : args.get(png + 1)));
        // The camera screen runs after the PNG is saved, so the picture holds only the library
        // page.
        cardEdgeReader(image < 0 ? null : args.get(image + 1));
    }

    /**
     * The eight card preferences, built as a preferences XML inflater builds them, in a list.
     */
    private RecyclerView preferenceList() throws Exception {
        System.out.println("== card preferences");
        PreferenceManager manager = new PreferenceManager(mThemed);
        PreferenceScreen screen = manager.createPreferenceScreen(mThemed);
        // The order fixes the card type chosen below: index 0 is the category, index 1 the first
        // card, the last index the bottom card.
        List<Class<? extends Preference>> types = Arrays.asList(HnCardPreferenceCategory.class,
                HnCardPreference.class, HnCardCheckBoxPreference.class, HnCardSwitchPreference.class,
                HnCardDialogPreference.class, HnCardEditTextPreference.class, HnCardListPreference.class,
                HnCardMultiSelectListPreference.class);
        // The card attributes a preferences XML gives, one set per card type (Robolectric warns
        // once for each attribute it adds).
        AttributeSet[] cards = new AttributeSet[CARD_TYPES.length];
        // One attribute set per card type, built once and reused by every preference that has the
        // same type.
        for (int type = 0; type < cards.length; type++) {
            cards[type] = Robolectric.buildAttributeSet()
                    .addAttribute(com.hihonor.uikit.hwrecyclerview.R.attr.hnCardType, CARD_TYPES[type])
                    .addAttribute(com.hihonor.uikit.hwrecyclerview.R.attr.hnDividerPaddingStart, "16dp")
                    .addAttribute(com.hihonor.uikit.hwrecyclerview.R.attr.hnDividerPaddingEnd, "16dp").build();
        }
        // Worked for the eight classes: i 0 gives type 0 (single), i 1 gives 1 (top), i 2 to 6
        // give 2 (middle) and i 7 gives 3 (bottom).
        for (int i = 0; i < types.size(); i++) {
            // A category on its own card, then one card of the seven below it.
            int type = i == 0 ? 0 : i == 1 ? 1 : i == types.size() - 1 ? 3 : 2;
            // Reflection calls each class's (Context, AttributeSet) constructor, the one an XML
            // inflater uses, so hnCardType and the divider paddings reach the library as they
            // would from XML; a class lacking that constructor makes getConstructor throw and the
            // run fail.
            Preference preference = types.get(i).getConstructor(Context.class, AttributeSet.class)
                    .newInstance(mThemed, cards[type]);
            preference.setTitle(types.get(i).getSimpleName());
            screen.addPreference(preference);
            // The printed layout entry name shows which row layout the library picked for that
            // preference and card type.
            System.out.println(preference.getClass().getSimpleName() + ": title \"" + preference.getTitle()
                    + "\", layout "
                    + mApp.getResources().getResourceEntryName(preference.getLayoutResource()));
        }
        RecyclerView list = new RecyclerView(mThemed);
        list.setLayoutManager(new LinearLayoutManager(mThemed));
        // The adapter turns the screen's preferences into list rows; nothing is bound or drawn
        // until the page is measured and laid out in run().
        list.setAdapter(new PreferenceGroupAdapter(screen));
        return list;
    }

    /**
     * Four rows given the card background for single, top, middle and bottom.
     */
    private void cardRows(LinearLayout page) {
        System.out.println("== card rows");
        // Every position gets the same divider paddings (24) and inset offsets (12), so
        // differences between the printed rows come from the card type alone.
        HnCardTypeCallBack callback = new HnCardTypeCallBack() {
            @Override
            public int getDividerPaddingStart(int position) {
                return 24;
            }

            @Override
            public int getDividerPaddingEnd(int position) {
                return 24;
            }

            @Override
            public int getInsetStartOffset() {
                return 12;
            }

            @Override
            public int getInsetEndOffset() {
                return 12;
            }
        };
        for (int position = 0; position < CARD_TYPES.length; position++) {
            TextView row = new TextView(mThemed);
            row.setText("Card row: " + CARD_TYPES[position]);
            // Padding is set before the card background is applied, so the printout shows whether
            // the library kept or replaced these values.
            row.setPaddingRelative(36, 12, 36, 12);
            page.addView(row);
            // Position is also passed as the card type, so row 0 is drawn as single, 1 as top, 2
            // as middle and 3 as bottom, matching the row's text.
            HnCardEffectUtils.drawCardBackground(row, position, callback, position,
                    com.hihonor.uikit.hwrecyclerview.R.drawable.hn_card_background);
            Drawable background = row.getBackground();
            System.out.println(CARD_TYPES[position] + ": padding start " + row.getPaddingStart() + " top "
                    + row.getPaddingTop() + " end " + row.getPaddingEnd() + " bottom " + row.getPaddingBottom()
                    + ", minimum height " + row.getMinimumHeight() + ", background "
                    + (background == null ? "none" : background.getClass().getSimpleName()));
        }
    }

    /**
     * The hover and press colours by night mode, what the hover state drawable draws when hovered
     * and when pressed, and the pointer icon given to a row.
     */
    private void hover() {
        System.out.println("== hover");
        for (int night : new int[] {Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_YES}) {
            Configuration config = new Configuration(mApp.getResources().getConfiguration());
            // Only the night bits of uiMode are cleared and replaced, so the other mode bits stay
            // as they were and the configuration context picks day or night resources.
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
            Context context = mApp.createConfigurationContext(config);
            System.out.printf("%s: hover #%08x, press #%08x%n", night == Configuration.UI_MODE_NIGHT_YES ? "night"
                    : "day", HnHoverUtil.getDefaultHoverColor(context), HnHoverUtil.getDefaultPressColor(context));
        }
        // The state drawable uses the hover colour of the application's current configuration, not
        // either of the two contexts printed above.
        Drawable drawable = HnHoverUtil.getStateListDrawable(mApp, 4f, HnHoverUtil.getDefaultHoverColor(mApp), null);
        drawable.setBounds(0, 0, 20, 20);
        for (int state : new int[] {android.R.attr.state_hovered, android.R.attr.state_pressed}) {
            // Each state is paired with enabled, and jumpToCurrentState ends any state transition
            // at once, so the centre pixel read right after drawing is the final colour for that
            // state.
            drawable.setState(new int[] {android.R.attr.state_enabled, state});
            drawable.jumpToCurrentState();
            Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            drawable.draw(new Canvas(drawn));
            System.out.printf("state drawable %s: #%08x%n", state == android.R.attr.state_hovered ? "hovered"
                    : "pressed", drawn.getPixel(10, 10));
        }
        View row = new View(mApp);
        row.setPointerIcon(HnHoverUtil.getAnimateAnimationIcon(row, 10, 10, 0, 0));
        int icon = row.getPointerIcon().getType();
        System.out.println("row pointer icon: type " + icon + (icon == PointerIcon.TYPE_ARROW ? " (arrow)" : ""));
    }

    /**
     * The camera screen opened as the start opens it, with the card-edge reader taking its preview
     * frames, made from the image.
     */
    private void cardEdgeReader(String image) throws Exception {
        System.out.println("== card-edge reader");
        // 1024 MB of free storage; openCamera stores consent, grants the camera, gives the preview
        // surface and settles before returning the controller, whose activity is taken here.
        CardCamera camera = HostDevice.openCamera(mApp, 1024).get();
        TextView state = camera.findViewById(R.id.card_detect_text);
        PreviewFrameReader reader = PreviewReaderFactory.getReader(camera, camera.findViewById(R.id.animateView),
                state, true);
        reader.onStart();
        // Without --image the picture is null and each frame is plain white, as nv21 draws only
        // the white background then.
        Bitmap picture = image == null ? null : BitmapFactory.decodeFile(image);
        // A frame is taken only if the reader has set a one-shot callback; waiting for 300 ms of
        // quiet lets the reader handle it before the overlay text is read.
        for (int frame = 1; frame <= 3; frame++) {
            System.out.println("frame " + frame + (HostDevice.frame(picture) ? " taken" : " not asked for"));
            HostDevice.settle(300);
            System.out.println("  overlay: " + (state.isShown() ? state.getText() : "hidden"));
        }
        // Everything logged under the engine's tag during the run is printed at once here, not as
        // it happens.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("BCRSDK")) {
            System.out.println("engine: " + log.msg);
        }
        // Only the first activity started since the start's record was last read is printed.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        System.out.println("started activity: " + (started == null ? "none" : StartScenario.describe(started)));
        reader.onDestory();
    }
}
