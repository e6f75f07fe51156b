/*
 * Lets the user pick two dic_contra entries with is_wh greater than zero, shown by name in et_1
 * and et_2, and returns both ids with RESULT_OK. The choice starts from the "contra_id" and
 * "contra2_id" extras. Names and ids are loaded once into two parallel arrays by separate queries,
 * and a chosen list position indexes both arrays. This depends on the two queries returning rows
 * in the same order. clickSave will not finish while either id is still 0.
 */
package uz.merasoft.argoswh;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PereActivity extends AppCompatActivity {
    DBHelper helper = null;
    int contra_id = 0;
    int contra2_id = 0;
    EditText et_1 = null;
    EditText et_2 = null;
    /**
     * Parallel arrays: items_id[i] is the _id of the entry named items_name[i].
     */
    String[] items_id = null;
    String[] items_name = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pere);
        et_1 = findViewById(R.id.et_1);
        et_2 = findViewById(R.id.et_2);
        helper = new DBHelper(this);
        contra_id = getIntent().getExtras().getInt("contra_id");
        contra2_id = getIntent().getExtras().getInt("contra2_id");
        // An id with no matching row shows whatever the helper returns for an empty result.
        et_1.setText(helper.getQueryStringBySQL("SELECT name FROM dic_contra WHERE _id="+Integer.toString(contra_id)));
        et_2.setText(helper.getQueryStringBySQL("SELECT name FROM dic_contra WHERE _id="+Integer.toString(contra2_id)));
        items_name = getContraNames();
        items_id = getContraIds();

        et_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(1);
            }
        });
        et_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(2);
            }
        });

    }

    public  String[] getContraNames(){
        // Walks the cursor by index from moveToFirst. An empty result yields a zero-length array.
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT name FROM dic_contra WHERE is_wh>0 ", null);
        String[] items = new String[c.getCount()];
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            items[i] = c.getString(0).toString();
            c.moveToNext();
        }
        c.close();
        return items;
    }
    public  String[] getContraIds(){
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT _id FROM dic_contra WHERE is_wh>0 ", null);
        String[] items = new String[c.getCount()];
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            items[i] = c.getString(0).toString();
            c.moveToNext();
        }
        c.close();
        return items;
    }
    private void openDialog(int ind) {
        // With no entries, tapping a field does nothing.
        if (items_id.length==0)return;
        (new AlertDialog.Builder(this))
                .setSingleChoiceItems(items_name, 0, null)
                .setPositiveButton(
                        "ОК",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                // The list opens with row 0 checked, so pressing OK without
                                // changing it picks the first entry.
                                int selectedPosition = ((AlertDialog) dialog)
                                        .getListView().getCheckedItemPosition();
                                // ind 1 updates the first field and contra_id, and ind 2 updates
                                // the second field and contra2_id.
                                if(ind==1){
                                    et_1.setText(items_name[selectedPosition]);
                                    contra_id = Integer.valueOf(items_id[selectedPosition]);
                                }
                                if(ind==2){
                                    et_2.setText(items_name[selectedPosition]);
                                    contra2_id = Integer.valueOf(items_id[selectedPosition]);
                                }
                            }
                        }).show();
    }
    public void clickSave(View v){
        // 0 means no choice has been made, which is also what getInt returns when an extra was not
        // supplied.
        if(contra_id==0 || contra2_id==0){
            Toast.makeText(this,"Выберите склад",Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("contra_id", contra_id);
        intent.putExtra("contra2_id", contra2_id);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
