package uz.merasoft.argoswh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The checks that the order screens make before they hand a result back. */
public class ScreenRulesTest extends AppTestBase {
    private final DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The screen stays open with its alert showing this message. */
    private static void refused(Activity screen, String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void clientListWithNoRowsClosesWithNoResult() {
        SelClientActivity s = Robolectric.buildActivity(SelClientActivity.class, intent(SelClientActivity.class).putExtra("is_wh", 1)).create().get();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
    }

    @Test
    public void searchNarrowsTheClientList() {
        helper.addContra(1, "Магазин Нур", "магазин нур", 1, 0, 0, 0.0);
        helper.addContra(2, "Кафе Лола", "кафе лола", 1, 0, 0, 0.0);
        helper.addContra(3, "Кафе Нур", "кафе нур", 1, 0, 0, 0.0);
        SelClientActivity s = Robolectric.buildActivity(SelClientActivity.class, intent(SelClientActivity.class).putExtra("is_wh", 0)).setup().get();
        ShadowLooper.idleMainLooper();
        s.searchView.setQuery("нур", false);
        assertEquals(2, s.listView.getAdapter().getCount());
        s.searchView.setQuery("кафе н", false);
        assertEquals(1, s.listView.getAdapter().getCount());
        s.listView.performItemClick(null, 0, 0);
        assertEquals(3, shadowOf(s).getResultIntent().getIntExtra("id", 0));
    }

    @Test
    public void discountUnderTheMinimumIsRefusedAndTheShownOneSavesAgain() {
        Intent i = intent(OrdDiscountActivity.class).putExtra("itog_summ", 100000.0).putExtra("discount_summ", 1500.0).putExtra("min_summ", 90000.0);
        OrdDiscountActivity d = Robolectric.buildActivity(OrdDiscountActivity.class, i).setup().get();
        shadowOf(d).clickMenuItem(R.id.action_save);
        assertEquals(1500.0, shadowOf(d).getResultIntent().getDoubleExtra("summ", 0), 0);
        d = Robolectric.buildActivity(OrdDiscountActivity.class, i).setup().get();
        d.txDiscount.setText("20000");
        shadowOf(d).clickMenuItem(R.id.action_save);
        refused(d, "Энг минимал суммадан паст сумма ёзиш мумкин эмас.");
    }

    @Test
    public void paymentRefusesEmptyFieldsAndAnInexactTotal() {
        Intent i = intent(PayActivity.class).putExtra("summ", "50000.0").putExtra("nal", "").putExtra("plastik", "").putExtra("bank", "");
        PayActivity p = Robolectric.buildActivity(PayActivity.class, i).setup().get();
        shadowOf(p).clickMenuItem(R.id.action_save);
        refused(p, "Пожалуйста, заполните поля.");
        p.getSharedPreferences("hod", 0).edit().putInt("exact_pay", 1).commit();
        p.ed_nal.setText("20000");
        p.clickBank(null);
        assertEquals("30\u00a0000", p.ed_bank.getText().toString());
        p.ed_bank.setText("29000");
        shadowOf(p).clickMenuItem(R.id.action_save);
        refused(p, "Сумма не совпадает.");
    }

    @Test
    public void transferNeedsBothWarehouses() {
        helper.addContra(4, "Склад Чиланзар", "склад чиланзар", 1, 1, 0, 0.0);
        PereActivity p = Robolectric.buildActivity(PereActivity.class, intent(PereActivity.class).putExtra("contra_id", 4)).setup().get();
        assertEquals("Склад Чиланзар", p.et_1.getText().toString());
        p.clickSave(null);
        assertEquals("Выберите склад", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void missingLineShowsAToastAndStaysOpen() {
        OrdQtyActivity q = Robolectric.buildActivity(OrdQtyActivity.class, intent(OrdQtyActivity.class).putExtra("list_id", 5)).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request failed"));
        assertFalse(q.isFinishing());
    }
}
