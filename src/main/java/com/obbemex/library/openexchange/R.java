package com.obbemex.library.openexchange;

public final class R {

    private R(){}

    public static final class string {
        public static final int open_exchange_app_id = 2131821134;

        private string(){}
    }
}
