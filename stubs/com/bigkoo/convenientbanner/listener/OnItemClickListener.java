// Stand-in for ConvenientBanner (not served by any registry here): hears a tap on a page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
