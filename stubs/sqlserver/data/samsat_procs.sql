-- Stand-in for the office's SQL Server, for tests and runs: its stored procedures. Each
-- "-- proc name" is followed by the statements the procedure runs, ?1, ?2... being its arguments;
-- the rows of a SELECT are its result. sp_PKB_new returns the stored assessment (the office's tax
-- computation is not rebuilt).

-- proc _splds_sms_usrpub
SELECT ponsel, password, aktif, ktp, nama FROM lds_sms_user
  WHERE ponsel = ?1 AND password = ?2 AND [group] = 'PUBLIC' AND aktif = -1 AND approve = -1;

-- proc _splds_sms_usrpubadd
INSERT INTO lds_sms_user (ponsel, nama, ktp, alamat, email, password, [group], aktif, approve, tgl_daftar)
  VALUES (?1, ?2, ?3, ?4, ?5, CAST(1000 + FLOOR(RAND() * 9000) AS INT), 'PUBLIC', -1, -1, LOCALTIMESTAMP(0));
INSERT INTO lds_sms_out (hp, subject, message, tgl, status)
  SELECT ponsel, 'REGISTRASI', 'Akun Samsat Anda aktif. Password: ' || password, LOCALTIMESTAMP(0), 'TERKIRIM'
  FROM lds_sms_user WHERE ponsel = ?1;

-- proc _splds_sms_usrpubcnt12
INSERT INTO lds_sms_login (ponsel, versi, tgl) VALUES (?1, ?2, LOCALTIMESTAMP(0));

-- proc _splds_sms_requestpass
INSERT INTO lds_sms_out (hp, subject, message, tgl, status)
  SELECT ponsel, 'PASSWORD', 'Password akun Samsat Anda: ' || password, LOCALTIMESTAMP(0), 'TERKIRIM'
  FROM lds_sms_user WHERE ponsel = ?1;
SELECT ponsel FROM lds_sms_user WHERE ponsel = ?1;

-- proc _splds_sms_changepass
INSERT INTO lds_sms_out (hp, subject, message, tgl, status)
  SELECT ponsel, 'GANTI PASSWORD', 'Password baru akun Samsat Anda: ' || ?3, LOCALTIMESTAMP(0), 'TERKIRIM'
  FROM lds_sms_user WHERE ponsel = ?1 AND password = ?2;
UPDATE lds_sms_user SET password = ?3 WHERE ponsel = ?1 AND password = ?2;

-- proc _splds_sms_saranadd
INSERT INTO lds_saran (ponsel, tema, saran, tgl) VALUES (?1, ?2, ?3, LOCALTIMESTAMP(0));

-- proc splds_sms_getsaran
SELECT s.tema, s.saran, s.tgl, COALESCE(u.nama, '') AS nama, COALESCE(s.jwb, '') AS jwb
  FROM lds_saran s LEFT JOIN lds_sms_user u ON u.ponsel = s.ponsel ORDER BY s.tgl DESC;

-- proc splds_sms_getkabarsamsat
SELECT tema, deskripsi, tgl FROM lds_kabar ORDER BY tgl DESC;

-- proc splds_sms_outlog
SELECT subject AS Subject, tgl AS [Time], message AS Message, status FROM lds_sms_out WHERE hp = ?1 ORDER BY tgl DESC;

-- proc splds_sms_inlog
SELECT message AS Message, tgl AS receivedtime, msg, status FROM lds_sms_in WHERE hp = ?1 ORDER BY tgl DESC;

-- proc splds_sms_lokasikantor
SELECT nama, alamat, telp, map FROM lds_kantor WHERE grp = ?1 ORDER BY nama;

-- proc splds_sms_listkend
SELECT knd_nopol, knd_nama, knd_alamat, knd_rangka AS noka, knd_thn_buat, knd_sd_notice, knd_no_notice, knd_id
  FROM lds_kendaraan WHERE knd_ktp = ?1 ORDER BY knd_nopol;

-- proc splds_sms_listreqkb
SELECT r.knd_nopol, k.knd_nama, k.knd_alamat AS alamat, k.knd_rangka AS noka, k.knd_sd_notice AS tgl_entry,
  k.knd_thn_buat, r.status, r.tgl_req, k.knd_id
  FROM lds_reqkb r JOIN lds_kendaraan k ON k.knd_nopol = r.knd_nopol WHERE r.ponsel = ?1 ORDER BY r.tgl_req DESC;

-- proc _splds_sms_addkb
INSERT INTO lds_reqkb (ponsel, knd_nopol, rangka, status, tgl_req) VALUES (?1, ?2, ?3, 'MENUNGGU VERIFIKASI', LOCALTIMESTAMP(0));

-- proc _splds_sms_delkb
DELETE FROM lds_reqkb WHERE ponsel = ?1 AND knd_nopol = ?2;

-- proc _splds_sms_addkblostinfo
INSERT INTO lds_lostinfo (ponsel, knd_nopol, tgl) VALUES (?1, ?2, LOCALTIMESTAMP(0));

-- proc splds_and_ceknopolponsel
SELECT knd_nopol FROM lds_reqkb WHERE knd_nopol = ?1 AND ponsel = ?2;

-- proc splds_and_ceknopolrangka
SELECT knd_nopol, knd_rangka, YEAR(knd_sd_stnk) AS sdstnk, YEAR(GETDATE()) AS thn, knd_id FROM lds_kendaraan
  WHERE knd_nopol = ?1 AND RIGHT(knd_rangka, 5) = RIGHT(?2, 5);

-- proc splds_and_posisiberkas
SELECT knd_nopol, drv_desc, df_desc, ntc_desc, knd_df_tanggal FROM lds_berkas WHERE knd_nopol = ?1;

-- proc sp_PKB_new
SELECT k.knd_nama, p.masalaku_awal, p.pkb_p, p.pkb_t, p.bbn_2, p.pkb_pd, p.pkb_td, p.sw0, p.sw1, p.sw2, p.sw3, p.sw4,
  p.dd0, p.dd1, p.dd2, p.dd3, p.dd4, p.adm_stnk, p.adm_tnkb, p.sd, p.sd_stnk,
  FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm:ss') AS tglnow
  FROM lds_pkb p JOIN lds_kendaraan k ON k.knd_nopol = p.knd_nopol WHERE p.knd_nopol = ?1 AND p.daf = ?3;

-- proc _splds_and_laporjualadd
INSERT INTO lds_laporjual (ponsel, knd_nopol, tgl_jual, nama, alamat, hp, tgl) VALUES (?1, ?2, ?3, ?4, ?5, ?6, LOCALTIMESTAMP(0));
SELECT knd_nopol, tgl_jual FROM lds_laporjual WHERE ponsel = ?1 AND knd_nopol = ?2;
