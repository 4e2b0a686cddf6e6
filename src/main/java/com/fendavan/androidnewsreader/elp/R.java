package com.fendavan.androidnewsreader.elp;

public final class R {

    public static final class attr {
        public static final int actionBarDivider = 2130772082;
        public static final int actionBarItemBackground = 2130772083;
        public static final int actionBarSize = 2130772081;
        public static final int actionBarSplitStyle = 2130772078;
        public static final int actionBarStyle = 2130772077;
        public static final int actionBarTabBarStyle = 2130772072;
        public static final int actionBarTabStyle = 2130772071;
        public static final int actionBarTabTextStyle = 2130772073;
        public static final int actionBarWidgetTheme = 2130772080;
        public static final int actionButtonStyle = 2130772109;
        public static final int actionDropDownStyle = 2130772105;
        public static final int actionMenuTextAppearance = 2130772084;
        public static final int actionMenuTextColor = 2130772085;
        public static final int actionModeBackground = 2130772088;
        public static final int actionModeCloseButtonStyle = 2130772087;
        public static final int actionModeCloseDrawable = 2130772090;
        public static final int actionModePopupWindowStyle = 2130772098;
        public static final int actionModeShareDrawable = 2130772095;
        public static final int actionModeSplitBackground = 2130772089;
        public static final int actionModeStyle = 2130772086;
        public static final int actionOverflowButtonStyle = 2130772074;
        public static final int activityChooserViewStyle = 2130772117;
        public static final int background = 2130772027;
        public static final int backgroundSplit = 2130772029;
        public static final int backgroundStacked = 2130772028;
        public static final int buttonStyleSmall = 2130772162;
        public static final int customNavigationLayout = 2130772030;
        public static final int displayOptions = 2130772020;
        public static final int divider = 2130772026;
        public static final int dividerVertical = 2130772115;
        public static final int dropDownListViewStyle = 2130772134;
        public static final int dropdownListPreferredItemHeight = 2130772106;
        public static final int expandActivityOverflowButtonDrawable = 2130772047;
        public static final int height = 2130772013;
        public static final int homeAsUpIndicator = 2130772108;
        public static final int homeLayout = 2130772031;
        public static final int icon = 2130772024;
        public static final int iconifiedByDefault = 2130772255;
        public static final int indeterminateProgressStyle = 2130772033;
        public static final int initialActivityCount = 2130772046;
        public static final int itemPadding = 2130772035;
        public static final int listPopupWindowStyle = 2130772135;
        public static final int listPreferredItemHeightSmall = 2130772130;
        public static final int listPreferredItemPaddingLeft = 2130772132;
        public static final int listPreferredItemPaddingRight = 2130772133;
        public static final int logo = 2130772025;
        public static final int navigationMode = 2130772019;
        public static final int popupMenuStyle = 2130772120;
        public static final int preserveIconSpacing = 2130772242;
        public static final int progressBarPadding = 2130772034;
        public static final int progressBarStyle = 2130772032;
        public static final int queryHint = 2130772256;
        public static final int selectableItemBackground = 2130772112;
        public static final int spinnerDropDownItemStyle = 2130772107;
        public static final int subtitle = 2130772021;
        public static final int subtitleTextStyle = 2130772023;
        public static final int textAppearanceLargePopupMenu = 2130772099;
        public static final int textAppearanceListItemSmall = 2130772137;
        public static final int textAppearanceSearchResultSubtitle = 2130772126;
        public static final int textAppearanceSearchResultTitle = 2130772125;
        public static final int textAppearanceSmallPopupMenu = 2130772100;
        public static final int textColorSearchUrl = 2130772127;
        public static final int title = 2130772017;
        public static final int titleTextStyle = 2130772022;
        public static final int windowActionBar = 2130772061;
        public static final int windowActionBarOverlay = 2130772063;
        public static final int windowActionModeOverlay = 2130772064;
        public static final int windowMinWidthMajor = 2130772069;
        public static final int windowMinWidthMinor = 2130772070;
        public static final int windowNoTitle = 2130772062;
    }

    public static final class bool {
    }

    public static final class color {
        public static final int diq_blue = 2131623982;
        public static final int elp_blue = 2131623989;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int elp_actionbar_bg = 2130837651;
        public static final int elp_article_thumbnail = 2130837652;
        public static final int elp_brand_logo = 2130837653;
        public static final int elp_splash_landscape = 2130837654;
        public static final int elp_splash_portrait = 2130837655;
        public static final int elp_stackwidget_preview = 2130837656;
        public static final int widget_logo = 2130837769;
    }

    public static final class id {
        public static final int disableHome = 2131689489;
        public static final int edit_query = 2131689565;
        public static final int homeAsUp = 2131689490;
        public static final int listMode = 2131689486;
        public static final int normal = 2131689487;
        public static final int showCustom = 2131689492;
        public static final int showHome = 2131689493;
        public static final int showTitle = 2131689494;
        public static final int tabMode = 2131689488;
        public static final int useLogo = 2131689495;
        public static final int wrap_content = 2131689502;
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class mipmap {
        public static final int elp_icon = 2130903041;
    }

    public static final class raw {
        public static final int config = 2131165184;
        public static final int ormlite_config = 2131165187;
    }

    public static final class string {
        public static final int app_name = 2131230783;
    }

    public static final class style {
        public static final int Widget = 2131362077;
    }

    public static final class styleable {
    }
}
