package app.ui.handlers;

import com.quadatro.vivamerchant.activities.MainActivity;

import app.actions.LogoutRunnable;
import app.actions.ViewLifecycle;

/**
 * The main menu's logout confirmation. OK logs out and returns to the login screen; Cancel keeps
 * the session.
 */
public class LogoutListener implements ViewLifecycle {

  private final MainActivity mainActivity;

  public LogoutListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onStart() {
    mainActivity.runOnUiThread(new LogoutRunnable(mainActivity.context, mainActivity));
  }

  @Override
  public void onStop() {
    // Cancel: the dialog closes and the session stays
  }
}
