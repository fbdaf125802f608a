/*
 * Builds zxing AddressBookParsedResult values and checks the Insert extras that
 * AddressBookResultHandler.handleResult turns them into. One test covers phones and emails: only
 * the first three of each are kept, and the first two types are chosen by prefix. Another covers
 * the first name and first address, the note joined with geo, and the extra data rows for
 * nickname, website and birthday. The third shows that null and empty values produce no extras.
 */
package com.hihonor.cardreader.qrcode.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;

import com.google.zxing.client.result.AddressBookParsedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * How a QR code's address-book contact becomes the contacts app's insert extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {
    /**
     * Fixes the organization as Org and the title as Title, and leaves pronunciation and instant
     * messenger null.
     */
    private static Intent handle(String[] names, String[] nicknames, String[] phones, String[] phoneTypes,
            String[] emails, String[] emailTypes, String note, String[] addresses, String[] addressTypes,
            String birthday, String[] urls, String[] geo) {
        return new AddressBookResultHandler(new AddressBookParsedResult(names, nicknames, null, phones,
                phoneTypes, emails, emailTypes, null, note, addresses, addressTypes, "Org", birthday, "Title",
                urls, geo)).handleResult();
    }

    @Test
    public void keepsThreePhonesAndEmailsAndMapsTypesByPrefix() {
        // Four phones and four emails, so the fourth of each must be dropped.
        Intent intent = handle(null, null, new String[] {"1", "2", "3", "4"},
                new String[] {"work;voice", "FAX", "Work", "home"},
                new String[] {"a@x", "b@x", "c@x", "d@x"}, new String[] {"WORK", "mobile", "other", "home"},
                null, null, null, null, null, null);

        assertEquals("1", intent.getStringExtra(Insert.PHONE));
        // work;voice starts with work and maps to TYPE_WORK, and FAX maps to TYPE_FAX_WORK.
        assertEquals(Phone.TYPE_WORK, intent.getIntExtra(Insert.PHONE_TYPE, -1));
        assertEquals("2", intent.getStringExtra(Insert.SECONDARY_PHONE));
        assertEquals(Phone.TYPE_FAX_WORK, intent.getIntExtra(Insert.SECONDARY_PHONE_TYPE, -1));
        assertEquals("3", intent.getStringExtra(Insert.TERTIARY_PHONE));
        // No tertiary type is written, even though Work would match like the first type.
        assertFalse(intent.hasExtra(Insert.TERTIARY_PHONE_TYPE));

        assertEquals("a@x", intent.getStringExtra(Insert.EMAIL));
        // WORK and mobile map by prefix regardless of case, to TYPE_WORK and TYPE_MOBILE.
        assertEquals(Email.TYPE_WORK, intent.getIntExtra(Insert.EMAIL_TYPE, -1));
        assertEquals("b@x", intent.getStringExtra(Insert.SECONDARY_EMAIL));
        assertEquals(Email.TYPE_MOBILE, intent.getIntExtra(Insert.SECONDARY_EMAIL_TYPE, -1));
        assertEquals("c@x", intent.getStringExtra(Insert.TERTIARY_EMAIL));
        assertFalse(intent.hasExtra(Insert.TERTIARY_EMAIL_TYPE));

        // Scans every extra, so the fourth phone and email cannot turn up under any key.
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            assertFalse(key, "4".equals(value) || "d@x".equals(value));
        }
    }

    @Test
    public void firstNameAndAddressNoteWithGeoAndDataRows() {
        // Two names, three nicknames with an empty first, two addresses, two URLs with an empty
        // first, and a two-value geo.
        Intent intent = handle(new String[] {"Ada", "Other"}, new String[] {"", "Addie", "Lady"}, null, null,
                null, null, "met at the fair", new String[] {"1 Street", "2 Road"}, new String[] {"HOME", "work"},
                "1815-12-10", new String[] {"", "https://example.com"}, new String[] {"51.5", "-0.1"});

        // Only the first name is used.
        assertEquals("Ada", intent.getStringExtra(Insert.NAME));
        assertEquals("1 Street", intent.getStringExtra(Insert.POSTAL));
        // Only the first address is used, and HOME maps to TYPE_HOME.
        assertEquals(StructuredPostal.TYPE_HOME, intent.getIntExtra(Insert.POSTAL_TYPE, -1));
        assertEquals("Org", intent.getStringExtra(Insert.COMPANY));
        assertEquals("Title", intent.getStringExtra(Insert.JOB_TITLE));
        // The note, a new line, then the geo values joined by a comma.
        assertEquals("met at the fair\n51.5,-0.1", intent.getStringExtra(Insert.NOTES));

        ArrayList<ContentValues> rows = intent.getParcelableArrayListExtra(Insert.DATA, ContentValues.class);
        // Three rows: one nickname row holding Addie, with the empty first nickname skipped and
        // Lady absent, then the non-empty website, then the birthday event.
        assertEquals(3, rows.size());
        assertEquals(Nickname.CONTENT_ITEM_TYPE, rows.get(0).getAsString(Data.MIMETYPE));
        assertEquals("Addie", rows.get(0).getAsString(Nickname.NAME));
        assertEquals(Website.CONTENT_ITEM_TYPE, rows.get(1).getAsString(Data.MIMETYPE));
        assertEquals("https://example.com", rows.get(1).getAsString(Website.URL));
        assertEquals(Event.CONTENT_ITEM_TYPE, rows.get(2).getAsString(Data.MIMETYPE));
        assertEquals(Event.TYPE_BIRTHDAY, (int) rows.get(2).getAsInteger(Event.TYPE));
        assertEquals("1815-12-10", rows.get(2).getAsString(Event.START_DATE));

        // Geo alone makes the whole note, without a leading new line.
        Intent geoOnly = handle(null, null, null, null, null, null, null, null, null, null, null,
                new String[] {"51.5", "-0.1"});
        assertEquals("51.5,-0.1", geoOnly.getStringExtra(Insert.NOTES));
    }

    @Test
    public void nullAndEmptyValuesAreLeftOut() {
        // Empty name, pronunciation, instant messenger, address and title, one phone, and a geo
        // with a single value.
        Intent intent = new AddressBookResultHandler(new AddressBookParsedResult(new String[] {""}, null, "",
                new String[] {"5"}, null, null, null, "", null, new String[] {""}, null, null, null, "", null,
                new String[] {"51.5"})).handleResult();

        Bundle extras = intent.getExtras();
        assertEquals("5", extras.getString(Insert.PHONE));
        // Only the phone is left: the empty strings add nothing, and a one-value geo adds no note.
        assertEquals(1, extras.size());
        // No data rows at all, not even an empty list.
        assertNull(extras.get(Insert.DATA));
    }
}
