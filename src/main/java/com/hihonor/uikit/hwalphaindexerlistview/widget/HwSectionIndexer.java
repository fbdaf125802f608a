package com.hihonor.uikit.hwalphaindexerlistview.widget;

import android.widget.SectionIndexer;

/**
 * HwSectionIndexer
 */
public class HwSectionIndexer implements SectionIndexer {
    /**
     * Selects section by sectionIndex.
     *
     * @param sectionIndex section index
     * @return position of the section
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Every section maps to position 0.
        return 0;
    }

    /**
     * Selects sections by position.
     *
     * @param position section position
     * @return section index
     */
    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0.
        return 0;
    }

    /**
     * Selects sections.
     *
     * @return sections
     */
    @Override
    public Object[] getSections() {
        // Returns a new empty array on each call, so consumers see no sections.
        return new Object[0];
    }
}
