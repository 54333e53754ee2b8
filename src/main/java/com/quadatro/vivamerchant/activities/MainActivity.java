/*
 * Shows the merchant's home grid of Summary entries and routes each tap by the entry's code.
 * onCreate builds a MenuAdapter over the menuItems list and then starts a SyncHelper sync. When
 * session.isDataSynced() is false, the menu loads only from the sync's onComplete and every error
 * is reported. Otherwise the menu loads right away, and only errors whose code ErrorCode.fromCode
 * recognizes are reported. The options menu opens the profile, history and settings screens, or
 * asks the user to confirm a logout.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.controls.SquareImageView;

import app.actions.CodedException;
import app.actions.MerchantPrefs;
import app.actions.SyncHelper;
import app.models.ErrorCode;
import app.models.Summary;
import app.ui.handlers.LoadMenuRunnable;
import app.ui.handlers.LogoutListener;
import app.ui.handlers.OpenHistoryRunnable;
import app.ui.handlers.OpenItemRunnable;
import app.util.AppUtils;

import java.util.ArrayList;

public class MainActivity 
  	extends AppCompatActivity {

	public final static int UNSET = 0;

	public MerchantPrefs session;

    public ArrayList<Summary> menuItems;
    public MenuAdapter menuAdapter;

    public Activity activity;
    public Context context;

    public GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

        // Must be set before the adapter is built, because MenuAdapter's constructor reads context
        // for its superclass and its inflater.
        activity = this;
        context = this;

		session = MerchantPrefs.getInstance(this);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.bringToFront();
		
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		gridView = findViewById(R.id.grdView);
        menuItems = new ArrayList<Summary>();
        // The adapter is built over this same list object, so the grid shows whatever menuItems
        // holds.
        menuAdapter = new MenuAdapter(menuItems);
        gridView.setAdapter(menuAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                Summary item = (Summary) parent.getItemAtPosition(position);
                // code selects the action. Types 0, 1 and 5 open an item of that type, 2 opens
                // history, 3 and 4 only show a "no data" toast, and any other value does nothing.
                int type = item.code;

                switch (type) {
                    case 0:
                    case 1:
                        runOnUiThread(new OpenItemRunnable(MainActivity.this, type));
                        break;

                    case 2:
                        runOnUiThread(new OpenHistoryRunnable(MainActivity.this));
                        break;

                    case 3:
                    case 4:
                       AppUtils.showToast(MainActivity.this.activity, R.string.tlpmerchant_msg_no_data_available_now, Toast.LENGTH_SHORT);
                        break;

                    case 5:
                        runOnUiThread(new OpenItemRunnable(MainActivity.this, type));
                        break;

                }
            }
        });

        SyncHelper.SyncCallback callback;

        if (!session.isDataSynced()) {
            callback = new SyncHelper.SyncCallback() {
                public void onError(Exception e) {
                    AppUtils.handleApiError(context, e);
                }

                public void onDone() { }

                public void onComplete() {
                    runOnUiThread(new LoadMenuRunnable(MainActivity.this));
                }
            };

            // Here the menu is loaded only from onComplete, so the grid is filled once this sync
            // completes.
            SyncHelper.synchronize(activity, true, callback);

        } else {
            callback = new SyncHelper.SyncCallback() {
                public void onError(Exception e) {
                    // Errors that are not a CodedException are dropped without notice, and so are
                    // coded ones that ErrorCode.fromCode maps to null.
                    if (e instanceof CodedException) {
                        int code = ((CodedException) e).errorCode;

                        ErrorCode errCode = ErrorCode.fromCode(code);

                        if (errCode != null) {
                            AppUtils.handleApiError(context, e);
                        }
                    }
                }

                public void onDone() { }

                public void onComplete() { }
            };

            SyncHelper.synchronize(activity, false, callback);

            // Queued right after the sync is started, without waiting for any of its callbacks.
            runOnUiThread(new LoadMenuRunnable(this));
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		int id = item.getItemId();
		
		switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_profile:
                startActivity(new Intent(context, ProfileActivity.class));
                return true;
            case R.id.action_history:
                startActivity(new Intent(context, TransHistoryActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(context, UserSettingsPreferenceActivity.class));
                return true;
            case R.id.action_logout:
                // The listener is handed to the confirmation dialog, so nothing happens here
                // beyond showing the dialog.
                LogoutListener callback = new LogoutListener(this);

                AppUtils.showConfirmationDialog(context, getString(R.string.tlpmerchant_msg_sure_to_logout), callback);
                return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Grid adapter over the activity's list. It inflates grd_main cells itself in getView, so the
	 * layout id 0 given to ArrayAdapter is never used for inflation.
	 */
	public class MenuAdapter 
		extends ArrayAdapter<Summary> {
		
		public ArrayList<Summary> items;
		public LayoutInflater inflater;

		public MenuAdapter(ArrayList<Summary> items) {
			super(context, 0, items);			
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MenuItemHolder itemHolder;
			
			// A new cell gets a MenuItemHolder stored as its tag, and a recycled cell reuses it,
			// which avoids repeating the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grd_main, parent, false);
				itemHolder = new MenuItemHolder(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (MenuItemHolder) convertView.getTag();
			}
			
			// For a position past the end of the list, the view is returned as freshly inflated or
			// as it was last bound.
			if (items != null && items.size() > position) {
				
				Summary item = items.get(position);
				itemHolder.title.setText(item.text);
				// iconResId holds a drawable resource id.
				itemHolder.icon.setImageResource(item.iconResId);			
			}
			return convertView;
		}

		public class MenuItemHolder {

            public SquareImageView icon;
            public TextView title;

			public MenuItemHolder(View view) {

                icon = view.findViewById(R.id.imgAppMenuItem);
                title = view.findViewById(R.id.txtAppMenuItemName);
			}
		}
	}
}
