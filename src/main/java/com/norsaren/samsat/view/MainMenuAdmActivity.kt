/*
 * Runs the main menu screen. It shows the toolbar and navigation drawer and checks that
 * Config.ponsel and Config.ktp are set, closing the screen with a toast if either is null or
 * empty. Its buttons start other screens, some passing the phone number from this activity's
 * launch intent or an office group code. The options menu handles password change, messaging,
 * logout (which clears the default shared preferences), sharing, the web screen and rating, and
 * the back button needs two presses before it sends the user to the home screen.
 */
package com.norsaren.samsat.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.view.daftarkendaraan.ListKendByKtpActivity
import com.norsaren.samsat.view.daftarkendaraan.ListKendByReqActivity
import com.norsaren.samsat.view.info.InfoBbn2Activity
import com.norsaren.samsat.view.info.InfoBerkasActivity
import com.norsaren.samsat.view.info.InfoPkbActivity
import com.norsaren.samsat.view.info.InfoRiwayatActivity
import com.norsaren.samsat.view.lainlain.AboutActivity
import com.norsaren.samsat.view.lainlain.ListNewsActivity
import com.norsaren.samsat.view.lainlain.ListSmsInboxActivity
import com.norsaren.samsat.view.lainlain.ListSmsOutboxActivity
import com.norsaren.samsat.view.lainlain.SaranActivity
import com.norsaren.samsat.view.lainlain.WebViewActivity
import com.norsaren.samsat.view.laporjual.LaporJualActivity
import com.norsaren.samsat.view.layanan.ListKantorActivity
import com.norsaren.samsat.view.login.UserChangePassActivity
import kotlinx.android.synthetic.main.activity_main_menu_adm.*

class MainMenuAdmActivity: AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    // Counts back presses. It starts at 0 and is only ever incremented, so the first press shows a
    // toast and every later press goes to the home screen.
    var backButtonCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu_adm)
        setSupportActionBar(toolbar)
        nav_view.setNavigationItemSelectedListener(this)
        // Read once here; the click handlers below use this captured value.
        val ponsel: String? = intent.getStringExtra("EXTRA_PONSEL")

        // Both values must be non-null and non-empty. If either fails the check, a toast is shown
        // and finish() is called.
        if (Config.ponsel.isNullOrEmpty() || Config.ktp.isNullOrEmpty() ){
            Toast.makeText(this, "Restart Aplikasi, Silahkan Login Kembali", Toast.LENGTH_SHORT).show()
            finish()
        }


        // The info buttons start their screens with no extras, so those screens get no phone
        // number from here.
        info_pkb_button.setOnClickListener { view ->
            val intent = Intent(this, InfoPkbActivity::class.java)
            startActivity(intent)
        }

        info_bbn_button.setOnClickListener { view ->
            val intent = Intent(this, InfoBbn2Activity::class.java)
            startActivity(intent)
        }

        info_berkas.setOnClickListener { view ->
            val intent = Intent(this, InfoBerkasActivity::class.java)
            startActivity(intent)
        }

        info_riwayat.setOnClickListener { view ->
            val intent = Intent(this, InfoRiwayatActivity::class.java)
            startActivity(intent)
        }




        // The three office buttons open the same list screen and differ only in
        // EXTRA_KANTOR_GROUP, which is sent as the String "1", "2" or "3", not as an Int.
        btn_ktr_induk.setOnClickListener { view ->
            val intent = Intent(this, ListKantorActivity::class.java)
            intent.putExtra("EXTRA_KANTOR_GROUP", "1")
            startActivity(intent)
        }

        btn_ktr_pembantu.setOnClickListener { view ->
            val intent = Intent(this, ListKantorActivity::class.java)
            intent.putExtra("EXTRA_KANTOR_GROUP", "2")
            startActivity(intent)
        }

        btn_ktr_mobile.setOnClickListener { view ->
            val intent = Intent(this, ListKantorActivity::class.java)
            intent.putExtra("EXTRA_KANTOR_GROUP", "3")
            startActivity(intent)
        }



        // If this activity was started without EXTRA_PONSEL, ponsel is null, and the target screen
        // reads null for the same key.
        btn_lapor_jual.setOnClickListener { view ->
            val intent = Intent(this, LaporJualActivity::class.java)
            intent.putExtra("EXTRA_PONSEL", ponsel)
            startActivity(intent)
        }

        btn_list_kend.setOnClickListener { view ->
            val intent = Intent(this, ListKendByKtpActivity::class.java)
            intent.putExtra("EXTRA_PONSEL", ponsel)
            startActivity(intent)
        }

        // Unlike the vehicle list by KTP, this list gets no phone extra.
        btn_addKb.setOnClickListener {
            val intent = Intent(this, ListKendByReqActivity::class.java)
            startActivity(intent)
        }


        btn_kotak_saran.setOnClickListener { view ->
            val intent = Intent(this, SaranActivity::class.java)
            startActivity(intent)
        }

        btn_kabar_samsat.setOnClickListener { view ->
            val intent = Intent(this, ListNewsActivity::class.java)
            startActivity(intent)
        }

    } //end onCreate


    // The first press shows the toast and raises the count to 1. Each later press starts the
    // launcher home screen in a new task, which moves the app to the background without calling
    // finish() here.
    override fun onBackPressed() {
        if (backButtonCount >= 1) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            Toast.makeText(this, "Tekan tombol kembali sekali lagi untuk menutup aplikasi.", Toast.LENGTH_SHORT).show()
            backButtonCount++
        }
    }

    // Returning true makes the inflated menu visible.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main_menu_adm, menu)
        return true

    } //end CreateOptionMenu

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Every branch, including the empty else for unknown ids, reaches the final return true,
        // so selections are never passed on to the superclass.
        when (item.itemId) {
            R.id.action_changepass -> {
                // Reads the activity's own intent before the next line declares a local intent
                // that shadows it. The order matters: after that line, intent means the new
                // Intent.
                val ponsel: String? = intent.getStringExtra("EXTRA_PONSEL")
                val intent = Intent(this, UserChangePassActivity::class.java)
                intent.putExtra("EXTRA_PONSEL", ponsel)
                startActivity(intent)
            }
            R.id.action_smsinbox -> {
                val intent = Intent(this, ListSmsInboxActivity::class.java)
                startActivity(intent)
            }
            R.id.action_smsoutbox -> {
                val intent = Intent(this, ListSmsOutboxActivity::class.java)
                startActivity(intent)
            }
            R.id.action_chatwa -> {
                // The URL comes from a string resource and opens in whatever app handles
                // ACTION_VIEW for it.
                val str_url = this.getString(R.string.str_apiwa)

                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(str_url)
                startActivity(i)

            }

            R.id.action_about -> {
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }

            R.id.action_logout -> {
                // Removes every key in the default shared preferences. apply() writes in the
                // background, and finish() then closes this screen.
                val preferences = PreferenceManager.getDefaultSharedPreferences(this)
                val editor = preferences.edit()
                editor.clear()
                editor.apply()
                finish()
            }

        R.id.action_web -> {
            val intent = Intent(this, WebViewActivity::class.java)
            startActivity(intent)
        }


            // Sends plain text through a chooser, so the user picks the receiving app each time.
            R.id.action_share -> {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, "Klik link untuk Instal Aplikasi Android Samsat Sulteng,\nhttps://play.google.com/store/apps/details?id=com.bapendasulteng.samsatpublic")
                intent.type = "text/plain"
                startActivity(Intent.createChooser(intent, "Share via"))
            }

            R.id.action_rate -> {
                // Tries the market: scheme first. If no installed app handles it, startActivity
                // throws ActivityNotFoundException and the https store page is opened instead.
                try {
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            }

            else -> {
            }
        }

        return true
    } //end onOptionsItemSelected

    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)))
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            @Suppress("DEPRECATION")
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)
        return intent
    } //end rateIntentForUrl


    // Closes the drawer for any item; the item itself is not used. Returning true marks it as the
    // selected item.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }


} //end MainMenuAdmActivity
