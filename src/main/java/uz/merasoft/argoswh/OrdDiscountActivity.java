/*
 * Lets the user set a discount on an order total and returns it to the caller. The caller passes
 * itog_summ, discount_summ and min_summ as extras. The three fields show the total, the discount
 * and the resulting sum, and a text watcher recalculates the resulting sum as the discount is
 * typed. Saving from the menu checks the resulting sum against min_summ and returns the discount
 * with RESULT_OK.
 */
package uz.merasoft.argoswh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

public class OrdDiscountActivity extends AppCompatActivity {


    EditText txItogSumm = null;
    EditText txDiscount = null;
    EditText txSumm = null;
    TextView tvMinSumm=null;



    /**
     * Cached from the extras so the watcher and save can reuse them; Bundle.getDouble yields 0.0
     * for a missing key.
     */
    double itog_summ=0;
    double min_summ=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ord_discount);
        txItogSumm = findViewById(R.id.txItogSumm);
        txDiscount = findViewById(R.id.txDiscount);
        txSumm = findViewById(R.id.txSumm);
        tvMinSumm =findViewById(R.id.tv_min_summ);

        itog_summ=getIntent().getExtras().getDouble("itog_summ");
        min_summ=getIntent().getExtras().getDouble("min_summ");

        txItogSumm.setText(DBHelper.toCurrencyFormat(getIntent().getExtras().getDouble("itog_summ")));
        txDiscount.setText(DBHelper.toCurrencyFormat(getIntent().getExtras().getDouble("discount_summ")));
        txSumm.setText(DBHelper.toCurrencyFormat(getIntent().getExtras().getDouble("itog_summ")-getIntent().getExtras().getDouble("discount_summ")));
        tvMinSumm.setText("Минимальная сумма: "+ DBHelper.toCurrencyFormat(getIntent().getExtras().getDouble("min_summ")));
        txDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                double discount= 0;
                // Strips normal and non-breaking spaces and turns a comma into a dot, so "1
                // 234,50" parses as 1234.5; an empty field counts as no discount.
                if (!editable.toString().equals("")) discount = Double.valueOf(editable.toString().replace(" ", "").replace("\u00A0", "").replace(",","."));
                // With itog_summ 100000 and a typed discount of 15000, the result field shows
                // 85000.
                txSumm.setText(DBHelper.toCurrencyFormat(itog_summ-discount));
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ord_qty_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            save();
        }

        // Still calls the default handling after save and returns its result.
        return super.onOptionsItemSelected(item);
    }

    private void save(){

        double discount=0;
        if (!txDiscount.getText().toString().equals("")) discount = Double.valueOf(txDiscount.getText().toString().replace(" ", "").replace("\u00A0", "").replace(",","."));

        // With min_summ 90000 and itog_summ 100000, a discount of 15000 gives 85000 and is
        // refused, while 10000 gives exactly 90000 and is accepted.
        if (min_summ>(itog_summ-discount)){

            new AlertDialog.Builder(this)
                    .setMessage("Энг минимал суммадан паст сумма ёзиш мумкин эмас.").setPositiveButton("OK", null).show();

            return;
        }
        // Prepare data intent
        Intent data = new Intent();
        // Returns the discount amount, not the reduced total, under the key "summ".
        data.putExtra("summ", discount);
        //Activity finished ok, return the data
        setResult(RESULT_OK, data);
        finish();
    }

}
