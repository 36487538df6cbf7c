// Stands in for the pulltorefresh library (com.handmark.pulltorefresh.library), which no registry
// serves: the labels the pull header shows while pulling, once pulled far enough, and while refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
