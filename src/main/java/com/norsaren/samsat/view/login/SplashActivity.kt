/*
 * Shows a fullscreen splash screen with the app version, then decides where the user goes next.
 * With no Wi-Fi or mobile network it opens NotConActivity. Otherwise, after a short delay it runs
 * GetDate and reads Config.lKonek to choose between the maintenance screen and cekLogin. cekLogin
 * uses the phone number and password saved in default shared preferences to log in automatically
 * through GetUser, then opens the main menu. If either value is missing or rejected, it opens
 * UserLoginActivity instead. Config serves as shared state: lKonek, isSukses, connectionStatus and
 * ponsel are read or set here and read by other screens.
 */
package com.norsaren.samsat.view.login

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.DateModel
import com.norsaren.samsat.query.GetDate
import com.norsaren.samsat.query.user.CntUser
import com.norsaren.samsat.query.user.GetUser
import com.norsaren.samsat.view.MainMenuAdmActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SplashActivity : AppCompatActivity() {

    private var vVersi: TextView? = null
    lateinit var appVesi: String

    /**
     * checkConnection returns true only when there is an active network of type Wi-Fi or mobile;
     * no active network or any other type gives false.
     */
    object InternetConnection {
       //check if Internet Connection
        fun checkConnection(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            if (activeNetwork != null) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    return true
                } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    return true
                }
            }
            return false
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // This version string is shown on screen and passed to CntUser in cekLogin, so it must be
        // assigned before cekLogin can run.
        appVesi = "1.3.2";

        setContentView(R.layout.activity_splash)

        vVersi = findViewById(R.id.textAppVersion)
        if (vVersi != null) {
            vVersi!!.text = "v"+ appVesi;
        }

        if (InternetConnection.checkConnection(this)) {
            // Handle connection
            Handler().postDelayed({
                // The query runs inside the 100 ms delayed block, and Config.lKonek is read right
                // after it returns, so that flag decides the route.
                GetDate().doInBackground()
// jika tidak konek maka akan ke UDB
                if (Config.lKonek) {
                    cekLogin()
                } else {
                    startActivity<UnderMaintenanceActivity>()
                    finish()
                }
            }, 100)

        } else {
            // Display error
            startActivity<NotConActivity>()
            // Finishing the splash keeps the back button from returning to it from the
            // no-connection screen.
            finish()
        }

    }

    private fun checkDb(model: DateModel) {
        try {
            if (model.tahun.toInt().equals(0) && model.bulan.toInt().equals(0)) {
                startActivity<UnderMaintenanceActivity>()
                finish()
            } else {
                Handler().postDelayed({
                    cekLogin()
                }, 2000)
            }
        } catch (e: Exception) {
            startActivity<UnderMaintenanceActivity>()
            finish()
        }
    }

    private fun cekLogin() {
        try {
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            // The empty default makes a missing key behave like a login that was never saved,
            // which leads to UserLoginActivity below.
            val uhp = preferences.getString("regponsel", "")
            val upass = preferences.getString("regpassword", "")
            // Routing waits 3000 ms after the preferences are read, so the splash stays visible
            // for at least that long.
            Handler().postDelayed({

                if (uhp!!.isNotEmpty()) {
                    if ((upass!!.isNotEmpty())) {
                        val userModel = GetUser().doInBackground(uhp, upass)
                        // A non-empty result means the saved credentials matched; Config.isSukses
                        // is then checked separately for the server status.
                        if (userModel.isNotEmpty()) {
                            if (Config.isSukses) {
                                CntUser().doInBackground(uhp, appVesi)
                                val intent = Intent(baseContext, MainMenuAdmActivity::class.java)
                                intent.putExtra("EXTRA_PONSEL", uhp)
                                // Config.ponsel is set before the main menu opens, because
                                // UserChangePassActivity reads it later as the logged-in number.
                                Config.ponsel = uhp;
                                startActivity(intent)
                                finish()

                            } else {
                                // On this branch the activity neither navigates nor finishes, so
                                // the user stays on the splash with only the toast.
                                toast("Gagal Terhubung ke Servr Samsat Sulteng." + Config.connectionStatus)
                            }
                        } else {
                            toast("Nomor Ponsel atau Password Tidak Sesuai...!, Periksa Kembali Data Anda.")
                            startActivity<UserLoginActivity>()
                            finish()
                        }
                    } else {
                        startActivity<UserLoginActivity>()
                        finish()
                    }
                } else {
                    startActivity<UserLoginActivity>()
                    finish()
                }
            }, 3000)
        } catch (e: Exception) {
            // The delayed block runs later, outside this try, so this catch only covers errors
            // from reading preferences or posting the block.
            val toast = Toast.makeText(this, e.message.toString(), Toast.LENGTH_SHORT)
            toast.show()

        }
    }

}
