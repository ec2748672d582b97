package com.lorrovia.mpsdklibrary;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int myWindowBackground = 2131099981;
        public static final int selected_gray = 2131100013;

        private color() {
        }
    }

    public static final class drawable {
        public static final int atom_lib_maestro = 2131230831;
        public static final int atom_lib_master = 2131230832;
        public static final int atom_lib_visa = 2131230833;
        public static final int atomlogo = 2131230834;
        public static final int process = 2131231559;

        private drawable() {
        }
    }

    public static final class id {
        public static final int RupeeSign = 2131427358;
        public static final int btn_CardPayment_Cancel = 2131427767;
        public static final int btn_CardPayment_Now = 2131427768;
        public static final int btn_nb_cancel = 2131427772;
        public static final int btn_nb_paynow = 2131427773;
        public static final int et_CVV = 2131428353;
        public static final int et_Card_Name = 2131428354;
        public static final int et_Card_No = 2131428355;
        public static final int et_card_no = 2131428357;
        public static final int et_cvv = 2131428358;
        public static final int et_expMonth = 2131428359;
        public static final int et_expYear = 2131428360;
        public static final int img_cardType = 2131428717;
        public static final int img_lib_atomlogo = 2131428718;
        public static final int llMerchantCardDetails = 2131428904;
        public static final int llSubmitCardDetails = 2131428907;
        public static final int llexpiry = 2131428911;
        public static final int payAmount = 2131429278;
        public static final int paymentDetailsBoard = 2131429284;
        public static final int progress_img = 2131429407;
        public static final int progress_tv1 = 2131429409;
        public static final int progress_tv2 = 2131429410;
        public static final int relativeLayout1 = 2131429482;
        public static final int rl_header = 2131429522;
        public static final int rl_main = 2131429523;
        public static final int sp_Exp_Month = 2131429713;
        public static final int sp_Exp_Year = 2131429714;
        public static final int spinner_textView = 2131429731;
        public static final int tt_MerchantDetails = 2131430144;
        public static final int tt_spMonth = 2131430145;
        public static final int tt_spYear = 2131430146;
        public static final int tv_Card_Details_Label = 2131430166;
        public static final int wv_nb_screen = 2131430304;

        private id() {
        }
    }

    public static final class layout {
        public static final int custom_spinner = 2131624243;
        public static final int layout_card_payment_screen = 2131624372;
        public static final int nb_txn_screen = 2131624504;
        public static final int nb_webview_screen = 2131624505;
        public static final int processing = 2131624566;
        public static final int spinner_item = 2131624608;

        private layout() {
        }
    }

    public static final class string {
        public static final int Rs = 2131886080;
        public static final int app_name = 2131886124;
        public static final int sp_month_sel = 2131886577;
        public static final int sp_year_sel = 2131886578;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951630;
        public static final int AppTheme = 2131951631;

        private style() {
        }
    }
}
