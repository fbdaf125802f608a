/*
 * Builds an Intent whose extras use the ContactsContract.Intents.Insert keys, filled from a parsed
 * address-book result. addContact puts plain extras for the name, phonetic name, up to three
 * phones and emails with their types, the first address, IM handle, company and title. It collects
 * nickname, website and birthday as ContentValues rows under the DATA extra. Type labels are
 * mapped to ContactsContract type constants by prefix, using parallel string and int tables. No
 * action or target is set on the Intent here; subclasses implement handleResult by calling
 * addContact.
 */
package com.hihonor.cardreader.qrcode.result;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Abstract resultHandler
 *
 */

public abstract class ResultHandler {
    /**
     * Works in parallel with EMAIL_TYPE_VALUES: the label at index i maps to the constant at index
     * i, so both arrays must keep the same order and length.
     */
    private static final String[] EMAIL_TYPE_STRINGS = {"home", "work", "mobile"};

    /**
     * By position, "fax" maps to TYPE_FAX_WORK and "main" maps to TYPE_MAIN.
     */
    private static final String[] PHONE_TYPE_STRINGS = {
            "home", "work", "mobile", "fax", "pager", "main"
    };

    private static final String[] ADDRESS_TYPE_STRINGS = {"home", "work",};

    /**
     * Index x pairs a primary, secondary or tertiary email key with its matching type key in
     * EMAIL_KEYS and EMAIL_TYPE_KEYS.
     */
    private static final String[] EMAIL_TYPE_KEYS = {
            ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE
    };

    private static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL
    };

    private static final String[] PHONE_TYPE_KEYS = {
            ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE
    };

    /**
     * Having three slots caps how many numbers are carried: a contact with five numbers passes
     * only the first three.
     */
    private static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE
    };

    private static final int[] EMAIL_TYPE_VALUES = {
            ContactsContract.CommonDataKinds.Email.TYPE_HOME,
            ContactsContract.CommonDataKinds.Email.TYPE_WORK,
            ContactsContract.CommonDataKinds.Email.TYPE_MOBILE
    };
    private static final int[] PHONE_TYPE_VALUES = {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,
            ContactsContract.CommonDataKinds.Phone.TYPE_PAGER,
            ContactsContract.CommonDataKinds.Phone.TYPE_MAIN
    };
    private static final int[] ADDRESS_TYPE_VALUES = {
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
    };
    private final ParsedResult mResult;

    /**
     * Constructor.
     *
     * @param result result parsed result.
     */
    ResultHandler(final ParsedResult result) {
        // The constructor is package-private, so only classes in this package can extend this one.
        this.mResult = result;
    }

    /**
     * Handle the parsed result.
     */
    public abstract Intent handleResult();

    /**
     * Getter for mResult.
     *
     * @return result parsed result
     */
    public final ParsedResult getResult() {
        return mResult;
    }

    /**
     * An intent to add this contact to the Contacts.
     *
     * @param contact contact info.
     * @return An intent.
     */
    final Intent addContact(final AddressBookParsedResult contact) {
        // A null contact gives a null Intent rather than an empty one.
        if (contact == null) {
            return null;
        }

        Intent intent = new Intent();
        String[] names = contact.getNames();
        // Collects data rows that have no dedicated Insert key. addNameExtra and addUrlAndBirthDay
        // fill it before it is attached.
        ArrayList<ContentValues> otherRows = new ArrayList<>(3);
        addNameExtra(intent, names, contact.getNicknames(), contact.getPronunciation(), otherRows);
        addPhoneAndEmailExtra(
                intent,
                contact.getPhoneNumbers(),
                contact.getPhoneTypes(),
                contact.getEmails(),
                contact.getEmailTypes());
        addUrlAndBirthDay(contact.getURLs(), contact.getBirthday(), otherRows);
        // The list is attached only when it has rows, so an Intent without them has no DATA extra.
        if (!otherRows.isEmpty()) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, otherRows);
        }
        addNoteExtra(intent, contact.getNote(), contact.getGeo());
        String address = null;
        String[] addresses = contact.getAddresses();
        if (addresses != null && addresses.length > 0) {
            // Only the first address and the first address type are kept, and they are paired by
            // index 0.
            address = addresses[0];
        }
        String[] addressTypes = contact.getAddressTypes();
        String addressType = addressTypes != null && addressTypes.length > 0 ? addressTypes[0]
                : null;
        putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, contact.getInstantMessenger());
        putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
        addOtherExtra(intent, addressType, contact.getOrg(), contact.getTitle());
        return intent;
    }

    private static void addNameExtra(
            final Intent intent,
            final String[] names,
            final String[] nickNames,
            final String pronunciation,
            final ArrayList<ContentValues> otherRows) {
        // Only the first name is used. putExtra then drops it if it is null or empty.
        String name = names != null && names.length > 0 ? names[0] : null;
        putExtra(intent, ContactsContract.Intents.Insert.NAME, name);
        putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
        if (nickNames != null && nickNames.length > 0) {
            for (String nickName : nickNames) {
                // Stops at the first non-empty nickname. Example: {null, "", "a", "b"} adds a row
                // only for "a".
                if (nickName != null && !nickName.isEmpty()) {
                    // Only first
                    ContentValues values = new ContentValues(3);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                    values.put(
                            ContactsContract.CommonDataKinds.Nickname.TYPE,
                            ContactsContract.CommonDataKinds.Nickname.TYPE_DEFAULT);
                    values.put(ContactsContract.CommonDataKinds.Nickname.NAME, nickName);
                    otherRows.add(values);
                    break;
                }
            }
        }
    }

    private static void addPhoneAndEmailExtra(
            final Intent intent,
            final String[] phoneNumbers,
            final String[] phoneTypes,
            final String[] emails,
            final String[] emailTypes) {
        if (phoneNumbers != null) {
            // Example: five numbers and two types put numbers 0 to 2, and type extras only for 0
            // and 1.
            int phoneCount = Math.min(phoneNumbers.length, PHONE_KEYS.length);
            for (int x = 0; x < phoneCount; x++) {
                putExtra(intent, PHONE_KEYS[x], phoneNumbers[x]);
                if (phoneTypes != null && x < phoneTypes.length) {
                    int type = toPhoneContractType(phoneTypes[x]);
                    // Unknown labels map to -1, and no type extra is added for that slot.
                    if (type >= 0) {
                        intent.putExtra(PHONE_TYPE_KEYS[x], type);
                    }
                }
            }
        }
        if (emails != null) {
            // Emails follow the same rules as phones: at most three, and types only where a label
            // maps.
            int emailCount = Math.min(emails.length, EMAIL_KEYS.length);
            for (int x = 0; x < emailCount; x++) {
                putExtra(intent, EMAIL_KEYS[x], emails[x]);
                if (emailTypes != null && x < emailTypes.length) {
                    int type = toEmailContractType(emailTypes[x]);
                    if (type >= 0) {
                        intent.putExtra(EMAIL_TYPE_KEYS[x], type);
                    }
                }
            }
        }
    }

    private static void addUrlAndBirthDay(
            final String[] urls, final String birthday, final ArrayList<ContentValues> otherRows) {
        if (urls != null) {
            for (String url : urls) {
                // Only the first non-empty URL becomes a website row.
                if (url != null && !url.isEmpty()) {
                    // Only first
                    ContentValues values = new ContentValues(2);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Website.URL, url);
                    otherRows.add(values);
                    break;
                }
            }
        }
        // Only null is checked here, so an empty birthday still adds a row. The value goes to
        // START_DATE as given, with no date conversion.
        if (birthday != null) {
            ContentValues values = new ContentValues(3);
            values.put(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            values.put(
                    ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            values.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            otherRows.add(values);
        }
    }

    private static void addNoteExtra(
            final Intent intent, final String note, final String[] geo) {
        StringBuilder aboutBuilder = new StringBuilder();
        if (note != null) {
            // Each part starts with a line separator, and substring(1) removes the leading one.
            // Example with "\n": note "hi" and geo {"1.5", "2.5"} build "\nhi\n1.5,2.5", and the
            // stored note is "hi\n1.5,2.5".
            aboutBuilder.append(System.lineSeparator()).append(note);
        }
        // Both latitude and longitude are needed; entries after the first two are ignored.
        if (geo != null && geo.length >= 2) {
            aboutBuilder.append(System.lineSeparator()).append(geo[0]).append(',').append(geo[1]);
        }
        if (aboutBuilder.length() > 0) {
            putExtra(
                    intent,
                    ContactsContract.Intents.Insert.NOTES, aboutBuilder.substring(1));
        }
    }

    private static void addOtherExtra(
            final Intent intent,
            final String addressType,
            final String org,
            final String title) {
        // A null type or a label that does not map adds no POSTAL_TYPE extra.
        if (addressType != null) {
            int type = toAddressContractType(addressType);
            if (type >= 0) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, type);
            }
        }
        putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
        putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
    }

    private static int toEmailContractType(final String typeStr) {
        return doToContractType(typeStr, EMAIL_TYPE_STRINGS, EMAIL_TYPE_VALUES);
    }

    private static int toPhoneContractType(final String typeStr) {
        return doToContractType(typeStr, PHONE_TYPE_STRINGS, PHONE_TYPE_VALUES);
    }

    private static int toAddressContractType(final String typeStr) {
        return doToContractType(typeStr, ADDRESS_TYPE_STRINGS, ADDRESS_TYPE_VALUES);
    }

    private static int doToContractType(
            final String typeString, final String[] types, final int[] values) {
        // -1 means "no mapping", and every caller checks for it before putting a type extra.
        if (typeString == null) {
            return -1;
        }
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            // Matches a prefix of either the lowercase or the fully uppercase table entry, and the
            // first matching index wins. So "HOME" and "work;pref" match, but "Work" does not and
            // gives -1.
            if (typeString.startsWith(type)
                    || typeString.startsWith(type.toUpperCase(Locale.ENGLISH))) {
                return values[i];
            }
        }
        return -1;
    }

    /**
     * Skips null and empty values so the Intent never carries blank text extras. Only the String
     * extras go through here; int type extras are put directly.
     */
    private static void putExtra(final Intent intent, final String key, final String value) {
        if (value != null && !value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }
}
