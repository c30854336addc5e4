-- Stand-in for the office's SQL Server, for tests and runs: the tables and the view that the app's
-- SQL and the procedures of samsat_procs.sql use. aktif / approve: -1 = yes.
CREATE TABLE lds_sms_user (ponsel VARCHAR(20) PRIMARY KEY, password VARCHAR(20), nama VARCHAR(100), ktp VARCHAR(20),
  alamat VARCHAR(200), email VARCHAR(100), [group] VARCHAR(20), aktif INT, approve INT, tgl_daftar TIMESTAMP(0));
CREATE TABLE lds_sms_login (ponsel VARCHAR(20), versi VARCHAR(20), tgl TIMESTAMP(0));
CREATE TABLE lds_kendaraan (knd_id INT PRIMARY KEY, knd_nopol VARCHAR(12), knd_rangka VARCHAR(30), knd_nama VARCHAR(100),
  knd_alamat VARCHAR(200), knd_ktp VARCHAR(20), knd_thn_buat INT, knd_sd_notice DATE, knd_sd_stnk DATE,
  knd_no_notice VARCHAR(20), knd_df_nomor VARCHAR(20));
-- The assessment sp_PKB_new returns, per plate and registration code (12, 13 or 21).
CREATE TABLE lds_pkb (knd_nopol VARCHAR(12), daf VARCHAR(2), masalaku_awal DATE, sd DATE, sd_stnk DATE,
  pkb_p INT, pkb_t INT, pkb_pd INT, pkb_td INT, bbn_2 INT, sw0 INT, sw1 INT, sw2 INT, sw3 INT, sw4 INT,
  dd0 INT, dd1 INT, dd2 INT, dd3 INT, dd4 INT, adm_stnk INT, adm_tnkb INT);
CREATE TABLE lds_berkas (knd_nopol VARCHAR(12), drv_desc VARCHAR(50), df_desc VARCHAR(50), ntc_desc VARCHAR(50), knd_df_tanggal DATE);
CREATE TABLE lds_skpd (knd_id INT, drv_desc VARCHAR(50), df_note VARCHAR(50), ctk_notice_seri VARCHAR(20),
  knd_tgl_notice_new DATE, bnk_tanggal DATE, JML INT);
CREATE VIEW _vlds_soc_history_skpdgab AS SELECT * FROM lds_skpd;
CREATE TABLE lds_kantor (grp VARCHAR(2), nama VARCHAR(100), alamat VARCHAR(200), telp VARCHAR(30), map VARCHAR(200));
CREATE TABLE lds_kabar (tema VARCHAR(100), deskripsi VARCHAR(2000), tgl DATE);
CREATE TABLE lds_saran (ponsel VARCHAR(20), tema VARCHAR(100), saran VARCHAR(2000), tgl TIMESTAMP(0), jwb VARCHAR(2000));
-- SMS sent to a phone (the app's inbox) and received from it (the app's outbox).
CREATE TABLE lds_sms_out (hp VARCHAR(20), subject VARCHAR(50), message VARCHAR(500), tgl TIMESTAMP(0), status VARCHAR(20));
CREATE TABLE lds_sms_in (hp VARCHAR(20), message VARCHAR(500), msg VARCHAR(500), tgl TIMESTAMP(0), status VARCHAR(20));
CREATE TABLE lds_reqkb (ponsel VARCHAR(20), knd_nopol VARCHAR(12), rangka VARCHAR(30), status VARCHAR(30), tgl_req TIMESTAMP(0));
CREATE TABLE lds_lostinfo (ponsel VARCHAR(20), knd_nopol VARCHAR(12), tgl TIMESTAMP(0));
CREATE TABLE lds_laporjual (ponsel VARCHAR(20), knd_nopol VARCHAR(12), tgl_jual VARCHAR(10), nama VARCHAR(100),
  alamat VARCHAR(200), hp VARCHAR(20), tgl TIMESTAMP(0));
