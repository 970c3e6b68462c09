/*
 * Collects ARouter path strings for the xmly screens and the xmly service, all under the /xmly/
 * prefix.
 */
package com.telrodex.shankephone.component_route;

public class RouteConstants {

    public static class XmlyPaths {
        /**
         * ServiceLocator.getXmlyService looks up the IXmlyService provider by this path, so the
         * provider must be registered under the same string.
         */
        public static final String xmlyService = "/xmly/service";

        // 主页
        public static final String mainActivity = "/xmly/MainActivity";
        // 详情介绍
        public static final String detailIntroductionActivity = "/xmly/DetailIntroductionActivity";
        // 详情页
        public static final String detailsActivity = "/xmly/DetailsActivity";
        // 栏目内页
        public static final String columnDetailsActivity = "/xmly/ColumnDetailsActivity";
        // 热门推荐
        public static final String hotRecommendActivity = "/xmly/HotRecommendActivity";
        // 精选
        public static final String choiceActivity = "/xmly/ChoiceActivity";
    }
}
