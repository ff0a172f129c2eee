// Stand-in for ConvenientBanner (not served by any registry here): makes a page holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
