// Stand-in for RollViewPager (com.jude.rollviewpager), which no registry serves: called when a page of a RollPagerView is tapped.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
