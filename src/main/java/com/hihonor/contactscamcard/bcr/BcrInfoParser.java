package com.hihonor.contactscamcard.bcr;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.hihonor.cardreader.qrcode.result.AddressBookResultHandler;
import com.hihonor.contactscamcard.HwLog;
import com.intsig.sdk.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a recognised business card into contact-insert extras. The fields go through the same
 * address book mapping as a scanned QR contact, so both paths fill the editor alike.
 *
 * <p>The first name, company, job title and address win; later ones are dropped. All phones and
 * emails are passed on in card order, and the QR mapping keeps at most three of each. Phones are
 * typed "mobile", "work" or "fax"; emails and the address carry no type. Empty values are skipped.
 */
public class BcrInfoParser {
    private static final String TAG = "BcrInfoParser";

    private static final String PHONE_TYPE_MOBILE = "mobile";

    private static final String PHONE_TYPE_WORK = "work";

    private static final String PHONE_TYPE_FAX = "fax";

    private String mName;

    private String mCompany;

    private String mTitle;

    private String mAddress;

    private final List<String> mPhones = new ArrayList<>();

    private final List<String> mPhoneTypes = new ArrayList<>();

    private final List<String> mEmails = new ArrayList<>();

    /**
     * Builds the contact-insert extras for the recognised fields.
     *
     * @param info the recognition result, may be null
     * @return the extras; empty, never null, when nothing was recognised
     */
    public Bundle parse(ContactInfo info) {
        clear();
        if (info == null || info.getItems() == null || info.getItems().isEmpty()) {
            HwLog.w(TAG, "parse: no recognised items");
            return new Bundle();
        }
        for (ContactInfo.Item item : info.getItems()) {
            if (item != null) {
                addItem(item.getType(), item.getValue());
            }
        }

        AddressBookParsedResult result = new AddressBookParsedResult(
                toArray(mName),
                null,
                null,
                toArray(mPhones),
                toArray(mPhoneTypes),
                toArray(mEmails),
                null,
                null,
                null,
                toArray(mAddress),
                null,
                mCompany,
                null,
                mTitle,
                null,
                null);
        Intent intent = new AddressBookResultHandler(result).handleResult();
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : extras;
    }

    private void clear() {
        mName = null;
        mCompany = null;
        mTitle = null;
        mAddress = null;
        mPhones.clear();
        mPhoneTypes.clear();
        mEmails.clear();
    }

    private void addItem(int type, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        String text = value.trim();
        if (type == ContactInfo.TYPE_NAME) {
            mName = mName == null ? text : mName;
        } else if (type == ContactInfo.TYPE_COMPANY) {
            mCompany = mCompany == null ? text : mCompany;
        } else if (type == ContactInfo.TYPE_JOB_TITLE) {
            mTitle = mTitle == null ? text : mTitle;
        } else if (type == ContactInfo.TYPE_ADDRESS) {
            mAddress = mAddress == null ? text : mAddress;
        } else if (type == ContactInfo.TYPE_MOBILE_PHONE) {
            addPhone(text, PHONE_TYPE_MOBILE);
        } else if (type == ContactInfo.TYPE_WORK_PHONE) {
            addPhone(text, PHONE_TYPE_WORK);
        } else if (type == ContactInfo.TYPE_FAX) {
            addPhone(text, PHONE_TYPE_FAX);
        } else if (type == ContactInfo.TYPE_EMAIL) {
            mEmails.add(text);
        } else {
            HwLog.d(TAG, "skip item of type " + type);
        }
    }

    /**
     * Numbers and types are kept in step, because the parsed result pairs them by index.
     */
    private void addPhone(String number, String type) {
        mPhones.add(number);
        mPhoneTypes.add(type);
    }

    private static String[] toArray(String value) {
        return value == null ? null : new String[] {value};
    }

    private static String[] toArray(List<String> values) {
        return values.isEmpty() ? null : values.toArray(new String[0]);
    }
}
