/*
 * Turns a parsed address-book result into a contacts insert Intent through the base class's
 * addContact. Any other ParsedResult subtype gives null instead of an Intent.
 */
package com.hihonor.cardreader.qrcode.result;

import android.content.Intent;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handler class to handle AddressBook result.
 *
 */
public final class AddressBookResultHandler extends ResultHandler {

    /**
     * Constructor.
     *
     * @param result parsed result
     */
    public AddressBookResultHandler(final ParsedResult result) {
        super(result);
    }

    @Override
    public Intent handleResult() {
        Intent intent = null;
        ParsedResult result = getResult();
        // The constructor accepts any ParsedResult, so the type check guards the cast.
        if (result instanceof AddressBookParsedResult) {
            intent = addContact((AddressBookParsedResult) result);
        }
        return intent;
    }
}
