/*
 * Reads phone rows from the Android contacts provider and turns them into Korean mobile numbers.
 * getAllPhonNumber opens a cursor over every phone row, sorted by name. getPhoneBook or
 * getSerializationPhoneNumber then walks that cursor forward with moveToNext, so a cursor already
 * read to the end yields nothing, and neither method closes it. Each number is parsed by
 * libphonenumber against the SIM's country, hyphenated if it is Korean, and kept only if it has a
 * mobile prefix. The two separator helpers strip or insert hyphens and throw on anything other
 * than a 10- or 11-digit mobile number.
 */
package com.calvoto.android.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneBookUtils {

    /**
     * No selection is passed, so every phone row of every contact is returned, and a contact with
     * two numbers gives two rows; the result can be null, which both readers below accept.
     */
    public static Cursor getAllPhonNumber(Context ctx) {

        return ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME +
                        " COLLATE LOCALIZED ASC");
    }

    public static String getPhoneNumberWithFormat(Context context, String phoneNumber){

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            // Numbers without a leading + are read as local to the SIM's country; a parse failure,
            // or a null service or input, lands in the catch and the raw string comes back
            // unchanged.
            Phonenumber.PhoneNumber koNumber = phoneUtil.parse(phoneNumber, telephonyManager.getSimCountryIso().toUpperCase());
            String formatted;
            //KOREA
            if( koNumber.getCountryCode() == 82 ) {
                formatted = phoneUtil.format(koNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                // 앞자리 0이 빠진 번호는 0을 붙여 다시 포맷
                if ( formatted.length() == 9 && formatted.startsWith("10")){
                    // A national form such as 101234567 becomes 0101234567, which
                    // phoneNumberWithSeparator either keeps if it already has three groups or
                    // rebuilds as 010-123-4567; if that throws, the outer catch returns the raw
                    // input.
                    formatted = phoneNumberWithSeparator("0" + formatted);
                }
            }else{
                // E164 output starts with +, so numbers outside Korea never pass the 0-prefix
                // filter in getPhoneBook.
                formatted = phoneUtil.format(koNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
            return formatted;

        }catch (Exception e) {
            e.printStackTrace();
            return phoneNumber;
        }

    }

    public static ArrayList<HashMap<String, String>> getPhoneBook(Context ctx, Cursor pCur) {

        // A null cursor gives null rather than an empty list, so callers must check for it.
        if(pCur == null)
            return null;

        ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();

        while (pCur.moveToNext()) {
            HashMap<String, String> contact = null;
            try {
                contact = new HashMap<String, String>();
                String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String rawNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) ;
                // Korean numbers come back hyphenated, so the later length check of 12 or 13
                // matches 10- or 11-digit numbers such as 011-123-4567 and 010-1234-5678; input
                // that failed to parse comes back raw and passes only if it already has that
                // shape.
                String phoneNo = getPhoneNumberWithFormat(ctx, rawNumber);
                String id  = getPhoneNumberWithFormat(ctx, pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));

                // 핸드폰번호의 앞자리가 010,011,016,017,018,019가 아니면 핸드폰번호가 아님으로 제거
                if (name != null && phoneNo != null && (phoneNo.length() == 12 || phoneNo.length() == 13) &&
                        (phoneNo.startsWith("010") || phoneNo.startsWith("011") || phoneNo.startsWith("016") ||
                                phoneNo.startsWith("019") || phoneNo.startsWith("017") || phoneNo.startsWith("018"))) {
                    contact.put("bookName", name);
                    contact.put("cellphone", phoneNo);
                    contact.put("id", id);
                    contacts.add(contact);
                }
            }catch (Exception e) {
                // A failing row is logged and skipped, and the loop goes on with the next row.
                e.printStackTrace();
            }

        }
        return contacts;
    }


    /**
     * Only display names are collected, those of at least 8 characters, joined by commas: rows
     * named Alexander Kim and Bo give "Alexander Kim". A null cursor gives an empty string, and
     * commas inside names are not escaped.
     */
    public static String getSerializationPhoneNumber(Context ctx, Cursor pCur) {
        if(pCur == null)
            return "";


        StringBuilder builder = new StringBuilder();
        ArrayList<String> names = new ArrayList<String>();

        while (pCur.moveToNext()) {
            try {
                String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if(name != null && name.length() >= 8 ){
                    names.add(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < names.size(); i++) {
            // The comma goes before every entry except the first, so two names A and B give "A,B"
            // with no trailing comma.
            if (i != 0) builder.append(",");
            builder.append(names.get(i));
        }
        return builder.toString();
    }

    /**========================================================================================================================
     *
     * 전화번호 변환을 위한 유틸 함수
     *
     *========================================================================================================================
     */
    /**
     * with separator
     *
     * @param phoneNumber
     * @return String {010-xxxx-xxxx}
     * @throws Exception
     */
    public static String phoneNumberWithSeparator(String phoneNumber) throws Exception {
        // 이미 xxx-xxxx-xxxx 형식이면 그대로 둠
        phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
        String[] numbers = phoneNumber.split("-");
        // The empty branch leaves a result that already has three groups, the last of four
        // characters, unchanged; anything else is rebuilt below.
        if (numbers.length == 3 && numbers[2].length() == 4) {

        } else {
            // This throws when the digits are not a 10- or 11-digit mobile number, so the
            // substrings below always have at least 10 characters to cut.
            phoneNumber = phoneNumberWithoutSeparator(phoneNumber);
            String phoneCode = phoneNumber.substring(0, 3);
            String phoneNumberWithoutPhoneCode = phoneNumber.substring(3);
            String phoneNumberFirst = phoneNumberWithoutPhoneCode.substring(0, phoneNumberWithoutPhoneCode.length() - 4);
            String phoneNumberSecond = phoneNumberWithoutPhoneCode.substring(phoneNumberFirst.length());
            // The last four digits form the third group, and whatever lies between the three-digit
            // prefix and them forms the second: 01012345678 gives 010-1234-5678, and 0111234567
            // gives 011-123-4567.
            phoneNumber = phoneCode + "-" + phoneNumberFirst + "-" + phoneNumberSecond;
        }
        return phoneNumber;
    }

    /**
     * without separator
     *
     * @param phoneNumber
     * @return
     * @throws Exception
     */
    public static String phoneNumberWithoutSeparator(String phoneNumber) throws Exception {
        // Keeps only ASCII digits, so +82 10-1234-5678 reduces to 821012345678, whose 12 digits
        // fail the length check below.
        StringBuffer numberBuffer = new StringBuffer(15);
        char[] numbers = phoneNumber.toCharArray();
        for (int i = 0; i < numbers.length; ++i) {
            //숫자
            if ('0' <= numbers[i] && numbers[i] <= '9') {
                numberBuffer.append(numbers[i]);
            }
        }
        phoneNumber = numberBuffer.toString();
        // 10자리 또는 11자리만
        if (phoneNumber.length() != 10 && phoneNumber.length() != 11) {
            // A plain Exception with no message; callers catch it generically.
            throw new Exception();
        }
        // 010, 011, 016, 017, 018, 019 만
        if (!(phoneNumber.startsWith("010") || phoneNumber.startsWith("011") || phoneNumber.startsWith("016")
                || phoneNumber.startsWith("019") || phoneNumber.startsWith("017") || phoneNumber.startsWith("018"))) {
            throw new Exception();
        }
        return phoneNumber;
    }

}
