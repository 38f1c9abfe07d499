package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tutorial: a pager of {@link TutorialPageFragment} pages. The button moves on page by page,
 * and on the last page opens the AR view and closes the tutorial.
 */
public class SpiegaActivity extends Activity {

    private static final int NUM_PAGES = 4;

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spiega);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new TutorialPagerAdapter());

        findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages run from 0 to NUM_PAGES - 1. The press on page 3 opens the AR view instead
                // of paging.
                if (mPager.getCurrentItem() < NUM_PAGES - 1) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                } else {
                    startActivity(new Intent(SpiegaActivity.this, GeoArActivity.class));
                    // Finishing here means back from the AR view does not return to the tutorial.
                    finish();
                }
            }
        });
    }

    /**
     * Pages the tutorial's fragments, which are framework fragments, in and out of the pager.
     */
    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = TutorialPageFragment.create(position);
            // The commit runs synchronously so the page's view already exists when the pager
            // matches children to pages. A deferred commit would leave getView() null at that
            // point.
            getFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed synchronously, like the add, so a page scrolled back in is not added while
            // its old fragment is still attached.
            getFragmentManager().beginTransaction().remove((Fragment) object).commitNow();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A fragment whose view is not created yet matches no child.
            return ((Fragment) object).getView() == view;
        }
    }
}
