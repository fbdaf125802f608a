// Stand-in for a device-framework class that this machine lacks: a log label (type, domain, tag).
package com.hihonor.android.app;

/**
 * Label of a log line.
 */
public class HiLogLabel {
    final int type;

    final int domain;

    final String tag;

    /**
     * Creates a label.
     *
     * @param type   log type
     * @param domain log domain
     * @param tag    log tag
     */
    public HiLogLabel(int type, int domain, String tag) {
        this.type = type;
        this.domain = domain;
        this.tag = tag;
    }
}
