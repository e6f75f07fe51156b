package uz.merasoft.argoswh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class OrdNotesActivity extends AppCompatActivity {


    EditText tx_notes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ord_notes);

        tx_notes =findViewById(R.id.tx_notes);

        tx_notes.setText(getIntent().getExtras().getString("notes"));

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

        return super.onOptionsItemSelected(item);
    }

    private void save(){


        String notes=tx_notes.getText().toString();

        // Prepare data intent
        Intent data = new Intent();
        data.putExtra("notes", notes);
        //Activity finished ok, return the data
        setResult(RESULT_OK, data);
        finish();

    }

}
