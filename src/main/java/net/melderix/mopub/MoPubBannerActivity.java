/*
 * Fragment that hosts a MoPub banner and relays its events to a MoPubProxy. MoPubProxy calls
 * loadMoPubView before adding the fragment, so the unit id, keywords and tablet flag are stored
 * first. onCreateView then inflates R.layout.main, picks one of three MoPubView instances from it
 * by tablet flag and shop id, and starts loading the ad. Load, failure and click events go to the
 * proxy, and pausing reports the banner hidden. onDestroyView destroys the view and nulls it,
 * which sends a later loadMoPubView to the path that only stores values.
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
import com.mopub.mobileads.MoPubView;

import net.melderix.sdr.app.SdrRoot;

public class MoPubBannerActivity extends Fragment implements MoPubView.BannerAdListener
{
        private String ad_unit_id_;
        private String keywords_;
        private MoPubView mo_pub_view_;
        private MoPubProxy proxy_;
        /**
         * Compared with SdrRoot.getShopId() to pick the adview_tablet_amazon view on tablets.
         */
        private static final int SHOP_AMAZON = 2;
        /**
         * Set only by loadMoPubView while the view does not exist yet, so it must be passed before
         * onCreateView to take effect.
         */
        private Boolean is_tablet_ = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState)
        {
                super.onCreateView(inflater, container, savedInstanceState);

                Log.i("MoPubBannerActivity", "onCreateView");

                View view = inflater.inflate(R.layout.main, container, false);
                // Chooses among three views in one layout; for example is_tablet_ true with shop
                // id 2 gives adview_tablet_amazon, with shop id 1 gives adview_tablet, and false
                // gives adview whatever the shop.
                if(!is_tablet_){
                	mo_pub_view_ = (MoPubView) view.findViewById(R.id.adview);
                }else{
                	
                	if (SdrRoot.getShopId() == SHOP_AMAZON)
                	{                	
                		mo_pub_view_ = (MoPubView) view.findViewById(R.id.adview_tablet_amazon);
                	}
                	else
                	{
                		mo_pub_view_ = (MoPubView) view.findViewById(R.id.adview_tablet);
                	}
                }
                
                

                // The listener is attached before loadAd, so the first load result is not missed.
                mo_pub_view_.setBannerAdListener(this);

                // With no stored unit id the view stays empty and no ad is requested; an empty
                // keyword string is skipped rather than passed on.
                if (ad_unit_id_ != null && ad_unit_id_.length() != 0)
                {
                        mo_pub_view_.setAdUnitId(ad_unit_id_);

                        if ((keywords_ != null) && (keywords_.length() != 0))
                        {
                                Log.i("MoPubBannerActivity", "Keywords: " + keywords_);
                                mo_pub_view_.setKeywords(keywords_);
                        }

                        mo_pub_view_.loadAd();
                }

                return view;
        }

        @Override
        public void onDestroyView()
        {
                super.onDestroyView();
                Log.i("MoPubBannerActivity", "onDestroyView");
                // The null check lets a repeated call pass, and nulling the field sends later
                // loadMoPubView calls down the store-only path.
                if (mo_pub_view_ != null)
                {
                        mo_pub_view_.destroy();
                        mo_pub_view_ = null;
                }
        }

        @Override
        public void onPause()
        {
                Log.d("MoPubBannerActivity", "onPause");
                super.onPause();
                // proxy_ stays null until loadMoPubView runs, so each callback checks it before
                // forwarding.
                if (proxy_ != null)
                {
                        proxy_.onHide();
                }
        }

        /**
         * If the view exists the ad loads right away and is_tablet is ignored; the unit id and
         * keywords are kept either way, for the view that onCreateView builds.
         */
        public void loadMoPubView(MoPubProxy proxy, String adUnitId, String keywords, Boolean is_tablet)
        {
                Log.i("MoPubBannerActivity", "loadMoPubView");

								// Replaced on each call, so later events reach the newest native
								// listener.
								proxy_ = proxy;

                if (mo_pub_view_ != null)
                {
                        mo_pub_view_.setAdUnitId(adUnitId);
                        mo_pub_view_.setKeywords(keywords);
                        mo_pub_view_.loadAd();
                        ad_unit_id_ = adUnitId;
                        keywords_ = keywords;
                }
                else
                {
                        ad_unit_id_ = adUnitId;
                        keywords_ = keywords;
                        is_tablet_ = is_tablet;
                }
        }

        @Override
        public void onBannerLoaded(MoPubView banner)
        {
                Log.i("MoPubBannerActivity", "onBannerLoaded");
                if (proxy_ != null)
                {
                        // Reports the banner shown to native code; onPause reports the opposite.
                        proxy_.onShow();
                }
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode error)
        {
                Log.i("MoPubBannerActivity", "onBannerFailed error: " + error.toString());
                if (proxy_ != null)
                {
                        // MoPubProxy.onFail acts only while has_interstitial is set, so a banner
                        // failure on its own reaches no native code.
                        proxy_.onFail();
                }
        }

        @Override
        public void onBannerClicked(MoPubView banner)
        {
                Log.i("MoPubBannerActivity", "onBannerClicked");
                if (proxy_ != null)
                {
                        proxy_.onClick();
                }
        }

        @Override
        public void onBannerExpanded(MoPubView banner)
        {
                // Expand and collapse are only logged; the proxy is not told.
                Log.i("MoPubBannerActivity", "onBannerExpanded");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner)
        {
                Log.i("MoPubBannerActivity", "onBannerCollapsed");
        }
}
