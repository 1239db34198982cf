/*
 * Shows the titles of the event displays that arrive in the starting intent as a tappable list.
 * The displays array and the list share their positions, so a tap on row n opens display n's URL
 * through an ACTION_VIEW intent. The logout menu item starts LoginActivity2 and closes this
 * screen.
 */
package com.alrovex.cast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrovex.cast.utilites.Displays;
import com.alrovex.cast.utilites.EventDisplay;

public class DisplayActivity extends Activity {

	EventDisplay displays[];
	ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display);
		// A missing extra, or a Displays whose EventDisplays is null, ends here or on the next
		// line in a NullPointerException.
		displays = ((Displays)getIntent().getSerializableExtra(LoginActivity.DISPLAYS_EXTRA)).EventDisplays;
		String titles[] = new String[displays.length];
		for(int i=0; i< displays.length;i++)
		{
			// Row i of the adapter is displays[i], which is why the click listener can index
			// displays by position.
			titles[i] = displays[i].Title;
		}
		list = (ListView)findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the adapter row, which maps straight to the displays entry
				// because the rows are built in the same order.
				DisplayClicked(displays[position]);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.display, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_logout) {
			LogOutClicked();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	void DisplayClicked(EventDisplay display)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(display.GetDisplayUrl()));
		startActivity(i);
	}
	
	//Back to the login page, with no auto log in
	void LogOutClicked()
	{
		Intent i = new Intent(this,LoginActivity2.class);
		i.putExtra("logout", false);
		startActivity(i);
		// finish() takes this list off the back stack, so pressing Back on the login page does not
		// return to the list.
		finish();
	}
}
