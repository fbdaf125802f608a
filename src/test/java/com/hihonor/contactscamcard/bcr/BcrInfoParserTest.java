/*
 * Feeds BcrInfoParser engine results and checks the ContactsContract insert extras it builds. The
 * first test mixes duplicate, blank, null and unknown items to show which item wins for each field
 * and how phone items fill the three phone slots with their types. The second test checks that
 * null input, empty input or input with only blank values yields an empty bundle.
 */
package com.hihonor.contactscamcard.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents.Insert;

import com.intsig.sdk.ContactInfo;
import com.intsig.sdk.ContactInfo.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The engine's recognised card becomes the same insert extras as a QR contact.
 */
@RunWith(RobolectricTestRunner.class)
public class BcrInfoParserTest {
    @Test
    public void mapsEngineFieldsToInsertExtras() {
        Bundle extras = new BcrInfoParser().parse(new ContactInfo(Arrays.asList(
                new Item(ContactInfo.TYPE_NAME, "  Ada Lovelace "),
                new Item(ContactInfo.TYPE_NAME, "Augusta King"),
                new Item(ContactInfo.TYPE_FAX, "+44 1"),
                new Item(ContactInfo.TYPE_MOBILE_PHONE, "+44 2"),
                new Item(ContactInfo.TYPE_EMAIL, " "),
                new Item(ContactInfo.TYPE_WORK_PHONE, "+44 3"),
                new Item(ContactInfo.TYPE_MOBILE_PHONE, "+44 4"),
                new Item(ContactInfo.TYPE_EMAIL, "ada@example.com"),
                null,
                new Item(ContactInfo.TYPE_COMPANY, "Analytical Engines"),
                new Item(ContactInfo.TYPE_COMPANY, "Other Ltd"),
                new Item(ContactInfo.TYPE_JOB_TITLE, "Chief Engineer"),
                new Item(ContactInfo.TYPE_JOB_TITLE, "Countess"),
                new Item(ContactInfo.TYPE_ADDRESS, "12 St James Square"),
                new Item(ContactInfo.TYPE_ADDRESS, "Elsewhere"),
                new Item(99, "unknown"))));

        // Only the first name counts, and its surrounding spaces are trimmed.
        assertEquals("Ada Lovelace", extras.getString(Insert.NAME));
        // Phones fill PHONE, SECONDARY_PHONE and TERTIARY_PHONE in item order whatever their kind,
        // each with a matching type (fax, mobile, work), and the fourth phone, +44 4, has no slot
        // and is dropped.
        assertEquals("+44 1", extras.getString(Insert.PHONE));
        assertEquals(Phone.TYPE_FAX_WORK, extras.getInt(Insert.PHONE_TYPE));
        assertEquals("+44 2", extras.getString(Insert.SECONDARY_PHONE));
        assertEquals(Phone.TYPE_MOBILE, extras.getInt(Insert.SECONDARY_PHONE_TYPE));
        assertEquals("+44 3", extras.getString(Insert.TERTIARY_PHONE));
        assertEquals(Phone.TYPE_WORK, extras.getInt(Insert.TERTIARY_PHONE_TYPE));
        // The blank email before it is skipped, so the later one fills EMAIL, with no type and no
        // second email.
        assertEquals("ada@example.com", extras.getString(Insert.EMAIL));
        assertFalse(extras.containsKey(Insert.EMAIL_TYPE));
        assertFalse(extras.containsKey(Insert.SECONDARY_EMAIL));
        // Company, job title and address each keep only their first item, and the null item and
        // type 99 add nothing.
        assertEquals("Analytical Engines", extras.getString(Insert.COMPANY));
        assertEquals("Chief Engineer", extras.getString(Insert.JOB_TITLE));
        assertEquals("12 St James Square", extras.getString(Insert.POSTAL));
        assertFalse(extras.containsKey(Insert.POSTAL_TYPE));
        // Eleven keys in all: the name, three phones with three types, the email, the company, the
        // job title and the postal address.
        assertEquals(11, extras.size());
    }

    @Test
    public void nothingRecognisedGivesEmptyExtras() {
        BcrInfoParser parser = new BcrInfoParser();
        assertTrue(parser.parse(null).isEmpty());
        assertTrue(parser.parse(new ContactInfo(Collections.emptyList())).isEmpty());
        assertTrue(parser.parse(new ContactInfo(Arrays.asList(new Item(ContactInfo.TYPE_NAME, ""),
                new Item(ContactInfo.TYPE_EMAIL, null)))).isEmpty());
    }
}
