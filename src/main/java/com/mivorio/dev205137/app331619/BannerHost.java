/*
 * Declares an interface with no methods or constants.
 */
package com.mivorio.dev205137.app331619;

public interface BannerHost {
}
