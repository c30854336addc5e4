/*
 * Holds the SQL text and result-column keys that the app's database calls share. Each Query string
 * is a statement prefix that ends in a space or "=", so the caller appends its arguments as text.
 * The key objects name the columns read back from the result rows.
 */
package com.norsaren.samsat.helper

class AppConstant {
    public object Query {
        /**
         * Like the other EXEC entries, it runs a stored procedure, and any parameters follow the
         * trailing space.
         */
        const val GET_POSISI_BERKAS = "exec dbo.splds_and_posisiberkas "
        const val ADD_LAPOR_JUAL = "EXEC _splds_and_laporjualadd "

        /**
         * The caller appends the plate value after "=". Besides the stored columns, it returns the
         * STNK year (sdstnk) and the server's current year (thnnow) as two separate columns.
         */
        const val CHECK_NOPOL = "select knd_id, knd_nopol, knd_rangka, knd_sd_notice, knd_sd_stnk, year(knd_sd_stnk) as sdstnk, year(getdate()) as thnnow, knd_no_notice, knd_df_nomor " +
                "from lds_kendaraan " +
                "where knd_nopol ="
        const val CHECK_NOPOL_PONSEL = "EXEC [dbo].[splds_and_ceknopolponsel] "
        const val CHECK_NOPOL_RANGKA = "EXEC [dbo].[splds_and_ceknopolrangka] "

        /**
         * Matches only PUBLIC-group users whose aktif and approve are both '-1'. The caller
         * appends the phone value.
         */
        const val CHECK_PONSEL = "SELECT ponsel, password, aktif, ktp FROM lds_sms_user WHERE [group]='PUBLIC' AND aktif='-1' AND approve='-1' AND ponsel = "

        const val ADD_USER = "EXEC _splds_sms_usrpubadd "
        const val CEK_USER = "EXEC _splds_sms_usrpub "
        const val CNT_USER = "EXEC _splds_sms_usrpubcnt12 "
        const val REQUEST_PASS = "EXEC [dbo].[_splds_sms_requestpass] "
        const val CHANGE_PASS = "EXEC _splds_sms_changepass "
        const val ADD_SARAN = "EXEC _splds_sms_saranadd "

        const val ADD_KBLOST = "EXEC _splds_sms_addkblostinfo "
        const val GET_INFO_PKB = "exec dbo.sp_PKB_new "
        const val ADD_KB = "EXEC _splds_sms_addkb "
        const val DEL_KB = "EXEC _splds_sms_delkb "
        /**
         * Complete as written, with nothing appended. Its aliases tahun and bulan match the field
         * names of DateModel.
         */
        const val GET_DATE_URL = "SELECT year(GETDATE()) as tahun, month(GETDATE()) as bulan"
    }

    /**
     * Column names read from the rows that the posisi berkas lookup returns.
     */
    public object keyInfoBerkas {

        const val NOPOL = "knd_nopol"
        const val JENISDAFTAR = "df_desc"
        const val TGLDAFTAR = "knd_df_tanggal"
        const val DRIVE = "drv_desc"
        const val POSISIBERKAS = "ntc_desc"
    }

    public object KeyInfoPkb {
        const val KND_ID = "knd_id"
        const val KND_NAMA = "knd_nama"
        const val SD_STNK = "sd_stnk"
        const val PKB_T = "pkb_t"
        const val PKB_P = "pkb_p"
        const val BBN2 = "bbn_2"
        const val ADM_STNK = "adm_stnk"
        const val ADM_TNKB = "adm_tnkb"
        const val TGL_NOW = "tglnow"
        const val SD = "sd"
        const val PKB_TD = "pkb_td"
        const val PKB_PD = "pkb_pd"
        const val DD0 = "dd0"
        const val DD1 = "dd1"
        const val DD2 = "dd2"
        const val DD3 = "dd3"
        const val DD4 = "dd4"
        const val MASALAKU_AWAL = "masalaku_awal"
        const val SW0 = "sw0"
        const val SW1 = "sw1"
        const val SW2 = "sw2"
        const val SW3 = "sw3"
        const val SW4 = "sw4"
    }

    /**
     * The first four keys match the columns that CHECK_PONSEL selects. nama is not in that query.
     */
    public object KeyUser {
        const val USR_PONSEL = "ponsel"
        const val USR_PASSWORD = "password"
        const val USR_AKTIF = "aktif"
        const val USR_KTP = "ktp"
        const val USR_NAMA = "nama"
    }
}
