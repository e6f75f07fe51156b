package uz.merasoft.argoswh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Adds a client to dic_contra. Opened from SelClientActivity's menu, which lists it on return.
 */
public class ClientActivity extends AppCompatActivity {

    EditText ed_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        ed_name = findViewById(R.id.ed_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ord_qty_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String name = ed_name.getText().toString();
        DBHelper helper = new DBHelper(this);
        int id = Integer.valueOf(helper.getQueryStringBySQL("SELECT IFNULL(MAX(_id),0)+1 FROM dic_contra"));
        int price_index = getApplicationContext().getSharedPreferences("hod", MODE_PRIVATE).getInt("def_price_index", 1);
        helper.addContra(id, name, name.toLowerCase(), price_index, 0, 0, 0.0);
        setResult(RESULT_OK);
        finish();
    }
}
