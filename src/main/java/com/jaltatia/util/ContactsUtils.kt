/*
 * Wraps the contacts provider for two jobs: checkIsContactExist scans the phone rows for one of a
 * bean's numbers, and the start methods open the system editor or insert screen prefilled from a
 * bean. dataRows turns a bean's lists into the ContentValues rows the intents carry, one per
 * number, mail or company, plus an optional photo. Numbers are compared after normalize keeps only
 * digits and '+', so spacing and punctuation do not matter. getAbbreviation is a separate helper
 * for index letters.
 */
package com.jaltatia.util

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Bitmap
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import java.io.ByteArrayOutputStream
import java.util.Locale

/**
 * Looks up the phone's contacts and opens the system's contact editor, so the user can save the
 * numbers the app calls or texts from.
 */
object ContactsUtils {

    /**
     * A contact to save: its name and the lists of numbers, mails and companies.
     */
    data class ContactBean(
        val name: String = "",
        val mobileList: ArrayList<String>? = null,
        val workMobileList: ArrayList<String>? = null,
        val emailList: ArrayList<String>? = null,
        val companyList: ArrayList<String>? = null,
        val address: String? = null,
        val photoResId: Int? = null,
    )

    /**
     * Whether a contact already holds one of the bean's numbers, and that contact's id (null when
     * none does, or when the contacts cannot be read).
     */
    @JvmStatic
    fun checkIsContactExist(context: Context, bean: ContactBean): Pair<Boolean, Int?> {
        /**
         * Mobile and work numbers are searched together; blank ones are dropped, and with none
         * left no query is made.
         */
        val numbers = (bean.mobileList.orEmpty() + bean.workMobileList.orEmpty()).filter { it.isNotBlank() }
        if (numbers.isEmpty()) return Pair(false, null)
        try {
            // Reads every phone row with no selection, so the cost grows with the address book;
            // column 0 is the contact id and 1 the number, as in the projection; a null cursor
            // falls through to false.
            context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                ),
                null, null, null
            )?.use { cursor ->
                val wanted = numbers.map { normalize(it) }.toSet()
                // Returns the first matching row's contact; with several contacts sharing a
                // number, the provider's row order decides.
                while (cursor.moveToNext()) {
                    // Rows with a null number are skipped.
                    val number = cursor.getString(1) ?: continue
                    if (normalize(number) in wanted) {
                        // use closes the cursor on this early return as well.
                        return Pair(true, cursor.getInt(0))
                    }
                }
            }
        } catch (e: SecurityException) {
            // Without contacts read permission the query throws, which is reported like no match.
            return Pair(false, null)
        }
        return Pair(false, null)
    }

    /**
     * E.g. "+12 (34) 5-6" becomes "+123456"; national and international forms of one number still
     * differ.
     */
    private fun normalize(number: String): String = number.filter { it.isDigit() || it == '+' }

    /**
     * Opens the given contact in the editor, with the bean's fields added as data rows when a bean
     * is given.
     */
    @JvmStatic
    fun startContactEditActivity(activity: Activity, contactId: Int, bean: ContactBean?) {
        activity.startActivity(editIntent(contactId, bean))
    }

    @JvmStatic
    fun startContactEditActivity(fragment: Fragment, contactId: Int, bean: ContactBean?) {
        fragment.startActivity(editIntent(contactId, bean))
    }

    /**
     * Unlike the edit path, this one also carries the name, the address and the photo.
     */
    @JvmStatic
    fun startContactInsertActivity(activity: Activity, bean: ContactBean) {
        activity.startActivity(insertIntent(activity, bean))
    }

    @JvmStatic
    fun startContactInsertActivity(fragment: Fragment, bean: ContactBean) {
        // requireContext throws when the fragment is not attached.
        fragment.startActivity(insertIntent(fragment.requireContext(), bean))
    }

    private fun editIntent(contactId: Int, bean: ContactBean?): Intent {
        // The contact is addressed by the id appended to the contacts URI, the same id
        // checkIsContactExist returns.
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.toLong())
        return Intent(Intent.ACTION_EDIT).apply {
            setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE)
            // Asks the editor to finish once saving completes.
            putExtra("finishActivityOnSaveCompleted", true)
            if (bean != null) {
                // A null context leaves the photo out of the edit rows.
                putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, dataRows(null, bean))
            }
        }
    }

    private fun insertIntent(context: Context, bean: ContactBean): Intent {
        return Intent(ContactsContract.Intents.Insert.ACTION).apply {
            // The raw-contact type makes the insert screen create a new contact.
            type = ContactsContract.RawContacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.NAME, bean.name)
            // The address is added only when set; the name is always put, even when empty.
            bean.address?.let { putExtra(ContactsContract.Intents.Insert.POSTAL, it) }
            putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, dataRows(context, bean))
        }
    }

    private fun dataRows(context: Context?, bean: ContactBean): ArrayList<ContentValues> {
        val rows = ArrayList<ContentValues>()
        // Local builder for a phone row; only the type differs between mobile and work numbers.
        fun phone(number: String, type: Int) = ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
            put(ContactsContract.CommonDataKinds.Phone.TYPE, type)
        }
        // Rows follow the bean's order: mobiles, work mobiles, mails, companies, then the photo;
        // unlike the lookup, blank entries are not filtered here.
        bean.mobileList?.forEach { rows.add(phone(it, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)) }
        bean.workMobileList?.forEach { rows.add(phone(it, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)) }
        bean.emailList?.forEach {
            rows.add(ContentValues().apply {
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                put(ContactsContract.CommonDataKinds.Email.ADDRESS, it)
            })
        }
        bean.companyList?.forEach {
            rows.add(ContentValues().apply {
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                put(ContactsContract.CommonDataKinds.Organization.COMPANY, it)
            })
        }
        val photoResId = bean.photoResId
        if (context != null && photoResId != null) {
            // decodeResource gives null for a resource that is not a bitmap, and then no photo row
            // is added; PNG is lossless, so the quality of 100 has no effect.
            BitmapFactory.decodeResource(context.resources, photoResId)?.let { bitmap ->
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                rows.add(ContentValues().apply {
                    put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    put(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray())
                })
            }
        }
        return rows
    }

    /**
     * The index letter of a name: its first letter in upper case, or "#" when it does not start
     * with a Latin letter.
     */
    @JvmStatic
    fun getAbbreviation(name: String?): String {
        // Leading spaces are trimmed first; null, empty or blank names give "#".
        val first = name?.trim()?.firstOrNull() ?: return "#"
        // Locale.ROOT keeps the result the same on every device locale, e.g. 'i' becomes 'I' under
        // a Turkish locale too.
        val upper = first.toString().uppercase(Locale.ROOT)
        // Only A to Z count: "émile" gives "É", which is outside the range, so "#".
        return if (upper[0] in 'A'..'Z') upper else "#"
    }
}
