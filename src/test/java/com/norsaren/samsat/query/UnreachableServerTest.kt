/*
 * Points the app at a closed local port and checks that every query, readers and writers alike,
 * reports the missing connection through Config in the same way.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.daftarkendaraan.AddKb
import com.norsaren.samsat.query.daftarkendaraan.AddKbLostInfo
import com.norsaren.samsat.query.daftarkendaraan.DelKb
import com.norsaren.samsat.query.info.GetDtHistory
import com.norsaren.samsat.query.info.GetDtKantor
import com.norsaren.samsat.query.info.GetDtKendByKtp
import com.norsaren.samsat.query.info.GetDtKendByReq
import com.norsaren.samsat.query.info.GetIInfoBerkasDetail
import com.norsaren.samsat.query.info.GetIInfoPkbDetail
import com.norsaren.samsat.query.lainlain.AddLaporJual
import com.norsaren.samsat.query.lainlain.AddSaran
import com.norsaren.samsat.query.lainlain.GetDtNews
import com.norsaren.samsat.query.lainlain.GetDtSaran
import com.norsaren.samsat.query.lainlain.GetDtSmsIn
import com.norsaren.samsat.query.lainlain.GetDtSmsOut
import com.norsaren.samsat.query.user.AddUser
import com.norsaren.samsat.query.user.ChangePass
import com.norsaren.samsat.query.user.CntUser
import com.norsaren.samsat.query.user.GetUser
import com.norsaren.samsat.query.user.PassReguest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnreachableServerTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun everyQueryReportsAMissingConnection() {
        // Nothing normally listens on port 1 of the loopback address. Setting this after StandIn's
        // before() overrides the address that the rule pointed at its server.
        System.setProperty("samsat.server", "127.0.0.1:1")
        // Wrapping each call in a lambda lets one list hold queries with different argument counts
        // and result types. The arguments are arbitrary because none reach a server.
        val calls = listOf<() -> Any?>(
            { GetDate().doInBackground() }, { GetPonsel().doInBackground("x") }, { cekNopol().doInBackground("x") },
            { cekNopolPonsel().doInBackground("x", "y") }, { cekNopolRangka().doInBackground("x", "y") },
            { AddKb().doInBackground("x", "y", "z") }, { DelKb().doInBackground("x", "y") }, { AddKbLostInfo().doInBackground("x", "y") },
            { GetDtHistory().doInBackground("1") }, { GetDtKantor().doInBackground("1") }, { GetDtKendByKtp().doInBackground("x") },
            { GetDtKendByReq().doInBackground("x") }, { GetIInfoBerkasDetail().doInBackground("x") },
            { GetIInfoPkbDetail().doInBackground("x", "12") }, { AddLaporJual().doInBackground("a", "b", "c", "d", "e", "f") },
            { AddSaran().doInBackground("a", "b", "c") }, { GetDtNews().doInBackground() }, { GetDtSaran().doInBackground() },
            { GetDtSmsIn().doInBackground("x") }, { GetDtSmsOut().doInBackground("x") }, { AddUser().doInBackground("a", "b", "c", "d", "e") },
            { ChangePass().doInBackground("a", "b", "c") }, { CntUser().doInBackground("a", "b") },
            { GetUser().doInBackground("a", "b") }, { PassReguest().doInBackground("a", "b") })
        for (call in calls) {
            // Clearing the status first shows that each call writes the message itself and does
            // not inherit it from the previous call.
            Config.connectionStatus = ""
            call()
            assertEquals("Check Your Internet Access!", Config.connectionStatus)
        }
        // After the failed calls, Config.lKonek is left false.
        assertEquals(false, Config.lKonek)
    }
}
