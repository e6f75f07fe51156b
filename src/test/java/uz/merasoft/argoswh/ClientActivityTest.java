package uz.merasoft.argoswh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class ClientActivityTest extends AppTestBase {

    @Test
    public void addedClientsShowInTheListAndAreFound() throws Exception {
        new DBHelper(RuntimeEnvironment.getApplication()).addContra(7, "Магазин Нур", "магазин нур", 1, 0, 0, 0.0);
        RuntimeEnvironment.getApplication().getSharedPreferences("hod", 0).edit().putInt("def_price_index", 3).commit();
        ActivityController<SelClientActivity> list = Robolectric.buildActivity(SelClientActivity.class,
                new Intent().putExtra("is_wh", 0)).setup();
        for (String name : new String[]{"Кафе Лола", "Аптека Шифо"}) {
            shadowOf(list.get()).clickMenuItem(R.id.action_add);
            ClientActivity c = Robolectric.buildActivity(ClientActivity.class, started(list.get(), ClientActivity.class)).setup().get();
            c.ed_name.setText(name);
            shadowOf(c).clickMenuItem(R.id.action_save);
            assertEquals(true, c.isFinishing());
            list.pause().resume();
        }
        SelClientActivity s = list.get();
        assertEquals(3, s.listView.getAdapter().getCount());
        assertEquals("9 аптека шифо 3 0 0 0.0", q("SELECT _id||' '||search_name||' '||price_index||' '||is_wh||' '||type_id||' '||dolg FROM dic_contra WHERE name='Аптека Шифо'"));
        ShadowLooper.idleMainLooper();
        s.searchView.setQuery("лола", false);
        assertEquals(1, s.listView.getAdapter().getCount());
    }
}
