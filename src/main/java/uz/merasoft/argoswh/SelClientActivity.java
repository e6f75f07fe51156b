/*
 * Lets the user pick one row of dic_contra and hands its _id, name, price_index and dolg back to
 * the calling activity through setResult(RESULT_OK) before finishing. onCreate reads the is_wh and
 * optional cherez extras to choose the WHERE filter, and closes at once if nothing matches.
 * onResume and every search-text change call refreshList, which swaps the shared cursor, the
 * adapter and the click listener together. The add action opens ClientActivity, and on return
 * onResume requeries so a newly added row can appear.
 */
package uz.merasoft.argoswh;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class SelClientActivity extends AppCompatActivity {
    DBHelper helper = null;
    /**
     * Shared by the click listeners and replaced by refreshList, and each click moves it to the
     * clicked position, so it must always be the cursor behind the adapter currently on the list.
     */
    Cursor cursor = null;
    int is_wh=0;
    /**
     * When 1, the filter becomes type_id=2 and is_wh is not used; otherwise rows are filtered by
     * is_wh.
     */
    int cherez = 0;
    ListView listView = null;
    ListAdapter listAdapter = null;
    SearchView searchView = null;
    MenuItem searchItem = null;
    /**
     * Holds the latest search text; onResume still calls refreshList with an empty string rather
     * than this value.
     */
    String last_searchview_text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_client);
        helper = new DBHelper(this);
        // getInt returns 0 when the key is missing, which selects is_wh=0 rows.
        is_wh = getIntent().getExtras().getInt("is_wh");
        if (getIntent().getExtras().containsKey("cherez"))
            cherez = getIntent().getExtras().getInt("cherez");
        if (cherez==1) {
            cursor = helper.getQueryBySQL("SELECT * FROM dic_contra WHERE type_id=2");
        } else {
            cursor = helper.getQueryBySQL("SELECT * FROM dic_contra WHERE is_wh=" + Integer.toString(is_wh));
        }
        // With no matching rows there is nothing to pick, so the activity closes without calling
        // setResult and the caller gets RESULT_CANCELED.
        cursor.moveToFirst();
        if (cursor.getCount()==0) {
            finish();
            return;
        }

        listView = findViewById(R.id.listView);
        listAdapter = new ListAdapter(cursor);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter was built on this same cursor, so a list position is the cursor row;
                // for example, clicking the third row moves to position 2.
                cursor.moveToPosition(position);
                Intent intent = new Intent();
                intent.putExtra("id", cursor.getInt(cursor.getColumnIndex("_id")));
                intent.putExtra("name", cursor.getString(cursor.getColumnIndex("name")));
                intent.putExtra("price_index", cursor.getInt(cursor.getColumnIndex("price_index")));
                // dolg is returned as a string here, although the row display reads the same
                // column as a double.
                intent.putExtra("dolg", cursor.getString(cursor.getColumnIndex("dolg")));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Requeries dic_contra with onCreate's filter (type_id=2 for cherez 1, else is_wh). An empty s
     * lists every row; otherwise rows whose search_name contains s are kept. The cursor, adapter and click listener are all replaced
     * together, so a click position always indexes the rows on screen.
     */
    private void refreshList(String s) {
        Log.e("S", s);
        // The old cursor is closed before the new query replaces it; the adapter that used it is
        // discarded just below.
        if (cursor != null) cursor.close();
        String where = cherez==1 ? "type_id=2" : "is_wh=" + Integer.toString(is_wh);
        if (s.equals(""))
            cursor = helper.getQueryBySQL("SELECT * FROM dic_contra WHERE "+where);
        else
            // quotes in the search text are doubled to keep the SQL literal intact
            cursor = helper.getQueryBySQL("SELECT * FROM dic_contra WHERE " + where + " AND search_name LIKE '%" + s.replace("'", "''") + "%'");
        cursor.moveToFirst();
        listAdapter = new ListAdapter(cursor);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                cursor.moveToPosition(position);
                Intent intent = new Intent();
                intent.putExtra("id", cursor.getInt(cursor.getColumnIndex("_id")));
                intent.putExtra("name", cursor.getString(cursor.getColumnIndex("name")));
                intent.putExtra("price_index", cursor.getInt(cursor.getColumnIndex("price_index")));
                intent.putExtra("dolg", cursor.getString(cursor.getColumnIndex("dolg")));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and again on return from ClientActivity, so a contra added
        // there shows up; the empty string lists every row of the current filter.
        refreshList("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.client_menu, menu);
        // The search item may be missing from the menu, so every later step checks for null and
        // the list still works without search.
        searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null)
            searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        if (searchView != null)
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The list is requeried on each keystroke; typing "ab" runs one query for "a"
                    // and then one for "ab".
                    last_searchview_text = newText;
                    refreshList(last_searchview_text);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true ends submit handling here, because filtering has already
                    // happened as the text changed.
                    return true;
                }

            });

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is handled here; every selection still passes on to super.
        if (item.getItemId() == R.id.action_add) {
            Intent i = new Intent(this, ClientActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created once per row view in newView and kept in the row tag, so bindView refills the cached
     * TextViews without looking them up again.
     */
    static class ListMsgHolder {
        private TextView name=null;
        private TextView dolg=null;
        public Context context=null;
        ListMsgHolder(View row) {
            name=row.findViewById(R.id.row_client_name);
            dolg=row.findViewById(R.id.row_client_dolg);
        }

        void populateForm(Cursor c, DBHelper helper) {
            name.setText(c.getString(c.getColumnIndex("name")));
            // dolg is read as a double and shown through DBHelper.toCurrencyFormat.
            dolg.setText(DBHelper.toCurrencyFormat(c.getDouble(c.getColumnIndex("dolg"))));
        }
    }

    /**
     * CursorAdapter needs an _id column, which the SELECT * rows supply, as the click handler's
     * read of _id shows.
     */
    class ListAdapter extends CursorAdapter {
        public ListAdapter(Cursor cursor) {
            super(SelClientActivity.this, cursor);
        }

        @Override
        public void bindView(View row, Context context, Cursor cursor) {
            ListMsgHolder cl = (ListMsgHolder) row.getTag();
            cl.populateForm(cursor,helper);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the ListView adds the row itself; the parent is passed
            // only so layout parameters resolve.
            View row=getLayoutInflater().inflate(R.layout.row_client, parent, false);
            ListMsgHolder cl=new ListMsgHolder(row);
            cl.context=context;
            row.setTag(cl);
            return(row);
        }
    }
}
