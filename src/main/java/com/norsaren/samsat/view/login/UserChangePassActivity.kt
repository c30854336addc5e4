/*
 * Lets the logged-in user change their password from two text fields, with save and cancel actions
 * in the action bar. save validates the input locally first. It then checks the old password
 * against the server with GetUser for Config.ponsel, which must already hold the number set at
 * login. Only after that does it call ChangePass and report the outcome from Config.isSukses.
 */
package com.norsaren.samsat.view.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.user.ChangePass
import com.norsaren.samsat.query.user.GetUser

import org.jetbrains.anko.toast

class UserChangePassActivity : AppCompatActivity() {

    var pasOld: EditText? = null
    var pasNew: EditText? = null


    lateinit var appVesi: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_change_pass)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        pasOld = findViewById(R.id.pass_old)
        pasNew = findViewById(R.id.pass_new)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        // The items handled in onOptionsItemSelected, action_save and action_cancel, are left in
        // the shared menu.
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_info)
        menu.removeItem(R.id.action_view)
        menu.removeItem(R.id.action_history)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_save -> {
                save()
            }
            R.id.action_cancel -> {
                finish()
            }
        }
        // The method returns true for every item, so even ids not matched above count as handled.
        return true
    }


    private fun save() {
        // If the view were null, toString on the null text gives the string "null" rather than an
        // empty string.
        val strpassOld = pasOld?.text.toString()
        val strpassNew = pasNew?.text.toString()
        // The checks run in order and only the first failing one reports. For example, old "abcd"
        // with new "abc" passes the empty and equality checks and stops at the length check.
        if ((strpassOld.isEmpty()) && (strpassNew.isEmpty())){
            pasOld?.requestFocus()
        }   else if (strpassOld.isEmpty()){
            pasOld?.error="Password Lama"
            pasOld?.requestFocus()

        }   else if (strpassNew.isEmpty()){
            pasNew?.error="Password Baru"
            pasNew?.requestFocus()

        }  else if (strpassOld.equals(strpassNew)){
            val toast = Toast.makeText(this, "Periksa kembali data Anda...!!!", Toast.LENGTH_SHORT)
            toast.show()

            pasOld?.requestFocus()

        }   else if (strpassNew.length<4) {
            pasNew?.error="Password minimal 4 digit"
            pasNew?.requestFocus()
        }   else {

            // The old password is verified on the server for Config.ponsel before any change is
            // sent.
            val userModel = GetUser().doInBackground(Config.ponsel,pasOld?.text.toString())
            if (userModel.isNotEmpty()) {

              ChangePass().doInBackground(Config.ponsel,pasOld?.text.toString(),pasNew?.text.toString())
                // Config.isSukses is read right after ChangePass returns, so it reflects that
                // call.
                if (Config.isSukses) {
                    toast("Sukses Merubah Password, Periksa SMS Masuk pada Nomor Ponsel " + Config.ponsel)
                    finish()
                } else {
                    toast("Gagal Merubah Password" + Config.ponsel)
                }
            } else{
                val toast = Toast.makeText(this, "Password Tidak Sesuai...!, Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
                toast.show()
                pasOld?.error="Password Lama Tidak Sesuai dengan Nomor Ponsel " + Config.ponsel
                pasOld?.requestFocus()

            }

        }
    }


}
