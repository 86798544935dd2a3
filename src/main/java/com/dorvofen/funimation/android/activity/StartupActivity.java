package com.dorvofen.funimation.android.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.views.RetireCountdownView;
import com.dorvofen.libs.util.helpers.FunimationCrossPromoIntent;
import com.dorvofen.libs.util.helpers.Log;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.phuncore.configmanager.ConfigManagerListener;
import com.dorvofen.phunpromo.CrossPromoConfig;

/**
 * The launcher: the home screen with the countdown banner.
 */
public class StartupActivity extends FunimationActivity implements ConfigManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        ((RetireCountdownView) findViewById(R.id.retireCountdown)).update();
        ConfigManager.register(this, true);
    }

    /** The remote configuration is loaded: home goes on, with the update prompt when asked. */
    @Override
    public void configDidFinishLoading(boolean requiresUpgrade) {
        if (requiresUpgrade) {
            ConfigManager.getConfigManager().showUpgradeAlert();
        }
    }

    @Override
    public void configLoadFailed() {
        ConfigManager.getConfigManager().showNoNetworkAlert(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_info, Menu.NONE, R.string.menu_info);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_info) {
            openInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The cross-promo screens: Info, Settings and More Apps, starting on Info. */
    private void openInfo() {
        try {
            CrossPromoConfig config = new CrossPromoConfig();
            config.showMenu(CrossPromoConfig.Menu.INFO, CrossPromoConfig.Menu.SETTINGS, CrossPromoConfig.Menu.MOREAPPS);
            config.showStartingScreen(CrossPromoConfig.StartingScreen.INFO, true);
            startActivity(new FunimationCrossPromoIntent(this, config));
        } catch (Exception e) {
            Log.e("StartupActivity", "Cannot open the info screens", e);
        }
    }
}
