/*
 * Checks registration, login, version logging, the password request and the password change
 * against the StandIn database. Results are read from Config and from the SMS messages that the
 * queries queue.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.lainlain.GetDtSmsIn
import com.norsaren.samsat.query.user.AddUser
import com.norsaren.samsat.query.user.ChangePass
import com.norsaren.samsat.query.user.CntUser
import com.norsaren.samsat.query.user.GetUser
import com.norsaren.samsat.query.user.PassReguest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserQueriesTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun registrationMakesAUserThatCanLogInWithTheTextedPassword() {
        // Registration sets isSukses, GetPonsel at once finds the new phone, and afterwards
        // Config.ktp holds the new KTP.
        AddUser().doInBackground("0811000111", "ANI", "7271000000000009", "JL. MAWAR 1", "ani@example.com")
        assertTrue(Config.isSukses)
        assertEquals("0811000111", GetPonsel().doInBackground("0811000111"))
        assertEquals("7271000000000009", Config.ktp)
        val sms = GetDtSmsIn().doInBackground("0811000111").single()
        // The generated password is the last word of the registration SMS, which is the only way
        // the user learns it.
        val pass = sms["msg"]!!.substringAfterLast(' ')
        val user = GetUser().doInBackground("0811000111", pass).single()
        // Logging in fills Config.nama and sets Config.status to -1 for this new user.
        assertEquals(listOf("ANI", "7271000000000009", -1), listOf(Config.nama, user.mktp, Config.status))

        AddUser().doInBackground("0811000111", "ANI", "7271000000000009", "JL. MAWAR 1", "ani@example.com")
        // A second registration of the same phone fails, and the status message names the phone.
        assertFalse(Config.isSukses)
        assertTrue(Config.connectionStatus, Config.connectionStatus.contains("0811000111"))
    }

    @Test
    fun loginRulesPasswordRequestAndChange() {
        // A wrong password yields no rows yet still reports "Success", so an empty list means
        // rejected credentials, not a lost connection.
        assertTrue(GetUser().doInBackground("081234567890", "9999").isEmpty())
        assertEquals("Success", Config.connectionStatus)
        assertEquals("", GetPonsel().doInBackground("081298765432")) // registered, not approved

        // CntUser records the given app version in lds_sms_login.
        CntUser().doInBackground("081234567890", "1.3.2")
        assertTrue(Config.isSukses)
        assertEquals("1.3.2", db.query("SELECT versi FROM lds_sms_login WHERE ponsel = '081234567890'").single()["versi"])

        // PassReguest texts the password to the phone.
        PassReguest().doInBackground("081234567890", "1234")
        assertEquals("Success", Config.connectionStatus)
        ChangePass().doInBackground("081234567890", "0000", "4321") // wrong old password: no change
        assertTrue(GetUser().doInBackground("081234567890", "4321").isEmpty())
        ChangePass().doInBackground("081234567890", "1234", "4321")
        assertTrue(Config.isSukses)
        assertTrue(GetUser().doInBackground("081234567890", "1234").isEmpty())
        assertEquals("BUDI SANTOSO", GetUser().doInBackground("081234567890", "4321").single().mnama)

        val inbox = GetDtSmsIn().doInBackground("081234567890").map { it["msg"] }
        // Four messages: the two from the sample data plus the texts sent by the request and the
        // successful change.
        assertEquals(4, inbox.size)
        assertTrue(inbox.containsAll(listOf("Password akun Samsat Anda: 1234", "Password baru akun Samsat Anda: 4321")))
    }
}
