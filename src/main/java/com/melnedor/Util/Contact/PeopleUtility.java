/*
 * Builds and compares contact records for contact screens. getContactDataForExtras and
 * getBizcaroidDataForExtras read the extras of the calling activity's intent and copy each
 * non-blank value into a new Contact. Both create that Contact only when the first usable value
 * turns up, so they return null when nothing is usable. Both pass address text through
 * getTodouhukenName to pull out a prefecture name for the state field. checkEditContact works on
 * two contacts already in memory and cuts every pair of identical entries out of both, in place.
 */
package com.melnedor.Util.Contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Intents;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;

/**
 * Holds only static helpers and no state, so each call works only on its arguments and the intent
 * of the given activity.
 */
public class PeopleUtility {

    // Removes the entries that are identical in both contacts, leaving only the edited ones.
    public static void checkEditContact(Context context, Contact afterEdit, Contact beforeEdit) {
        // The result is the two contacts themselves: afterwards each list keeps only the entries
        // that have no exact partner in the other list. The before list then holds what was
        // removed or changed, and the after list holds what was added or changed. The same four
        // counters are reused for every category below.
        int loopA, loopB, a, b;
        Contact.PhoneNumber dataA, dataB;
        // A category is compared only when both lists exist; if either is null, both lists of that
        // category are left as they are.
        if (afterEdit.getLPhoneNumber() != null && beforeEdit.getLPhoneNumber() != null) {
            loopA = afterEdit.getLPhoneNumber().size();
            loopB = beforeEdit.getLPhoneNumber().size();
            // The limits are kept in loopA and loopB instead of calling size() again, so they must
            // be lowered by hand whenever an entry is removed.
            for (a = 0; a < loopA; a++) {
                dataA = afterEdit.getLPhoneNumber().get(a);
                for (b = 0; b < loopB; b++) {
                    dataB = beforeEdit.getLPhoneNumber().get(b);
                    // Phone entries match on number, numeric type and type label together, so the
                    // same number under a different label counts as an edit and is kept in both
                    // lists.
                    if (dataA.getNumber().equals(dataB.getNumber())
                            && dataA.getType() == dataB.getType()
                            && dataA.getSType().equals(dataB.getSType())) {
                        // Both lists are shrunk at the matched index. Moving a back by one makes
                        // the next a++ revisit the same index, which now holds the following
                        // entry. Example: after [A,B,C], before [B,D]. B matches at a=1, b=0,
                        // leaving after [A,C] and before [D], with a back at 1 and limits 2 and 1.
                        // C is then checked against D with no match.
                        afterEdit.getLPhoneNumber().remove(a);
                        beforeEdit.getLPhoneNumber().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        // Each after entry pairs with at most the first equal before entry. So two
                        // equal entries in after against one in before leave one copy in after.
                        break;
                    }
                }
            }
        }

        Contact.EmailAddress emailDataA, emailDataB;
        // Email entries use the same pairing and index rules as phones, matching on address,
        // numeric type and type label.
        if (afterEdit.getLEmailAddress() != null && beforeEdit.getLEmailAddress() != null) {
            loopA = afterEdit.getLEmailAddress().size();
            loopB = beforeEdit.getLEmailAddress().size();
            for (a = 0; a < loopA; a++) {
                emailDataA = afterEdit.getLEmailAddress().get(a);
                for (b = 0; b < loopB; b++) {
                    emailDataB = beforeEdit.getLEmailAddress().get(b);
                    if (emailDataA.getEmailAddress().equals(emailDataB.getEmailAddress())
                            && emailDataA.getType() == emailDataB.getType()
                            && emailDataA.getSType().equals(emailDataB.getSType())) {
                        afterEdit.getLEmailAddress().remove(a);
                        beforeEdit.getLEmailAddress().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Contact.ChatAddress chatDataA, chatDataB;
        // Chat entries use the same pairing and index rules, but the type test below works
        // differently from the other categories.
        if (afterEdit.getLChatAddress() != null && beforeEdit.getLChatAddress() != null) {
            loopA = afterEdit.getLChatAddress().size();
            loopB = beforeEdit.getLChatAddress().size();
            for (a = 0; a < loopA; a++) {
                chatDataA = afterEdit.getLChatAddress().get(a);
                for (b = 0; b < loopB; b++) {
                    chatDataB = beforeEdit.getLChatAddress().get(b);
                    // The address must be equal, and the before entry's type must equal the text
                    // "pre:" followed by the after entry's type. A plain type on both sides
                    // therefore never counts as equal.
                    if (chatDataA.getChatAddress().equals(chatDataB.getChatAddress())
                            && ("pre:" + chatDataA.getType()).equals(chatDataB.getType())) {
                        afterEdit.getLChatAddress().remove(a);
                        beforeEdit.getLChatAddress().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Contact.Address addressDataA, addressDataB;
        // Postal entries use the same pairing and index rules as the lists above.
        if (afterEdit.getLAddress() != null && beforeEdit.getLAddress() != null) {
            loopA = afterEdit.getLAddress().size();
            loopB = beforeEdit.getLAddress().size();
            for (a = 0; a < loopA; a++) {
                addressDataA = afterEdit.getLAddress().get(a);
                for (b = 0; b < loopB; b++) {
                    addressDataB = beforeEdit.getLAddress().get(b);
                    // A match needs the formatted address, both type fields, post code, region,
                    // city and street all equal, so a change to any single part keeps the entry in
                    // both lists.
                    if (addressDataA.getAddress().equals(addressDataB.getAddress())
                            && addressDataA.getType() == addressDataB.getType()
                            && addressDataA.getSType().equals(addressDataB.getSType())
                            && addressDataA.getPostCode().equals(addressDataB.getPostCode())
                            && addressDataA.getRegion().equals(addressDataB.getRegion())
                            && addressDataA.getCity().equals(addressDataB.getCity())
                            && addressDataA.getStreet().equals(addressDataB.getStreet())
                            ) {
                        afterEdit.getLAddress().remove(a);
                        beforeEdit.getLAddress().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Contact.Organizations orgDataA, orgDataB;
        // Organization entries use the same pairing and index rules.
        if (afterEdit.getLOrganizations() != null && beforeEdit.getLOrganizations() != null) {
            loopA = afterEdit.getLOrganizations().size();
            loopB = beforeEdit.getLOrganizations().size();
            for (a = 0; a < loopA; a++) {
                orgDataA = afterEdit.getLOrganizations().get(a);
                for (b = 0; b < loopB; b++) {
                    orgDataB = beforeEdit.getLOrganizations().get(b);
                    // Company, title, numeric type and type label must all be equal, so changing
                    // only the title keeps the entry in both lists.
                    if (orgDataA.getCompany().equals(orgDataB.getCompany())
                            && orgDataA.getTitle().equals(orgDataB.getTitle())
                            && orgDataA.getType() == orgDataB.getType()
                            && orgDataA.getSType().equals(orgDataB.getSType())) {
                        afterEdit.getLOrganizations().remove(a);
                        beforeEdit.getLOrganizations().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Group groupA, groupB;
        // Group memberships use the same pairing and index rules.
        if (afterEdit.getLGroup() != null && beforeEdit.getLGroup() != null) {
            loopA = afterEdit.getLGroup().size();
            loopB = beforeEdit.getLGroup().size();
            for (a = 0; a < loopA; a++) {
                groupA = afterEdit.getLGroup().get(a);
                for (b = 0; b < loopB; b++) {
                    groupB = beforeEdit.getLGroup().get(b);
                    // Groups match on id, compared with ==, and on name together. A renamed group
                    // with the same id therefore stays in both lists.
                    if (groupA.getId() == groupB.getId()
                            && groupA.getName().equals(groupB.getName())) {
                        afterEdit.getLGroup().remove(a);
                        beforeEdit.getLGroup().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Contact.Website webDataA, webDataB;
        // Website entries use the same pairing and index rules, matching on URL, numeric type and
        // type label.
        if (afterEdit.getLWebsite() != null && beforeEdit.getLWebsite() != null) {
            loopA = afterEdit.getLWebsite().size();
            loopB = beforeEdit.getLWebsite().size();
            for (a = 0; a < loopA; a++) {
                webDataA = afterEdit.getLWebsite().get(a);
                for (b = 0; b < loopB; b++) {
                    webDataB = beforeEdit.getLWebsite().get(b);
                    if (webDataA.getURL().equals(webDataB.getURL())
                            && webDataA.getType() == webDataB.getType()
                            && webDataA.getSType().equals(webDataB.getSType())) {
                        afterEdit.getLWebsite().remove(a);
                        beforeEdit.getLWebsite().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Contact.Event eventDataA, eventDataB;
        // Event entries use the same pairing and index rules, matching on start date, numeric type
        // and type label.
        if (afterEdit.getLEvent() != null && beforeEdit.getLEvent() != null) {
            loopA = afterEdit.getLEvent().size();
            loopB = beforeEdit.getLEvent().size();
            for (a = 0; a < loopA; a++) {
                eventDataA = afterEdit.getLEvent().get(a);
                for (b = 0; b < loopB; b++) {
                    eventDataB = beforeEdit.getLEvent().get(b);
                    if (eventDataA.getStartDate().equals(eventDataB.getStartDate())
                            && eventDataA.getType() == eventDataB.getType()
                            && eventDataA.getSType().equals(eventDataB.getSType())) {
                        afterEdit.getLEvent().remove(a);
                        beforeEdit.getLEvent().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }

        Contact.Nickname nicknameDataA, nicknameDataB;
        // Nickname entries use the same pairing and index rules, matching on name, numeric type
        // and type label.
        if (afterEdit.getLNickname() != null && beforeEdit.getLNickname() != null) {
            loopA = afterEdit.getLNickname().size();
            loopB = beforeEdit.getLNickname().size();
            for (a = 0; a < loopA; a++) {
                nicknameDataA = afterEdit.getLNickname().get(a);
                for (b = 0; b < loopB; b++) {
                    nicknameDataB = beforeEdit.getLNickname().get(b);
                    if (nicknameDataA.getName().equals(nicknameDataB.getName())
                            && nicknameDataA.getType() == nicknameDataB.getType()
                            && nicknameDataA.getSType().equals(nicknameDataB.getSType())) {
                        afterEdit.getLNickname().remove(a);
                        beforeEdit.getLNickname().remove(b);
                        a--;
                        b--;
                        loopB--;
                        loopA--;
                        break;
                    }
                }
            }
        }
    }

    public static Contact getContactDataForExtras(Context context) {
        // Stays null until some extra passes the blank check. A caller can therefore tell "nothing
        // to prefill" from an empty contact.
        Contact contactData = null;
        try {
            // The context must be an Activity. Any other context throws ClassCastException here,
            // which the catch below absorbs, so the method returns null.
            Intent i = ((Activity) context).getIntent();
            final Bundle extras = i.getExtras();
            if (extras != null) {

                // Each standard insert extra is read on its own and skipped when
                // Utility.checkSpace flags it. The name is stored whole, with no split into given
                // and family parts.
                String contactName = extras.getString(Intents.Insert.NAME);
                if (!Utility.checkSpace(contactName)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }
                    contactData.setName(contactName);
                }

                String phoneNumber = extras.getString(Intents.Insert.PHONE);
                if (!Utility.checkSpace(phoneNumber)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }
                    // Phone numbers get the fixed id -1, type 1 and an empty label. No type is
                    // taken from the intent, even if it carries one.
                    contactData.setLPhoneNumber(-1, phoneNumber, 1, "");
                }

                String secondaryPhoneNumber = extras.getString(Intents.Insert.SECONDARY_PHONE);
                if (!Utility.checkSpace(secondaryPhoneNumber)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }
                    // The secondary number is added as a second entry to the same list, after the
                    // first one, with the same fixed values.
                    contactData.setLPhoneNumber(-1, secondaryPhoneNumber, 1, "");
                }

                String emailAddress = extras.getString(Intents.Insert.EMAIL);
                if (!Utility.checkSpace(emailAddress)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }
                    contactData.setLEmailAddress(-1, emailAddress, 1, "");
                }

                String secondaryEmailAddress = extras.getString(Intents.Insert.SECONDARY_EMAIL);
                if (!Utility.checkSpace(secondaryEmailAddress)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }
                    contactData.setLEmailAddress(-1, secondaryEmailAddress, 1, "");
                }

                String postalAddress = extras.getString(Intents.Insert.POSTAL);
                if (!Utility.checkSpace(postalAddress)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }
                    String sZipCode = "";
                    String sAddress = "";
                    String sState = "";
                    String sCity = "";
                    // A leading postal mark is followed by the 8-character zip code. A mark
                    // elsewhere leaves the whole text as the street.
                    if (postalAddress.indexOf("〒") == 0) {
                        // Takes characters 1 to 8 as the zip code and everything from index 9 on
                        // as the rest. Text that starts with the mark but is shorter than 9
                        // characters throws here. The outer catch then returns the contact without
                        // an address.
                        sZipCode = postalAddress.subSequence(1, 9).toString();
                        sAddress = postalAddress.subSequence(9, postalAddress.length()).toString();
                    } else {
                        sAddress = postalAddress;
                    }
                    // The matched name is cut out of the street part only. The full postalAddress
                    // is still stored as the formatted address, with an empty city.
                    sState = getTodouhukenName(sAddress);
                    // getTodouhukenName hands back its own "" literal when nothing matches. So
                    // this test passes only for a found name, and the street text is then left as
                    // it is.
                    if (sState != "") {
                        sAddress = sAddress.replace(sState, "");
                    }

                    // Stored with id -1 and type 1, an empty label, an empty city, and the state
                    // and street worked out above.
                    contactData.setLAddress(Long.valueOf(-1)
                            , postalAddress
                            , 1, ""
                            , sZipCode
                            , sState
                            , sCity
                            , sAddress
                    );
                }
            }

        } catch (Exception e) {
            // Any failure, including a failed cast or a short postal string, is printed and
            // swallowed. The fields filled in before the failure are still returned.
            e.printStackTrace();
        }

        // Null when there are no extras, nothing passes the blank checks, or the cast fails.
        return contactData;
    }

    /**
     * Reads the "bizcaroid_" extras into a Contact. Unlike the standard intent above, each value
     * gets an explicit type id and a localized type label.
     */
    public static Contact getBizcaroidDataForExtras(Context context) {
        Contact contactData = null;
        try {
            Intent i = ((Activity) context).getIntent();
            final Bundle extras = i.getExtras();
            if (extras != null) {

                // Unless the "bizcaroidflag" extra is exactly "1", the method returns null at once
                // and ignores every other extra.
                if (extras.getString("bizcaroidflag") == null || !(extras.getString("bizcaroidflag").equals("1"))) {
                    return contactData;
                }

                String lastname = extras.getString("bizcaroid_name");
                if (!Utility.checkSpace(lastname)) {
                    if (contactData == null) {
                        contactData = new Contact();
                    }

                    // In a Japanese locale the name goes into the family name field; in any other
                    // locale it becomes the whole display name.
                    if (context.getResources().getConfiguration().locale.getLanguage().equals(
                            "ja")) {
                        contactData.setFamilyName(lastname);
                    } else {
                        contactData.setName(lastname);
                    }
                }

                // Any exception from here on ends the reading silently. The contact built so far,
                // holding at least the name if it was set, is still returned.
                try {
                    String phoneticName = extras.getString("bizcaroid_phonetic");
                    if (!Utility.checkSpace(phoneticName)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        contactData.setPhoneticName(phoneticName);
                    }

                    String company = extras.getString("bizcaroid_company");
                    String department = extras.getString("bizcaroid_department");

                    String companyName = null;
                    // Company and department are joined with a space. Example: company "X" and
                    // department "Y" give "X Y"; a department alone gives "Y"; neither gives null,
                    // and no organization is added.
                    if (!Utility.checkSpace(company))
                        companyName = company;

                    if (!Utility.checkSpace(department)) {
                        if (companyName == null)
                            companyName = department;
                        else
                            companyName += " " + department;
                    }

                    if (!Utility.checkSpace(companyName)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // The organization gets id -1, the joined name, an empty title, type 1 and
                        // the localized work label.
                        contactData.setLOrganizations(-1, companyName, "", 1, context
                                .getString(R.string.TYPE_WORK));
                    }

                    String position =
                            extras.getString("bizcaroid_position");
                    if (!Utility.checkSpace(position)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // The position becomes the title of the first organization, and only when
                        // an organization list exists. With no company or department it may not be
                        // stored, though the contact is still created.
                        if (contactData.getLOrganizations() != null) {
                            contactData.getLOrganizations().get(0).setTitle(position);
                        }

                    }

                    String zipcode = extras.getString("bizcaroid_zipcode");
                    String address = extras.getString("bizcaroid_address");
                    String postalAddress = null;
                    // The zip code and address are joined the same way as company and department,
                    // so the formatted address reads "zip address".
                    if (!Utility.checkSpace(zipcode))
                        postalAddress = zipcode;

                    if (!Utility.checkSpace(address)) {
                        if (postalAddress == null)
                            postalAddress = address;
                        else
                            postalAddress += " " + address;
                    }

                    // The zip code is stored as given, apart from the joined string. The street
                    // field is the address with the matched name removed. A card with no address
                    // extra looks up no name, and the fields below are still read.
                    String sZipCode = zipcode;
                    String sState = "";
                    String sCity = "";
                    String sAddress = address;
                    sState = getTodouhukenName(address != null ? address : "");
                    if (sState != "") {
                        sAddress = address.replace(sState, "");
                    }

                    if (!Utility.checkSpace(postalAddress)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // The type id comes from ContactUtility.getTypeId, given the localized
                        // label and a per-kind number. Here the number is 4; phones below pass 1,
                        // email 2 and website 6.
                        contactData.setLAddress(Long.valueOf(-1)
                                , postalAddress
                                , ContactUtility.getTypeId(context, context.getString(R.string.TYPE_WORK), 4)
                                , context.getString(R.string.TYPE_WORK)
                                , sZipCode
                                , sState
                                , sCity
                                , sAddress);
                    }

                    String tel =
                            extras.getString("bizcaroid_tel");
                    if (!Utility.checkSpace(tel)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // Office, mobile and fax numbers each become a separate phone entry, in
                        // that order, with the work, mobile and work-fax labels.
                        contactData.setLPhoneNumber(-1, tel,
                                ContactUtility.getTypeId(context, context.getString(R.string.TYPE_WORK), 1),
                                context.getString(R.string.TYPE_WORK));
                    }

                    String mobile =
                            extras.getString("bizcaroid_mobile");
                    if (!Utility.checkSpace(mobile)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        contactData.setLPhoneNumber(-1, mobile,
                                ContactUtility.getTypeId(context, context.getString(R.string.TYPE_MOBILE), 1),
                                context.getString(R.string.TYPE_MOBILE));
                    }

                    String fax =
                            extras.getString("bizcaroid_fax");
                    if (!Utility.checkSpace(fax)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        contactData.setLPhoneNumber(-1, fax,
                                ContactUtility.getTypeId(context, context.getString(R.string.TYPE_FAX_WORK), 1),
                                context.getString(R.string.TYPE_FAX_WORK));
                    }

                    String email =
                            extras.getString("bizcaroid_mail");
                    if (!Utility.checkSpace(email)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // The email gets the work label, with its type id looked up the same way
                        // as the phones.
                        contactData.setLEmailAddress(-1, email,
                                ContactUtility.getTypeId(context, context.getString(R.string.TYPE_WORK), 2),
                                context.getString(R.string.TYPE_WORK));
                    }

                    String web =
                            extras.getString("bizcaroid_web");
                    if (!Utility.checkSpace(web)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // The website also gets the work label, with its type id looked up the
                        // same way.
                        contactData.setLWebsite(-1, web,
                                ContactUtility.getTypeId(context, context.getString(R.string.TYPE_WORK), 6),
                                context.getString(R.string.TYPE_WORK));

                    }

                    String memo =
                            extras.getString("bizcaroid_memo");
                    if (!Utility.checkSpace(memo)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }
                        // The memo is stored as the contact's notes text, unchanged.
                        contactData.setNotes(memo);
                    }

                    String imagePath =
                            extras.getString("bizcaroid_image");
                    if (!Utility.checkSpace(imagePath)) {
                        if (contactData == null) {
                            contactData = new Contact();
                        }

                        // Only the path text is kept on the contact; no image is read here.
                        contactData.setBizcaroidImagePath(imagePath);
                    }

                } catch (Exception e) {
                }
            }

        } catch (Exception e) {

        }

        // Null when the flag is missing or wrong, there are no extras, or no field passed its
        // blank check.
        return contactData;
    }

    /**
     * Returns the first prefecture name from a fixed list that appears anywhere in the text, or ""
     * when none does. A null argument throws NullPointerException, so callers pass "" instead of
     * null.
     */
    public static String getTodouhukenName(String address) {
        String sState = "";
        // The checks run in a fixed order and stop at the first hit. Text that contains two names
        // gives whichever comes first in this chain, not whichever comes first in the text.
        if ((address.indexOf("東京都")) != -1) {
            sState = "東京都";
        } else if ((address.indexOf("北海道")) != -1) {
            sState = "北海道";
        } else if ((address.indexOf("京都府")) != -1) {
            sState = "京都府";
        } else if ((address.indexOf("大阪府")) != -1) {
            sState = "大阪府";
        } else if ((address.indexOf("愛知県")) != -1) {
            sState = "愛知県";
        } else if ((address.indexOf("青森県")) != -1) {
            sState = "青森県";
        } else if ((address.indexOf("秋田県")) != -1) {
            sState = "秋田県";
        } else if ((address.indexOf("石川県")) != -1) {
            sState = "石川県";
        } else if ((address.indexOf("茨城県")) != -1) {
            sState = "茨城県";
        } else if ((address.indexOf("岩手県")) != -1) {
            sState = "岩手県";
        } else if ((address.indexOf("愛媛県")) != -1) {
            sState = "愛媛県";
        } else if ((address.indexOf("大分県")) != -1) {
            sState = "大分県";
        } else if ((address.indexOf("岡山県")) != -1) {
            sState = "岡山県";
        } else if ((address.indexOf("沖縄県")) != -1) {
            sState = "沖縄県";
        } else if ((address.indexOf("香川県")) != -1) {
            sState = "香川県";
        } else if ((address.indexOf("鹿児島県")) != -1) {
            sState = "鹿児島県";
        } else if ((address.indexOf("神奈川県")) != -1) {
            sState = "神奈川県";
        } else if ((address.indexOf("岐阜県")) != -1) {
            sState = "岐阜県";
        } else if ((address.indexOf("熊本県")) != -1) {
            sState = "熊本県";
        } else if ((address.indexOf("群馬県")) != -1) {
            sState = "群馬県";
        } else if ((address.indexOf("高知県")) != -1) {
            sState = "高知県";
        } else if ((address.indexOf("埼玉県")) != -1) {
            sState = "埼玉県";
        } else if ((address.indexOf("佐賀県")) != -1) {
            sState = "佐賀県";
        } else if ((address.indexOf("滋賀県")) != -1) {
            sState = "滋賀県";
        } else if ((address.indexOf("静岡県")) != -1) {
            sState = "静岡県";
        } else if ((address.indexOf("島根県")) != -1) {
            sState = "島根県";
        } else if ((address.indexOf("千葉県")) != -1) {
            sState = "千葉県";
        } else if ((address.indexOf("徳島県")) != -1) {
            sState = "徳島県";
        } else if ((address.indexOf("栃木県")) != -1) {
            sState = "栃木県";
        } else if ((address.indexOf("鳥取県")) != -1) {
            sState = "鳥取県";
        } else if ((address.indexOf("富山県")) != -1) {
            sState = "富山県";
        } else if ((address.indexOf("長崎県")) != -1) {
            sState = "長崎県";
        } else if ((address.indexOf("長野県")) != -1) {
            sState = "長野県";
        } else if ((address.indexOf("奈良県")) != -1) {
            sState = "奈良県";
        } else if ((address.indexOf("新潟県")) != -1) {
            sState = "新潟県";
        } else if ((address.indexOf("兵庫県")) != -1) {
            sState = "兵庫県";
        } else if ((address.indexOf("広島県")) != -1) {
            sState = "広島県";
        } else if ((address.indexOf("福井県")) != -1) {
            sState = "福井県";
        } else if ((address.indexOf("福岡県")) != -1) {
            sState = "福岡県";
        } else if ((address.indexOf("福島県")) != -1) {
            sState = "福島県";
        } else if ((address.indexOf("三重県")) != -1) {
            sState = "三重県";
        } else if ((address.indexOf("宮城県")) != -1) {
            sState = "宮城県";
        } else if ((address.indexOf("宮崎県")) != -1) {
            sState = "宮崎県";
        } else if ((address.indexOf("山形県")) != -1) {
            sState = "山形県";
        } else if ((address.indexOf("山口県")) != -1) {
            sState = "山口県";
        } else if ((address.indexOf("山梨県")) != -1) {
            sState = "山梨県";
        } else if ((address.indexOf("和歌山県")) != -1) {
            sState = "和歌山県";
        }

        // The result is the matched name itself, so callers can remove it from the address with
        // String.replace.
        return sState;
    }
}
