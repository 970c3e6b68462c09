package com.telrodex.testing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only: AMap's online search asks AMap's web service, which this machine cannot reach. These
 * shadows answer each search on the main looper with result code 1000 and the places that the test
 * puts in PLACES (the tips search: those whose name holds the keyword); the next FAILING POI
 * searches answer 1806, a network error, with no result. Used with
 * instrumentedPackages = "com.amap.api.services".
 */
public class ShadowAmapSearch {

    /** The places a search finds, set by the test around the point it searches. */
    public static final List<PoiItem> PLACES = new ArrayList<>();
    public static int FAILING;

    @Implements(PoiSearch.class)
    public static class ShadowPoiSearch {
        private PoiSearch.Query query;
        private PoiSearch.SearchBound bound;
        private PoiSearch.OnPoiSearchListener listener;
        private boolean searched;

        @Implementation
        protected void __constructor__(Context context, PoiSearch.Query query) {
            this.query = query;
        }

        @Implementation
        protected void setBound(PoiSearch.SearchBound bound) {
            this.bound = bound;
        }

        /** The app starts some searches before it sets their listener: the answer waits for both. */
        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
            this.listener = listener;
            answer();
        }

        @Implementation
        protected void searchPOIAsyn() {
            searched = true;
            answer();
        }

        private void answer() {
            if (searched && listener != null) {
                final PoiResult result = PoiResult.createPagedResult(query, bound, null, null, query.getPageSize(), 1, new ArrayList<>(PLACES));
                final boolean fails = FAILING > 0;
                FAILING -= fails ? 1 : 0;
                new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(fails ? null : result, fails ? 1806 : 1000));
            }
        }
    }

    @Implements(Inputtips.class)
    public static class ShadowInputtips {
        private InputtipsQuery query;
        private Inputtips.InputtipsListener listener;

        @Implementation
        protected void __constructor__(Context context, InputtipsQuery query) {
            this.query = query;
        }

        @Implementation
        protected void setInputtipsListener(Inputtips.InputtipsListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void requestInputtipsAsyn() {
            final List<Tip> tips = new ArrayList<>();
            for (PoiItem place : PLACES) {
                if (place.getTitle().contains(query.getKeyword())) {
                    Tip tip = new Tip();
                    tip.setName(place.getTitle());
                    tip.setDistrict(place.getSnippet());
                    tip.setPostion(place.getLatLonPoint());
                    tips.add(tip);
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, 1000));
        }
    }
}
