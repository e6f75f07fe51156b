/*
 * Edits the quantity and expiry date of one doc_list row, chosen by the "list_id" extra, then
 * writes them back through DBHelper.updateListQty and returns RESULT_OK. onCreate reads that row
 * into a cursor that stays open for the activity's life. It loads the product name and pack
 * coefficient from dic_prod and shows the quantity divided by that coefficient in tx_coeff. A
 * watcher keeps that figure current while the user types. save reads the price from the same
 * cursor, so it depends on onCreate having positioned it, and onDestroy closes it. The product
 * picture is fetched with Picasso from the server's /pic folder by prod_id.
 */
package uz.merasoft.argoswh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrdQtyActivity extends AppCompatActivity {
    int list_id = 0;
    int prod_id = 0;
    int client_id = 0;
    int is_pere =0;
    int for_in_use = 0;
    /**
     * Units per pack, read from dic_prod.coeff in onCreate. It stays 1 when that value is blank or
     * zero, so the divisions by coeff below never divide by zero.
     */
    double coeff = 1;
    boolean is_new = false;
    boolean changing = false;
    /**
     * Holds the date chosen in the picker. It starts at the current date, and the dialog always
     * opens on its fields.
     */
    final Calendar myCalendar = Calendar.getInstance();

    DBHelper helper = null;
    Cursor cursor = null;
    TextView txProdName = null;
    TextView txPrice = null;
    EditText etQty = null;
    EditText etExpDate = null;
    TextView tx_coeff = null;
    ImageView image1 = null;
    Button button3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ord_qty);
        list_id = getIntent().getExtras().getInt("list_id");
        prod_id = getIntent().getExtras().getInt("prod_id");
        client_id = getIntent().getExtras().getInt("client_id");
        is_pere = getIntent().getExtras().getInt("is_pere");
        for_in_use = getIntent().getExtras().getInt("for_in_use");
        is_new = getIntent().getExtras().getBoolean("is_new");
        txProdName = findViewById(R.id.prod_name);
        etExpDate = findViewById(R.id.etExpDate);
        etQty = findViewById(R.id.etQty);
        button3 = findViewById(R.id.button3);
        tx_coeff = findViewById(R.id.tx_coeff);
        image1 = findViewById(R.id.image1);
        // If the picture cannot be loaded, Picasso shows the brand mipmap instead.
        Picasso.get().load(MainActivity.getServer() + "/pic/" + Integer.toString(prod_id)+".jpg")
                .error(R.mipmap.brand).into(image1);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads the picture with memory caching off for both reading and storing,
                // so a picture changed on the server shows up without reopening the screen.
                Picasso.get()
                        .load(MainActivity.getServer() + "/pic/" + Integer.toString(prod_id)+".jpg")
                        .error(R.mipmap.brand).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(image1);
            }
        });

        try {
            int version_mode = getApplicationContext().getSharedPreferences("hod", MODE_PRIVATE).getInt("version_mode", 0);
            helper = new DBHelper(this);
            cursor = helper.getQueryBySQL("SELECT * FROM doc_list WHERE _id=" + Integer.toString(list_id));
            // The cursor stays on this first row. The field reads below and the price read in save
            // rely on that position. If no row matches, the column reads throw and the catch below
            // reports it.
            cursor.moveToFirst();
            // A blank result keeps the default coefficient. Text that is not a number makes
            // Double.valueOf throw into the catch.
            if(!helper.getQueryStringBySQL("SELECT coeff FROM dic_prod WHERE _id=(SELECT prod_id FROM doc_list WHERE _id="+Integer.toString(list_id)+")").equals(""))
                coeff = Double.valueOf(helper.getQueryStringBySQL("SELECT coeff FROM dic_prod WHERE _id=(SELECT prod_id FROM doc_list WHERE _id="+Integer.toString(list_id)+")"));
            if(coeff==0)
                coeff = 1;
            txProdName.setText(helper.getQueryStringBySQL("SELECT name FROM dic_prod WHERE _id=(SELECT prod_id FROM doc_list WHERE _id="+Integer.toString(list_id)+")"));
            etQty.setText(cursor.getString(cursor.getColumnIndex("qty")));
            etExpDate.setText(cursor.getString(cursor.getColumnIndex("exp_date")));
            // Shows the quantity as packs, for example qty 24 with coeff 12 gives "= 2.00".
            tx_coeff.setText("Пачка: "+DBHelper.toCurrencyFormat(coeff)+"   = "+String.format("%1$,.2f", cursor.getDouble(cursor.getColumnIndex("qty"))/coeff));
            setWatchers();
        } catch (Throwable t) {
            // Any failure while reading the database becomes a long toast, and the screen stays
            // open with whatever fields were already filled.
            Toast.makeText(this,"Request failed: "+t.toString(),Toast.LENGTH_LONG).show();
        }
        setWatchers();
    }


    /**
     * Treats the typed number as packs and converts it to units. Plain and non-breaking spaces are
     * stripped and a comma is read as the decimal point, so "2,5" with coeff 12 becomes 30.
     */
    public void clickCoeff(View v){
        double qty=0;
        if(!etQty.getText().toString().equals(""))
            qty = Double.valueOf(etQty.getText().toString().replace(" ", "").replace("\u00A0", "").replace(",","."));
        qty *=coeff;
        etQty.setText(DBHelper.toCurrencyFormat(qty));
    }
    private void setWatchers(){
        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus update the pack figure. Text set from
                // code while the field is unfocused, as in onCreate, leaves tx_coeff alone.
                if(!etQty.isFocused())return;
                double qty=0;
                if(s.toString().equals(""))
                    qty=0;
                else
                    qty = Double.valueOf(s.toString().replace(" ", "").replace("\u00A0", "").replace(",","."));
                // Same layout as in onCreate, for example coeff 10 and a typed 35 show "= 3.50";
                // an empty field shows 0.00.
                tx_coeff.setText("Пачка: "+DBHelper.toCurrencyFormat(coeff)+"   = "+String.format("%1$,.2f", qty/coeff));


            }
        });
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The chosen date is stored in myCalendar, so the next time the dialog opens it
                // starts on that date.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // The expiry date is set through the picker, seeded from myCalendar.
        etExpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(OrdQtyActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the yyyy-MM-dd digits in Western form whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etExpDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ord_qty_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here, and every item is still passed on to the superclass.
        if(item.getItemId() == R.id.action_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy(){
        // Releases the doc_list cursor opened in onCreate. It is still null if the helper failed
        // before the cursor was assigned.
        if (cursor != null) cursor.close();
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }

    private void save() {
        etQty.requestFocus();
        // When for_in_use is 1, price and sum are both stored as zero and only the quantity and
        // date are saved.
        if(for_in_use==1){
            double qty = 0, price = 0, summ = 0;
            if (!etQty.getText().toString().equals("")) qty = Double.valueOf(etQty.getText().toString().replace(" ", "").replace("\u00A0", "").replace(",","."));
            helper.updateListQty(list_id,qty, price,summ,etExpDate.getText().toString());
            is_new = false;
            Intent intent = new Intent();
            if (is_new) intent.putExtra("is_new", is_new);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // The price comes from the stored row, not from the screen, and the sum is quantity times
        // price, for example 3 × 1500 = 4500.
        double qty = 0, price = cursor.getDouble(cursor.getColumnIndex("price")), summ = 0;
        if (!etQty.getText().toString().equals("")) qty = Double.valueOf(etQty.getText().toString().replace(" ", "").replace("\u00A0", "").replace(",","."));
        summ = qty * price;
        helper.updateListQty(list_id,qty, price,summ,etExpDate.getText().toString());
        is_new = false;
        Intent intent = new Intent();
        if (is_new) intent.putExtra("is_new", is_new);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
