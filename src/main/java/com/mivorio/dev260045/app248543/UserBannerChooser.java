/*
 * Chooses which banner ad network fills a slot and holds the ad provider objects in static fields.
 * chooseNetwork splits 100 points among the networks its switches enable, turns the shares into
 * running cut-offs and picks a helper with a random roll below 100. bind then walks a fixed index
 * sequence to pick a replacement helper and hands it the matching view. All state is static, so
 * every instance shares the shares, cut-offs, fallback position and providers. startAll, pauseAll
 * and destroyAll forward onStart, onStop and onDestroy to whichever providers are non-null.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.View;

import java.util.Random;

public final class UserBannerChooser implements ActivityViewCallback {
    private static final String TAG = "UserBannerChooser";
    /**
     * These are compile-time switches: mAdsEnabled gates all of chooseNetwork, and of the
     * per-network ones only Facebook, LeadBolt and Airpush are read, with the LeadBolt switch also
     * gating LeadBolt's share, cut-off and fallback slot.
     */
    private static final boolean mAdsEnabled = true;
    private static final boolean mAdIQuityEnabled = false;
    private static final boolean mAdMobEnabled = false;
    private static final boolean mAdZerkEnabled = false;
    private static final boolean mAirpushEnabled = true;
    private static final boolean mAirpush360Enabled = false;
    private static final boolean mAmazonEnabled = false;
    private static final boolean mAppLovinEnabled = false;
    private static final boolean mFacebookEnabled = true;
    private static final boolean mIsMivorioAd = false;
    private static final boolean mJavascriptAdEnabled = false;
    private static final boolean mLeadBoltEnabled = false;
    private static final boolean mMillennialMediaEnabled = false;
    private static final boolean mMobPartnerEnabled = false;
    private static final boolean mSamsungAdHubEnabled = false;
    private static final boolean mStartAppEnabled = false;
    private static final boolean mStaticAdEnabled = false;
    /**
     * Each network's share of the 100-point roll. A value of -1 means not yet assigned, and
     * chooseNetwork overwrites the Facebook, Airpush and, if enabled, LeadBolt shares whenever
     * their sum is not 100.
     */
    private static int mAdMobPercentage = -1;
    private static int mFacebookPercentage = -1;
    private static int mMillennialMediaPercentage = -1;
    private static int mMobPartnerPercentage = -1;
    private static int mAdZerkPercentage = -1;
    private static int mJavascriptAdPercentage = -1;
    private static int mStaticAdPercentage = -1;
    private static int mLeadBoltPercentage = -1;
    private static int mAdIQuityPercentage = -1;
    private static int mAmazonPercentage = -1;
    private static int mSamsungAdHubPercentage = -1;
    private static int mAppLovinPercentage = -1;
    private static int mStartAppPercentage = -1;
    private static int mAirpushPercentage = -1;
    private static int mAirpush360Percentage = -1;
    /**
     * Each network's exclusive upper bound within 0..99, built as running sums in the order
     * Facebook, LeadBolt, Airpush. A value of -1 means unset, and no roll is ever below it.
     */
    private static int mAdMobCutOff = -1;
    private static int mFacebookCutOff = -1;
    private static int mMillennialMediaCutOff = -1;
    private static int mMobPartnerCutOff = -1;
    private static int mAdZerkCutOff = -1;
    private static int mJavascriptAdCutOff = -1;
    private static int mLeadBoltCutOff = -1;
    private static int mAdIQuityCutOff = -1;
    private static int mAmazonCutOff = -1;
    private static int mSamsungAdHubCutOff = -1;
    private static int mAppLovinCutOff = -1;
    private static int mStartAppCutOff = -1;
    private static int mAirpushCutOff = -1;
    private static int mAirpush360CutOff = -1;
    private static int mStaticAdCutOff = -1;
    /**
     * Guards the cut-off computation in chooseNetwork, and setActive puts it back to false when
     * the active state changes.
     */
    private static boolean cutOffsInitialized = false;
    private static boolean isActive = false;
    /**
     * Position reached in bind's fallback sequence. chooseNetwork sets it to 0 after picking a
     * helper, and reset does the same.
     */
    private static int currentFallbackIndex = 0;
    private static final int MAX_FALLBACK_INDEX;
    /**
     * Provider instances shared by every chooser. The Facebook, LeadBolt and Airpush ones are
     * created on first use by their get...Network methods, and the lifecycle methods skip any
     * field that is still null.
     */
    private static BannerAdProvider bannerAdProvider;
    private static FacebookBannerAd facebookBannerAd;
    private static InterstitialAdProvider interstitialAdProvider;
    private static NativeAdProvider nativeAdProvider;
    private static PopupAdProvider popupAdProvider;
    private static VideoAdProvider videoAdProvider;
    private static LeadBoltAdProvider leadBoltAdProvider;
    private static StartAppAdProvider startAppAdProvider;
    private static MobPartnerAdProvider mobPartnerAdProvider;
    private static AdZerkAdProvider adZerkAdProvider;
    private static BannerHelperBlank amazonAdProvider;
    private static AdMobAdProvider adMobAdProvider;
    private static AirpushAdProvider airpushAdProvider;
    private static MillennialAdProvider millennialAdProvider;
    private static JavascriptAdProvider javascriptAdProvider;

    /**
     * Returns a helper picked at random by share and wired to report to this chooser, or null when
     * ads are off or the roll lands at or past every cut-off.
     */
    public final BannerHelper chooseNetwork() {
        BannerHelper helper = null;

        if (mAdsEnabled) {
            // The roll is uniform in 0..99, so a slice N points wide catches N of the 100 possible
            // rolls.
            final int rand = new Random().nextInt(100);
            final int count = countNetworks();
            // Initialize ad percentages
            int total = 0;
            // On the first call the Facebook and Airpush shares are both -1, so total is -2 and
            // the split below runs.
            total += mFacebookPercentage;
            if (mLeadBoltEnabled) {
                total += mLeadBoltPercentage;
            }
            total += mAirpushPercentage;
            // Shares are recomputed only when they do not already sum to 100, and never with zero
            // counted networks, which also keeps the modulo and division below away from a zero
            // count.
            if (total != 100 && count > 0) {
                // With the shown switches count is 2, so remainder is 0 and portion is 50. With
                // three networks they would be 1 and 33.
                final int remainder = 100 % count;
                final int portion;
                if (count != 1) {
                    portion = 100 / count;
                } else {
                    portion = 100;
                }
                // The leftover points go to Facebook so that the shares still sum to 100, for
                // example 34, 33 and 33 for three networks.
                mFacebookPercentage = portion + remainder;
                if (mLeadBoltEnabled) {
                    mLeadBoltPercentage = portion;
                }
                mAirpushPercentage = portion;
            }
            // With shares of 50 and 50, Facebook's cut-off becomes 50 and Airpush's becomes 50 +
            // 50 = 100. LeadBolt is skipped while its switch is off.
            if (!cutOffsInitialized) {
                int offset = 0;
                mFacebookCutOff = mFacebookPercentage + offset;
                offset += mFacebookPercentage;
                if (mLeadBoltEnabled) {
                    mLeadBoltCutOff = mLeadBoltPercentage + offset;
                    offset += mLeadBoltPercentage;
                }
                mAirpushCutOff = mAirpushPercentage + offset;
            }
            // Pick the first network whose cut-off lies above the random roll
            if (rand < mFacebookCutOff) {
                // With cut-offs 50 and 100, rolls 0..49 pick Facebook and rolls 50..99 pick
                // Airpush. For example, rand 73 fails 73 < 50 and passes 73 < 100.
                helper = getFacebookNetwork();
            } else if (mLeadBoltEnabled && rand < mLeadBoltCutOff) {
                helper = getLeadBoltNetwork();
            } else if (rand < mAirpushCutOff) {
                helper = getAirpushNetwork();
            }
            if (helper != null) {
                // The chosen helper is marked visible and reports to this chooser, the same way
                // bind sets up its own picks.
                helper.listener = this;
                helper.hidden = false;
                // Setting the fallback position to 0 means the next bind starts its scan at index
                // 1.
                currentFallbackIndex = 0;
            }
        }
        return helper;
    }
    /**
     * Counts the networks whose switches are on. With the shown values it returns 2, for Facebook
     * and Airpush.
     */
    private static int countNetworks() {
        int count = 0;
        if (mFacebookEnabled) {
            count++;
        }
        if (mLeadBoltEnabled) {
            count++;
        }
        if (mAirpushEnabled) {
            count++;
        }
        return count;
    }
    /**
     * Creates the Facebook banner helper once and then returns that same instance on every call,
     * so chooseNetwork and bind share it.
     */
    private static BannerHelper getFacebookNetwork() {
        if (facebookBannerAd == null) {
            facebookBannerAd = new FacebookBannerAd("YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        }
        return facebookBannerAd;
    }
    private static BannerHelper getLeadBoltNetwork() {
        if (leadBoltAdProvider == null) {
            leadBoltAdProvider = new LeadBoltAdProvider();
        }
        return leadBoltAdProvider;
    }
    /**
     * Uses the same create-once pattern as the Facebook getter, here for the Airpush provider.
     */
    private static BannerHelper getAirpushNetwork() {
        if (airpushAdProvider == null) {
            airpushAdProvider = new AirpushAdProvider("YOUR_AIRPUSH_APP_ID");
        }
        return airpushAdProvider;
    }
    static {
        // Sets the upper end of bind's scan. countNetworks gives 2 here, so the value is 9, the
        // index of the last fallback slot. The switches it reads are compile-time constants, so
        // they are already set when this block runs.
        MAX_FALLBACK_INDEX = Math.max(countNetworks(), 9);
    }
    static void placeholder() {
    }

    /**
     * Rewinds the fallback sequence so that the next bind starts again from index 1.
     */
    @Override
    public final void reset() {
        currentFallbackIndex = 0;
    }

    /**
     * Picks the next fallback helper after the current position and, if one is found, lets it fill
     * the view located under parent. A null parent skips everything and leaves the position
     * unchanged.
     */
    @Override
    public final void bind(final Activity env, final View parent) {
        if (parent != null) {
            BannerHelper helper = null;

            // Only currentFallbackIndex advances, by one per call, while the loop variable moves
            // ahead locally. After a reset, calls one to three start at 1, 2 and 3 and all stop at
            // index 3 (Facebook). Calls four to nine reach index 9 (Airpush), and the tenth starts
            // at 10, skips the loop and yields no helper.
            for (int index = ++currentFallbackIndex; index <= MAX_FALLBACK_INDEX; index++) {
                // The slots are fixed: 3 is Facebook, 5 is LeadBolt when its switch is on, and 9
                // is Airpush. Any other index picks nothing, and the scan goes on.
                if (index == 3) {
                    helper = getFacebookNetwork();
                    break;
                } else if (mLeadBoltEnabled && index == 5) {
                    helper = getLeadBoltNetwork();
                    break;
                } else if (index == 9) {
                    helper = getAirpushNetwork();
                    break;
                }
            }
            if (helper != null) {
                helper.listener = this;
                helper.hidden = false;
            }
            if (helper != null) {
                // The helper's layout id and parent are passed to AdViewHelper.locate.
                // onBannerInflated runs only when that call returns a view.
                final int resourceId = helper.getLayoutId();
                final View subview = AdViewHelper.locate(parent, resourceId);
                if (subview != null) {
                    helper.onBannerInflated(env, subview);
                }
            }
        }
    }

    /**
     * Forwards onStart to each provider field that is non-null, in declaration order. Providers
     * that were never created are skipped.
     */
    static void startAll(final Activity appContext) {
        if (bannerAdProvider != null) {
            bannerAdProvider.onStart(appContext);
        }
        if (facebookBannerAd != null) {
            facebookBannerAd.onStart(appContext);
        }
        if (interstitialAdProvider != null) {
            interstitialAdProvider.onStart(appContext);
        }
        if (nativeAdProvider != null) {
            nativeAdProvider.onStart(appContext);
        }
        if (popupAdProvider != null) {
            popupAdProvider.onStart(appContext);
        }
        if (videoAdProvider != null) {
            videoAdProvider.onStart(appContext);
        }
        if (leadBoltAdProvider != null) {
            leadBoltAdProvider.onStart(appContext);
        }
        if (startAppAdProvider != null) {
            startAppAdProvider.onStart(appContext);
        }
        if (mobPartnerAdProvider != null) {
            mobPartnerAdProvider.onStart(appContext);
        }
        if (adZerkAdProvider != null) {
            adZerkAdProvider.onStart(appContext);
        }
        if (amazonAdProvider != null) {
            amazonAdProvider.onStart(appContext);
        }
        if (adMobAdProvider != null) {
            adMobAdProvider.onStart(appContext);
        }
        if (airpushAdProvider != null) {
            airpushAdProvider.onStart(appContext);
        }
        if (millennialAdProvider != null) {
            millennialAdProvider.onStart(appContext);
        }
        if (javascriptAdProvider != null) {
            javascriptAdProvider.onStart(appContext);
        }
    }

    /**
     * A change of active state clears the initialized flag and sets every cut-off to -1, so no
     * roll matches until chooseNetwork recomputes them, while the shares are kept. Passing the
     * current state leaves the cut-offs as they are.
     */
    static void setActive(final boolean isActive) {
        if (isActive != UserBannerChooser.isActive) {
            // Reset cut offs so that they do not persist
            cutOffsInitialized = false;
            mAdMobCutOff = -1;
            mFacebookCutOff = -1;
            mMillennialMediaCutOff = -1;
            mMobPartnerCutOff = -1;
            mAdZerkCutOff = -1;
            mJavascriptAdCutOff = -1;
            mLeadBoltCutOff = -1;
            mAdIQuityCutOff = -1;
            mAmazonCutOff = -1;
            mSamsungAdHubCutOff = -1;
            mAppLovinCutOff = -1;
            mStartAppCutOff = -1;
            mAirpushCutOff = -1;
            mAirpush360CutOff = -1;
            mStaticAdCutOff = -1;
        }
        UserBannerChooser.isActive = isActive;
    }
    /**
     * Forwards onStop to each non-null provider, in the same order as startAll.
     */
    static void pauseAll(final Activity appContext) {
        if (bannerAdProvider != null) {
            bannerAdProvider.onStop(appContext);
        }
        if (facebookBannerAd != null) {
            facebookBannerAd.onStop(appContext);
        }
        if (interstitialAdProvider != null) {
            interstitialAdProvider.onStop(appContext);
        }
        if (nativeAdProvider != null) {
            nativeAdProvider.onStop(appContext);
        }
        if (popupAdProvider != null) {
            popupAdProvider.onStop(appContext);
        }
        if (videoAdProvider != null) {
            videoAdProvider.onStop(appContext);
        }
        if (leadBoltAdProvider != null) {
            leadBoltAdProvider.onStop(appContext);
        }
        if (startAppAdProvider != null) {
            startAppAdProvider.onStop(appContext);
        }
        if (mobPartnerAdProvider != null) {
            mobPartnerAdProvider.onStop(appContext);
        }
        if (adZerkAdProvider != null) {
            adZerkAdProvider.onStop(appContext);
        }
        if (amazonAdProvider != null) {
            amazonAdProvider.onStop(appContext);
        }
        if (adMobAdProvider != null) {
            adMobAdProvider.onStop(appContext);
        }
        if (airpushAdProvider != null) {
            airpushAdProvider.onStop(appContext);
        }
        if (millennialAdProvider != null) {
            millennialAdProvider.onStop(appContext);
        }
        if (javascriptAdProvider != null) {
            javascriptAdProvider.onStop(appContext);
        }

    }

    /**
     * Forwards onDestroy to each non-null provider. The fields are not cleared afterwards, so
     * later get...Network calls return these same instances rather than building new ones.
     */
    static void destroyAll(final Activity appContext) {
        if (bannerAdProvider != null) {
            bannerAdProvider.onDestroy(appContext);
        }
        if (facebookBannerAd != null) {
            facebookBannerAd.onDestroy(appContext);
        }
        if (interstitialAdProvider != null) {
            interstitialAdProvider.onDestroy(appContext);
        }
        if (nativeAdProvider != null) {
            nativeAdProvider.onDestroy(appContext);
        }
        if (popupAdProvider != null) {
            popupAdProvider.onDestroy(appContext);
        }
        if (videoAdProvider != null) {
            videoAdProvider.onDestroy(appContext);
        }
        if (leadBoltAdProvider != null) {
            leadBoltAdProvider.onDestroy(appContext);
        }
        if (startAppAdProvider != null) {
            startAppAdProvider.onDestroy(appContext);
        }
        if (mobPartnerAdProvider != null) {
            mobPartnerAdProvider.onDestroy(appContext);
        }
        if (adZerkAdProvider != null) {
            adZerkAdProvider.onDestroy(appContext);
        }
        if (amazonAdProvider != null) {
            amazonAdProvider.onDestroy(appContext);
        }
        if (adMobAdProvider != null) {
            adMobAdProvider.onDestroy(appContext);
        }
        if (airpushAdProvider != null) {
            airpushAdProvider.onDestroy(appContext);
        }
        if (millennialAdProvider != null) {
            millennialAdProvider.onDestroy(appContext);
        }
        if (javascriptAdProvider != null) {
            javascriptAdProvider.onDestroy(appContext);
        }
    }

    static void inspectNetworks() {
        if (bannerAdProvider != null) {
        }
        if (facebookBannerAd != null) {
        }
        if (interstitialAdProvider != null) {
        }
        if (nativeAdProvider != null) {
        }
        if (popupAdProvider != null) {
        }
        if (videoAdProvider != null) {
        }
        if (leadBoltAdProvider != null) {
        }
        if (startAppAdProvider != null) {
        }
        if (mobPartnerAdProvider != null) {
        }
        if (adZerkAdProvider != null) {
        }
        if (amazonAdProvider != null) {
        }
        if (adMobAdProvider != null) {
        }
        if (airpushAdProvider != null) {
        }
        if (millennialAdProvider != null) {
        }
        if (javascriptAdProvider != null) {
        }
    }

    static void checkNetworks() {
        if (bannerAdProvider != null) {
        }
        if (facebookBannerAd != null) {
        }
        if (interstitialAdProvider != null) {
        }
        if (nativeAdProvider != null) {
        }
        if (popupAdProvider != null) {
        }
        if (videoAdProvider != null) {
        }
        if (leadBoltAdProvider != null) {
        }
        if (startAppAdProvider != null) {
        }
        if (mobPartnerAdProvider != null) {
        }
        if (adZerkAdProvider != null) {
        }
        if (amazonAdProvider != null) {
        }
        if (adMobAdProvider != null) {
        }
        if (airpushAdProvider != null) {
        }
        if (millennialAdProvider != null) {
        }
        if (javascriptAdProvider != null) {
        }
    }

}
