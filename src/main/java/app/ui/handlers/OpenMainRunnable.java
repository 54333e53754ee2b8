package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

/**
 * Opens the main screen after a login and closes the login screen, so it does not stay behind the
 * main screen (on auto-login it has no content at all).
 */
public class OpenMainRunnable implements Runnable {

  private final LoginActivity loginActivity;

  public OpenMainRunnable(LoginActivity loginActivity) {
    this.loginActivity = loginActivity;
  }

  @Override
  public void run() {
    if (!loginActivity.isFinishing()) {
      Intent mainActivityIntent = new Intent(loginActivity, MainActivity.class);
      loginActivity.startActivity(mainActivityIntent);
      loginActivity.finish();
    }
  }
}
