/*
 * Holds named integer constants for string entries such as button labels, search view descriptions
 * and the app name, so other code can refer to each string by field instead of by a raw number.
 * The class has only fixed values and no behaviour or shared mutable state.
 */
package com.mitavo.sundatepicker;

/**
 * Every field is static final with a constant initializer, so each is a compile-time constant that
 * the compiler copies into calling code, and code using an old value must be recompiled after a
 * change.
 */
public final class R$string {
    public static final int abc_action_bar_home_description = 2131886088;
    public static final int abc_action_bar_up_description = 2131886089;
    public static final int abc_action_menu_overflow_description = 2131886090;
    public static final int abc_action_mode_done = 2131886091;
    public static final int abc_activity_chooser_view_see_all = 2131886092;
    public static final int abc_activitychooserview_choose_application = 2131886093;
    public static final int abc_capital_off = 2131886094;
    public static final int abc_capital_on = 2131886095;
    public static final int abc_search_hint = 2131886106;
    public static final int abc_searchview_description_clear = 2131886107;
    public static final int abc_searchview_description_query = 2131886108;
    public static final int abc_searchview_description_search = 2131886109;
    public static final int abc_searchview_description_submit = 2131886110;
    public static final int abc_searchview_description_voice = 2131886111;
    public static final int abc_shareactionprovider_share_with = 2131886112;
    public static final int abc_shareactionprovider_share_with_application = 2131886113;
    public static final int abc_toolbar_collapse_description = 2131886114;
    public static final int app_name = 2131886207;
    public static final int cancel_btn = 2131886299;
    /**
     * This literal is hexadecimal while the others are decimal, but both are plain int literals,
     * so the notation makes no difference to callers.
     */
    public static final int date_placeholder = 0x7f120177;
    public static final int ok_btn = 2131887118;
    public static final int search_menu_title = 2131887308;
    public static final int status_bar_notification_info_overflow = 2131887462;
    public static final int today = 2131887526;
}
