package com.zaldara.cs;

public final class R {

    public static final class style {
        public static final int Animation = 2131558435;
        public static final int Animation_Translucent = 2131558436;
        public static final int CropButton = 2131558442;
        public static final int FunctionSelectText = 2131558432;
        public static final int SlidingActivityTheme = 2131558434;
        public static final int Theme_HalfTranslucent = 2131558437;
        public static final int Translucent_NoTitle = 2131558443;
        public static final int WindowIsTranslucent = 2131558441;
        public static final int action_bar = 2131558422;
        public static final int action_bar_action = 2131558424;
        public static final int action_bar_icon = 2131558423;
        public static final int action_bar_progress = 2131558426;
        public static final int action_bar_separator = 2131558425;
        public static final int action_bar_title = 2131558427;
        public static final int datePicker = 2131558402;
        public static final int dialog = 2131558428;
        public static final int dialog_down = 2131558429;
        public static final int ebookdroid = 2131558421;
        public static final int fc01ButtonText = 2131558415;
        public static final int fc1TableButtonText = 2131558416;
        public static final int fc47ButtonText = 2131558417;
        public static final int fc47ChangeStatus = 2131558414;
        public static final int fc5TableText = 2131558419;
        public static final int fc5TableText2 = 2131558420;
        public static final int fc6TableText = 2131558418;
        public static final int frame_button = 2131558433;
        public static final int list_item_cell_seperator_layout = 2131558440;
        public static final int list_item_seperator_layout = 2131558439;
        public static final int pop_sharecode_anim = 2131558431;
        public static final int pop_weather_anim = 2131558430;
        public static final int roomRatingBar = 2131558438;
        public static final int textCityList = 2131558409;
        public static final int textDateGallery = 2131558410;
        public static final int textFlightListBtn = 2131558413;
        public static final int textFlightListHeader = 2131558411;
        public static final int textFlightListSmall = 2131558412;
        public static final int textHeader = 2131558407;
        public static final int textHeader2 = 2131558401;
        public static final int textLine = 2131558403;
        public static final int textLine2 = 2131558404;
        public static final int textLine3 = 2131558405;
        public static final int textLine4 = 2131558406;
        public static final int textSmallHint = 2131558408;
        public static final int title_bar = 2131558400;
    }

    public static final class styleable {
        public static final int CustomDatePicker_endYear = 1;
        public static final int CustomDatePicker_startYear = 0;
        public static final int[] CustomDatePicker = {2130771969, 2130771970};
        public static final int[] MultiDirectionSlidingDrawer = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
        public static final int[] swipelistviewstyle = {2130771968};
        public static final int MultiDirectionSlidingDrawer_direction = 0;
        public static final int MultiDirectionSlidingDrawer_handle = 1;
        public static final int MultiDirectionSlidingDrawer_content = 2;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
        public static final int MultiDirectionSlidingDrawer_topOffset = 4;
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
        public static final int swipelistviewstyle_right_width = 0;
    }

    public static final class xml {
        public static final int books_prefs = 2131034112;
        public static final int fragment_book = 2131034113;
        public static final int fragment_browser = 2131034114;
        public static final int fragment_memory = 2131034115;
        public static final int fragment_render = 2131034116;
        public static final int fragment_scroll = 2131034117;
        public static final int fragment_ui = 2131034118;
        public static final int preferences = 2131034119;
        public static final int preferences_headers = 2131034120;
    }
}
