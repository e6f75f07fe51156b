/*
 * Splits a total, passed as the formatted "summ" string extra, across three amount fields, nal,
 * plastik and bank. These fields are prefilled from extras of the same names. The three amounts
 * come back as double extras "nal", "pla" and "bank" with RESULT_OK. Each field reformats itself
 * with DBHelper.toCurrencyFormat when it loses focus. Each click handler fills its own field with
 * what is left of the total after the other two. save rejects an all-zero split and, when the
 * "exact_pay" preference is 1, any split whose rounded sum differs from the total.
 */
package uz.merasoft.argoswh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class PayActivity extends AppCompatActivity {
    EditText ed_nal = null;
    EditText ed_plastik = null;
    EditText ed_bank = null;
    TextView tx_summ = null;
    /**
     * Total parsed once in onCreate; the three click handlers and the exact_pay check in save
     * measure against it.
     */
    double summ = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ed_nal = findViewById(R.id.ed_nal);
        ed_plastik = findViewById(R.id.ed_plastik);
        ed_bank = findViewById(R.id.ed_bank);
        tx_summ = findViewById(R.id.tx_summ);
        tx_summ.setText(getIntent().getExtras().getString("summ"));
        // Only plain and non-breaking spaces are removed before parsing, so "1 250 000.50" becomes
        // 1250000.5.
        summ = Double.valueOf(getIntent().getExtras().getString("summ").replace(" ", "").replace("\u00A0", ""));
        // The prefilled amounts have their group spaces removed, so the user edits bare numbers
        // until focus leaves the field.
        ed_nal.setText(getIntent().getExtras().getString("nal").replace(" ", "").replace("\u00A0", ""));
        ed_plastik.setText(getIntent().getExtras().getString("plastik").replace(" ", "").replace("\u00A0", ""));
        ed_bank.setText(getIntent().getExtras().getString("bank").replace(" ", "").replace("\u00A0", ""));
        ed_nal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The field is reformatted only when it loses focus and is not empty. The local
                // summ here is a separate variable and leaves the total untouched.
                if(!hasFocus) {
                    if (!ed_nal.getText().toString().equals("")) {
                        double summ = Double.valueOf(ed_nal.getText().toString().replace(" ", "").replace("\u00A0", ""));
                        ed_nal.setText(DBHelper.toCurrencyFormat(summ));
                    }
                }
            }
        });
        ed_plastik.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (!ed_plastik.getText().toString().equals("")) {
                        double summ = Double.valueOf(ed_plastik.getText().toString().replace(" ", "").replace("\u00A0", ""));
                        ed_plastik.setText(DBHelper.toCurrencyFormat(summ));
                    }
                }
            }
        });
        ed_bank.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (!ed_bank.getText().toString().equals("")) {
                        double summ = Double.valueOf(ed_bank.getText().toString().replace(" ", "").replace("\u00A0", ""));
                        ed_bank.setText(DBHelper.toCurrencyFormat(summ));
                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ord_qty_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets nal to the total minus the other two fields, with empty fields counted as zero. For
     * example, a total of 100000 with plastik 30000 and bank 20000 gives nal 50000. The result is
     * negative when the other two exceed the total.
     */
    public void clickNal(View v){
        String nal = ed_nal.getText().toString().replace(" ", "").replace("\u00A0", "");
        String pla = ed_plastik.getText().toString().replace(" ", "").replace("\u00A0", "");
        String bank = ed_bank.getText().toString().replace(" ", "").replace("\u00A0", "");
        Double nal_summ=0.,pla_summ=0.,bank_summ=0.;
        if(!nal.equals("")) nal_summ = Double.valueOf(nal);
        if(!pla.equals("")) pla_summ = Double.valueOf(pla);
        if(!bank.equals("")) bank_summ = Double.valueOf(bank);
        double summ1 =summ - pla_summ - bank_summ;
        ed_nal.setText(DBHelper.toCurrencyFormat(summ1));
    }
    /**
     * Same as clickNal, but fills plastik with the total minus nal and bank.
     */
    public void clickPla(View v){
        String nal = ed_nal.getText().toString().replace(" ", "").replace("\u00A0", "");
        String pla = ed_plastik.getText().toString().replace(" ", "").replace("\u00A0", "");
        String bank = ed_bank.getText().toString().replace(" ", "").replace("\u00A0", "");
        Double nal_summ=0.,pla_summ=0.,bank_summ=0.;
        if(!nal.equals("")) nal_summ = Double.valueOf(nal);
        if(!pla.equals("")) pla_summ = Double.valueOf(pla);
        if(!bank.equals("")) bank_summ = Double.valueOf(bank);
        double summ1 =summ - nal_summ - bank_summ;
        ed_plastik.setText(DBHelper.toCurrencyFormat(summ1));

    }
    /**
     * Same as clickNal, but fills bank with the total minus nal and plastik.
     */
    public void clickBank(View v){
        String nal = ed_nal.getText().toString().replace(" ", "").replace("\u00A0", "");
        String pla = ed_plastik.getText().toString().replace(" ", "").replace("\u00A0", "");
        String bank = ed_bank.getText().toString().replace(" ", "").replace("\u00A0", "");
        Double nal_summ=0.,pla_summ=0.,bank_summ=0.;
        if(!nal.equals("")) nal_summ = Double.valueOf(nal);
        if(!pla.equals("")) pla_summ = Double.valueOf(pla);
        if(!bank.equals("")) bank_summ = Double.valueOf(bank);
        double summ1 =summ - nal_summ - pla_summ;
        ed_bank.setText(DBHelper.toCurrencyFormat(summ1));
    }

    private void save() {
        String nal = ed_nal.getText().toString().replace(" ", "").replace("\u00A0", "");
        String pla = ed_plastik.getText().toString().replace(" ", "").replace("\u00A0", "");
        String bank = ed_bank.getText().toString().replace(" ", "").replace("\u00A0", "");
        Double nal_summ=0.,pla_summ=0.,bank_summ=0.;
        if(!nal.equals("")) nal_summ = Double.valueOf(nal);
        if(!pla.equals("")) pla_summ = Double.valueOf(pla);
        if(!bank.equals("")) bank_summ = Double.valueOf(bank);

        // Empty fields count as zero, so a form with nothing entered is stopped by this dialog.
        if(nal_summ==0 && pla_summ==0 && bank_summ==0){
            new AlertDialog.Builder(this)
                    .setMessage("Пожалуйста, заполните поля.")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        // Reads exact_pay from the "hod" preferences, the same store OrdQtyActivity uses; when it
        // is missing it counts as 0 and no match is enforced.
        int exact_pay = getApplicationContext().getSharedPreferences("hod", MODE_PRIVATE).getInt("exact_pay", 0);
        // Rounding the difference lets a gap smaller than about half a unit pass. With a total of
        // 100000, fields adding to 99999.6 give Math.round(-0.4) = 0 and are accepted, while
        // 99999.4 gives Math.round(-0.6) = -1 and is refused.
        if(exact_pay==1 && (Math.round(nal_summ+pla_summ+bank_summ-summ)!=0)) {
            new AlertDialog.Builder(this)
                    .setMessage("Сумма не совпадает.")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        Intent intent = new Intent();

        // The incoming "plastik" extra comes back under the key "pla", and all three are unboxed
        // to double extras.
        intent.putExtra("nal", nal_summ);
        intent.putExtra("pla", pla_summ);
        intent.putExtra("bank", bank_summ);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
