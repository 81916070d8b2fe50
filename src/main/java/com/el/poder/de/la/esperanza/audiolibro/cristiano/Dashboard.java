/*
 * Fills the launcher's list at run time from the activity_000_titles array and answers a tap by
 * reading the class name at the same position in activity_000_classes. The two store-link classes
 * are run through runIntent; any other name is started as an activity of this package.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher, "activity 000": lists the entries of activity_000_classes by their titles. An
 * entry opens its screen, or runs its store link.
 */
public class Dashboard extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Titles and classes are matched by index, so both arrays must keep the same length and
        // order; a title with no class entry at its position throws here.
        String className = getResources().getStringArray(R.array.activity_000_classes)[position];
        if (className.equals(Market228067.class.getName())) {
            new Market228067().runIntent(this);
        } else if (className.equals(Market228069.class.getName())) {
            new Market228069().runIntent(this);
        } else {
            startActivity(new Intent().setClassName(this, className));
        }
    }
}
