// Stands in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner.holder), a
// library that no registry serves.
package com.bigkoo.convenientbanner.holder;

/** Makes a new holder for each banner page. */
public interface CBViewHolderCreator {

    Holder createHolder();
}
