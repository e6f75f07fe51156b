package uz.merasoft.argoswh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The local store's own calls, on the database as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DBHelper db = new DBHelper(context);

    private String q(String sql) {
        return db.getQueryStringBySQL(sql);
    }

    @Test
    public void newDatabaseHasTheTablesAndIndexes() {
        assertEquals("dic_contra dic_prod doc_cash doc_list doc_ord", q("SELECT group_concat(name, ' ') FROM (SELECT name FROM sqlite_master"
                + " WHERE type='table' AND name NOT LIKE 'sqlite%' AND name<>'android_metadata' ORDER BY name)"));
        assertEquals("7", q("SELECT COUNT(*) FROM sqlite_master WHERE type='index' AND name LIKE 'index%'"));
        assertEquals(29, db.getReadableDatabase().getVersion());
    }

    @Test
    public void olderDatabaseIsUpgradedAndKeepsItsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("market.db"), null);
        old.execSQL("CREATE TABLE dic_prod (_id INTEGER NOT NULL, name TEXT, search_name TEXT, price DOUBLE, code TEXT, in_price DOUBLE);");
        old.execSQL("CREATE TABLE dic_contra (_id INTEGER NOT NULL, name TEXT, search_name TEXT, price_index INTEGER, is_wh INTEGER, type_id INTEGER, dolg DOUBLE);");
        old.execSQL("CREATE TABLE doc_ord (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ord_id INTEGER, contra_id INTEGER, pay_nal DOUBLE, pay_pla DOUBLE, pay_bank DOUBLE);");
        old.execSQL("CREATE TABLE doc_list (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ord_id INTEGER, prod_id INTEGER, qty DOUBLE, std_price DOUBLE);");
        old.execSQL("INSERT INTO dic_prod (_id, name, price) VALUES (1, 'Сок', 12000)");
        old.setVersion(20);
        old.close();
        assertEquals("Сок", q("SELECT name FROM dic_prod"));
        assertEquals(29, db.getReadableDatabase().getVersion());
        Cursor c = db.getQueryBySQL("SELECT ost2, har_soni, coeff FROM dic_prod");
        assertEquals(3, c.getColumnCount());
        db.getQueryBySQL("SELECT sort_time, contra2_id FROM doc_ord").close();
        db.getQueryBySQL("SELECT exp_date FROM doc_list").close();
        db.addCash("a1", 1, "", 1, 500, 0);
        assertEquals("1", q("SELECT COUNT(*) FROM doc_cash"));
    }

    @Test
    public void productsAndClients() {
        db.addProd(1, "Сок", "сок", "шт", 1, 2, "Напитки", "Соки", 10, 0, 100, 90, 80, 70, 60, 50, 0, "", 0, "478", 40, 0, 12);
        db.addProd(2, "Вода", "вода", "шт", 1, 3, "Напитки", "Вода", 10, 0, 30, 29, 28, 27, 26, 25, 0, "", 0, "479", 10, 0, 0);
        Cursor c = db.getProdByWhere1("WHERE grp_id=3");
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("Вода", c.getString(c.getColumnIndex("name")));
        assertEquals(25.0, c.getDouble(c.getColumnIndex("price6")), 0);
        assertEquals("12.0 0.0", q("SELECT coeff||' '||min_price FROM dic_prod WHERE _id=1"));
        db.delProdAll();
        assertEquals("0", q("SELECT COUNT(*) FROM dic_prod"));

        db.addContra(1, "Нур", "нур", 2, 0, 0, 150.5);
        db.addContra(2, "Склад", "склад", 1, 1, 0, 0.0);
        assertEquals("нур 2 150.5", q("SELECT search_name||' '||price_index||' '||dolg FROM dic_contra WHERE _id=1"));
        db.delContraAll("WHERE is_wh=1");
        assertEquals("1", q("SELECT COUNT(*) FROM dic_contra"));
        db.delContraAll("");
        assertEquals("0", q("SELECT COUNT(*) FROM dic_contra"));
    }

    private String ord(int id) {
        return q("SELECT status_id||' '||is_pere||' '||is_return||' '||from_external||' '||is_edit||' '||is_draft||' '||IFNULL(force_update,'-')"
                + " FROM doc_ord WHERE _id=" + id);
    }

    @Test
    public void orders() {
        db.addOrd(0, "n", 0, 0, 0, 0, 0, 0, 2, 5);
        assertEquals("0 0 0 0 1 0 -", ord(1));
        assertEquals(36, q("SELECT android_id FROM doc_ord WHERE _id=1").length());
        assertEquals(2, db.addOrdExternal(7, 70, "", 5, "e1", 2, 1, 1, 0, "20261217 10:00:00"));
        assertEquals("2 1 0 1 0 1 -", ord(2));
        assertEquals(3, db.addOrdExternal2(8, 80, "", 5, "e2", 2, 100, 10, 1, 0, "u", "t", 0, 0));
        assertEquals("2 0 0 1 0 0 -", ord(3));
        assertEquals(4, db.addOrdExternal3(9, 90, "", 5, "e3", 2, 100, 10, 1, 0, "u", "t", 0, 0, 1, 2));
        assertEquals("2 2 1 0 0 0 -", ord(4));
        assertEquals(5, db.addOrdExternal4(10, 99, "", 5, "e4", 2, 100, 10, 1, 0, "u", "t", 1, 0, 0, 1, 1));
        assertEquals("2 1 0 0 0 1 1", ord(5));
        assertEquals("100.0 10.0 u", q("SELECT itog_summ||' '||discount_summ||' '||user_name FROM doc_ord WHERE _id=5"));

        String android_id = q("SELECT android_id FROM doc_ord WHERE _id=1");
        db.updateOrdStatus(0, android_id, 55, 1, 12);
        assertEquals("55 1 0 12", q("SELECT ord_id||' '||status_id||' '||is_edit||' '||check_num FROM doc_ord WHERE _id=1"));
        db.updateOrdInvent(4);
        assertEquals("4", q("SELECT group_concat(_id) FROM doc_ord WHERE status_id=4"));
        db.updateOrdDraft(2, 1, 1);
        assertEquals("2 1 0 0 0 1 1", ord(2));
        db.updateOrdCheck(2, 0, 0);
        assertEquals("2 0 0 0 0 0 0", ord(2));
        db.updateOrdRet(3, 1, 1);
        assertEquals("2 0 1 0 0 1 1", ord(3));
        db.updateOrdStatus3(3, 0);
        assertEquals("3 0 1 0 0 0 0", ord(3));
        assertTrue(db.hasAndroidId("e4"));
        assertFalse(db.hasAndroidId("x"));
        db.delOrdAll("WHERE force_update=1");
        assertEquals("1,2,3,4", q("SELECT group_concat(_id) FROM doc_ord"));
        db.delOrdAll("");
        assertEquals("0", q("SELECT COUNT(*) FROM doc_ord"));
    }

    @Test
    public void linesAndCash() {
        db.addList(1, 0, 3, "Сок", "шт", 1, 2, 1, 100, 100, 100, "");
        db.addList(2, 0, 4, "Вода", "шт", 1, 2, 1, 30, 30, 30, "");
        db.updateListQty(1, 5, 90, 450, "2027-01-31");
        assertEquals("5.0 90.0 450.0 100.0 2027-01-31", q("SELECT qty||' '||price||' '||summ||' '||std_price||' '||exp_date FROM doc_list WHERE _id=1"));
        db.delListAll("WHERE ord_id=1");
        assertEquals("Вода", q("SELECT group_concat(name) FROM doc_list"));

        assertEquals(1, db.addCash("c1", 5, "аванс", 1, 1000, 2));
        db.addCash("c2", 6, "", -1, 300, 0);
        assertEquals("2 1000.0 аванс", q("SELECT status_id||' '||summ||' '||notes FROM doc_cash WHERE _id=1"));
        db.updateCash(1, "c1", 7, "долг", -1, 2000, 1);
        assertEquals("7 -1.0 2000.0 долг 1", q("SELECT contra_id||' '||sign1||' '||summ||' '||notes||' '||status_id FROM doc_cash WHERE _id=1"));
        db.updateCashStatus("c2", 3);
        assertEquals("3", q("SELECT status_id FROM doc_cash WHERE android_id='c2'"));
        db.delCashAll("WHERE _id=1");
        assertEquals("c2", q("SELECT group_concat(android_id) FROM doc_cash"));
        db.delCashAll("");
        assertEquals("", q("SELECT android_id FROM doc_cash"));
        assertEquals(0, db.getQueryBySQL("SELECT * FROM doc_cash").getCount());
    }

    @Test
    public void queryHelpersCloseTheirCursors() {
        db.addOrd(0, "", 0, 0, 0, 0, 0, 0, 1, 0);
        int open = ShadowCloseGuard.getErrors().size();
        assertEquals("1", q("SELECT COUNT(*) FROM doc_ord"));
        assertEquals("", q("SELECT _id FROM doc_ord WHERE _id=2"));
        assertFalse(db.hasAndroidId("x"));
        assertTrue(db.hasAndroidId(q("SELECT android_id FROM doc_ord")));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void dateAndNumberFormats() throws Exception {
        assertEquals("17.12.2026", DBHelper.getDateIntToString("20261217"));
        assertEquals("2026-12-17", DBHelper.getDateToMySQL("20261217"));
        assertEquals("20261217", db.getMySQLToDate("2026-12-17"));
        assertEquals("17.12.2026 09:05:00", db.getMySQLDateTime("2026-12-17 09:05:00"));
        assertEquals("2026-12-17 09:05:00", DBHelper.getDateTimeToMySQL("20261217 09:05:00"));
        assertEquals("20261217 09:05:00", DBHelper.getDateTimeFromMySQL("2026-12-17 09:05:00"));
        assertEquals("17.12.2026 09:05:00", DBHelper.getDateTimeToString("20261217 09:05:00"));
        assertEquals("-", DBHelper.getDateTimeToString(null));
        assertEquals("-", DBHelper.getDateTimeToString(""));
        assertEquals("1\u00a0234\u00a0567", DBHelper.toCurrencyFormat(1234567));
        assertEquals("1\u00a0234,5", DBHelper.toCurrencyFormat(1234.5));
    }
}
