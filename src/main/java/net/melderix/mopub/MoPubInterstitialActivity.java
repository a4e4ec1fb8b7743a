/*
 * Fragment that loads a MoPub interstitial as soon as its view is created, shows it once ready and
 * relays results to a MoPubProxy. MoPubProxy calls setupValues before adding the fragment to
 * R.id.interstitial. onCreateView then builds a new MoPubInterstitial from the stored unit id and
 * keywords and starts loading. The shown_ flag records whether show() was called, so onPause can
 * tell a user leaving before the ad appeared from the pause that the ad's own screen causes.
 * Failure, click and dismissal each go through the proxy, which removes this fragment while
 * has_interstitial is set.
 */
package net.melderix.mopub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.nemo.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialActivity extends Fragment implements MoPubInterstitial.InterstitialAdListener
{
        private String ad_unit_id_;
        private String keywords_;
        private MoPubInterstitial interstitial_;
        private MoPubProxy proxy_;
        /**
         * Set when show() is called and cleared on click; while true, onPause does not report a
         * dismissal.
         */
        private boolean shown_ = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState)
        {
                super.onCreateView(inflater, container, savedInstanceState);

                Log.i("MoPubInterstitialActivity", "onCreateView");

                View view = inflater.inflate(R.layout.main, container, false);

                if (ad_unit_id_ != null && ad_unit_id_.length() != 0)
                {
                        Log.d("MoPubInterstitialActivity", "AdID: " + ad_unit_id_);

                        // If the view is created again, the previous interstitial is destroyed
                        // first, so only one is loading and calling back.
                        if (interstitial_ != null)
                        {
                                interstitial_.destroy();
                        }

                        // Built with the host activity, which the fragment has while its view is
                        // being created.
                        interstitial_ = new MoPubInterstitial(this.getActivity(), ad_unit_id_);
                        interstitial_.setInterstitialAdListener(this);

                        if ((keywords_ != null) && (keywords_.length() != 0))
                        {
                                Log.i("MoPubInterstitialActivity", "Keywords: " + keywords_);
                                interstitial_.setKeywords(keywords_);
                        }

                        // The result arrives in onInterstitialLoaded or onInterstitialFailed.
                        interstitial_.load();
                }

                return view;
        }

        @Override
        public void onDestroyView()
        {
                Log.i("MoPubInterstitialActivity", "onDestroyView");
                super.onDestroyView();
        }

        @Override
        public void onPause()
        {
                Log.d("MoPubInterstitialActivity", "onPause");
                // Leaving the screen before the ad shows counts as dismissing the fullscreen ad,
                // which also removes this fragment through the proxy. The screen that show()
                // opens pauses the game too; the ad's dismissal reports that exit.
                super.onPause();
                if (proxy_ != null && !shown_)
                {
                        proxy_.onDismissFullscreen();
                }
        }

        /**
         * Must run before the view is created; values set later are used only when the view is
         * created again.
         */
        public void setupValues(MoPubProxy proxy, String adUnitId, String keywords)
        {
                Log.i("MoPubInterstitialActivity", "loadMoPubView");

                proxy_ = proxy;
                ad_unit_id_ = adUnitId;
                keywords_ = keywords;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial)
        {
                Log.i("MoPubInterstitialActivity", "onInterstitialLoaded");
                // shown_ is set before show() so that the pause caused by the ad screen is not
                // reported as a dismissal; an ad that loaded but is not ready counts as a failure.
                if(interstitial.isReady())
                {
                        shown_ = true;
                        interstitial_.show();
                        if (proxy_ != null )
                        {
                                // Native code hears of the load only after show() has been
                                // requested.
                                proxy_.onInterstitialLoaded();
                        }
                }
                else
                {
                        if (proxy_ != null )
                        {
                                proxy_.onFail();
                        }
                }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial,
                        MoPubErrorCode error)
        {
                Log.i("MoPubInterstitialActivity", "onInterstitialFailed");
                if (proxy_ != null)
                {
                        proxy_.onFail();
                }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial)
        {
                Log.i("MoPubInterstitialActivity", "onInterstitialShown");
                if (proxy_ != null)
                {
                        // The fragment stays in place; only a dismissal or click removes it.
                        proxy_.onPresentFullscreen();
                }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial)
        {
                Log.i("MoPubInterstitialActivity", "onInterstitialClicked");
                // The click ends the ad here: the proxy removes it, and that pause reports the exit.
                shown_ = false;
                if (proxy_ != null)
                {
                        proxy_.onClick();
                }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial)
        {
                Log.i("MoPubInterstitialActivity", "onInterstitialDismissed");
                if (proxy_ != null)
                {
                        // Reports the exit to native code and removes this fragment.
                        proxy_.onDismissFullscreen();
                }
        }
}
