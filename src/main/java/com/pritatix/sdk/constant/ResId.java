/*
 * Names looked up at runtime instead of generated resource ids. Each string constant equals its
 * own name and is passed to ResUtil, as in ResUtil.getString(mActivity,
 * ResId.string.lt_no_login_msg). The clazz entry holds a fully qualified class name.
 */
package com.pritatix.sdk.constant;

/**
 * 按名称查找的资源和类.
 */
public class ResId {

    /**
     * A misspelled value still compiles and only shows up when the lookup runs, so each value has
     * to match a string resource name in the app exactly.
     */
    public static class string {
        public static final String lt_ask_pay_try_again_msg = "lt_ask_pay_try_again_msg";
        public static final String lt_cancel_text = "lt_cancel_text";
        public static final String lt_confirm_text = "lt_confirm_text";
        public static final String lt_data_format_msg = "lt_data_format_msg";
        public static final String lt_hint_text = "lt_hint_text";
        public static final String lt_id_card_number_illegal_tip = "lt_id_card_number_illegal_tip";
        public static final String lt_input_activate_msg = "lt_input_activate_msg";
        public static final String lt_login_error_msg = "lt_login_error_msg";
        public static final String lt_login_fail_msg = "lt_login_fail_msg";
        public static final String lt_login_success_msg = "lt_login_success_msg";
        public static final String lt_login_verify_text = "lt_login_verify_text";
        public static final String lt_logout_success_msg = "lt_logout_success_msg";
        public static final String lt_network_abnormal_msg = "lt_network_abnormal_msg";
        public static final String lt_no_login_msg = "lt_no_login_msg";
        public static final String lt_order_fail_msg = "lt_order_fail_msg";
        public static final String lt_order_info_null_msg = "lt_order_info_null_msg";
        public static final String lt_pay_cancel_msg = "lt_pay_cancel_msg";
        public static final String lt_pay_fail_msg = "lt_pay_fail_msg";
        public static final String lt_pay_order_text = "lt_pay_order_text";
        public static final String lt_pay_success_msg = "lt_pay_success_msg";
        public static final String lt_product_name = "lt_product_name";
        public static final String lt_quit_success_msg = "lt_quit_success_msg";
        public static final String lt_real_name_can_not_be_empty_tip = "lt_real_name_can_not_be_empty_tip";
        public static final String lt_user_cancel_login_msg = "lt_user_cancel_login_msg";
        public static final String lt_wait_login_msg = "lt_wait_login_msg";
        public static final String lt_wait_no_finish_order_msg = "lt_wait_no_finish_order_msg";
        public static final String lt_wait_order_msg = "lt_wait_order_msg";
        public static final String lt_wait_query_balance_msg = "lt_wait_query_balance_msg";
        public static final String lt_wait_verify_msg = "lt_wait_verify_msg";
    }

    public static class clazz {
        /**
         * Must match the package and simple name of the class to be loaded, character for
         * character.
         */
        public static final String pritatix_service_lite = "com.pritatix.sdk.lite.PritatixServiceLite";
    }
}
