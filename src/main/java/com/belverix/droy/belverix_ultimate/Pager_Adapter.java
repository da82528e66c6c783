/*
 * Supplies the main ViewPager's pages: position 0 creates Skills and 1 creates Celebrations, while
 * the page count comes from the constructor.
 */
package com.belverix.droy.belverix_ultimate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Pager_Adapter extends FragmentPagerAdapter {

    private int totalpages_pa;

    public Pager_Adapter(FragmentManager fm, int totalpages_paTemp) {
        super(fm);
        totalpages_pa = totalpages_paTemp;
    }

    @Override
    public int getCount() {
        return totalpages_pa;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0:
                return new Skills();

            case 1:
                return new Celebrations();

            // ViewPager only asks for positions below getCount(), so this case is reached only
            // when the constructor count exceeds two.
            default:
                return null;
        }
    }
}
