package com.calrelix.nmefc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.adapter.TabsAdapter;
import com.calrelix.nmefc.activity.citytravel.CityTravelSwitchFragment;
import com.calrelix.nmefc.activity.disaster.DisasterSwitchFragment;
import com.calrelix.nmefc.activity.fishing.FishingSwitchFragment;
import com.calrelix.nmefc.activity.matineenv.MatineenvSwitchFragment;
import com.calrelix.nmefc.activity.metewarn.MeteSwitchFragment;
import com.calrelix.nmefc.activity.realtimescene.RealTimeSceneActivity;
import com.calrelix.nmefc.activity.route.RouteSwitchFragment;
import com.calrelix.nmefc.activity.setup.Setinterface;
import com.calrelix.nmefc.util.BitmapUtils;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;
import com.calrelix.support.helppager.HelpAnimationFinishListener;
import com.calrelix.support.helppager.HelpPager;

/**
 * The main screen: a pager of the six forecast sections under a strip of their names. The city and
 * travel section sits at MyApp.getCityTravelIndex(), the index its push notices carry. The extras
 * index, index_tab and index_name (from the splash screen, as a push notice gives them) open that
 * section at that tab and item.
 */
public class HomeActivity extends ActionBarActivity implements TabsAdapter.TableChangedCallback {

    /**
     * Set while the home screen exists. Takes the pushes of the app in front (10001 citycode,
     * 10002 beachcode, 10003 resortcode, 10004 tyhpooncode), a failed request (10010) and a
     * failed login (10012).
     */
    public static Handler handler;

    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private HelpPager mHelpPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabsAdapter = new TabsAdapter(this, tabs, mViewPager);
        mTabsAdapter.setUpdateActionBar(true);
        mTabsAdapter.setOnTableSelectedListener(this);

        // The city and travel section goes where MyApp.getCityTravelIndex() says: page 3, after
        // meteorology, in the pro build; page 2, before it, otherwise.
        boolean pro = MyApp.isProVersion();
        addSection(MatineenvSwitchFragment.class, R.string.home_matineenv);
        addSection(DisasterSwitchFragment.class, R.string.home_disaster);
        if (pro) {
            addSection(MeteSwitchFragment.class, R.string.home_mete);
        }
        addSection(CityTravelSwitchFragment.class, R.string.home_citytravel);
        if (!pro) {
            addSection(MeteSwitchFragment.class, R.string.home_mete);
        }
        addSection(RouteSwitchFragment.class, R.string.home_route);
        addSection(FishingSwitchFragment.class, R.string.home_fishing);
        mTabsAdapter.commit();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
        openIntent(getIntent());

        // The first section's help waits until the pager has made its page.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mTabsAdapter.getTabByIndex(mViewPager.getCurrentItem()).fragment != null) {
                    mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showHelp(mViewPager.getCurrentItem());
                }
            }
        });
    }

    private void addSection(Class<?> clss, int titleRes) {
        mTabsAdapter.addTab(clss.getSimpleName(), getString(titleRes), -1, clss, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openIntent(intent);
    }

    private void openIntent(Intent intent) {
        String index = intent.getStringExtra("index");
        if (!TextUtils.isEmpty(index)) {
            openSection(Integer.parseInt(index), intent.getStringExtra("index_tab"),
                    intent.getStringExtra("index_name"));
        }
    }

    /**
     * Shows the section at index with its tab and item. A section not made yet gets them as its
     * args "tab" and "code"; one that exists is told through setIntent, which also refreshes it.
     */
    private void openSection(int index, String tab, String name) {
        TabInfo info = mTabsAdapter.getTabByIndex(index);
        boolean existed = info.fragment != null;
        if (!existed) {
            Bundle args = new Bundle();
            args.putString("tab", tab);
            args.putString("code", name);
            info.args = args;
        }
        mViewPager.setCurrentItem(index, false);
        if (existed) {
            ((BaseSpinnerFragment) info.fragment).setIntent(tab, name);
        } else if (info.fragment != null) {
            // Made by the pager just now (it is made later when the pager is not laid out yet).
            ((OnPageCallbacks) info.fragment).updateActionBar();
        }
    }

    private void onMessage(Message msg) {
        switch (msg.what) {
            // A push while the app is in front shows its item as the push's notice would open it.
            case 10001:
                openSection(Integer.parseInt(MyApp.getCityTravelIndex()), CityTravelSwitchFragment.TYPE_CITY,
                        msg.getData().getString("citycode"));
                break;
            case 10002:
                openSection(Integer.parseInt(MyApp.getCityTravelIndex()), CityTravelSwitchFragment.TYPE_BEACH,
                        msg.getData().getString("beachcode"));
                break;
            case 10003:
                openSection(Integer.parseInt(MyApp.getCityTravelIndex()), CityTravelSwitchFragment.TYPE_RESORT,
                        msg.getData().getString("resortcode"));
                break;
            case 10004:
                // Only the pro build has the typhoon tab.
                if (MyApp.isProVersion()) {
                    openSection(2, MeteSwitchFragment.TAG_TYPHOON, msg.getData().getString("tyhpooncode"));
                }
                break;
            case 10010:
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                MyApp.setRefreshActionButtonState(false);
                break;
            case 10012:
                Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onTableSelected(int index) {
        showHelp(index);
    }

    /**
     * Shows a section's help over the screen until the user has gone through it once.
     */
    private void showHelp(int index) {
        TabInfo info = mTabsAdapter.getTabByIndex(index);
        final SharedPreferences prefs = getSharedPreferences("help", MODE_PRIVATE);
        final String key = info.tag;
        if (!(info.fragment instanceof BaseSpinnerFragment) || prefs.getBoolean(key, false)
                || (mHelpPager != null && mHelpPager.getParent() != null)) {
            return;
        }
        mHelpPager = new HelpPager(this, ((BaseSpinnerFragment) info.fragment).getHelpPagerDetails());
        mHelpPager.setHelpAnimationFinishListener(new HelpAnimationFinishListener() {
            @Override
            public void onHelpAnimationFinish() {
                prefs.edit().putBoolean(key, true).apply();
            }
        });
        mHelpPager.show(this);
    }

    private Fragment currentSection() {
        return mTabsAdapter.getTabByIndex(mViewPager.getCurrentItem()).fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MyApp.mOptionsMenu = menu.findItem(R.id.action_refresh);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment section = currentSection();
        switch (item.getItemId()) {
            case android.R.id.home:
                // The section's icon opens the scene photos, tagged with this section and tab.
                RealTimeSceneActivity.startUploadRealTimeSceneActivity(this, section.getClass().getSimpleName(),
                        ((BaseSpinnerFragment) section).getCurrentTabTag());
                return true;
            case R.id.action_refresh:
                if (NetworkUitls.noNetworkTips(this)) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                } else {
                    ((OnMenuCallbacks) section).onRefresh();
                }
                return true;
            case R.id.action_share:
                ((OnMenuCallbacks) section).onShare();
                return true;
            case R.id.action_setup:
                startActivity(new Intent(this, Setinterface.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shares a screenshot with the text, or with the general share text when it is null.
     */
    public void onShare(String text) {
        BitmapUtils.GetandSaveCurrentImage(this, "");
        BitmapUtils.shareMsg(this, "HomeActivity", getString(R.string.forecast),
                text == null ? getString(R.string.on_share) : text, "/Screen_1.png");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        MyApp.mOptionsMenu = null;
        if (MyApp.mContext == this) MyApp.mContext = null;
    }
}
