/*
 * Tests the login screen on three paths: logging in, requesting the password by SMS and creating
 * an account. Before each test a fresh activity is built with Config.ponsel cleared. Helpers fill
 * the form, press the button and return whatever activity was started, or null when none was.
 * Server failures are forced by pointing the samsat.server property at a dead port and then back
 * at the StandIn server's port.
 */
package com.norsaren.samsat.view.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.view.MainMenuAdmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserLoginActivityTest {
    @get:Rule
    val db = StandIn()
    private lateinit var login: UserLoginActivity

    @Before
    fun open() {
        // Config.ponsel is shared static state, so it is cleared before every build to keep the
        // tests independent of their order.
        Config.ponsel = ""
        login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
    }

    private fun <T : View> v(id: Int): T = login.findViewById(id)

    private fun logIn(ponsel: String, password: String): Intent? {
        v<EditText>(R.id.ponsel).setText(ponsel)
        v<EditText>(R.id.password).setText(password)
        v<Button>(R.id.login_button).performClick()
        // Robolectric gives null when nothing was started, which is how a rejected attempt shows
        // here.
        return shadowOf(login).nextStartedActivity
    }

    @Test
    fun logInChecksTheFieldsThePhoneAndThePasswordAndRemembersTheLogin() {
        val phone = v<EditText>(R.id.ponsel)
        val pass = v<EditText>(R.id.password)
        // Both fields empty sets no error at all, and no screen is started.
        assertNull(logIn("", ""))
        assertEquals(listOf(null, null), listOf(phone.error, pass.error))
        // A short number is rejected with the phone error alone; the empty password is not flagged
        // at this point.
        assertNull(logIn("081234", ""))
        assertEquals(listOf("Nomor ponsel", null), listOf(phone.error?.toString(), pass.error))
        assertNull(logIn("081234567890", ""))
        assertEquals("Password", pass.error.toString())
        // An unknown phone is reported on the field and by toast, ahead of any password check.
        assertNull(logIn("089999999999", "1234"))
        assertEquals("Belum terdaftar", phone.error.toString())
        assertEquals("Nomor ponsel 089999999999 belum terdaftar", ShadowToast.getTextOfLatestToast())
        assertNull(logIn("081234567890", "9999"))
        assertEquals("Password Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())

        // With the box ticked, a good login stores the phone and password under regponsel and
        // regpassword, the same keys SplashActivityTest writes to skip the login screen.
        v<CheckBox>(R.id.chkRemember).isChecked = true
        val menu = logIn("081234567890", "1234")!!
        assertEquals(MainMenuAdmActivity::class.java.name, menu.component!!.className)
        assertEquals("081234567890", menu.getStringExtra("EXTRA_PONSEL"))
        assertTrue(login.isFinishing)
        // A login writes one lds_sms_login row for this phone; only the row count is checked, not
        // the version value.
        assertEquals(1, db.query("SELECT versi FROM lds_sms_login WHERE ponsel = '081234567890'").size)
        val prefs = PreferenceManager.getDefaultSharedPreferences(login)
        assertEquals(listOf("081234567890", "1234"), listOf(prefs.getString("regponsel", ""), prefs.getString("regpassword", "")))

        // The fresh screen starts with the box as the layout sets it, and logging in without
        // ticking it is expected to remove both saved keys.
        open()
        logIn("081234567890", "1234")!!
        assertFalse(prefs.contains("regponsel") || prefs.contains("regpassword"))
    }

    private fun submitRequest(ponsel: String): AlertDialog {
        // The request dialog is the latest one shown. Idling the main looper lets the answer to
        // the submit arrive before the toast is read.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_ponsel)!!.setText(ponsel)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun requestPasswordTextsItToARegisteredPhoneOnly() {
        Config.pass = ""
        v<Button>(R.id.btnReq).performClick()
        // A short number closes the dialog and shows no toast at all.
        assertFalse(submitRequest("0812").isShowing)
        assertNull(ShadowToast.getTextOfLatestToast())
        v<Button>(R.id.btnReq).performClick()
        val first = submitRequest("089999999999")
        assertEquals("Nomor ponsel belum terdaftar. Periksa kembali data Anda", ShadowToast.getTextOfLatestToast())
        // An unregistered phone is expected to reopen the request in a new dialog, so the next
        // submit goes to that one.
        assertNotSame(first, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        submitRequest("081234567890")
        assertEquals("Sukses Meminta Password, Periksa SMS Masuk pada Nomor Ponsel 081234567890", ShadowToast.getTextOfLatestToast())
        // The password goes out as an lds_sms_out row with subject PASSWORD, and reading that row
        // is how the SMS is checked.
        assertEquals("Password akun Samsat Anda: 1234",
            db.query("SELECT message FROM lds_sms_out WHERE hp = '081234567890' AND subject = 'PASSWORD'").single()["message"])
        assertEquals("081234567890", v<EditText>(R.id.ponsel).text.toString())
        // Config.pass stays empty, so the text reaches the outgoing message without passing
        // through Config.
        assertEquals("", Config.pass) // the phone look-up does not fetch the stored password
    }

    @Test
    fun registerChecksTheFieldsAndThePhoneThenAddsTheUser() {
        v<Button>(R.id.btnReg).performClick()
        // The Register button only starts an intent under Robolectric, so that intent is fed to a
        // new activity by hand.
        val reg = Robolectric.buildActivity(UserNewAccountActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val fields = listOf(R.id.edtNamaLengkap, R.id.edtNomorHp, R.id.edt_ktp, R.id.edt_Alamat, R.id.edt_Email)
            .map { reg.findViewById<EditText>(it) }
        val values = listOf("ANI", "081234567890", "7271000000000009", "JL. MAWAR 1", "ani@example.com")
        val errors = listOf("Nama lengkap harus diisi", "Nomor HP harus diisi", "Nomor KTP tidak valid", "Alamat harus diisi", "Email harus diisi")
        val save = reg.findViewById<Button>(R.id.btnSimpan)
        // A 15-digit number is set first so the KTP check fails on validity rather than on
        // emptiness; the 16-digit value filled later passes.
        fields[2].setText("727100000000000")
        // Each press is expected to flag field i alone before it is filled, which shows the checks
        // run in field order.
        for (i in fields.indices) {
            save.performClick()
            assertEquals(errors[i], fields[i].error.toString())
            fields[i].setText(values[i])
        }
        // With all fields valid, a phone already in use is refused on the field and by toast.
        save.performClick()
        assertEquals("Nomor sudah terdaftar", fields[1].error.toString())
        assertEquals("Nomor handphone 081234567890 sudah terdaftar. Data anda gagal tersimpan", ShadowToast.getTextOfLatestToast())

        // A new number passes the phone check, but the dead port makes the save fail with a toast.
        fields[1].setText("0811000111")
        System.setProperty("samsat.server", "127.0.0.1:1")
        save.performClick()
        assertEquals("Gagal menyimpan account.", ShadowToast.getTextOfLatestToast())
        // Pointing back at the StandIn server's port restores the connection for the next attempt.
        System.setProperty("samsat.server", "127.0.0.1:${StandIn.server.port}")
        save.performClick()
        assertEquals(mapOf("nama" to "ANI", "ktp" to "7271000000000009", "email" to "ani@example.com"),
            db.query("SELECT nama, ktp, email FROM lds_sms_user WHERE ponsel = '0811000111'").single())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Buat Account Berhasil", dialog.findViewById<TextView>(R.id.txtHeader).text.toString())
        // The success dialog reuses the btnOk and btnCancel ids, relabelled HELP and CLOSE.
        val help = dialog.findViewById<Button>(R.id.btnOk)
        val close = dialog.findViewById<Button>(R.id.btnCancel)
        assertEquals(listOf("HELP", "CLOSE"), listOf(help.text.toString(), close.text.toString()))
        help.performClick()
        // HELP opens the str_apiwa string as the data of the started intent.
        assertEquals(reg.getString(R.string.str_apiwa), shadowOf(reg).nextStartedActivity.dataString)
        close.performClick()
        assertFalse(dialog.isShowing)
        // CLOSE dismisses the dialog and returns to the login screen.
        assertEquals(UserLoginActivity::class.java.name, shadowOf(reg).nextStartedActivity.component!!.className)
    }
}
