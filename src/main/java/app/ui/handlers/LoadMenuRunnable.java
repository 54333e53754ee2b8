/*
 * Rebuilds the main screen's menu list: it empties menuItems, appends six entries coded 0 to 5,
 * each with an icon and a label string, then tells menuAdapter to redraw. The list and adapter
 * belong to MainActivity and are only changed here, in place.
 */
package app.ui.handlers;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.MainActivity;

import app.models.Summary;
import ui.util.UiHelpers;

/**
 * Fills the main menu grid. code is the item type MainActivity acts on: 0 card services,
 * 1 sales, 2 history, 3 bill payment and 4 financial (no data yet), 5 reports.
 */
public class LoadMenuRunnable implements Runnable {

  private final MainActivity mainActivity;

  public LoadMenuRunnable(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    // A finishing screen is left untouched, so no list is built for a view about to close.
    if (mainActivity.isFinishing()) {
      return;
    }
    // Cleared first, so running this again yields six entries, not twelve.
    mainActivity.menuItems.clear();

    Summary item = new Summary();
    item.code = 0;
    item.iconResId = R.drawable.ic_card_services;
    item.text = mainActivity.getString(R.string.tlpmerchant_menu_card_services);
    // The next entry's fields are written into whatever object addItem returns.
    item = UiHelpers.addItem(mainActivity.menuItems, item);

    item.code = 1;
    item.iconResId = R.drawable.ic_sales;
    item.text = mainActivity.getString(R.string.tlpmerchant_menu_sales);
    item = UiHelpers.addItem(mainActivity.menuItems, item);

    item.code = 2;
    item.iconResId = R.drawable.ic_history;
    item.text = mainActivity.getString(R.string.tlpmerchant_menu_history);
    item = UiHelpers.addItem(mainActivity.menuItems, item);

    item.code = 3;
    item.iconResId = R.drawable.ic_bill_payment;
    item.text = mainActivity.getString(R.string.tlpmerchant_menu_bill_payment);
    item = UiHelpers.addItem(mainActivity.menuItems, item);

    item.code = 4;
    item.iconResId = R.drawable.ic_financial;
    item.text = mainActivity.getString(R.string.tlpmerchant_menu_financial);
    item = UiHelpers.addItem(mainActivity.menuItems, item);

    item.code = 5;
    item.iconResId = R.drawable.ic_reports;
    item.text = mainActivity.getString(R.string.tlpmerchant_menu_reports);
    // Last entry, so the returned object is not kept.
    UiHelpers.addItem(mainActivity.menuItems, item);

    // One redraw after all six are added, rather than one per entry.
    mainActivity.menuAdapter.notifyDataSetChanged();
  }
}
