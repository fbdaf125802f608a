package com.hihonor.cardreader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Generates image file names
 *
 */
public class ImageFileNamer {
    /**
     * Guards lazy creation and every generateName call, so the counter fields are touched by one
     * thread at a time.
     */
    private static final byte[] FILE_NAME_LOCK = new byte[0];
    private static CustomImageFileNamer sImageFileNamer;

    /**
     * create JpegName
     *
     * @param dateTaken time in milliseconds
     * @return JpegName
     */
    public static String createJpegName(long dateTaken) {
        synchronized (FILE_NAME_LOCK) {
            if (sImageFileNamer == null) {
                // The quotes make IMG literal text.
                sImageFileNamer = new CustomImageFileNamer("'IMG'_yyyyMMdd_HHmmss");
            }
            return sImageFileNamer.generateName(dateTaken);
        }
    }

    private static class CustomImageFileNamer {
        private SimpleDateFormat mFormat;
        private long mLastDate;
        private int mSameSecondCount;

        CustomImageFileNamer(String format) {
            mFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        }

        public String generateName(long dateTaken) {
            Date date = new Date(dateTaken);
            // The default zone is read on each call, so a zone change applies to the next name.
            mFormat.setTimeZone(TimeZone.getDefault());
            String result = formatData(date);

            // A run within one second gives the base name, then _1, _2, and so on. mLastDate moves
            // only when the second changes.
            if (dateTaken / 1000 == mLastDate / 1000) {
                mSameSecondCount++;
                result += "_" + mSameSecondCount;
            } else {
                mLastDate = dateTaken;
                mSameSecondCount = 0;
            }
            return result;
        }

        /**
         * SimpleDateFormat's format method is not synchronized.
         * It must not be called in parallel on multiple threads. Use external synchronization.
         *
         * @param date date
         * @return formatted String
         */
        private synchronized String formatData(Date date) {
            return mFormat.format(date);
        }
    }
}
