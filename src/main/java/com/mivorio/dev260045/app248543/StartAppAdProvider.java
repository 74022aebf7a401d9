package com.mivorio.dev260045.app248543;

/**
 * An ad network that UserBannerChooser declares but never creates: no getter builds one, so
 * startAll, pauseAll and destroyAll skip it.
 */
abstract class StartAppAdProvider extends BannerHelper {
}
