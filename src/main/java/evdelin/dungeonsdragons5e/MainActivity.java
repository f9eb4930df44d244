/*
 * Starts the app by creating and opening two databases. It then measures the shorter screen side
 * in dp to choose how many pager pages to show, and attaches a ViewPager whose adapter builds each
 * page fragment once and caches it in static fields. Toolbar menu items and the back key move the
 * pager between pages, and most moves are gated on CustomViewPager.AllowSwipe. Menu targets map to
 * different page indexes depending on which page count was chosen. An interstitial ad is requested
 * at start and again after each close, and closing it also calls MainFragment.loadChar. nPages
 * must be set before the adapter is attached, because getCount reads it.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The main activity with the top navigation and each tab.
 *
 */

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "DATABASES";
    public static int AppState;
    private ArrayAdapter<String> mAdapter;
    private ListView mDrawerList;
    /**
     * Most recently created or returned page fragment. It is set by getItem, FragmentWounds and
     * onCreate, so it does not always match the page on screen.
     */
    public static Fragment fCurrent;
    /**
     * One cached instance per page. getItem creates each one only when its field is still null.
     */
    public static Fragment frgCC;
    public static Fragment frgInventory;
    public static Fragment frgSpells;
    public static Fragment frgSkills;
    public static Fragment frgApp;
    public static Fragment frgWounds;
    public static Fragment frgStats;
    public static Fragment frgStore;
    public static Fragment frgEquipment;
    public static Fragment frgMain;
    public static Fragment frgbck;
    /**
     * Last position passed to getItem. The pager also asks for neighbouring pages ahead of time,
     * so this can differ from the visible page.
     */
    public static int nSwipePosition;
    /**
     * Shorter screen side in dp, rounded down, computed in onCreate.
     */
    public static int nDP=0;
    /**
     * Page count returned by getCount. It starts at 10 and is replaced in onCreate from the
     * screen-size bands.
     */
    public static int nPages=10;
    /**
     * Page counts for each screen band. The menu handler compares nPages with these to learn which
     * layout is active. All four values differ, so each comparison picks exactly one band.
     */
    public int nSmall=10;
    public int n600=5;
    public int n800=4;
    public int n1000=3;
    public static InterstitialAd mInterstitialAd;
    public static Context context;

    /** view pager on top of activity window to swipe fragments */
    public static ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Each database is created, opened and then closed again before the UI is built. An
        // IOException from creation stops the app with an Error. An SQLException from opening is
        // only printed, and startup continues.
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        context = this;
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            myDbHelper.openDataBase();
        }catch(SQLException sqle){
            // The caught exception is rethrown into an inner catch that only prints it.
            try {
                throw sqle;
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        myDbHelper.close();

        // Same create, open and close sequence for the character database, with log lines around
        // creation.
        CharacterDatabase myDbChar= new CharacterDatabase(this);
        Log.e("****","....starting....");
        try {
            Log.e("****", "....trying....");
            myDbChar.createDataBase();
        } catch (IOException ioe) {
            Log.e("ERROR","Unable to create database");
            throw new Error("Unable to create database");
        }

        try {
            myDbChar.openDataBase();
        }catch(SQLException sqle){
            try {
                throw sqle;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        myDbChar.close();

		// The layout is set only after both databases exist, so the fragments built by the pager
		// can read them.
		setContentView(R.layout.activity_main);

        // Initial value only; this MainFragment is not added to any container here.
        fCurrent= new MainFragment();

        //Pulls size of current screen for later use in assigning content
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp. For example, a 1080 by 1920 screen at density 3 is
        // 360 by 640 dp.
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;
        float dp;

        // Taking the shorter side makes the result the same in portrait and landscape.
        if(dpHeight<=dpWidth){
            dp=dpHeight;
        }else{
            dp=dpWidth;
        }
        nDP=(int)dp;

        Log.e("nDP","*****************************************************   "+Integer.toString(nDP)+" *****************************");

        // Bands: 600 to 799 dp gives 5 pages, 800 to 899 gives 4, 1000 and up gives 3, and
        // everything else gives 10. The 360 dp example takes 10, and a value from 900 to 999 also
        // takes 10.
        if (nDP >=600 && nDP <800 ){
            nPages=n600;
        }else if (nDP>=800 && nDP < 900){
            nPages=n800;
        }else if(nDP>=1000){
            nPages=n1000;
        }else{
            nPages=nSmall;
        }

        mPager = (ViewPager) findViewById(R.id.container);
        mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // An offscreen limit equal to the page count keeps every page's fragment alive once
        // created, so static view references in those fragments are not torn down during swipes.
        mPager.setOffscreenPageLimit(nPages);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The first request is made before the listener is attached. The listener then loads the
        // next ad after each close and reloads the character through MainFragment.loadChar.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                requestNewInterstitial();
                MainFragment.loadChar();
            }
        });
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	
	SectionsPagerAdapter mPagerAdapter;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Maps pager positions to page fragments. When nPages is below 10, only the first nPages
     * positions are ever requested.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
	    
	    public SectionsPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment yet for a position. The
            // static caches therefore survive, and fCurrent follows the last page created rather
            // than the one shown.
            Fragment frg = null;
            nSwipePosition = position;
            Log.e(null, " ****** Position = " + Integer.toString(position) + " ******");
            notifyDataSetChanged();
            switch (position) {
                case 0:
                    if (frgMain == null) {
                        frg = new RootFragment();
                        frgMain = frg;
                    }
                    frg = new RootFragment();
                    break;
                case 1:
                    // Positions 1 to 9 all follow this pattern: create the fragment only if its
                    // static slot is empty, so one made earlier, such as by
                    // FragmentWounds.newInstance, is reused, then mark it current.
                    if (frgStats == null) {
                        frgStats = new FragmentStats();
                    }
                    fCurrent = frgStats;
                    frg = frgStats;
                    break;
                case 2:
                    if (frgSkills == null) {
                        frgSkills = new FragmentSkills();
                    }
                    fCurrent = frgSkills;
                    frg = frgSkills;
                    break;
                case 3:
                    if (frgWounds == null) {
                        frgWounds = new FragmentWounds();
                    }
                    fCurrent = frgWounds;
                    frg = frgWounds;
                    break;
                case 4:
                    if (frgEquipment == null) {
                        frgEquipment = new FragmentEquipment();
                    }
                    fCurrent = frgEquipment;
                    frg = frgEquipment;
                    break;
                case 5:
                    if (frgInventory == null) {
                        frgInventory = new FragmentInventory();
                    }
                    fCurrent = frgInventory;
                    frg = frgInventory;
                    break;
                case 6:
                    if (frgStore == null) {
                        frgStore = new FragmentStore();
                    }
                    fCurrent = frgStore;
                    frg = frgStore;
                    break;
                case 7:
                    if (frgSpells == null) {
                        frgSpells = new FragmentSpells();
                    }
                    fCurrent = frgSpells;
                    frg = frgSpells;
                    break;
                case 8:
                    if (frgbck == null) {
                        frgbck = new FragmentBackground();
                    }
                    fCurrent = frgbck;
                    frg = frgbck;
                    break;
                case 9:
                    if (frgApp == null) {
                        frgApp = new FragmentAppear();
                    }
                    fCurrent = frgApp;
                    frg = frgApp;
                    break;
            }
            return frg;
	    }

	    @Override
	    public int getCount() {
	        // Uses the nPages value fixed in onCreate. A later change to nPages is not announced
	        // to the pager.
	        return nPages;
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        // Only positions 0 to 2 have titles; every other position returns null.
	        String sPageTitle=null;
	        switch (position) {
	        case 0:
	            sPageTitle="SECTION 1";
	            break;
	        case 1:
	            sPageTitle="SECTION 2";
	            break;
	        case 2:
	            sPageTitle="SECTION 3";
	            break;
	        }
	        return sPageTitle;
	    }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Current page index, used by the relative left and right moves and by the load action.
        int nPagerNum = mPager.getCurrentItem();
        Log.e("mpager",Integer.toString(nPagerNum));
        int id = item.getItemId();

        // When swiping is allowed, or the pager is past page 0, load simply returns to page 0.
        // Otherwise the pager is already on page 0 with swiping locked, so the root frame is
        // replaced by a fresh MainFragment that goes on the back stack.
        if(id == R.id.action_load){
            if (CustomViewPager.AllowSwipe == true) {
                    MainActivity.mPager.setCurrentItem(0);
            }else if (nPagerNum >=1) {
                mPager.setCurrentItem(0);
            }else{
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Reset before the new MainFragment is created.
                MainFragment.nPreventDouble=0;
                ft.replace(R.id.root_frame, new MainFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
            return true;

        }else if(id == R.id.action_left) {
            // Left never goes below page 0 and does nothing while swiping is locked.
            if (CustomViewPager.AllowSwipe == true && nPagerNum>=1) {
                mPager.setCurrentItem(nPagerNum-1);
            }
            return true;
        }else if(id == R.id.action_right) {
            if (CustomViewPager.AllowSwipe == true && nPagerNum< nPages) {
                mPager.setCurrentItem(nPagerNum+1);
            }
            return true;
        }else if(id == R.id.action_stats) {
            // Stats is page 1 in every band.
            if (CustomViewPager.AllowSwipe == true) {
                MainActivity.mPager.setCurrentItem(1);
            }
            return true;
        }else if(id == R.id.action_skills) {
            if (CustomViewPager.AllowSwipe == true) {
                // The remaining targets choose an index per band. In the 10-page else branch, the
                // index equals the position of that fragment in getItem.
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(1);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(2);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(1);
                } else {
                    MainActivity.mPager.setCurrentItem(2);
                }
            }
            return true;
        }else if(id == R.id.action_combat) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(2);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(1);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(1);
                } else {
                    MainActivity.mPager.setCurrentItem(3);
                }
            }
            return true;
        }else if(id == R.id.action_equipment) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(3);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(3);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(2);
                } else {
                    MainActivity.mPager.setCurrentItem(4);
                }
            }
            return true;
        }else if(id == R.id.action_inventory) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(3);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(2);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(2);
                } else {
                    MainActivity.mPager.setCurrentItem(5);
                }
            }
            return true;
        }else if(id == R.id.action_shop) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(4);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(3);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(2);
                } else {
                    MainActivity.mPager.setCurrentItem(6);
                }
            }
            return true;
        }else if(id == R.id.action_spells) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(2);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(2);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(1);
                } else {
                    MainActivity.mPager.setCurrentItem(7);
                }
            }
            return true;
        }else if(id == R.id.action_back) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(4);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(2);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(1);
                } else {
                    MainActivity.mPager.setCurrentItem(8);
                }
            }
            return true;
        }else if(id == R.id.action_appear) {
            if (CustomViewPager.AllowSwipe == true) {
                if (nPages == n600) {
                    MainActivity.mPager.setCurrentItem(3);
                }else if (nPages == n800) {
                    MainActivity.mPager.setCurrentItem(3);
                } else if(nPages==n1000){
                    MainActivity.mPager.setCurrentItem(2);
                } else {
                    MainActivity.mPager.setCurrentItem(9);
                }
            }
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page left, stopping at 0, while swiping is allowed, and jumps to page 0
        // when it is locked. super is never called, so back neither closes the activity nor pops
        // the fragment back stack.
        if (CustomViewPager.AllowSwipe==true) {
            int nPagePos= mPager.getCurrentItem();
            int nNew = nPagePos-1;
            if (nNew<=0){
                nNew=0;
            }
            mPager.setCurrentItem(nNew);
        } else {
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Builds a request and starts loading the next interstitial. It is called once from onCreate
     * and again after every ad is closed.
     */
    private void requestNewInterstitial() {
        Log.e(" mInterstitialAd", "Requested Ad.");
            AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")  // An example TestDevice device ID.
                .build();
            mInterstitialAd.loadAd(adRequest);

    }
}
