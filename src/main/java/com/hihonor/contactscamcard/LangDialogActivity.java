/*
 * Activity whose only job is to host a multi-choice dialog of 17 recognition languages and then
 * finish. The selection is a long bitmask in which bit i marks label i. onCreateDialog unpacks the
 * mask from preferences into mCheckedItems. The RecyclerView adapter draws that array and toggles
 * entries in it. The OK button packs the array back into the mask and writes it under "key_lang".
 * The negative button, cancel and leaving the app all finish without saving. Across recreation the
 * checked array and mask go into the instance state. The managed dialog opened with showDialog is
 * then recreated by the framework instead of being shown again.
 */
package com.hihonor.contactscamcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.bcr.BcrProfile;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * Dialog to set recognize language
 */
public class LangDialogActivity extends BaseActivity {

    // Current content item label
    private CharSequence[] mDialogItemLabels;
    // Current content item is selected or not
    private boolean[] mCheckedItems;
    /**
     * Bitmask of chosen languages: bit i set means label i is checked.
     */
    private long mFlag;
    // Whether the state was restored from a saved instance
    private boolean mIsReCreate = false;

    /**
     * A single listener instance handles the positive button, the negative button and cancel.
     */
    private ClickListener mClickListener = new ClickListener();
    private SharedPreferences mPref;

    /**
     * The whole language menu dialog of ClickListener interface that is
     * responsible for handling the dialog click listener
     */
    public class ClickListener implements DialogInterface.OnClickListener,
            DialogInterface.OnCancelListener {
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button saves. The loop sets or clears bit i to match
            // mCheckedItems[i], for example mask 0b101 with items [false, true, true, false…]
            // becomes 0b110. Bits above the array length keep their value. The int shift 1 << i is
            // exact for these 17 indices.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                for (int i = 0; i < mCheckedItems.length; i++) {
                    if (mCheckedItems[i]) {
                        mFlag |= (1 << i);
                    } else {
                        mFlag &= ~(1 << i);
                    }
                }
                // apply() writes asynchronously while the activity finishes right after.
                mPref.edit().putLong("key_lang", mFlag).apply();
            }
            // Every button press ends the activity, whether or not anything was saved.
            HelpUtils.finishActivitySafely(LangDialogActivity.this);
        }

        public void onCancel(DialogInterface dialog) {
            // Back or an outside tap closes the dialog without writing the mask.
            HelpUtils.finishActivitySafely(LangDialogActivity.this);
        }
    }

    /**
     * Restores the saved state and shows the language dialog.
     *
     * @param savedInstanceState The original saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide overlay windows
        CardUtil.setHideOverlayWindows(this);

        // Bind preferences
        mPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Saved state means recreation; restoring the array keeps toggles the user made but has
        // not yet confirmed.
        if (savedInstanceState != null) {
            try {
                mCheckedItems = BundleHelper.getBooleanArray(savedInstanceState,
                        "key_items_states");
                // Set language
                mFlag = BundleHelper.getLong(savedInstanceState,
						"key_flag_states", 0);
                // This flag both suppresses showDialog below and stops onCreateDialog from
                // rebuilding mCheckedItems from the stored mask.
                mIsReCreate = true;
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("BaseWindow", "[onCreate] IndexOutOfBoundsException");
                mIsReCreate = false;
            } catch (BadParcelableException ex) {
                HwLog.e("BaseWindow", "[onCreate] BadParcelableException");
                mIsReCreate = false;
            } catch (RuntimeException re) {
                HwLog.e("BaseWindow", "onCreate catch RuntimeException ");
            }
        }

        // Only show the dialog when no saved state was restored
        if (!mIsReCreate) {
            // showDialog(1) reaches onCreateDialog with null args on the first launch, so the
            // checked array is built from preferences there.
            showDialog(1);
        }
    }

    /**
     * Initialize the language menu dialog items.
     *
     * @return Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        final String[] langItems = {
                getString(R.string.lang_english), getString(R.string.lang_chinese_simp),
                getString(R.string.lang_chinese_trad), getString(R.string.lang_japanese),
                getString(R.string.lang_korean), getString(R.string.lang_french),
                getString(R.string.lang_spanish), getString(R.string.lang_portuguese),
                getString(R.string.lang_german), getString(R.string.lang_italian),
                getString(R.string.lang_dutch), getString(R.string.lang_swedish),
                getString(R.string.lang_finnish), getString(R.string.lang_danish),
                getString(R.string.lang_norwegian), getString(R.string.lang_hungarian),
                getString(R.string.lang_russia)
        };
        // The mask is re-read from preferences each time the dialog is built, including after
        // recreation, replacing the value restored in onCreate.
        mFlag = BcrProfile.getLangFlag(PreferenceManager.getDefaultSharedPreferences(this));

        // Initialize the selected item
        if (args == null && !mIsReCreate) {
            // One entry per label; index i corresponds to bit i, so mask 0b11 checks items 0 and
            // 1.
            mCheckedItems = new boolean[17];
            for (int i = 0; i < mCheckedItems.length; i++) {
				// Shift binds tighter than &, so this tests mFlag & (1 << i), with the int
				// promoted to long.
				mCheckedItems[i] = (mFlag & 1 << i) != 0;
            }
        }
        // getTitleArray skips empty strings, so this has at most 17 entries; its positions are
        // used to index mCheckedItems.
        mDialogItemLabels = getTitleArray(langItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.lang_recognize)
                .setOnCancelListener(mClickListener)
                .setPositiveButton(android.R.string.ok, mClickListener)
                .setNegativeButton(android.R.string.cancel, mClickListener);

        View dialogRecyclerView = getLayoutInflater().inflate(R.layout.lang_dialog_layout, null);
        builder.setView(dialogRecyclerView);
        HwRecyclerView recyclerView = dialogRecyclerView.findViewById(R.id.dialog_recyclerview);
        HwScrollbarView scrollbarView = dialogRecyclerView.findViewById(R.id.scrollbar);
        HwScrollbarHelper.bindRecyclerView(recyclerView,scrollbarView,true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads mDialogItemLabels and mCheckedItems directly, so both must be set
        // before it is attached.
        recyclerView.setAdapter(new MyDialogAdapter(this));

        AlertDialog dialog = builder.create();
        CardUtil.setDialLogButtonTextColor(dialog, this);
        return dialog;
    }

    private void setItemClickListener(final DialogViewHolder holder, final int position) {
        // Row and checkbox both toggle the same entry. The captured position stays correct because
        // the list contents never change after binding.
        holder.itemView.setOnClickListener(view -> onClick(holder, position));
        holder.mCheckbox.setOnClickListener(view -> onClick(holder, position));
    }

    private void onClick(DialogViewHolder holder, int position) {
        // Only the in-memory array changes here; nothing is persisted until OK.
        boolean checked = !mCheckedItems[position];
        mCheckedItems[position] = checked;
        holder.mCheckbox.setChecked(checked, false);
    }

    private void bindView(DialogViewHolder holder, int position) {
        holder.mTextView.setText(mDialogItemLabels[position]);
        holder.mCheckbox.setChecked(mCheckedItems[position], false);
        setDivideVisible(holder,position);
    }

    private void setDivideVisible(DialogViewHolder holder, int position) {
        View divider = holder.mDivider;
        // Every row except the last shows a divider below it.
        if (position < mDialogItemLabels.length - 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    private CharSequence[] getTitleArray(String[] langItems) {
        // One span instance is shared by all labels.
        TextAppearanceSpan titleSpan = new TextAppearanceSpan(this, R.style.list_item_title_text_style);
        ArrayList<SpannableStringBuilder> titleList = new ArrayList<>();
        for (int i = 0; i < langItems.length; i++) {
            String originString = langItems[i];
            if (!TextUtils.isEmpty(originString)) {
                SpannableStringBuilder modifiedString = new SpannableStringBuilder(originString);
                modifiedString.setSpan(titleSpan, 0, originString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                titleList.add(modifiedString);
            }
        }
        return titleList.toArray(new CharSequence[titleList.size()]);
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means none; only the slide-down exit plays.
        overridePendingTransition(0, R.anim.slide_down);
    }

    /**
     * Rewriting save status method to save state of selected items.
     *
     * @param outState The original saved state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the unconfirmed toggles so onCreate can restore them after recreation.
        outState.putBooleanArray("key_items_states", mCheckedItems);
        outState.putLong("key_flag_states", mFlag);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app, for example with Home, closes the dialog activity without saving.
        HelpUtils.finishActivitySafely(this);
    }

    private class MyDialogAdapter extends RecyclerView.Adapter {

        private final Context mContext;
        private final LayoutInflater mLayoutInflater;

        public MyDialogAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = mLayoutInflater.inflate(R.layout.lang_dialog_item, parent, false);
            return new DialogViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DialogViewHolder viewHolder = (DialogViewHolder) holder;
            bindView(viewHolder, position);
            setItemClickListener(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // Count follows the label array, which onCreateDialog builds before attaching this
            // adapter.
            return mDialogItemLabels.length;
        }

    }

    private class DialogViewHolder extends RecyclerView.ViewHolder {
        private HwTextView mTextView;
        private HwCheckBox mCheckbox;
        private View mDivider;

        public DialogViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textView);
            mCheckbox = itemView.findViewById(R.id.checkBox);
            mDivider = itemView.findViewById(R.id.divider);

        }

    }
}
