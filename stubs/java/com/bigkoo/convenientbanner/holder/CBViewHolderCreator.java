package com.bigkoo.convenientbanner.holder;

// Stand-in for ConvenientBanner's CBViewHolderCreator: returns a new Holder for each page.
public interface CBViewHolderCreator {

    Object createHolder();
}
