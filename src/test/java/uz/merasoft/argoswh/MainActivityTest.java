package uz.merasoft.argoswh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The order screens, each opened from the main screen as the app joins them. */
public class MainActivityTest extends AppTestBase {

    private MainActivity openMain() throws InterruptedException {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> m.listView.getAdapter().getCount() == 3 && q("SELECT COUNT(*) FROM dic_contra").equals("7"));
        return m;
    }

    /** An order being edited with this total and discount, which the main screen takes up. */
    private MainActivity openMainWithOrder(double itog, double discount) throws InterruptedException {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        helper.addOrd(0, "", 0, 0, 0, 0, 0, 0, 1, 0);
        helper.updateOrdQty(1, "", itog, 0);
        helper.updateOrdDiscount(1, discount);
        return openMain();
    }

    private Intent menu(MainActivity m, int item, Class<?> screen) throws InterruptedException {
        shadowOf(m).clickMenuItem(item);
        return started(m, screen);
    }

    private void pick(android.widget.EditText field, int position) {
        field.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().setItemChecked(position, true);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadsTheListsAndKeepsOneOrder() throws Exception {
        MainActivity m = openMain();
        assertEquals("Вода 0.5л", ((android.database.Cursor) m.listView.getAdapter().getItem(0)).getString(1));
        assertEquals("12", q("SELECT coeff FROM dic_prod WHERE _id=1"));
        assertEquals("2", q("SELECT COUNT(*) FROM dic_contra WHERE is_wh=1"));
        assertEquals("1", q("SELECT COUNT(*) FROM doc_ord"));
        openMain();
        assertEquals("1", q("SELECT COUNT(*) FROM doc_ord"));
    }

    @Test
    public void failedLoadKeepsTheLocalRows() throws Exception {
        MainActivity.user_id = "99";
        new DBHelper(RuntimeEnvironment.getApplication()).addContra(9, "Старый", "старый", 1, 0, 0, 0.0);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowLog.getLogsForTag("error").size() == 2);
        assertEquals("Старый", q("SELECT name FROM dic_contra"));
    }

    @Test
    public void productLineTakesPacksAndExpiryDateAndSetsTheTotal() throws Exception {
        MainActivity m = openMain();
        m.listView.performItemClick(null, 1, m.listView.getAdapter().getItemId(1));
        Intent request = started(m, OrdQtyActivity.class);
        OrdQtyActivity q = Robolectric.buildActivity(OrdQtyActivity.class, request).setup().get();
        assertEquals("Сок яблочный 1л", q.txProdName.getText().toString());
        assertEquals("Пачка: 12   = 0,08", q.tx_coeff.getText().toString());
        q.etQty.setText("3");
        q.clickCoeff(null);
        assertEquals("36", q.etQty.getText().toString());
        q.etExpDate.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 0, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2027-01-31", q.etExpDate.getText().toString());
        waitFor(() -> q.image1.getDrawable() != null);
        assertNotEquals(R.mipmap.brand, shadowOf(q.image1.getDrawable()).getCreatedFromResId());
        shadowOf(q).clickMenuItem(R.id.action_save);
        back(m, request, q);
        assertEquals("36.0 12000.0 432000.0 2027-01-31", q("SELECT qty||' '||price||' '||summ||' '||exp_date FROM doc_list"));
        assertEquals("432000", q("SELECT itog_summ FROM doc_ord"));
        assertTrue(m.tx_header.getText().toString().contains("432\u00a0000"));
    }

    @Test
    public void pictureFallsBackToTheBrand() throws Exception {
        MainActivity m = openMain();
        m.listView.performItemClick(null, 0, m.listView.getAdapter().getItemId(0));
        OrdQtyActivity q = Robolectric.buildActivity(OrdQtyActivity.class, started(m, OrdQtyActivity.class)).setup().get();
        waitFor(() -> q.image1.getDrawable() != null);
        assertEquals(R.mipmap.brand, shadowOf(q.image1.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clientAndViaAgentArePicked() throws Exception {
        MainActivity m = openMain();
        Intent request = menu(m, R.id.action_client, SelClientActivity.class);
        SelClientActivity s = Robolectric.buildActivity(SelClientActivity.class, request).setup().get();
        assertEquals(5, s.listView.getAdapter().getCount());
        s.listView.performItemClick(null, 1, 0);
        back(m, request, s);
        assertEquals("2 2", q("SELECT contra_id||' '||price_index FROM doc_ord"));
        assertTrue(m.tx_header.getText().toString().contains("Супермаркет Бахор"));

        request = menu(m, R.id.action_cherez, SelClientActivity.class);
        s = Robolectric.buildActivity(SelClientActivity.class, request).setup().get();
        assertEquals(2, s.listView.getAdapter().getCount());
        s.listView.performItemClick(null, 1, 0);
        back(m, request, s);
        assertEquals("7", q("SELECT by_contra_id FROM doc_ord"));
    }

    @Test
    public void transferStoresBothWarehouses() throws Exception {
        MainActivity m = openMain();
        Intent request = menu(m, R.id.action_pere, PereActivity.class);
        PereActivity p = Robolectric.buildActivity(PereActivity.class, request).setup().get();
        pick(p.et_1, 1);
        pick(p.et_2, 0);
        assertEquals("Склад Юнусабад", p.et_1.getText().toString());
        p.clickSave(null);
        back(m, request, p);
        assertEquals("5 4 1", q("SELECT contra_id||' '||contra2_id||' '||is_pere FROM doc_ord"));
    }

    @Test
    public void notesAreSaved() throws Exception {
        MainActivity m = openMain();
        Intent request = menu(m, R.id.action_notes, OrdNotesActivity.class);
        OrdNotesActivity n = Robolectric.buildActivity(OrdNotesActivity.class, request).setup().get();
        n.tx_notes.setText("Доставка до 12:00");
        shadowOf(n).clickMenuItem(R.id.action_save);
        back(m, request, n);
        assertEquals("Доставка до 12:00", q("SELECT notes FROM doc_ord"));
    }

    @Test
    public void discountFollowsTheTypedValueAndIsSaved() throws Exception {
        MainActivity m = openMainWithOrder(100000, 5000);
        Intent request = menu(m, R.id.action_discount, OrdDiscountActivity.class);
        OrdDiscountActivity d = Robolectric.buildActivity(OrdDiscountActivity.class, request).setup().get();
        assertEquals("5\u00a0000", d.txDiscount.getText().toString());
        d.txDiscount.setText("7000");
        assertEquals("93\u00a0000", d.txSumm.getText().toString());
        shadowOf(d).clickMenuItem(R.id.action_save);
        back(m, request, d);
        assertEquals("7000", q("SELECT discount_summ FROM doc_ord"));
    }

    @Test
    public void paymentIsSplit() throws Exception {
        MainActivity m = openMainWithOrder(100000, 5000);
        Intent request = menu(m, R.id.action_pay, PayActivity.class);
        PayActivity p = Robolectric.buildActivity(PayActivity.class, request).setup().get();
        p.ed_plastik.setText("30000");
        p.clickNal(null);
        assertEquals("65\u00a0000", p.ed_nal.getText().toString());
        shadowOf(p).clickMenuItem(R.id.action_save);
        back(m, request, p);
        assertEquals("65000.0 30000.0 0.0", q("SELECT pay_nal||' '||pay_pla||' '||pay_bank FROM doc_ord"));
    }
}
