package com.telrodex.shankephone.component.xmly;

/**
 * The audio component's resource ids under the names its code uses: each field is the R field of the
 * same name.
 */
public final class XmlyResources {

    public static final class LayoutRes {
        public static final int dialog_clear_history = R.layout.dialog_clear_history;
        public static final int view_suspension_player = R.layout.view_suspension_player;
        public static final int xmly_activity_player = R.layout.xmly_activity_player;
        public static final int xmly_fragment_album = R.layout.xmly_fragment_album;
        public static final int xmly_fragment_track = R.layout.xmly_fragment_track;
        public static final int xmly_item_category_service = R.layout.xmly_item_category_service;
        public static final int xmly_item_column_ablum_view = R.layout.xmly_item_column_ablum_view;
        public static final int xmly_item_dialog_special = R.layout.xmly_item_dialog_special;
        public static final int xmly_item_guess_like = R.layout.xmly_item_guess_like;
        public static final int xmly_item_search_history = R.layout.xmly_item_search_history;
        public static final int xmly_item_search_track_view = R.layout.xmly_item_search_track_view;
        public static final int xmly_item_special_recommend_view = R.layout.xmly_item_special_recommend_view;
        public static final int xmly_item_special_records_view = R.layout.xmly_item_special_records_view;
        public static final int xmly_item_special_view = R.layout.xmly_item_special_view;
        public static final int xmly_item_tag = R.layout.xmly_item_tag;
        public static final int xmly_pop_network = R.layout.xmly_pop_network;
        public static final int xmly_pop_not_free = R.layout.xmly_pop_not_free;
    }

    public static final class layout {
        public static final int xmly_activity_category_album = R.layout.xmly_activity_category_album;
        public static final int xmly_activity_choice = R.layout.xmly_activity_choice;
    }

    public static final class IdRes2 {
        public static final int btn_allow_all = R.id.btn_allow_all;
        public static final int btn_allow_once = R.id.btn_allow_once;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_pause = R.id.btn_pause;
        public static final int btn_play = R.id.btn_play;
        public static final int btn_pre = R.id.btn_pre;
        public static final int container = R.id.container;
        public static final int iv_album_icon = R.id.iv_album_icon;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_cover = R.id.iv_cover;
        public static final int iv_logo = R.id.iv_logo;
        public static final int iv_play_or_pause = R.id.iv_play_or_pause;
        public static final int iv_service = R.id.iv_service;
        public static final int iv_special_cover = R.id.iv_special_cover;
        public static final int iv_tip = R.id.iv_tip;
        public static final int iv_track_heard = R.id.iv_track_heard;
        public static final int layout_network_tip = R.id.layout_network_tip;
        public static final int layout_parent = R.id.layout_parent;
        public static final int layout_progress = R.id.layout_progress;
        public static final int left = R.id.left;
        public static final int ll_guess_like = R.id.ll_guess_like;
        public static final int lly_service = R.id.lly_service;
        public static final int notice_title = R.id.notice_title;
        public static final int playback_current_progress = R.id.playback_current_progress;
        public static final int playback_durations = R.id.playback_durations;
        public static final int playback_progress_bar = R.id.playback_progress_bar;
        public static final int rb_score = R.id.rb_score;
        public static final int relative_no_data = R.id.relative_no_data;
        public static final int right = R.id.right;
        public static final int rl_recommend = R.id.rl_recommend;
        public static final int rl_search_track = R.id.rl_search_track;
        public static final int tv_album = R.id.tv_album;
        public static final int tv_album_name = R.id.tv_album_name;
        public static final int tv_album_title = R.id.tv_album_title;
        public static final int tv_allow = R.id.tv_allow;
        public static final int tv_announcer_name = R.id.tv_announcer_name;
        public static final int tv_audio_count = R.id.tv_audio_count;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_describe = R.id.tv_describe;
        public static final int tv_history = R.id.tv_history;
        public static final int tv_item_pay = R.id.tv_item_pay;
        public static final int tv_item_title = R.id.tv_item_title;
        public static final int tv_light_disk = R.id.tv_light_disk;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_pay_count = R.id.tv_pay_count;
        public static final int tv_progress = R.id.tv_progress;
        public static final int tv_progress_max = R.id.tv_progress_max;
        public static final int tv_score = R.id.tv_score;
        public static final int tv_slither = R.id.tv_slither;
        public static final int tv_special_items = R.id.tv_special_items;
        public static final int tv_special_name = R.id.tv_special_name;
        public static final int tv_tag_item_text = R.id.tv_tag_item_text;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_titile = R.id.tv_titile;
        public static final int tv_title = R.id.tv_title;
        public static final int xmly_pop_not_free = R.id.xmly_pop_not_free;
    }

    public static final class id {
        public static final int iv_back = R.id.iv_back;
        public static final int iv_search = R.id.iv_search;
        public static final int ll_content_empty = R.id.ll_content_empty;
        public static final int rl_album = R.id.rl_album;
        public static final int rl_category_tags = R.id.rl_category_tags;
        public static final int tv_all_tags = R.id.tv_all_tags;
        public static final int tv_all_type = R.id.tv_all_type;
        public static final int tv_free_type = R.id.tv_free_type;
        public static final int tv_pay_type = R.id.tv_pay_type;
        public static final int tv_tag_name = R.id.tv_tag_name;
    }

    public static final class DrawableRes {
        public static final int xmly_default = R.drawable.xmly_default;
    }

    public static final class DrawableRes2 {
        public static final int xmly_btn_next = R.drawable.xmly_btn_next;
        public static final int xmly_btn_not_next = R.drawable.xmly_btn_not_next;
        public static final int xmly_btn_not_pre = R.drawable.xmly_btn_not_pre;
        public static final int xmly_btn_pre = R.drawable.xmly_btn_pre;
        public static final int xmly_float_default = R.drawable.xmly_float_default;
        public static final int xmly_suspension_logo = R.drawable.xmly_suspension_logo;
        public static final int xmly_suspension_pause = R.drawable.xmly_suspension_pause;
        public static final int xmly_suspension_play = R.drawable.xmly_suspension_play;
    }

    public static final class SelectorRes {
        public static final int xmly_play_btn_next_selector = R.drawable.xmly_play_btn_next_selector;
        public static final int xmly_play_btn_pre_selector = R.drawable.xmly_play_btn_pre_selector;
    }

    public static final class ColorRes {
        public static final int xmly_424242 = R.color.xmly_424242;
        public static final int xmly_CFA242 = R.color.xmly_CFA242;
        public static final int xmly_pop_grid_solid_select = R.color.xmly_pop_grid_solid_select;
        public static final int xmly_text_color_normal = R.color.xmly_text_color_normal;
    }

    public static final class color {
        public static final int xmly_424242 = R.color.xmly_424242;
        public static final int xmly_CFA242 = R.color.xmly_CFA242;
    }

    public static final class StyleRes {
        public static final int basiclib_DialogTheme = R.style.basiclib_DialogTheme;
        public static final int xmly_AnimBottom = R.style.xmly_AnimBottom;
    }
}
